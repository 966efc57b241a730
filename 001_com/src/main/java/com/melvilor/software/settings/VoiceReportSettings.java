/*
 * What the voice prompts say: the TTS switch and the report and prompt flags of the voice settings
 * page, kept in <config>/ConfigVoiceReport.ini. Every flag is on until the user turns it off.
 */
package com.melvilor.software.settings;

import com.melvilor.base.IniFile;
import com.melvilor.project.ProjectManager2;

public class VoiceReportSettings {
    private static VoiceReportSettings instance;

    /**
     * All ten flags live only in this store; no values are cached in fields.
     */
    private final IniFile file = new IniFile();

    /**
     * Created on the first call with the load result ignored, so if the file can't be read, the
     * flags fall back to get's default of true. Unlike the other settings classes here, this
     * method is not synchronized.
     */
    public static VoiceReportSettings getInstance() {
        if (instance == null) {
            instance = new VoiceReportSettings();
            instance.file.load(getFileName());
        }
        return instance;
    }

    private static String getFileName() {
        return ProjectManager2.getInstance().getConfigPath() + "/ConfigVoiceReport.ini";
    }

    /**
     * Writes every flag set since loading in one go; returns what IniFile.save reports.
     */
    public boolean save() {
        return file.save(getFileName());
    }

    /**
     * Every getter goes through here, so the default of true for a missing key is kept in one
     * place. Changing it changes the default of all ten flags together.
     */
    private boolean get(String key) {
        return file.getBoolean(key, true);
    }

    public boolean isTtsEnabled() { return get("[TtsEnabled]"); }
    /**
     * Each setter writes straight into the store: the next getter call sees the new value, but the
     * file changes only when save runs.
     */
    public void setTtsEnabled(boolean value) { file.setBoolean("[TtsEnabled]", value); }
    public boolean isReportWorkMode() { return get("[ReportWorkMode]"); }
    public void setReportWorkMode(boolean value) { file.setBoolean("[ReportWorkMode]", value); }
    public boolean isReportSolutionStatus() { return get("[ReportSolutionStatus]"); }
    public void setReportSolutionStatus(boolean value) { file.setBoolean("[ReportSolutionStatus]", value); }
    public boolean isReportStakeout() { return get("[ReportStakeout]"); }
    public void setReportStakeout(boolean value) { file.setBoolean("[ReportStakeout]", value); }
    public boolean isReportInsStatus() { return get("[ReportInsStatus]"); }
    public void setReportInsStatus(boolean value) { file.setBoolean("[ReportInsStatus]", value); }
    public boolean isReportDataLink() { return get("[ReportDataLink]"); }
    public void setReportDataLink(boolean value) { file.setBoolean("[ReportDataLink]", value); }
    public boolean isPromptStakeout() { return get("[PromptStakeout]"); }
    public void setPromptStakeout(boolean value) { file.setBoolean("[PromptStakeout]", value); }
    public boolean isPromptRange() { return get("[PromptRange]"); }
    public void setPromptRange(boolean value) { file.setBoolean("[PromptRange]", value); }
    public boolean isPromptSavePoint() { return get("[PromptSavePoint]"); }
    public void setPromptSavePoint(boolean value) { file.setBoolean("[PromptSavePoint]", value); }
    public boolean isPromptBatteryWarning() { return get("[PromptBatteryWarning]"); }
    public void setPromptBatteryWarning(boolean value) { file.setBoolean("[PromptBatteryWarning]", value); }
}
