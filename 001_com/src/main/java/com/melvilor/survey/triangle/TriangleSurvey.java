/*
 * The elevation-control areas of triangle stakeout: load reads a triangle file (one TriangleItem
 * text a line) before the survey screen opens; the first area is the current one.
 */
package com.melvilor.survey.triangle;

import com.melvilor.lineroadlib.tagStakeResult;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TriangleSurvey {
    private static final TriangleSurvey instance = new TriangleSurvey();
    private final List<TriangleItem> items = new ArrayList<>();
    private tagStakeResult stakeResult = null;

    public static TriangleSurvey getInstance() {
        return instance;
    }

    public boolean load(String path) {
        items.clear();
        if (path == null) {
            return false;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                TriangleItem item = new TriangleItem();
                if (item.parseString(line)) {
                    items.add(item);
                }
            }
        } catch (IOException e) {
            return false;
        }
        return !items.isEmpty();
    }

    public TriangleItem getTriangleItem() {
        return items.isEmpty() ? null : items.get(0);
    }

    /** The result of the latest position against the elevation control, null before one. */
    public tagStakeResult getStakeResult() {
        return stakeResult;
    }
}
