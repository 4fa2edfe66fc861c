// Stand-in for Minecraft's ComponentSerialization: only what this mod calls.
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * Components as data: a plain unstyled literal is a string; otherwise a map with "text" or
 * "translate" (+ "with" arguments), the style keys ("color", "bold", "italic", "underlined",
 * "strikethrough", "obfuscated") and "extra" siblings.
 */
public final class ComponentSerialization {
    private static final String[] FLAGS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};

    /** Thrown inside parse to leave on the first bad value. */
    private static final class Bad extends RuntimeException {
        Bad(String message) { super(message, null, false, false); }
    }

    private static <X> X get(DataResult<X> r) {
        return r.getOrThrow(Bad::new);
    }

    public static final Codec<Component> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Component c) {
            Style s = c.getStyle();
            if (c.getContents() instanceof PlainTextContents p && s.isEmpty() && c.getSiblings().isEmpty()) return DataResult.success(ops.createString(p.text()));
            Map<String, T> map = new LinkedHashMap<>();
            try {
                if (c.getContents() instanceof TranslatableContents t) {
                    map.put("translate", ops.createString(t.getKey()));
                    if (t.getArgs().length > 0) map.put("with", ops.createList(java.util.Arrays.stream(t.getArgs()).map(a -> a instanceof Component ac ? argument(ops, ac)
                            : a instanceof Number n ? ops.createNumeric(n) : ops.createString(String.valueOf(a)))));
                } else if (c.getContents() instanceof PlainTextContents p) {
                    map.put("text", ops.createString(p.text()));
                } else {
                    return DataResult.error(() -> "Unsupported component contents: " + c.getContents());
                }
                if (s.getColor() != null) map.put("color", ops.createString(s.getColor().serialize()));
                Boolean[] flags = {s.bold(), s.italic(), s.underlined(), s.strikethrough(), s.obfuscated()};
                for (int i = 0; i < FLAGS.length; i++) if (flags[i] != null) map.put(FLAGS[i], ops.createBoolean(flags[i]));
                if (!c.getSiblings().isEmpty()) map.put("extra", get(listOf().encodeStart(ops, c.getSiblings())));
            } catch (Bad e) {
                return DataResult.error(e::getMessage);
            }
            return DataResult.success(ops.createMap(map));
        }

        /** A component argument always as a map, so it reads back as a component (a string reads back as a string). */
        private <T> T argument(DynamicOps<T> ops, Component c) {
            T t = get(encodeStart(ops, c));
            return ops.getStringValue(t).isSuccess() ? ops.createMap(Map.of("text", t)) : t;
        }

        public <T> DataResult<Component> parse(DynamicOps<T> ops, T input) {
            DataResult<String> plain = ops.getStringValue(input);
            if (plain.isSuccess()) return DataResult.success(Component.literal(plain.getOrThrow()));
            try {
                // A list input fails here, whereas Minecraft also reads a list, using the first
                // element as the component and appending the rest to it.
                Map<String, T> map = get(ops.getMap(input));
                MutableComponent c;
                // Minecraft also reads and writes an optional "fallback" string for translations,
                // which this stub has no place for.
                if (map.containsKey("translate")) {
                    List<T> with = map.containsKey("with") ? get(ops.getStream(map.get("with"))).toList() : List.of();
                    c = Component.translatable(get(ops.getStringValue(map.get("translate"))), with.stream().map(a -> {
                        DataResult<?> r = ops.getStringValue(a);
                        return r.isSuccess() ? r.getOrThrow() : ops.getNumberValue(a).isSuccess() ? ops.getNumberValue(a).getOrThrow() : get(parse(ops, a));
                    }).toArray());
                } else if (map.containsKey("text")) {
                    c = Component.literal(get(ops.getStringValue(map.get("text"))));
                } else {
                    return DataResult.error(() -> "Component has neither text nor translate: " + input);
                }
                Boolean[] flags = new Boolean[FLAGS.length];
                for (int i = 0; i < FLAGS.length; i++) if (map.containsKey(FLAGS[i])) flags[i] = get(ops.getBooleanValue(map.get(FLAGS[i])));
                TextColor color = map.containsKey("color") ? get(ops.getStringValue(map.get("color")).flatMap(TextColor::parseColor)) : null;
                c.setStyle(new Style(color, flags[0], flags[1], flags[2], flags[3], flags[4]));
                if (map.containsKey("extra")) get(listOf().parse(ops, map.get("extra"))).forEach(c::append);
                return DataResult.success(c);
            } catch (Bad e) {
                return DataResult.error(e::getMessage);
            }
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
    /**
     * This is the same codec as STREAM_CODEC, whereas in Minecraft the trusted variant differs by
     * reading its NBT without a size limit.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = STREAM_CODEC;

    private ComponentSerialization() {}
}
