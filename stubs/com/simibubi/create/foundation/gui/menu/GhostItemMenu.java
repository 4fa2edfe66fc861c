// Stand-in for Create's GhostItemMenu: only what this mod calls.
package com.simibubi.create.foundation.gui.menu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * A menu whose slots after the 36 player slots are ghost slots: clicking one stores a one-item
 * copy of the carried stack (an empty hand clears it); the carried stack is never taken.
 */
public abstract class GhostItemMenu<T> extends MenuBase<T> {
    public ItemStackHandler ghostInventory;

    protected GhostItemMenu(MenuType<?> type, int id, Inventory inv, RegistryFriendlyByteBuf extraData) {
        super(type, id, inv, extraData);
    }

    protected GhostItemMenu(MenuType<?> type, int id, Inventory inv, T contentHolder) {
        super(type, id, inv, contentHolder);
    }

    protected abstract ItemStackHandler createGhostInventory();

    protected abstract boolean allowRepeats();

    @Override
    protected void initAndReadInventory(T contentHolder) {
        ghostInventory = createGhostInventory();
    }

    @Override
    public void clicked(int slotId, int dragType, ClickType clickType, Player player) {
        if (slotId < 36) {
            super.clicked(slotId, dragType, clickType, player);
            return;
        }
        if (clickType == ClickType.THROW || clickType == ClickType.CLONE) return;
        int slot = slotId - 36;
        if (slot >= ghostInventory.getSlots()) return;
        ItemStack held = getCarried();
        ghostInventory.setStackInSlot(slot, held.isEmpty() ? ItemStack.EMPTY : held.copyWithCount(1));
        getSlot(slotId).setChanged();
    }

    /** Shift-click: from the player inventory into the first free ghost slot; from a ghost slot clears it. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index >= 36) {
            ghostInventory.setStackInSlot(index - 36, ItemStack.EMPTY);
            return ItemStack.EMPTY;
        }
        ItemStack stack = getSlot(index).getItem();
        if (stack.isEmpty()) return ItemStack.EMPTY;
        if (!allowRepeats())
            for (int i = 0; i < ghostInventory.getSlots(); i++)
                if (ItemStack.isSameItem(ghostInventory.getStackInSlot(i), stack)) return ItemStack.EMPTY;
        for (int i = 0; i < ghostInventory.getSlots(); i++)
            if (ghostInventory.getStackInSlot(i).isEmpty()) {
                ghostInventory.setStackInSlot(i, stack.copyWithCount(1));
                getSlot(i + 36).setChanged();
                break;
            }
        return ItemStack.EMPTY;
    }
}
