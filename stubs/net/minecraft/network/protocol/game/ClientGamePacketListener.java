// Stand-in for Minecraft's ClientGamePacketListener: only what this mod calls.
package net.minecraft.network.protocol.game;

/** The client side of the game connection (marker type for packets). */
public interface ClientGamePacketListener {
}
