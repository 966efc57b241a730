/*
 * Records GNSS solutions for a control point: each updateRecording call passes the latest solution
 * through a chain of gates (recording state, record count, duplicate time, fixed solution type,
 * delay after fixing, precision check, record interval) and stores it only if all pass. The
 * tolerance, precision, code and sample getters return the values in settings when it is set, else
 * fall back to recordCondition or the base class. selectNearestPoints then reduces the stored
 * samples to the four closest to their own horizontal centre.
 */
package com.melvilor.survey.record;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;
import com.melvilor.base.StringUtils;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.nmeaparse.FixType;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.setting.coordsystem.CoordSystemType;
import com.melvilor.survey.PointRecordMode;
import com.melvilor.survey.RecordState;
import com.melvilor.survey.SurveyEventManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ControlPointReportWriter extends BaseRecord{ 
	
	/**
	 * When non-null, its fields take priority over recordCondition and the base class in every
	 * getter below.
	 */
	private RecordSettings settings = null;	
	
	int groupIndex = 0;
	int pointIndex = 0;
	
	int fixWaitSeconds = 0;
	int intervalSeconds = 0;
	/**
	 * Reset on every non-fixed epoch, so the fix delay counts from the last loss of fix; while it
	 * is still 0 the elapsed time is huge and the delay passes at once.
	 */
	long fixWaitStartMillis = 0;
	/**
	 * Starts at 0, so the first interval check always passes.
	 */
	long lastRecordMillis = 0;		// 最后记录的时间millis
	
	public ControlPointReportWriter()
	{
		recordCondition = getRecordCondition();
	}
	
	@Override
	protected boolean validateRecord(GnssSolution solution)
	{
		String validationError = getValidationError(solution);
		if (validationError != null)
		{
			if (callback != null)
			{
				callback.showPrompt(solution != null, validationError);
			}
			return false;
		}

		return true;
	}

	@Override
	public CoordSystemType getCoordSystem()
	{
		if (settings != null)
		{
			return settings.coordSystem;
		}
		
		return super.getCoordSystem();
	}

	@Override
	public int getPrecision()
	{
		if (settings != null)
		{
			return settings.precision;
		}
		
		return super.getPrecision();
	}

	@Override
	public double getHeightTolerance()
	{
		if (settings != null)
		{
			return settings.heightTolerance;
		}
		
		return recordCondition.heightTolerance;
	}

	@Override
	public double getPlanarTolerance()
	{
		if (settings != null)
		{
			return settings.planarTolerance;
		}
		
		return recordCondition.planarTolerance;
	}

	@Override
	public String getCodeName()
	{
		if (settings != null)
		{
			return settings.codeName;
		}
		
		return super.getCodeName();
	}

	@Override
	public int getSampleCount()
	{
		if (settings != null)
		{
			return settings.sampleCount;			
		}
		
		return recordCondition.sampleCount;
	}

	@Override
	public int getMinSatellites()
	{
		if (settings != null)
		{
			return settings.minSatellites;
		}
		
		return recordCondition.minSatellites;
	}
	
	@Override
	public ArrayList<GnssSolution>  selectNearestPoints()
	{
		ArrayList<GnssSolution>  pointList = new ArrayList<GnssSolution>();
		
		// 选取重叠的采集点
		ArrayList<GnssSolution> validRecordList = new ArrayList<GnssSolution>();		
		tagNEhCoord refenrenceCoord = getReferenceCoord();
		
		for (int i = 0; i < records.size(); i++)
		{
			tagNEhCoord coord = records.get(i).getCoord();
			
			double dHDistance = Math.sqrt(Math.pow(refenrenceCoord.getEast() - coord.getEast(), 2) + Math.pow(refenrenceCoord.getNorth() - coord.getNorth(), 2));
			double dVDistance = Math.abs(refenrenceCoord.getHeight() - coord.getHeight());
			
			if (dHDistance <= this.getPlanarTolerance() || dVDistance <= this.getHeightTolerance())
			{
				validRecordList.add((GnssSolution) records.get(i));
			}
		}
		
		if (validRecordList.size() < 4)
		{
			return pointList;
		}
		
		double dCenterE = 0.0;
		// Holds the mean northing despite its name; both means are built by adding each coordinate
		// divided by the count.
		double dCenterC = 0.0;
		
		for (int i = 0; i < validRecordList.size(); i++)
		{
			tagNEhCoord coord = validRecordList.get(i).getCoord();
			
			dCenterE += coord.getEast() / validRecordList.size();
			dCenterC += coord.getNorth() / validRecordList.size();
		}
		
    	final double centerE = dCenterE;
    	final double centerC = dCenterC;
    	
		// 按到中心点的距离排序
		Collections.sort(validRecordList, new Comparator<GnssSolution>()
		{
	        @Override
	        public int compare(GnssSolution t1, GnssSolution t2) 
	        {
	        	// Squared distances are compared, which orders the same as true distances without
	        	// a square root.
	        	double d1 = Math.pow(t1.getCoord().getEast() - centerE, 2) + Math.pow(t1.getCoord().getNorth() - centerC, 2);
	        	double d2 = Math.pow(t2.getCoord().getEast() - centerE, 2) + Math.pow(t2.getCoord().getNorth() - centerC, 2);
	            if (d1 < d2) 
	            {
	            	return -1;
	            }
	            else if (d1 > d2)
	            {
	            	return 1;
	            }
	            return 0;
	        }
	    }); 
		
		pointList.clear();
		
		for (int i = 0; i < Math.min(validRecordList.size(), 4); i++)
		{
			pointList.add(validRecordList.get(i));
		}
		
		return pointList;
	}
	
	@Override
	public void stopRecording()
	{
		if (isRecordingComplete())
		{
			if (callback != null)
			{
				callback.onRecordComplete();
			}
		}
		else
		{
			if (callback != null)
			{
				SurveyEventManager.getInstance().notifyEvent(2);
				callback.onRecordStopped();
			}
		}				
		
		state = RecordState.RECORD_STATE_NULL;
	}
	
	@Override
	public void updateRecording() 
	{	
		if (RecordState.RECORD_STATE_NULL == state)
		{
			return;
		}
		
		// Once the maximum count is reached no more samples are taken, unless a pendingRecord is
		// still waiting.
		if (getRecordCount() >= getMaxRecordCount() && pendingRecord == null)
		{
			return;
		}
		
		if (RecordState.RECORD_STATE_RECORDING != state)
		{
			return;
		}
		
		GnssSolution  solution = getLatestSolution();
		
		if (null == solution)
		{
			String text = AppUtils.getString(R.string.string_prompt_no_gnss_data);

			if (callback != null)
			{
				callback.showPrompt(false, text);
			}
			
			return;			
		}

		// firstDateTime is taken from the first solution that is not invalid, even if it is not
		// fixed.
		if (null == firstDateTime)
		{
			if (solution.getSolutionType() != FixType.FIX_TYPE_INVALID)
			{
				firstDateTime = new tagDateTime();
				firstDateTime.set(solution.getDateTime());
			}
		}

		//抛出重复
		if (records.size() > 0)
		{
			// Compares with the first stored record, not the latest, and needs both time and date
			// to match.
			if (solution.getDateTime().getTime() == records.get(0).getDateTime().getTime() &&
				solution.getDateTime().getDate() == records.get(0).getDateTime().getDate())
			{
				return;
			}
		}
	
		if (solution.getSolutionType() != FixType.FIX_TYPE_FIXED 
				&& solution.getSolutionType() != FixType.FIX_TYPE_PPP 
				&& solution.getSolutionType() != FixType.FIX_TYPE_FIXED_TAP)
		{
			String text = AppUtils.getString(R.string.string_record_fixed_wait);

			if (callback != null)
			{
				callback.showPrompt((solution != null), text);
			}
			
			fixWaitSeconds = 0;
			fixWaitStartMillis = System.currentTimeMillis();
			
			return;
		}		

		long currentMillis = System.currentTimeMillis();
		// Example: fixWaitStartMillis 10000 and current 12500 give 2 s; with fixDelaySeconds 5 the
		// prompt shows 3.
		fixWaitSeconds = (int)((currentMillis - fixWaitStartMillis)/1000);
		intervalSeconds = (int)((currentMillis - lastRecordMillis)/1000);
		
			
		if (fixWaitSeconds < recordCondition.fixDelaySeconds)
		{
			String text = StringUtils.format(AppUtils.context.getString(R.string.string_record_fixed_delay_wait) + "%d", recordCondition.fixDelaySeconds - fixWaitSeconds);
	
			if (callback != null)
			{
				callback.showPrompt((solution != null), text);
			}
			return;
		}

		//检查采集精度是否满足要求
		if (!validateRecord(solution))
		{
			return;
		}

		// Checked after validation, so a precision failure is prompted before any interval wait.
		if (intervalSeconds < recordCondition.recordIntervalSeconds)
		{
			String text = StringUtils.format(AppUtils.getString(R.string.string_record_interval_wait) + "%d", recordCondition.recordIntervalSeconds - intervalSeconds);
			
			if (callback != null)
			{
				callback.showPrompt((solution != null), text);
			}
			return;
		}
			
		addRecord(solution);

		intervalSeconds = 0;
		// The interval for the next sample counts from this moment of storing.
		lastRecordMillis = System.currentTimeMillis();
	}

	@Override
	public PointRecordMode getRecordMode()
	{
		return PointRecordMode.POINT_RECORD_MODE_CONTROL;
	}

	@Override
	public PointType getPointType()
	{
		return PointType.POINT_TYPE_SURVEY_CONTROL;
	}
}
