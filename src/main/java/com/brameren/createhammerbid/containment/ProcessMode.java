package com.brameren.createhammerbid.containment;

import com.brameren.createhammerbid.registry.ModDataComponents;

import net.minecraft.world.item.ItemStack;

/**
 * Purpose chosen by the capsule. A capsule carrying a
 * {@link ModDataComponents#SPECIMEN_DATA} means the intent is RELEASE,
 * otherwise CAPTURE.
 */
public enum ProcessMode {
    CAPTURE,
    RELEASE;

    public static ProcessMode forCapsule(ItemStack capsule) {
        // The mode is worked out from the capsule on every call and is not stored.
        return capsule.has(ModDataComponents.SPECIMEN_DATA.get()) ? RELEASE : CAPTURE;
    }

    public static ProcessMode byName(String name) {
        // Anything other than exactly "RELEASE", including null, gives CAPTURE.
        return "RELEASE".equals(name) ? RELEASE : CAPTURE;
    }
}
