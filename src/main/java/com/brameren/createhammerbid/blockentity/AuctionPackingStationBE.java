package com.brameren.createhammerbid.blockentity;

import com.brameren.createhammerbid.Config;
import com.brameren.createhammerbid.registry.ModBlockEntities;
import com.simibubi.create.foundation.blockEntity.SyncedBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The queue of sealed Auction Packages waiting to be shipped from a packing station. Packages
 * only arrive through {@link #tryEnqueue} and only leave through {@link #getExposedHandler()}.
 */
public class AuctionPackingStationBE extends SyncedBlockEntity {
    /**
     * The upper bound of packingStationCapacity. The configured capacity is read on every check
     * instead, so changing it applies to stations that already exist.
     */
    private static final int MAX_SLOTS = 64;

    private final ItemStackHandler queue = new ItemStackHandler(MAX_SLOTS) {
        @Override
        public int getSlotLimit(int slot) {
            // One package per slot, so a full queue counts packages.
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Saved and sent to clients, since display cases check isFull on both sides.
            notifyUpdate();
        }
    };
    /**
     * What funnels and mechanical arms see: packages can be taken out, nothing can be put in.
     */
    private final IItemHandler exposedHandler = new ExtractOnlyHandler();

    public AuctionPackingStationBE(BlockPos pos, BlockState state) {
        super(ModBlockEntities.AUCTION_PACKING_STATION.get(), pos, state);
    }

    public ItemStackHandler getQueue() {
        return queue;
    }

    public IItemHandler getExposedHandler() {
        return exposedHandler;
    }

    /** Full once it holds as many packages as the configured capacity. */
    public boolean isFull() {
        int capacity = Config.PACKING_STATION_CAPACITY.get();
        int held = 0;
        for (int slot = 0; slot < queue.getSlots(); slot++) {
            if (!queue.getStackInSlot(slot).isEmpty() && ++held >= capacity) return true;
        }
        return false;
    }

    /**
     * Queues a copy of the box in the first free slot. A full station refuses it, and the caller
     * keeps the box.
     */
    public boolean tryEnqueue(ItemStack box) {
        if (box.isEmpty() || isFull()) return false;
        for (int slot = 0; slot < queue.getSlots(); slot++) {
            if (queue.getStackInSlot(slot).isEmpty()) {
                queue.setStackInSlot(slot, box.copy());
                return true;
            }
        }
        return false;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Queue", queue.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing Queue tag leaves the queue as it is, empty for a new station.
        if (tag.contains("Queue")) queue.deserializeNBT(registries, tag.getCompound("Queue"));
    }

    private class ExtractOnlyHandler implements IItemHandler {
        @Override
        public int getSlots() {
            return queue.getSlots();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return queue.getStackInSlot(slot);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Nothing can ever be pushed in from outside; the whole stack is handed back.
            return stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return queue.extractItem(slot, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            return 1;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return false;
        }
    }
}
