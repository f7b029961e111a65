// Part of the stand-in of Minecraft/Forge for running the mod here: a typed config spec read from a TOML file with NightConfig.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraftforge.fml.config.IConfigSpec;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unlike Forge's spec, which corrects invalid entries and saves the file with their comments, this
 * stub never writes the file: a refused value is logged and replaced by its default only in
 * memory.
 */
public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForgeConfigSpec.class);
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /** Malformed TOML throws NightConfig's ParsingException; an unreadable file UncheckedIOException. */
    @Override
    public void load(Path file) {
        Config config = null;
        // A missing file gives every value its default and no file is created, whereas Forge
        // writes one out with the defaults.
        if (file != null && Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                config = new TomlParser().parse(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (ConfigValue<?> value : values) value.load(config);
    }

    @Override
    public void unload() {
        for (ConfigValue<?> value : values) value.loaded = false;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        public Builder() {}

        /** Comments only go into written files, which the stand-in doesn't write. */
        public Builder comment(String comment) {
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue, o -> o instanceof Boolean b ? b : null));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, o -> (o instanceof Integer || o instanceof Long)
                    && ((Number) o).longValue() >= min && ((Number) o).longValue() <= max ? ((Number) o).intValue() : null));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(path, List.copyOf(defaultValue),
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator) ? (List<? extends T>) List.copyOf(l) : null));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }
    }

    /** check turns a raw file value into T, or null when it is of the wrong type or refused. */
    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        private final Function<Object, T> check;
        private T value;
        private volatile boolean loaded;

        ConfigValue(String path, T defaultValue, Function<Object, T> check) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.check = check;
        }

        public T get() {
            if (!loaded) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return value;
        }

        private void load(Config config) {
            Object raw = config == null ? null : config.get(path);
            T checked = raw == null ? null : check.apply(raw);
            if (raw != null && checked == null) LOGGER.warn("Config value {} = {} is invalid, using default {}", path, raw, defaultValue);
            value = checked == null ? defaultValue : checked;
            loaded = true;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, Boolean defaultValue, Function<Object, Boolean> check) {
            super(path, defaultValue, check);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, Integer defaultValue, Function<Object, Integer> check) {
            super(path, defaultValue, check);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, Double defaultValue, Function<Object, Double> check) {
            super(path, defaultValue, check);
        }
    }
}
