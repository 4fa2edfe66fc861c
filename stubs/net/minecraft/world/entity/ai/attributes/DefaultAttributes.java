// Stand-in for Minecraft's DefaultAttributes: only what this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

/** The attribute suppliers of the living entity types (what a freshly made mob of the type has). */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        // Only nine types get suppliers here, each with at most five attributes; the game covers
        // every living type, with more attributes.
        put(EntityType.PLAYER, 20, 0.1, 1, 0);
        put(EntityType.PIG, 10, 0.25, 0, 0);
        put(EntityType.COW, 10, 0.2, 0, 0);
        put(EntityType.ZOMBIE, 20, 0.23, 3, 2);
        put(EntityType.ENDERMAN, 40, 0.3, 7, 0);
        put(EntityType.GHAST, 10, 0.7, 0, 0);
        put(EntityType.ELDER_GUARDIAN, 80, 0.3, 8, 0);
        put(EntityType.WITHER, 300, 0.6, 0, 4);
        put(EntityType.ENDER_DRAGON, 200, 0.7, 0, 0);
    }

    private DefaultAttributes() {
    }

    private static void put(EntityType<?> type, double health, double speed, double attack, double armor) {
        AttributeSupplier.Builder b = AttributeSupplier.builder().add(Attributes.MAX_HEALTH, health)
                .add(Attributes.MOVEMENT_SPEED, speed).add(Attributes.ARMOR, armor).add(Attributes.JUMP_STRENGTH);
        if (attack > 0) b.add(Attributes.ATTACK_DAMAGE, attack);
        SUPPLIERS.put(type, b.build());
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }
}
