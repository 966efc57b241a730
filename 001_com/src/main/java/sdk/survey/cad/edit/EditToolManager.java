/*
 * The CAD edit or calculation tool the survey map is running (an EntityType, ENTITY_TYPE_NULL for
 * none). The function menu hands a chosen tool to the screen (SurveyMenuListener.onDataReceived),
 * the screen sets it here, and the menu reads it to light the tool's button or to switch it off.
 */
package sdk.survey.cad.edit;

import cad.export.model.EntityType;

public class EditToolManager {
    private static final EditToolManager instance = new EditToolManager();
    private EntityType toolType = EntityType.ENTITY_TYPE_NULL;

    public static EditToolManager getInstance() {
        return instance;
    }

    public EntityType getToolType() {
        return toolType;
    }

    public void setToolType(EntityType toolType) {
        this.toolType = toolType == null ? EntityType.ENTITY_TYPE_NULL : toolType;
    }
}
