// Stand-in for Minecraft's Language: only what this mod calls.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/** en_us translations, loaded once from every {@code assets/<namespace>/lang/en_us.json} on the class path. */
public class Language {
    private static final String FILE = "lang/en_us.json";
    private static volatile Language instance;
    private final Map<String, String> storage;

    protected Language(Map<String, String> storage) { this.storage = storage; }

    public static Language getInstance() {
        // Built once on first use and never replaced. Vanilla's default instance holds only the
        // minecraft namespace's own en_us file, and the client swaps in the chosen language later,
        // whereas this one merges every namespace's en_us file found on the class path.
        if (instance == null) synchronized (Language.class) { if (instance == null) instance = new Language(loadAll()); }
        return instance;
    }


    public String getOrDefault(String key, String fallback) { return storage.getOrDefault(key, fallback); }
    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public boolean has(String key) { return storage.containsKey(key); }

    /** Finds the lang files under every "assets" root the class loader has (folders and jars). */
    private static Map<String, String> loadAll() {
        Set<String> files = new LinkedHashSet<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = Language.class.getClassLoader();
            for (Enumeration<URL> e = cl.getResources("assets"); e.hasMoreElements(); ) {
                URL url = e.nextElement();
                if (url.getProtocol().equals("file")) scanDir(Path.of(url.toURI()), files);
                else if (url.getProtocol().equals("jar")) scanJar(url.getPath().substring(5, url.getPath().indexOf("!/")), files);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not list language files", e);
        }
        Map<String, String> map = new HashMap<>();
        for (String f : files) {
            try (InputStream in = new URL(f).openStream()) {
                for (Map.Entry<String, JsonElement> en : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
                    map.put(en.getKey(), en.getValue().getAsString());
            } catch (IOException | RuntimeException ex) {
                throw new IllegalStateException("Bad language file " + f, ex);
            }
        }
        return map;
    }

    private static void scanDir(Path assets, Set<String> out) {
        try (Stream<Path> dirs = Files.list(assets)) {
            dirs.map(d -> d.resolve(FILE)).filter(Files::isRegularFile).forEach(p -> out.add(p.toUri().toString()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void scanJar(String jarPath, Set<String> out) {
        try (JarFile jar = new JarFile(new File(java.net.URLDecoder.decode(jarPath, StandardCharsets.UTF_8)))) {
            for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                String n = e.nextElement().getName();
                if (n.startsWith("assets/") && n.endsWith("/" + FILE) && n.indexOf('/', 7) == n.length() - FILE.length() - 1)
                    out.add("jar:" + new File(jar.getName()).toURI() + "!/" + n);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
