/*
 * Decodes '%'-prefixed reply lines from an instrument and caches the settings they report. onData
 * discards bytes until a '%' and passes each terminated message to onLine. onLine accepts only
 * "%R1P," lines, reads a function code from the header and a return code from the payload, and
 * dispatches on the function code. Angle replies update displayed angles and collimation. Setting
 * replies update fields and forward the line to TpsCommandSession. Distance replies publish a
 * DistanceResult, averaged over several readings in average mode. Cached values are read back
 * through the getters and partly cleared by reset.
 */
package com.melvilor.device.tps.command;

import com.melvilor.base.CsvParser;
import com.melvilor.device.command.ParseType;
import com.melvilor.device.command.ReplyParser;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.CurrentSettings;
import com.melvilor.software.settings.SurveyRecordController;
import com.melvilor.software.settings.SystemConfig;

import geo.core.device.tps.model.DistanceResult;
import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.TargetType;
import geo.core.device.tps.model.VerticalAngleMode;
import geo.core.event.TpsDataNotifier;

import java.util.ArrayList;
import java.util.List;

public class TpsPdaCommand extends LaserManager
{
	/**
	 * Set by reply 2007 with a remap: a device value of 2 is stored as 1, 1 as 2, and others
	 * unchanged.
	 */
	private int	distanceMode = 0;
	//棱镜高
	private double	prismConstant = 0;

	/**
	 * These offsets and sheetFlag are filled from reply 50024, depending on its field 4.
	 */
	private int		offsetX = 0;
	private int		offsetY = 0;
	private int		offsetZ = 0;
	private int		sheetFlag = 0;

	private boolean	autoRecordFlag = false;

	private boolean	lowFlag = false;

	/**
	 * Raw target code from reply 50036; reset leaves it unchanged.
	 */
	private int		targetType = 0;

	// 多次测量的距离均值
	private ArrayList<Double>	averageList = new ArrayList<>();

	public TpsPdaCommand()
	{
		super();
	}

	@Override
	public ParseType getParseType()
	{
		return ParseType.PARSE_TYPE_TPS_FOIF_PDA;
	}

	@Override
	public void reset()
	{
		// Clears the distance mode, prism constant, offsets and sheet flag after the parent's
		// reset. The target type and the two boolean flags keep their values.
		super.reset();

		distanceMode = 0;
		//棱镜高
		prismConstant = 0;

		offsetX = 0;
		offsetY = 0;
		offsetZ = 0;
		sheetFlag = 0;
	}


	@Override
	public void setDistanceMode(int distanceMode)
	{
		this.distanceMode = distanceMode;
	}


	@Override
	public void setAutoRecordFlag(boolean autoRecordFlag)
	{
		this.autoRecordFlag = autoRecordFlag;
	}

	@Override
	public void setLowFlag(boolean lowFlag)
	{
		this.lowFlag = lowFlag;
	}

	@Override
	public void setSheetFlag(int sheetFlag)
	{
		this.sheetFlag = sheetFlag;
	}

	@Override
	public void setOffsetY(int offsetY)
	{
		this.offsetY = offsetY;
	}

	public int getTargetType()
	{
		return targetType;
	}

	public void setTargetType(int targetType)
	{
		this.targetType = targetType;
	}

	@Override
	public int getDistanceMode()
	{
		return distanceMode;
	}

	@Override
	public int getSheetFlag()
	{
		return sheetFlag;
	}

	@Override
	public int getOffsetZ()
	{
		return offsetZ;
	}

	@Override
	public int getOffsetY()
	{
		return offsetY;
	}

	@Override
	public int getOffsetX()
	{
		return offsetX;
	}

	@Override
	public boolean isLowFlag()
	{
		return lowFlag;
	}

	@Override
	public boolean isAutoRecordFlag()
	{
		return autoRecordFlag;
	}

	@Override
	public List<SurveyMode> getSurveyModes()
	{
		ArrayList<SurveyMode> list = new ArrayList<>();
		list.add(SurveyMode.MODE_SURVEY_DISTANCE_PRECISION);
		list.add(SurveyMode.MODE_SURVEY_DISTANCE_SKETCHY);
		list.add(SurveyMode.MODE_SURVEY_DISTANCE_AVERAGE);
		list.add(SurveyMode.MODE_SURVEY_DISTANCE_TRACKING);
		return list;
	}

	@Override
	public void feed(byte[] data, int length)
	{
		buffer.append(data, length);
		while (buffer.size() > 0)
		{
			byte key = buffer.get(0);
			if (key != '%')
			{
				buffer.skip(1);
				continue;
			}

			// 命令起始标识
			byte[] byteMessage = new byte[4096];

			// One message is read into a 4096-byte array. A negative size means no terminator is
			// buffered yet, so the loop stops and the bytes stay buffered.
			int nMessageSize = buffer.readToTerminator(byteMessage, false);
			if (nMessageSize < 0)
			{
				break;
			}

			String szLine = new String(byteMessage, 0, nMessageSize);

			processLine(szLine);

		}
	}

	@Override
	public void processLine(String szLine)
	{
		if (szLine.indexOf("%R1P,") != 0)
			return;

		// The shared ReplyParser instance is split three times, so each field must be read
		// before the next split. For "%R1P,0,2003:0,a,b", header field 2 gives 2003 and payload
		// field 0 gives return code 0.
		CsvParser parser = ReplyParser.csv;

		// 以:作为分隔符
		parser.split(szLine, ":");

		// 上传信息内容
		String szContent = parser.getString(1);

		// 获取结果代码
		parser.split(parser.getString(0), ",");
		int functionCode = parser.getInt(2);

		// 获取返回结果
		parser.split(szContent, ",");
		int returnCode = parser.getInt(0);

		// A non-zero return code drops the reply, except for 2003, whose angles are used anyway.
		if (returnCode != 0 && functionCode != 2003)
			return;

		switch (functionCode)
		{
		case 2003:
			// Payload fields are radians converted to degrees, so π/2 becomes 90. Field 2 is
			// passed as the first, horizontal argument and is mirrored with swapped sides; field 1
			// is the vertical one.
			double angle0 = parser.getDouble(1) * 180 / Math.PI;
			double angle1 = parser.getDouble(2) * 180 / Math.PI;

			// 显示角度
			if (SystemConfig.getInstance().isTpsSwapSides())
				angle1 = 360 - angle1;

			TpsDataNotifier.notifyAngle(angle1, angle0);
			// 补偿信息
			TpsDataNotifier.notifyTilt(-parser.getDouble(5) * 180 / Math.PI, parser.getDouble(6) * 180 / Math.PI);
			break;
		case 2007:
			if (parser.getInt(1) == 2)
				distanceMode = 1;
			else if (parser.getInt(1) == 1)
				distanceMode = 2;
			else
				distanceMode = parser.getInt(1);

			TpsCommandSession.getInstance().onResponse(szLine);
			break;

		case 9028:
			TpsCommandSession.getInstance().onResponse("@TPSWITCHOK;");
			break;

		case 2107:
			// Decoded like 2003 but without collimation values.
			double angle2 = parser.getDouble(1) * 180 / Math.PI;
			double angle3 = parser.getDouble(2) * 180 / Math.PI;

			// 显示角度
			if (SystemConfig.getInstance().isTpsSwapSides())
				angle3 = 360 - angle3;
			
			TpsDataNotifier.notifyAngle(angle3, angle2);
			
			
			
			break;

		case 50042:
			// Angles as in 2003; the collimation values come from fields 3 and 4, with the first
			// negated.
			double angle4 = parser.getDouble(1) * 180 / Math.PI;
			double angle5 = parser.getDouble(2) * 180 / Math.PI;

			// 显示角度
			if (SystemConfig.getInstance().isTpsSwapSides())
				angle5 = 360 - angle5;

			TpsDataNotifier.notifyAngle(angle5, angle4);
			// 补偿信息
			TpsDataNotifier.notifyTilt(-parser.getDouble(3) * 180 / Math.PI, parser.getDouble(4) * 180 / Math.PI);
			break;

		case 50003:
			TpsCommandSession.getInstance().onResponse("@TPROTATEOK;");
			break;

		case 9029:
		case 9037:
			TpsCommandSession.getInstance().onResponse("@TPAIMOK;");
			break;

		case 2023:
			prismConstant = parser.getDouble(1);
			TpsCommandSession.getInstance().onResponse(szLine);
			break;

		case 50012:
			// Codes 1 and 2 map explicitly to reflectorless and sheet; other codes use
			// TargetType.fromValue. The type is then stored in the current settings.
			TargetType emTargetType = TargetType.fromValue(parser.getInt(1));
			if (parser.getInt(1) == 1)
				emTargetType = TargetType.TYPE_TARGET_REFLECTORLESS;
			else if (parser.getInt(1) == 2)
				emTargetType = TargetType.TYPE_TARGET_SHEET;

			CurrentSettings.getInstance().targetType = emTargetType;

			TpsCommandSession.getInstance().onResponse(szLine);
			break;

		case 50024:
			// Field 4 selects which pair fields 2 and 3 fill. 1 sets offsetX and offsetY, and 3
			// sets offsetZ and sheetFlag. Other values change nothing, but the line is still
			// forwarded.
			if (parser.getInt(4) == 1)
			{
				offsetX = parser.getInt(2);
				offsetY = parser.getInt(3);
			}
			else if (parser.getInt(4) == 3)
			{
				offsetZ = parser.getInt(2);
				sheetFlag = parser.getInt(3);
			}
			TpsCommandSession.getInstance().onResponse(szLine);
			break;

		case 50036:
			targetType = parser.getInt(1);
			TpsCommandSession.getInstance().onResponse(szLine);
			break;

		case 2020:
			// Empties the collected distances so a new averaging run starts from zero readings.
			averageList.clear();
			break;

		case 17017:
			// Field 3 is the distance. In average mode each reading is collected, and nothing is
			// published until SurveyRecordController's average count is reached.
			double distance = parser.getDouble(3);
			if (TpsSurveyController.getInstance().getSurveyMode() == SurveyMode.MODE_SURVEY_DISTANCE_AVERAGE)
			{
				averageList.add(distance);

				// 测量次数未达到平均次数时等待
				if (averageList.size() < SurveyRecordController.getInstance().getAverageTimes())
				{
					return;
				}

				distance = 0;

				for (int i = 0; i < averageList.size(); ++i)
				{
					// Each value is divided by the count before summing. For example, 10.0, 10.2
					// and 10.4 give 10.2.
					distance += averageList.get(i) / averageList.size();
				}
			}

			// Field 1 becomes the vertical and field 2 the horizontal angle, both converted from
			// radians.
			double dVAngle = parser.getDouble(1) * 180 / Math.PI;
			double dHAngle = parser.getDouble(2) * 180 / Math.PI;

			// 显示角度
			if (SystemConfig.getInstance().isTpsSwapSides())
				dHAngle = 360 - dHAngle;

			// 获取测量结果
			DistanceResult result = new DistanceResult();
			result.targetInfo.copyFrom(CurrentSettings.getInstance());
			result.angleMode = VerticalAngleMode.TYPE_VERTICAL;
			result.slopeDistance = distance;
			result.verticalAngle = dVAngle;
			result.horizontalAngle = dHAngle;

			double dAngle = result.getVerticalAngleDegrees() * Math.PI / 180;
			result.horizontalDistance = Math.abs(Math.sin(dAngle)) * distance;
			result.heightDifference = Math.cos(dAngle) * distance;
			result.projectId = ProjectManager2.getInstance().getProjectId();
			result.verticalCorrection = SystemConfig.getInstance().isVerticalCorrection();

			// Only prism and remote-prism targets take the prism constant as height; other types
			// leave height untouched.
			TargetType type = result.targetInfo.targetType;
			if (type == TargetType.TYPE_TARGET_PRISM || type == TargetType.TYPE_TARGET_REMOTE_PRISM)
			{
				result.targetHeight = prismConstant;
			}

			// 发布结果
			TpsDataNotifier.notifyDistance(result);

			TpsSurveyController.getInstance().updateMode();

			break;

		case 999:
			TpsCommandSession.getInstance().onResponse("@TPOK;");
			break;

		case 50035:
			TpsCommandSession.getInstance().onResponse("@TPDOOROK;");
			break;

		case 50091:
			// The whole unparsed line is handed to the dispatcher under code 0x40.
			TpsDataNotifier.notifyMessage(0x40, szLine);
			break;
		default:
			break;
		}
	}

	@Override
	public int getLineType()
	{
		return 2;
	}

	@Override
	public boolean isSingleShot()
	{
		return false;
	}

	@Override
	public boolean isSupported()
	{
		return true;
	}

	@Override
	public boolean isAsync()
	{
		return true;
	}
}
