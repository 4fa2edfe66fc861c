// Stand-in for Ponder's Selection: only what this mod calls.
package net.createmod.ponder.api.scene;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;

/** A set of block positions of a scene; add and substract give new selections. */
public final class Selection implements Iterable<BlockPos> {
    private final Set<BlockPos> positions;

    public Selection(Collection<BlockPos> positions) {
        this.positions = Collections.unmodifiableSet(new LinkedHashSet<>(positions));
    }

    public Selection add(Selection other) {
        Set<BlockPos> set = new LinkedHashSet<>(positions);
        set.addAll(other.positions);
        return new Selection(set);
    }

    public Selection substract(Selection other) {
        Set<BlockPos> set = new LinkedHashSet<>(positions);
        set.removeAll(other.positions);
        return new Selection(set);
    }

    public boolean contains(BlockPos pos) {
        return positions.contains(pos);
    }

    public Set<BlockPos> positions() {
        return positions;
    }

    @Override
    public Iterator<BlockPos> iterator() {
        return positions.iterator();
    }

    @Override
    public String toString() {
        return "Selection" + positions;
    }
}
