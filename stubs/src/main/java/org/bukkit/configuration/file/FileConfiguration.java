// Stand-in for the Bukkit server's API: a YAML file read once, with only the getter this plug-in calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;

    /** A missing or empty file gives an empty configuration. */
    public FileConfiguration(File file) {
        Map<String, Object> loaded = null;
        if (file.isFile()) {
            try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
                loaded = new Yaml().load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        values = loaded == null ? Map.of() : loaded;
    }

    /** False when the key is missing or not a boolean. */
    public boolean getBoolean(String path) {
        // Unlike Bukkit, a dotted path finds no nested key here.
        return Boolean.TRUE.equals(values.get(path));
    }
}
