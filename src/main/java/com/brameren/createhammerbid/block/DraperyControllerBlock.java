/*
 * Drapery block that carries a DraperyControllerBE block entity. Ticking is wired only for the
 * drapery controller block entity type, and each tick is passed on to DraperyControllerBE.tick. It
 * shares its base class with DraperyPartBlock, which has no block entity.
 */
package com.brameren.createhammerbid.block;

import com.brameren.createhammerbid.blockentity.DraperyControllerBE;
import com.brameren.createhammerbid.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DraperyControllerBlock extends AbstractDraperyBlock implements EntityBlock {
    public DraperyControllerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DraperyControllerBE(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Any other type gets null, and the type check keeps the cast valid.
        return type == ModBlockEntities.DRAPERY_CONTROLLER.get()
                ? (lvl, pos, st, be) -> DraperyControllerBE.tick(lvl, pos, st, (DraperyControllerBE) be)
                : null;
    }
}
