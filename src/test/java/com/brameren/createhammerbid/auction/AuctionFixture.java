package com.brameren.createhammerbid.auction;

import com.brameren.createhammerbid.TestWorld;
import com.brameren.createhammerbid.auction.payment.PaymentSourceType;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.network.AuctionActionPayload;
import com.brameren.createhammerbid.network.PlaceBidPayload;
import com.brameren.createhammerbid.network.SubmitAuctionConfigPayload;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.brameren.createhammerbid.registry.ModItems;
import com.simibubi.create.foundation.gui.widget.IconButton;
import com.simibubi.create.foundation.gui.widget.ScrollInput;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Shared auction steps, each done as the player would: the local client's player (first to log in)
 * through the open screen, any other player through its server menu and the payload its screen sends.
 * An auction test class extends it for its own server, whose players are reset before each test.
 */
public abstract class AuctionFixture {
    /** Menu index of the display slot in the case menu and of the ghost slot in the console. */
    public static final int CASE_SLOT = 36;
    static MinecraftServer server;
    static ServerLevel level;

    @BeforeAll
    static void startServer() {
        server = TestWorld.newServer();
        level = server.overworld();
    }

    @AfterAll
    static void stopServer() {
        server.stop();
    }

    @BeforeEach
    void resetPlayers() {
        reset(server.getPlayerList().getPlayers().toArray(ServerPlayer[]::new));
    }

    static int count(ServerPlayer p, Item item) {
        return p.getInventory().countItem(item);
    }

    /** A display case at {@code pos} with a packing station attached below it; the server ticked once. */
    public static AuctionDisplayBE caseWithStation(ServerPlayer anyone, BlockPos pos) {
        TestWorld.place(anyone.serverLevel(), pos.below(), ModBlocks.AUCTION_PACKING_STATION.get());
        TestWorld.place(anyone.serverLevel(), pos, ModBlocks.AUCTION_DISPLAY_CASE.get());
        TestWorld.tick(anyone.server, 1);
        return (AuctionDisplayBE) anyone.level().getBlockEntity(pos);
    }

    public static boolean isLocal(ServerPlayer player) {
        return Minecraft.getInstance().player != null && Minecraft.getInstance().player.getUUID().equals(player.getUUID());
    }

    /** A click on a slot of the player's open menu (the screen's for the local player). */
    public static void click(ServerPlayer player, int slot, int button, ClickType type) {
        if (isLocal(player) && Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen) {
            screen.clickSlot(slot, button, type);
        } else {
            player.containerMenu.clicked(slot, button, type, player);
            player.containerMenu.broadcastChanges();
        }
    }

    /** Puts the stack in a free inventory slot (not the hotbar's first) and returns that slot. */
    public static int give(ServerPlayer player, ItemStack stack) {
        for (int i = 9; i < 36; i++) {
            if (player.getInventory().getItem(i).isEmpty()) {
                player.getInventory().setItem(i, stack);
                return i;
            }
        }
        throw new IllegalStateException("inventory full");
    }

    /**
     * Empty-handed use on the case opens its menu; the item is picked up from the inventory and
     * clicked into the display slot (the rest put back), then the menu is closed.
     */
    public static void putOnDisplay(ServerPlayer player, BlockPos casePos, ItemStack item) {
        int slot = give(player, item);
        TestWorld.hold(player, ItemStack.EMPTY);
        TestWorld.useOn(player, casePos);
        click(player, slot, 0, ClickType.PICKUP);
        click(player, CASE_SLOT, 1, ClickType.PICKUP);
        if (!player.containerMenu.getCarried().isEmpty()) click(player, slot, 0, ClickType.PICKUP);
        player.closeContainer();
    }

    /** The player's ledger in the main hand (a new one when it holds none); bound on first use. */
    public static ItemStack holdLedger(ServerPlayer player) {
        if (!player.getMainHandItem().is(ModItems.AUCTIONEER_LEDGER.get())) {
            TestWorld.hold(player, new ItemStack(ModItems.AUCTIONEER_LEDGER.get()));
        }
        return player.getMainHandItem();
    }

    /**
     * The ledger used on the case opens the console; the payment item (put in the inventory) is
     * shift-clicked into the ghost slot, the start price, increment and duration are scrolled in and
     * Start is pressed. The console stays open.
     */
    public static void startAuction(ServerPlayer seller, BlockPos casePos, ItemStack payment,
            int startPrice, int increment, int minutes) {
        holdLedger(seller);
        TestWorld.useOn(seller, casePos);
        if (!payment.isEmpty()) {
            int slot = give(seller, payment.copy());
            click(seller, slot, 0, ClickType.QUICK_MOVE);
            seller.getInventory().setItem(slot, ItemStack.EMPTY);
        }
        if (isLocal(seller) && Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen) {
            List<ScrollInput> inputs = screen.widgets(ScrollInput.class);
            int[] values = {startPrice, increment, minutes};
            for (int i = 0; i < 3; i++) {
                inputs.get(i).setState(values[i]);
                inputs.get(i).onChanged();
            }
            screen.click(screen.widgets(IconButton.class).get(0));
        } else {
            PacketDistributor.sendToServerFrom(seller, new SubmitAuctionConfigPayload(casePos, startPrice, increment, minutes * 1200L));
        }
    }

    /** The bidder's paddle in the main hand (a new one when it holds none). */
    public static ItemStack holdPaddle(ServerPlayer bidder) {
        if (!bidder.getMainHandItem().is(ModItems.BIDDER_PADDLE.get())) {
            TestWorld.hold(bidder, new ItemStack(ModItems.BIDDER_PADDLE.get()));
        }
        return bidder.getMainHandItem();
    }

    /** Opens the bid screen with the held paddle (a plain use on the case); the menu stays open. */
    public static void openBidScreen(ServerPlayer bidder, BlockPos casePos) {
        holdPaddle(bidder);
        bidder.setShiftKeyDown(false);
        TestWorld.useOn(bidder, casePos);
        if (isLocal(bidder)) Minecraft.getInstance().tick();
    }

    /**
     * Opens the bid screen and bids {@code amount} from {@code source}: the amount is scrolled in,
     * the source button toggled for the vault card, and Confirm pressed.
     */
    public static void bid(ServerPlayer bidder, BlockPos casePos, long amount, PaymentSourceType source) {
        openBidScreen(bidder, casePos);
        if (isLocal(bidder) && Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen) {
            ScrollInput input = screen.widgets(ScrollInput.class).get(0);
            input.setState((int) amount);
            input.onChanged();
            List<IconButton> buttons = screen.widgets(IconButton.class);
            if (source == PaymentSourceType.VAULT_CARD) screen.click(buttons.get(3));
            screen.click(buttons.get(4));
        } else {
            PacketDistributor.sendToServerFrom(bidder, new PlaceBidPayload(casePos, amount, source));
        }
    }

    /**
     * The seller's ledger opens the console on the case and presses a monitor button: {@code action}
     * is AuctionActionPayload.END_EARLY (the first button) or CANCEL (the second).
     */
    public static void consoleAction(ServerPlayer seller, BlockPos casePos, byte action) {
        holdLedger(seller);
        seller.setShiftKeyDown(false);
        TestWorld.useOn(seller, casePos);
        if (isLocal(seller) && Minecraft.getInstance().screen instanceof AbstractContainerScreen<?> screen) {
            screen.click(screen.widgets(IconButton.class).get(action == AuctionActionPayload.END_EARLY ? 0 : 1));
        } else {
            PacketDistributor.sendToServerFrom(seller, new AuctionActionPayload(casePos, action));
        }
    }

    /** Between tests: menus closed, inventories emptied, standing, nothing told. */
    public static void reset(ServerPlayer... players) {
        for (ServerPlayer p : players) {
            p.closeContainer();
            p.getInventory().clearContent();
            p.setShiftKeyDown(false);
            p.messages.clear();
        }
    }

    /** The auction running on the case at {@code casePos}, or null. */
    public static Auction auction(ServerPlayer anyone, BlockPos casePos) {
        AuctionDisplayBE be = (AuctionDisplayBE) anyone.level().getBlockEntity(casePos);
        return AuctionManager.get(anyone.server).getAuction(be.getControllerBE().getAuctionId());
    }
}
