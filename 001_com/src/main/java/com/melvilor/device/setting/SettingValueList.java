/*
 * Holds a label and a list of numbers parsed from a comma-separated reply, where field 0 is the
 * label and every later field a double. toString writes the same layout back with four decimals,
 * and copyFrom copies the label and values but not selectedIndex.
 */
package com.melvilor.device.setting;

import com.melvilor.base.CsvParser;
import com.melvilor.base.StringUtils;

import java.util.ArrayList;

public class SettingValueList {

	public int selectedIndex = -1;
	public String label = "";

	public ArrayList<Double> values = new ArrayList<>();

	public void parse(String commandResult) {
		// Null or empty input returns before clearing, so the previous label and values are kept.
		if (commandResult == null || commandResult.isEmpty()) {
			return;
		}

		values.clear();

		CsvParser csvParser = new CsvParser();
		csvParser.split(commandResult, ",");
		csvParser.rewind();

		// get label
		label = csvParser.getString(0);

		// fill data
		for (int i = 1; i < csvParser.getCount(); i++) {
			values.add(csvParser.getDouble(i));
		}
	}

	public void copyFrom(SettingValueList settingRange) {
		this.label = settingRange.label;

		this.values.clear();
		this.values.addAll(settingRange.values);
	}

	@Override
	public String toString() {
		String result = StringUtils.format("%s", label);
		for (int i = 0; i < values.size(); i++) {
			result += StringUtils.format(",%s", StringUtils.formatDouble(values.get(i), 4, true));
		}
		return result;
	}
}
