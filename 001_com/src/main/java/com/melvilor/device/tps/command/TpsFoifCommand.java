/*
 * Parses the raw byte stream from an instrument into acknowledgements, forwarded lines, angle
 * updates and distance results. onData appends incoming bytes to the inherited buffer and loops,
 * classifying each frame by its first byte. The frame kinds are 'ZB' frames, other frames ended by
 * 0x03, lines starting with 'E', 'D' or 'B' that carry an "Ea " record, and fixed-width digit
 * records of distance, horizontal and vertical angle. Decoded measurements become DistanceResult
 * objects published through TpsDataNotifier, followed by TpsSurveyController.updateMode;
 * acknowledgements reach TpsCommandSession as "@TPOK;". The vertical angle mode read from an "Ea "
 * record is stored in SystemConfig and reused when later digit records are decoded.
 */
package com.melvilor.device.tps.command;

import com.melvilor.base.AngleFormat;
import com.melvilor.base.CsvParser;
import com.melvilor.base.NumberParser;
import com.melvilor.base.UnitType;
import com.melvilor.device.command.ParseType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.CurrentSettings;
import com.melvilor.software.settings.SystemConfig;

import geo.core.device.tps.model.DistanceResult;
import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.VerticalAngleMode;
import geo.core.event.TpsDataNotifier;

import java.util.List;

public class TpsFoifCommand extends TpsStreamCommand
{

	public TpsFoifCommand()
	{
		super();
	}

	@Override
	public ParseType getParseType()
	{
		return ParseType.PARSE_TYPE_TPS_FOIF;
	}

	@Override
	public List<SurveyMode> getSurveyModes()
	{
		return null;
	}

	@Override
	public void feed(byte[] data, int length)
	{
		buffer.append(data, length);
		// Each pass either consumes bytes and continues, or reaches the break at the end. The
		// break leaves an incomplete frame in the buffer until the next onData call adds more
		// bytes.
		while (buffer.size() > 0)
		{
			byte key = buffer.get(0);
			// A lone Z waits for its next byte before the peek at index 1. If no 0x03 byte
			// is buffered yet, control reaches the final break and waits.
			if (key == 'Z' && (buffer.size() < 2 || buffer.get(1) == 'B'))
			{
				int nValueTail = buffer.indexOf((byte) 0x03);
				if (nValueTail > 0)
				{
					// A CR or LF before the 0x03 byte means the text is not one ZB frame. Only the
					// text up to that line break is dropped, and scanning restarts.
					if ((buffer.indexOf((byte) 0x0D) > 0 && buffer.indexOf((byte) 0x0D) < nValueTail)
							|| (buffer.indexOf((byte) 0x0A) > 0 && buffer.indexOf((byte) 0x0A) < nValueTail))
					{
						buffer.readLine(false);
						continue;
					}

					// A ZB frame whose byte at index 3 is 0x06, with the 0x03 byte beyond index 4,
					// is reported to the session as success.
					if (nValueTail > 4 && buffer.get(3) == 0x06)
					{
						TpsCommandSession.getInstance().onResponse("@TPOK;");
					}

					// 有结束字符
					buffer.skip(1 + nValueTail);
					continue;
				}
			}
			else if (key == 0x06 || key == 0x07 || key == '<' || key == '?' || key == 'R' || key == '(' || key == '*' || key == 0x27)
			{
				int nValueTail = buffer.indexOf((byte) 0x03);
				if (nValueTail > 0)
				{
					// The array is larger than needed, but only nValueTail + 1 bytes are read, so
					// the message text includes the 0x03 byte.
					byte[] returnBuffer = new byte[nValueTail + 10];

					buffer.read(returnBuffer, nValueTail + 1);
					String szMessage = new String(returnBuffer, 0, nValueTail + 1);

					// A leading 0x06 reports success to the session. Any other accepted start byte
					// passes the whole frame text to the inherited onLine.
					if (key == 0x06)
					{
						TpsCommandSession.getInstance().onResponse("@TPOK;");
					}
					else
					{
						processLine(szMessage);
					}

					continue;
				}
				else
				{
					// Without a 0x03 byte, a lone 0x06 or 0x07 is consumed by itself. Other start
					// bytes wait at the final break for more data.
					if (key == 0x06)
					{
						TpsCommandSession.getInstance().onResponse("@TPOK;");
						buffer.skip(1);
					}
					else if (key == 7)
					{
						buffer.skip(1);
					}
				}
			}
			else if (key == 0x45 || key == 0x44 || key == 0x42)
			{
				// The line is read only once a CR or LF is buffered. If it lacks "Ea ", it is
				// still consumed and discarded.
				if (buffer.indexOf((byte) 0x0D) > 0 || buffer.indexOf((byte) 0x0A) > 0)
				{
					String szMessage = buffer.readLine(false);
					if (null != szMessage && !szMessage.isEmpty())
					{
						if (szMessage.indexOf("Ea ") >= 0)
						{
							CsvParser parser = new CsvParser();
							// The text after the first three characters is split on commas with
							// spaces removed. More than six fields are needed because fields 4 to
							// 6 are read.
							int nCount = parser.split(szMessage.substring(3).replace(" ", ""), ",");

							if (nCount > 6)
							{
								UnitType emCorrectUintType = UnitType.UNIT_TYPE_METER;
								AngleFormat emCorrectAngleType = AngleFormat.FORMAT_ANGLE_DU_FENMIAO;
								VerticalAngleMode emVerticalAngleType = VerticalAngleMode.TYPE_VERTICAL;

								// Field 0 is read character by character, and length checks keep
								// the defaults for short strings. Character 0 '1' or '2' picks
								// UNIT_TYPE_FEET_USA or UNIT_TYPE_FEET_IOS instead of meters.
								// Character 1 '3' picks FORMAT_ANGLE_DECIMAL_DU, character 2 '1'
								// picks TYPE_HORIZONTAL, and character 3 '1' flips the vertical
								// angle.
								String szUnitType = parser.getString(0);
								if (szUnitType.length() >= 1 && szUnitType.charAt(0) == '1')
									emCorrectUintType = UnitType.UNIT_TYPE_FEET_USA;
								else if (szUnitType.length() >= 1 && szUnitType.charAt(0) == '2')
									emCorrectUintType = UnitType.UNIT_TYPE_FEET_IOS;

								if (szUnitType.length() >= 2 && szUnitType.charAt(1) == '3')
									emCorrectAngleType = AngleFormat.FORMAT_ANGLE_DECIMAL_DU;

								if (szUnitType.length() >= 3 && szUnitType.charAt(2) == '1')
									emVerticalAngleType = VerticalAngleMode.TYPE_HORIZONTAL;

								String szDistance = parser.getString(4);
								String szAngleH = parser.getString(5);
								String szAngleV = parser.getString(6);
								double dH = emCorrectUintType.toMeters(NumberParser.parseDouble(szDistance));

								double dAzimuth = emCorrectAngleType.parseAngle(szAngleH);

								double fAngleV = emCorrectAngleType.parseAngle(szAngleV);
								if (szUnitType.length() >= 4 && szUnitType.charAt(3) == '1')
								{
									// For example, a vertical reading of 85 becomes 275.
									fAngleV = 360 - fAngleV;
								}

								// The selected mode converts the horizontal reading, not the
								// vertical one. It is then saved in SystemConfig, where the
								// digit-record branch reads it back.
								dAzimuth = emVerticalAngleType.convertAngle(dAzimuth);

								SystemConfig.getInstance().setVerticalAngleMode(emVerticalAngleType);

								// With swapped sides the horizontal angle is mirrored, so 30
								// becomes 330.
								if (SystemConfig.getInstance().isTpsSwapSides())
								{
									dAzimuth = 360 - dAzimuth;
								}

								// 获取测量结果
								DistanceResult result = new DistanceResult();
								result.targetInfo.copyFrom(CurrentSettings.getInstance());
								result.angleMode = VerticalAngleMode.TYPE_VERTICAL;
								result.slopeDistance = dH;
								result.verticalAngle = fAngleV;
								result.horizontalAngle = dAzimuth;

								// The deltas come from the result's getAngleDegrees. deltaX takes
								// the absolute sine, so it is never negative, while deltaY keeps
								// the cosine's sign.
								double dAngle = result.getVerticalAngleDegrees() * Math.PI / 180;
								result.horizontalDistance = Math.abs(Math.sin(dAngle)) * dH;
								result.heightDifference = Math.cos(dAngle) * dH;

								result.projectId = ProjectManager2.getInstance().getProjectId();
								result.verticalCorrection = SystemConfig.getInstance().isVerticalCorrection();
								result.targetHeight = 0;

								// 发布结果
								TpsDataNotifier.notifyDistance(result);

								TpsSurveyController.getInstance().updateMode();
							}
						}
					}
					continue;
				}
			}
			else if (key >= 0x30 && key <= 0x39)
			{
				// 以空格分隔的距离、水平角、垂直角定长报文
				if (buffer.size() > 25 && buffer.get(7) == 0x20 && buffer.get(15) == 0x20 && buffer.get(23) == 0x20)
				{

					// Before reading, the record layout is checked: more than 25 bytes buffered
					// and spaces at offsets 7, 15 and 23, which gives three 7-character fields,
					// each followed by a space.
					String szMessage = buffer.readLine(false);

					if (null != szMessage && !szMessage.isEmpty())
					{
						CsvParser parser = new CsvParser();
						if (parser.split(szMessage, " ") > 2)
						{
							String szDistance = parser.getString(0);

							String szAngleH = parser.getString(1);
							String szAngleV = parser.getString(2);

							if (szDistance.length() >= 7 && szAngleV.length() >= 7 && szAngleH.length() >= 7)
							{
								double fAngleH;
								double fAngleV;

								// Each angle is packed as DDDMMSS. For example, "0453015" gives 45
								// + 30/60 + 15/3600 = 45.504167 degrees.
								fAngleH = NumberParser.parseDouble(szAngleH.substring(0, 3)) + NumberParser.parseDouble(szAngleH.substring(3, 5)) / 60
										+ NumberParser.parseDouble(szAngleH.substring(5, 7)) / 3600;

								fAngleV = NumberParser.parseDouble(szAngleV.substring(0, 3)) + NumberParser.parseDouble(szAngleV.substring(3, 5)) / 60
										+ NumberParser.parseDouble(szAngleV.substring(5, 7)) / 3600;

								// Uses the vertical angle mode last saved from an "Ea " record, or
								// whatever SystemConfig already holds.
								double dAzimuth = SystemConfig.getInstance().getVerticalAngleMode().convertAngle(fAngleH);

								if (SystemConfig.getInstance().isTpsSwapSides())
								{
									dAzimuth = 360 - dAzimuth;
								}

								// A distance of all zeros is handled as an angle-only record. The
								// angles go to the display and no result is published.
								if (szDistance.equals("0000000"))
								{
									//显示角度
									TpsDataNotifier.notifyAngle(dAzimuth, fAngleV);
									continue;
								}

								// The distance field is in thousandths, so "0012345" yields
								// 12.345.
								double dH = NumberParser.parseDouble(szDistance) * 0.001;

								// 获取测量结果
								DistanceResult result = new DistanceResult();
								result.targetInfo.copyFrom(CurrentSettings.getInstance());
								result.angleMode = VerticalAngleMode.TYPE_VERTICAL;
								result.slopeDistance = dH;
								result.verticalAngle = fAngleV;
								result.horizontalAngle = dAzimuth;

								double dAngle = result.getVerticalAngleDegrees() * Math.PI / 180;
								result.horizontalDistance = Math.abs(Math.sin(dAngle)) * dH;
								result.heightDifference = Math.cos(dAngle) * dH;
								result.projectId = ProjectManager2.getInstance().getProjectId();
								result.verticalCorrection = SystemConfig.getInstance().isVerticalCorrection();
								result.targetHeight = 0;

								// 发布结果
								TpsDataNotifier.notifyDistance(result);
								TpsSurveyController.getInstance().updateMode();
							}
						}
					}
					continue;
				}
				else
				{
					// Any other line starting with a digit is consumed. Unless it contains
					// "0000000" or tracking mode is active, a null result is published. The loop
					// then stops even if more bytes remain.
					String szMessage = buffer.readLine(false);
					//如果不是角度信息,而且测量模式不是跟踪模式
					if ((null != szMessage && szMessage.indexOf("0000000") < 0) && TpsSurveyController.getInstance().getSurveyMode() != SurveyMode.MODE_SURVEY_DISTANCE_TRACKING)
					{
						//恢复初始化状态
						TpsDataNotifier.notifyDistance(null);
						TpsSurveyController.getInstance().updateMode();
					}
				}
			}
			else
			{
				// A byte that cannot start a known frame is dropped alone, so parsing
				// resynchronises on the next byte.
				buffer.skip(1);
				continue;
			}

			break;
		}
	}

}
