// Stand-in for Create's PackageStyles: only what this mod calls.
package com.simibubi.create.content.logistics.box;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

/** Package looks: size, rigging offset, rarity; the package items made with each. */
public final class PackageStyles {
    /** Package items of the ordinary (not rare) styles; each PackageItem adds itself. */
    public static final List<PackageItem> STANDARD_BOXES = new ArrayList<>();
    public static final List<PackageItem> RARE_BOXES = new ArrayList<>();

    private PackageStyles() {}

    public record PackageStyle(String type, int width, int height, float riggingOffset, boolean rare) {
        /** The rigging model for this size: {@code create:item/package/rigging_<width>x<height>}. */
        public ResourceLocation getRiggingModel() {
            return ResourceLocation.fromNamespaceAndPath("create", "item/package/rigging_" + width + "x" + height);
        }
    }
}
