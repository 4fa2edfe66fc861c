// Stand-in for NeoForge's PacketDistributor: only what this mod calls.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends payloads between the local client and the server in one process: each payload is encoded
 * with its registered stream codec into a real buffer, decoded on the other side and handed to the
 * registered handler with the receiving side's player.
 */
public final class PacketDistributor {
    private PacketDistributor() { }

    /** From the local client to the server, as the server player with the client player's UUID. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... more) {
        Player local = Minecraft.getInstance().player;
        MinecraftServer server = MinecraftServer.current();
        ServerPlayer sender = local == null || server == null ? null : server.getPlayerList().getPlayer(local.getUUID());
        if (sender == null) return; // not connected
        sendToServerFrom(sender, payload);
        for (CustomPacketPayload p : more) sendToServerFrom(sender, p);
    }

    /** Stand-in helper: a payload received by the server from this player's connection. */
    public static void sendToServerFrom(ServerPlayer sender, CustomPacketPayload payload) { deliver(payload, sender, true); }

    /** To the local client when this is its player; other players have no client here, so it is dropped. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... more) {
        Player local = Minecraft.getInstance().player;
        if (local == null || !local.getUUID().equals(player.getUUID())) return;
        deliver(payload, local, false);
        for (CustomPacketPayload p : more) deliver(p, local, false);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, Player receiver, boolean toServer) {
        PayloadRegistrar.Registration<T> reg = (PayloadRegistrar.Registration<T>) PayloadRegistrar.registered().get(payload.type().id());
        if (reg == null || (toServer ? !reg.toServer() : !reg.toClient()))
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the " + (toServer ? "server" : "client"));
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN);
        reg.codec().encode(buf, payload);
        T decoded = reg.codec().decode(buf);
        if (buf.readableBytes() > 0)
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
        reg.handler().handle(decoded, () -> receiver);
    }
}
