// Stand-in for Minecraft's GameProfileCache: only what this mod calls.
package net.minecraft.server.players;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/** The profiles of the players the server has seen, kept in {@code usercache.json}. */
public class GameProfileCache {
    /**
     * Names are matched only among cached profiles; the game's cache can also ask the profile
     * service for a name it lacks.
     */
    private final Path file;
    private final Map<UUID, GameProfile> byId = new LinkedHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        if (!Files.isRegularFile(file)) return;
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                add(new GameProfile(UUID.fromString(o.get("uuid").getAsString()), o.get("name").getAsString()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void add(GameProfile profile) { byId.put(profile.getId(), profile); }
    public Optional<GameProfile> get(UUID id) { return Optional.ofNullable(byId.get(id)); }
    public Optional<GameProfile> get(String name) { return byId.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst(); }

    public void save() {
        JsonArray all = new JsonArray();
        // Entries are written without the expiresOn date that the game stores for each one.
        for (GameProfile p : byId.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("uuid", p.getId().toString());
            o.addProperty("name", p.getName());
            all.add(o);
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, all.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
