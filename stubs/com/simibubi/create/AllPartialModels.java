// Stand-in for Create's AllPartialModels: only what this mod calls.
package com.simibubi.create;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public final class AllPartialModels {
    public static final PartialModel SHAFT_HALF = PartialModel.of(Create.asResource("block/shaft_half"));
    /** Package models and their rigging, by package item id. */
    public static final Map<ResourceLocation, PartialModel> PACKAGES = new ConcurrentHashMap<>(), PACKAGE_RIGGING = new ConcurrentHashMap<>();

    private AllPartialModels() {}
}
