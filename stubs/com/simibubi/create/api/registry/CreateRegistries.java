// Stand-in for Create's CreateRegistries: only what this mod calls.
package com.simibubi.create.api.registry;

import com.simibubi.create.Create;
import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.kinetics.mechanicalArm.ArmInteractionPointType;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of Create's registries; the registries themselves are made here so RegisterEvent fills them. */
public final class CreateRegistries {
    public static final ResourceKey<Registry<DisplaySource>> DISPLAY_SOURCE = key("display_source");
    public static final ResourceKey<Registry<ArmInteractionPointType>> ARM_INTERACTION_POINT_TYPE = key("arm_interaction_point_type");
    public static final Registry<DisplaySource> DISPLAY_SOURCES = new MappedRegistry<>(DISPLAY_SOURCE);
    public static final Registry<ArmInteractionPointType> ARM_INTERACTION_POINT_TYPES = new MappedRegistry<>(ARM_INTERACTION_POINT_TYPE);

    static {
        // Loading this class registers all of the stub Create content, which Create's own
        // CreateRegistries, holding only keys, does not do.
        Create.init();
    }

    private CreateRegistries() {}

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("create", name));
    }
}
