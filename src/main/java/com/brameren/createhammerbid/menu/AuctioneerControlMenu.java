package com.brameren.createhammerbid.menu;

import com.brameren.createhammerbid.auction.Auction;
import com.brameren.createhammerbid.auction.AuctionManager;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.brameren.createhammerbid.registry.ModMenus;
import com.simibubi.create.foundation.gui.menu.GhostItemMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The auctioneer control console's menu: the player inventory plus one ghost slot holding the
 * auction's payment item. The ghost slot cannot be edited while the display is locked.
 */
public class AuctioneerControlMenu extends GhostItemMenu<AuctionDisplayBE> {

    /** Screen position of the ghost slot. */
    public static final int GHOST_SLOT_X = 195;
    public static final int GHOST_SLOT_Y = 80;

    public AuctioneerControlMenu(int id, Inventory inv, RegistryFriendlyByteBuf extraData) {
        super(ModMenus.AUCTIONEER_CONTROL.get(), id, inv, extraData);
    }

    public AuctioneerControlMenu(int id, Inventory inv, AuctionDisplayBE contentHolder) {
        super(ModMenus.AUCTIONEER_CONTROL.get(), id, inv, contentHolder);
    }

    /** Falls back to a detached block entity when none of the expected type is at the position. */
    @Override
    @OnlyIn(Dist.CLIENT)
    protected AuctionDisplayBE createOnClient(RegistryFriendlyByteBuf extraData) {
        BlockPos pos = extraData.readBlockPos();
        // On the client, the display already in the level is used when the position holds one.
        if (Minecraft.getInstance().level.getBlockEntity(pos) instanceof AuctionDisplayBE be) {
            return be;
        }
        // Otherwise a detached display that is not in the level lets the menu open anyway.
        return new AuctionDisplayBE(pos, ModBlocks.AUCTION_DISPLAY_CASE.get().defaultBlockState());
    }

    @Override
    protected ItemStackHandler createGhostInventory() {
        // A single slot; index 0 is seeded from the auction and bound in addSlots.
        return new ItemStackHandler(1);
    }

    @Override
    protected boolean allowRepeats() {
        return false;
    }

    @Override
    protected void initAndReadInventory(AuctionDisplayBE contentHolder) {
        super.initAndReadInventory(contentHolder);

        // Server side only: seed the ghost slot from the live auction's payment item.
        if (contentHolder != null && contentHolder.getLevel() instanceof ServerLevel serverLevel) {
            // The payment item is copied so the ghost slot never shares a stack with the auction.
            Auction auction = AuctionManager.get(serverLevel.getServer()).getAuction(contentHolder.getAuctionId());
            if (auction != null) {
                ghostInventory.setStackInSlot(0, auction.paymentItem.copy());
            }
        }
    }

    @Override
    protected void addSlots() {
        // The 36 player slots come first, which puts the ghost slot at index 36 as clicked
        // expects.
        addPlayerSlots(36, 155);
        this.addSlot(new SlotItemHandler(ghostInventory, 0, GHOST_SLOT_X, GHOST_SLOT_Y));
    }

    @Override
    protected void saveData(AuctionDisplayBE contentHolder) {
        // Nothing to save.
    }

    @Override
    public void clicked(int slotId, int dragType, ClickType clickType, Player player) {
        // Slots after the 36 player slots (the ghost slot) are frozen while the display is locked.
        if (slotId >= 36 && isLocked()) return;
        super.clicked(slotId, dragType, clickType, player);
    }

    /** Whether the display is locked, refusing edits of the ghost slot. */
    public boolean isLocked() {
        // With no display bound, the menu counts as unlocked.
        return contentHolder != null && contentHolder.isDisplayLocked();
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu stays valid as long as the display has not been removed.
        return contentHolder != null && !contentHolder.isRemoved();
    }
}
