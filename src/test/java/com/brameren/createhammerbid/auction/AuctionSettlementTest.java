/*
 * Covers how an auction is settled: cancel or end early from the console, expiry on time, what
 * happens when there are no bids, packing station capacity and its queue, the package and ticket,
 * and items owed to offline players. The tests share AuctionFixture's server. The seller logs in
 * first and acts through the client screen, while the two bidders act through server menus and
 * payloads. Amounts are counted in cyan dye. Outcomes are checked in player inventories, the
 * receiving vault, the station's queue, the ticket and package data, the chat lines gathered by
 * told and the advancements.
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
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createhammerbid.Config;
import com.brameren.createhammerbid.TestWorld;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.blockentity.AuctionPackingStationBE;
import com.brameren.createhammerbid.item.data.TicketData;
import com.brameren.createhammerbid.network.AuctionActionPayload;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModItems;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPoint;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 10-14 of issue 6: ending an auction, the packing station, package and ticket, offline owings. */
class AuctionSettlementTest extends AuctionFixture {
    static ServerPlayer seller;
    static ServerPlayer ann;
    static ServerPlayer ben;
    /**
     * Built from the game's own display name of a diamond, so messages can be matched without
     * writing the name by hand.
     */
    static final String DIAMOND = new ItemStack(Items.DIAMOND).getHoverName().getString();

    @BeforeAll
    static void login() {
        seller = TestWorld.login(server, "Seller");
        ann = TestWorld.login(server, "Ann");
        ben = TestWorld.login(server, "Ben");
    }

    static ItemStack dye(int n) {
        return new ItemStack(Items.CYAN_DYE, n);
    }

    /**
     * Looks up an advancement in the create_hammer_bid namespace by path.
     */
    static boolean done(ServerPlayer p, String advancement) {
        return p.getAdvancements().isDone(ResourceLocation.fromNamespaceAndPath("create_hammer_bid", advancement));
    }

    /** A case with a diamond on display, an auction started at 10 (+2) for one minute, Ann bids 10, Ben 12. */
    static AuctionDisplayBE twoBids(BlockPos pos) {
        AuctionDisplayBE be = caseWithStation(seller, pos);
        putOnDisplay(seller, pos, new ItemStack(Items.DIAMOND));
        startAuction(seller, pos, dye(1), 10, 2, 1);
        give(ann, dye(20));
        give(ben, dye(20));
        bid(ann, pos, 10, PLAYER_INVENTORY);
        bid(ben, pos, 12, PLAYER_INVENTORY);
        for (ServerPlayer p : new ServerPlayer[] {seller, ann, ben}) p.messages.clear();
        return be;
    }

    static AuctionPackingStationBE station(BlockPos pos) {
        return (AuctionPackingStationBE) level.getBlockEntity(pos);
    }

    /** Job 10: the seller cancels from the console (refund, item kept, unlocked), then ends a new one early. */
    @Test
    void consoleCancelsOrEndsEarly() {
        BlockPos pos = new BlockPos(100, 64, 0);
        AuctionDisplayBE be = twoBids(pos);
        assertEquals(20, count(ann, Items.CYAN_DYE));
        assertEquals(8, count(ben, Items.CYAN_DYE));
        // Cancelling returns the escrowed 12. The item stays in the case, which is unlocked again.
        consoleAction(seller, pos, AuctionActionPayload.CANCEL);
        assertEquals(20, count(ben, Items.CYAN_DYE));
        assertNull(AuctionFixture.auction(seller, pos));
        assertFalse(be.isDisplayLocked());
        assertEquals(Items.DIAMOND, be.getDisplayedItem().getItem());
        assertTrue(told(seller).contains("Auction cancelled"));
        assertTrue(told(ben).contains("Every bid was refunded"));
        assertTrue(told(ann).contains("Auction cancelled"));

        startAuction(seller, pos, dye(1), 10, 2, 1);
        bid(ann, pos, 10, PLAYER_INVENTORY);
        // Ending early with one bid of 10 pays the seller into its inventory, since no vault was
        // claimed in this test. The winner gets a ticket, and the item leaves the case as a
        // package in the station's queue.
        consoleAction(seller, pos, AuctionActionPayload.END_EARLY);
        assertTrue(told(seller).contains("Auction ended early"));
        assertEquals(10, count(seller, Items.CYAN_DYE));
        assertEquals(1, count(ann, ModItems.AUCTION_TICKET.get()));
        assertTrue(be.getDisplayedItem().isEmpty());
        assertFalse(be.isDisplayLocked());
        assertTrue(station(pos.below()).getQueue().getStackInSlot(0).is(ModItems.AUCTION_PACKAGE.get()));
    }

    /** Job 11: time runs out: seller paid into the receiving vault, ticket and package, messages, triggers. */
    @Test
    void auctionEndsWhenTimeIsUp() {
        BlockPos pos = new BlockPos(110, 64, 0);
        BlockPos vaultPos = new BlockPos(110, 64, 5);
        TestWorld.place(level, vaultPos, AllBlocks.ITEM_VAULT.get());
        AuctionDisplayBE be = caseWithStation(seller, pos);
        putOnDisplay(seller, pos, new ItemStack(Items.DIAMOND));
        AuctionFixture.holdLedger(seller);
        // Sneak-using the ledger claims the vault, so the seller's proceeds go there instead of
        // into its inventory.
        seller.setShiftKeyDown(true);
        TestWorld.useOn(seller, vaultPos);
        seller.setShiftKeyDown(false);
        // Start price 100 and a minimum raise of 50. One minute is 1200 ticks.
        startAuction(seller, pos, dye(1), 100, 50, 1);
        for (int i = 0; i < 5; i++) {
            // Five stacks of 64 give each bidder 320 dyes.
            give(ann, dye(64));
            give(ben, dye(64));
        }
        bid(ann, pos, 100, PLAYER_INVENTORY);
        // A bid of 256 is at least 100 + 50, so it is valid.
        bid(ben, pos, 256, PLAYER_INVENTORY);
        told(seller);
        told(ann);
        told(ben);
        // At 1000 ticks the auction is still running. After another 240, 1240 in all, it is past
        // its 1200 ticks and settled.
        TestWorld.tick(server, 1000);
        assertNotNull(AuctionFixture.auction(seller, pos));
        TestWorld.tick(server, 240);

        assertNull(AuctionFixture.auction(seller, pos));
        IItemHandler vault = ((ItemVaultBlockEntity) level.getBlockEntity(vaultPos)).getItemHandler();
        int inVault = 0;
        for (int i = 0; i < vault.getSlots(); i++) inVault += vault.getStackInSlot(i).getCount();
        // The whole price of 256 ends up in the vault, and none goes to the seller's inventory.
        assertEquals(256, inVault);
        assertEquals(0, count(seller, Items.CYAN_DYE));
        // The losing bidder's 100 is refunded, back to 320. The winner has 320 − 256 = 64.
        assertEquals(320, count(ann, Items.CYAN_DYE));
        assertEquals(64, count(ben, Items.CYAN_DYE));
        ItemStack ticket = ben.getInventory().items.stream()
                .filter(s -> s.is(ModItems.AUCTION_TICKET.get())).findFirst().orElseThrow();
        TicketData data = ticket.get(ModDataComponents.TICKET_DATA.get());
        assertEquals(256, data.finalPrice());
        assertEquals(ben.getUUID(), data.winner());
        ItemStack box = station(pos.below()).getQueue().getStackInSlot(0);
        assertEquals(ben.getUUID(), box.get(ModDataComponents.AUCTION_PACKAGE_DATA.get()).winner());
        assertTrue(PackageItem.getContents(box).getStackInSlot(0).is(Items.DIAMOND));
        assertTrue(be.getDisplayedItem().isEmpty());
        assertFalse(be.isDisplayLocked());

        String toSeller = told(seller);
        assertTrue(toSeller.contains("Your item was sold!") && toSeller.contains("Winner: Ben"), toSeller);
        assertTrue(toSeller.contains("Final price: 256 Cyan Dye"), toSeller);
        assertTrue(told(ben).contains("You won the auction!"));
        String toAnn = told(ann);
        assertTrue(toAnn.contains("Ben won with 256 Cyan Dye") && toAnn.contains("Item: " + DIAMOND), toAnn);
        assertTrue(done(seller, "sold") && done(seller, "cha_ching"));
        assertTrue(done(ben, "winner_winner"));
        // A price of 256 does not earn big_spender.
        assertFalse(done(ben, "big_spender"));
        assertFalse(done(ann, "winner_winner"));
    }

    /** Job 11: an auction that ends with no bids is cancelled; the item stays, the seller is told. */
    @Test
    void auctionWithoutBidsIsCancelled() {
        BlockPos pos = new BlockPos(120, 64, 0);
        AuctionDisplayBE be = caseWithStation(seller, pos);
        putOnDisplay(seller, pos, new ItemStack(Items.GOLD_INGOT));
        startAuction(seller, pos, dye(1), 10, 2, 1);
        told(seller);
        // 1240 ticks carry the one-minute auction past its end with no bid placed.
        TestWorld.tick(server, 1240);
        assertNull(AuctionFixture.auction(seller, pos));
        assertTrue(told(seller).contains("Auction ended without bids"));
        assertEquals(Items.GOLD_INGOT, be.getDisplayedItem().getItem());
        assertFalse(be.isDisplayLocked());
        // No sale means nothing is packed into the station.
        assertTrue(station(pos.below()).getQueue().getStackInSlot(0).isEmpty());
        assertFalse(done(seller, "sold"));
    }

    /**
     * Job 12: a station holds up to its capacity, lets packages out through its handler and arm point
     * and takes nothing in; full stations block a start; a queued package goes in once room frees.
     */
    @Test
    void packingStationCapacityExtractionAndQueue() {
        // The capacity is lowered to 1 so that one package fills the station. The finally block
        // restores it, because the server and its config are shared with other tests.
        Config.PACKING_STATION_CAPACITY.set(1);
        try {
            BlockPos stationPos = new BlockPos(130, 64, 0);
            // Three cases touch the one station: above it, at z − 1 and at x + 1.
            BlockPos first = stationPos.above();
            BlockPos second = stationPos.offset(0, 0, -1);
            BlockPos third = stationPos.offset(1, 0, 0);
            TestWorld.place(level, stationPos, ModBlocks.AUCTION_PACKING_STATION.get());
            for (BlockPos p : new BlockPos[] {first, second, third}) {
                TestWorld.place(level, p, ModBlocks.AUCTION_DISPLAY_CASE.get());
            }
            TestWorld.tick(server, 1);
            putOnDisplay(seller, first, new ItemStack(Items.DIAMOND));
            putOnDisplay(seller, second, new ItemStack(Items.GOLD_INGOT));
            putOnDisplay(seller, third, new ItemStack(Items.LEAD));
            startAuction(seller, first, dye(1), 5, 1, 1);
            startAuction(seller, second, dye(1), 5, 1, 1);
            give(ann, dye(20));
            give(ben, dye(20));
            bid(ann, first, 5, PLAYER_INVENTORY);
            bid(ben, second, 6, PLAYER_INVENTORY);

            // The first sale fills the station's single place.
            consoleAction(seller, first, AuctionActionPayload.END_EARLY);
            AuctionPackingStationBE station = station(stationPos);
            assertTrue(station.isFull());
            IItemHandler funnel = level.getCapability(Capabilities.ItemHandler.BLOCK, stationPos, null);
            ArmInteractionPoint arm = ArmInteractionPoint.create(level, stationPos, level.getBlockState(stationPos));
            assertNotNull(arm);
            ItemStack lead = new ItemStack(Items.LEAD);
            // Both the block's item handler and the arm point return the lead untouched, so the
            // station accepts no item from outside.
            assertEquals(1, funnel.insertItem(1, lead, false).getCount());
            assertEquals(1, arm.insert(lead, false).getCount());

            told(seller);
            AuctionFixture.holdLedger(seller);
            // The third case has an item, but with every touching station full the start is
            // refused.
            TestWorld.useOn(seller, third);
            assertTrue(told(seller).contains("Every attached Packing Station is full"));
            assertNull(AuctionFixture.auction(seller, third));

            // The second sale cannot be packed yet. Pressing end early again still gives the
            // winner only one ticket.
            consoleAction(seller, second, AuctionActionPayload.END_EARLY);
            // A sold record waiting for room cannot be ended a second time.
            consoleAction(seller, second, AuctionActionPayload.END_EARLY);
            assertEquals(1, count(ben, ModItems.AUCTION_TICKET.get()));
            AuctionDisplayBE secondCase = (AuctionDisplayBE) level.getBlockEntity(second);
            // The second case stays locked to its station, and its record stays until the package
            // is packed.
            assertTrue(secondCase.isStationLocked());
            assertNotNull(AuctionFixture.auction(seller, second));

            // Taking the first package out through the arm frees room in the station.
            ItemStack out = arm.extract(0, 1, false);
            assertEquals(ann.getUUID(), out.get(ModDataComponents.AUCTION_PACKAGE_DATA.get()).winner());
            assertFalse(station.isFull());
            // After 21 ticks the waiting package is packed. The check simulates the extraction, so
            // the package stays in place.
            TestWorld.tick(server, 21);
            ItemStack queued = funnel.extractItem(0, 1, true);
            assertEquals(ben.getUUID(), queued.get(ModDataComponents.AUCTION_PACKAGE_DATA.get()).winner());
            assertFalse(AuctionManager.get(server).hasPendingPackages(GlobalPos.of(level.dimension(), second)));
            assertNull(AuctionFixture.auction(seller, second));
        } finally {
            Config.PACKING_STATION_CAPACITY.set(8);
        }
    }

    /** Job 13: the package opens only for the winner, into the sold item; the ticket's tooltip. */
    @Test
    void packageOpensForWinnerAndTicketTooltip() {
        BlockPos pos = new BlockPos(140, 64, 0);
        twoBids(pos);
        consoleAction(seller, pos, AuctionActionPayload.END_EARLY);
        IItemHandler funnel = level.getCapability(Capabilities.ItemHandler.BLOCK, pos.below(), null);
        // A real extraction takes the package out of the station below the case.
        ItemStack box = funnel.extractItem(0, 1, false);
        assertTrue(box.is(ModItems.AUCTION_PACKAGE.get()));

        TestWorld.hold(ann, box);
        told(ann);
        TestWorld.useInAir(ann);
        // A player other than the winner cannot open the package and keeps it unopened.
        assertTrue(told(ann).contains("Only Ben can open this Auction Package"));
        assertTrue(ann.getMainHandItem().is(ModItems.AUCTION_PACKAGE.get()));
        assertEquals(0, count(ann, Items.DIAMOND));

        TestWorld.hold(ben, ann.getMainHandItem().copy());
        TestWorld.hold(ann, ItemStack.EMPTY);
        TestWorld.useInAir(ben);
        // The winner's use turns the package into the diamond, and no package remains.
        assertEquals(1, count(ben, Items.DIAMOND));
        assertEquals(0, count(ben, ModItems.AUCTION_PACKAGE.get()));

        ItemStack ticket = ben.getInventory().items.stream()
                .filter(s -> s.is(ModItems.AUCTION_TICKET.get())).findFirst().orElseThrow();
        // The ticket's tooltip is joined into one string so that each line can be searched.
        String tip = ticket.getTooltipLines(Item.TooltipContext.of(level), ben, TooltipFlag.NORMAL).stream()
                .map(Component::getString).collect(Collectors.joining("\n"));
        assertTrue(tip.contains("Item: " + DIAMOND), tip);
        assertTrue(tip.contains("Price: 12 Cyan Dye"), tip);
        assertTrue(tip.contains("Seller: Seller") && tip.contains("Winner: Ben"), tip);
    }

    /** Job 14: refunds, tickets and proceeds owed to offline players are delivered when they log in. */
    @Test
    void owedItemsDeliveredAtLogin() {
        BlockPos pos = new BlockPos(150, 64, 0);
        caseWithStation(seller, pos);
        putOnDisplay(seller, pos, new ItemStack(Items.DIAMOND));
        startAuction(seller, pos, dye(1), 10, 2, 1);
        give(ann, dye(20));
        give(ben, dye(20));
        bid(ann, pos, 10, PLAYER_INVENTORY);
        // Both bidders and the seller go offline before the one-minute auction ends at 1240 ticks.
        server.getPlayerList().logout(ann);
        bid(ben, pos, 12, PLAYER_INVENTORY);
        server.getPlayerList().logout(ben);
        server.getPlayerList().logout(seller);
        TestWorld.tick(server, 1240);

        // Logging in again in the same order makes the seller the local client's player once more.
        login();
        assertTrue(AuctionFixture.isLocal(seller));
        // The seller gets 12 as proceeds, since no vault was claimed. The first bidder gets its
        // refund of 10, back to 20. The winner keeps 8 and gets its ticket.
        assertEquals(12, count(seller, Items.CYAN_DYE));
        assertEquals(20, count(ann, Items.CYAN_DYE));
        assertEquals(8, count(ben, Items.CYAN_DYE));
        assertEquals(1, count(ben, ModItems.AUCTION_TICKET.get()));
        for (ServerPlayer p : new ServerPlayer[] {seller, ann, ben}) {
            assertTrue(told(p).contains("Items owed to you from auctions were delivered"));
        }
    }
}
