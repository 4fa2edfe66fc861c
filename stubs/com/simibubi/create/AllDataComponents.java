// Stand-in for Create's AllDataComponents: only what this mod calls.
package com.simibubi.create;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.component.ItemContainerContents;

public final class AllDataComponents {
    /** What a package holds. */
    public static final DataComponentType<ItemContainerContents> PACKAGE_CONTENTS = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            Create.asResource("package_contents"), DataComponentType.<ItemContainerContents>builder()
                    .persistent(ItemContainerContents.CODEC).networkSynchronized(ItemContainerContents.STREAM_CODEC).build());
    /** Where a package is addressed to. */
    public static final DataComponentType<String> PACKAGE_ADDRESS = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
            Create.asResource("package_address"), DataComponentType.<String>builder()
                    .persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8).build());

    private AllDataComponents() {}

    /** Loads the class (registering the components). */
    public static void register() {}
}
