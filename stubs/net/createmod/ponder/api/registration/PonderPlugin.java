// Stand-in for Ponder's PonderPlugin: only what this mod calls.
package net.createmod.ponder.api.registration;

import net.minecraft.resources.ResourceLocation;

/** A mod's Ponder entry point, handed to PonderIndex.addPlugin. */
public interface PonderPlugin {
    String getModId();

    default void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
    }
}
