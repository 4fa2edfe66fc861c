// Stand-in for Minecraft's tag loading (no such single class in the game): only what this mod needs.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Tags from {@code data/<namespace>/tags/<registry>/<path>.json} on the class path, loaded at
 * server start. Entries are ids or {@code #tag} references; ids the registry does not know are skipped.
 */
public final class TagLoader {
    private static final Map<TagKey<?>, Set<ResourceLocation>> TAGS = new HashMap<>();

    private TagLoader() { }

    /** A JSON file found under {@code data/<namespace>/<dir>/}; path is relative to dir, without ".json". */
    public record JsonFile(ResourceLocation id, JsonElement json) { }

    public static synchronized void loadAll() {
        Map<TagKey<?>, List<JsonElement>> raw = new HashMap<>();
        for (JsonFile file : findJson("tags")) {
            Registry<?> registry = registryForPath(file.id().getPath());
            if (registry == null) continue;
            String dir = folder(registry.key());
            ResourceLocation tagId = file.id().withPath(file.id().getPath().substring(dir.length() + 1));
            JsonObject json = file.json().getAsJsonObject();
            List<JsonElement> values = raw.computeIfAbsent(TagKey.create(cast(registry.key()), tagId), k -> new ArrayList<>());
            if (json.has("replace") && json.get("replace").getAsBoolean()) values.clear();
            json.getAsJsonArray("values").forEach(values::add);
        }
        TAGS.clear();
        for (TagKey<?> key : raw.keySet()) TAGS.put(key, resolve(key, raw, new HashSet<>()));
    }

    /** Whether the value is in the tag (false for tags that were not loaded). */
    public static <T> boolean contains(TagKey<T> tag, T value) {
        Registry<?> registry = BuiltInRegistries.REGISTRY.get(tag.registry().location());
        @SuppressWarnings("unchecked")
        ResourceLocation id = registry == null ? null : ((Registry<T>) registry).getKey(value);
        return id != null && TAGS.getOrDefault(tag, Set.of()).contains(id);
    }

    private static Set<ResourceLocation> resolve(TagKey<?> key, Map<TagKey<?>, List<JsonElement>> raw, Set<TagKey<?>> visiting) {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        if (!visiting.add(key)) throw new IllegalStateException("Tag " + key.location() + " refers to itself");
        Registry<?> registry = BuiltInRegistries.REGISTRY.get(key.registry().location());
        for (JsonElement entry : raw.getOrDefault(key, List.of())) {
            // Object entries are read only for their id, and their required flag is ignored: an
            // unknown id is skipped as if optional, while the game fails the whole tag when a
            // required entry is missing.
            String value = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
            if (value.startsWith("#")) {
                // A reference to a tag that no file defines adds nothing here; the game treats it
                // as a missing reference and fails the tag unless the entry is optional.
                ids.addAll(resolve(TagKey.create(cast(key.registry()), ResourceLocation.parse(value.substring(1))), raw, visiting));
            } else {
                ResourceLocation id = ResourceLocation.parse(value);
                if (registry != null && registry.containsKey(id)) ids.add(id);
            }
        }
        visiting.remove(key);
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<? extends Registry<T>> cast(ResourceKey<? extends Registry<?>> key) { return (ResourceKey<? extends Registry<T>>) key; }

    private static String folder(ResourceKey<? extends Registry<?>> key) {
        ResourceLocation id = key.location();
        return id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE) ? id.getPath() : id.getNamespace() + "/" + id.getPath();
    }

    /** The registry whose folder is the longest prefix of the path. */
    private static Registry<?> registryForPath(String path) {
        Registry<?> best = null;
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            String dir = folder(registry.key());
            if (path.startsWith(dir + "/") && (best == null || dir.length() > folder(best.key()).length())) best = registry;
        }
        return best;
    }

    /** Every {@code data/<namespace>/<dir>/**.json} on the class path (directories and jars), in class path order. */
    public static List<JsonFile> findJson(String dir) {
        List<JsonFile> found = new ArrayList<>();
        try {
            // Only resources on the class path are read; the game also loads tags from world and
            // server data packs.
            Enumeration<URL> roots = TagLoader.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    Path data = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(data)) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            String rel = data.relativize(file).toString().replace('\\', '/');
                            if (Files.isRegularFile(file)) add(found, dir, rel, () -> Files.newInputStream(file));
                        }
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry entry : (Iterable<JarEntry>) jar.stream()::iterator) {
                        if (entry.getName().startsWith("data/") && !entry.isDirectory())
                            add(found, dir, entry.getName().substring(5), () -> jar.getInputStream(entry));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private interface Opener { InputStream open() throws IOException; }

    private static void add(List<JsonFile> found, String dir, String rel, Opener opener) throws IOException {
        int slash = rel.indexOf('/');
        if (slash < 0 || !rel.endsWith(".json") || !rel.startsWith(dir + "/", slash + 1)) return;
        String path = rel.substring(slash + dir.length() + 2, rel.length() - 5);
        ResourceLocation id = ResourceLocation.tryParse(rel.substring(0, slash) + ":" + path);
        if (id == null) return;
        try (InputStream in = opener.open()) {
            found.add(new JsonFile(id, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))));
        }
    }
}
