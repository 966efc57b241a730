/*
 * Constructor marker of TxImageSurveyManager's single instance.
 */
package evlarex;

public final class ManagerArgs {
}
