/*
 * The data format of the road design import (RoadMultiDesignActivity): the import screen opens
 * with the current format's type, and importData reads the chosen file into RoadDesignHolder. A
 * road design file holds one plane alignment element a line, in the element's text form
 * (type,mileage,north,east,azimuth,length,start radius,end radius,turn); the road takes the
 * file's name. A file without an element line is refused.
 */
package com.melvilor.project.format;

import com.melvilor.lineroadlib.DesignType;
import com.melvilor.lineroadlib.tagElementItem;
import com.melvilor.survey.road.RoadDesignHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class DataFormatManager {
    private static final DataFormatManager instance = new DataFormatManager();
    private final DataFormat currentFormat = new DataFormat(FormatType.FormatType_USER_DEFINED.getCode());

    /** A format the import screen offers, by its type code. */
    public static class DataFormat {
        private final int dataFormatType;

        DataFormat(int dataFormatType) {
            this.dataFormatType = dataFormatType;
        }

        public int getDataFormatType() {
            return dataFormatType;
        }
    }

    public static DataFormatManager getInstance() {
        return instance;
    }

    public DataFormat getCurrentFormat() {
        return currentFormat;
    }

    /** Reads the road design file at the path into the holder; false when it holds no element. */
    public boolean importData(int formatKeyId, String path) {
        File file = new File(path);
        RoadDesignHolder holder = RoadDesignHolder.getInstance();
        holder.clear();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                tagElementItem item = new tagElementItem();
                item.parse(line);
                holder.insertElementItem(item, holder.getElementCount());
            }
        } catch (IOException e) {
            return false;
        }
        if (holder.getElementCount() == 0) {
            return false;
        }
        String name = file.getName();
        holder.setName(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        holder.setDesignType(DesignType.DESIGN_TYPE_ELEMENT);
        return true;
    }
}
