// Stand-in for the Paper server API: a configuration that can be saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.MemoryConfiguration;

/** A configuration with a text format, saved in UTF-8. */
public abstract class FileConfiguration extends MemoryConfiguration {

    /** Writes this configuration to file, creating its folders. */
    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    /** The whole configuration in the file's format. */
    protected abstract String saveToString();
}
