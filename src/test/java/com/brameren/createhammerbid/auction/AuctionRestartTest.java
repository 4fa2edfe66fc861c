/*
 * Checks that auction state written to a world save comes back after the server restarts. A server
 * is started in a temporary directory, and three auctions are set up there. One keeps running with
 * an escrowed bid while the outbid player is offline. One ends while its packing station is
 * missing, so its package is left waiting. One ends and ships its package into the station's
 * queue. After TestWorld.restart on the same directory, the players log in again and each of
 * these, plus the seller's vault claim, is checked.
 */
package com.brameren.createhammerbid.auction;

import static com.brameren.createhammerbid.TestWorld.told;
import static com.brameren.createhammerbid.auction.AuctionFixture.bid;
import static com.brameren.createhammerbid.auction.AuctionFixture.caseWithStation;
import static com.brameren.createhammerbid.auction.AuctionFixture.consoleAction;
import static com.brameren.createhammerbid.auction.AuctionFixture.give;
import static com.brameren.createhammerbid.auction.AuctionFixture.putOnDisplay;
import static com.brameren.createhammerbid.auction.AuctionFixture.startAuction;
import static com.brameren.createhammerbid.auction.payment.PaymentSourceType.PLAYER_INVENTORY;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createhammerbid.TestWorld;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.blockentity.AuctionPackingStationBE;
import com.brameren.createhammerbid.network.AuctionActionPayload;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModItems;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.logistics.box.PackageItem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import start.Start;

/** Job 18 of issue 6: auctions, escrow, claims and queued deliveries survive a restart. */
class AuctionRestartTest {
    /**
     * Reassigned when the server restarts, so stop() always stops the newest server.
     */
    MinecraftServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * The first queue slot of the packing station directly below the given case.
     */
    ItemStack queued(BlockPos casePos) {
        return ((AuctionPackingStationBE) server.overworld().getBlockEntity(casePos.below())).getQueue().getStackInSlot(0);
    }

    static ItemStack dye(int n) {
        return new ItemStack(Items.CYAN_DYE, n);
    }

    /** Job 18: a running auction with its escrowed bid, an offline refund, a vault claim, a parked and a shipped package. */
    @Test
    void auctionStateSurvivesRestart() throws IOException {
        // A fresh directory keeps the save that the restarted server must read back.
        Path dir = Files.createTempDirectory("hammer_bid_restart");
        server = Start.startServer(dir);
        // The seller logs in first, so it is the local client's player.
        ServerPlayer seller = TestWorld.login(server, "Seller");
        ServerPlayer ann = TestWorld.login(server, "Ann");
        ServerPlayer ben = TestWorld.login(server, "Ben");
        BlockPos running = new BlockPos(300, 64, 0);
        BlockPos parked = new BlockPos(310, 64, 0);
        BlockPos shipped = new BlockPos(320, 64, 0);
        BlockPos vaultPos = new BlockPos(300, 64, 6);
        TestWorld.place(server.overworld(), vaultPos, AllBlocks.ITEM_VAULT.get());
        AuctionFixture.holdLedger(seller);
        // Sneak-using the ledger on the vault claims it as the seller's receiving vault.
        seller.setShiftKeyDown(true);
        TestWorld.useOn(seller, vaultPos);
        seller.setShiftKeyDown(false);

        caseWithStation(seller, running);
        putOnDisplay(seller, running, new ItemStack(Items.DIAMOND));
        startAuction(seller, running, dye(1), 10, 2, 5);
        give(ann, dye(20));
        give(ben, dye(40));
        bid(ann, running, 10, PLAYER_INVENTORY);
        // The first bidder goes offline after bidding 10. The second bidder's bid of 12 then
        // outbids it, so its refund is owed while it is away.
        server.getPlayerList().logout(ann);
        bid(ben, running, 12, PLAYER_INVENTORY);
        caseWithStation(seller, parked);
        putOnDisplay(seller, parked, new ItemStack(Items.GOLD_INGOT));
        startAuction(seller, parked, dye(1), 10, 2, 5);
        TestWorld.hold(ben, new ItemStack(ModItems.BIDDER_PADDLE.get()));
        bid(ben, parked, 10, PLAYER_INVENTORY);
        // With the station under this case broken, ending early cannot queue the package, so it
        // waits for a station.
        seller.gameMode.destroyBlock(parked.below());
        consoleAction(seller, parked, AuctionActionPayload.END_EARLY);
        caseWithStation(seller, shipped);
        putOnDisplay(seller, shipped, new ItemStack(Items.LEAD));
        startAuction(seller, shipped, dye(1), 10, 2, 5);
        TestWorld.hold(ben, new ItemStack(ModItems.BIDDER_PADDLE.get()));
        bid(ben, shipped, 10, PLAYER_INVENTORY);
        consoleAction(seller, shipped, AuctionActionPayload.END_EARLY);
        // The second bidder had 40 dyes and paid 12, 10 and 10 on the three auctions: 40 − 32 = 8.
        assertEquals(8, ben.getInventory().countItem(Items.CYAN_DYE));

        // Same directory, so the new server loads the save. The old player objects are replaced by
        // fresh logins.
        server = TestWorld.restart(server, dir);
        seller = TestWorld.login(server, "Seller");
        ben = TestWorld.login(server, "Ben");
        Auction auction = AuctionFixture.auction(seller, running);
        assertEquals(AuctionState.ACTIVE, auction.state);
        assertEquals(12, auction.getCurrentBid());
        assertEquals("Ben", auction.getHighestBidderName());
        AuctionDisplayBE runningCase = (AuctionDisplayBE) server.overworld().getBlockEntity(running);
        assertTrue(runningCase.isDisplayLocked());
        assertTrue(runningCase.getDisplayedItem().is(Items.DIAMOND));

        assertTrue(PackageItem.getContents(queued(shipped)).getStackInSlot(0).is(Items.LEAD));
        TestWorld.place(server.overworld(), parked.below(), ModBlocks.AUCTION_PACKING_STATION.get());
        // After a new station is placed under the case, 21 ticks pass before the waiting package
        // is checked in its queue.
        TestWorld.tick(server, 21);
        assertEquals(ben.getUUID(), queued(parked).get(ModDataComponents.AUCTION_PACKAGE_DATA.get()).winner());
        assertNull(AuctionFixture.auction(seller, parked));

        ann = TestWorld.login(server, "Ann");
        // The first bidder's 10 dyes come back at login, bringing it back to 20.
        assertEquals(20, ann.getInventory().countItem(Items.CYAN_DYE));
        assertTrue(told(ann).contains("Items owed to you from auctions were delivered"));
        // Cancelling the restored auction refunds the escrowed 12: 8 + 12 = 20.
        consoleAction(seller, running, AuctionActionPayload.CANCEL);
        assertEquals(20, ben.getInventory().countItem(Items.CYAN_DYE));
        // The vault claim also survived, so sneak-using the vault with an account card is refused.
        TestWorld.hold(ann, new ItemStack(ModItems.VAULT_ACCOUNT_CARD.get()));
        ann.setShiftKeyDown(true);
        TestWorld.useOn(ann, vaultPos);
        assertTrue(told(ann).contains("already claimed by Seller"));
    }
}
