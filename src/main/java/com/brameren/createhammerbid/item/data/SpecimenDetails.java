package com.brameren.createhammerbid.item.data;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

/**
 * Composes the "Specimen Details" lines of a capsule's tooltip, read purely from the entity's raw
 * saved NBT ({@link SpecimenData#entityData()}).
 */
public final class SpecimenDetails {
    /** Factor converting the movement-speed attribute to blocks per second. */
    private static final double BLOCKS_PER_SECOND = 43.17;
    /**
     * At most this many effects are listed; any beyond it are left out of the tooltip.
     */
    private static final int MAX_LISTED_EFFECTS = 3;

    /**
     * Static helpers only, so the class is never instantiated.
     */
    private SpecimenDetails() {}

    /** Appends the Specimen Details lines to {@code tooltip}. Empty/absent data yields no lines. */
    public static void appendTo(List<Component> tooltip, SpecimenData capsule) {
        // Lines are appended in this order: health, juvenile, profession, rolled stats, tamed,
        // then effects.
        CompoundTag entity = capsule.entityData();
        EntityType<?> type = capsule.type().orElse(null);

        appendHealth(tooltip, entity, type);

        // A negative Age marks a young mob; a missing tag reads as 0 and adds no line.
        if (entity.getInt("Age") < 0) tooltip.add(line("juvenile"));

        appendProfession(tooltip, entity);

        // Only a stat that differs from the type's default is shown; 0.225 speed shows as 0.225 ×
        // 43.17 = 9.71, written "9.7".
        Double speed = rolled(entity, type, Attributes.MOVEMENT_SPEED);
        if (speed != null) tooltip.add(line("speed", value(format(speed * BLOCKS_PER_SECOND))));

        Double jump = rolled(entity, type, Attributes.JUMP_STRENGTH);
        if (jump != null) tooltip.add(line("jump", value(format(jumpHeight(jump)))));

        Double attack = rolled(entity, type, Attributes.ATTACK_DAMAGE);
        if (attack != null) tooltip.add(line("attack", value(format(attack))));

        Double armor = rolled(entity, type, Attributes.ARMOR);
        if (armor != null) tooltip.add(line("armor", value(format(armor))));

        // Either the tame flag or a stored owner UUID counts as tamed; the owner's name is shown
        // only when the capsule knows it.
        if (entity.getBoolean("Tame") || entity.hasUUID("Owner")) {
            tooltip.add(capsule.ownerName()
                    .map(name -> line("tamed_by",
                            Component.literal(name).withStyle(ChatFormatting.AQUA)))
                    .orElseGet(() -> line("tamed")));
        }

        appendEffects(tooltip, entity);
    }

    /** Current health out of the saved max health, falling back to the type's default, then to the current value. */
    private static void appendHealth(List<Component> tooltip, CompoundTag entity, @Nullable EntityType<?> type) {
        // With no float Health tag there is no health line at all.
        if (!entity.contains("Health", Tag.TAG_FLOAT)) return;

        float current = entity.getFloat("Health");
        Double saved = savedBase(entity, Attributes.MAX_HEALTH);
        Double base = defaultBase(type, Attributes.MAX_HEALTH);
        double max = saved != null ? saved : (base != null ? base : current);

        // A max of zero or below counts as full health, so it shows green; 10 of 20 gives 0.5,
        // which shows gold.
        double ratio = max > 0 ? current / max : 1.0;
        ChatFormatting color = ratio >= 1.0 ? ChatFormatting.GREEN
                : ratio >= 0.5 ? ChatFormatting.GOLD : ChatFormatting.RED;

        tooltip.add(line("health",
                Component.literal(format(current)).withStyle(color),
                Component.literal(format(max)).withStyle(ChatFormatting.GRAY)));
    }

    private static void appendProfession(List<Component> tooltip, CompoundTag entity) {
        if (!entity.contains("VillagerData", Tag.TAG_COMPOUND)) return;

        CompoundTag villager = entity.getCompound("VillagerData");
        ResourceLocation profession = ResourceLocation.tryParse(villager.getString("profession"));
        // Unparsable ids, ids not in the profession registry, and the "none" profession add no
        // line.
        if (profession == null
                || !BuiltInRegistries.VILLAGER_PROFESSION.containsKey(profession)
                || profession.getPath().equals("none")) {
            return;
        }

        // Clamping keeps the key within merchant.level.1 to merchant.level.5; a missing level
        // reads as 0 and shows as 1.
        int level = Mth.clamp(villager.getInt("level"), 1, 5);
        tooltip.add(line("profession",
                Component.translatable("entity." + profession.getNamespace() + ".villager." + profession.getPath())
                        .withStyle(ChatFormatting.AQUA),
                Component.translatable("merchant.level." + level).withStyle(ChatFormatting.GRAY)));
    }

    private static void appendEffects(List<Component> tooltip, CompoundTag entity) {
        ListTag effects = entity.getList("active_effects", Tag.TAG_COMPOUND);
        MutableComponent names = Component.empty();
        int listed = 0;
        // Effects whose id does not parse or resolve are skipped and do not count toward the
        // limit.
        for (int i = 0; i < effects.size() && listed < MAX_LISTED_EFFECTS; i++) {
            CompoundTag effect = effects.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(effect.getString("id"));
            MobEffect resolved = id == null ? null : BuiltInRegistries.MOB_EFFECT.get(id);
            if (resolved == null) continue;

            // The post-increment puts a comma before every name except the first.
            if (listed++ > 0) names.append(", ");
            names.append(Component.translatable(resolved.getDescriptionId()));
            int amplifier = effect.getInt("amplifier");
            // Amplifier 0 is the first level and shows no numeral; amplifier 1 shows the
            // second-level numeral.
            if (amplifier > 0) names.append(" ").append(potency(amplifier));
        }
        if (listed > 0) tooltip.add(line("effects", names.withStyle(ChatFormatting.AQUA)));
    }

    /** Translated potency numeral for amplifiers up to 4, a plain number above. */
    private static Component potency(int amplifier) {
        // The shown level is amplifier + 1, so amplifier 5 shows "6".
        return amplifier <= 4
                ? Component.translatable("potion.potency." + amplifier)
                : Component.literal(String.valueOf(amplifier + 1));
    }

    /**
     * The saved base when it differs from what a fresh mob of this type has, i.e. a rolled stat;
     * null when absent or equal to the type's default.
     */
    @Nullable
    private static Double rolled(CompoundTag entity, @Nullable EntityType<?> type, Holder<Attribute> attribute) {
        Double saved = savedBase(entity, attribute);
        if (saved == null) return null;

        Double base = defaultBase(type, attribute);
        // A small tolerance absorbs rounding when comparing doubles, so an unrolled default is not
        // listed.
        if (base != null && Math.abs(saved - base) < 1.0e-6) return null;
        return saved;
    }

    /** Raw saved base for an attribute, or null if absent. Reads only {@code "base"}. */
    @Nullable
    private static Double savedBase(CompoundTag entity, Holder<Attribute> attribute) {
        // Entries are matched by the attribute's registry id as a string; a holder without a key
        // matches nothing.
        String registered = attribute.unwrapKey().map(k -> k.location().toString()).orElse(null);
        if (registered == null) return null;

        ListTag list = entity.getList("attributes", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.getCompound(i);
            // The first entry with a matching id wins.
            if (registered.equals(tag.getString("id"))) return tag.getDouble("base");
        }
        return null;
    }

    /** The vanilla default base for this attribute on this type, or null if the type doesn't register it. */
    @Nullable
    private static Double defaultBase(@Nullable EntityType<?> type, Holder<Attribute> attribute) {
        if (type == null || !DefaultAttributes.hasSupplier(type)) return null;
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        return supplier.hasAttribute(attribute) ? supplier.getBaseValue(attribute) : null;
    }

    /** Approximate jump height in blocks for a horse jump strength (cubic fit). */
    private static double jumpHeight(double strength) {
        // For example, strength 0.5 gives about 1.62 blocks, shown as "1.6".
        return -0.1817584952 * strength * strength * strength
                + 3.689713992 * strength * strength
                + 2.128599134 * strength
                - 0.343930367;
    }

    private static Component line(String key, Object... args) {
        return Component.translatable("tooltip.create_hammer_bid.capsule." + key, args)
                .withStyle(ChatFormatting.DARK_GRAY);
    }

    private static Component value(String text) {
        return Component.literal(text).withStyle(ChatFormatting.AQUA);
    }

    /** One decimal place, but a whole number when it is one ("16", not "16.0"). */
    private static String format(double number) {
        // 16.0 prints as "16" and 9.71 as "9.7"; Locale.ROOT keeps a dot as the decimal separator.
        return number == Math.rint(number)
                ? String.valueOf((long) number)
                : String.format(Locale.ROOT, "%.1f", number);
    }
}
