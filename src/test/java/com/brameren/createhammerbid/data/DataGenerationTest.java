/*
 * Runs the mod's data generation into a temporary directory and checks that the output resolves.
 * It checks file counts, one blockstate, loot table and item model per registered id, and the
 * display case's variant-to-model mapping. Every namespaced id named in any generated JSON must
 * point to a file, texture, registry entry or generated resource. A second test runs generation in
 * a separate JVM from an empty working directory and expects it to fail without writing any
 * output.
 */
package com.brameren.createhammerbid.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brameren.createhammerbid.registry.ModBlocks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

import start.Start;

class DataGenerationTest {
    private static final String NS = "create_hammer_bid";

    /** Job 1: the data mode writes blockstates, models, loot tables, recipes, tags, advancements and schematics that all resolve. */
    @Test
    void dataModeWritesEveryResourceTheModNames() throws IOException {
        Path out = Files.createTempDirectory("hammer_bid_data");
        Start.runData(out);
        // Assets sit under the mod's own folder, while data keeps each namespace as its first
        // folder; the id checks below rely on that layout.
        Path assets = out.resolve("assets/" + NS), data = out.resolve("data");

        // Only ids in the mod's namespace are taken, so vanilla and library entries are not
        // expected to have generated files.
        List<ResourceLocation> blocks = ids(BuiltInRegistries.BLOCK), items = ids(BuiltInRegistries.ITEM);
        assertEquals(18, files(assets.resolve("blockstates"), ".json").size());
        for (ResourceLocation id : blocks) {
            assertTrue(Files.isRegularFile(assets.resolve("blockstates/" + id.getPath() + ".json")), "blockstate " + id);
            assertTrue(Files.isRegularFile(data.resolve(NS + "/loot_table/blocks/" + id.getPath() + ".json")), "loot " + id);
        }
        // A double slab drops two slabs.
        JsonObject setCount = json(data.resolve(NS + "/loot_table/blocks/brass_framed_slab.json")).getAsJsonArray("pools")
                .get(0).getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject().getAsJsonArray("functions")
                .get(0).getAsJsonObject();
        assertEquals(List.of("minecraft:set_count", "2", "double"), List.of(setCount.get("function").getAsString(),
                setCount.get("count").getAsString(), setCount.getAsJsonArray("conditions").get(0).getAsJsonObject()
                        .getAsJsonObject("properties").get("type").getAsString()));
        for (ResourceLocation id : items) {
            assertTrue(Files.isRegularFile(assets.resolve("models/item/" + id.getPath() + ".json")), "item model " + id);
        }
        JsonObject variants = json(assets.resolve("blockstates/auction_display_case.json")).getAsJsonObject("variants");
        assertEquals(81, variants.size());
        // Splits keys such as size=2,part_x=1,part_y=0,part_z=1. Each value must be legal for the
        // block's property before it is read as an int.
        for (Map.Entry<String, JsonElement> variant : variants.entrySet()) {
            Map<String, Integer> p = new HashMap<>();
            for (String pair : variant.getKey().split(",")) {
                String[] kv = pair.split("=");
                assertTrue(ModBlocks.AUCTION_DISPLAY_CASE.get().getStateDefinition().getProperty(kv[0]).getValue(kv[1]).isPresent(), pair);
                p.put(kv[0], Integer.parseInt(kv[1]));
            }
            int size = p.get("size");
            String part = p.get("part_x") + "_" + p.get("part_y") + "_" + p.get("part_z");
            boolean inside = p.get("part_x") < size && p.get("part_y") < size && p.get("part_z") < size;
            // For example, size 2 with part 1_0_1 lies inside and maps to medium_1_0_1. Size 1
            // with part 0_1_0 has part_y 1, which is not below 1, so it maps to empty.
            String model = !inside ? "empty" : size == 1 ? "small" : (size == 2 ? "medium_" : "large_") + part;
            assertEquals(NS + ":block/auction_display_case_" + model, variant.getValue().getAsJsonObject().get("model").getAsString());
        }
        for (Path model : files(assets.resolve("models/block"), ".json")) {
            if (!model.getFileName().toString().startsWith("auction_display_case_")) continue;
            // Each element's from and to corners must stay within 0..16, so every slice model
            // draws only inside its own block.
            for (JsonElement element : json(model).getAsJsonArray("elements")) {
                for (String corner : new String[] {"from", "to"}) {
                    element.getAsJsonObject().getAsJsonArray(corner).forEach(c ->
                            assertTrue(c.getAsFloat() >= 0 && c.getAsFloat() <= 16, "slice out of its block: " + model));
                }
            }
        }
        for (Path file : files(assets, ".json")) {
            // Every namespaced string in an asset JSON must resolve. Under a textures key it must
            // be a PNG on the classpath; anywhere else it must be a generated model JSON.
            walk(json(file), "", (path, value) -> {
                if (!value.startsWith(NS + ":")) return;
                ResourceLocation id = ResourceLocation.parse(value);
                if (path.contains("/textures/")) {
                    assertNotNull(getClass().getClassLoader().getResource("assets/" + NS + "/textures/" + id.getPath() + ".png"),
                            "texture " + id + " in " + file);
                } else {
                    assertTrue(Files.isRegularFile(assets.resolve("models/" + id.getPath() + ".json")), "model " + id + " in " + file);
                }
            });
        }

        // Collects the ids that data files may reference: registered blocks, items and triggers,
        // plus one id per generated data file.
        Set<ResourceLocation> known = new HashSet<>(blocks);
        known.addAll(items);
        known.addAll(BuiltInRegistries.TRIGGER_TYPES.keySet());
        for (Path file : files(data, ".json")) {
            // Backslashes become slashes so the split also works on Windows paths.
            String rel = data.relativize(file).toString().replace('\\', '/');
            String[] parts = rel.split("/", 2);
            // Strips the 5-character ".json". Tag files also lose "tags/<kind>/", so
            // ns/tags/block/containment_wall.json becomes ns:containment_wall. Advancements lose
            // their 12-character folder, and other kinds keep theirs, as in ns:recipe/name.
            String inner = parts[1].substring(0, parts[1].length() - 5);
            if (inner.startsWith("tags/")) inner = inner.substring(inner.indexOf('/', 5) + 1);
            else if (inner.startsWith("advancement/")) inner = inner.substring(12);
            known.add(ResourceLocation.fromNamespaceAndPath(parts[0], inner));
        }
        for (String tag : new String[] {"tier_16", "tier_32", "tier_64", "tier_128", "tier_256", "boss"}) {
            assertTrue(Files.isRegularFile(data.resolve(NS + "/tags/entity_type/containment/" + tag + ".json")), tag);
        }
        assertTrue(Files.isRegularFile(data.resolve(NS + "/tags/block/containment_wall.json")));
        assertTrue(files(data.resolve(NS + "/recipe"), ".json").size() >= 20);
        for (Path file : files(data, ".json")) {
            walk(json(file), "", (path, value) -> {
                // A leading # marks a tag reference, which is looked up by the same id.
                String id = value.startsWith("#") ? value.substring(1) : value;
                if (!id.startsWith(NS + ":")) return;
                // A background value is an asset path rather than an id, so it is checked as a
                // classpath resource under the mod's assets.
                if (path.endsWith("/background")) {
                    assertNotNull(getClass().getClassLoader().getResource("assets/" + NS + "/" + id.substring(NS.length() + 1)), id);
                } else {
                    assertTrue(known.contains(ResourceLocation.parse(id)), id + " in " + file);
                }
            });
        }

        List<Path> advancements = files(data.resolve(NS + "/advancement"), ".json");
        assertEquals(27, advancements.size());
        for (Path file : advancements) {
            JsonObject adv = json(file);
            JsonObject display = adv.getAsJsonObject("display");
            for (String part : new String[] {"title", "description"}) {
                String key = display.getAsJsonObject(part).get("translate").getAsString();
                assertTrue(Language.getInstance().has(key), key);
            }
            for (Map.Entry<String, JsonElement> c : adv.getAsJsonObject("criteria").entrySet()) {
                JsonObject criterion = c.getValue().getAsJsonObject();
                ResourceLocation triggerId = ResourceLocation.parse(criterion.get("trigger").getAsString());
                if (!triggerId.getNamespace().equals(NS)) continue;
                CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.get(triggerId);
                assertNotNull(trigger, criterion.toString());
                // A criterion without conditions is parsed as an empty object, so the trigger's
                // codec must accept that too.
                JsonElement conditions = criterion.has("conditions") ? criterion.get("conditions") : new JsonObject();
                // Parsing with the trigger's own codec checks that the written conditions are
                // readable by that trigger.
                assertTrue(trigger.codec().parse(JsonOps.INSTANCE, conditions).result().isPresent(), file + " " + c.getKey());
            }
        }

        List<Path> schematics = files(assets.resolve("ponder"), ".nbt");
        assertEquals(6, schematics.size());
        for (Path file : schematics) {
            // Schematics are gzip-compressed NBT; the read is not capped, so large structures load
            // in full.
            CompoundTag structure = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
            assertFalse(structure.getList("blocks", Tag.TAG_COMPOUND).isEmpty(), file.toString());
            for (Tag entry : structure.getList("palette", Tag.TAG_COMPOUND)) {
                ResourceLocation block = ResourceLocation.parse(((CompoundTag) entry).getString("Name"));
                assertNotNull(BuiltInRegistries.BLOCK.get(block), block + " in " + file);
            }
        }
    }

    /** Job 1: a run without its templates stops with the missing template's error and writes nothing. */
    @Test
    void missingTemplateStopsTheRun() throws Exception {
        // The working directory is empty, so template files looked up relative to it cannot be
        // found.
        Path workDir = Files.createTempDirectory("hammer_bid_nowhere");
        Path out = workDir.resolve("out");
        // Runs the generator in its own JVM with the test's classpath, so a failing run can exit
        // without ending the test JVM.
        Process run = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "start.Start", "data", out.toString())
                .directory(workDir.toFile()).redirectErrorStream(true).start();
        // The output is read to its end before waitFor so that a full pipe cannot block the child;
        // stderr is merged in so the error appears in this log.
        String log = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertNotEquals(0, run.waitFor(), log);
        assertTrue(log.contains("Failed to read display case model template") && log.contains("display_case_small.json"), log);
        // Neither output folder may exist, which shows the run stopped before writing anything.
        assertFalse(Files.exists(out.resolve("assets")) || Files.exists(out.resolve("data")), "nothing is written");
    }

    private static List<ResourceLocation> ids(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(NS)).toList();
    }

    private static List<Path> files(Path dir, String suffix) throws IOException {
        // The walk stream holds open directory handles, so it is closed here; sorting gives a
        // fixed order.
        try (Stream<Path> walk = Files.walk(dir)) {
            return walk.filter(p -> p.toString().endsWith(suffix)).sorted().toList();
        }
    }

    private static JsonObject json(Path file) {
        try {
            return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every string value in the JSON with its key path ("/a/b/..."). */
    private static void walk(JsonElement e, String path, BiConsumer<String, String> out) {
        // Array items keep their parent's path, so every entry under "elements" shares
        // "/elements"; numbers, booleans and nulls are skipped.
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(en -> walk(en.getValue(), path + "/" + en.getKey(), out));
        } else if (e.isJsonArray()) {
            e.getAsJsonArray().forEach(v -> walk(v, path, out));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            out.accept(path, e.getAsString());
        }
    }
}
