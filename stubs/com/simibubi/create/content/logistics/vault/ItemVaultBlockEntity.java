// Stand-in for Create's ItemVaultBlockEntity: only what this mod calls.
package com.simibubi.create.content.logistics.vault;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * One block of an item vault, holding SLOTS_PER_BLOCK slots. Face-touching vault blocks (up to
 * MAX_BLOCKS) form one vault whose controller is its lowest block (by y, then x, then z); the
 * vault's item handler, offered at every block through Capabilities.ItemHandler.BLOCK, joins the
 * slots of all its blocks, controller first.
 */
public class ItemVaultBlockEntity extends SmartBlockEntity {
    /**
     * Slots per block are fixed at 20 here; in Create this count comes from the server config.
     */
    public static final int SLOTS_PER_BLOCK = 20, MAX_BLOCKS = 81;
    private static final Comparator<BlockPos> ORDER = Comparator.comparingInt(BlockPos::getY)
            .thenComparingInt(BlockPos::getX).thenComparingInt(BlockPos::getZ);

    protected final ItemStackHandler inventory = new ItemStackHandler(SLOTS_PER_BLOCK) {
        @Override
        protected void onContentsChanged(int slot) { setChanged(); }
    };

    public ItemVaultBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    /** This block's own slots. */
    public ItemStackHandler getInventoryOfBlock() { return inventory; }

    /** The vault's blocks, controller first (just this one when not in a level). */
    public List<ItemVaultBlockEntity> getVaultBlocks() {
        // Gathers face-touching vault blocks by flood fill on every call, so any shape counts;
        // Create's vaults are cuboids whose controller and size are set by its connectivity
        // handler and saved.
        List<ItemVaultBlockEntity> found = new ArrayList<>();
        if (level == null) return List.of(this);
        Set<BlockPos> seen = new HashSet<>(Set.of(worldPosition));
        ArrayDeque<BlockPos> queue = new ArrayDeque<>(List.of(worldPosition));
        while (!queue.isEmpty() && found.size() < MAX_BLOCKS) {
            BlockPos pos = queue.poll();
            if (!(level.getBlockEntity(pos) instanceof ItemVaultBlockEntity be)) continue;
            found.add(be);
            for (Direction d : Direction.values())
                if (seen.add(pos.relative(d))) queue.add(pos.relative(d));
        }
        found.sort(Comparator.comparing(ItemVaultBlockEntity::getBlockPos, ORDER));
        return found;
    }

    @Nullable
    public ItemVaultBlockEntity getControllerBE() {
        List<ItemVaultBlockEntity> blocks = getVaultBlocks();
        return blocks.isEmpty() ? null : blocks.get(0);
    }

    public boolean isController() { return getControllerBE() == this; }

    /** The whole vault's slots, as one handler. */
    public IItemHandler getItemHandler() {
        // Builds a fresh joined handler on each call; Create offers the controller's combined
        // handler through the item capability instead.
        List<ItemStackHandler> parts = getVaultBlocks().stream().map(ItemVaultBlockEntity::getInventoryOfBlock).toList();
        return new IItemHandler() {
            @Override public int getSlots() { return parts.size() * SLOTS_PER_BLOCK; }
            @Override public ItemStack getStackInSlot(int slot) { return part(slot).getStackInSlot(slot % SLOTS_PER_BLOCK); }
            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { return part(slot).insertItem(slot % SLOTS_PER_BLOCK, stack, simulate); }
            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) { return part(slot).extractItem(slot % SLOTS_PER_BLOCK, amount, simulate); }
            @Override public int getSlotLimit(int slot) { return part(slot).getSlotLimit(slot % SLOTS_PER_BLOCK); }
            @Override public boolean isItemValid(int slot, ItemStack stack) { return part(slot).isItemValid(slot % SLOTS_PER_BLOCK, stack); }
            private ItemStackHandler part(int slot) { return parts.get(slot / SLOTS_PER_BLOCK); }
        };
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.put("Inventory", inventory.serializeNBT(registries));
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        inventory.deserializeNBT(registries, tag.getCompound("Inventory"));
        super.read(tag, registries, clientPacket);
    }

    /** Breaking the block drops what it held. */
    @Override
    public void destroy() {
        super.destroy();
        for (int i = 0; i < inventory.getSlots(); i++)
            Containers.dropItemStack(level, worldPosition.getX(), worldPosition.getY(), worldPosition.getZ(), inventory.getStackInSlot(i));
    }
}
