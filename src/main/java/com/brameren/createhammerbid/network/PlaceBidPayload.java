package com.brameren.createhammerbid.network;

import com.brameren.createhammerbid.auction.Auction;
import com.brameren.createhammerbid.auction.AuctionManager;
import com.brameren.createhammerbid.auction.BidResult;
import com.brameren.createhammerbid.auction.payment.PaymentSourceType;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.item.BidderPaddleItem;
import com.brameren.createhammerbid.menu.BidMenu;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client&rarr;server bid submission. Carries the auctioneer position plus the
 * chosen amount and the payment source; the server runs it through
 * {@link AuctionManager#tryPlaceBid}. The open menu and its block entity are
 * validated before anything else.
 *
 * @param pos        position of the auctioneer BE being bid on.
 * @param amount     the bid amount in payment-currency units.
 * @param sourceType where the payment is taken from.
 */
public record PlaceBidPayload(BlockPos pos, long amount, PaymentSourceType sourceType) implements CustomPacketPayload {

    public static final Type<PlaceBidPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_hammer_bid", "place_bid")
    );
    public static final StreamCodec<RegistryFriendlyByteBuf, PlaceBidPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, PlaceBidPayload::pos,
                    ByteBufCodecs.VAR_LONG, PlaceBidPayload::amount,
                    PaymentSourceType.STREAM_CODEC, PlaceBidPayload::sourceType,
                    PlaceBidPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(PlaceBidPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        // Bids are accepted only from a player with the bid menu open on this exact auctioneer.
        if (!(player.containerMenu instanceof BidMenu menu)) return;
        AuctionDisplayBE be = menu.contentHolder;
        if (be == null || be.isRemoved() || !be.getBlockPos().equals(payload.pos())) return;

        AuctionDisplayBE controller = be.getControllerBE();
        // The auction id lives on the controller, not on the block the menu was opened on.
        if (controller == null) return;
        // Bids require a held paddle; it joins the auction on success.
        ItemStack paddle = BidderPaddleItem.heldPaddleOf(player);
        // Shown in the action bar, like all bid feedback.
        if (paddle == null) {
            player.displayClientMessage(Component.translatable(
                    "message.create_hammer_bid.paddle.not_held"), true);
            return;
        }
        // Reject if the paddle is busy in another auction.
        AuctionManager manager = AuctionManager.get(player.server);
        Auction auction = manager.getAuction(controller.getAuctionId());
        // The busy check needs an auction. If none exists, the null is still passed on, and
        // tryPlaceBid's result decides the feedback.
        if (auction != null
                && BidderPaddleItem.isBusyElsewhere(player, paddle, auction)) {
            // This handler sends no feedback for this rejection.
            return;
        }
        BidResult result = manager.tryPlaceBid(player, auction,
                payload.amount(), payload.sourceType());
        // The paddle joins only after a successful bid. A failed bid leaves it free for other
        // auctions.
        if (result == BidResult.SUCCESS && auction != null) {
            BidderPaddleItem.joinAuction(player, paddle, auction);
        }
        sendFeedback(player, result, auction, payload.amount());
    }

    /**
     * Feedback message, as a {@code displayClientMessage} in the action-bar
     * position ({@code true}).
     */
    public static void sendFeedback(ServerPlayer player, BidResult result,
                                    @Nullable Auction auction, long amount) {
        // Only SUCCESS and TOO_LOW take arguments. TOO_LOW shows the required minimum, or 0 when
        // there is no auction.
        MutableComponent message = switch (result) {
            case SUCCESS -> Component.translatable(result.translationKey(),
                    amount, auction != null ? auction.paymentItem.getHoverName() : Component.empty());
            case TOO_LOW -> Component.translatable(result.translationKey(),
                    auction != null ? auction.nextMinBid() : 0L);
            default -> Component.translatable(result.translationKey());
        };
        // true puts the message in the action bar, not chat.
        player.displayClientMessage(message, true);
    }
}
