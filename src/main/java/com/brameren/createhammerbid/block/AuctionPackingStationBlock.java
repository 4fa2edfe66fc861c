/*
 * Packing-station block whose block entity holds a queue of boxes. When the block is replaced by a
 * different block, every non-empty queue slot is dropped at its position before the normal removal
 * runs.
 */
package com.brameren.createhammerbid.block;

import com.brameren.createhammerbid.blockentity.AuctionPackingStationBE;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

public class AuctionPackingStationBlock extends Block implements EntityBlock {
    public AuctionPackingStationBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new AuctionPackingStationBE(pos, state);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A state change that keeps this same block leaves the queue in place, so nothing drops.
        if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof AuctionPackingStationBE station) {
            ItemStackHandler queue = station.getQueue();
            for (int slot = 0; slot < queue.getSlots(); slot++) {
                ItemStack box = queue.getStackInSlot(slot);
                if (!box.isEmpty()) Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), box);
            }
        }
        // super runs in every case, after the drops, while the block entity could still be read.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
