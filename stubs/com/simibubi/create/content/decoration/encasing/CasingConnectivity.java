// Stand-in for Create's CasingConnectivity: only what this mod calls.
package com.simibubi.create.content.decoration.encasing;

import com.simibubi.create.foundation.block.connected.CTSpriteShiftEntry;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;
import javax.annotation.Nullable;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Which blocks count as a casing, with which casing texture and on which sides. */
public class CasingConnectivity {
    private final Map<Block, Entry> entries = new ConcurrentHashMap<>();

    @Nullable
    public Entry get(BlockState state) { return entries.get(state.getBlock()); }

    public void makeCasing(Block block, CTSpriteShiftEntry casing) { make(block, casing, (s, f) -> true); }

    public void make(Block block, CTSpriteShiftEntry casing, BiPredicate<BlockState, Direction> predicate) {
        entries.put(block, new Entry(casing, predicate));
    }

    public static class Entry {
        private final CTSpriteShiftEntry casing;
        private final BiPredicate<BlockState, Direction> predicate;

        Entry(CTSpriteShiftEntry casing, BiPredicate<BlockState, Direction> predicate) {
            this.casing = casing;
            this.predicate = predicate;
        }

        public CTSpriteShiftEntry getCasing() { return casing; }
        public boolean isSideValid(BlockState state, Direction face) { return predicate.test(state, face); }
    }
}
