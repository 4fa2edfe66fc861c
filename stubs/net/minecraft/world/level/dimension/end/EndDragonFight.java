// Stand-in for Minecraft's EndDragonFight: only what this mod calls.
package net.minecraft.world.level.dimension.end;

/** The End's dragon fight, which a dragon can be bound to (EnderDragon#setDragonFight). */
public class EndDragonFight {
}
