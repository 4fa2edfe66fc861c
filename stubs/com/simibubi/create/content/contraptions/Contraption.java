// Stand-in for Create's Contraption: only what this mod calls.
package com.simibubi.create.content.contraptions;

import com.simibubi.create.api.behaviour.movement.MovementBehaviour;
import com.simibubi.create.content.contraptions.behaviour.MovementContext;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

/** Blocks taken out of the level to move together, by position relative to the anchor. */
public class Contraption {
    public AbstractContraptionEntity entity;
    public BlockPos anchor = BlockPos.ZERO;
    protected final Map<BlockPos, StructureBlockInfo> blocks = new LinkedHashMap<>();
    /** Carried blocks that have a registered MovementBehaviour, by local position. */
    protected final Map<BlockPos, MovementContext> actors = new LinkedHashMap<>();

    public Map<BlockPos, StructureBlockInfo> getBlocks() { return blocks; }

    public Collection<MovementContext> getActors() { return actors.values(); }

    /**
     * Takes the non-air blocks at these positions (with their block entity data) out of the level,
     * as a move (piston flag: blocks and block entities are not destroyed).
     */
    public void assemble(Level level, BlockPos anchor, Collection<BlockPos> positions) {
        this.anchor = anchor.immutable();
        for (BlockPos pos : positions) {
            BlockState state = level.getBlockState(pos);
            if (state.isAir()) continue;
            BlockEntity be = level.getBlockEntity(pos);
            CompoundTag nbt = be == null ? null : be.saveWithFullMetadata(level.registryAccess());
            BlockPos local = pos.subtract(anchor);
            blocks.put(local, new StructureBlockInfo(local, state, nbt));
        }
        for (BlockPos local : blocks.keySet())
            level.setBlock(anchor.offset(local), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE | Block.UPDATE_MOVE_BY_PISTON);
        for (StructureBlockInfo info : blocks.values())
            if (MovementBehaviour.REGISTRY.get(info.state().getBlock()) != null)
                actors.put(info.pos(), new MovementContext(level, info, this));
    }
}
