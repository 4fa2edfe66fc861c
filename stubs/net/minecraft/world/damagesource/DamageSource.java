// Stand-in for Minecraft's DamageSource: only what this mod calls.
package net.minecraft.world.damagesource;

/** A kind of damage by its message id (e.g. "inFire"), and whether it is fire damage. */
public record DamageSource(String msgId, boolean isFire) {
    public static DamageSource inFire() { return new DamageSource("inFire", true); }
    public static DamageSource generic() { return new DamageSource("generic", false); }
}
