// Stand-in for Minecraft's ParticleOptions: only what this mod calls.
package net.minecraft.core.particles;

/** A particle kind with its settings. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
