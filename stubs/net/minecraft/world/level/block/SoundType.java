// Stand-in for Minecraft's SoundType: only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/** The sounds of a block material. */
public class SoundType {
    public static final SoundType STONE = material("stone");
    public static final SoundType WOOD = material("wood");
    public static final SoundType GLASS = material("glass");
    public static final SoundType WOOL = material("wool");
    public static final SoundType NETHERITE_BLOCK = material("netherite_block");

    public final float volume, pitch;
    public final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume; this.pitch = pitch;
        this.breakSound = breakSound; this.stepSound = stepSound; this.placeSound = placeSound; this.hitSound = hitSound; this.fallSound = fallSound;
    }

    private static SoundType material(String name) {
        String p = "block." + name + ".";
        return new SoundType(1f, 1f, SoundEvents.register(p + "break"), SoundEvents.register(p + "step"), SoundEvents.register(p + "place"),
                SoundEvents.register(p + "hit"), SoundEvents.register(p + "fall"));
    }
}
