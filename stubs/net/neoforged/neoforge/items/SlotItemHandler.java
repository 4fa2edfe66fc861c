// Stand-in for NeoForge's SlotItemHandler: only what this mod calls.
package net.neoforged.neoforge.items;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A menu slot over slot {@code index} of an item handler. */
public class SlotItemHandler extends Slot {
    private static final Container NONE = new Container() {
        public int getContainerSize() { return 0; }
        public boolean isEmpty() { return true; }
        public ItemStack getItem(int slot) { return ItemStack.EMPTY; }
        public ItemStack removeItem(int slot, int amount) { return ItemStack.EMPTY; }
        public ItemStack removeItemNoUpdate(int slot) { return ItemStack.EMPTY; }
        public void setItem(int slot, ItemStack stack) { }
        public void setChanged() { }
    };
    private final IItemHandler itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandler itemHandler, int index, int x, int y) {
        super(NONE, index, x, y);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    public IItemHandler getItemHandler() {
        return itemHandler;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.isEmpty() && itemHandler.isItemValid(index, stack);
    }

    @Override
    public ItemStack getItem() {
        return itemHandler.getStackInSlot(index);
    }

    @Override
    public void set(ItemStack stack) {
        ((IItemHandlerModifiable) itemHandler).setStackInSlot(index, stack);
        setChanged();
    }

    @Override
    public void setChanged() {
    }

    @Override
    public int getMaxStackSize() {
        return itemHandler.getSlotLimit(index);
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // This stub takes the smaller of the slot and item limits; NeoForge instead asks the
        // handler, simulating an insert of a full stack into the slot, so the handler's own limits
        // count.
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    @Override
    public boolean mayPickup(Player player) {
        return !itemHandler.extractItem(index, 1, true).isEmpty();
    }

    @Override
    public ItemStack remove(int amount) {
        return itemHandler.extractItem(index, amount, false);
    }
}
