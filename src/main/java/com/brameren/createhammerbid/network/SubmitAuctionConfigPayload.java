package com.brameren.createhammerbid.network;

import com.brameren.createhammerbid.auction.Auction;
import com.brameren.createhammerbid.auction.AuctionManager;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.item.data.LedgerData;
import com.brameren.createhammerbid.menu.AuctioneerControlMenu;
import com.brameren.createhammerbid.registry.ModDataComponents;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * C&rarr;S: the seller's configuration from the auctioneer's control screen —
 * payment item (from the ghost slot), start price, minimum increment, and
 * duration (ticks). The open menu and its block entity are validated before
 * anything else. Numeric inputs are clamped server-side.
 *
 * @param pos            auctioneer BE position (menu validation + re-resolve).
 * @param startPrice     opening bid in payment units.
 * @param minIncrement   minimum raise per bid.
 * @param durationTicks  auction duration in game ticks (20 per second).
 */
public record SubmitAuctionConfigPayload(
        BlockPos pos,
        long startPrice,
        long minIncrement,
        long durationTicks
) implements CustomPacketPayload {

    public static final Type<SubmitAuctionConfigPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("create_hammer_bid", "submit_auction_config")
    );
    public static final StreamCodec<RegistryFriendlyByteBuf, SubmitAuctionConfigPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, SubmitAuctionConfigPayload::pos,
                    ByteBufCodecs.VAR_LONG, SubmitAuctionConfigPayload::startPrice,
                    ByteBufCodecs.VAR_LONG, SubmitAuctionConfigPayload::minIncrement,
                    ByteBufCodecs.VAR_LONG, SubmitAuctionConfigPayload::durationTicks,
                    SubmitAuctionConfigPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SubmitAuctionConfigPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;
        // Config is accepted only from a player with this auctioneer's control menu open.
        if (!(player.containerMenu instanceof AuctioneerControlMenu menu)) return;
        AuctionDisplayBE be = menu.contentHolder;
        if (be == null || be.isRemoved() || !be.getBlockPos().equals(payload.pos())) return;
        // Every starting condition is checked on the controller BE.
        AuctionDisplayBE controller = be.getControllerBE();
        if (controller == null) return;

        AuctionManager manager = AuctionManager.get(player.server);
        // Checks run in a fixed order, and only the first failing condition is reported. An
        // existing auction id blocks a second start.
        if (controller.getAuctionId() != null) {
            fail(player, "message.create_hammer_bid.config.already_active");
            return;
        }
        if (controller.getDisplayedItem().isEmpty()) {
            fail(player, "message.create_hammer_bid.config.no_item");
            return;
        }
        if (!controller.hasPackingStation()) {
            fail(player, "message.create_hammer_bid.config.no_station");
            return;
        }
        if (controller.isStationLocked()) {
            fail(player, "message.create_hammer_bid.config.station_locked");
            return;
        }
        // The payment item comes from the server-side ghost slot, not from the packet.
        ItemStack paymentTemplate = menu.ghostInventory.getStackInSlot(0);
        if (paymentTemplate.isEmpty()) {
            fail(player, "message.create_hammer_bid.config.no_payment_item");
            return;
        }
        // A ledger owned by this player must be in hand.
        LedgerData ledger = heldLedger(player);
        if (ledger == null) {
            fail(player, "message.create_hammer_bid.config.no_ledger");
            return;
        }

        // Client numbers are clamped, not rejected. Prices and increments are limited to 1 through
        // 1,000,000,000. Duration is limited to 200 ticks (10 s) through 20*60*60*24 = 1,728,000
        // ticks (24 h).
        long startPrice = Mth.clamp(payload.startPrice(), 1L, AuctionManager.MAX_PRICE);
        long minIncrement = Mth.clamp(payload.minIncrement(), 1L, AuctionManager.MAX_PRICE);
        long duration = Mth.clamp(payload.durationTicks(),
                AuctionManager.MIN_DURATION_TICKS, AuctionManager.MAX_DURATION_TICKS);

        // Proceeds from the ledger's receiving vault go into the new auction.
        Auction auction = manager.createAuction(player, controller,
                paymentTemplate, startPrice, minIncrement, duration, ledger.receivingVault());
        // The message shows the clamped start price, which may differ from what was typed.
        player.displayClientMessage(Component.translatable(
                "message.create_hammer_bid.config.started",
                startPrice, paymentTemplate.getHoverName()), false);
        // The seller still has the control menu open, so they count as a watcher and receive this
        // snapshot.
        AuctionNetwork.sendInfo(player.server, auction);
    }

    /**
     * The seller's ledger (main or off hand), whose receiving vault is passed
     * on to the new auction ({@link LedgerData#receivingVault()}).
     * A ledger owned by someone else is not the seller's.
     */
    @Nullable
    private static LedgerData heldLedger(ServerPlayer player) {
        // The main hand is checked first. If both hands hold the player's ledgers, the main-hand
        // one is used.
        LedgerData main = player.getMainHandItem().get(ModDataComponents.LEDGER_DATA.get());
        if (main != null && main.owner().equals(player.getUUID())) return main;
        // A ledger owned by someone else in the main hand does not stop an owned ledger in the off
        // hand from being used.
        LedgerData off = player.getOffhandItem().get(ModDataComponents.LEDGER_DATA.get());
        if (off != null && off.owner().equals(player.getUUID())) return off;
        return null;
    }

    /**
     * Config errors go to chat (false), unlike bid feedback, which uses the action bar.
     */
    private static void fail(ServerPlayer player, String key) {
        player.displayClientMessage(Component.translatable(key), false);
    }
}
