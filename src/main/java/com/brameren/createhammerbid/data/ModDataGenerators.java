package com.brameren.createhammerbid.data;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.data.event.GatherDataEvent;

/**
 * Mod-bus listener that hooks the mod's single data provider into data generation.
 */
public final class ModDataGenerators {

    private ModDataGenerators() {
    }

    /**
     * The provider writes assets and data itself, each part only when its side is requested, so
     * it is added whenever either side runs.
     */
    public static void gatherData(GatherDataEvent event) {
        DataGenerator generator = event.getGenerator();
        PackOutput packOutput = generator.getPackOutput();
        generator.addProvider(event.includeClient() || event.includeServer(),
                new ModDataProvider(packOutput, event.includeClient(), event.includeServer()));
    }
}
