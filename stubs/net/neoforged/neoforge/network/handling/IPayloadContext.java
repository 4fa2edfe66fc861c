// Stand-in for NeoForge's IPayloadContext: only what this mod calls.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/** Where a payload came in: the receiving side's player (server player or local client player). */
public interface IPayloadContext {
    Player player();
}
