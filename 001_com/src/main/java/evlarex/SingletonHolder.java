/*
 * Holds the single TxImageSurveyManager.
 */
package evlarex;

import com.prirara.lib.imagesurvey.TxImageSurveyManager;

public final class SingletonHolder {
    /**
     * Built once, when the JVM initializes this class, and class initialization is thread-safe.
     */
    public static final TxImageSurveyManager instance = new TxImageSurveyManager(null);

    private SingletonHolder() {
    }
}
