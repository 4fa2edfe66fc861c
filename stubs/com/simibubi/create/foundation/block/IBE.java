// Stand-in for Create's IBE: only what this mod calls.
package com.simibubi.create.foundation.block;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** A block with a block entity of type T: makes it, ticks SmartBlockEntities, destroys them on removal. */
public interface IBE<T extends BlockEntity> extends EntityBlock {
    Class<T> getBlockEntityClass();

    BlockEntityType<? extends T> getBlockEntityType();

    @Override
    default BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return getBlockEntityType().create(pos, state);
    }

    @Override
    default <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> type) {
        return type == getBlockEntityType() && SmartBlockEntity.class.isAssignableFrom(getBlockEntityClass())
                ? (l, p, s, be) -> ((SmartBlockEntity) be).tick() : null;
    }

    @Nullable
    default T getBlockEntity(BlockGetter level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        return getBlockEntityClass().isInstance(be) ? getBlockEntityClass().cast(be) : null;
    }

    /** For Block#onRemove: when the block really goes (not a state change, not moved), destroys its SmartBlockEntity and removes it. */
    static void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        if (!state.hasBlockEntity() || state.is(newState.getBlock())) return;
        if (level.getBlockEntity(pos) instanceof SmartBlockEntity sbe) sbe.destroy();
        level.removeBlockEntity(pos);
    }
}
