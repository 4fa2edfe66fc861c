// Stand-in for Minecraft's CreativeModeTabs: only what this mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS =
            ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace("building_blocks"));

    static {
        // Unlike Minecraft's building blocks tab, this one has no icon and lists no items.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, BUILDING_BLOCKS.location(),
                CreativeModeTab.builder().title(Component.translatable("itemGroup.buildingBlocks")).build());
    }

    private CreativeModeTabs() {
    }
}
