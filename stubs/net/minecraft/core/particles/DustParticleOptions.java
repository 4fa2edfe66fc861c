// Stand-in for Minecraft's DustParticleOptions: only what this mod calls.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Coloured dust. */
public record DustParticleOptions(Vector3f color, float scale) implements ParticleOptions {
    public Vector3f getColor() { return color; }
    @Override public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
