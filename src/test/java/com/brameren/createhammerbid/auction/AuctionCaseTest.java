/*
 * Drives the display case, its menu, the ledger and the auctioneer console through the same steps
 * a player takes, on the shared server that AuctionFixture starts. The seller logs in first, so it
 * is the client's own player and acts through the open screen. The rival acts through its server
 * menu and the payloads its screen would send. Each test builds its cases at its own coordinates
 * in the shared level. Results are read back from block states, block entity fields, the auction
 * record, chat text gathered by told and the strings drawn by the client screen.
 */
package com.brameren.createhammerbid.auction;

import static com.brameren.createhammerbid.TestWorld.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createhammerbid.TestWorld;
import com.brameren.createhammerbid.auction.payment.PaymentSourceType;
import com.brameren.createhammerbid.block.AuctionDisplayBlock;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.item.data.LedgerData;
import com.brameren.createhammerbid.menu.AuctioneerControlMenu;
import com.brameren.createhammerbid.registry.ModBlocks;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Auction jobs 1-4 and the console half of 9; the seller is the local client. */
class AuctionCaseTest extends AuctionFixture {
    /**
     * Logged in first, so AuctionFixture.isLocal is true for this player and screenText shows what
     * this player sees.
     */
    static ServerPlayer seller;
    static ServerPlayer rival;

    @BeforeAll
    static void login() {
        // The seller must log in before the rival, because the fixture treats the first login as
        // the local client.
        seller = TestWorld.login(server, "Seller");
        rival = TestWorld.login(server, "Rival");
    }

    /**
     * The cast fails if the block entity at that position is of another type. A position with no
     * block entity gives null here, and the next call on it then throws.
     */
    private static AuctionDisplayBE display(BlockPos pos) {
        return (AuctionDisplayBE) level.getBlockEntity(pos);
    }

    /**
     * Renders the client's current screen and collects the text it drew. Tests compare these
     * strings exactly, so a wording change in the screen breaks them.
     */
    private static List<String> screenText() {
        return Minecraft.getInstance().renderScreen(0, 0, 0).strings();
    }

    /** Seven cases of a 2x2x2 cube at {@code base}, missing (1, 1, 1), with stations under the first two. */
    private static void sevenOfACube(BlockPos base) {
        // The two stations sit under the corners with i = 0 and i = 1, offsets (0,0,0) and
        // (1,0,0). Both players can therefore fill a case before the cube is merged.
        TestWorld.place(level, base.below(), ModBlocks.AUCTION_PACKING_STATION.get());
        TestWorld.place(level, base.offset(1, -1, 0), ModBlocks.AUCTION_PACKING_STATION.get());
        for (int i = 0; i < 7; i++) {
            // Bit 0 of i gives x, bit 1 gives y and bit 2 gives z. For example, i = 5 (binary 101)
            // places (1,0,1). The loop stops before i = 7, the (1,1,1) corner, so the cube stays
            // incomplete until a test places it.
            TestWorld.place(level, base.offset(i & 1, i >> 1 & 1, i >> 2), ModBlocks.AUCTION_DISPLAY_CASE.get());
        }
        // One server tick after all placements, before any player uses a case.
        TestWorld.tick(server, 1);
    }

    /** Job 1: eight cases in a 2x2x2 cube become one case led by the lowest corner; breaking one splits them. */
    @Test
    void casesMergeAndSplit() {
        BlockPos base = new BlockPos(0, 64, -40);
        sevenOfACube(base);
        // Each corner is still a separate one-block case, so each player can fill and own its own
        // case.
        AuctionFixture.putOnDisplay(seller, base, new ItemStack(Items.DIAMOND));
        AuctionFixture.putOnDisplay(rival, base.offset(1, 0, 0), new ItemStack(Items.GOLD_INGOT));
        assertEquals(1, display(base).getWidth());

        // The eighth corner completes the cube, and the next tick merges the eight cases.
        TestWorld.place(level, base.offset(1, 1, 1), ModBlocks.AUCTION_DISPLAY_CASE.get());
        TestWorld.tick(server, 1);
        for (int i = 0; i < 8; i++) {
            BlockPos p = base.offset(i & 1, i >> 1 & 1, i >> 2);
            BlockState state = level.getBlockState(p);
            // Every corner reports a size of 2. Its PART_X, PART_Y and PART_Z equal its offset
            // from base, and its controller is base, the lowest corner.
            assertEquals(2, state.getValue(AuctionDisplayBlock.SIZE));
            assertEquals(List.of(i & 1, i >> 1 & 1, i >> 2), List.of(state.getValue(AuctionDisplayBlock.PART_X),
                    state.getValue(AuctionDisplayBlock.PART_Y), state.getValue(AuctionDisplayBlock.PART_Z)));
            assertEquals(base, display(p).getController());
        }
        // One shared slot: the controller keeps its item and owner, the member's item is dropped, not lost.
        assertEquals(Items.DIAMOND, display(base.offset(1, 1, 1)).getDisplayedItem().getItem());
        // Reading the owner through the rival's former case shows the merged case's owner, the
        // seller, who filled the controller corner.
        assertEquals(seller.getUUID(), display(base.offset(1, 0, 0)).getOwnerUuid());
        // The box is base's block inflated by 2 on every side, which covers the whole cube.
        // Exactly one dropped gold ingot must lie in it: the rival's item, pushed out of its slot.
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(base).inflate(2)).stream()
                .filter(e -> e.getItem().is(Items.GOLD_INGOT)).count());

        // Breaking the top corner must split the remaining seven cases back into single cases.
        seller.gameMode.destroyBlock(base.offset(1, 1, 1));
        TestWorld.tick(server, 1);
        for (int i = 0; i < 7; i++) {
            BlockPos p = base.offset(i & 1, i >> 1 & 1, i >> 2);
            assertEquals(1, level.getBlockState(p).getValue(AuctionDisplayBlock.SIZE));
            // Each remaining case leads itself again.
            assertEquals(p, display(p).getController());
        }
        // The diamond stays with the former controller at base.
        assertEquals(Items.DIAMOND, display(base).getDisplayedItem().getItem());
    }

    /** Job 1: a case with a running auction merged under a controller showing another item keeps the auctioned item on sale. */
    @Test
    void mergeKeepsTheAuctionedItem() {
        BlockPos base = new BlockPos(0, 64, -60);
        sevenOfACube(base);
        AuctionFixture.putOnDisplay(seller, base, new ItemStack(Items.DIAMOND));
        AuctionFixture.putOnDisplay(rival, base.offset(1, 0, 0), new ItemStack(Items.GOLD_INGOT));
        // The rival's own case starts an auction before the merge: paid in cyan dye, starting at
        // 10, raised by at least 2, lasting 3 minutes.
        AuctionFixture.startAuction(rival, base.offset(1, 0, 0), new ItemStack(Items.CYAN_DYE), 10, 2, 3);
        // startAuction leaves the console open, so it is closed before the block change.
        rival.closeContainer();

        TestWorld.place(level, base.offset(1, 1, 1), ModBlocks.AUCTION_DISPLAY_CASE.get());
        TestWorld.tick(server, 1);
        // The fixture finds the auction through the controller's auction id. It is found via base,
        // and the asserts below show the record's case position moved to base.
        Auction a = AuctionFixture.auction(rival, base);
        assertEquals(GlobalPos.of(level.dimension(), base), a.displayCasePos);
        // Unlike casesMergeAndSplit, the item under auction and its owner win the shared slot
        // here. The seller's diamond is the one dropped.
        assertEquals(Items.GOLD_INGOT, display(base).getDisplayedItem().getItem());
        assertEquals(rival.getUUID(), display(base).getOwnerUuid());
        assertEquals(1, level.getEntitiesOfClass(ItemEntity.class, new AABB(base).inflate(2)).stream()
                .filter(e -> e.getItem().is(Items.DIAMOND)).count());
    }

    /** Job 2: the case menu refuses items without a station or from a non-owner, makes the putter owner, locks during an auction. */
    @Test
    void caseMenuPutsItemOnDisplay() {
        BlockPos pos = new BlockPos(20, 64, -40);
        TestWorld.place(level, pos, ModBlocks.AUCTION_DISPLAY_CASE.get());
        TestWorld.tick(server, 1);
        TestWorld.useOn(seller, pos);
        // With no packing station touching the case, the menu shows this text instead of accepting
        // an item.
        assertTrue(screenText().contains("The Display Case needs an Auction Packing Station touching it"));
        seller.closeContainer();
        AuctionFixture.putOnDisplay(seller, pos, new ItemStack(Items.DIAMOND));
        // The refused diamond goes back into the seller's inventory. putOnDisplay clicks it back
        // when the cursor still carries it.
        assertTrue(display(pos).getDisplayedItem().isEmpty());
        assertEquals(1, seller.getInventory().countItem(Items.DIAMOND));
        // Emptied so that the later item counts for the seller start from zero.
        seller.getInventory().clearContent();

        TestWorld.place(level, pos.below(), ModBlocks.AUCTION_PACKING_STATION.get());
        AuctionFixture.putOnDisplay(rival, pos, new ItemStack(Items.GOLD_INGOT));
        assertEquals(Items.GOLD_INGOT, display(pos).getDisplayedItem().getItem());
        assertEquals(rival.getUUID(), display(pos).getOwnerUuid());
        // The gold ingot left the rival's inventory completely, so the slot took the whole stack
        // of one.
        assertEquals(0, rival.getInventory().countItem(Items.GOLD_INGOT));

        // Not the owner: the seller can neither take the item out nor swap another in.
        TestWorld.useOn(seller, pos);
        assertTrue(screenText().contains("Owner: Rival"));
        // A non-owner tries a shift-click out of the case slot, then tries putting its own diamond
        // in. Neither changes the case.
        AuctionFixture.click(seller, AuctionFixture.CASE_SLOT, 0, ClickType.QUICK_MOVE);
        seller.closeContainer();
        AuctionFixture.putOnDisplay(seller, pos, new ItemStack(Items.DIAMOND));
        assertEquals(Items.GOLD_INGOT, display(pos).getDisplayedItem().getItem());
        // The seller gained no gold and kept its diamond, so the refused swap returned the
        // diamond.
        assertEquals(List.of(0, 1), List.of(seller.getInventory().countItem(Items.GOLD_INGOT),
                seller.getInventory().countItem(Items.DIAMOND)));
        seller.getInventory().clearContent();

        // The owner takes it back; the emptied case has no owner and the seller may fill it.
        TestWorld.useOn(rival, pos);
        // The owner's shift-click moves the item back into the owner's inventory.
        AuctionFixture.click(rival, AuctionFixture.CASE_SLOT, 0, ClickType.QUICK_MOVE);
        rival.closeContainer();
        assertEquals(1, rival.getInventory().countItem(Items.GOLD_INGOT));
        // An emptied case has no owner, so the next player to fill it becomes the owner.
        assertNull(display(pos).getOwnerUuid());
        AuctionFixture.putOnDisplay(seller, pos, new ItemStack(Items.DIAMOND));
        assertEquals(seller.getUUID(), display(pos).getOwnerUuid());

        // Once an auction runs, the case is locked even for its owner.
        AuctionFixture.startAuction(seller, pos, new ItemStack(Items.CYAN_DYE), 10, 2, 3);
        // startAuction left the ledger in the seller's hand. An empty hand makes the use open the
        // case menu instead of the console.
        TestWorld.hold(seller, ItemStack.EMPTY);
        TestWorld.useOn(seller, pos);
        AuctionFixture.click(seller, AuctionFixture.CASE_SLOT, 0, ClickType.QUICK_MOVE);
        // Both a shift-click and a plain pickup on the locked slot are tried, and the diamond
        // stays put.
        AuctionFixture.click(seller, AuctionFixture.CASE_SLOT, 0, ClickType.PICKUP);
        seller.closeContainer();
        assertEquals(Items.DIAMOND, display(pos).getDisplayedItem().getItem());
        assertEquals(0, seller.getInventory().countItem(Items.DIAMOND));
    }

    /** Job 3: the ledger binds to its first user, sneak-use on a vault sets the receiving vault, a claimed vault is refused. */
    @Test
    void ledgerBindsAndClaimsVault() {
        BlockPos vault = new BlockPos(40, 64, -40);
        BlockPos vault2 = new BlockPos(44, 64, -40);
        TestWorld.place(level, vault, AllBlocks.ITEM_VAULT.get());
        // Two vault blocks are stacked. Sneak-using the upper one below records the lower block's
        // position, 40, 64, -40, as the receiving vault.
        TestWorld.place(level, vault.above(), AllBlocks.ITEM_VAULT.get());
        TestWorld.place(level, vault2, AllBlocks.ITEM_VAULT.get());
        ItemStack ledger = AuctionFixture.holdLedger(seller);
        // Using the ledger in the air binds it to its first user.
        TestWorld.useInAir(seller);
        assertEquals("Auctioneer Ledger registered to you", told(seller));
        assertEquals(seller.getUUID(), ledger.get(ModDataComponents.LEDGER_DATA.get()).owner());

        // Shift is never reset within this test, so the seller keeps sneaking for the later vault
        // change as well.
        seller.setShiftKeyDown(true);
        TestWorld.useOn(seller, vault.above());
        assertEquals("Auction proceeds will go to the vault at 40, 64, -40", told(seller));
        assertEquals(Optional.of(GlobalPos.of(level.dimension(), vault)),
                ledger.get(ModDataComponents.LEDGER_DATA.get()).receivingVault());

        rival.setShiftKeyDown(true);
        ItemStack rivalLedger = AuctionFixture.holdLedger(rival);
        // The rival sneak-uses the lower block of the vault the seller already claimed. The claim
        // is refused, and the rival's ledger keeps no vault.
        TestWorld.useOn(rival, vault);
        assertTrue(told(rival).endsWith("This vault is already claimed by Seller"));
        assertTrue(rivalLedger.get(ModDataComponents.LEDGER_DATA.get()).receivingVault().isEmpty());

        // Someone else's ledger does nothing for the rival.
        TestWorld.hold(rival, ledger.copy());
        TestWorld.useOn(rival, vault2);
        assertEquals("This belongs to another player", told(rival));

        // Moving the seller's ledger to another vault frees the first one.
        TestWorld.useOn(seller, vault2);
        assertEquals(Optional.of(GlobalPos.of(level.dimension(), vault2)),
                ledger.get(ModDataComponents.LEDGER_DATA.get()).receivingVault());
        // The rival holds its original unclaimed ledger stack again and can now claim the first
        // vault.
        TestWorld.hold(rival, rivalLedger);
        TestWorld.useOn(rival, vault);
        LedgerData rivalData = rivalLedger.get(ModDataComponents.LEDGER_DATA.get());
        assertEquals(Optional.of(GlobalPos.of(level.dimension(), vault)), rivalData.receivingVault());
    }

    /** Job 4: ledger on the case, console inputs, payment ghost slot and Start: the auction runs. */
    @Test
    void startAuctionFromConsole() {
        BlockPos pos = new BlockPos(60, 64, -40);
        AuctionDisplayBE be = AuctionFixture.caseWithStation(seller, pos);
        AuctionFixture.putOnDisplay(seller, pos, new ItemStack(Items.DIAMOND));
        // Five dyes are offered, but the recorded payment item has a count of 1. Only the item is
        // taken, not the amount.
        AuctionFixture.startAuction(seller, pos, new ItemStack(Items.CYAN_DYE, 5), 10, 2, 3);

        Auction a = AuctionFixture.auction(seller, pos);
        assertEquals(AuctionState.ACTIVE, a.state);
        assertTrue(a.paymentItem.is(Items.CYAN_DYE));
        // A duration of 3 minutes is stored as ticks: 3 × 1200 = 3600, which is 20 ticks per
        // second times 180 seconds. The non-local path of the fixture sends the same minutes ×
        // 1200 value.
        assertEquals(List.of(10L, 2L, 3600L, 1), List.of(a.startPrice, a.minIncrement,
                a.endGameTime - a.startGameTime, a.paymentItem.getCount()));
        assertEquals(seller.getUUID(), a.sellerUuid);
        assertTrue(be.isDisplayLocked());
        assertTrue(told(seller).endsWith("Auction started at 10 Cyan Dye"));
        // The rival is not part of this auction and is still sent the start announcement.
        assertTrue(told(rival).contains("Auction Started!"));
        assertTrue(seller.getAdvancements().isDone(ResourceLocation.fromNamespaceAndPath("create_hammer_bid", "auctioneer_debut")));
        // Starting binds the ledger in the seller's hand to this case.
        assertEquals(Optional.of(GlobalPos.of(level.dimension(), pos)),
                seller.getMainHandItem().get(ModDataComponents.LEDGER_DATA.get()).boundCase());
    }

    /** Job 4: each refusal of the start gives its message and starts nothing. */
    @Test
    void startRefusals() {
        BlockPos owned = new BlockPos(80, 64, -40);
        BlockPos pos = new BlockPos(84, 64, -40);
        AuctionFixture.caseWithStation(seller, owned);
        AuctionFixture.caseWithStation(seller, pos);
        AuctionFixture.holdLedger(seller);
        // A ledger on an empty case is refused, and no console opens.
        TestWorld.useOn(seller, owned);
        assertTrue(told(seller).endsWith("Put an item in the Display Case first"));
        assertFalse(seller.containerMenu instanceof AuctioneerControlMenu);

        // The rival fills and owns this case, so the seller's ledger is refused here.
        AuctionFixture.putOnDisplay(rival, owned, new ItemStack(Items.GOLD_INGOT));
        TestWorld.useOn(seller, owned);
        assertEquals("This Display Case belongs to Rival", told(seller));

        AuctionFixture.putOnDisplay(seller, pos, new ItemStack(Items.DIAMOND));
        // The station is removed after the item was placed. The start is then refused, even though
        // the case was accepted when it was filled.
        level.removeBlock(pos.below(), false);
        // putOnDisplay left the seller's hand empty, so the ledger is held again.
        AuctionFixture.holdLedger(seller);
        TestWorld.useOn(seller, pos);
        assertTrue(told(seller).endsWith("The Display Case needs an Auction Packing Station touching it"));

        TestWorld.place(level, pos.below(), ModBlocks.AUCTION_PACKING_STATION.get());
        // An empty payment leaves the ghost slot empty. Pressing Start is refused, and no auction
        // is recorded.
        AuctionFixture.startAuction(seller, pos, ItemStack.EMPTY, 10, 2, 3);
        assertTrue(told(seller).endsWith("Choose a payment item first"));
        assertNull(AuctionFixture.auction(seller, pos));

        // The console from the refused attempt is still open, so it is closed before the real
        // start.
        seller.closeContainer();
        AuctionFixture.startAuction(seller, pos, new ItemStack(Items.CYAN_DYE), 10, 2, 3);
        Auction first = AuctionFixture.auction(seller, pos);
        // Drains the start message so that the next told holds only the refusal.
        told(seller);
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Minecraft.getInstance().screen;
        // Start is pressed a second time on the console that stays open. The auction already
        // recorded is kept and no second one is made.
        screen.click(screen.widgets(IconButton.class).get(0));
        assertEquals("This case already has an auction", told(seller));
        assertEquals(first, AuctionFixture.auction(seller, pos));

        AuctionFixture.holdLedger(rival);
        // A ledger other than the seller's cannot open the console on a running auction.
        TestWorld.useOn(rival, pos);
        assertTrue(told(rival).endsWith("Only the seller can control this auction"));
        assertFalse(rival.containerMenu instanceof AuctioneerControlMenu);
    }

    /** Job 9: the open console turns to monitor mode and shows the live price, leader and time left. */
    @Test
    void consoleShowsLiveInfo() {
        BlockPos pos = new BlockPos(100, 64, -40);
        AuctionFixture.caseWithStation(seller, pos);
        AuctionFixture.putOnDisplay(seller, pos, new ItemStack(Items.DIAMOND));
        AuctionFixture.startAuction(seller, pos, new ItemStack(Items.CYAN_DYE), 10, 2, 3);
        // One client tick lets the open console show the running auction, which switches it to
        // monitor mode. Monitor mode has two buttons: end early and cancel.
        Minecraft.getInstance().tick();
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Minecraft.getInstance().screen;
        assertEquals(2, screen.widgets(IconButton.class).size());
        assertTrue(screenText().containsAll(List.of("Paid in: Cyan Dye", "No bids yet, starts at 10", "Time left: 3:00")));

        // The rival has 20 dyes for a bid of 12, paid from its inventory.
        AuctionFixture.give(rival, new ItemStack(Items.CYAN_DYE, 20));
        AuctionFixture.bid(rival, pos, 12, PaymentSourceType.PLAYER_INVENTORY);
        // 400 ticks are 20 seconds, so the remaining time falls from 3:00 to 2:40.
        TestWorld.tick(server, 400);
        assertTrue(screenText().containsAll(List.of("Current bid: 12 by Rival", "Time left: 2:40")));
    }
}
