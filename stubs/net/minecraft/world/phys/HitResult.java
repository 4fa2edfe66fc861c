// Stand-in for Minecraft's HitResult: only what this mod calls.
package net.minecraft.world.phys;

/** Where a look or click landed. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public Vec3 getLocation() { return location; }
}
