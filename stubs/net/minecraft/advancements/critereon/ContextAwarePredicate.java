// Stand-in for Minecraft's ContextAwarePredicate: only what this mod calls.
package net.minecraft.advancements.critereon;

import net.minecraft.world.entity.Entity;

/** A criterion's condition on the player it is tested for. */
public record ContextAwarePredicate(EntityPredicate entity) {
    public boolean matches(Entity entity) { return this.entity.matches(entity); }
}
