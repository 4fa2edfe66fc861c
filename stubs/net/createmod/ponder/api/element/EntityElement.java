// Stand-in for Ponder's EntityElement: only what this mod calls.
package net.createmod.ponder.api.element;

import java.util.function.Function;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** An entity of a scene: its factory, and the entity once the scene is played in a world. */
public final class EntityElement {
    public final Function<Level, ? extends Entity> factory;
    /** Null unless the scene runs against a world. */
    public Entity entity;

    public EntityElement(Function<Level, ? extends Entity> factory) {
        this.factory = factory;
    }
}
