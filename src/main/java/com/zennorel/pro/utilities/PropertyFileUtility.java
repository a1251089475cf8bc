package com.zennorel.pro.utilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Reads typed values from a properties file; a key that is absent, or a file that can't be read,
 * gives the caller's default.
 */
public class PropertyFileUtility {

    private static final Logger LOGGER = Logger.getLogger(PropertyFileUtility.class);

    private final Properties properties = new Properties();

    /**
     * Loads the given properties file, relative to the working directory.
     *
     * @param fileName path of the properties file
     */
    public PropertyFileUtility(final String fileName) {
        try (InputStream in = new FileInputStream(fileName)) {
            properties.load(in);
        } catch (final IOException e) {
            LOGGER.warn("Unable to read properties file " + fileName + ", defaults are used.", e);
        }
    }

    /**
     * Returns the value of the key, or the default when it is absent.
     */
    public String getStringValue(final String key, final String defaultValue) {
        return properties.getProperty(key, defaultValue).trim();
    }

    /**
     * Returns the value of the key as a boolean, or the default when it is absent.
     */
    public boolean getBooleanValue(final String key, final boolean defaultValue) {
        return Boolean.parseBoolean(getStringValue(key, String.valueOf(defaultValue)));
    }

    /**
     * Returns the value of the key as an int, or the default when it is absent.
     */
    public int getIntegerValue(final String key, final int defaultValue) {
        return Integer.parseInt(getStringValue(key, String.valueOf(defaultValue)));
    }

    /**
     * Returns the value of the key as a long, or the default when it is absent.
     */
    public long getLongValue(final String key, final long defaultValue) {
        return Long.parseLong(getStringValue(key, String.valueOf(defaultValue)));
    }
}
