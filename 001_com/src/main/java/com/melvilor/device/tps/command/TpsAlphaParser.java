/*
 * Parses "%V1T," reply lines from the instrument byte stream. feed buffers the bytes and passes
 * each non-empty line to parseLine. parseLine takes the command code from the third comma field
 * before ':' and requires the first payload field after ':' to be 0. Code 5101 publishes angles,
 * 5100 builds and publishes a distance result and then calls the controller's updateMode, 5034
 * stores the software version, and 5129 acknowledges the session's current command.
 */
package com.melvilor.device.tps.command;

import com.melvilor.device.command.ParseType;
import com.melvilor.device.command.ReplyParser;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.CurrentSettings;
import com.melvilor.software.settings.SystemConfig;

import geo.core.device.tps.model.DistanceResult;
import geo.core.device.tps.model.VerticalAngleMode;
import geo.core.event.TpsDataNotifier;

public class TpsAlphaParser extends LaserManager {

	@Override
	public ParseType getParseType() {
		return ParseType.PARSE_TYPE_TPS_ALPHA;
	}

	@Override
	public void feed(byte[] buffer, int length) {
		this.buffer.append(buffer, length);

		while (true) {
			// Reading stops when no complete line remains, so a partial line waits in the buffer
			// for the next feed.
			String line = this.buffer.readLine(false);
			if (line == null) {
				break;
			}

			if (line.isEmpty()) {
				continue;
			}

			this.processLine(line);
		}
	}

	@Override
	public void processLine(String line) {
		if (line.indexOf("%V1T,") < 0) {
			return;
		}

		String[]	lineList = line.split(":");
		if (lineList == null || lineList.length < 2) {
			return;
		}

		ReplyParser.csv.split(lineList[0], ",");
		int	commandCode = ReplyParser.csv.getInt(2);

		ReplyParser.csv.split(lineList[1], ",");
		if (ReplyParser.csv.getInt(0) != 0) {
			return;
		}

		if (commandCode == 5101) {
			// Angles arrive in radians, so 1.5707963 becomes about 90.0.
			double	horizontalAngle = ReplyParser.csv.getDouble(1) * 180.0/Math.PI;
			double	verticalAngle = ReplyParser.csv.getDouble(2) * 180.0/Math.PI;
			if (SystemConfig.getInstance().isTpsSwapSides()) {
				// With swapped sides the vertical angle is mirrored, so 85 becomes 275.
				verticalAngle = 360 - verticalAngle;
			}

			TpsDataNotifier.notifyAngle(horizontalAngle, verticalAngle);
		} else if (commandCode == 5100) {

			double	slopeDistance = ReplyParser.csv.getDouble(1);
			double	horizontalAngle = ReplyParser.csv.getDouble(2) * 180.0/Math.PI;
			double	verticalAngle = ReplyParser.csv.getDouble(3) * 180.0/Math.PI;

			// Unlike the 5101 branch, this branch converts the vertical angle through the
			// configured mode before mirroring it.
			verticalAngle = SystemConfig.getInstance().getVerticalAngleMode().convertAngle(verticalAngle);

			if (SystemConfig.getInstance().isTpsSwapSides()) {
				verticalAngle = 360 - verticalAngle;
			}

			DistanceResult distanceResult = new DistanceResult();

			distanceResult.targetInfo.copyFrom(CurrentSettings.getInstance());
			distanceResult.angleMode = VerticalAngleMode.TYPE_VERTICAL;
			distanceResult.slopeDistance = slopeDistance;
			distanceResult.horizontalAngle = horizontalAngle;
			distanceResult.verticalAngle = verticalAngle;

			double	angle = distanceResult.getVerticalAngle() * Math.PI / 180.0;
			// The angle is counted up from the horizon, so a shot below it has a negative height
			// difference. For example, 100 at 30 degrees gives 50 and a horizontal distance of about 86.6.
			distanceResult.heightDifference = slopeDistance * Math.sin(angle);
			distanceResult.horizontalDistance = slopeDistance * Math.cos(angle);

			distanceResult.projectId = ProjectManager2.getInstance().getProjectId();
			distanceResult.verticalCorrection = SystemConfig.getInstance().isVerticalCorrection();
			distanceResult.targetHeight = 0;
			TpsDataNotifier.notifyDistance(distanceResult);
			
			// The controller may queue a restart command here, depending on its current survey
			// mode.
			TpsSurveyController.getInstance().updateMode();

		} else if (commandCode == 5034) {
			TpsDeviceInfo.softwareVersion = ReplyParser.csv.getString(1);
		} else if (commandCode == 5129) {
			// The fixed token advances the session only if it contains the current item's
			// replyMatch.
			TpsCommandSession.getInstance().onResponse("@TPOK;");
		}
	}
}
