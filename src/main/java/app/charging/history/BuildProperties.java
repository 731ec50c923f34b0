/*
 * Loads the system build.prop into a Properties object and answers lookups from it. The file is
 * read in the constructor, so creating an instance does disk I/O and can throw. create only wraps
 * the constructor.
 */
package app.charging.history;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads system build properties once, at construction; later changes to the file are not seen by
 * this instance.
 */
public class BuildProperties {

    /**
     * Public and mutable, so callers may read or change keys directly, and getProperty sees those
     * changes.
     */
    public final Properties properties = new Properties();

    public BuildProperties() throws IOException {
        // Throws IOException when build.prop under the system root is missing or unreadable.
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        }
    }

    public static BuildProperties create() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String name, String def) {
        // Returns def when the key is absent from the loaded file.
        return properties.getProperty(name, def);
    }
}
