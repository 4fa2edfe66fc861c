/*
 * Registers a client item-model property on the four specimen capsule items, so model overrides
 * can pick a texture from the capsule's specimen state.
 */
package com.brameren.createhammerbid.client;

import com.brameren.createhammerbid.item.data.SpecimenData;
import com.brameren.createhammerbid.registry.ModDataComponents;
import com.brameren.createhammerbid.registry.ModItems;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ModItemProperties {

    public static final ResourceLocation SPECIMEN =
            ResourceLocation.fromNamespaceAndPath("create_hammer_bid", "specimen");

    private ModItemProperties() {
    }

    public static void register() {
        // Maps specimen state to a number: 0 when the stack has no SPECIMEN_DATA component (empty
        // capsule), 1 when it holds a specimen, and 2 when that specimen is compressed. Model
        // overrides can tell the three states apart by comparing against these values.
        ItemPropertyFunction specimen = (stack, level, entity, seed) -> {
            SpecimenData data = stack.get(ModDataComponents.SPECIMEN_DATA.get());
            if (data == null) {
                return 0f;
            }
            return data.compressed() ? 2f : 1f;
        };
        for (Item capsule : new Item[]{
                ModItems.ANDESITE_SPECIMEN_CAPSULE.get(),
                ModItems.BRASS_SPECIMEN_CAPSULE.get(),
                ModItems.STURDY_SPECIMEN_CAPSULE.get(),
                ModItems.NETHERITE_SPECIMEN_CAPSULE.get()}) {
            ItemProperties.register(capsule, SPECIMEN, specimen);
        }
    }
}
