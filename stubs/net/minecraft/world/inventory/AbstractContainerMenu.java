// Stand-in for Minecraft's AbstractContainerMenu: only what this mod calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A menu: slots, the stack carried on the cursor, and the click rules. Stand-in extra: {@link #remote}
 * is the client copy of a server menu; {@link #broadcastChanges()} copies slot contents and the
 * carried stack to it, as the game's sync packets do.
 */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    /** Stand-in: the client's copy of this (server) menu, kept in step by broadcastChanges. */
    @Nullable
    public AbstractContainerMenu remote;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** Closing: a server menu gives the carried stack back to the player's inventory. */
    public void removed(Player player) {
        if (!carried.isEmpty() && !player.level().isClientSide) player.getInventory().placeItemBackInInventory(carried);
        carried = ItemStack.EMPTY;
    }

    public void broadcastChanges() {
        if (remote == null) return;
        for (int i = 0; i < Math.min(slots.size(), remote.slots.size()); i++) {
            ItemStack here = slots.get(i).getItem();
            if (!ItemStack.matches(here, remote.slots.get(i).getItem())) remote.slots.get(i).set(here.copy());
        }
        if (!ItemStack.matches(carried, remote.carried)) remote.carried = carried.copy();
    }

    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        // The game treats slot id -999 as a click outside the window and drops the carried stack;
        // this stub ignores every id out of range, so nothing is dropped.
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        switch (clickType) {
            case PICKUP -> pickup(slot, button, player);
            case QUICK_MOVE -> {
                if (!slot.mayPickup(player)) return;
                ItemStack moved = quickMoveStack(player, slotId);
                // The 64-call guard belongs to this stub; the game repeats quickMoveStack with no
                // cap while the slot still holds the same item.
                for (int guard = 0; guard < 64 && !moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved); guard++)
                    moved = quickMoveStack(player, slotId);
            }
            case SWAP -> swap(slot, button, player);
            case CLONE -> {
                if (player.isCreative() && carried.isEmpty() && slot.hasItem())
                    carried = slot.getItem().copyWithCount(slot.getItem().getMaxStackSize());
            }
            case PICKUP_ALL -> {
                if (carried.isEmpty() || slot.hasItem() && slot.mayPickup(player)) return;
                // This stub gathers in one pass in slot order and ignores button; the game gathers
                // in two passes, part-filled stacks first, in a direction set by button.
                for (Slot s : slots) {
                    int room = carried.getMaxStackSize() - carried.getCount();
                    if (room <= 0) break;
                    if (s.hasItem() && s.mayPickup(player) && ItemStack.isSameItemSameComponents(s.getItem(), carried))
                        carried.grow(s.safeTake(room, player).getCount());
                }
            }
            // THROW and QUICK_CRAFT do nothing in this stub, whereas the game drops items on THROW
            // and spreads the carried stack on QUICK_CRAFT drags.
            default -> { }
        }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (!inSlot.isEmpty()) {
                ItemStack taken = slot.safeTake(button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2, player);
                if (!taken.isEmpty()) carried = taken;
            }
        } else if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
            if (slot.mayPlace(carried)) carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            else if (!inSlot.isEmpty())
                carried.grow(slot.safeTake(Math.min(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount()), player).getCount());
        } else if (slot.mayPickup(player) && slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
            slot.set(carried);
            carried = inSlot;
            slot.onTake(player, inSlot);
        }
        slot.setChanged();
    }

    /** Swaps the slot with hotbar slot {@code button} (0-8) or the off-hand (40). */
    private void swap(Slot slot, int button, Player player) {
        Inventory inv = player.getInventory();
        ItemStack other = inv.getItem(button);
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (other.isEmpty() || !slot.mayPlace(other)) return;
            int max = slot.getMaxStackSize(other);
            if (other.getCount() > max) slot.setByPlayer(other.split(max));
            else {
                inv.setItem(button, ItemStack.EMPTY);
                slot.setByPlayer(other);
            }
        } else if (slot.mayPickup(player) && (other.isEmpty() || slot.mayPlace(other) && other.getCount() <= slot.getMaxStackSize(other))) {
            ItemStack taken = slot.remove(inSlot.getCount());
            if (!other.isEmpty()) slot.setByPlayer(other);
            inv.setItem(button, taken);
            slot.onTake(player, taken);
        }
    }

    /**
     * Moves {@code stack} into slots {@code start} (inclusive) to {@code end} (exclusive): first onto
     * matching stacks, then into empty slots that accept it. True when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot s = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack cur = s.getItem();
                if (pass == 0 ? cur.isEmpty() || !ItemStack.isSameItemSameComponents(cur, stack) : !cur.isEmpty()) continue;
                if (!s.mayPlace(stack)) continue;
                int n = Math.min(stack.getCount(), s.getMaxStackSize(stack) - cur.getCount());
                if (n <= 0) continue;
                if (pass == 0) {
                    cur.grow(n);
                    stack.shrink(n);
                    s.set(cur);
                } else {
                    s.setByPlayer(stack.split(n));
                }
                moved = true;
            }
        }
        return moved;
    }
}
