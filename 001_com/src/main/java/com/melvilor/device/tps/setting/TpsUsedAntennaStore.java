/*
 * Singleton list of recently used targets (type, height, prism constant) kept per project in
 * TpsUsedAntenna.ini under the project path. getInstance loads the file on first use and again
 * when the open project changes. addItem skips near-duplicates and puts new entries first. Add
 * and remove change only memory, so callers must call saveToFile to persist. Items are written
 * as keys numbered from 1 next to a count key.
 */
package com.melvilor.device.tps.setting;

import com.melvilor.base.CsvParser;
import com.melvilor.base.IniFile;
import com.melvilor.base.StringUtils;
import com.melvilor.project.ProjectManager2;

import lib.survey.tps.target.model.TargetParam;
import geo.core.device.tps.model.TargetType;

import java.util.ArrayList;

public class TpsUsedAntennaStore {
	static private TpsUsedAntennaStore	instance				= null;
	private ArrayList<TargetParam>  antennaList = new ArrayList<TargetParam>();

	private IniFile						iniFile					= new IniFile();

	private String						projectPath				= null;

	public static TpsUsedAntennaStore getInstance() {
		String path = ProjectManager2.getInstance().getProjectPath();
		if (instance == null || (path == null ? instance.projectPath != null : !path.equals(instance.projectPath))) {
			instance = new TpsUsedAntennaStore();
			instance.projectPath = path;
			instance.loadFromFile();
		}

		return instance;
	}

	/**
	 * Returns false and leaves the list empty when the file cannot be loaded.
	 */
	private boolean loadFromFile() {
		antennaList.clear();

		String filename = ProjectManager2.getInstance().getProjectPath() + "/TpsUsedAntenna.ini";

		if (!iniFile.load(filename)) {
			return false;
		}

		String value = iniFile.getString("[Version]");

		int nItemCount = iniFile.getInt("[UsedItemCount]");

		CsvParser params = new CsvParser();
		// Oldest first, since addItem puts each item in front: the list comes back in its saved order.
		for (int i = nItemCount - 1; i >= 0; i--) {
			// each item: target type, height, prism constant
			value = iniFile.getString(StringUtils.format("[UsedItem%d]", i + 1));

			params.split(value, ",");

			TargetParam LeaItem = new TargetParam();
			LeaItem.targetType = TargetType.fromValue(params.getInt(0));
			LeaItem.prismHeight = params.getDouble(1);
			LeaItem.prismConstant = params.getDouble(2);

			addItem(LeaItem);
		}

		return true;
	}

	public boolean addItem(TargetParam LeaItem) {
		for (int i = 0; i < getItemCount(); i++) {
			TargetParam item = (TargetParam) antennaList.get(i);

			// Two entries match when types are equal and height and constant each differ by under
			// 0.0001; e.g. heights 1.50004 and 1.5 count as the same.
			if (item.targetType == LeaItem.targetType && Math.abs(item.getHeight() - LeaItem.getHeight()) < 0.0001
					&& Math.abs(item.getPrismConstant() - LeaItem.getPrismConstant()) < 0.0001) {
				return false;
			}
		}

		TargetParam item = new TargetParam();
		// A separate object is stored, so later changes to the caller's TargetParam do not reach
		// the list.
		item.copyFrom(LeaItem);

		antennaList.add(0, item);

		return true;
	}

	public void removeItem(int nIndex) {
		// Out-of-range indexes are ignored.
		if (nIndex >= 0 && nIndex < getItemCount()) {
			antennaList.remove(nIndex);
		}
	}

	public TargetParam getItem(int nIndex) {
		return (TargetParam) antennaList.get(nIndex);
	}

	public void saveToFile() {
		String filename = ProjectManager2.getInstance().getProjectPath() + "/TpsUsedAntenna.ini";

		iniFile.setString("[Version]", "V1.0.0");

		iniFile.setInt("[UsedItemCount]", antennaList.size());

		for (int i = 0; i < antennaList.size(); i++) {
			TargetParam LeaItem = (TargetParam) antennaList.get(i);

			// Each value holds the numeric type, then height and constant, each with four
			// decimals.
			iniFile.setString(StringUtils.format("[UsedItem%d]", i + 1),
					StringUtils.format("%d,%.4f,%.4f", LeaItem.targetType.getValue(), LeaItem.getHeight(), LeaItem.getPrismConstant()));
		}

		iniFile.save(filename);
	}

	public int getItemCount() {
		return antennaList.size();
	}
}
