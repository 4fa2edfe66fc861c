// Stand-in for Minecraft's ServerLevel: only what this mod calls.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * The server's level of one dimension. Block updates are copied to its client level when a client
 * is attached; {@link #save()} / {@link #load()} keep blocks, block entities, entities (not players),
 * game time and saved data in its folder.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Path folder;
    private final DimensionDataStorage dataStorage;
    @Nullable private ClientLevel clientLevel;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder) {
        super(dimension, false);
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"), registryAccess());
    }

    @Override public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    @Nullable public ClientLevel getClientLevel() { return clientLevel; }
    /** Attaches the client copy that block updates go to (stand-in helper). */
    public void setClientLevel(@Nullable ClientLevel clientLevel) { this.clientLevel = clientLevel; }

    @Override
    public List<ServerPlayer> players() { return entities.stream().filter(e -> e instanceof ServerPlayer && !e.isRemoved()).map(e -> (ServerPlayer) e).toList(); }

    /** Recorded like {@link #addParticle}; returns how many were sent. */
    public <T extends ParticleOptions> int sendParticles(T options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        record(particles, new SpawnedParticle(options, x, y, z, dx, dy, dz, count));
        // Returns the requested count, whereas Minecraft's sendParticles returns how many players
        // the particles were sent to, which is zero when no player is near.
        return count;
    }

    /** Copies the new state, and the block entity's update packet, to the client level. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (clientLevel != null) clientLevel.receiveBlockUpdate(pos, getBlockState(pos), getBlockEntity(pos));
    }

    // ---- saving

    public void save() {
        // Unlike Minecraft, which keeps blocks and entities in region files by chunk and game time
        // in the world's level.dat, this stub writes the whole dimension, game time included, into
        // one compressed level.dat in the dimension folder.
        CompoundTag root = new CompoundTag();
        root.putLong("GameTime", gameTime);
        ListTag blockList = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag entry = writeState(state);
            entry.put("Pos", NbtUtils.writeBlockPos(pos));
            blockList.add(entry);
        });
        root.put("Blocks", blockList);
        ListTag beList = new ListTag();
        for (BlockEntity be : blockEntities.values()) beList.add(be.saveWithFullMetadata(registryAccess()));
        root.put("BlockEntities", beList);
        ListTag entityList = new ListTag();
        for (Entity e : entities) {
            CompoundTag tag = new CompoundTag();
            if (e.getVehicle() == null && e.save(tag)) entityList.add(tag);
        }
        root.put("Entities", entityList);
        try {
            Files.createDirectories(folder);
            NbtIo.writeCompressed(root, folder.resolve("level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save " + folder, e);
        }
        dataStorage.save();
    }

    /** Reads what {@link #save()} wrote, if anything (no block callbacks run, as for a loaded chunk). */
    public void load() {
        // The whole dimension is read at once here, whereas Minecraft reads each chunk from its
        // region file when that chunk loads.
        Path file = folder.resolve("level.dat");
        if (!Files.isRegularFile(file)) return;
        CompoundTag root;
        try {
            root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + file, e);
        }
        gameTime = root.getLong("GameTime");
        for (Tag t : root.getList("Blocks", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) t;
            BlockState state = readState(entry);
            NbtUtils.readBlockPos(entry, "Pos").ifPresent(pos -> { if (state != null && !state.isAir()) blocks.put(pos, state); });
        }
        for (Tag t : root.getList("BlockEntities", Tag.TAG_COMPOUND)) {
            CompoundTag tag = (CompoundTag) t;
            BlockPos pos = new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
            BlockEntity be = BlockEntity.loadStatic(pos, getBlockState(pos), tag, registryAccess());
            if (be != null) setBlockEntity(be);
        }
        for (Tag t : root.getList("Entities", Tag.TAG_COMPOUND)) {
            EntityType.loadEntityRecursive((CompoundTag) t, this, loaded -> addFreshEntity(loaded) ? loaded : null);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CompoundTag writeState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Name", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
        CompoundTag props = new CompoundTag();
        for (Map.Entry<Property<?>, Comparable<?>> e : state.getValues().entrySet()) props.putString(e.getKey().getName(), ((Property) e.getKey()).getName((Comparable) e.getValue()));
        // Properties is written even when empty, whereas Minecraft's NbtUtils.writeBlockState
        // leaves the key out for a block with no properties; readState handles either form.
        tag.put("Properties", props);
        return tag;
    }

    @Nullable
    private static BlockState readState(CompoundTag tag) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(tag.getString("Name")));
        if (block == null) return null;
        BlockState state = block.defaultBlockState();
        CompoundTag props = tag.getCompound("Properties");
        for (String key : props.getAllKeys()) {
            Property<?> p = block.getStateDefinition().getProperty(key);
            if (p != null) state = withValue(state, p, props.getString(key));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> p, String value) {
        return p.getValue(value).map(v -> state.setValue(p, v)).orElse(state);
    }
}
