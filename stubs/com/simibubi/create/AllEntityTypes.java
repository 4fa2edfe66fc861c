// Stand-in for Create's AllEntityTypes: only what this mod calls.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.gantry.GantryContraptionEntity;
import com.simibubi.create.content.logistics.box.PackageEntity;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;

/**
 * Each type is registered as soon as the class loads, unlike Create, which registers entity types
 * during the registry event.
 */
public final class AllEntityTypes {
    public static final EntityType<PackageEntity> PACKAGE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            Create.asResource("package"), new EntityType<>(PackageEntity::new, 0.75f, 0.75f));
    public static final EntityType<GantryContraptionEntity> GANTRY_CONTRAPTION = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            Create.asResource("gantry_contraption"), new EntityType<>(GantryContraptionEntity::new, 1, 1));

    private AllEntityTypes() {}

    /** Loads the class (registering the types). */
    public static void register() {}
}
