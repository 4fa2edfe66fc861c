// Stand-in for Minecraft's EntityPredicate: only what this mod calls.
package net.minecraft.advancements.critereon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Conditions on an entity; the stand-in knows the entity type ("type"). */
public record EntityPredicate(Optional<ResourceLocation> type) {
    public static final Codec<EntityPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.optionalFieldOf("type").forGetter(EntityPredicate::type)).apply(i, EntityPredicate::new));
    /** The "player" field of advancement criteria. */
    public static final Codec<ContextAwarePredicate> ADVANCEMENT_CODEC = CODEC.xmap(ContextAwarePredicate::new, ContextAwarePredicate::entity);

    public boolean matches(Entity entity) {
        return type.map(t -> t.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()))).orElse(true);
    }
}
