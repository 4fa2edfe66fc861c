// Stand-in for Minecraft's MinecraftServer: only what this mod calls.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.advancements.AdvancementLoader;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * An in-process server with an overworld, on a world folder. Construction loads tags, advancements
 * and whatever the folder holds; {@link #tickServer()} runs one tick; {@link #saveAll()} writes the
 * levels, their saved data, the players and the profile cache back.
 */
public class MinecraftServer {
    @Nullable private static MinecraftServer current;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final GameProfileCache profileCache;

    public MinecraftServer(Path worldDir) {
        current = this;
        TagLoader.loadAll();
        AdvancementLoader.loadAll();
        profileCache = new GameProfileCache(worldDir.resolve("usercache.json"));
        playerList = new PlayerList(this, worldDir.resolve("playerdata"));
        ResourceKey<Level> key = Level.OVERWORLD;
        ServerLevel overworld = new ServerLevel(this, key, worldDir.resolve("dimensions").resolve(key.location().getNamespace()).resolve(key.location().getPath()));
        levels.put(key, overworld);
        overworld.load();
    }

    /** The running server (stand-in helper); null when none was made or it stopped. */
    @Nullable public static MinecraftServer current() { return current; }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    @Nullable public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public GameProfileCache getProfileCache() { return profileCache; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }

    /** One server tick: each level, each player's inventory, ServerTickEvent.Post; then the client levels tick. */
    public void tickServer() {
        for (ServerLevel level : levels.values()) level.tick();
        for (ServerPlayer player : playerList.getPlayers()) player.tickInventory();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        for (ServerLevel level : levels.values()) {
            ClientLevel client = level.getClientLevel();
            if (client != null) client.tick();
        }
    }

    public void saveAll() {
        for (ServerLevel level : levels.values()) level.save();
        playerList.saveAll();
        profileCache.save();
    }

    /** Saves and logs everyone out; {@link #current()} no longer gives this server. */
    public void stop() {
        saveAll();
        for (ServerPlayer p : java.util.List.copyOf(playerList.getPlayers())) playerList.logout(p);
        if (current == this) current = null;
    }
}
