// Stand-in for Minecraft's NbtOps: only what this mod calls.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/** The NBT format for codecs: maps are compounds, lists are list tags, booleans are bytes. */
public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    private NbtOps() {}

    @Override
    public Tag createNumeric(Number n) {
        // Minecraft's NbtOps turns every Number into a DoubleTag; this stub keeps the Integer,
        // Long, Byte, Short and Float widths, and turns a whole non-Double value such as a
        // BigInteger 5 into an int or long tag.
        if (n instanceof Integer i) return IntTag.valueOf(i);
        if (n instanceof Long l) return LongTag.valueOf(l);
        if (n instanceof Byte b) return ByteTag.valueOf(b);
        if (n instanceof Short s) return ShortTag.valueOf(s);
        if (n instanceof Float f) return FloatTag.valueOf(f);
        double d = n.doubleValue();
        if (!(n instanceof Double) && d == Math.rint(d) && !Double.isInfinite(d))
            return d == (int) d ? IntTag.valueOf((int) d) : LongTag.valueOf(n.longValue());
        return DoubleTag.valueOf(d);
    }

    @Override public Tag createBoolean(boolean b) { return ByteTag.valueOf(b); }
    @Override public Tag createString(String s) { return StringTag.valueOf(s); }
    @Override public Tag createIntList(IntStream values) { return new IntArrayTag(values.toArray()); }

    @Override
    public Tag createList(Stream<Tag> values) {
        List<Tag> all = values.toList();
        boolean mixed = all.stream().map(Tag::getId).distinct().count() > 1;
        ListTag list = new ListTag();
        for (Tag t : all) list.add(mixed ? wrap(t) : t);
        return list;
    }

    /** A list of mixed types stores each element in a compound under the key "". */
    private static Tag wrap(Tag t) {
        CompoundTag c = new CompoundTag();
        c.put("", t);
        return c;
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag c = new CompoundTag();
        entries.forEach(c::put);
        return c;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag l)
            return DataResult.success(l.stream().map(t -> t instanceof CompoundTag c && c.size() == 1 && c.contains("") ? c.get("") : t));
        if (input instanceof IntArrayTag a) return DataResult.success(Arrays.stream(a.getAsIntArray()).mapToObj(IntTag::valueOf));
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag c)) return DataResult.error(() -> "Not a map: " + input);
        Map<String, Tag> m = new LinkedHashMap<>();
        for (String k : c.getAllKeys()) m.put(k, c.get(k));
        return DataResult.success(m);
    }

    /** Keeps the exact number widths and int arrays when converting. */
    @Override
    public <U> U convertTo(DynamicOps<U> out, Tag input) {
        if (input instanceof IntArrayTag a) return out.createIntList(Arrays.stream(a.getAsIntArray()));
        if (input instanceof ByteTag b) return out.createByte(b.value());
        if (input instanceof ShortTag s) return out.createShort(s.value());
        if (input instanceof IntTag i) return out.createInt(i.value());
        if (input instanceof LongTag l) return out.createLong(l.value());
        if (input instanceof FloatTag f) return out.createFloat(f.value());
        if (input instanceof DoubleTag d) return out.createDouble(d.value());
        return DynamicOps.super.convertTo(out, input);
    }

    @Override public String toString() { return "NBT"; }
}
