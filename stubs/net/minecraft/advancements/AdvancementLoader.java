// Stand-in for Minecraft's advancement loading (ServerAdvancementManager): only what this mod needs.
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagLoader;
import org.slf4j.Logger;

/**
 * Advancements from {@code data/<namespace>/advancement/**.json} on the class path, loaded at server
 * start. Each criterion whose trigger is registered is decoded with that trigger's codec; the others
 * are left out (and so can never be obtained).
 */
public final class AdvancementLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<ResourceLocation, Advancement> LOADED = new LinkedHashMap<>();

    private AdvancementLoader() { }

    public static synchronized void loadAll() {
        LOADED.clear();
        for (TagLoader.JsonFile file : TagLoader.findJson("advancement")) {
            // When two files share an id, the first one found is kept, whereas in vanilla a
            // higher-priority data pack replaces the lower one.
            if (!LOADED.containsKey(file.id())) LOADED.put(file.id(), parse(file.id(), file.json().getAsJsonObject()));
        }
    }

    public static Map<ResourceLocation, Advancement> all() { return Collections.unmodifiableMap(LOADED); }

    public static @Nullable Advancement get(ResourceLocation id) { return LOADED.get(id); }

    private static Advancement parse(ResourceLocation id, JsonObject json) {
        Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
        JsonObject criteriaJson = json.getAsJsonObject("criteria");
        for (Map.Entry<String, JsonElement> entry : criteriaJson.entrySet()) {
            JsonObject criterion = entry.getValue().getAsJsonObject();
            CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.get(ResourceLocation.parse(criterion.get("trigger").getAsString()));
            // A criterion with an unregistered trigger is skipped here, while vanilla fails to
            // load the whole advancement.
            if (trigger == null) continue;
            JsonElement conditions = criterion.has("conditions") ? criterion.get("conditions") : new JsonObject();
            // Likewise, bad conditions drop only this criterion here; vanilla rejects the
            // advancement.
            decode(trigger, conditions).ifPresentOrElse(c -> criteria.put(entry.getKey(), c),
                    () -> LOGGER.warn("Advancement {}: criterion {} has bad conditions", id, entry.getKey()));
        }
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                group.getAsJsonArray().forEach(n -> names.add(n.getAsString()));
                requirements.add(List.copyOf(names));
            }
        } else {
            criteriaJson.keySet().forEach(name -> requirements.add(List.of(name)));
        }
        Optional<ResourceLocation> parent = json.has("parent") ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
        // Only parent, criteria and requirements are read; display and rewards are ignored here,
        // whereas vanilla decodes them.
        return new Advancement(parent, Collections.unmodifiableMap(criteria), List.copyOf(requirements));
    }

    private static <T extends CriterionTriggerInstance> Optional<Criterion<?>> decode(CriterionTrigger<T> trigger, JsonElement conditions) {
        return trigger.codec().parse(JsonOps.INSTANCE, conditions)
                .resultOrPartial(e -> LOGGER.warn("Criterion decode error: {}", e))
                .map(instance -> new Criterion<>(trigger, instance));
    }
}
