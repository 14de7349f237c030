// Stand-in for NeoForge's ModConfigSpec: a config layout of sections and ranged values over night-config.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.neoforged.fml.config.IConfigSpec;

public class ModConfigSpec implements IConfigSpec {
    private final Config spec;
    private final Map<List<String>, String> levelComments;
    private final List<ConfigValue<?>> values;
    private CommentedConfig loaded;

    private ModConfigSpec(Config spec, Map<List<String>, String> levelComments, List<ConfigValue<?>> values) {
        this.spec = spec;
        this.levelComments = levelComments;
        this.values = values;
    }

    /** Sections are sub-configs, entries are {@link ValueSpec}s. */
    public UnmodifiableConfig getSpec() {
        return spec.unmodifiable();
    }

    public String getLevelComment(List<String> path) {
        return levelComments.get(path);
    }

    public boolean isLoaded() {
        return loaded != null;
    }

    @Override
    public boolean correct(CommentedConfig config) {
        boolean changed = false;
        // Keys in the file that no defined value covers are left in place here, while NeoForge's
        // correction removes them.
        for (ConfigValue<?> value : values) {
            Object current = config.get(value.path);
            if (current == null || !value.spec.test(current)) {
                config.set(value.path, value.spec.defaultValue);
                changed = true;
            }
            if (value.spec.comment != null)
                config.setComment(value.path, value.spec.comment);
        }
        levelComments.forEach((path, comment) -> config.setComment(path, comment));
        return changed;
    }

    @Override
    public void acceptConfig(CommentedConfig config) {
        this.loaded = config;
    }

    public static class ValueSpec {
        private final String comment;
        private final Object defaultValue;
        private final Predicate<Object> validator;

        ValueSpec(String comment, Object defaultValue, Predicate<Object> validator) {
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        public String getComment() {
            return comment;
        }

        public Object getDefault() {
            return defaultValue;
        }

        public boolean test(Object value) {
            return validator.test(value);
        }
    }

    public static class ConfigValue<T> {
        private final ModConfigSpec[] owner;
        private final List<String> path;
        private final ValueSpec spec;

        ConfigValue(ModConfigSpec[] owner, List<String> path, ValueSpec spec) {
            this.owner = owner;
            this.path = path;
            this.spec = spec;
        }

        public List<String> getPath() {
            return path;
        }

        /** The loaded value, or the default before the file is loaded. */
        @SuppressWarnings("unchecked")
        public T get() {
            // Before the config is loaded this falls back to the default, whereas NeoForge's get
            // throws IllegalStateException.
            CommentedConfig loaded = owner[0] == null ? null : owner[0].loaded;
            Object value = loaded == null ? null : loaded.get(path);
            return (T) (value == null ? spec.defaultValue : value);
        }

        public void set(T value) {
            if (owner[0] == null || owner[0].loaded == null)
                throw new IllegalStateException("Config not loaded: " + path);
            owner[0].loaded.set(path, value);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ModConfigSpec[] owner, List<String> path, ValueSpec spec) {
            super(owner, path, spec);
        }
    }

    public static class Builder {
        private final Config spec = Config.inMemory();
        private final Map<List<String>, String> levelComments = new HashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> currentPath = new ArrayList<>();
        private final ModConfigSpec[] owner = new ModConfigSpec[1];
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String section) {
            currentPath.add(section);
            if (comment != null)
                levelComments.put(List.copyOf(currentPath), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            currentPath.removeLast();
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            ValueSpec valueSpec = new ValueSpec(comment, defaultValue,
                    v -> v instanceof Integer i && i >= min && i <= max);
            comment = null;
            spec.set(path, valueSpec);
            IntValue value = new IntValue(owner, List.copyOf(path), valueSpec);
            values.add(value);
            return value;
        }

        public ModConfigSpec build() {
            owner[0] = new ModConfigSpec(spec, levelComments, values);
            return owner[0];
        }
    }
}
