package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Stand-in for the Bukkit API: a YAML file's values, read by dotted paths into its nested maps.
 */
public final class FileConfiguration {
    private final Map<?, ?> root;

    private FileConfiguration(final Map<?, ?> root) {
        this.root = root;
    }

    /**
     * A missing or empty file gives an empty configuration; a file that is not a YAML map throws
     * IllegalArgumentException.
     */
    public static FileConfiguration load(final File file) {
        // Bukkit's YamlConfiguration.loadConfiguration logs an unreadable or invalid file and
        // returns an empty configuration. This stub throws instead.
        if (!file.exists()) {
            return new FileConfiguration(Map.of());
        }
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Object data = new Yaml().load(reader);
            if (data == null) {
                return new FileConfiguration(Map.of());
            }
            if (data instanceof Map<?, ?> map) {
                return new FileConfiguration(map);
            }
            throw new IllegalArgumentException(file + " is not a YAML map");
        } catch (YAMLException ex) {
            throw new IllegalArgumentException(file + " is not valid YAML: " + ex.getMessage(), ex);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    private Object get(final String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map)) {
                return null;
            }
            // Keys are looked up as parsed, so a numeric YAML key is missed, unlike Bukkit, which
            // keys by string.
            node = map.get(key);
        }
        return node;
    }

    public String getString(final String path, final String def) {
        Object value = get(path);
        return value == null ? def : String.valueOf(value);
    }

    public boolean getBoolean(final String path, final boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(final String path, final int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public long getLong(final String path, final long def) {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    /**
     * Empty when the path holds no list.
     */
    public List<String> getStringList(final String path) {
        return get(path) instanceof List<?> list
                ? list.stream().filter(Objects::nonNull).map(String::valueOf).toList()
                : List.of();
    }
}
