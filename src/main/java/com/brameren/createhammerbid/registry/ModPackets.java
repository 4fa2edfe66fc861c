/*
 * Declares the four custom payloads on the mod's network channel: three travel from client to
 * server and one from server to client. Each is paired with the codec that reads and writes it and
 * the handler that acts on it.
 */
package com.brameren.createhammerbid.registry;

import com.brameren.createhammerbid.network.AuctionActionPayload;
import com.brameren.createhammerbid.network.AuctionInfoPayload;
import com.brameren.createhammerbid.network.PlaceBidPayload;
import com.brameren.createhammerbid.network.SubmitAuctionConfigPayload;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModPackets {
    private ModPackets() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // All four payloads share protocol version "1". A change to any payload's wire format
        // should come with a new string here.
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(SubmitAuctionConfigPayload.TYPE, SubmitAuctionConfigPayload.STREAM_CODEC,
                SubmitAuctionConfigPayload::handle);
        registrar.playToServer(AuctionActionPayload.TYPE, AuctionActionPayload.STREAM_CODEC,
                AuctionActionPayload::handle);
        registrar.playToServer(PlaceBidPayload.TYPE, PlaceBidPayload.STREAM_CODEC,
                PlaceBidPayload::handle);
        // This is the only client-bound payload, so its handler runs on the receiving client.
        registrar.playToClient(AuctionInfoPayload.TYPE, AuctionInfoPayload.STREAM_CODEC,
                AuctionInfoPayload::handle);
    }
}
