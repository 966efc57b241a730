/*
 * The piling stakeout: the pile model (how many piles it lays out, from the project's
 * Piling.ini, written by the model settings) and the pile staked now, which the function menu
 * steps forward and back within the model.
 */
package com.melvilor.software.settings;

import com.melvilor.base.IniFile;
import com.melvilor.project.ProjectManager2;

public class PilingManager {
    private static PilingManager instance;

    private int pileIndex = 0;

    public static synchronized PilingManager getInstance() {
        if (instance == null) {
            instance = new PilingManager();
        }
        return instance;
    }

    private int getPileCount() {
        IniFile file = new IniFile();
        return file.load(ProjectManager2.getInstance().getProjectPath() + "/Piling.ini") ? file.getInt("[PileCount]", 0) : 0;
    }

    /** A model is set when it lays out at least one pile. */
    public boolean isModelValid() {
        return getPileCount() > 0;
    }

    public void stakeNext() {
        if (pileIndex + 1 < getPileCount()) {
            pileIndex++;
        }
    }

    public void stakePrevious() {
        if (pileIndex > 0) {
            pileIndex--;
        }
    }
}
