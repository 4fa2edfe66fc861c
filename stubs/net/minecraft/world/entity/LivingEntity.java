// Stand-in for Minecraft's LivingEntity: only what this mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;

/**
 * An entity with health, attributes (from its type's DefaultAttributes) and effects. Saved with the vanilla
 * keys "Health", "attributes" ({id, base}) and "active_effects" ({id, amplifier, duration}).
 */
public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    public float yHeadRot, yHeadRotO, yBodyRot, yBodyRotO;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.hasSupplier(type) ? DefaultAttributes.getSupplier(type)
                : AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.MOVEMENT_SPEED)
                        .add(Attributes.ARMOR).add(Attributes.JUMP_STRENGTH).build();
        supplier.baseValues().forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(attribute, base)));
        health = getMaxHealth();
    }

    @Nullable
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Entity " + this + " has no attribute " + attribute);
        return instance.getValue();
    }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
    }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0; }

    /** Adds (or replaces) the effect. */
    public boolean addEffect(MobEffectInstance effect) {
        // Always replaces any existing instance and returns true; Minecraft instead checks whether
        // the entity can take the effect and merges a new instance into an existing one.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    @Override
    public void tick() {
        super.tick();
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
        // Effects here only count down and are dropped once run out; unlike Minecraft, no effect
        // acts while ticking (poison deals no damage) and no removal hook runs.
        effects.values().removeIf(effect -> !effect.tick());
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
        ListTag list = new ListTag();
        attributes.forEach((attribute, instance) -> {
            CompoundTag entry = new CompoundTag();
            entry.putString("id", attribute.unwrapKey().orElseThrow().location().toString());
            // Only base values are written; Minecraft also saves each attribute's modifiers.
            entry.putDouble("base", instance.getBaseValue());
            list.add(entry);
        });
        tag.put("attributes", list);
        if (!effects.isEmpty()) {
            ListTag effectList = new ListTag();
            for (MobEffectInstance effect : effects.values()) effectList.add(effect.save());
            tag.put("active_effects", effectList);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        ListTag list = tag.getList("attributes", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            ResourceLocation id = ResourceLocation.tryParse(entry.getString("id"));
            Attribute attribute = id == null ? null : BuiltInRegistries.ATTRIBUTE.get(id);
            if (attribute == null) continue;
            Holder<Attribute> holder = BuiltInRegistries.ATTRIBUTE.wrapAsHolder(attribute);
            // An attribute the entity lacks is added here with its registry default; Minecraft
            // skips saved attributes its type does not support.
            attributes.computeIfAbsent(holder, h -> new AttributeInstance(h, attribute.getDefaultValue()))
                    .setBaseValue(entry.getDouble("base"));
        }
        effects.clear();
        ListTag effectList = tag.getList("active_effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < effectList.size(); i++) {
            MobEffectInstance.load(effectList.getCompound(i)).ifPresent(this::addEffect);
        }
        if (tag.contains("Health", Tag.TAG_ANY_NUMERIC)) setHealth(tag.getFloat("Health"));
    }
}
