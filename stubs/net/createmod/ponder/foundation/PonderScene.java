// Stand-in for Ponder's PonderScene: only what this mod calls.
package net.createmod.ponder.foundation;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import javax.annotation.Nullable;
import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

/**
 * One run of a storyboard: everything its scene method recorded, in order. The fields are written by
 * SceneBuilder and read by a run. With a {@link #world} (its schematic placed there first), world
 * steps are also applied to it.
 */
public class PonderScene {
    /** One recorded call of the scene builder, made at scene time {@code tick}. */
    public record Instruction(int tick, String name, List<Object> args) {}

    public final ResourceLocation schematic;
    @Nullable
    public final Level world;
    public final List<Instruction> instructions = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();
    /** Positions shown and not hidden again. */
    public final Set<BlockPos> visible = new LinkedHashSet<>();
    public String id, title;
    public int basePlateX, basePlateZ, basePlateSize, tick;
    public float scale = 1, offsetY;
    public boolean finished;

    public PonderScene(ResourceLocation schematic, @Nullable Level world) {
        this.schematic = schematic;
        this.world = world;
    }

    public void record(String name, Object... args) {
        instructions.add(new Instruction(tick, name, Arrays.asList(args)));
    }

    /** A lang key of this scene, as Ponder forms it: {@code <namespace>.ponder.<scene id>.<name>}. */
    public String langKey(String name) {
        return schematic.getNamespace() + ".ponder." + id + "." + name;
    }

    /** The strings of every text shown, in order. */
    public List<String> textStrings() {
        return texts.stream().map(Text::text).toList();
    }

    /** The schematic's resource path on the class path. */
    public String schematicPath() {
        return "assets/" + schematic.getNamespace() + "/ponder/" + schematic.getPath() + ".nbt";
    }

    /** Whether the schematic file is on the class path. */
    public boolean schematicExists() {
        return PonderScene.class.getClassLoader().getResource(schematicPath()) != null;
    }

    /**
     * Places the schematic's blocks and their block entity data into {@link #world} (without shape or
     * neighbour updates); blocks of unknown ids are skipped. Does nothing without a world or schematic.
     */
    public void placeSchematic() {
        if (world == null)
            return;
        CompoundTag root;
        try (InputStream in = PonderScene.class.getClassLoader().getResourceAsStream(schematicPath())) {
            if (in == null)
                return;
            root = NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + schematicPath(), e);
        }
        ListTag palette = root.getList("palette", Tag.TAG_COMPOUND);
        for (Tag t : root.getList("blocks", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) t;
            ListTag p = entry.getList("pos", Tag.TAG_INT);
            BlockPos pos = new BlockPos(p.getInt(0), p.getInt(1), p.getInt(2));
            BlockState state = readState(palette.getCompound(entry.getInt("state")));
            if (state == null)
                continue;
            world.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            BlockEntity be = world.getBlockEntity(pos);
            if (be != null && entry.contains("nbt"))
                be.loadWithComponents(entry.getCompound("nbt"), world.registryAccess());
        }
    }

    @Nullable
    private static BlockState readState(CompoundTag tag) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.tryParse(tag.getString("Name")));
        if (block == null)
            return null;
        BlockState state = block.defaultBlockState();
        CompoundTag props = tag.getCompound("Properties");
        for (String key : props.getAllKeys()) {
            Property<?> property = block.getStateDefinition().getProperty(key);
            if (property != null)
                state = withValue(state, property, props.getString(key));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }

    /**
     * A text box from overlay().showText(duration), filled in by the calls after it. It shows the
     * lang entry under its key; the storyboard's English is only the default data generation writes.
     */
    public static final class Text {
        public final int tick, duration;
        private final String key;
        private boolean keyFrame;
        private PonderPalette color;
        private Vec3 pointAt;
        private String text;

        public Text(int tick, int duration, String key) {
            this.tick = tick;
            this.duration = duration;
            this.key = key;
        }

        public Text attachKeyFrame() { keyFrame = true; return this; }
        public Text colored(PonderPalette color) { this.color = color; return this; }
        public Text pointAt(Vec3 pos) { pointAt = pos; return this; }
        public Text text(String text) { this.text = text; return this; }

        public boolean keyFrame() { return keyFrame; }
        @Nullable public PonderPalette color() { return color; }
        @Nullable public Vec3 pointAt() { return pointAt; }
        public String text() { return Language.getInstance().getOrDefault(key); }

        @Override
        public String toString() {
            return "Text@" + tick + "(" + duration + (keyFrame ? ", key" : "") + (color != null ? ", " + color : "")
                    + ", " + pointAt + "): " + text;
        }
    }

    /** An input hint from overlay().showControls(pos, pointing, duration). */
    public static final class Controls {
        public final Vec3 pos;
        public final Pointing pointing;
        public final int duration;
        private boolean rightClick, sneaking;
        private ItemStack item = ItemStack.EMPTY;

        public Controls(Vec3 pos, Pointing pointing, int duration) {
            this.pos = pos;
            this.pointing = pointing;
            this.duration = duration;
        }

        public Controls rightClick() { rightClick = true; return this; }
        public Controls whileSneaking() { sneaking = true; return this; }
        public Controls withItem(ItemStack item) { this.item = item; return this; }

        public boolean isRightClick() { return rightClick; }
        public boolean isSneaking() { return sneaking; }
        public ItemStack item() { return item; }

        @Override
        public String toString() {
            return "Controls(" + pos + ", " + pointing + ", " + duration + (rightClick ? ", right" : "")
                    + (sneaking ? ", sneak" : "") + ", " + item + ")";
        }
    }
}
