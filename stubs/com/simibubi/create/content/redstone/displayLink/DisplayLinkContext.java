// Stand-in for Create's DisplayLinkContext: only what this mod calls.
package com.simibubi.create.content.redstone.displayLink;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** One Display Link update: the level and the linked source and target positions. */
public class DisplayLinkContext {
    private final Level level;
    private final BlockPos sourcePos, targetPos;

    public DisplayLinkContext(Level level, BlockPos sourcePos, BlockPos targetPos) {
        this.level = level;
        this.sourcePos = sourcePos;
        this.targetPos = targetPos;
    }

    public Level level() { return level; }
    public BlockPos getSourcePos() { return sourcePos; }
    public BlockPos getTargetPos() { return targetPos; }
    @Nullable public BlockEntity getSourceBlockEntity() { return level.getBlockEntity(sourcePos); }
    @Nullable public BlockEntity getTargetBlockEntity() { return level.getBlockEntity(targetPos); }

    /** Stand-in helper: the text of every source registered for the source block entity's type. */
    public List<MutableComponent> provideAll(DisplayTargetStats stats) {
        List<MutableComponent> out = new ArrayList<>();
        BlockEntity be = getSourceBlockEntity();
        if (be != null)
            for (DisplaySource source : DisplaySource.BY_BLOCK_ENTITY.get(be.getType()))
                out.addAll(source.provideText(this, stats));
        return out;
    }
}
