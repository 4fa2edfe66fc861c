package com.brameren.createhammerbid.item.data;

import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * A captured specimen: entity type, the entity's NBT (minus identity/position keys), its custom name if it had
 * one, whether it was captured compressed, and - for an owned creature - its owner's name at capture time.
 * The owner is stored as a name string, for display only.
 */
public record SpecimenData(ResourceLocation entityTypeId, CompoundTag entityData,
                           Optional<Component> customName, boolean compressed, Optional<String> ownerName) {

    /**
     * A missing compressed key loads as false. A missing name or owner loads as empty.
     */
    public static final Codec<SpecimenData> CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.fieldOf("entity_type").forGetter(SpecimenData::entityTypeId),
            CompoundTag.CODEC.fieldOf("entity_data").forGetter(SpecimenData::entityData),
            ComponentSerialization.CODEC.optionalFieldOf("custom_name").forGetter(SpecimenData::customName),
            Codec.BOOL.optionalFieldOf("compressed", false).forGetter(SpecimenData::compressed),
            Codec.STRING.optionalFieldOf("owner_name").forGetter(SpecimenData::ownerName)
    ).apply(i, SpecimenData::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, SpecimenData> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, SpecimenData::entityTypeId,
            ByteBufCodecs.TRUSTED_COMPOUND_TAG, SpecimenData::entityData,
            ByteBufCodecs.optional(ComponentSerialization.TRUSTED_STREAM_CODEC), SpecimenData::customName,
            ByteBufCodecs.BOOL, SpecimenData::compressed,
            ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8), SpecimenData::ownerName,
            SpecimenData::new
    );

    /**
     * These keys are removed so a stored specimen carries no identity, position, motion, rotation,
     * fall or portal state, leash, or riders. Both spellings of the leash key are listed.
     */
    private static final String[] STRIPPED_KEYS = {"UUID", "Pos", "Motion", "Rotation", "FallDistance", "PortalCooldown", "Leash", "leash", "Passengers"};

    /** Snapshot an entity's NBT, dropping position/identity keys from the saved tag. */
    public static SpecimenData of(LivingEntity entity, boolean compressed) {
        // saveWithoutId leaves out the type id, which is stored separately as entityTypeId.
        CompoundTag tag = entity.saveWithoutId(new CompoundTag());
        for (String key : STRIPPED_KEYS) tag.remove(key);
        // An entity without a custom name stores empty, so displayName falls back to the type.
        return new SpecimenData(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()), tag,
                Optional.ofNullable(entity.getCustomName()), compressed, ownerNameOf(entity, tag));
    }

    /**
     * Resolves the owner UUID stored under the "Owner" NBT key to a name: from the online player if present,
     * otherwise from the server's {@link GameProfileCache}. Empty when there is no owner, no server, or no
     * cached profile.
     */
    private static Optional<String> ownerNameOf(LivingEntity entity, CompoundTag tag) {
        // Only entities with a UUID under "Owner" get an owner name; anything else stays empty.
        if (!tag.hasUUID("Owner")) return Optional.empty();
        MinecraftServer server = entity.level().getServer();
        if (server == null) return Optional.empty();
        UUID ownerUuid = tag.getUUID("Owner");
        ServerPlayer online = server.getPlayerList().getPlayer(ownerUuid);
        // An online owner's current profile name takes precedence over the cache.
        if (online != null) return Optional.of(online.getGameProfile().getName());
        GameProfileCache cache = server.getProfileCache();
        return cache == null ? Optional.empty() : cache.get(ownerUuid).map(GameProfile::getName);
    }

    public Optional<EntityType<?>> type() {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(entityTypeId);
    }

    public Component displayName() {
        // The name is chosen in order: custom name, then the registered type's description, then
        // the raw id string if the type is not registered.
        return customName.orElseGet(() -> type().map(EntityType::getDescription)
                .orElseGet(() -> Component.literal(entityTypeId.toString())));
    }

    /** Content key built from the entity type, the entity NBT and the compressed flag. */
    public int cacheKey() {
        // Equal content always gives equal keys, but equal keys do not prove equal content. Custom
        // name and owner name are left out, so specimens that differ only in those fields share a
        // key.
        int h = entityTypeId.hashCode();
        h = 31 * h + entityData.hashCode();
        h = 31 * h + (compressed ? 1 : 0);
        return h;
    }
}
