/*
 * Drives a total station through a service client library and turns each request from the
 * surveying app into a background call whose outcome is reported back as a text line through
 * sendResponse. Connecting runs from connect2 to the library's connected callback and then
 * initInstrument, which probes the instrument name and only then sets the shared connected flag
 * that nearly every command checks first. syncAllStatus then caches EDM settings and starts a 400
 * ms polling loop that streams angles and lock changes until connected is cleared by disconnect or
 * by the library's disconnect callback. Cached fields such as edmMode, targetType and
 * fineAdjustMode let later commands skip settings the instrument already holds, and they are
 * written only after the matching call succeeds.
 */
package app.tps.rentalix;

import android.content.Context;

import com.rentalix.aidl.IMConnectListener;
import com.rentalix.aidl.bean.Response;
import com.rentalix.aidl.func.IAUSService;
import com.rentalix.aidl.func.IAUTService;
import com.rentalix.aidl.func.IBaseFuncService;
import com.rentalix.aidl.func.ICSVService;
import com.rentalix.aidl.func.IComService;
import com.rentalix.aidl.func.IEDMService;
import com.rentalix.aidl.func.IMOTService;
import com.rentalix.aidl.func.ITMCService;
import com.rentalix.aidl.para.AUS;
import com.rentalix.aidl.para.AUT.ADJMode;
import com.rentalix.aidl.para.AUT.ATRMode;
import com.rentalix.aidl.para.AUT.ATRTargetType;
import com.rentalix.aidl.para.AUT.PosMode;
import com.rentalix.aidl.para.BAP.TargetTypeForNTS;
import com.rentalix.aidl.para.EDM;
import com.rentalix.aidl.para.MOT;
import com.rentalix.aidl.para.MOT.LockStatus;
import com.rentalix.aidl.para.MOT.StopMode;
import com.rentalix.aidl.para.TMC;
import com.rentalix.aidl.para.TMC.AtomsTemperature;
import com.rentalix.aidl.para.TMC.EdmMode;
import com.rentalix.aidl.para.TMC.EdmModeForNTS;
import com.rentalix.aidl.para.TMC.HVAngle;
import com.rentalix.aidl.para.TMC.Incline;
import com.rentalix.aidl.para.TMC.MeasurePrg;
import com.rentalix.aidl.para.TMC.SimpleMeaBean;
import com.rentalix.lib.IMLibClient;

import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.device.command.ConnectType;
import com.melvilor.device.tps.command.TpsSurveyController;
import com.melvilor.software.settings.SurveyRecordController;

import app.tps.device.model.types.PrismType;
import geo.core.device.tps.model.SurveyMode;
import geo.core.device.tps.model.TargetType;

import java.util.ArrayList;
import java.util.List;

public class RentalixTpsClient extends CurrentTpsDevice
{
	/**
	 * Service proxies obtained once in the constructor and reused by every command. Each call
	 * returns a Response whose isSuccess decides whether data or errorCode is read.
	 */
	private IBaseFuncService	baseService;
	private ITMCService			tmcService;
	private IComService			comService;
	private IEDMService			edmService;
	private IAUTService			autService;
	private IMOTService			motService;
	private IAUSService			ausService;

	private ICSVService			csvService;
	
	/**
	 * Set only by initInstrument after a successful name probe. Cleared by disconnect and by the
	 * library's disconnect callback, which ends the polling loop in syncAllStatus.
	 */
	protected volatile boolean	connected;
	/**
	 * Passed to registerClient in connect2, so setClientName must be called before connecting.
	 */
	private String				clientName;

	/**
	 * Last EDM mode known to be on the instrument. measureDistance compares against it and sends
	 * setEdmMode only when the requested mode differs.
	 */
	private TMC.EdmMode			edmMode;
	private TMC.EdmModeForNTS	edmModeForNTS;
	/**
	 * Averaging count last sent by measureDistance, or last read back by syncAllStatus.
	 */
	private int					edmAvgTimes;
	/**
	 * Prism constant as reported, already scaled by 1000 in syncPrismCorr, and echoed as the last
	 * field of every distance line.
	 */
	private double				prismConstant;
	private TargetType			targetType;
	/**
	 * laserPointerState and plummetIntensity hold the last level that was set successfully.
	 * reportLaserPointer and reportPlummet replay these values instead of querying the instrument.
	 */
	private int					laserPointerState;
	private int					plummetIntensity;
	
	/**
	 * Starts at -1, which matches none of the modes 0 to 2. The first setFineAdjustMode call is
	 * therefore never skipped unless reportFineAdjustMode has already cached the instrument's
	 * mode.
	 */
	private int					fineAdjustMode;
	private LockStatus			lockStatus;
	
	public RentalixTpsClient(Context context)
	{
		super(context);

		baseService = IMLibClient.getInstance().buildClientFunc(IBaseFuncService.class);
		tmcService = IMLibClient.getInstance().buildClientFunc(ITMCService.class);
		comService = IMLibClient.getInstance().buildClientFunc(IComService.class);
		edmService = IMLibClient.getInstance().buildClientFunc(IEDMService.class);
		autService = IMLibClient.getInstance().buildClientFunc(IAUTService.class);
		motService = IMLibClient.getInstance().buildClientFunc(IMOTService.class);
		ausService = IMLibClient.getInstance().buildClientFunc(IAUSService.class);
		csvService = IMLibClient.getInstance().buildClientFunc(ICSVService.class);

		connected = false;
		clientName = "";
		// EDM_MODE_NOT_USED is never requested by measureDistance, so the first measurement always
		// sends an EDM mode unless syncAllStatus has already read the real one.
		edmMode = EdmMode.EDM_MODE_NOT_USED;
		edmModeForNTS = EdmModeForNTS.NTS_EDM_MODE_N_TIMES;
		prismConstant = 0;
		targetType = TargetType.TYPE_TARGET_PRISM;
		laserPointerState = 0;
		plummetIntensity = 0;
		fineAdjustMode = -1;
		lockStatus = MOT.LockStatus.MOT_LOCKED_OUT;
	}

	@Override
	public boolean isLockSupported() {
		return true;
	}

	@Override
	public boolean isAtrSupported() {
		return true;
	}

	@Override
	public boolean isPlummetSupported() {
		return false;
	}

	/**
	 * Runs on its own thread because it is called from the library's connected callback. The
	 * instrument-name probe decides whether the link counts as connected.
	 */
	private void initInstrument() {
		new Thread(new Runnable() {	
			@Override
			public void run()
			{
				Response<String>  response = csvService.getInstrumentName();
				connected = response.isSuccess();

				if (connected)
				{
					Response<Long>  instr_no = csvService.getInstrumentNo();
					if (instr_no.isSuccess())
					{
						// The serial number is read only on success; otherwise deviceName keeps
						// whatever value it had before.
						deviceName = "AIDL" + StringUtils.valueOf(instr_no.data);
					}

					String strInfo = StringUtils.format("@TPMODEL,%s", response.data);
					sendResponse(strInfo);
				}
				else
				{
					// A failed name probe drops the library connection, and any error raised by
					// that teardown is swallowed.
					try {
						IMLibClient.getInstance().unConnect();
					}catch (Exception e) {
						// ignore
					}
				}
				
				// The callback hears the result in both branches, so a caller waiting on it is
				// never left hanging.
				if (null != callback)
				{
					callback.onConnected(connected);
				}
			}
		}).start();
	}
	

	@Override
	public void syncPrismCorr() {
		if (!isConnected()) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				Response<Double> response = tmcService.getPrismCorr();
				if (response.isSuccess()) {
					// Worked example: a reported correction of -0.03 becomes -30.0, sent as
					// "@TPCONSTANT,-30.0000".
					prismConstant = response.data * 1000;
					
					String strInfo = StringUtils.format("@TPCONSTANT,%.4f", prismConstant);
					sendResponse(strInfo);
				}
			}
		}).start();
	}

	@Override
	public void syncAllStatus() {
		// First thread: a one-off status sync. Second thread: continuous polling. The two run
		// independently and in parallel.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// There is no connection check here. When not connected, the report methods return
				// early and the polling loop below exits at once.
				Response<Long> instr_no = csvService.getInstrumentNo();
				if (instr_no.isSuccess()) {
					String strInfo = StringUtils.format("@TPSN,%d", instr_no.data);
					sendResponse(strInfo);
				}
								
				// Each of these calls starts its own thread, so their reply lines may arrive in
				// any order.
				syncPrismCorr();

				reportTargetType();
				reportLaserPointer();
				reportInclineSwitch();
				reportPlummet();
				reportFineAdjustMode();

				// Reading the instrument's current EDM modes and averaging count lets
				// measureDistance skip set calls that would change nothing.
				Response<EdmMode> response = tmcService.getEdmMode();
				if (response.isSuccess()) {
					edmMode = response.data;
				}

				Response<EdmModeForNTS> response1 = tmcService.getEdmModeForNTS();
				if (response1.isSuccess()) {
					edmModeForNTS = response1.data;
				}
				
				Response<Integer>  edm_times = tmcService.getEdmAvgTimesForNTS();
				if (edm_times.isSuccess())
				{
					edmAvgTimes = edm_times.data;
				}
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls about every 400 ms for as long as connected stays true. A disconnect stops
				// it after the current pass.
				while (connected)
				{
					Response<Incline>  response_angle = comService.getIncline();
					
					Response<HVAngle>  response_hv = tmcService.getAngle5(TMC.InclinePrg.TMC_AUTO_INC);
					
					// Radians become degrees, e.g. a horizontal angle of PI/2 is sent as
					// 90.00000000. A failed read sends 0.0 for its fields instead of skipping the
					// line.
					String strInfo = StringUtils.format("@TPANGLE,%.8f,%.8f,%.8f,%.8f",
							response_hv.isSuccess() ? response_hv.data.dha * 180.0 / Math.PI : 0.0,
							response_hv.isSuccess() ? response_hv.data.dv * 180.0 / Math.PI : 0.0,
							response_angle.isSuccess() ? response_angle.data.dLengthIncline * 180.0 / Math.PI : 0.0,
							response_angle.isSuccess() ? response_angle.data.dCrossIncline * 180.0 / Math.PI : 0.0);
					sendResponse(strInfo);
					
					Response<LockStatus> response = motService.readLockStatus();
					// Only a change of lock state is reported, and a failed read leaves the cached
					// state untouched.
					if (response.isSuccess() && lockStatus != response.data) {
						lockStatus = response.data;
						// MOT_LOCKED_IN maps to 1, MOT_PREDICTION to 2, and every other state to
						// 0.
						strInfo = StringUtils.format("@TPLOCK,%d", lockStatus == LockStatus.MOT_LOCKED_IN ? 1 : (lockStatus == LockStatus.MOT_PREDICTION ? 2 : 0));
						sendResponse(strInfo);
					}
					
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	@Override
	public void reportAtmCorr() {
		if (!isConnected()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// On success the dry temperature and pressure are sent as one line. On failure no
				// line is sent and a message is shown instead.
				Response<AtomsTemperature> response = tmcService.getAtmCorr();
				if (response.isSuccess()) {
					String strInfo = StringUtils.format("@TPATM,%.4f,%.4f",
							response.data.dDryTemperature,
							response.data.dPressure);
					sendResponse(strInfo);
				}
				else
				{
					AppUtils.showToast("getAtmCorr error: " + response.errorCode, true);
				}
			}
		}).start();		
	}

	public void reportInclineSwitch() {
		if (!isConnected()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Response<TMC.TiltSwitch> response = tmcService.getInclineSwitch();
				if (response.isSuccess())
				{
					// ON maps to 1 and anything else to 0.
					String strInfo = StringUtils.format("@TPTMC,%d,%d", response.data != TMC.TiltSwitch.TILT_SWITCH_OFF ? 1 : 0, 1);
					sendResponse(strInfo);
				}
			}
		}).start();
	}

	public void reportLaserPointer() {
		if (!isConnected()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the cached level without asking the instrument, so it reflects only what
				// setLaserPointer last stored.
				String strInfo = StringUtils.format("@TPLASER,%d,%d", laserPointerState, 1);
				sendResponse(strInfo);
			}
		}).start();
	}

	public void reportPlummet() {
		if (!isConnected()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strInfo = StringUtils.format("@TPPLUMMET,%d,%d", plummetIntensity, 5);
				sendResponse(strInfo);
			}
		}).start();
	}

	public void reportTargetType() {
		if (!isConnected()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Converts the instrument's target type into the app's TargetType. An unrecognised
				// value keeps the previous targetType, which is still reported below.
				Response<TargetTypeForNTS> response = baseService.getTargetTypeForNTS();
				if (response.isSuccess())
				{
					if (response.data == TargetTypeForNTS.TARGET_TYPE_PRISM)
					{
						targetType = TargetType.TYPE_TARGET_PRISM;
					}
					else if (response.data == TargetTypeForNTS.TARGET_TYPE_REFLESS)
					{
						targetType = TargetType.TYPE_TARGET_REFLECTORLESS;
					}
					else if (response.data == TargetTypeForNTS.TARGET_TYPE_REFL)
					{
						targetType = TargetType.TYPE_TARGET_SHEET;
					}
					else if (response.data == TargetTypeForNTS.TARGET_TYPE_REMOTE_PRISM)
					{
						targetType = TargetType.TYPE_TARGET_REMOTE_PRISM;
					}

					String strInfo = StringUtils.format("@TPTARGET,%d,1,13", targetType.getValue());
					sendResponse(strInfo);
				}
			}
		}).start();
	}

	@Override
	public void reportFineAdjustMode() {
		if (!isConnected()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Response<ADJMode> response = autService.getFineAdjustMode();
				if (response.isSuccess())
				{
					// AUT_POINT_MODE maps to 1, AUT_DEFINE_MODE to 2, and anything else to 0.
					// These are the same codes setFineAdjustMode accepts.
					fineAdjustMode = (response.data == ADJMode.AUT_POINT_MODE) ? 1 : ((response.data == ADJMode.AUT_DEFINE_MODE) ? 2 : 0);
					String strInfo = StringUtils.format("@TPADJMODE,%d", fineAdjustMode);
					sendResponse(strInfo);
				}
			}
		}).start();
	}

	@Override
	public void switchOff() {
		if (!isConnected()) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fire-and-forget: no reply line is sent either way.
				comService.switchOffTps();
			}
		}).start();
	}

	@Override
	public void setAtmCorr(final double dryTemperature, final double pressure) {
		if (!isConnected()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The reply reports OK or ERROR. On failure the error code is also shown to the
				// user.
				AtomsTemperature  atm_temperature = new AtomsTemperature();
				atm_temperature.dPressure = pressure;
				atm_temperature.dDryTemperature = dryTemperature;
				
				Response<Void>  response = tmcService.setAtmCorr(atm_temperature);
				
				String strInfo = StringUtils.format("@TPBACK,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);
				
				if (!response.isSuccess())
				{
					AppUtils.showToast("setAtmCorr error: " + response.errorCode, true);
				}
			}
		}).start();		
	}

	@Override
	public void setEglOnOff(final boolean rLOn) {
		if (!isConnected()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Response<Void>  response = edmService.setEglOnOff(rLOn);

				String strInfo = StringUtils.format("@TPBACK,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);
			}
		}).start();		
	}

	@Override
	public void setFineAdjustMode(final int mode) {
		if (!isConnected()) {
			return;
		}

		// A request equal to the cached mode returns without a reply line.
		if (fineAdjustMode == mode) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				ADJMode fine_mode = ADJMode.AUT_NORM_MODE;
				// 1 selects AUT_POINT_MODE, 2 selects AUT_DEFINE_MODE, and any other value falls
				// back to AUT_NORM_MODE.
				fine_mode = (mode == 1) ? ADJMode.AUT_POINT_MODE : (mode == 2) ? ADJMode.AUT_DEFINE_MODE : fine_mode;
				
				Response<Void> response = autService.setFineAdjustMode(fine_mode);
				if (response.isSuccess())
				{
					// The raw requested value is cached only on success, so a failed set is
					// retried on the next call.
					fineAdjustMode = mode;
				}
				
				String strInfo = StringUtils.format("@TPBACK,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);
			}
		}).start();
	}

	@Override
	public void setInclineSwitch(final int on) {
		if (!isConnected()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only 1 switches the compensator on; any other value switches it off.
				TMC.TiltSwitch onOffType = (on == 1) ? TMC.TiltSwitch.TILT_SWITCH_XY : TMC.TiltSwitch.TILT_SWITCH_OFF;
				
				Response<Void> response = tmcService.setInlineSwitch(onOffType);
				
				String strInfo = StringUtils.format("@TPBACK,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);
			}
		}).start();
	}

	@Override
	public void setLaserPointer(final int level) {
		if (!isConnected()) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any level above zero turns the pointer on, but the exact level is what gets
				// cached for reportLaserPointer.
				Response<Void>  response = edmService.setLaserPointer(level > 0);
				if (response.isSuccess())
				{
					laserPointerState = level;
				}
				
				String strInfo = StringUtils.format("@TPBACK,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);
			}
		}).start();		
	}

	@Override
	public void setNightLight(final boolean bOn) {
		if (!isConnected()) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				Response<Void>  response = edmService.setNightLightOnOff(bOn);
				
				String strInfo = StringUtils.format("@TPBACK,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);
			}
		}).start();
	}

	@Override
	public void setOrientation(final double angle) {
		if (!isConnected()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Degrees go out as radians, e.g. 180 becomes PI. The reply is held back 500 ms
				// after the call returns.
				Response<Void>  response = tmcService.setOrientation(angle * Math.PI / 180.0);
				
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				String strInfo = StringUtils.format("@TPBACK,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);
			}
		}).start();
	}

	@Override
	public void setLaserPlummet(final int level)	{
		if (!isConnected()) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Levels 1 to 5 pick the matching intensity. Zero, negative or larger values leave
				// it OFF.
				EDM.LaserPlummetIntensityType plummet_intensity_type = EDM.LaserPlummetIntensityType.EDM_LASER_PLUMMET_INTEN_OFF;
				plummet_intensity_type = (level == 1) ? EDM.LaserPlummetIntensityType.EDM_LASER_PLUMMET_INTEN_1 : plummet_intensity_type;
				plummet_intensity_type = (level == 2) ? EDM.LaserPlummetIntensityType.EDM_LASER_PLUMMET_INTEN_2 : plummet_intensity_type;
				plummet_intensity_type = (level == 3) ? EDM.LaserPlummetIntensityType.EDM_LASER_PLUMMET_INTEN_3 : plummet_intensity_type;
				plummet_intensity_type = (level == 4) ? EDM.LaserPlummetIntensityType.EDM_LASER_PLUMMET_INTEN_4 : plummet_intensity_type;
				plummet_intensity_type = (level == 5) ? EDM.LaserPlummetIntensityType.EDM_LASER_PLUMMET_INTEN_5 : plummet_intensity_type;

				Response<Void>  response = edmService.SetLaserPlummet(plummet_intensity_type);
				
				if (response.isSuccess())
				{
					// Caches the requested level, not the enum, so reportPlummet replays the
					// caller's number.
					plummetIntensity = level;
				}

				String strInfo = StringUtils.format("@TPBACK,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);
			}
		}).start();
	}

	@Override
	public void setTargetHeight(final double height) {
		if (!isConnected()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(600);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				String strInfo = StringUtils.format("@TPBACK,%s",
						"OK");
				sendResponse(strInfo);
			}
		}).start();
	}

	@Override
	public void setAtrTargetType(final PrismType prismType) {
		if (!isConnected()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				ATRTargetType atrTargetType = ATRTargetType.AUT_TARGET_REFLECTOR;
				// Round and 360 prisms map directly; every other PrismType becomes
				// AUT_TARGET_REFLECTOR.
				atrTargetType = prismType == PrismType.TYPE_PRISM_ROUND ? ATRTargetType.AUT_TARGET_PRISM_ROUND : atrTargetType;
				atrTargetType = prismType == PrismType.TYPE_PRISM_360 ? ATRTargetType.AUT_TARGET_PRISM_360 : atrTargetType;
				
				Response<Void> response = autService.setAtrTargetType(atrTargetType);
				
				String strInfo = StringUtils.format("@TPBACK,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);
			}
		}).start();		
	}

	@Override
	public void setTargetType(final TargetType targetType) {
		if (!isConnected()) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				TargetTypeForNTS target_type_for_nts = TargetTypeForNTS.TARGET_TYPE_PRISM;
				// Unmapped target types fall back to TARGET_TYPE_PRISM.
				target_type_for_nts = targetType == TargetType.TYPE_TARGET_PRISM ? TargetTypeForNTS.TARGET_TYPE_PRISM : target_type_for_nts;
				target_type_for_nts = targetType == TargetType.TYPE_TARGET_REFLECTORLESS ? TargetTypeForNTS.TARGET_TYPE_REFLESS : target_type_for_nts;
				target_type_for_nts = targetType == TargetType.TYPE_TARGET_SHEET ? TargetTypeForNTS.TARGET_TYPE_REFL : target_type_for_nts;
				target_type_for_nts = targetType == TargetType.TYPE_TARGET_REMOTE_PRISM ? TargetTypeForNTS.TARGET_TYPE_REMOTE_PRISM : target_type_for_nts;

				Response<Void>  response = baseService.setTargetTypeForNTS(target_type_for_nts);
				if (response.isSuccess())
				{
					// The qualified name is needed because the parameter shadows the field.
					// measureDistance picks its EDM mode from this cached value.
					RentalixTpsClient.this.targetType = targetType;
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				String strInfo = StringUtils.format("@TPBACK,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);
			}
		}).start();
	}

	@Override
	public void measureDistance(final SurveyMode surveyMode) {
		if (!isConnected()) {
			return;
		}

		new Thread(new Runnable() {	
			@Override
			public void run() {
				List<Double> distanceList = new ArrayList<Double>();
				
				// Starts from the cached modes, so a survey mode not handled below measures with
				// whatever the instrument already has.
				EdmMode edmModeSet = edmMode;
				EdmModeForNTS edmModeForNTSSet = edmModeForNTS;
				
				int avg_times = 1;
								
				// For precise or averaged measurement the single-shot EDM mode follows the target
				// type, e.g. prism gives EDM_SINGLE_STANDARD and reflectorless gives
				// EDM_SINGLE_SRANGE. The shot is repeated N times, and the count comes from the
				// record settings only when averaging.
				if (surveyMode == SurveyMode.MODE_SURVEY_DISTANCE_PRECISION || surveyMode ==SurveyMode.MODE_SURVEY_DISTANCE_AVERAGE)
				{
					if (targetType == TargetType.TYPE_TARGET_PRISM)
					{
						edmModeSet = EdmMode.EDM_SINGLE_STANDARD;
					}
					else if (targetType == TargetType.TYPE_TARGET_REMOTE_PRISM)
					{
						edmModeSet = EdmMode.EDM_SINGLE_LRANGE;
					}
					else if (targetType == TargetType.TYPE_TARGET_SHEET)
					{
						edmModeSet = EdmMode.EDM_SINGLE_TAPE;
					}
					else if (targetType == TargetType.TYPE_TARGET_REFLECTORLESS)
					{
						edmModeSet = EdmMode.EDM_SINGLE_SRANGE;
					}
					
					edmModeForNTSSet = EdmModeForNTS.NTS_EDM_MODE_N_TIMES;	
					
					if (surveyMode == SurveyMode.MODE_SURVEY_DISTANCE_AVERAGE)
					{
						avg_times = SurveyRecordController.getInstance().getAverageTimes();
					}
				}
				else if (surveyMode == SurveyMode.MODE_SURVEY_DISTANCE_AVERAGE)
				{
					if (targetType == TargetType.TYPE_TARGET_PRISM)
					{
						edmModeSet = EdmMode.EDM_AVERAGE_IR;
					}
					else if (targetType == TargetType.TYPE_TARGET_REMOTE_PRISM)
					{
						edmModeSet = EdmMode.EDM_AVERAGE_LR;
					}
					else if (targetType == TargetType.TYPE_TARGET_SHEET)
					{
						edmModeSet = EdmMode.EDM_AVERAGE_SR;
					}
					else if (targetType == TargetType.TYPE_TARGET_REFLECTORLESS)
					{
						edmModeSet = EdmMode.EDM_AVERAGE_SR;
					}
					
					edmModeForNTSSet = EdmModeForNTS.NTS_EDM_MODE_AVERAGE;
					
					avg_times = SurveyRecordController.getInstance().getAverageTimes();
				}
				else if (surveyMode == SurveyMode.MODE_SURVEY_DISTANCE_TRACKING)
				{					
					// Tracking keeps EDM_SINGLE_STANDARD for prisms and switches to continuous
					// reflectorless for other targets. avg_times stays 1, so each reading is
					// reported directly.
					if (targetType == TargetType.TYPE_TARGET_PRISM || targetType == TargetType.TYPE_TARGET_REMOTE_PRISM)
					{
						edmModeSet = EdmMode.EDM_SINGLE_STANDARD;
					}
					else
					{
						edmModeSet = EdmMode.EDM_CONT_REFLESS;
					}
					
					edmModeForNTSSet = EdmModeForNTS.NTS_EDM_MODE_CONT;
				}
				
				// The count is sent on every measurement in these modes, even when unchanged. For
				// a plain precision shot it resets the count to 1, and its response is not
				// checked.
				if (edmModeForNTSSet == EdmModeForNTS.NTS_EDM_MODE_N_TIMES || edmModeForNTSSet == EdmModeForNTS.NTS_EDM_MODE_AVERAGE)
				{
					edmAvgTimes = avg_times;
					tmcService.setEdmAvgTimesForNTS(edmAvgTimes);
					
					try {
						Thread.sleep(200);
					}catch (Exception e) {
						// ignore
					}
				}				
				
				// A failed set leaves the cache unchanged, so the next measurement tries again.
				// The measurement still proceeds with whatever mode the instrument holds.
				if (edmMode != edmModeSet)
				{
					Response<Void>  response = tmcService.setEdmMode(edmModeSet);
					if (response.isSuccess())
					{
						edmMode = edmModeSet;
					}							
					try {
						Thread.sleep(200);
					}catch (Exception e) {
						// ignore
					}
				}
				
				if (edmModeForNTS != edmModeForNTSSet)
				{
					Response<Void>  response = tmcService.setEdmModeForNTS(edmModeForNTSSet);

					if (response.isSuccess())
					{
						edmModeForNTS = edmModeForNTSSet;
					}											
					try {
						Thread.sleep(200);
					}catch (Exception e) {
						// ignore
					}
				}

				// One measurement start is followed by repeated result reads. A start failure
				// sends a single ERROR line carrying the start call's code.
				Response<Void>  response1 = tmcService.doMeasure(MeasurePrg.TMC_DEF_DIST, TMC.InclinePrg.TMC_AUTO_INC);
				if (response1.isSuccess())
				{
					// Runs at least once and keeps reading while the survey controller still
					// reports a distance survey, so tracking streams results until that flag
					// clears.
					do {
						Response<SimpleMeaBean>  simpleMea = tmcService.getSimpleMea(30000L, TMC.InclinePrg.TMC_AUTO_INC);
						if (simpleMea.isSuccess())
						{			
							double dSD = simpleMea.data.dSlopeDistance;
							
							// With averaging, readings accumulate in distanceList. Nothing is
							// reported until avg_times readings exist.
							if (avg_times > 1)
							{
								distanceList.add(dSD);

								if (distanceList.size() < avg_times)
								{
									// In a do-while, continue jumps straight to the loop
									// condition, so collection readings skip both the report and
									// the 500 ms pause.
									continue;
								}

								// Mean built as a sum of each value over the count, e.g. 10.001,
								// 10.003 and 10.002 with size 3 give 10.002. The list is not
								// cleared, so later passes average every reading so far.
								dSD = 0.0;
								for (int i = 0 ; i < distanceList.size(); i++)
								{								
									dSD += distanceList.get(i) / distanceList.size();
								}
							}
							
							/**
							 * 测量结果回调
							 */
							String strInfo = StringUtils.format("@TPDIST,OK,%.8f,%.8f,%.4f,%.2f",
									simpleMea.data.angle.dha * 180.0 / Math.PI,
									simpleMea.data.angle.dv * 180.0 / Math.PI,
									dSD,
									prismConstant);
							sendResponse(strInfo);
						}
						else
						{
							/**
							 * 测量错误回调
							 */
							String strInfo = StringUtils.format("@TPDIST,ERROR,%d", simpleMea.errorCode);
							sendResponse(strInfo);							
						}
						
						try {
							Thread.sleep(500);
						}catch (Exception e) {
							// ignore
						}
					} while (TpsSurveyController.getInstance().isDistanceSurvey());
				}
				else
				{
					/**
					 * 测量错误回调
					 */
					String strInfo = StringUtils.format("@TPDIST,ERROR,%d", response1.errorCode);
					sendResponse(strInfo);														
				}
			}
		}).start();
	}

	@Override
	public void stopMeasureAndMotorSync() {
		if (!isConnected()) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Shares its body and its @TPSSTOP reply with stopMeasureAndMotor.
				Response<Void>  response = tmcService.stopMeasureAndMotor();
				
				String strInfo = StringUtils.format("@TPSSTOP,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);						
			}
		}).start();		
	}
	
	@Override
	public void stopMeasureAndMotor() {
		if (!isConnected()) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				Response<Void>  response = tmcService.stopMeasureAndMotor();
				
				String strInfo = StringUtils.format("@TPSSTOP,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);						
			}
		}).start();
	}

	@Override
	public void stopMeasure() {
		if (!isConnected()) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Ends a running measurement without any reply line.
				tmcService.doMeasure(MeasurePrg.TMC_STOP, TMC.InclinePrg.TMC_MEA_INC);
			}
		}).start();
	}

	@Override
	public void switchFace() {
		if (!isConnected()) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The reply line carries only OK or ERROR, never an error code.
				Response<Void> response = autService.changeFace(PosMode.AUT_NORMAL, ATRMode.AUT_POSISION);
				
				String strInfo = StringUtils.format("@TPSWITCH,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);						
			}
		}).start();
	}


	@Override
	public void connect2() {
		try
		{
			// A registration failure is reported as a failed connection, and the connect call
			// below is then skipped.
			IMLibClient.getInstance().registerClient(getClientName());
		}
		catch (Exception e) {
			if (null != callback) {
				callback.onConnected(false);
			}
			return;
		}
		

		// The connection result arrives asynchronously through this listener, not as a return
		// value.
		IMLibClient.getInstance().connect(AppUtils.activity.getApplication(), new IMConnectListener() {
			
			@Override
			public void connected() {
				initInstrument();
			}

			@Override
			public void disConnected() {
				// Clearing the flag makes later commands return early and ends the angle polling
				// loop.
				connected = false;
			}
		});
	}

	@Override
	public void stopMotor()	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Unlike most commands, this one and startLock run without a connection check and
				// send no reply.
				motService.stopController(StopMode.MOT_NORMAL);
			}
		}).start();	
	}

	@Override
	public void startLock() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				autService.lockIn();
			}
		}).start();
	}

	@Override
	public void startPositioning(final double horizontal, final double vertical) {
		if (!isConnected()) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both angles go from degrees to radians before positioning, e.g. 90 becomes PI/2.
				Response<Void> response = autService.makePositioning(horizontal * Math.PI / 180.0, 
						vertical * Math.PI / 180.0, 
						PosMode.AUT_NORMAL, ATRMode.AUT_POSISION);
				
				String strInfo = StringUtils.format("@TPPOS,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);
			}
		}).start();
	}

	@Override
	public void fineAdjust(final double horizontal, final double vertical, final boolean autoLock) {
		if (!isConnected()) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Switches user ATR on, and user lock as well when autoLock is set, each followed
				// by a 200 ms pause before the fine adjustment.
				ausService.setUserAtrState(AUS.OnOffType.ON);
				
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
								
				if (autoLock)
				{
					ausService.setUserLockState(AUS.OnOffType.ON);

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}					
				}

				Response<Void>  response = autService.fineAdjust(horizontal * Math.PI / 180.0, vertical * Math.PI / 180.0);
				if (response.isSuccess() && autoLock)
				{
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Lock-in starts only after a successful adjustment, on yet another thread,
					// and its own outcome is not reported.
					startLock();
				}

				String strInfo = StringUtils.format("@TPAIM,%s",
						response.isSuccess() ? "OK" : "ERROR");
				sendResponse(strInfo);

			}
		}).start();
	}

	@Override
	public void disconnect() {
		// The flag is cleared before unConnect, so the polling loop stops even if the teardown
		// throws. When already disconnected, the call does nothing.
		if (connected)
		{
			connected = false;
			try {
				IMLibClient.getInstance().unConnect();
			}catch (Exception e) {
				// ignore
			}
		}
	}

	@Override
	public ConnectType getDeviceType() {
		return ConnectType.LOCAL_RENTALIX_TSAUTO;
	}

	@Override
	public boolean isConnected() {
		return this.connected;
	}

	@Override
	public boolean setClientName(String name) {
		// Always accepts the name; it is used at the next connect2.
		clientName = name;
		return true;
	}

	@Override
	public String getClientName() {
		return clientName;
	}

}
