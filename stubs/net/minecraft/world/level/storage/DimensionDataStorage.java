// Stand-in for Minecraft's DimensionDataStorage: only what this mod calls.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/** Named SavedData of one level, read from and written to {@code <name>.dat} files in a folder. */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            set(name, data);
        }
        return data;
    }

    /** The loaded data, read from its file the first time; null when there is none. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        if (!cache.containsKey(name)) {
            Path file = dataFolder.resolve(name + ".dat");
            T read = null;
            if (Files.isRegularFile(file)) {
                try {
                    read = factory.deserializer().apply(NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap()).getCompound("data"), registries);
                } catch (IOException e) {
                    // An unreadable file throws here, whereas Minecraft logs the error and treats
                    // the data as absent, so computeIfAbsent would make fresh data.
                    throw new UncheckedIOException("Could not read data " + file, e);
                }
            }
            cache.put(name, read);
        }
        return (T) cache.get(name);
    }

    public void set(String name, SavedData data) { cache.put(name, data); }

    /** Writes every dirty data. */
    public void save() {
        try {
            Files.createDirectories(dataFolder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        cache.forEach((name, data) -> { if (data != null) data.save(dataFolder.resolve(name + ".dat"), registries); });
    }
}
