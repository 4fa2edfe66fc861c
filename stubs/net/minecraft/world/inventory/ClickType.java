// Stand-in for Minecraft's ClickType: only what this mod calls.
package net.minecraft.world.inventory;

/** The kind of click on a menu slot. */
public enum ClickType {
    PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL
}
