// Stand-in for NeoForge's ModelEvent: only what this mod calls.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus model events. */
public abstract class ModelEvent extends Event implements IModBusEvent {
    /** Registers models no block state uses, so they are baked; the ids are kept. */
    public static class RegisterAdditional extends ModelEvent {
        private static final Set<ModelResourceLocation> REGISTERED = new LinkedHashSet<>();

        public void register(ModelResourceLocation model) {
            REGISTERED.add(model);
        }

        /** Every model registered so far. */
        public static Set<ModelResourceLocation> registered() {
            return Set.copyOf(REGISTERED);
        }
    }
}
