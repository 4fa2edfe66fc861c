/*
 * Drives bidding on a running display-case auction end to end through the server and client: bids
 * from the bid screen and from a sneak-used paddle, escrow of the payment item, refusals, outbid
 * refunds and vault card binding. The three players log in once for the whole class and share the
 * fixture's server and level, so each test works at its own x position along z = -60 to keep its
 * cases and vaults apart. Every test builds the same auction through running(), which also empties
 * all three players' messages, so each told() check sees only what the test itself caused. Dye is
 * counted in a player's inventory or by summing a vault's slots.
 */
package com.brameren.createhammerbid.auction;

import static com.brameren.createhammerbid.TestWorld.told;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createhammerbid.TestWorld;
import com.brameren.createhammerbid.auction.payment.PaymentSourceType;
import com.brameren.createhammerbid.item.data.PaddleData;
import com.brameren.createhammerbid.item.data.VaultCardData;
import com.brameren.createhammerbid.network.PlaceBidPayload;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModItems;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;
import com.simibubi.create.foundation.gui.widget.IconButton;
import com.simibubi.create.foundation.gui.widget.ScrollInput;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Auction jobs 5-8 and the bid-screen half of 9; bidder Alice is the local client, Seller and Bob are not. */
class AuctionBiddingTest extends AuctionFixture {
    static ServerPlayer alice;
    static ServerPlayer seller;
    static ServerPlayer bob;

    @BeforeAll
    static void login() {
        alice = TestWorld.login(server, "Alice");
        seller = TestWorld.login(server, "Seller");
        bob = TestWorld.login(server, "Bob");
    }

    /** A case at pos running the seller's auction of a diamond: 10 cyan dye, raised by 2, for 3 minutes. */
    private static Auction running(BlockPos pos) {
        AuctionFixture.caseWithStation(seller, pos);
        AuctionFixture.putOnDisplay(seller, pos, new ItemStack(Items.DIAMOND));
        AuctionFixture.startAuction(seller, pos, new ItemStack(Items.CYAN_DYE), 10, 2, 3);
        seller.closeContainer();
        // Setup messages are discarded for all three players, so the first told() in a test starts
        // empty.
        for (ServerPlayer p : List.of(alice, seller, bob)) told(p);
        // The tests keep reading this object after later bids, so they rely on it being the case's
        // live auction.
        return AuctionFixture.auction(seller, pos);
    }

    /** A one-block vault at pos holding {@code dye} cyan dye. */
    private static IItemHandler vault(BlockPos pos, int dye) {
        TestWorld.place(level, pos, AllBlocks.ITEM_VAULT.get());
        IItemHandler handler = ((ItemVaultBlockEntity) level.getBlockEntity(pos)).getItemHandler();
        // With simulate false the dye is really inserted; it may spread over several slots, which
        // is why dye(IItemHandler) sums them all.
        ItemHandlerHelper.insertItemStacked(handler, new ItemStack(Items.CYAN_DYE, dye), false);
        return handler;
    }

    /** Sneak-use of a new card on the vault, then the card goes into the inventory. */
    private static ItemStack bindCard(ServerPlayer player, BlockPos vault) {
        ItemStack card = TestWorld.hold(player, new ItemStack(ModItems.VAULT_ACCOUNT_CARD.get()));
        // Sneaking makes the use a bind; the key is released again so later uses by this player
        // are plain ones.
        player.setShiftKeyDown(true);
        TestWorld.useOn(player, vault);
        player.setShiftKeyDown(false);
        TestWorld.hold(player, ItemStack.EMPTY);
        // The same stack object goes into the inventory, so the binding written into it during the
        // use travels with it.
        AuctionFixture.give(player, card);
        return card;
    }

    private static int dye(ServerPlayer player) {
        return player.getInventory().countItem(Items.CYAN_DYE);
    }

    private static int dye(IItemHandler handler) {
        int n = 0;
        // Slots holding anything else add 0; a vault filled with 30 dye gives 30.
        for (int i = 0; i < handler.getSlots(); i++) n += handler.getStackInSlot(i).is(Items.CYAN_DYE) ? handler.getStackInSlot(i).getCount() : 0;
        return n;
    }

    private static AbstractContainerScreen<?> screen() {
        // Null when no screen is open, so callers open the bid screen first.
        return (AbstractContainerScreen<?>) Minecraft.getInstance().screen;
    }

    private static List<String> screenText() {
        return Minecraft.getInstance().renderScreen(0, 0, 0).strings();
    }

    /** Job 5: bids from the bid screen, paid from the inventory and from the card's vault, are held in escrow. */
    @Test
    void bidFromScreenIntoEscrow() {
        BlockPos pos = new BlockPos(0, 64, -60);
        Auction a = running(pos);
        IItemHandler vault = vault(new BlockPos(4, 64, -60), 30);
        bindCard(alice, new BlockPos(4, 64, -60));
        AuctionFixture.give(alice, new ItemStack(Items.CYAN_DYE, 20));
        AuctionFixture.bid(alice, pos, 12, PaymentSourceType.PLAYER_INVENTORY);
        assertTrue(told(alice).endsWith("Bid placed: 12 Cyan Dye"));
        assertEquals(8, dye(alice));
        // 12L rather than 12, because a boxed Integer never equals the Long bid inside
        // List.equals.
        assertEquals(List.of(12L, alice.getUUID()), List.of(a.getCurrentBid(), a.getHighestBidder()));
        assertTrue(alice.getAdvancements().isDone(ResourceLocation.fromNamespaceAndPath("create_hammer_bid", "going_once")));

        // Raising her own bid from the vault: the vault pays, the earlier escrow comes back, no outbid notice.
        AuctionFixture.bid(alice, pos, 14, PaymentSourceType.VAULT_CARD);
        assertTrue(told(alice).endsWith("Bid placed: 14 Cyan Dye"));
        // Worked: the vault pays 30 - 14 = 16, and the 12 escrowed from her first bid come back, 8
        // + 12 = 20 in her inventory.
        assertEquals(List.of(20, 16), List.of(dye(alice), dye(vault)));
        assertEquals(14L, a.getCurrentBid());
    }

    /** Job 5: too low, insufficient funds, the seller, no card, a broken vault and no paddle are refused. */
    @Test
    void bidRefusals() {
        BlockPos pos = new BlockPos(20, 64, -60);
        Auction a = running(pos);
        AuctionFixture.give(bob, new ItemStack(Items.CYAN_DYE, 5));
        AuctionFixture.bid(bob, pos, 10, PaymentSourceType.PLAYER_INVENTORY);
        // Bob holds 5 but bids 10, so the bid is refused and his 5 stay untouched.
        assertTrue(told(bob).endsWith("Insufficient funds for this bid"));
        assertEquals(5, dye(bob));
        assertEquals(0L, a.getCurrentBid());

        AuctionFixture.give(alice, new ItemStack(Items.CYAN_DYE, 20));
        AuctionFixture.bid(alice, pos, 12, PaymentSourceType.PLAYER_INVENTORY);
        AuctionFixture.give(bob, new ItemStack(Items.CYAN_DYE, 20));
        AuctionFixture.bid(bob, pos, 13, PaymentSourceType.PLAYER_INVENTORY);
        // After Alice's 12 the minimum is 12 + the raise of 2 = 14, so 13 fails; the exact match
        // shows this refusal is Bob's only message.
        assertEquals("Bid too low: the minimum is 14", told(bob));
        AuctionFixture.give(seller, new ItemStack(Items.CYAN_DYE, 20));
        AuctionFixture.bid(seller, pos, 20, PaymentSourceType.PLAYER_INVENTORY);
        assertTrue(told(seller).endsWith("You cannot bid on your own auction"));

        // The screen warns that Alice has no card, and the server refuses the card source.
        told(alice);
        AuctionFixture.openBidScreen(alice, pos);
        // Buttons are picked by position in the screen's IconButton list; the messages that follow
        // show 3 switches to the card source and 4 confirms the bid.
        screen().click(screen().widgets(IconButton.class).get(3));
        assertTrue(screenText().contains("No bound card!"));
        screen().click(screen().widgets(IconButton.class).get(4));
        assertEquals("You have no bound Vault Account Card", told(alice));

        BlockPos gone = new BlockPos(24, 64, -60);
        vault(gone, 30);
        bindCard(bob, gone);
        // The vault is removed after binding, so Bob's card points at an empty position.
        level.removeBlock(gone, false);
        AuctionFixture.bid(bob, pos, 14, PaymentSourceType.VAULT_CARD);
        assertTrue(told(bob).endsWith("Your vault is missing or cannot be used"));

        TestWorld.hold(bob, ItemStack.EMPTY);
        // The payload goes straight to the server with an empty hand, so the refusal comes from
        // the server's own paddle check, not from the screen.
        PacketDistributor.sendToServerFrom(bob, new PlaceBidPayload(pos, 14, PaymentSourceType.PLAYER_INVENTORY));
        assertEquals("Hold your Bidder Paddle to bid", told(bob));
        // Only Alice's 12 stands: every attempt of Bob's failed, so he keeps 5 + 20 = 25, and
        // Alice has 20 - 12 = 8.
        assertEquals(List.of(12L, 25, 8), List.of(a.getCurrentBid(), dye(bob), dye(alice)));
    }

    /** Job 6: sneak-using the paddle on the case bids the minimum and gives the paddle its number. */
    @Test
    void quickBidWithPaddle() {
        BlockPos pos = new BlockPos(40, 64, -60);
        Auction a = running(pos);
        AuctionFixture.give(bob, new ItemStack(Items.CYAN_DYE, 30));
        AuctionFixture.give(alice, new ItemStack(Items.CYAN_DYE, 30));
        ItemStack paddle = AuctionFixture.holdPaddle(bob);
        bob.setShiftKeyDown(true);
        // One sneak-use registers the paddle to Bob and bids the 10 starting price.
        TestWorld.useOn(bob, pos);
        assertEquals("Bidder Paddle registered to you\nBid placed: 10 Cyan Dye\nYou joined the auction with paddle No. 001", told(bob));
        PaddleData data = paddle.get(ModDataComponents.PADDLE_DATA.get());
        // The first paddle to join gets number 1, announced as No. 001, and remembers the auction
        // it joined.
        assertEquals(List.of(1, Optional.of(a.auctionId)), List.of(data.paddleNumber(), data.activeAuction()));
        assertEquals(List.of(10L, 20), List.of(a.getCurrentBid(), dye(bob)));

        AuctionFixture.holdPaddle(alice);
        alice.setShiftKeyDown(true);
        TestWorld.useOn(alice, pos);
        // Alice's quick bid is 10 + 2 = 12 and her paddle is the second to join.
        assertTrue(told(alice).endsWith("Bid placed: 12 Cyan Dye\nYou joined the auction with paddle No. 002"));
        // Bob is still sneaking, so this is another quick bid at 12 + 2 = 14, and his escrowed 10
        // come back.
        TestWorld.useOn(bob, pos);
        assertTrue(told(bob).endsWith("outbid at 12 Cyan Dye; your bid was refunded\nBid placed: 14 Cyan Dye"));
        // Bidding again keeps the paddle's number.
        assertEquals(1, paddle.get(ModDataComponents.PADDLE_DATA.get()).paddleNumber());

        // The paddle is busy while its auction runs; a case without an auction takes no bid.
        BlockPos other = new BlockPos(44, 64, -60);
        Auction second = running(other);
        bob.setShiftKeyDown(true);
        // Bob's paddle still belongs to the first auction, so the second case refuses it and its
        // bid stays 0.
        TestWorld.useOn(bob, other);
        assertEquals("This paddle is already bidding in another running auction", told(bob));
        assertEquals(0L, second.getCurrentBid());
        BlockPos empty = new BlockPos(48, 64, -60);
        // A case with a station but no auction started on it.
        AuctionFixture.caseWithStation(bob, empty);
        TestWorld.useOn(bob, empty);
        assertEquals("There is no auction at this Display Case", told(bob));
    }

    /** Job 7: the outbid leader is refunded at once, into the card's vault or the inventory, and told. */
    @Test
    void outbidRefunds() {
        BlockPos pos = new BlockPos(60, 64, -60);
        running(pos);
        IItemHandler vault = vault(new BlockPos(64, 64, -60), 30);
        bindCard(alice, new BlockPos(64, 64, -60));
        AuctionFixture.bid(alice, pos, 12, PaymentSourceType.VAULT_CARD);
        // Paying 12 from the vault leaves 30 - 12 = 18.
        assertEquals(18, dye(vault));
        AuctionFixture.give(bob, new ItemStack(Items.CYAN_DYE, 30));
        AuctionFixture.bid(bob, pos, 14, PaymentSourceType.PLAYER_INVENTORY);
        // Alice's 12 go back to the vault they came from, 18 + 12 = 30, while Bob pays 30 - 14 =
        // 16.
        assertEquals(List.of(30, 16), List.of(dye(vault), dye(bob)));
        assertTrue(told(alice).endsWith("You were outbid at 14 Cyan Dye; your bid was refunded"));
        assertTrue(alice.getAdvancements().isDone(ResourceLocation.fromNamespaceAndPath("create_hammer_bid", "sniped")));

        AuctionFixture.give(alice, new ItemStack(Items.CYAN_DYE, 20));
        AuctionFixture.bid(alice, pos, 16, PaymentSourceType.PLAYER_INVENTORY);
        // Bob's 14 come back, 16 + 14 = 30; Alice pays 20 - 16 = 4, since her earlier 12 went to
        // the vault, not her inventory.
        assertEquals(List.of(30, 4), List.of(dye(bob), dye(alice)));
        assertTrue(told(bob).endsWith("You were outbid at 16 Cyan Dye; your bid was refunded"));
    }

    /** Job 8: sneak-use binds the card to a vault, sneak-use in the air unbinds it; a held vault is refused. */
    @Test
    void vaultCardBindsAndUnbinds() {
        BlockPos v = new BlockPos(80, 64, -60);
        vault(v, 0);
        // Two vaults placed one above the other at v.
        vault(v.above(), 0);
        ItemStack card = TestWorld.hold(alice, new ItemStack(ModItems.VAULT_ACCOUNT_CARD.get()));
        alice.setShiftKeyDown(true);
        TestWorld.useOn(alice, v.above());
        // The use was on the upper block, yet the card is bound to v, as both the message and the
        // stored position show.
        assertEquals("Vault Account Card bound to the vault at 80, 64, -60", told(alice));
        VaultCardData data = card.get(ModDataComponents.VAULT_CARD_DATA.get());
        assertEquals(List.of(alice.getUUID(), GlobalPos.of(level.dimension(), v)), List.of(data.owner(), data.vaultController()));

        ItemStack bobCard = TestWorld.hold(bob, new ItemStack(ModItems.VAULT_ACCOUNT_CARD.get()));
        bob.setShiftKeyDown(true);
        TestWorld.useOn(bob, v);
        assertEquals("This vault is already claimed by Alice", told(bob));
        // The refused card gets no binding data at all.
        assertNull(bobCard.get(ModDataComponents.VAULT_CARD_DATA.get()));

        TestWorld.hold(bob, card);
        // Bob is still sneaking from the earlier bind, so this is an unbind attempt on Alice's
        // card.
        TestWorld.useInAir(bob);
        assertEquals("This belongs to another player", told(bob));
        assertTrue(card.has(ModDataComponents.VAULT_CARD_DATA.get()));

        TestWorld.hold(alice, card);
        // Alice is still sneaking from her bind, so this use in the air unbinds.
        TestWorld.useInAir(alice);
        assertEquals("Vault Account Card unbound", told(alice));
        assertFalse(card.has(ModDataComponents.VAULT_CARD_DATA.get()));
        TestWorld.hold(bob, bobCard);
        // With Alice's card unbound the vault is free again, and the still-sneaking Bob binds to
        // it.
        TestWorld.useOn(bob, v);
        assertEquals(bob.getUUID(), bobCard.get(ModDataComponents.VAULT_CARD_DATA.get()).owner());
    }

    /** Job 9: the open bid screen follows the live price, leader and time; its presets and confirm bid. */
    @Test
    void bidScreenShowsLiveInfo() {
        BlockPos pos = new BlockPos(100, 64, -60);
        running(pos);
        AuctionFixture.give(alice, new ItemStack(Items.CYAN_DYE, 30));
        AuctionFixture.openBidScreen(alice, pos);
        ScrollInput amount = screen().widgets(ScrollInput.class).get(0);
        // The amount starts at the 10 starting price while there are no bids.
        assertEquals(10, amount.getState());
        assertTrue(screenText().containsAll(List.of("Paid in: Cyan Dye", "No bids yet, starts at 10", "Time left: 3:00")));

        AuctionFixture.give(bob, new ItemStack(Items.CYAN_DYE, 30));
        AuctionFixture.bid(bob, pos, 12, PaymentSourceType.PLAYER_INVENTORY);
        // 200 server ticks are 10 seconds at 20 ticks a second, so 3:00 becomes 2:50.
        TestWorld.tick(server, 200);
        // One client tick lets the open screen pick up the server's new bid and time.
        Minecraft.getInstance().tick();
        // Bob's 12 + the raise of 2 gives the new minimum, 14.
        assertEquals(14, amount.getState());
        assertTrue(screenText().containsAll(List.of("Current bid: 12 by Bob", "Time left: 2:50")));

        told(alice);
        screen().click(screen().widgets(IconButton.class).get(1));
        assertEquals(22, amount.getState());
        screen().click(screen().widgets(IconButton.class).get(4));
        assertTrue(told(alice).endsWith("Bid placed: 22 Cyan Dye"));
        // No ticks ran since the last check, so the time still reads 2:50, now next to her lead.
        assertTrue(screenText().containsAll(List.of("Current bid: 22 by Alice", "Highest bid! 2:50")));
    }
}
