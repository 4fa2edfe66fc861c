/*
 * Runs integration tests for upkeep around the auction display case: a ledger losing its bound
 * case and vault, a bidder paddle released once its auction ends, breaking a case with a running
 * or sold auction, the case's text on a Create display link, and the client drawing the displayed
 * item. The three players are logged in once and shared by every test, and each test works at its
 * own x coordinate so no two cases sit side by side. The annBids helper builds the common setup of
 * a running auction with one bid from Ann, then clears chat so later checks see only new messages.
 * Upkeep results are read only after ticking the server, 41 ticks in the ledger and paddle cases.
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
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createhammerbid.TestWorld;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.item.data.LedgerData;
import com.brameren.createhammerbid.item.data.PaddleData;
import com.brameren.createhammerbid.network.AuctionActionPayload;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModItems;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 15-17 and 19 of issue 6: upkeep of ledgers and paddles, broken cases, display link, renderer. */
class AuctionUpkeepTest extends AuctionFixture {
    /**
     * Static players shared by all tests in the class; their message lists keep growing unless
     * cleared, as annBids does.
     */
    static ServerPlayer seller;
    static ServerPlayer ann;
    static ServerPlayer ben;

    @BeforeAll
    static void login() {
        seller = TestWorld.login(server, "Seller");
        ann = TestWorld.login(server, "Ann");
        ben = TestWorld.login(server, "Ben");
    }

    /** A case with a diamond, an auction at 10 (+2) for a minute and Ann's bid of 10 cyan dye. */
    static AuctionDisplayBE annBids(BlockPos pos) {
        AuctionDisplayBE be = caseWithStation(seller, pos);
        putOnDisplay(seller, pos, new ItemStack(Items.DIAMOND));
        startAuction(seller, pos, new ItemStack(Items.CYAN_DYE), 10, 2, 1);
        give(ann, new ItemStack(Items.CYAN_DYE, 20));
        bid(ann, pos, 10, PLAYER_INVENTORY);
        // Chat from setup is dropped so a test's message checks match only what happens after the
        // bid.
        for (ServerPlayer p : new ServerPlayer[] {seller, ann, ben}) p.messages.clear();
        return be;
    }

    /** Job 15: a ledger whose case or receiving vault is lost is unbound; a paddle is freed after its auction. */
    @Test
    void ledgerAndPaddleUpkeep() {
        BlockPos pos = new BlockPos(200, 64, 0);
        BlockPos vaultPos = new BlockPos(200, 64, 6);
        TestWorld.place(level, vaultPos, AllBlocks.ITEM_VAULT.get());
        caseWithStation(seller, pos);
        putOnDisplay(seller, pos, new ItemStack(Items.DIAMOND));
        // The ledger is used on the case first and the opened menu is closed, then a shift-use on
        // the vault sets its receiving vault.
        ItemStack ledger = AuctionFixture.holdLedger(seller);
        TestWorld.useOn(seller, pos);
        seller.closeContainer();
        seller.setShiftKeyDown(true);
        TestWorld.useOn(seller, vaultPos);
        LedgerData data = ledger.get(ModDataComponents.LEDGER_DATA.get());
        assertTrue(data.boundCase().isPresent() && data.receivingVault().isPresent());

        // Putting the ledger into slot 5 leaves the account card in the hand, so the next use on
        // the vault is made with the card.
        ItemStack card = TestWorld.hold(seller, new ItemStack(ModItems.VAULT_ACCOUNT_CARD.get()));
        seller.getInventory().setItem(5, ledger);
        TestWorld.useOn(seller, vaultPos);
        assertTrue(card.has(ModDataComponents.VAULT_CARD_DATA.get()));
        // With shift still held, using the card in the air removes the vault data it just got.
        TestWorld.useInAir(seller);
        assertFalse(card.has(ModDataComponents.VAULT_CARD_DATA.get()));
        seller.setShiftKeyDown(false);
        // Ben shift-uses his own ledger on the same vault, which the seller's later chat reports
        // as the vault now being held by Ben.
        TestWorld.hold(ben, new ItemStack(ModItems.AUCTIONEER_LEDGER.get()));
        ben.setShiftKeyDown(true);
        TestWorld.useOn(ben, vaultPos);
        assertTrue(seller.gameMode.destroyBlock(pos));
        // The seller's messages so far are read and ignored before the ticks, so the check below
        // looks at text that arrives after the case is broken.
        told(seller);
        // Ticking lets the upkeep clear both bindings of the seller's ledger, because its case is
        // gone and its vault is now held by Ben.
        TestWorld.tick(server, 41);
        data = ledger.get(ModDataComponents.LEDGER_DATA.get());
        assertTrue(data.boundCase().isEmpty());
        assertTrue(data.receivingVault().isEmpty());
        String toSeller = told(seller);
        assertTrue(toSeller.contains("Your vault is now held by Ben"), toSeller);
        assertTrue(toSeller.contains("no longer yours"), toSeller);

        BlockPos other = new BlockPos(200, 64, 12);
        caseWithStation(seller, other);
        putOnDisplay(seller, other, new ItemStack(Items.GOLD_INGOT));
        startAuction(seller, other, new ItemStack(Items.CYAN_DYE), 3, 1, 1);
        give(ann, new ItemStack(Items.CYAN_DYE, 5));
        // Ann shift-uses a fresh paddle on the case to join the auction; as the first to join she
        // gets number 1, shown as "001".
        ItemStack paddle = AuctionFixture.holdPaddle(ann);
        ann.setShiftKeyDown(true);
        TestWorld.useOn(ann, other);
        PaddleData joined = paddle.get(ModDataComponents.PADDLE_DATA.get());
        assertTrue(joined.activeAuction().isPresent());
        assertEquals(1, joined.paddleNumber());
        assertTrue(told(ann).contains("paddle No. 001"));
        // Ending early and ticking releases the paddle, clearing its active auction.
        consoleAction(seller, other, AuctionActionPayload.END_EARLY);
        TestWorld.tick(server, 41);
        assertTrue(paddle.get(ModDataComponents.PADDLE_DATA.get()).activeAuction().isEmpty());
        assertTrue(told(ann).contains("the paddle is free again"));
    }

    /** Job 16: breaking a case cancels its running auction and refunds; a sold one reroutes its parked package. */
    @Test
    void breakingCaseCancelsOrReroutes() {
        BlockPos pos = new BlockPos(210, 64, 0);
        annBids(pos);
        // Ann had 20 dye and bid 10, so 10 are left while the bid stands; the refund on breaking
        // brings her back to 20.
        assertEquals(10, count(ann, Items.CYAN_DYE));
        assertTrue(seller.gameMode.destroyBlock(pos));
        assertEquals(20, count(ann, Items.CYAN_DYE));
        assertTrue(told(ann).contains("Every bid was refunded"));
        assertTrue(told(seller).contains("Your Display Case was destroyed"));
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1));
        assertTrue(drops.stream().anyMatch(e -> e.getItem().is(Items.DIAMOND)));

        BlockPos sold = new BlockPos(220, 64, 0);
        annBids(sold);
        // The block under the case is broken before the sale, so ending early sells to Ann but
        // gives her only a ticket, and the sold auction stays parked with no package.
        assertTrue(seller.gameMode.destroyBlock(sold.below()));
        consoleAction(seller, sold, AuctionActionPayload.END_EARLY);
        assertEquals(1, count(ann, ModItems.AUCTION_TICKET.get()));
        assertEquals(0, count(ann, ModItems.AUCTION_PACKAGE.get()));
        Auction parked = AuctionFixture.auction(seller, sold);
        assertEquals(AuctionState.SOLD, parked.state);
        assertTrue(seller.gameMode.destroyBlock(sold));
        assertEquals(1, count(ann, ModItems.AUCTION_PACKAGE.get()));
        // Breaking the parked case delivers the package to Ann, removes the auction from the
        // manager and pays the seller Ann's 10 dye.
        assertNull(AuctionManager.get(server).getAuction(parked.auctionId));
        assertEquals(10, count(seller, Items.CYAN_DYE));
    }

    /** Job 17: a display link on the case shows the status lines. */
    @Test
    void displayLinkShowsStatus() {
        BlockPos pos = new BlockPos(230, 64, 0);
        caseWithStation(seller, pos);
        // The link reads from the case and targets a spot three blocks up; the stats give the
        // board 4 lines of width 32.
        DisplayLinkContext link = new DisplayLinkContext(level, pos, pos.above(3));
        DisplayTargetStats board = new DisplayTargetStats(4, 32);
        assertEquals(List.of("No auction"), lines(link, board));
        putOnDisplay(seller, pos, new ItemStack(Items.LIME_DYE));
        assertEquals(List.of("Lime Dye", "Not started"), lines(link, board));
        startAuction(seller, pos, new ItemStack(Items.CYAN_DYE), 10, 2, 1);
        assertEquals(List.of("Lime Dye", "Starts at 10 Cyan Dye", "No bids yet", "Time left: 1:00"), lines(link, board));
        give(ann, new ItemStack(Items.CYAN_DYE, 20));
        bid(ann, pos, 14, PLAYER_INVENTORY);
        // 200 ticks are 10 seconds at 20 ticks a second, so the one-minute timer shows 1:00 minus
        // 0:10, which is 0:50.
        TestWorld.tick(server, 200);
        assertEquals(List.of("Lime Dye", "Bid: 14 Cyan Dye", "By Ann", "Time left: 0:50"), lines(link, board));
        // A board of two lines gets only the first two status lines.
        assertEquals(List.of("Lime Dye", "Bid: 14 Cyan Dye"), lines(link, new DisplayTargetStats(2, 32)));
    }

    /**
     * Turns each component the link provides into its plain string.
     */
    static List<String> lines(DisplayLinkContext link, DisplayTargetStats stats) {
        return link.provideAll(stats).stream().map(Component::getString).toList();
    }

    /** Job 19: one client frame draws the displayed item once, at the centre of a 2x2x2 case. */
    @Test
    void rendererDrawsDisplayedItem() {
        BlockPos base = new BlockPos(240, 64, 0);
        TestWorld.place(level, base.below(), ModBlocks.AUCTION_PACKING_STATION.get());
        // betweenClosed hands out one reused mutable position, so each one is made immutable
        // before it is placed.
        for (BlockPos p : BlockPos.betweenClosed(base, base.offset(1, 1, 1))) {
            TestWorld.place(level, p.immutable(), ModBlocks.AUCTION_DISPLAY_CASE.get());
        }
        TestWorld.tick(server, 2);
        // The item goes in through the far top corner of the 2x2x2 case, yet it must still be
        // drawn only once, at the centre.
        putOnDisplay(seller, base.offset(1, 1, 1), new ItemStack(Items.LEAD));
        MultiBufferSource.BufferSource frame = Minecraft.getInstance().renderBlockEntities(0f);
        List<Vector3f> drawn = frame.items.stream().filter(d -> d.stack().is(Items.LEAD))
                .map(d -> d.pose().getTranslation(new Vector3f())).toList();
        // The centre of a 2x2 footprint lies one block in from the base on x and on z, so x is
        // base + 1 and z is base + 1; the height only has to fall inside the two-block-tall case.
        assertEquals(1, drawn.size());
        assertEquals(base.getX() + 1, drawn.get(0).x, 1e-4);
        assertEquals(base.getZ() + 1, drawn.get(0).z, 1e-4);
        assertTrue(drawn.get(0).y > base.getY() && drawn.get(0).y < base.getY() + 2);
    }
}
