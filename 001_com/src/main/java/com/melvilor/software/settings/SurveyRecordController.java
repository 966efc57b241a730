package com.melvilor.software.settings;

import com.melvilor.base.IniFile;
import com.melvilor.project.ProjectManager2;

/**
 * How points are measured and recorded: shots averaged per distance, rounds per multi-round
 * observation, whether and when finished base measurements are stored, and the largest tilt
 * (arc minutes) a total station may show before measuring.
 * Kept in SurveyRecord.ini under the config folder; loaded on first use.
 */
public class SurveyRecordController {
    private static SurveyRecordController instance = null;

    private int averageTimes = 3;
    private int surveyRounds = 1;
    private double bubbleLimit = 3.0;
    private boolean autoStore = false;
    private final BaseStoreCondition baseStoreCondition = new BaseStoreCondition();

    public static SurveyRecordController getInstance() {
        if (instance == null) {
            instance = new SurveyRecordController();
            instance.load();
        }
        return instance;
    }

    private String getFileName() {
        return ProjectManager2.getInstance().getConfigPath() + "/SurveyRecord.ini";
    }

    private void load() {
        IniFile file = new IniFile();
        if (file.load(getFileName())) {
            averageTimes = file.getInt("[AverageTimes]", averageTimes);
            surveyRounds = file.getInt("[SurveyRounds]", surveyRounds);
            bubbleLimit = file.getDouble("[BubbleLimit]", bubbleLimit);
            autoStore = file.getBoolean("[AutoStore]", autoStore);
            baseStoreCondition.fromString(file.getString("[BaseStoreCondition]", null));
        }
    }

    public void save() {
        IniFile file = new IniFile();
        file.setInt("[AverageTimes]", averageTimes);
        file.setInt("[SurveyRounds]", surveyRounds);
        file.setDouble("[BubbleLimit]", bubbleLimit);
        file.setBoolean("[AutoStore]", autoStore);
        file.setString("[BaseStoreCondition]", baseStoreCondition.toString());
        file.save(getFileName());
    }

    public int getAverageTimes() {
        return averageTimes;
    }

    public int getSurveyRounds() {
        return surveyRounds;
    }

    public void setSurveyRounds(int surveyRounds) {
        this.surveyRounds = surveyRounds;
    }

    /** A finished base or control measurement is stored without asking. */
    public boolean isAutoStore() {
        return autoStore;
    }

    /** When a base position may be stored. */
    public BaseStoreCondition getBaseStoreCondition() {
        return baseStoreCondition;
    }

    public double getBubbleLimit() {
        return bubbleLimit;
    }
}
