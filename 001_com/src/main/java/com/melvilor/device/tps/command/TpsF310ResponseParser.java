/*
 * Keeps the TpsFoifCommand behaviour but reports its own parse type and returns null for the
 * distance-mode list.
 */
package com.melvilor.device.tps.command;

import com.melvilor.device.command.ParseType;
import geo.core.device.tps.model.SurveyMode;

import java.util.List;

public class TpsF310ResponseParser extends TpsFoifCommand {

    @Override
    public ParseType getParseType() {
        return ParseType.PARSE_TYPE_TPS_F310;
    }

    @Override
    public List<SurveyMode> getSurveyModes(){
        return null;
    }
}
