// Stand-in for Forge's ForgeConfigSpec: values with defaults, ranges and comments, loaded from TOML through NightConfig.
package net.minecraftforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values = new ArrayList<>();
    private final Map<List<String>, String> comments = new LinkedHashMap<>();

    /** the loader's part: reads the file, writes back missing or invalid values as their defaults, with comments */
    public void load(Path file) {
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().build()) {
            config.load();
            for (ConfigValue<?> value : values) {
                Object raw = value.check(config.get(value.path));
                if (raw == null) config.set(value.path, raw = value.defaultValue);
                value.loaded = raw;
            }
            comments.forEach(config::setComment);
            config.save();
        }
    }

    public static class Builder {
        private final ForgeConfigSpec spec = new ForgeConfigSpec();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        /**
         * The key is dropped; the real builder stores it with the next value.
         */
        public Builder translation(String key) {
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            takeComment(List.copyOf(path));
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        private void takeComment(List<String> at) {
            if (comment != null) spec.comments.put(at, comment);
            comment = null;
        }

        private <T, V extends ConfigValue<T>> V add(V value, String name) {
            value.path = new ArrayList<>(path);
            value.path.add(name);
            takeComment(value.path);
            spec.values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(defaultValue, null, null), name);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(defaultValue), name);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(defaultValue, min, max), name);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(defaultValue, min, max), name);
        }

        public ForgeConfigSpec build() {
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        List<String> path;
        private final T defaultValue;
        private final Comparable<T> min;
        private final T max;
        private Object loaded;

        ConfigValue(T defaultValue, Comparable<T> min, T max) {
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        /** the file's value as this value's type, or null when it has the wrong type or is out of range */
        @SuppressWarnings("unchecked")
        private Object check(Object raw) {
            if (defaultValue instanceof Double && raw instanceof Number n) raw = n.doubleValue();
            // The exact class must match the default's, so an Integer default rejects a Long read
            // from the file and falls back to the default.
            if (raw == null || raw.getClass() != defaultValue.getClass()) return null;
            if (min != null && (min.compareTo((T) raw) > 0 || ((Comparable<T>) raw).compareTo(max) > 0)) return null;
            return raw;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T get() {
            // Before load this returns the default; Forge's ConfigValue throws an
            // IllegalStateException when it is read before its config is loaded.
            return loaded != null ? (T) loaded : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, null, null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            super(defaultValue, min, max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) {
            super(defaultValue, min, max);
        }
    }
}
