package com.brameren.createhammerbid.network;

import com.brameren.createhammerbid.auction.Auction;
import com.brameren.createhammerbid.auction.AuctionState;
import com.brameren.createhammerbid.client.ClientAuctionInfo;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Everything a client needs to render one auction: identity, live economic
 * data, and the viewer's own leader status. Sent S→C as a compact snapshot.
 *
 * <p>{@link #present} == {@code false} means "no auction here anymore" — the
 * client clears its cache and any open screen.
 *
 * @param pos             position of the auctioneer BE (map key).
 * @param present         false = auction gone; fields below are then defaults.
 * @param state           auction state name.
 * @param paymentItem     full payment {@link ItemStack}.
 * @param startPrice      configured opening bid.
 * @param minIncrement    configured minimum raise.
 * @param currentBid      current leading bid ({@code 0} = none yet).
 * @param highestBidderName display name of the leader.
 * @param sellerName      the seller's display name.
 * @param endGameTime     expected {@code gameTime} at which the auction
 *                        closes.
 * @param youAreHighest   whether THIS viewer leads (per-recipient field).
 */
public record AuctionInfoPayload(
        BlockPos pos,
        boolean present,
        String state,
        ItemStack paymentItem,
        long startPrice,
        long minIncrement,
        long currentBid,
        String highestBidderName,
        String sellerName,
        long endGameTime,
        boolean youAreHighest
) implements CustomPacketPayload {

    public static final Type<AuctionInfoPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_hammer_bid", "auction_info")
    );

    /**
     * Write order and read order must match field for field. OPTIONAL_STREAM_CODEC is used because
     * removed() sends ItemStack.EMPTY, which the non-optional item codec rejects.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AuctionInfoPayload> STREAM_CODEC =
            StreamCodec.of(
                    (buf, p) -> {
                        buf.writeBlockPos(p.pos());
                        buf.writeBoolean(p.present());
                        buf.writeUtf(p.state());
                        ItemStack.OPTIONAL_STREAM_CODEC.encode(buf, p.paymentItem());
                        // VarLong keeps small prices and game times to a few bytes.
                        buf.writeVarLong(p.startPrice());
                        buf.writeVarLong(p.minIncrement());
                        buf.writeVarLong(p.currentBid());
                        buf.writeUtf(p.highestBidderName());
                        buf.writeUtf(p.sellerName());
                        buf.writeVarLong(p.endGameTime());
                        buf.writeBoolean(p.youAreHighest());
                    },
                    buf -> new AuctionInfoPayload(
                            buf.readBlockPos(),
                            buf.readBoolean(),
                            buf.readUtf(),
                            ItemStack.OPTIONAL_STREAM_CODEC.decode(buf),
                            buf.readVarLong(),
                            buf.readVarLong(),
                            buf.readVarLong(),
                            buf.readUtf(),
                            buf.readUtf(),
                            buf.readVarLong(),
                            buf.readBoolean()
                    )
            );

    /** Snapshot of a live auction, from {@code viewer}'s perspective. */
    public static AuctionInfoPayload of(Auction auction, ServerPlayer viewer) {
        // Built once per recipient, because youAreHighest depends on the viewer.
        return new AuctionInfoPayload(
                auction.displayCasePos.pos(),
                true,
                auction.state.getSerializedName(),
                auction.paymentItem.copy(),
                auction.startPrice,
                auction.minIncrement,
                auction.getCurrentBid(),
                auction.getHighestBidderName(),
                auction.sellerName,
                auction.endGameTime,
                viewer.getUUID().equals(auction.getHighestBidder())
        );
    }

    /** "No auction here" — clears the client cache and open screens at pos. */
    public static AuctionInfoPayload removed(BlockPos pos) {
        // Every field is a default. The empty state string makes isActive false, so nothing here
        // is read as a live auction.
        return new AuctionInfoPayload(pos, false, "", ItemStack.EMPTY, 0, 0, 0, "", "", 0, false);
    }

    /** True only when this snapshot describes a running auction. */
    public boolean isActive() {
        // A present snapshot in any state other than ACTIVE (for example, finished) is not active.
        return present && AuctionState.ACTIVE.getSerializedName().equals(state);
    }

    /** Minimum next bid in payment units (mirrors {@code Auction#nextMinBid}). */
    public long nextMinBid() {
        // Zero means "no bid yet". For example, start 50 with no bid gives 50. A current bid of
        // 120 with increment 10 gives 130.
        return currentBid == 0 ? startPrice : currentBid + minIncrement;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AuctionInfoPayload payload, IPayloadContext context) {
        // Only stores the snapshot in the client-side cache.
        ClientAuctionInfo.accept(payload);
    }
}
