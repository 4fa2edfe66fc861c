/*
 * Lets a seller cancel or end early their own running auction from the auctioneer control screen.
 * The record carries a block position and an action byte, written and read in that order by the
 * codec. The handler checks that the sender has the control menu open on that block and finds the
 * auction through the controller block entity and AuctionManager. Only when that auction is ACTIVE
 * and the sender is its seller does it call cancelAuction or endAuction, then it reports the
 * result in chat.
 */
package com.brameren.createhammerbid.network;

import com.brameren.createhammerbid.auction.Auction;
import com.brameren.createhammerbid.auction.AuctionManager;
import com.brameren.createhammerbid.auction.AuctionState;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.menu.AuctioneerControlMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Seller action on a running auction from the auctioneer's control
 * screen (C→S: cancel, or end early).
 *
 * @param pos    position of the auctioneer BE (menu validation + re-resolve).
 * @param action {@link #CANCEL} or {@link #END_EARLY}.
 */
public record AuctionActionPayload(BlockPos pos, byte action) implements CustomPacketPayload {

    /**
     * Any byte other than these two passes every check but matches neither branch, so nothing
     * happens and no message is sent.
     */
    public static final byte CANCEL = 0;
    public static final byte END_EARLY = 1;

    public static final Type<AuctionActionPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_hammer_bid", "auction_action")
    );
    /**
     * Position is encoded before the action byte; both sides must keep this order or the decoded
     * fields shift.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AuctionActionPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, AuctionActionPayload::pos,
                    ByteBufCodecs.BYTE, AuctionActionPayload::action,
                    AuctionActionPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AuctionActionPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        if (!(player.containerMenu instanceof AuctioneerControlMenu menu)) return;
        AuctionDisplayBE be = menu.contentHolder;
        // Requiring the menu's block position to match the payload drops, without a message, a
        // packet meant for a block other than the one whose menu is open.
        if (be == null || be.isRemoved() || !be.getBlockPos().equals(payload.pos())) return;

        // The auction id is read from the controller, not from the block whose menu is open.
        AuctionDisplayBE controller = be.getControllerBE();
        if (controller == null) return;
        AuctionManager manager = AuctionManager.get(player.server);
        Auction auction = manager.getAuction(controller.getAuctionId());
        // A second request after the auction has left ACTIVE is dropped silently.
        if (auction == null || auction.state != AuctionState.ACTIVE) return;

        // Only the seller can cancel/end their own auction.
        if (!player.getUUID().equals(auction.sellerUuid)) {
            player.displayClientMessage(Component.translatable(
                    "message.create_hammer_bid.not_seller"), false);
            return;
        }
        if (payload.action() == CANCEL) {
            manager.cancelAuction(player.server, auction);
            player.displayClientMessage(Component.translatable(
                    "message.create_hammer_bid.auction_cancelled"), false);
        } else if (payload.action() == END_EARLY) {
            manager.endAuction(player.server, auction);
            player.displayClientMessage(Component.translatable(
                    "message.create_hammer_bid.auction_ended_early"), false);
        }
    }
}
