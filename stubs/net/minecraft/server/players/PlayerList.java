// Stand-in for Minecraft's PlayerList: only what this mod calls.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The logged-in players; each player's data is kept in {@code playerdata/<uuid>.dat} between sessions. */
public class PlayerList {
    private final MinecraftServer server;
    private final Path playerData;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server, Path playerData) {
        this.server = server;
        this.playerData = playerData;
    }

    /**
     * Stand-in for a player joining: makes the ServerPlayer in the overworld (with its saved data),
     * and while the overworld has no client attached also the client (a ClientLevel copy of the overworld
     * and a LocalPlayer in Minecraft.getInstance()); then posts PlayerLoggedInEvent.
     */
    public ServerPlayer login(GameProfile profile) {
        if (getPlayer(profile.getId()) != null) throw new IllegalStateException(profile.getName() + " is already logged in");
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        Path file = file(profile.getId());
        if (Files.isRegularFile(file)) {
            try {
                player.load(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        players.add(player);
        level.addFreshEntity(player);
        server.getProfileCache().add(profile);
        if (level.getClientLevel() == null) {
            ClientLevel client = new ClientLevel(level);
            LocalPlayer local = new LocalPlayer(client, profile);
            local.setPos(player.getX(), player.getY(), player.getZ());
            client.addFreshEntity(local);
            Minecraft minecraft = Minecraft.getInstance();
            minecraft.level = client;
            minecraft.player = local;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Saves the player's data and takes the player out of the game; the local client's player also disconnects the client (stand-in helper). */
    public void logout(ServerPlayer player) {
        if (!players.remove(player)) return;
        save(player);
        player.discard();
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.player.getUUID().equals(player.getUUID())) {
            minecraft.disconnect();
            player.serverLevel().setClientLevel(null);
        }
    }

    public List<ServerPlayer> getPlayers() { return Collections.unmodifiableList(players); }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    /** Tells every player: in chat, or above the hotbar with overlay. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : List.copyOf(players)) {
            if (overlay) p.displayClientMessage(message, true);
            else p.sendSystemMessage(message);
        }
    }

    public void saveAll() { players.forEach(this::save); }

    private void save(ServerPlayer player) {
        try {
            Files.createDirectories(playerData);
            NbtIo.writeCompressed(player.saveWithoutId(new CompoundTag()), file(player.getUUID()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path file(UUID id) { return playerData.resolve(id + ".dat"); }
}
