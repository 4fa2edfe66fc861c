package com.brameren.createhammerbid.menu;

import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.brameren.createhammerbid.registry.ModMenus;
import com.simibubi.create.foundation.gui.menu.MenuBase;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The display case's own menu: the player inventory plus the case's single display slot. This is
 * the only way an item gets into a case, and whoever puts it there becomes the case's owner.
 */
public class AuctionDisplayMenu extends MenuBase<AuctionDisplayBE> {

    /** Screen position of the display slot, inside the AUCTION_DISPLAY texture. */
    public static final int DISPLAY_SLOT_X = 80;
    public static final int DISPLAY_SLOT_Y = 26;
    /** Screen position of the player inventory's top-left slot, below the texture. */
    public static final int PLAYER_SLOTS_X = 8;
    public static final int PLAYER_SLOTS_Y = 78;
    /** The 36 player slots come first, so the display slot is index 36. */
    private static final int DISPLAY_SLOT = 36;

    /** Client-side constructor, reading the controller's position from the buffer. */
    public AuctionDisplayMenu(int id, Inventory inv, RegistryFriendlyByteBuf extraData) {
        super(ModMenus.AUCTION_DISPLAY.get(), id, inv, extraData);
    }

    /** Server-side constructor; the case opens its menu on its controller. */
    public AuctionDisplayMenu(int id, Inventory inv, AuctionDisplayBE contentHolder) {
        super(ModMenus.AUCTION_DISPLAY.get(), id, inv, contentHolder);
    }

    /** Falls back to a detached block entity when none of the expected type is at the position. */
    @Override
    @OnlyIn(Dist.CLIENT)
    protected AuctionDisplayBE createOnClient(RegistryFriendlyByteBuf extraData) {
        BlockPos pos = extraData.readBlockPos();
        if (Minecraft.getInstance().level.getBlockEntity(pos) instanceof AuctionDisplayBE be) {
            return be;
        }
        return new AuctionDisplayBE(pos, ModBlocks.AUCTION_DISPLAY_CASE.get().defaultBlockState());
    }

    @Override
    protected void initAndReadInventory(AuctionDisplayBE contentHolder) {
        // The slot works on the case's inventory directly, so there is nothing to copy.
    }

    @Override
    protected void addSlots() {
        addPlayerSlots(PLAYER_SLOTS_X, PLAYER_SLOTS_Y);
        // getInventory resolves to the controller's shared slot.
        addSlot(new SlotItemHandler(contentHolder.getInventory(), 0, DISPLAY_SLOT_X, DISPLAY_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return super.mayPlace(stack) && mayPutIn(player);
            }

            @Override
            public boolean mayPickup(Player taker) {
                return super.mayPickup(taker) && mayEdit(taker);
            }
        });
    }

    @Override
    protected void saveData(AuctionDisplayBE contentHolder) {
        // Nothing to save; the slot writes straight into the case.
    }

    /**
     * A running auction locks the item in, and only the case's owner (anyone, while it has none)
     * may change it.
     */
    public boolean mayEdit(Player player) {
        return contentHolder != null && !contentHolder.isDisplayLocked()
                && contentHolder.mayEditDisplay(player.getUUID());
    }

    /**
     * Putting an item in also needs an attached packing station with room for the package, so a
     * case on its own refuses every item.
     */
    public boolean mayPutIn(Player player) {
        return mayEdit(player) && contentHolder.hasPackingStation() && !contentHolder.isStationLocked();
    }

    @Override
    public void clicked(int slotId, int dragType, ClickType clickType, Player player) {
        boolean wasEmpty = contentHolder.getDisplayedItem().isEmpty();
        super.clicked(slotId, dragType, clickType, player);
        // Whatever click filled the empty slot, the player who made it now owns the case. Emptying
        // the slot clears the owner in the case itself.
        if (wasEmpty && !contentHolder.getDisplayedItem().isEmpty() && !player.level().isClientSide) {
            contentHolder.setOwner(player.getUUID(), player.getName().getString());
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack moved = stack.copy();
        if (index == DISPLAY_SLOT) {
            // Back into the player inventory, hotbar last.
            if (!mayEdit(player) || !moveItemStackTo(stack, 0, DISPLAY_SLOT, true)) return ItemStack.EMPTY;
        } else {
            // Only one item fits the display slot; the rest stays where it was.
            Slot display = slots.get(DISPLAY_SLOT);
            if (display.hasItem() || !display.mayPlace(stack)) return ItemStack.EMPTY;
            display.set(stack.split(1));
            moved.setCount(1);
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return moved;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is a squared distance, so the player must stay within 8 blocks of the controller.
        return contentHolder != null
                && !contentHolder.isRemoved()
                && player.distanceToSqr(Vec3.atCenterOf(contentHolder.getBlockPos())) <= 64.0;
    }
}
