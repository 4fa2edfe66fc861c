// Stand-in for NeoForge's ModConfigSpec: only what this mod calls.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** A config's values; each gives its default until set (comments and ranges are not kept here). */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) { this.values = List.copyOf(values); }

    public List<ConfigValue<?>> getValues() { return values; }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * Comment lines are dropped in this stub; NeoForge keeps them for the next defined value
         * and writes them into the config file.
         */
        public Builder comment(String... lines) { return this; }

        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(name, defaultValue)); }
        /**
         * The min and max are ignored here; NeoForge checks loaded values against the range and
         * corrects any outside it.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return add(new IntValue(name, defaultValue)); }
        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) { return add(new DoubleValue(name, defaultValue)); }

        public ModConfigSpec build() { return new ModConfigSpec(values); }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String name;
        private final T defaultValue;
        private T value;

        ConfigValue(String name, T defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
            this.value = defaultValue;
        }

        @Override public T get() { return value; }
        public void set(T value) { this.value = value; }
        public T getDefault() { return defaultValue; }
        public String getName() { return name; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String name, boolean defaultValue) { super(name, defaultValue); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String name, int defaultValue) { super(name, defaultValue); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String name, double defaultValue) { super(name, defaultValue); }
    }
}
