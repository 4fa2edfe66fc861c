// Stand-in for Create's CTSpriteShifter: only what this mod calls.
package com.simibubi.create.foundation.block.connected;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public final class CTSpriteShifter {
    /** Every entry made, by "type,original,connected"; the same key gives the same entry. */
    public static final Map<String, CTSpriteShiftEntry> ENTRIES = new ConcurrentHashMap<>();

    private CTSpriteShifter() {}

    public static CTSpriteShiftEntry getCT(CTType type, ResourceLocation blockTexture, ResourceLocation connectedTexture) {
        return ENTRIES.computeIfAbsent(type + "," + blockTexture + "," + connectedTexture,
                k -> new CTSpriteShiftEntry(type, blockTexture, connectedTexture));
    }
}
