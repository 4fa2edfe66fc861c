// Stand-in for Minecraft's RegistryAccess: only what this mod calls.
package net.minecraft.core;

/** The registries a level or server offers; here always the built-in ones. */
public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess BUILT_IN = new RegistryAccess() { };
}
