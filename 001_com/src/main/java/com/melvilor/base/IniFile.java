/*
 * A settings file of keyed values, the keys written in brackets ("[Version]"). In the file each
 * key stands on its own line and its value on the next, so a value may hold any character but a
 * line break. Values keep the order they were first set in. Getters give 0, false or "" (or the
 * given default) for a key that is missing or does not hold that kind of value.
 */
package com.melvilor.base;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class IniFile {

    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    /** Replaces the values with the file's; false (and no values) when it cannot be read. */
    public boolean load(String fileName) {
        values.clear();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8))) {
            String key = null;
            String line;
            while ((line = reader.readLine()) != null) {
                if (key == null) {
                    if (line.startsWith("[") && line.endsWith("]")) {
                        key = line;
                    }
                } else {
                    values.put(key, line);
                    key = null;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes every value, making the file's folder when it is missing. */
    public boolean save(String fileName) {
        File parent = new File(fileName).getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                writer.write(entry.getKey() + "\n" + entry.getValue() + "\n");
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void setString(String key, String value) {
        values.put(key, value == null ? "" : value.replace("\r", "").replace("\n", " "));
    }

    public void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }

    public void setBoolean(String key, boolean value) {
        setString(key, value ? "1" : "0");
    }

    public void setDouble(String key, double value) {
        setString(key, String.valueOf(value));
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(values.get(key).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public double getDouble(String key) {
        return getDouble(key, 0.0);
    }

    public double getDouble(String key, double defaultValue) {
        try {
            return Double.parseDouble(values.get(key).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /** "1" and "true" read as true, "0" and "false" as false. */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        value = value.trim();
        if (value.equals("1") || value.equalsIgnoreCase("true")) {
            return true;
        }
        if (value.equals("0") || value.equalsIgnoreCase("false")) {
            return false;
        }
        return defaultValue;
    }
}
