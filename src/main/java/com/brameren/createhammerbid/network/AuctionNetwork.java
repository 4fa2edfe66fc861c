package com.brameren.createhammerbid.network;

import com.brameren.createhammerbid.auction.Auction;
import com.brameren.createhammerbid.blockentity.AuctionDisplayBE;
import com.brameren.createhammerbid.menu.AuctioneerControlMenu;
import com.brameren.createhammerbid.menu.BidMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side fan-out of {@link AuctionInfoPayload}: every player who has one
 * of the auction's container screens open gets the fresh snapshot.
 */
public final class AuctionNetwork {

    private AuctionNetwork() {}

    /** Sends the current snapshot to every viewer of this auction's screens. */
    public static void sendInfo(MinecraftServer server, Auction auction) {
        // Every online player is checked on each update. A separate payload is built per watcher
        // because youAreHighest differs.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (isWatching(player, auction.displayCasePos)) {
                PacketDistributor.sendToPlayer(player, AuctionInfoPayload.of(auction, player));
            }
        }
    }

    /** Tells every viewer of this auctioneer's screens that its auction is gone. */
    public static void sendRemoved(MinecraftServer server, GlobalPos auctioneerPos) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (isWatching(player, auctioneerPos)) {
                PacketDistributor.sendToPlayer(player, AuctionInfoPayload.removed(auctioneerPos.pos()));
            }
        }
    }

    /** Sends the snapshot to one player only. */
    public static void sendTo(ServerPlayer player, Auction auction) {
        // There is no watching check, so the player gets the snapshot whether or not a screen is
        // open.
        PacketDistributor.sendToPlayer(player, AuctionInfoPayload.of(auction, player));
    }

    /** Sends the "gone" snapshot to one player. */
    public static void sendRemovedTo(ServerPlayer player, BlockPos pos) {
        PacketDistributor.sendToPlayer(player, AuctionInfoPayload.removed(pos));
    }

    /**
     * Only the control menu and the bid menu count as watching. The dimension is compared as well
     * as the position, so the same coordinates in another dimension do not match. A block entity
     * with no level is not watched.
     */
    private static boolean isWatching(ServerPlayer player, GlobalPos auctioneerPos) {
        AuctionDisplayBE watched = null;
        if (player.containerMenu instanceof AuctioneerControlMenu menu) {
            watched = menu.contentHolder;
        } else if (player.containerMenu instanceof BidMenu menu) {
            watched = menu.contentHolder;
        }
        return watched != null
                && watched.getBlockPos().equals(auctioneerPos.pos())
                && watched.getLevel() != null
                && watched.getLevel().dimension().equals(auctioneerPos.dimension());
    }
}
