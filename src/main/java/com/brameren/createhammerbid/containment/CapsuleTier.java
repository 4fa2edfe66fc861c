package com.brameren.createhammerbid.containment;

/**
 * Capsule materials from weakest to strongest. Capture power scales with the
 * tier; only Netherite is strong enough for boss specimens.
 */
public enum CapsuleTier {
    /**
     * Capture power is rotation speed times the multiplier: 32 RPM in a brass capsule gives 48.
     * Only NETHERITE can hold bosses.
     */
    ANDESITE("andesite", 1.0f, false),
    BRASS("brass", 1.5f, false),
    STURDY("sturdy", 2.0f, false),
    NETHERITE("netherite", 3.0f, true);

    public final String tierName;
    public final float powerMultiplier;
    public final boolean bossCapable;

    CapsuleTier(String tierName, float powerMultiplier, boolean bossCapable) {
        this.tierName = tierName;
        this.powerMultiplier = powerMultiplier;
        this.bossCapable = bossCapable;
    }
}
