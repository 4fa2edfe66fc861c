// Stand-in for Create's CTSpriteShiftEntry: only what this mod calls.
package com.simibubi.create.foundation.block.connected;

import net.minecraft.resources.ResourceLocation;

/** Swaps an original texture for tiles of a connected-texture sheet. */
public class CTSpriteShiftEntry {
    private final CTType type;
    private final ResourceLocation original, target;

    public CTSpriteShiftEntry(CTType type, ResourceLocation original, ResourceLocation target) {
        this.type = type;
        this.original = original;
        this.target = target;
    }

    public CTType getType() { return type; }
    public ResourceLocation getOriginalResourceLocation() { return original; }
    public ResourceLocation getTargetResourceLocation() { return target; }

    @Override
    public String toString() { return "CTSpriteShiftEntry(" + type + ", " + original + " -> " + target + ")"; }
}
