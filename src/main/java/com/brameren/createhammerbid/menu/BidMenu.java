/*
 * Backs the bidding screen for an auction display and owns no item slots. The server builds it
 * from the display's block entity. The client builds it from a buffer holding only the display's
 * position and looks that position up in its own level. Slot setup, inventory reading, saving and
 * shift-click moves all do nothing. The menu therefore only ties the screen to the display and
 * checks whether the player may keep it open.
 */
package com.brameren.createhammerbid.menu;

import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.registry.ModMenus;
import com.simibubi.create.foundation.gui.menu.MenuBase;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The bidding view's menu: a shell bound to an auction display, with no slots of its own.
 */
public class BidMenu extends MenuBase<AuctionDisplayBE> {

    /** Client-side constructor, reading the display's position from the buffer. */
    public BidMenu(int id, Inventory inv, RegistryFriendlyByteBuf extraData) {
        super(ModMenus.BID.get(), id, inv, extraData);
    }

    /** Server-side constructor. */
    public BidMenu(int id, Inventory inv, AuctionDisplayBE contentHolder) {
        super(ModMenus.BID.get(), id, inv, contentHolder);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    protected AuctionDisplayBE createOnClient(RegistryFriendlyByteBuf extraData) {
        // If the client's level has no AuctionDisplayBE at the position, construction fails with
        // an exception rather than using a detached block entity.
        BlockPos pos = extraData.readBlockPos();
        if (Minecraft.getInstance().level.getBlockEntity(pos) instanceof AuctionDisplayBE be)
            return be;
        throw new IllegalStateException("Block entity is not an AuctionDisplayBE at " + pos);
    }

    @Override
    protected void initAndReadInventory(AuctionDisplayBE contentHolder) {
        // No slots to populate.
    }

    @Override
    protected void addSlots() {
        // No slots.
    }

    @Override
    protected void saveData(AuctionDisplayBE contentHolder) {
        // Nothing to save.
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // With no slots there is nothing to shift-click, so every index yields an empty stack.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is a squared distance, so the player must stay within 8 blocks of the display
        // block's center; at 9 blocks the value is 81, which exceeds 64 and invalidates the menu.
        return contentHolder != null
                && !contentHolder.isRemoved()
                && player.distanceToSqr(Vec3.atCenterOf(contentHolder.getBlockPos())) <= 64.0;
    }
}
