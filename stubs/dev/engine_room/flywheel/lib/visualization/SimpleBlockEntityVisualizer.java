// Stand-in for Flywheel's SimpleBlockEntityVisualizer: only what this mod calls.
package dev.engine_room.flywheel.lib.visualization;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** A visualizer registered for a block entity type by the builder's apply(); get(type) reads it back. */
public final class SimpleBlockEntityVisualizer<T extends BlockEntity> {
    /** Makes the visual (any object in this stand-in) for one block entity. */
    @FunctionalInterface
    public interface Factory<T extends BlockEntity> {
        Object create(T blockEntity, float partialTick);
    }

    private static final Map<BlockEntityType<?>, SimpleBlockEntityVisualizer<?>> REGISTERED = new ConcurrentHashMap<>();
    public final Factory<T> factory;
    /** True when the vanilla block entity renderer still runs beside the visual. */
    public final boolean neverSkipVanillaRender;

    private SimpleBlockEntityVisualizer(Factory<T> factory, boolean neverSkipVanillaRender) {
        this.factory = factory;
        this.neverSkipVanillaRender = neverSkipVanillaRender;
    }

    public static <T extends BlockEntity> Builder<T> builder(BlockEntityType<T> type) {
        return new Builder<>(type);
    }

    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> SimpleBlockEntityVisualizer<T> get(BlockEntityType<T> type) {
        return (SimpleBlockEntityVisualizer<T>) REGISTERED.get(type);
    }

    public Object createVisual(T blockEntity, float partialTick) {
        return factory.create(blockEntity, partialTick);
    }

    public static final class Builder<T extends BlockEntity> {
        private final BlockEntityType<T> type;
        private Factory<T> factory;
        private boolean neverSkipVanillaRender;

        Builder(BlockEntityType<T> type) {
            this.type = type;
        }

        public Builder<T> factory(Factory<T> factory) {
            this.factory = factory;
            return this;
        }

        public Builder<T> neverSkipVanillaRender() {
            neverSkipVanillaRender = true;
            return this;
        }

        public SimpleBlockEntityVisualizer<T> apply() {
            if (factory == null)
                throw new IllegalStateException("No factory for " + type);
            SimpleBlockEntityVisualizer<T> visualizer = new SimpleBlockEntityVisualizer<>(factory, neverSkipVanillaRender);
            REGISTERED.put(type, visualizer);
            return visualizer;
        }
    }
}
