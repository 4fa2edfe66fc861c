// Stand-in for Minecraft's PathType: only what this mod calls.
package net.minecraft.world.level.pathfinder;

/** How a mob's path finding sees a block. */
public enum PathType {
    BLOCKED, OPEN, WALKABLE, DOOR_WOOD_CLOSED, DOOR_IRON_CLOSED, DOOR_OPEN
}
