// Stand-in for Minecraft's ItemStack: only what this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * A count of an item with its data components. Saved as {id, count, components{component id: value}}
 * through each component type's codec, and sent through each type's stream codec.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /** Reads and writes a stack; an empty stack is written as {} and anything without a known id reads as EMPTY. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = RecordCodecBuilder.create(i -> i.group(
            ResourceLocation.CODEC.optionalFieldOf("id").forGetter(s -> s.isEmpty() ? Optional.empty() : Optional.of(s.itemId())),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            CompoundTag.CODEC.optionalFieldOf("components", new CompoundTag()).forGetter(ItemStack::componentsTag)
    ).apply(i, ItemStack::decoded));
    /** Like OPTIONAL_CODEC, but an empty stack is an error both ways. */
    public static final Codec<ItemStack> CODEC = OPTIONAL_CODEC.flatXmap(ItemStack::notEmpty, ItemStack::notEmpty);

    /**
     * Minecraft writes the item and component types as numeric registry ids, and adds removal
     * entries to the component patch. This stub writes resource location strings, so its bytes do
     * not match the game's.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            ItemStack::write, ItemStack::read);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> {
                // Minecraft throws EncoderException here, and DecoderException on reading, rather
                // than IllegalArgumentException.
                if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
                write(buf, stack);
            },
            buf -> {
                ItemStack stack = read(buf);
                if (stack.isEmpty()) throw new IllegalArgumentException("Empty ItemStack not allowed");
                return stack;
            });

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item == null ? null : item.asItem(), count, new LinkedHashMap<>());
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = components;
    }

    // ---- item and count

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { if (this != EMPTY) this.count = count; }
    public void grow(int amount) { setCount(count + amount); }
    public void shrink(int amount) { grow(-amount); }

    /** Uses up {@code amount}, unless the entity is a player in creative. */
    public void consume(int amount, @Nullable net.minecraft.world.entity.LivingEntity entity) {
        if (!(entity instanceof Player player && player.isCreative())) shrink(amount);
    }

    public int getMaxStackSize() { return getItem().getMaxStackSize(this); }
    public boolean isStackable() { return getMaxStackSize() > 1; }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components));
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    /** A copy of this stack, leaving this one empty. */
    public ItemStack copyAndClear() {
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    /** Takes up to {@code amount} off this stack as a new stack. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public boolean is(Item item) { return getItem() == item; }
    public boolean is(TagKey<Item> tag) { return TagLoader.contains(tag, getItem()); }
    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.components.equals(b.components);
    }

    /** Same item, components and count. */
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // ---- components

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        // Only components set on this stack are seen. Minecraft's stacks also report their item's
        // default components, so get and has can differ from the game for components that were
        // never set.
        return isEmpty() ? null : (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    public boolean has(DataComponentType<?> type) {
        return !isEmpty() && components.containsKey(type);
    }

    /** Sets the component (null removes it); gives the previous value. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    // ---- names, tooltip, behaviour

    public String getDescriptionId() { return getItem().getDescriptionId(this); }
    /**
     * Minecraft shows a custom name component before the item's own name; this stub always uses
     * the item's name.
     */
    public Component getHoverName() { return getItem().getName(this); }
    public boolean hasFoil() { return getItem().isFoil(this); }

    /** The name line, then the item's appendHoverText lines; then ItemTooltipEvent is posted on the game bus. */
    public List<Component> getTooltipLines(Item.TooltipContext context, @Nullable Player player, TooltipFlag flag) {
        // Minecraft also styles the name by rarity and adds lines such as enchantments and
        // attributes. This stub adds only the name and the item's appendHoverText lines.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag, context));
        return lines;
    }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) getItem().inventoryTick(this, level, entity, slot, selected);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }
    /**
     * Minecraft checks adventure-mode placement rules here before using the item; this stub hands
     * straight to the item.
     */
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    // ---- saving

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        // The registries argument is ignored and plain NbtOps is used. Minecraft encodes and
        // parses through the registries' serialization context.
        return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        // A failed parse gives an empty Optional with nothing logged, and the registries argument
        // is ignored.
        return CODEC.parse(NbtOps.INSTANCE, tag).result();
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    private ResourceLocation itemId() {
        return BuiltInRegistries.ITEM.getKey(getItem());
    }

    /** The persistent components as {component id: encoded value}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private CompoundTag componentsTag() {
        CompoundTag tag = new CompoundTag();
        components.forEach((type, value) -> {
            Codec codec = type.codec();
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (codec != null && id != null) tag.put(id.toString(), (Tag) codec.encodeStart(NbtOps.INSTANCE, value).getOrThrow());
        });
        return tag;
    }

    private static ItemStack decoded(Optional<ResourceLocation> id, int count, CompoundTag componentsTag) {
        Item item = id.map(BuiltInRegistries.ITEM::get).orElse(null);
        if (item == null || item == Items.AIR || count <= 0) return EMPTY;
        ItemStack stack = new ItemStack(item, count);
        for (String key : componentsTag.getAllKeys()) {
            ResourceLocation typeId = ResourceLocation.tryParse(key);
            DataComponentType<?> type = typeId == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
            if (type == null || type.codec() == null) continue;
            type.codec().parse(NbtOps.INSTANCE, componentsTag.get(key)).result().ifPresent(v -> stack.components.put(type, v));
        }
        return stack;
    }

    private static DataResult<ItemStack> notEmpty(ItemStack stack) {
        return stack.isEmpty() ? DataResult.error(() -> "Empty ItemStack not allowed") : DataResult.success(stack);
    }

    /** count (varint; 0 = empty), item id, number of components, then each component's id and value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void write(RegistryFriendlyByteBuf buf, ItemStack stack) {
        if (stack.isEmpty()) {
            buf.writeVarInt(0);
            return;
        }
        buf.writeVarInt(stack.count);
        ResourceLocation.STREAM_CODEC.encode(buf, stack.itemId());
        List<Map.Entry<DataComponentType<?>, Object>> synced = new ArrayList<>();
        for (Map.Entry<DataComponentType<?>, Object> e : stack.components.entrySet()) {
            if (streamCodec(e.getKey()) != null) synced.add(e);
        }
        buf.writeVarInt(synced.size());
        for (Map.Entry<DataComponentType<?>, Object> e : synced) {
            ResourceLocation.STREAM_CODEC.encode(buf, BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(e.getKey()));
            ((StreamCodec) streamCodec(e.getKey())).encode(buf, e.getValue());
        }
    }

    @Nullable
    private static StreamCodec<? super RegistryFriendlyByteBuf, ?> streamCodec(DataComponentType<?> type) {
        try {
            return type.streamCodec();
        } catch (IllegalStateException notSynced) {
            return null;
        }
    }

    private static ItemStack read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.STREAM_CODEC.decode(buf));
        if (item == null) throw new IllegalArgumentException("Unknown item");
        ItemStack stack = new ItemStack(item, count);
        for (int n = buf.readVarInt(); n > 0; n--) {
            ResourceLocation id = ResourceLocation.STREAM_CODEC.decode(buf);
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(id);
            StreamCodec<? super RegistryFriendlyByteBuf, ?> codec = type == null ? null : streamCodec(type);
            if (codec == null) throw new IllegalArgumentException("Unknown component " + id);
            stack.components.put(type, codec.decode(buf));
        }
        return stack;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components.values());
    }
}
