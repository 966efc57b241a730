/*
 * The WMS servers the user added, in order; index i is the base map slot NETWORK_MAP_TYPE_WMS_CUSTOM
 * + i. The shared list lives in <config>/ConfigWms.dat; save writes a list as a count word followed
 * by each server's WmsServerConfig bytes with their length, all big-endian.
 */
package com.melvilor.layer.wms;

import com.melvilor.base.BigEndianCodec;
import com.melvilor.project.ProjectManager2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class WmsConfigList extends ArrayList<WmsServerConfig> {
    private static WmsConfigList instance;

    public static WmsConfigList getInstance() {
        if (instance == null) {
            instance = new WmsConfigList();
            instance.load(getDefaultPath());
        }
        return instance;
    }

    public static String getDefaultPath() {
        return ProjectManager2.getInstance().getConfigPath() + "/ConfigWms.dat";
    }

    /** The server in a slot, or null when there is none. */
    public WmsServerConfig getItem(int index) {
        return index >= 0 && index < size() ? get(index) : null;
    }

    public boolean save(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] word = new byte[4];
        BigEndianCodec.putInt(size(), word, 0);
        out.write(word, 0, 4);
        for (WmsServerConfig config : this) {
            byte[] bytes = config.toBytes();
            BigEndianCodec.putInt(bytes.length, word, 0);
            out.write(word, 0, 4);
            out.write(bytes, 0, bytes.length);
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(out.toByteArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Replaces the list with the file's servers; a missing or cut file gives those read so far. */
    public boolean load(String path) {
        clear();
        byte[] data;
        try {
            data = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return false;
        }
        if (data.length < 4) {
            return false;
        }
        int count = BigEndianCodec.getInt(data, 0);
        int index = 4;
        for (int i = 0; i < count && index + 4 <= data.length; i++) {
            int length = BigEndianCodec.getInt(data, index);
            index += 4;
            if (length < 0 || index + length > data.length) {
                return false;
            }
            WmsServerConfig config = new WmsServerConfig();
            byte[] bytes = Arrays.copyOfRange(data, index, index + length);
            config.fromBytes(bytes);
            config.enabled = bytes.length >= 4 && BigEndianCodec.getInt(bytes, 0) != 0;
            add(config);
            index += length;
        }
        return true;
    }
}
