// Stand-in for the MxCAD engine's drawing database: the layers, blocks and entities drawn, read from and written to DXF text.
package com.LandaRex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class MxDrawing {

    static final class Entity {
        String type;
        String layer = "0";
        int colorIndex = 256;
        int[] rgb;
        double x, y, z;
        double height;
        double widthFactor = 1.0;
        double rotation;
        int horizontalMode, verticalMode;
        String text = "";
        long blockId;
        double scale = 1.0;
        double width;
        int attachment = 1;

        Entity copy() {
            Entity e = new Entity();
            e.type = type; e.layer = layer; e.colorIndex = colorIndex; e.rgb = rgb;
            e.x = x; e.y = y; e.z = z; e.height = height; e.widthFactor = widthFactor; e.rotation = rotation;
            e.horizontalMode = horizontalMode; e.verticalMode = verticalMode; e.text = text;
            e.blockId = blockId; e.scale = scale; e.width = width; e.attachment = attachment;
            return e;
        }
    }

    static final LinkedHashMap<Long, String> layers = new LinkedHashMap<>();
    static final LinkedHashMap<Long, String> blocks = new LinkedHashMap<>();
    static final LinkedHashMap<Long, ArrayList<Entity>> blockEntities = new LinkedHashMap<>();
    static final LinkedHashMap<Long, Entity> entities = new LinkedHashMap<>();
    static String currentLayer = "0";
    static int[] currentColor = null;
    private static long nextId = 1;

    static synchronized void clear() {
        layers.clear();
        blocks.clear();
        blockEntities.clear();
        entities.clear();
        currentLayer = "0";
        currentColor = null;
        addLayer("0");
    }

    static synchronized long addLayer(String name) {
        for (Map.Entry<Long, String> layer : layers.entrySet()) {
            if (layer.getValue().equals(name)) {
                return layer.getKey();
            }
        }
        long id = nextId++;
        layers.put(id, name);
        return id;
    }

    static synchronized long add(Entity entity) {
        entity.layer = currentLayer;
        entity.rgb = currentColor;
        long id = nextId++;
        entities.put(id, entity);
        return id;
    }

    static synchronized long addBlock(String name) {
        long id = nextId++;
        blocks.put(id, name);
        blockEntities.put(id, new ArrayList<Entity>());
        return id;
    }

    static synchronized Entity get(long id) {
        Entity entity = entities.get(id);
        return entity != null ? entity : new Entity();
    }

    /** Reads the layers, points and texts of a DXF file; false when it cannot be read as DXF. */
    static synchronized boolean read(String path) {
        // This stub parses only DXF text and keeps only POINT and TEXT entities, whereas the MxCAD
        // engine also opens DWG files and keeps lines, polylines and the other entity kinds.
        clear();
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String section = "";
            boolean expectSectionName = false;
            Entity entity = null;
            boolean inLayer = false;
            boolean sawSection = false;
            String code;
            while ((code = reader.readLine()) != null) {
                String value = reader.readLine();
                if (value == null) {
                    break;
                }
                code = code.trim();
                if (code.equals("0")) {
                    if (entity != null) {
                        entities.put(nextId++, entity);
                        entity = null;
                    }
                    inLayer = value.equals("LAYER");
                    if (value.equals("SECTION")) {
                        sawSection = true;
                        expectSectionName = true;
                    } else if (value.equals("ENDSEC")) {
                        section = "";
                    } else if (section.equals("ENTITIES") && (value.equals("POINT") || value.equals("TEXT"))) {
                        entity = new Entity();
                        entity.type = value;
                    }
                } else if (code.equals("2") && expectSectionName) {
                    section = value;
                    expectSectionName = false;
                } else if (code.equals("2") && inLayer) {
                    addLayer(value);
                } else if (entity != null) {
                    switch (code) {
                        case "8": entity.layer = value; break;
                        case "10": entity.x = Double.parseDouble(value.trim()); break;
                        case "20": entity.y = Double.parseDouble(value.trim()); break;
                        case "30": entity.z = Double.parseDouble(value.trim()); break;
                        case "40": entity.height = Double.parseDouble(value.trim()); break;
                        case "1": entity.text = value; break;
                        default: break;
                    }
                }
            }
            return sawSection;
        } catch (IOException | NumberFormatException e) {
            return false;
        }
    }

    /** Writes the drawing as DXF text: layers, blocks, then the entities. */
    static synchronized boolean write(String path) {
        File file = new File(path);
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            pair(out, 0, "SECTION"); pair(out, 2, "HEADER"); pair(out, 9, "$ACADVER"); pair(out, 1, "AC1015"); pair(out, 0, "ENDSEC");
            pair(out, 0, "SECTION"); pair(out, 2, "TABLES"); pair(out, 0, "TABLE"); pair(out, 2, "LAYER");
            for (String layer : layers.values()) {
                pair(out, 0, "LAYER"); pair(out, 2, layer); pair(out, 70, "0"); pair(out, 62, "7"); pair(out, 6, "CONTINUOUS");
            }
            pair(out, 0, "ENDTAB"); pair(out, 0, "ENDSEC");
            pair(out, 0, "SECTION"); pair(out, 2, "BLOCKS");
            for (Map.Entry<Long, String> block : blocks.entrySet()) {
                pair(out, 0, "BLOCK"); pair(out, 8, "0"); pair(out, 2, block.getValue()); pair(out, 70, "0");
                pair(out, 10, "0.0"); pair(out, 20, "0.0"); pair(out, 30, "0.0");
                for (Entity entity : blockEntities.get(block.getKey())) {
                    writeEntity(out, entity);
                }
                pair(out, 0, "ENDBLK");
            }
            pair(out, 0, "ENDSEC");
            pair(out, 0, "SECTION"); pair(out, 2, "ENTITIES");
            for (Entity entity : entities.values()) {
                writeEntity(out, entity);
            }
            pair(out, 0, "ENDSEC"); pair(out, 0, "EOF");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void writeEntity(Writer out, Entity e) throws IOException {
        pair(out, 0, e.type);
        pair(out, 8, e.layer);
        if (e.rgb != null) {
            pair(out, 420, String.valueOf((e.rgb[0] << 16) | (e.rgb[1] << 8) | e.rgb[2]));
        } else if (e.colorIndex != 256) {
            pair(out, 62, String.valueOf(e.colorIndex));
        }
        if (e.type.equals("INSERT")) {
            pair(out, 2, blocks.containsKey(e.blockId) ? blocks.get(e.blockId) : "");
        }
        pair(out, 10, num(e.x)); pair(out, 20, num(e.y)); pair(out, 30, num(e.z));
        if (e.type.equals("TEXT")) {
            pair(out, 40, num(e.height)); pair(out, 1, e.text); pair(out, 50, num(Math.toDegrees(e.rotation)));
            pair(out, 41, num(e.widthFactor)); pair(out, 72, String.valueOf(e.horizontalMode));
            pair(out, 11, num(e.x)); pair(out, 21, num(e.y)); pair(out, 31, num(e.z));
            pair(out, 73, String.valueOf(e.verticalMode));
        } else if (e.type.equals("MTEXT")) {
            pair(out, 40, num(e.height)); pair(out, 41, num(e.width)); pair(out, 71, String.valueOf(e.attachment));
            pair(out, 1, e.text); pair(out, 50, num(Math.toDegrees(e.rotation)));
        } else if (e.type.equals("INSERT")) {
            pair(out, 41, num(e.scale)); pair(out, 42, num(e.scale)); pair(out, 43, num(e.scale));
            pair(out, 50, num(Math.toDegrees(e.rotation)));
        }
    }

    private static String num(double value) {
        return String.format(Locale.ROOT, "%.6f", value);
    }

    private static void pair(Writer out, int code, String value) throws IOException {
        out.write(code + "\r\n" + value + "\r\n");
    }

    static {
        clear();
    }
}
