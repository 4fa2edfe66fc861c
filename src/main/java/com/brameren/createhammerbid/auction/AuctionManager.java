/*
 * Keeps the server's auction state as world saved data: auction records, escrowed bid payments,
 * items owed to offline players, vault ownership claims and sold packages waiting for a packing
 * station. A bid pulls payment from the bidder's inventory or a bound vault into a reservation,
 * and a newer bid refunds the reservation it replaces. serverTick runs roughly once a second and
 * ends expired auctions. Ending one pays the seller, gives the winner a ticket and packs the item
 * into a package that goes to a packing station or is parked per display case. Display case events
 * (removal, move, reload) call back in to keep records and block bindings in step, and save and
 * load round-trip everything through codecs.
 */
package com.brameren.createhammerbid.auction;

import com.brameren.createhammerbid.Config;
import com.brameren.createhammerbid.CreateHammerBid;
import com.brameren.createhammerbid.auction.payment.BoundVaultPaymentSource;
import com.brameren.createhammerbid.auction.payment.PaymentReservation;
import com.brameren.createhammerbid.auction.payment.PaymentSource;
import com.brameren.createhammerbid.auction.payment.PaymentSourceType;
import com.brameren.createhammerbid.auction.payment.PlayerInventoryPaymentSource;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.blockentity.AuctionPackingStationBE;
import com.brameren.createhammerbid.item.AuctionPackageItem;
import com.brameren.createhammerbid.item.AuctionTicketItem;
import com.brameren.createhammerbid.item.data.AuctionPackageData;
import com.brameren.createhammerbid.item.data.VaultCardData;
import com.brameren.createhammerbid.menu.AuctioneerControlMenu;
import com.brameren.createhammerbid.network.AuctionNetwork;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModTriggers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A single instance lives in the overworld's data storage, so auctions in every dimension share
 * it. Methods that change its maps call setDirty so the change is written at the next world save.
 */
public class AuctionManager extends SavedData {

    /**
     * Key under which the data is stored in the overworld's data storage.
     */
    private static final String NAME = "create_hammer_bid_auctions";
    /**
     * At the standard 20 ticks per second, 200 ticks is 10 seconds and 1,728,000 ticks is 86,400
     * seconds, or 24 hours.
     */
    public static final long MIN_DURATION_TICKS = 200L;
    public static final long MAX_DURATION_TICKS = 1_728_000L;
    /**
     * tryPlaceBid rejects any price above this with TOO_LOW.
     */
    public static final long MAX_PRICE = 1_000_000_000L;

    /**
     * Offline players' owed items, keyed by player UUID written as a string.
     */
    private static final Codec<Map<UUID, List<ItemStack>>> CLAIMS_CODEC =
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, ItemStack.CODEC.listOf());

    /** Serialized form of one {@link #pendingPackages} entry. */
    private record PendingPackageEntry(GlobalPos pos, List<ItemStack> stacks) {
        /**
         * Stored as a position plus the list of package stacks parked for it.
         */
        static final Codec<PendingPackageEntry> CODEC = RecordCodecBuilder.create(i -> i.group(
                GlobalPos.CODEC.fieldOf("pos").forGetter(PendingPackageEntry::pos),
                ItemStack.CODEC.listOf().fieldOf("stacks").forGetter(PendingPackageEntry::stacks)
        ).apply(i, PendingPackageEntry::new));
    }

    /** Persistent ownership lock on a vault controller. */
    public record VaultClaim(GlobalPos pos, UUID owner, String ownerName) {
        /**
         * Stores the vault position, the owner's UUID and the owner's name at claim time, which
         * claimVault reports back on a conflict.
         */
        public static final Codec<VaultClaim> CODEC = RecordCodecBuilder.create(i -> i.group(
                GlobalPos.CODEC.fieldOf("pos").forGetter(VaultClaim::pos),
                UUIDUtil.CODEC.fieldOf("owner").forGetter(VaultClaim::owner),
                Codec.STRING.fieldOf("owner_name").forGetter(VaultClaim::ownerName)
        ).apply(i, VaultClaim::new));
    }

    /**
     * Auction records by auction id. Records stay here while ACTIVE, and while SOLD until their
     * package is delivered or the case is removed.
     */
    private final Map<UUID, Auction> auctions = new HashMap<>();
    /**
     * Escrowed bid payments by reservation id. An auction's currentReservationId points into this
     * map, and only the highest bid's reservation is kept; replaced ones are removed and refunded.
     */
    private final Map<UUID, PaymentReservation> reservations = new HashMap<>();
    /**
     * Items owed to players who were offline when they were due, handed out and removed by
     * deliverPending.
     */
    private final Map<UUID, List<ItemStack>> pendingClaims = new HashMap<>();
    /** First-come world-vault claims keyed by vault controller position. Claims are never automatically transferred. */
    private final Map<GlobalPos, VaultClaim> vaultClaims = new HashMap<>();
    /**
     * Package deliveries blocked because no Auction Packing Station could accept them. Keyed by the
     * display case position at the time (see {@link #onControllerMoved}).
     */
    private final Map<GlobalPos, List<ItemStack>> pendingPackages = new HashMap<>();
    /**
     * Counts serverTick calls and is reset at 20, so the tick work runs once every 20 calls. It is
     * not saved, so counting starts at zero after a load.
     */
    private int tickCounter;
    /** Set once the one-time legacy record migration has run after the manager was created or loaded. */
    private boolean legacyMigrated;

    private AuctionManager() {}

    /**
     * Uses load when saved data exists for NAME and the private constructor otherwise, so the
     * first call on a fresh world gets an empty manager.
     */
    public static AuctionManager get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(factory(), NAME);
    }

    private static Factory<AuctionManager> factory() {
        return new Factory<>(AuctionManager::new, AuctionManager::load);
    }

    /**
     * Returns null for a null id as well as an unknown one, so callers can pass a block entity's
     * binding straight through.
     */
    @Nullable
    public Auction getAuction(@Nullable UUID id) {
        if (id == null) {
            return null;
        }
        return auctions.get(id);
    }

    /** Claims the vault for {@code player}; see {@link #claimVault}. */
    @Nullable
    public String tryClaimVault(GlobalPos vaultPos, ServerPlayer player) {
        // Uses the player's current display name as the stored owner name.
        return claimVault(vaultPos, player.getUUID(), player.getName().getString());
    }

    /** Returns {@code null} on success or the existing owner name on conflict. */
    @Nullable
    public String claimVault(GlobalPos vaultPos, UUID owner, String ownerName) {
        // Only the first claimant holds a position. A repeated claim by the same owner returns
        // null without rewriting the stored name.
        VaultClaim existing = vaultClaims.get(vaultPos);
        if (existing != null) {
            return existing.owner().equals(owner) ? null : existing.ownerName();
        }
        vaultClaims.put(vaultPos, new VaultClaim(vaultPos, owner, ownerName));
        setDirty();
        return null;
    }

    /** Releases only when {@code owner} still matches the map entry, so stale cards cannot free a newer claim. */
    public void releaseVault(GlobalPos vaultPos, UUID owner) {
        // A release by anyone other than the recorded owner, or for an unclaimed position, does
        // nothing and does not mark the data dirty.
        VaultClaim claim = vaultClaims.get(vaultPos);
        if (claim != null && claim.owner().equals(owner)) {
            vaultClaims.remove(vaultPos);
            setDirty();
        }
    }

    /**
     * Builds an ACTIVE record, binds the display controller to it and announces it. No bounds are
     * checked on price, increment or duration here.
     */
    public Auction createAuction(ServerPlayer seller, AuctionDisplayBE controller, ItemStack paymentTemplate,
                                 long startPrice, long minIncrement, long durationTicks,
                                 Optional<GlobalPos> receivingVault) {
        // Cast assumes the controller sits in a server-side level.
        ServerLevel level = (ServerLevel) controller.getLevel();
        // Start and end times use the overworld game time, the same clock serverTick and
        // tryPlaceBid compare against, whichever dimension the case is in.
        long now = seller.server.overworld().getGameTime();
        // The displayed item is copied so later changes to the case slot do not change the record.
        // The payment template is reduced to a count of one because it only names the currency
        // item, and the bid history starts empty.
        Auction a = new Auction(
                UUID.randomUUID(),
                GlobalPos.of(level.dimension(), controller.getBlockPos().immutable()),
                seller.getUUID(), seller.getName().getString(),
                controller.getDisplayedItem().copy(),
                paymentTemplate.copyWithCount(1),
                startPrice, minIncrement,
                Optional.empty(),
                receivingVault,
                now, now + durationTicks,
                AuctionState.ACTIVE, false, 1,
                List.of()
        );
        // The record is stored before the controller is bound, so a lookup by the new binding
        // finds it.
        auctions.put(a.auctionId, a);
        controller.setAuction(a.auctionId);
        setDirty();
        broadcastAuctionStarted(seller.server, a, durationTicks);
        ModTriggers.STARTED_AUCTION.get().trigger(seller);
        return a;
    }

    /**
     * Announces a new auction to every player on the server, unless disabled in the config. The
     * message is framed by two dividers and built from translation keys.
     */
    private static void broadcastAuctionStarted(MinecraftServer server, Auction a, long durationTicks) {
        if (!Config.BROADCAST_AUCTION_START.get()) {
            return;
        }
        BlockPos p = a.displayCasePos.pos();
        // Turns the dimension id's path into a readable name: "the_nether" becomes "the nether"
        // and then "The nether". An empty path is left as is to avoid charAt on an empty string.
        String dimName = a.displayCasePos.dimension().location().getPath().replace('_', ' ');
        String prettyDim = dimName.isEmpty() ? dimName : Character.toUpperCase(dimName.charAt(0)) + dimName.substring(1);
        // Integer division drops partial seconds. For example, 3725 ticks gives 186 seconds, which
        // is 3 minutes 6 seconds, shown as "3:06".
        long totalSeconds = durationTicks / 20L;
        long m = totalSeconds / 60L;
        long s = totalSeconds % 60L;
        String mmss = String.format("%d:%02d", m, s);

        // One component; lines are separated by appended "\n" segments.
        Component divider = divider();
        // The divider component is built once and appended at both the top and the bottom.
        MutableComponent body = Component.empty()
                .append(divider).append("\n")
                .append(Component.translatable("broadcast.create_hammer_bid.title")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)).append("\n")
                .append(Component.translatable("broadcast.create_hammer_bid.item",
                                a.displayItem.getHoverName().copy().withStyle(ChatFormatting.AQUA),
                                a.sellerName)
                        .withStyle(ChatFormatting.YELLOW)).append("\n")
                .append(Component.translatable("broadcast.create_hammer_bid.price",
                                a.startPrice,
                                a.paymentItem.getHoverName().copy().withStyle(ChatFormatting.AQUA),
                                a.minIncrement)
                        .withStyle(ChatFormatting.YELLOW)).append("\n")
                .append(Component.translatable("broadcast.create_hammer_bid.place",
                                prettyDim, p.getX(), p.getY(), p.getZ())
                        .withStyle(ChatFormatting.GRAY)).append("\n")
                .append(Component.translatable("broadcast.create_hammer_bid.time", mmss)
                        .withStyle(ChatFormatting.GRAY)).append("\n")
                .append(Component.translatable("broadcast.create_hammer_bid.hint")
                        .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC)).append("\n")
                .append(divider);
        // Passing false sends it as a chat message rather than an action-bar overlay.
        server.getPlayerList().broadcastSystemMessage(body, false);
    }

    /** Runs {@code award} on the player if they are online; does nothing otherwise. */
    private static void awardOnline(MinecraftServer server, UUID uuid, Consumer<ServerPlayer> award) {
        ServerPlayer p = server.getPlayerList().getPlayer(uuid);
        if (p != null) {
            award.accept(p);
        }
    }

    /**
     * Checks run from cheapest to costliest, and nothing is taken from the bidder until all of
     * them pass. The order of results is: no active record, time up, seller bidding, price out of
     * range, no card, vault unavailable, short funds.
     */
    public BidResult tryPlaceBid(ServerPlayer bidder, @Nullable Auction a, long price, PaymentSourceType sourceType) {
        MinecraftServer server = bidder.server;
        if (a == null || a.state != AuctionState.ACTIVE) {
            return BidResult.NOT_ACTIVE;
        }
        // Rejects bids in the gap of up to 20 ticks between the end time and serverTick ending the
        // auction.
        if (server.overworld().getGameTime() >= a.endGameTime) {
            return BidResult.ENDED;
        }
        if (bidder.getUUID().equals(a.sellerUuid)) {
            return BidResult.SELLER_CANNOT_BID;
        }
        // A price above MAX_PRICE is also reported as TOO_LOW.
        if (price < a.nextMinBid() || price > MAX_PRICE) {
            return BidResult.TOO_LOW;
        }

        Optional<GlobalPos> vaultPos = Optional.empty();
        PaymentSource source;
        // Any source type other than PLAYER_INVENTORY takes the vault-card path.
        if (sourceType == PaymentSourceType.PLAYER_INVENTORY) {
            source = new PlayerInventoryPaymentSource(bidder);
        } else {
            // Uses the first card in the bidder's main inventory, then offhand, that the bidder
            // owns.
            VaultCardData found = findOwnedCard(bidder);
            if (found == null) {
                return BidResult.NO_CARD;
            }
            vaultPos = Optional.of(found.vaultController());
            BoundVaultPaymentSource vault = new BoundVaultPaymentSource(server, found.vaultController());
            // Only OFFLINE and BROKEN refuse the bid; any other status uses the vault.
            switch (vault.status()) {
                case OFFLINE -> {
                    return BidResult.VAULT_OFFLINE;
                }
                case BROKEN -> {
                    return BidResult.VAULT_BROKEN;
                }
                default -> source = vault;
            }
        }

        PriceSpec spec = new PriceSpec(a.paymentItem, price);
        // Counting first returns INSUFFICIENT_FUNDS before anything is extracted.
        long available = source.countAvailable(spec);
        if (available < price) {
            return BidResult.INSUFFICIENT_FUNDS;
        }
        List<ItemStack> reserved = source.extract(spec);
        // An empty extraction counts as failure, so no reservation is recorded without stacks
        // behind it.
        if (reserved.isEmpty()) {
            return BidResult.INSUFFICIENT_FUNDS;
        }
        // Read before currentReservationId is overwritten, so the replaced escrow can be refunded
        // afterwards.
        UUID previousReservation = a.currentReservationId;
        // The vault position is stored with the reservation so a refund can go back into the same
        // vault.
        PaymentReservation reservation = new PaymentReservation(
                UUID.randomUUID(), a.auctionId, bidder.getUUID(), bidder.getName().getString(),
                sourceType, vaultPos, price, reserved);
        reservations.put(reservation.reservationId(), reservation);
        a.currentReservationId = reservation.reservationId();
        a.pushBid(new Bid(bidder.getUUID(), bidder.getName().getString(), price,
                server.overworld().getGameTime()));
        // Refund the previous reservation; only a different bidder is told they were outbid.
        if (previousReservation != null) {
            PaymentReservation old = reservations.remove(previousReservation);
            refund(server, old);
            // old may be null if the referenced reservation is no longer in the map. refund
            // ignores null, and nobody is notified.
            if (old != null && !old.bidder().equals(bidder.getUUID())) {
                notify(server, old.bidder(),
                        Component.translatable("message.create_hammer_bid.notify.outbid",
                                price, a.paymentItem.getHoverName()));
                awardOnline(server, old.bidder(), p -> ModTriggers.OUTBID.get().trigger(p));
            }
        }
        setDirty();
        // Pushes the updated auction state to clients.
        AuctionNetwork.sendInfo(server, a);
        ModTriggers.PLACED_BID.get().trigger(bidder);
        return BidResult.SUCCESS;
    }

    /**
     * Refunds the current escrow, tells each distinct past bidder, and removes the record. Earlier
     * outbid bidders were already refunded when they were outbid, so only the current reservation
     * needs returning.
     */
    public void cancelAuction(MinecraftServer server, Auction a) {
        // Read before anything changes, since the history holds every bidder who must be told.
        Set<UUID> bidders = participants(a);
        Component itemName = a.displayItem.getHoverName();
        if (a.currentReservationId != null) {
            PaymentReservation reservation = reservations.remove(a.currentReservationId);
            a.currentReservationId = null;
            refund(server, reservation);
        }
        for (UUID b : bidders) {
            notifyPretty(server, b, List.of(
                    Component.translatable("endmsg.create_hammer_bid.cancelled_title")
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                    Component.translatable("endmsg.create_hammer_bid.item", itemName)
                            .withStyle(ChatFormatting.YELLOW),
                    Component.translatable("endmsg.create_hammer_bid.cancelled_line")
                            .withStyle(ChatFormatting.GRAY)));
        }
        // The state is set on the object as well, for callers that still hold it after it leaves
        // the map.
        a.state = AuctionState.CANCELLED;
        auctions.remove(a.auctionId);
        // Packages still queued for this case go straight to their winners, then the case's
        // binding, client info and open auctioneer menus are cleared.
        reroutePendingPackages(server, a.displayCasePos);
        // Only a loaded controller is unbound here. A binding left in an unloaded chunk no longer
        // resolves to a record, and reconcileDisplay clears it once the controller is loaded.
        AuctionDisplayBE controller = loadedController(server, a);
        if (controller != null) {
            controller.clearAuction();
        }
        setDirty();
        AuctionNetwork.sendRemoved(server, a.displayCasePos);
        closeAuctioneerMenus(server, a.displayCasePos);
    }

    public void cancelAuctionById(MinecraftServer server, @Nullable UUID auctionId) {
        // An unknown or null id does nothing.
        Auction a = getAuction(auctionId);
        if (a != null) {
            cancelAuction(server, a);
        }
    }

    public void endAuction(MinecraftServer server, Auction a) {
        // Without bids there is no buyer, so the auction is cancelled. The seller gets a separate
        // message because cancelAuction only messages bidders.
        if (a.bidHistory.isEmpty()) {
            // No bids: cancel the auction and tell the seller.
            Component itemName = a.displayItem.getHoverName();
            cancelAuction(server, a);
            notifyPretty(server, a.sellerUuid, List.of(
                    Component.translatable("endmsg.create_hammer_bid.no_bids_title")
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                    Component.translatable("endmsg.create_hammer_bid.item", itemName)
                            .withStyle(ChatFormatting.YELLOW),
                    Component.translatable("endmsg.create_hammer_bid.no_bids_line")
                            .withStyle(ChatFormatting.GRAY)));
            return;
        }
        // ENDED is only an intermediate state; the record becomes SOLD further down.
        a.state = AuctionState.ENDED;
        // With no reservation on record, the seller is not paid here.
        PaymentReservation reservation = a.currentReservationId == null
                ? null : reservations.remove(a.currentReservationId);
        a.currentReservationId = null;
        if (reservation != null) {
            // The seller gets copies of the escrowed stacks.
            paySeller(server, a, copyStacks(reservation.reservedStacks()));
        }
        // The winner gets a ticket; the sold item itself is packed into a package box.
        ItemStack ticket = AuctionTicketItem.create(a);
        sendEndMessages(server, a);
        ItemStack box = AuctionPackageItem.create(a, a.displayItem);
        // An empty display item marks the item as packed. flushPendingPackages checks this before
        // releasing a SOLD record.
        a.displayItem = ItemStack.EMPTY;
        // The ticket goes straight to the winner's inventory, or is queued if the winner is
        // offline.
        deliverOrQueue(server, a.getHighestBidder(), List.of(ticket));
        AuctionDisplayBE controller = loadedController(server, a);
        boolean delivered = false;
        if (controller != null) {
            // Empty the display slot but keep the controller bound until the package is delivered.
            controller.clearDisplaySlot();
            // Recorded so later passes, such as the legacy migration, know the case slot is
            // already empty.
            a.displayCleared = true;
            AuctionPackingStationBE station = controller.findStationWithSpace();
            if (station != null) {
                // An unloaded controller or a station without room leaves delivered false.
                delivered = station.tryEnqueue(box);
            }
        }
        // Advancements fire whether or not the package could be queued; the final bid is the price.
        a.state = AuctionState.SOLD;
        // Copied into an effectively final local for the trigger lambdas.
        long finalPrice = a.getCurrentBid();
        awardOnline(server, a.getHighestBidder(), p -> ModTriggers.WON_AUCTION.get().trigger(p, finalPrice));
        awardOnline(server, a.sellerUuid, p -> ModTriggers.SOLD_ITEM.get().trigger(p, finalPrice));
        // delivered can only be true when controller was non-null.
        if (delivered) {
            // The package is in a station: the record is no longer needed.
            controller.clearAuction();
            auctions.remove(a.auctionId);
            AuctionNetwork.sendRemoved(server, a.displayCasePos);
        } else {
            // No station could take it: park the package until one has space.
            pendingPackages.computeIfAbsent(a.displayCasePos, k -> new ArrayList<>()).add(box);
            // Still sends info, since the record lives on while the package is parked.
            AuctionNetwork.sendInfo(server, a);
        }
        setDirty();
        closeAuctioneerMenus(server, a.displayCasePos);
    }

    /**
     * Sends end-of-auction notices to the winner, the seller and each other bidder. Offline
     * players get none, because notifyPretty only reaches online players.
     */
    private void sendEndMessages(MinecraftServer server, Auction a) {
        UUID winner = a.getHighestBidder();
        String winnerName = a.getHighestBidderName();
        long finalBid = a.getCurrentBid();
        Component itemName = a.displayItem.getHoverName();
        Component paymentName = a.paymentItem.getHoverName();
        Component itemLine = Component.translatable("endmsg.create_hammer_bid.item", itemName)
                .withStyle(ChatFormatting.YELLOW);
        Component priceLine = Component.translatable("endmsg.create_hammer_bid.final_price", finalBid, paymentName)
                .withStyle(ChatFormatting.YELLOW);
        // Winner: what they won, the price and a claim hint.
        notifyPretty(server, winner, List.of(
                Component.translatable("endmsg.create_hammer_bid.won_title")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                itemLine, priceLine,
                Component.translatable("endmsg.create_hammer_bid.claim_hint")
                        .withStyle(ChatFormatting.GRAY)));
        // Seller: what they sold, the price and the winner.
        notifyPretty(server, a.sellerUuid, List.of(
                Component.translatable("endmsg.create_hammer_bid.sold_title")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                itemLine, priceLine,
                Component.translatable("endmsg.create_hammer_bid.winner", winnerName)
                        .withStyle(ChatFormatting.GRAY)));
        // Every other bidder was refunded when outbid; tell them so.
        for (UUID b : participants(a)) {
            if (b.equals(winner)) {
                continue;
            }
            notifyPretty(server, b, List.of(
                    Component.translatable("endmsg.create_hammer_bid.ended_title")
                            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                    itemLine,
                    Component.translatable("endmsg.create_hammer_bid.outbid_line", winnerName, finalBid, paymentName)
                            .withStyle(ChatFormatting.GRAY),
                    Component.translatable("endmsg.create_hammer_bid.refunded")
                            .withStyle(ChatFormatting.GRAY)));
        }
    }

    /**
     * Called every server tick. The work below runs once per 20 calls, about once a second at the
     * standard tick rate.
     */
    public void serverTick(MinecraftServer server) {
        if (++tickCounter < 20) {
            return;
        }
        tickCounter = 0;
        // Migration runs on the first pass rather than in load, because delivery needs the running
        // server and its player list.
        if (!legacyMigrated) {
            legacyMigrated = true;
            migrateLegacyRecords(server);
        }
        long now = server.overworld().getGameTime();
        // The loop iterates over a snapshot because endAuction removes entries from auctions.
        for (Auction a : List.copyOf(auctions.values())) {
            if (a.state == AuctionState.ACTIVE && now >= a.endGameTime) {
                endAuction(server, a);
            }
        }
    }

    /**
     * One-shot cleanup of old records. A SOLD record that still holds its item has that item
     * packed and delivered to the winner (the record is dropped if its display was already
     * cleared); a CLAIMED record with a cleared display is dropped.
     */
    private void migrateLegacyRecords(MinecraftServer server) {
        // Packages made here go straight to the winner's inventory or pending claims, not through
        // a packing station. A SOLD record whose display is not yet cleared is kept, so
        // reconcileDisplay can empty the case slot when it loads.
        boolean changed = false;
        for (Auction a : List.copyOf(auctions.values())) {
            if (a.state == AuctionState.SOLD && !a.displayItem.isEmpty()) {
                ItemStack box = AuctionPackageItem.create(a, a.displayItem);
                a.displayItem = ItemStack.EMPTY;
                deliverOrQueue(server, a.getHighestBidder(), List.of(box));
                if (a.displayCleared) {
                    auctions.remove(a.auctionId);
                }
                changed = true;
            } else if (a.state == AuctionState.CLAIMED && a.displayCleared) {
                auctions.remove(a.auctionId);
                changed = true;
            }
        }
        if (changed) {
            setDirty();
        }
    }

    /** True when {@code casePos} still owes a winning player at least one blocked package. */
    public boolean hasPendingPackages(GlobalPos casePos) {
        // A case keeps an entry here only while its list is non-empty, because
        // flushPendingPackages removes drained lists.
        return pendingPackages.containsKey(casePos);
    }

    /**
     * Moves parked packages for this controller's case into packing stations with space, in order,
     * stopping at the first refusal. Once nothing is parked for the case, a SOLD record whose item
     * has been packed is released and its controller unbound.
     */
    public void flushPendingPackages(MinecraftServer server, AuctionDisplayBE controller) {
        // An unattached block entity has no position to match, so nothing happens.
        if (controller.getLevel() == null) return;
        // The key must equal the displayCasePos used when the package was parked, or the queue is
        // not found.
        GlobalPos casePos = GlobalPos.of(controller.getLevel().dimension(), controller.getBlockPos().immutable());
        List<ItemStack> queue = pendingPackages.get(casePos);
        boolean changed = false;
        if (queue != null) {
            // Packages leave in the order they were parked. Stopping at the first refusal keeps
            // that order for the next attempt.
            while (!queue.isEmpty()) {
                AuctionPackingStationBE station = controller.findStationWithSpace();
                if (station == null || !station.tryEnqueue(queue.get(0))) break;
                queue.remove(0);
                changed = true;
            }
            // A drained list is removed so hasPendingPackages turns false.
            if (queue.isEmpty()) {
                pendingPackages.remove(casePos);
                queue = null;
            }
        }
        // null means the case owes no package any more.
        if (queue == null) {
            Auction a = getAuction(controller.getAuctionId());
            // SOLD with an empty display item means the item was packed, so the record and the
            // controller binding can go.
            if (a != null && a.state == AuctionState.SOLD && a.displayItem.isEmpty()) {
                controller.clearAuction();
                auctions.remove(a.auctionId);
                AuctionNetwork.sendRemoved(server, casePos);
                changed = true;
            }
        }
        if (changed) setDirty();
    }

    /**
     * Sends the packages parked for a case (see {@link #pendingPackages}) directly to their winners.
     * A package without package data cannot be routed and is discarded with an error log.
     */
    private void reroutePendingPackages(MinecraftServer server, GlobalPos casePos) {
        // Removing the whole list first means a second call for the same case does nothing.
        List<ItemStack> rerouted = pendingPackages.remove(casePos);
        if (rerouted == null) {
            return;
        }
        for (ItemStack box : rerouted) {
            // The winner is read from the package's own data, not from an auction record, so this
            // works after the record is gone.
            AuctionPackageData packageData = box.get(ModDataComponents.AUCTION_PACKAGE_DATA.get());
            if (packageData != null) {
                deliverOrQueue(server, packageData.winner(), List.of(box));
            } else {
                CreateHammerBid.LOGGER.error(
                        "Pending auction package at {} without package data was discarded", casePos);
            }
        }
        setDirty();
    }

    /** Gives {@code player} everything that was queued for them while offline. */
    public void deliverPending(ServerPlayer player) {
        // Removed before delivery, so the same items cannot be handed out twice.
        List<ItemStack> pending = pendingClaims.remove(player.getUUID());
        if (pending == null || pending.isEmpty()) {
            return;
        }
        for (ItemStack stack : pending) {
            // Items that do not fit in the inventory are dropped at the player by this vanilla
            // method.
            player.getInventory().placeItemBackInInventory(stack);
        }
        player.displayClientMessage(
                Component.translatable("message.create_hammer_bid.notify.pending_delivered"), false);
        setDirty();
    }

    /**
     * Called when a display case is removed. An unsold auction is cancelled and its seller told;
     * a SOLD or CLAIMED record has its parked packages rerouted to the winners and is forgotten.
     *
     * @return {@code true} when there was no record or the auction was cancelled; {@code false}
     *     for a SOLD or CLAIMED record.
     */
    public boolean onDisplayCaseRemoved(MinecraftServer server, @Nullable UUID auctionId) {
        // Returns true for a null or unknown id as well.
        Auction a = getAuction(auctionId);
        if (a == null) {
            return true;
        }

        // A sold record holds no escrow, so only parked packages need handling before the record
        // is forgotten.
        if (a.state == AuctionState.SOLD || a.state == AuctionState.CLAIMED) {
            reroutePendingPackages(server, a.displayCasePos);
            auctions.remove(a.auctionId);
            setDirty();
            return false;
        }
        cancelAuction(server, a); // also closes open auctioneer menus for this case
        // Sent after cancelAuction, which only messages bidders.
        notify(server, a.sellerUuid,
                Component.translatable("message.create_hammer_bid.notify.case_destroyed"));
        return true;
    }

    /**
     * Keeps an auction attached when its controller block moves: both the parked package queue
     * and the auction record are moved to {@code newPos}.
     */
    public void onControllerMoved(UUID auctionId, GlobalPos newPos) {
        // Unknown ids are ignored.
        Auction a = auctions.get(auctionId);
        if (a != null) {
            List<ItemStack> pending = pendingPackages.remove(a.displayCasePos);
            if (pending != null) {
                // If the new position already has a queue, the moved packages are appended after
                // it.
                pendingPackages.computeIfAbsent(newPos, k -> new ArrayList<>()).addAll(pending);
            }
            // The position must change here, or flushPendingPackages at the new spot would not
            // find the parked queue.
            a.displayCasePos = newPos;
            setDirty();
        }
    }

    /**
     * Brings a loaded controller in line with its auction record: an unknown record unbinds the
     * controller, SOLD empties the display and retries parked packages, CLAIMED empties and
     * unbinds the controller and forgets the record. Other states are left alone.
     */
    public void reconcileDisplay(AuctionDisplayBE controller) {
        Auction a = getAuction(controller.getAuctionId());
        // A binding to an id with no record is cleared.
        if (a == null) {
            controller.clearAuction(); // orphan binding
            return;
        }
        switch (a.state) {
            case SOLD -> {
                // Empties a case slot that may still show a sold item, then retries any parked
                // packages.
                controller.clearDisplaySlot();
                a.displayCleared = true;
                setDirty();
                // flushPendingPackages needs the server, so the retry only runs in a server level.
                if (controller.getLevel() instanceof ServerLevel serverLevel) {
                    flushPendingPackages(serverLevel.getServer(), controller);
                }
            }
            case CLAIMED -> {
                // The display and binding are cleared and the record is dropped.
                controller.clearDisplaySlot();
                controller.clearAuction();
                auctions.remove(a.auctionId);
                setDirty();
            }
            default -> {
            }
        }
    }

    private void refund(MinecraftServer server, @Nullable PaymentReservation r) {
        if (r == null) {
            return;
        }
        // Copies are handed out so the stacks held by the reservation record are not given away
        // directly.
        List<ItemStack> remaining = copyStacks(r.reservedStacks());
        // Vault-card payments go back into the original vault when it is online. Whatever insert
        // returns, and all inventory payments, go to the bidder or their pending claims.
        if (r.sourceType() == PaymentSourceType.VAULT_CARD && r.vaultPos().isPresent()) {
            BoundVaultPaymentSource vault = new BoundVaultPaymentSource(server, r.vaultPos().get());
            if (vault.status() == PaymentSource.Status.ONLINE) {
                remaining = vault.insert(remaining);
            }
        }
        deliverOrQueue(server, r.bidder(), remaining);
        setDirty();
    }

    private void paySeller(MinecraftServer server, Auction a, List<ItemStack> payment) {
        // A receiving vault that is missing or not online sends the whole payment to the seller
        // instead.
        List<ItemStack> remaining = payment;
        if (a.sellerReceivingVault.isPresent()) {
            BoundVaultPaymentSource vault = new BoundVaultPaymentSource(server, a.sellerReceivingVault.get());
            if (vault.status() == PaymentSource.Status.ONLINE) {
                remaining = vault.insert(remaining);
            }
        }
        deliverOrQueue(server, a.sellerUuid, remaining);
    }

    private void deliverOrQueue(MinecraftServer server, @Nullable UUID recipient, List<ItemStack> stacks) {
        // A null recipient or an empty list does nothing.
        if (recipient == null || stacks.isEmpty()) {
            return;
        }
        ServerPlayer online = server.getPlayerList().getPlayer(recipient);
        if (online != null) {
            for (ItemStack stack : stacks) {
                online.getInventory().placeItemBackInInventory(stack);
            }
        } else {
            // Appends to any items already owed, so repeated deliveries to an offline player
            // accumulate.
            pendingClaims.computeIfAbsent(recipient, k -> new ArrayList<>()).addAll(stacks);
            setDirty();
        }
    }

    @Nullable
    private static VaultCardData findOwnedCard(ServerPlayer player) {
        // Only main inventory slots and the offhand are searched. Cards owned by someone else are
        // skipped.
        var cardType = ModDataComponents.VAULT_CARD_DATA.get();
        for (ItemStack stack : player.getInventory().items) {
            VaultCardData data = stack.get(cardType);
            if (data != null && data.owner().equals(player.getUUID())) {
                return data;
            }
        }
        VaultCardData off = player.getOffhandItem().get(cardType);
        if (off != null && off.owner().equals(player.getUUID())) {
            return off;
        }
        return null;
    }

    /** The case's controller block entity, or {@code null} when its chunk is not loaded. */
    @Nullable
    private AuctionDisplayBE loadedController(MinecraftServer server, Auction a) {
        // isLoaded is checked first so looking up the controller never loads a chunk.
        ServerLevel level = server.getLevel(a.displayCasePos.dimension());
        if (level == null || !level.isLoaded(a.displayCasePos.pos())) {
            return null;
        }
        // The block entity at the case position is resolved to its controller through
        // getControllerBE.
        return level.getBlockEntity(a.displayCasePos.pos()) instanceof AuctionDisplayBE controller
                ? controller.getControllerBE()
                : null;
    }

    /**
     * Offline players miss the message; it is not queued.
     */
    private static void notify(MinecraftServer server, @Nullable UUID playerUuid, Component message) {
        if (playerUuid == null) {
            return;
        }
        ServerPlayer online = server.getPlayerList().getPlayer(playerUuid);
        if (online != null) {
            online.displayClientMessage(message, false);
        }
    }

    /** Distinct bidders in the auction's bid history (used for end-of-auction pings). */
    private static Set<UUID> participants(Auction a) {
        // A set, so a player who bid several times is messaged once.
        Set<UUID> out = new HashSet<>();
        for (Bid bid : a.bidHistory) {
            out.add(bid.bidder());
        }
        return out;
    }

    /** Sends an online player a multi-line chat block framed by two dividers. */
    private static void notifyPretty(MinecraftServer server, @Nullable UUID playerUuid, List<Component> lines) {
        // Like notify, it sends nothing to offline players.
        if (playerUuid == null) return;
        ServerPlayer online = server.getPlayerList().getPlayer(playerUuid);
        if (online == null) return;
        MutableComponent out = Component.empty().append(divider());
        for (Component line : lines) {
            out.append("\n").append(line);
        }
        out.append("\n").append(divider());
        online.displayClientMessage(out, false);
    }

    private static Component divider() {
        // 26 repeated characters in gold, used at the top and bottom of every notice block.
        return Component.literal("═".repeat(26)).withStyle(ChatFormatting.GOLD);
    }

    /** Closes every open {@link AuctioneerControlMenu} bound to the display case at {@code controllerPos}. */
    private static void closeAuctioneerMenus(MinecraftServer server, GlobalPos controllerPos) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // The menu must point at the same block position and the same dimension, so a case at
            // equal coordinates in another dimension is not affected.
            if (player.containerMenu instanceof AuctioneerControlMenu menu
                    && menu.contentHolder != null
                    && menu.contentHolder.getBlockPos().equals(controllerPos.pos())
                    && menu.contentHolder.getLevel() != null
                    && menu.contentHolder.getLevel().dimension().equals(controllerPos.dimension())) {
                player.closeContainer();
            }
        }
    }

    private static List<ItemStack> copyStacks(List<ItemStack> stacks) {
        // Deep copies, so changes to the returned stacks never reach the source list's stacks.
        List<ItemStack> out = new ArrayList<>(stacks.size());
        for (ItemStack s : stacks) {
            out.add(s.copy());
        }
        return out;
    }

    // ===== Save/load =====

    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Registry-aware ops are needed for item stacks whose data components reference
        // registries.
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        // Each section is encoded on its own. An encoding error is logged, resultOrPartial keeps
        // any partial result, and a section with no result is left out of the tag.
        Auction.CODEC.listOf().encodeStart(ops, List.copyOf(auctions.values()))
                .resultOrPartial(CreateHammerBid.LOGGER::error)
                .ifPresent(t -> tag.put("Auctions", t));
        PaymentReservation.CODEC.listOf().encodeStart(ops, List.copyOf(reservations.values()))
                .resultOrPartial(CreateHammerBid.LOGGER::error)
                .ifPresent(t -> tag.put("Reservations", t));
        CLAIMS_CODEC.encodeStart(ops, pendingClaims)
                .resultOrPartial(CreateHammerBid.LOGGER::error)
                .ifPresent(t -> tag.put("PendingClaims", t));
        VaultClaim.CODEC.listOf().encodeStart(ops, List.copyOf(vaultClaims.values()))
                .resultOrPartial(CreateHammerBid.LOGGER::error)
                .ifPresent(t -> tag.put("VaultClaims", t));
        // The GlobalPos-keyed map is saved as a list of position and stacks entries.
        List<PendingPackageEntry> pkgEntries = new ArrayList<>();
        pendingPackages.forEach((pos, stacks) -> pkgEntries.add(new PendingPackageEntry(pos, stacks)));
        PendingPackageEntry.CODEC.listOf().encodeStart(ops, pkgEntries)
                .resultOrPartial(CreateHammerBid.LOGGER::error)
                .ifPresent(t -> tag.put("PendingPackages", t));
        return tag;
    }

    /**
     * Each section is optional, and a missing or unparseable one leaves its map empty.
     * legacyMigrated and tickCounter start fresh, so migration runs again on the first tick pass
     * after every load.
     */
    private static AuctionManager load(CompoundTag tag, HolderLookup.Provider registries) {
        AuctionManager m = new AuctionManager();
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        if (tag.contains("Auctions")) {
            Auction.CODEC.listOf().parse(ops, tag.get("Auctions"))
                    .resultOrPartial(CreateHammerBid.LOGGER::error)
                    .ifPresent(list -> list.forEach(a -> m.auctions.put(a.auctionId, a)));
        }
        if (tag.contains("Reservations")) {
            PaymentReservation.CODEC.listOf().parse(ops, tag.get("Reservations"))
                    .resultOrPartial(CreateHammerBid.LOGGER::error)
                    .ifPresent(list -> list.forEach(r -> m.reservations.put(r.reservationId(), r)));
        }
        if (tag.contains("PendingClaims")) {
            CLAIMS_CODEC.parse(ops, tag.get("PendingClaims"))
                    .resultOrPartial(CreateHammerBid.LOGGER::error)
                    .ifPresent(map -> map.forEach((uuid, stacks) -> m.pendingClaims.put(uuid, new ArrayList<>(stacks))));
        }
        if (tag.contains("VaultClaims")) {
            VaultClaim.CODEC.listOf().parse(ops, tag.get("VaultClaims"))
                    .resultOrPartial(CreateHammerBid.LOGGER::error)
                    .ifPresent(list -> list.forEach(claim -> m.vaultClaims.put(claim.pos(), claim)));
        }
        if (tag.contains("PendingPackages")) {
            PendingPackageEntry.CODEC.listOf().parse(ops, tag.get("PendingPackages"))
                    .resultOrPartial(CreateHammerBid.LOGGER::error)
                    .ifPresent(list -> list.forEach(entry -> m.pendingPackages
                            .computeIfAbsent(entry.pos(), k -> new ArrayList<>()).addAll(copyStacks(entry.stacks()))));
        }
        return m;
    }
}
