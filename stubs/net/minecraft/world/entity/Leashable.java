// Stand-in for Minecraft's Leashable: only what this mod calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

/** An entity that can be tied to another with a lead. */
public interface Leashable {
    @Nullable
    Entity getLeashHolder();

    void setLeashedTo(Entity holder, boolean broadcast);

    /** Unties the lead; with {@code dropItem} a lead item is dropped at the entity. */
    void dropLeash(boolean broadcast, boolean dropItem);

    default boolean isLeashed() {
        return getLeashHolder() != null;
    }
}
