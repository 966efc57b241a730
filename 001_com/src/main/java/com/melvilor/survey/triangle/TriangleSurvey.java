/*
 * The elevation-control areas of triangle stakeout: load reads a triangle file (one TriangleItem
 * text a line) before the survey screen opens and save writes one; the first area is the current
 * one until the triangle library picks another. stake works a position out against the current
 * area: its design height there and the position's height above it.
 */
package com.melvilor.survey.triangle;

import com.melvilor.lineroadlib.tagStakeResult;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TriangleSurvey {
    private static final TriangleSurvey instance = new TriangleSurvey();
    private final List<TriangleItem> items = new ArrayList<>();
    private tagStakeResult stakeResult = null;
    private int currentIndex = 0;

    public static TriangleSurvey getInstance() {
        return instance;
    }

    public boolean load(String path) {
        items.clear();
        currentIndex = 0;
        stakeResult = null;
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

    /** Writes the areas to the file, one a line. */
    public boolean save(String path) {
        try (FileWriter writer = new FileWriter(path)) {
            for (TriangleItem item : items) {
                writer.write(item.toString() + "\n");
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public int getCount() {
        return items.size();
    }

    public TriangleItem getItem(int index) {
        return items.get(index);
    }

    /** Replaces the area at the position, or adds it when the position is outside the list. */
    public void setItem(int position, TriangleItem item) {
        if (position >= 0 && position < items.size()) {
            items.set(position, item);
        } else {
            items.add(item);
        }
    }

    /** Makes the area at the index the current one; the result waits for the next position. */
    public void select(int index) {
        if (index >= 0 && index < items.size()) {
            currentIndex = index;
            stakeResult = null;
        }
    }

    public TriangleItem getTriangleItem() {
        return currentIndex < items.size() ? items.get(currentIndex) : null;
    }

    /** Works the position out against the current area; null without one or on an area with no plane. */
    public tagStakeResult stake(double north, double east, double height) {
        TriangleItem item = getTriangleItem();
        double designHeight = item == null ? Double.NaN : item.getDesignHeight(north, east);
        stakeResult = Double.isNaN(designHeight) ? null
                : tagStakeResult.toTarget(item.name, north, east, height, north, east, designHeight, 0.0);
        return stakeResult;
    }

    /** The result of the latest position against the elevation control, null before one. */
    public tagStakeResult getStakeResult() {
        return stakeResult;
    }
}
