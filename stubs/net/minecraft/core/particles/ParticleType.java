// Stand-in for Minecraft's ParticleType: only what this mod calls.
package net.minecraft.core.particles;

/** A registered kind of particle. */
public class ParticleType<T extends ParticleOptions> {
}
