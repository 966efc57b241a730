/*
 * Drives a survey receiver over a text protocol of comma-separated "@GNSS" lines. processGnssLine
 * parses each GET or SET reply and copies the value for the reported key into deviceState,
 * receiverSettings, satelliteSystems and static fields of LocationManager and DeviceSetting.
 * fillDefaultSettings seeds a key/value map, and buildResponse answers commands from that map in
 * the same reply format. The serial-number reply classifies the hardware by setting fmiDevice,
 * fmiType, deviceType, the datalink list and the default antenna, and later queries such as
 * isReadyToMeasure and isFmiFamily read those results. Camera size and parameter replies fill
 * string fields that the init...CameraCalib methods split and hand to LibARCore, so calibration
 * only takes effect after those replies have arrived. GnssParser.parser is one shared splitter
 * used by both line parsing and calibration.
 */
package com.melvilor.device.command;

import android.util.Log;

import com.example.surveyor.R;
import com.fmi.theia.LibARCore;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CsvParser;
import com.melvilor.base.DebugLogger;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.device.location.LocationManager;
import com.melvilor.device.ntrip.CorsConnectMode;
import com.melvilor.device.ntrip.NtripManager;
import com.melvilor.device.setting.DeviceSetting;
import com.melvilor.network.NetworkManager;
import com.melvilor.nmeaparse.tagDateTime;
import com.melvilor.software.DeviceInfo;
import com.melvilor.software.settings.CorsProfileManager;
import com.melvilor.software.settings.SensorMode;
import com.melvilor.software.settings.SoftwareDeviceManager;
import com.melvilor.software.settings.SystemConfig;
import core.gnss.device.data.BaseStartMode;
import core.gnss.device.data.DataLinkType;
import core.gnss.device.model.MeasureType;
import core.gnss.device.model.RadioPower;
import core.gnss.device.data.RadioItem;
import core.gnss.device.data.RoleType;
import core.gnss.event.DeviceLog;

import java.util.ArrayList;
import java.util.Map;

public class AlphaDeviceCommand extends DeviceManager {
	/**
	 * Set only by serials starting with A300, A400, A30S, A40S, A30 or A40, and cleared by
	 * resetDevice and at the start of every serial reply; it gates isReadyToMeasure and feeds
	 * isFmiFamily.
	 */
	private boolean fmiDevice = false;
	/**
	 * Set true when the serial starts with "G3X"; read by isG3xDevice and isFmiFamily.
	 */
	private boolean g3xDevice = false;
	/**
	 * Starts as TYPE_NULL and becomes TYPE_FMI in resetDevice. The serial handler then picks the
	 * final value from the model and from single serial characters; TYPE_NULL there also switches
	 * tilt survey off.
	 */
	private ReceiverType deviceType = ReceiverType.TYPE_NULL;
	/**
	 * True only for A300 and A400 serials; it lets isReadyToMeasure succeed without AR calibration
	 * and makes getConfigLine non-empty.
	 */
	private boolean bigCameraEnabled = false;
	/**
	 * Mirrors the NTRIP.AUTH reply, where only "YES" gives true; while true, isLicenseLimited
	 * reports a limit regardless of the licence fence.
	 */
	private boolean ntripAuth = false;
	
	public String arCameraSize = "1280|720";		// 分辨率
	public String arCalibSize = "1920|1080";		// 标定时相机分辨率
	private String arCameraPara = "";				// 相机参数
	public String smallCameraSize = "1280|720";		// 分辨率
	public String smallCalibSize = "1920|1080";		// 标定时相机分辨率
	private String smallCameraPara = ""; 			// 相机参数
	public String bigCameraSize = "1920|1080";		// 分辨率
	private String bigCameraPara = ""; 				// 相机参数
	
	private String appendChecksum(String text)
	{
		byte[] bytes = text.getBytes();

		// Starting at index 1 leaves the leading '@' out of the XOR. For example, "@AB" gives 0x41
		// XOR 0x42 = 0x03 and becomes "@AB*03\r\n". The text needs at least two bytes.
		byte checksum = bytes[1];
		for (int i = 2; i < bytes.length; ++i)
		{
			checksum ^= bytes[i];
		}

		// %02X writes the byte as two upper-case hex digits, and CR LF terminates the line, so
		// every reply from buildResponse is a complete line.
		text += StringUtils.format("*%02X\r\n", checksum);
		return text;
	}

	@Override
	public ParseType getParseType() {
		return ParseType.PARSE_TYPE_ALPHA;
	}

	@Override
	public ArrayList<RadioPower> getPowerLevels() {
		// Only two levels are offered; processGnssLine maps a RADIO.POWER value of "HIGH" to High
		// and every other value to Low.
		ArrayList<RadioPower> powers = new ArrayList<RadioPower>();
		powers.add(RadioPower.Low);
		powers.add(RadioPower.High);
		return powers;
	}

	@Override
	public ReceiverType getReceiverType() {
		return deviceType;
	}

	@Override
	public void initBigCameraCalib()
	{
		// Legacy-protocol devices have no separate big-camera path and reuse the small-camera
		// calibration. Otherwise nothing happens until a BIGCAMERA.PARA reply has filled
		// bigCameraPara.
		if (fmiType.isLegacyProtocol())
		{
			initSmallCameraCalib();
			return;
		}
		
		if (bigCameraPara.isEmpty())
		{
			return;
		}
		
		CsvParser elements = new CsvParser();
		elements.split(bigCameraSize, "\\|");
		double[] arSetting = { 90, 0, 0 };
		double[] cameraSetting = { 0, 0 };
		double[] antenna2CenterSetting = { 0, 0.03880, 0.04525 };
		// The size fields are stored in reverse order, so "1920|1080" gives cameraSetting {1080,
		// 1920}.
		cameraSetting[0] = elements.getDouble(1);
		cameraSetting[1] = elements.getDouble(0);
		// Re-splitting the shared GnssParser.parser replaces whatever line it held; the first 15
		// '|'-separated numbers become cameraPara.
		GnssParser.parser.split(bigCameraPara, "\\|");
		double[] cameraPara = new double[15];
		for (int i = 0; i < 15; ++i) {
			cameraPara[i] = GnssParser.parser.getDouble(i);
		}
		LibARCore.getInstance().init2(arSetting, cameraSetting, antenna2CenterSetting, cameraPara);
		arCoreState.initialized = true;
	}
	
	@Override
	public void initArCameraCalib()
	{
		// Does nothing until an ARCAMERA.PARA reply arrives. The size comes from arCalibSize,
		// which AR.CALIB.SIZE sets and resetDevice restores, not from arCameraSize.
		if (arCameraPara.isEmpty())
		{
			return;
		}

		CsvParser elements = new CsvParser();
		elements.split(arCalibSize, "\\|");
		double[] arSetting = {0, 0, 0};
		double[] cameraSetting = {0, 0};
		double[] antenna2CenterSetting = {0, 0.025, -0.06902};
		cameraSetting[0] = elements.getDouble(1);
		cameraSetting[1] = elements.getDouble(0);
		GnssParser.parser.split(arCameraPara, "\\|");
		double[] cameraPara = new double[15];
		for (int i = 0; i < 15; ++i)
		{
			cameraPara[i] = GnssParser.parser.getDouble(i);
		}
		LibARCore.getInstance().init2(arSetting, cameraSetting, antenna2CenterSetting, cameraPara);
		arCoreState.initialized = true;
		arCoreState.calibrated = true;
	}

	@Override
	public void initSmallCameraCalib()
	{
		// Acts only for legacy-protocol devices that have sent SMALLCAMERA.PARA. It reads 21
		// parameters instead of 15 and calls init21 rather than init2.
		if (smallCameraPara.isEmpty())
		{
			return;
		}

		if (fmiType.isLegacyProtocol())
		{
			CsvParser elements = new CsvParser();
			elements.split(smallCalibSize, "\\|");
			double[] arSetting = {90,0,0};
			double[] cameraSetting = {0, 0};
			double[] antenna2CenterSetting = {0, 0.04327,- 0.05341};
			cameraSetting[0] = elements.getDouble(1);
			cameraSetting[1] = elements.getDouble(0);
			GnssParser.parser.split(smallCameraPara, "\\|");
			double[] cameraPara = new double [21];
			for (int i=0;i<21;++i)
			{
				cameraPara[i]=GnssParser.parser.getDouble(i);
			}
			LibARCore.getInstance().init21(arSetting, cameraSetting, antenna2CenterSetting, cameraPara);
			arCoreState.initialized = true;
		}
	}

	@Override
	public void fillDefaultSettings(Map<String, String> outputSettings) {
		// Existing entries are discarded. The seeded keys use the same names processGnssLine
		// understands, so a GET answered by buildResponse for any of them carries a value.
		outputSettings.clear();

		outputSettings.put("DEVICE.INFO.SERIAL", DeviceInfo.getInstance().getSerialNumber());
		outputSettings.put("DEVICE.INFO.FIRMWARE_VER", "0.28.230530");
		// the device-information rows (fillDeviceInfo) besides serial, firmware and battery
		outputSettings.put("DEVICE.INFO.PN", "");
		outputSettings.put("DEVICE.INFO.BOOT_VER", "");
		outputSettings.put("DEVICE.INFO.OEM_VER", "");
		outputSettings.put("DEVICE.LIC.DATE", "");
		outputSettings.put("DEVICE.POWER_LEVEL", "60");
		outputSettings.put("DEVICE.SYS_MODE", "ROVER");
		outputSettings.put("DEVICE.CUR_DATALINK", "BLUE");

		outputSettings.put("DEVICE.RECORD.CUTANGLE", "10");//分割角度
		outputSettings.put("DEVICE.RECORD.POINTNAME", "1234");//点号
		outputSettings.put("DEVICE.RECORD.INTERVAL", "1");
		outputSettings.put("DEVICE.RECORD.TIME", "120");

		outputSettings.put("GPS.BASE.DIFF_TYPE", "RTCM32");
		outputSettings.put("GPS.BASE.SITE_ID", "01");
		outputSettings.put("GPS.BASE.PDOP_THRESHOLD", "3.50");
		outputSettings.put("GPS.BASE.DELAY_START", "60");
		outputSettings.put("GPS.BASE.AUTO_BASE", "NO");
		outputSettings.put("GPS.BASE.POSITION", "SINGLE");

		//卫星系统设定
		outputSettings.put("GPS.GPS", "ENABLE");
		outputSettings.put("GPS.GLONASS", "ENABLE");
		outputSettings.put("GPS.BEIDOU", "ENABLE");
		outputSettings.put("GPS.GALILEO", "ENABLE");
		outputSettings.put("GPS.QZSS", "DISABLE");
		outputSettings.put("GPS.SBAS", "ENABLE");
		outputSettings.put("GPS.ELE_MASK", "5");

		outputSettings.put("RADIO.BAUD", "9600");
		outputSettings.put("RADIO.FREQUENCY", "441.25");
		outputSettings.put("RADIO.CHANNEL_SPACING", "25.00");
		outputSettings.put("RADIO.CHANNEL", "3");
		outputSettings.put("RADIO.POWER", "HIGH");
		outputSettings.put("RADIO.MODE", "3");
	}

	@Override
	public boolean isReadyToMeasure() {
		// Only FMI devices can measure: those with the big camera always can, and the others only
		// once the ArCore state reports calibration.
		if (fmiDevice) {
			if (isBigCameraEnabled()) {
				return true;
			} else {
				if (getArCoreState().isCalibrated()) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean isSupportedModel() {
		// Returns false whenever the model check is disabled. Otherwise it accepts part numbers
		// from the DEVICE.INFO.PN reply that start with one of ten fixed four-character prefixes;
		// indexOf(...) == 0 is the prefix test.
		if (!AppUtils.isModelCheckEnabled()) {
			return false;
		}

		if (deviceState.partNumber.indexOf("A33B") == 0 || deviceState.partNumber.indexOf("A33X") == 0) {
			return true;
		}
		if (deviceState.partNumber.indexOf("A3PB") == 0 || deviceState.partNumber.indexOf("A3PX") == 0) {
			return true;
		}
		if (deviceState.partNumber.indexOf("A5WB") == 0 || deviceState.partNumber.indexOf("A5WX") == 0) {
			return true;
		}
		if (deviceState.partNumber.indexOf("A30B") == 0 || deviceState.partNumber.indexOf("A30X") == 0) {
			return true;
		}
		if (deviceState.partNumber.indexOf("A3BB") == 0 || deviceState.partNumber.indexOf("A3BX") == 0) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isFmiDevice() {
		return fmiDevice;
	}

	@Override
	public boolean isFmiFamily() {
		// True if any of the three flags set by the serial reply marks the device as part of the
		// family, including the A30, A40, A30S and A40S models through fmiType.
		return fmiDevice
				|| g3xDevice
				|| fmiType == DeviceType2.TYPE_FMI_ALPHA;
	}

	@Override
	public boolean isBigCameraEnabled() {
		return bigCameraEnabled;
	}
	
	@Override
	public void reset() {
		// The superclass reset runs first so the device-specific defaults below overwrite whatever
		// it sets. Tilt survey is switched on only when the configured sensor mode is INS.
		super.reset();
		
		fmiType = DeviceType2.TYPE_NULL;
		deviceType = ReceiverType.TYPE_FMI;
		deviceState.serialNumber = "";
		deviceState.sensorMode = SensorMode.TiltSurvey;
		SessionManager.getInstance().setTiltSurvey(SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS);
		
		corsConfig.record.recordTime = 0;
		// The interval is in milliseconds, the same unit DEVICE.RECORD.INTERVAL produces, so 5000
		// here matches a reported value of 5.
		corsConfig.record.interval = 5000;

		//电台协议列表
		DeviceManager.radioTypeList.clear();
		DeviceManager.radioTypeList.add(new RadioItem("TrimTalk 450S", 1));
		DeviceManager.radioTypeList.add(new RadioItem("TrimMark III", 2));
		DeviceManager.radioTypeList.add(new RadioItem("TRANSEOT", 5));
		DeviceManager.radioTypeList.add(new RadioItem("South 9600", 8));
		DeviceManager.radioTypeList.add(new RadioItem("South 19200", 9));
		DeviceManager.radioTypeList.add(new RadioItem("Satel 9600", 12));
		DeviceManager.radioTypeList.add(new RadioItem("Satel 19200", 13));

		//USB端口列表
		DeviceManager.usbPortList.clear();
		DeviceManager.usbPortList.add("USB");
		DeviceManager.usbPortList.add("COM");

        if (SoftwareDeviceManager.getInstance().getFactoryType() == FactoryType.TYPE_FACTORY_ALPHA) {
        	// The model is a placeholder until the serial reply assigns the real one.
        	deviceState.model = AppUtils.isAlpha3Edition() ? "Alpha 3" : "Alpha 4i";
        } else {
        	deviceState.model = "A3";	
        }

		// 差分链接列表
		corsConfig.datalink.datalinkList.clear();
		corsConfig.datalink.datalinkList.add(DataLinkType.UHF);
		corsConfig.datalink.datalinkList.add(DataLinkType.ExtendSerialPort);
		corsConfig.datalink.datalinkList.add(DataLinkType.ExtendSource);

		//差分数据格式列表
		DeviceManager.diffFormatList.clear();
        DeviceManager.diffFormatList.add("RTCM32"); 

		// 电台工作频率
		String baseFrequencyList = SystemConfig.getInstance().getRadioFrequencyList();
		if (baseFrequencyList.isEmpty()) {
			baseFrequencyList = "441.25|442.25|443.25|444.25|445.25|446.25|447.25|448.25";
		}
		corsConfig.datalink.radio.setFrequencyList(baseFrequencyList);
		corsConfig.datalink.radio.protocol = 1;
		corsConfig.datalink.radio.airBaudRate = 19200;
		corsConfig.datalink.radio.setChannel(1);

		// Camera and authorisation state from a previously connected device is cleared, and the
		// calibration sizes return to 1920|1080 until the device reports otherwise.
		fmiDevice = false;
		g3xDevice = false;
		bigCameraEnabled = false;
		ntripAuth = false;
		bigCameraSize = "1920|1080";
		arCalibSize = "1920|1080";
		smallCalibSize = "1920|1080";
	}
	
	@Override
	public boolean isLicenseLimited()
	{
		if (ntripAuth)
		{
			return true;
		}
		
		// licenseFence comes from DEVICE.LIC.FENCE, where six-character values gain a "20" prefix,
		// so it is compared here as an eight-digit integer against a fixed threshold.
		return (NumberParser.parseInt(deviceState.licenseFence) > 20250101);	
	}

	@Override
	public ArrayList<CorsConnectMode> getNetworkModes(RoleType roleType)
	{
		// The same two modes are offered for every role; the NETWORK.MODE reply chooses between
		// them.
		ArrayList<CorsConnectMode> result = new ArrayList<CorsConnectMode>();
		result.add(CorsConnectMode.NTRIP);
		result.add(CorsConnectMode.TCP_CLIENT);
		return result;
	}


	@Override
	public ArrayList<DataLinkType> getDataLinkTypes(RoleType roleType) {

		ArrayList<DataLinkType> result = new ArrayList<DataLinkType>();

		result.addAll(super.getDataLinkTypes(roleType));

		// ExtendSource is offered only when at least one CORS profile exists for the role, because
		// it has nothing to connect to otherwise.
		if (CorsProfileManager.getInstance().getProfiles(roleType).size() <= 0) {
			result.remove(DataLinkType.ExtendSource);
		}

		return result;
	}

	@Override
	public boolean isG3xDevice() {
		return g3xDevice;
	}
	
	@Override
	public String getConfigLine() {
		StringBuilder stringBuilder = new StringBuilder();
		// Empty unless the big camera is enabled. Otherwise it yields
		// "0|90|0|0|<size>|0|0.0388|0.04525|<para>", using the same fixed values that
		// initBigCameraCalib passes to LibARCore.
		if (bigCameraEnabled) {
			stringBuilder.append(StringUtils.format("%d|90|0|0|%s|0|0.0388|0.04525|%s", 0, bigCameraSize, bigCameraPara));
		}
		return stringBuilder.toString();
	}

	@Override
	public boolean fillDeviceInfo(ArrayList<String> titleList, ArrayList<String> valueList) {

		// The two lists are parallel, and index i of one matches index i of the other; the method
		// always returns true.
		titleList.clear();
		valueList.clear();

		titleList.add(AppUtils.getString(R.string.label_detail_device_info_serial));
		valueList.add(deviceState.serialNumber);

		titleList.add("PN");
		valueList.add(deviceState.partNumber);

		if (SoftwareDeviceManager.getInstance().getFactoryType() == FactoryType.TYPE_FACTORY_ALPHA) {
			titleList.add(AppUtils.getString(R.string.label_detail_device_info_model));
			valueList.add(deviceState.model);
		}
		
		titleList.add(AppUtils.getString(R.string.label_detail_device_info_firmware_version));
		valueList.add(deviceState.firmwareVersion);

		titleList.add(AppUtils.getString(R.string.label_detail_device_info_bios_version));
		valueList.add(deviceState.bootVersion);

		titleList.add(AppUtils.getString(R.string.label_detail_device_info_oem_version));
		valueList.add(deviceState.oemInfo.version);

		// The current datalink is listed only for the Base and Rover roles.
		if (corsConfig.role == RoleType.Base || corsConfig.role == RoleType.Rover) {
			titleList.add(AppUtils.getString(R.string.label_detail_device_info_current_datalink));
			valueList.add(corsConfig.datalink.current.getName());
		}

		titleList.add(AppUtils.getString(R.string.label_detail_device_info_battery_power));
		// Any '%' is removed before one is appended, so both "85%" and "85" display as "85%".
		valueList.add(StringUtils.format("%s%s", deviceState.batteryPower.replace("%", ""), "%"));

		titleList.add(AppUtils.getString(R.string.label_activate_time));
		valueList.add(deviceState.activateDate);

		return true;
	}

	@Override
	public String buildResponse(Map<String, String> settings, String command) {
		CsvParser strProcessArray = new CsvParser();
		// The command is the text without the "@GNSS" header; the field count decides the reply
		// shape.
		int count = strProcessArray.split(command, ",");

		String result = "";

		if (count == 1) {
			// A one-field command such as "ABC" is echoed as "@GNSS,ABC,OK" with a checksum.
			result = "@GNSS," + command + ",OK";
			result = appendChecksum(result);
		}
		else if (strProcessArray.getString(0).equals("GET")) {
			// The reply carries whatever the settings map holds for the key in field 1.
			result = "@GNSS,GET," + strProcessArray.getString(1) + ",OK," + settings.get(strProcessArray.getString(1));
			result = appendChecksum(result);
		}
		else if (strProcessArray.getString(0).equals("SET")) {
			// the stored value stays empty when the command carries none
			String value = "";
			if (count == 2) {
				result = "@GNSS,SET," + strProcessArray.getString(1) + ",OK";
				result = appendChecksum(result);
			}
			else {
				if (count == 4) {
					// For "SET,KEY,a,b" the value is "a,b" and the reply is
					// "@GNSS,SET,KEY,a,b,OK", so OK lands in field 5, where processGnssLine also
					// looks for it. With five or more fields only field 2 is kept.
					value = StringUtils.format("%s,%s", strProcessArray.getString(2), strProcessArray.getString(3));
				}
				else {
					value = strProcessArray.getString(2);
				}
				result = "@GNSS,SET," + strProcessArray.getString(1) + "," + value + ",OK";
				result = appendChecksum(result);
			}
			// The value is stored even for a two-field SET, so a later GET on that key returns an
			// empty value.
			settings.put(strProcessArray.getString(1), value);
		}
		else if (strProcessArray.getString(0).equals("LOG")) {
			result = "@GNSS," + command + ",OK";
			result = appendChecksum(result);
		}
		else {
			result = "";
		}

		return result;
	}

	@Override
	public void processGnssLine(String strText) {
		// Everything from the last '*' is dropped when a '*' appears after index 0. For example,
		// "@GNSS,GET,X,OK,5*3A" becomes "@GNSS,GET,X,OK,5".
		int n = strText.indexOf('*');
		if (n > 0) {
			strText = strText.substring(0, strText.lastIndexOf('*'));
		}

		// lines carrying passwords are not logged
		if (!strText.contains("PASS")) {
			Log.d("debugd", "processGnssLine: " + strText);
		}

		String strKey = "";
		String strValue = "";
		boolean result = false;

		// Field 0 is the header, field 1 the verb and field 2 the key. Lines with any other verb
		// are ignored.
		GnssParser.parser.split(strText, ",");
		boolean isGet = GnssParser.parser.getString(1).equals("GET");
		if (!isGet && !GnssParser.parser.getString(1).equals("SET"))
		{
			return;
		}

		strKey = GnssParser.parser.getString(2);

		if (isGet)
		{
			result = GnssParser.parser.getString(3).equals("OK");
			strValue = GnssParser.parser.getString(4);

		} else {
			strValue = GnssParser.parser.getString(3);
			// In a SET reply the value sits in field 3 and OK sits in field 4, or in field 5 when
			// the value itself holds a comma.
			result = GnssParser.parser.getString(4).equals("OK") || GnssParser.parser.getString(5).equals("OK");
		}
		
		String strLog = "";
		int laser_status = 0;

		// A failed reply never updates state. Only LASER.DIST failures are used, with the value
		// read as an error code and turned into a message text; code 0 leaves the text empty,
		// which clears any earlier laser error.
		if (!result) {
			if (strKey.equals("LASER.DIST")) {
				switch (NumberParser.parseInt(strValue)) {
					case 0:
						break;

					case 1:
						strLog = AppUtils.getString(R.string.string_laser_error_203);
						break;

					case 2:
						strLog = AppUtils.getString(R.string.string_laser_error_404);
						break;

					case 3: {
						strLog = AppUtils.getString(R.string.string_laser_error_302);
						break;
					}
					case 4:
						strLog = AppUtils.getString(R.string.string_laser_error_301);
						break;

					case 5:
						strLog = AppUtils.getString(R.string.string_laser_error_405);
						break;

					case 6:
						strLog = AppUtils.getString(R.string.string_laser_error_406);
						break;

					case 7:
						strLog = AppUtils.getString(R.string.string_laser_error_201);
						break;

					case 8:
						strLog = AppUtils.getString(R.string.string_laser_error_101);
						break;

					case 9:
						strLog = AppUtils.getString(R.string.string_laser_error_102);
						break;

					case 15: {
						strLog = AppUtils.getString(R.string.string_laser_error_407);
					}
					break;
					default:
						strLog = AppUtils.getString(R.string.string_laser_error_401);
						break;
				}

				LocationManager.laserStatus = strLog;
			}

			return;
		}

		if (strKey.equals("DEVICE.INFO.SERIAL")) {
			// The flags are cleared first so a new serial reclassifies the device from scratch.
			fmiDevice = false;
			g3xDevice = false;
			bigCameraEnabled = false;
			boolean twoBandReceiver = true;
			fmiType = DeviceType2.TYPE_NULL;

			// On the first or a changed serial, the network is reset and the session reconnected,
			// but only if it is disconnected and reconnecting is enabled in the config.
			if (deviceState.serialNumber.isEmpty() || !deviceState.serialNumber.equals(strValue)) {
				deviceState.serialNumber = strValue;

				//重连网络
				if (!SessionManager.getInstance().getNetworkState().isConnected() && AppUtils.getAppProduct().isNetworkReconnect()) {
					NetworkManager.getInstance().reset();
					SessionManager.getInstance().reconnect();
				}
			}

			// The order of the prefix tests matters: A300, A400, A30S and A40S are tested before
			// A30 and A40, and G3X before G3. Otherwise "A300..." would be classed as A30 without
			// the big camera.
			if (strValue.indexOf("A5S") == 0) {
				deviceState.model = "Alpha 5S";
			} else if (strValue.indexOf("A5W") == 0) {
				deviceState.model = "Alpha 5W";
			} else if (strValue.indexOf("TJ1") == 0) {
				deviceState.model = "TJ01";
			} else if (strValue.indexOf("A05") == 0) {
				deviceState.model = "Alpha 50";
			} else if (strValue.indexOf("A03") == 0) {
				deviceState.model = "Alpha 30";
			} else if (strValue.indexOf("A300") == 0) {
				fmiDevice = true;
				bigCameraEnabled = true;
				deviceState.model = "A300";
			} else if (strValue.indexOf("A400") == 0) {
				fmiDevice = true;
				bigCameraEnabled = true;
				deviceState.model = "A400";
			} else if (strValue.indexOf("A30S") == 0) {
				fmiDevice = true;
				fmiType = DeviceType2.TYPE_FMI_ALPHA;
				deviceState.model = "A30S";
			} else if (strValue.indexOf("A40S") == 0) {
				fmiDevice = true;
				fmiType = DeviceType2.TYPE_FMI_ALPHA;
				deviceState.model = "A40S";
			} else if (strValue.indexOf("A30") == 0) {
				fmiType = DeviceType2.TYPE_FMI_ALPHA;
				fmiDevice = true;
				deviceState.model = "A30";
			} else if (strValue.indexOf("A40") == 0) {
				fmiType = DeviceType2.TYPE_FMI_ALPHA;
				fmiDevice = true;
				deviceState.model = "A40";
			} else if (strValue.indexOf("G3X") == 0) {
				g3xDevice = true;
				deviceState.model = "G3X";
			} else if (strValue.indexOf("G3") == 0) {
				deviceState.model = "GZG-3";
				twoBandReceiver = false;
			} else {
				deviceState.model = AppUtils.isAlpha3Edition() ? "Alpha 3" : "Alpha 4i";
				twoBandReceiver = false;
			}
			// The list is rebuilt on every serial reply. Network is added only for two-band
			// receivers, which is every branch except G3 and the fallback.
			corsConfig.datalink.datalinkList.clear();
			corsConfig.datalink.datalinkList.add(DataLinkType.UHF);
			if (twoBandReceiver) {
				corsConfig.datalink.datalinkList.add(DataLinkType.Network);
			}
			corsConfig.datalink.datalinkList.add(DataLinkType.ExtendSerialPort);
			corsConfig.datalink.datalinkList.add(DataLinkType.ExtendSource);

			// Default antenna values are filled only while no antenna name is known, so an earlier
			// ANTENNA.TYPE reply keeps its values.
			if (deviceState.antenna.name.isEmpty()) {
				if (deviceState.model.contains("A30") || deviceState.model.contains("A40")) {
					deviceState.antenna.name = deviceState.model;

					deviceState.antenna.heightL1 = 0.009300000000000001;
					deviceState.antenna.heightL2 = 0.0111;
					deviceState.antenna.height = 0.06935;
					deviceState.antenna.radius = 0.0500;
				} else if (deviceState.model.equals("Alpha 5S") || deviceState.model.equals("Alpha 5W") || deviceState.model.equals("TJ01")) {
					deviceState.antenna.name = "HX-CX235A";

					deviceState.antenna.heightL1 = 0.033299999999999996;
					deviceState.antenna.heightL2 = 0.0433;
					deviceState.antenna.height = 0.016480000000000005;
					deviceState.antenna.radius = 0.069;
				} else {
					deviceState.antenna.name = "AST4I";

					deviceState.antenna.heightL1 = 0.0023;
					deviceState.antenna.heightL2 = 0.0043;
					deviceState.antenna.height = 0.0470;
					deviceState.antenna.radius = 0.0490;
				}
			}

			if (deviceState.model.contains("A30") || deviceState.model.contains("A40")) {
				deviceType = ReceiverType.TYPE_FMI;
			} else {
				if (deviceState.model.contains("G3X")) {
					deviceType= ReceiverType.TYPE_UNICORE;
				} else if (deviceState.model.equals("Alpha 5S") || deviceState.model.equals("Alpha 5W") || deviceState.model.equals("TJ01")) {
					// The fifth character of the serial chooses the type for these three models:
					// '3' gives TYPE_NULL, '2' gives the other named type and anything else gives
					// TYPE_FMI.
					if (strValue.charAt(4) == '3')
					{
						deviceType = ReceiverType.TYPE_NULL;
					} else if (strValue.charAt(4) == '2')
					{
						deviceType = ReceiverType.TYPE_UNICORE;
					} else {
						deviceType = ReceiverType.TYPE_FMI;
					}
				} else {
					// Remaining models use the third serial character, where '2' gives TYPE_NULL.
					deviceType = strValue.charAt(2) == '2' ? ReceiverType.TYPE_NULL : ReceiverType.TYPE_UNICORE;
				}
			}
			// TYPE_NULL means no tilt survey function, so the session's tilt survey is also
			// switched off.
			deviceState.sensorMode = deviceType == ReceiverType.TYPE_NULL ? SensorMode.MODE_SENSOR_NULL : SensorMode.TiltSurvey;
			if (deviceState.sensorMode != SensorMode.TiltSurvey) {
				SessionManager.getInstance().setTiltSurvey(false);
			}
		}
		else if (strKey.equals("DEVICE.INFO.PN")) {
			deviceState.partNumber = strValue;
		}
		else if (strKey.equals("DEVICE.POWER_LEVEL")) {
			deviceState.batteryPower = strValue;
		}
		else if (strKey.equals("RADIO.TYPE")) {
			deviceState.radioInfo.model = strValue;

			// The list is rebuilt rather than appended to, so repeated RADIO.TYPE replies never
			// duplicate entries; radio models "M5" and "M7" gain one extra protocol.
			DeviceManager.radioTypeList.clear();
			DeviceManager.radioTypeList.add(new RadioItem("TrimTalk 450S", 1));
			DeviceManager.radioTypeList.add(new RadioItem("TrimMark III", 2));
			DeviceManager.radioTypeList.add(new RadioItem("TRANSEOT", 5));
			DeviceManager.radioTypeList.add(new RadioItem("South 9600", 8));
			DeviceManager.radioTypeList.add(new RadioItem("South 19200", 9));
			DeviceManager.radioTypeList.add(new RadioItem("Satel 9600", 12));
			DeviceManager.radioTypeList.add(new RadioItem("Satel 19200", 13));

			if (strValue.equals("M5") || strValue.equals("M7")) {
				DeviceManager.radioTypeList.add(new RadioItem("CSS 18000", 26));
			}
		}
		else if (strKey.equals("DEVICE.INFO.FIRMWARE_VER")) {
			deviceState.firmwareVersion = strValue;
		}
		else if (strKey.equals("DEVICE.INFO.BOOT_VER")) {
			deviceState.bootVersion = strValue;
		}
		else if (strKey.equals("NTRIP.AUTH")) {
			ntripAuth = strValue.equals("YES");
		}
		else if (strKey.equals("ARCAMERA.SIZE")) {
			arCameraSize = strValue;
		}
		else if (strKey.equals("AR.CALIB.SIZE")) {
			// A value of 1 selects 1920|1080 and any other value selects 1280|720; the result is
			// read by initArCameraCalib.
			if (NumberParser.parseInt(strValue) == 1)
			{
				arCalibSize = "1920|1080";
			}
			else
			{
				arCalibSize = "1280|720";
			}
		}
		else if (strKey.equals("ARCAMERA.PARA")) {
			arCameraPara = strValue;
		}
		else if (strKey.equals("SMALLCAMERA.SIZE")) {
			smallCameraSize = strValue;
		}
		else if (strKey.equals("SMALL.CALIB.SIZE")) {
			if (NumberParser.parseInt(strValue) == 1)
			{
				smallCalibSize = "1920|1080";
			}
			else
			{
				smallCalibSize = "1280|720";
			}
		}
		else if (strKey.equals("SMALLCAMERA.PARA")) {
			smallCameraPara = strValue;
		}
		else if (strKey.equals("BIGCAMERA.SIZE")) {
			bigCameraSize = strValue;
		}
		else if (strKey.equals("BIGCAMERA.PARA")) {
			bigCameraPara = strValue;
		}
		else if (strKey.equals("LASER.DIST")) {
			// The value is re-split into the shared parser, which replaces the reply's fields. The
			// first field is scaled by 0.001, so 1234 becomes 1.234.
			GnssParser.parser.split(strValue, "\\|");
			double meter = GnssParser.parser.getDouble(0) * 0.001;
			
			// 测量激光测距值
			if (DeviceSetting.laserMeasureEnabled)
			{
				LocationManager.laserDistance = meter;
				// A fused result is computed only when laser measuring is enabled and ArCore is
				// initialised; otherwise only the distance is reported below.
				if (DeviceManager.getInstance().getArCoreState().isInitialized()) {
					tagDateTime gpst = LocationManager.getInstance().getDateTime();
					String currentTime = GnssParser.parser.getString(1);
					// A time field shorter than six characters is replaced by the GPS time as
					// hhmmss.cc, so 12:05:09.470 becomes "120509.47".
					if (currentTime.length() < 6) {
						currentTime = StringUtils.format("%02d%02d%02d.%02d",
								gpst.getHour(), gpst.getMinute(), gpst.getSecond(), gpst.getMillisecond() / 10);
					}
					String laserResult = LibARCore.getInstance().laserMeasure(meter, currentTime);
					// When a debug file path is set, the raw library result is appended to a file
					// whose name is derived from that path.
					if(!AppUtils.debugFilePath.isEmpty()) {
						DebugLogger.appendLine(AppUtils.debugFilePath.replace("Debug", "Laser").replace(".dbg", ".txt"), laserResult);
					}

					// Any text before "$LASER" is dropped so that field indexes count from the
					// sentence start.
					if (laserResult.indexOf("$LASER") > 0) {
						laserResult = laserResult.substring(laserResult.indexOf("$LASER"));
					}

					if (laserResult.indexOf("$LASER") >= 0) {
						String tempLaser = laserResult;

						// The checksum is trimmed from the last '*' before the fields are split.
						if (laserResult.indexOf('*') > 0) {
							tempLaser = laserResult.substring(0, laserResult.lastIndexOf('*'));
						}
						CsvParser laser1 = new CsvParser();
						laser1.split(tempLaser, ",");

						// Fields 3 and 4 are truncated to integers.
						DeviceSetting.laserY = (int) laser1.getDouble(3);
						DeviceSetting.laserZ = (int) laser1.getDouble(4);

						// Seventeen fields are joined with '|' in a reordered sequence; a
						// non-empty strLog later selects notifyLaserResult.
						strLog = StringUtils.format("%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s", laser1.getString(1), laser1.getString(5), laser1.getString(6), laser1.getString(7), laser1.getString(2), laser1.getString(3), laser1.getString(4), laser1.getString(8), laser1.getString(9), laser1.getString(10), laser1.getString(11), laser1.getString(12), laser1.getString(13), laser1.getString(14), laser1.getString(15), laser1.getString(16), laser1.getString(19));
						LocationManager.laserPrecisionText = StringUtils.format("\u03c3N:%s \u03c3E:%s \u03c3D:%s", laser1.getString(8), laser1.getString(9), laser1.getString(10));

						// A positive field 18 marks a usable scan, and field 19 holds status flags
						// in hexadecimal.
						if (laser1.getInt(18) > 0) {
							LocationManager.laserDistanceTime = System.currentTimeMillis();
							// status flags, hexadecimal
							int sz = 0;
							try {
								sz = Integer.parseInt(laser1.getString(19), 16);

							} catch (Exception e) {
							}
							// When bit 1 is clear the status becomes 1 with a not-ready text.
							// Flags "2" or "3" set the bit, giving status 0 and clearing the text;
							// an unparsable field leaves sz at 0, giving status 1.
							if ((sz & (1 << 1)) <= 0) {
								laser_status = 1;
							}
							if (laser_status != 0) {
								LocationManager.laserStatus = AppUtils.getString(R.string.string_ins_status_not_Ready);
							} else {
								LocationManager.laserStatus = "";
							}
						} else {
							// A field 18 of zero or less gives status 2 and a laser error text.
							LocationManager.laserStatus = AppUtils.getString(R.string.string_laser_error_402);
							laser_status = 2;
						}
					} else {
						LocationManager.laserPrecisionText = "";
					}

				} else {
					LocationManager.laserPrecisionText = "";
				}
			}
			// strLog can be non-empty here only when a $LASER sentence was parsed, because the
			// failure path has already returned.
			if (!strLog.isEmpty()) {
				DeviceLog.notifyLaserResult(laser_status,meter,strLog);
			}
			else
			{
				DeviceLog.notifyLaserDistance(meter);
			}
		} else if (strKey.equals("DEVICE.INFO.OEM_VER")) {
			deviceState.oemInfo.version = strValue;
		} else if (strKey.equals("DEVICE.LIC.DATE")) {
			// A six-character value gains the "20" prefix; values of any other length are kept as
			// they are.
			deviceState.activateDate = strValue.length() == 6 ? ("20" + strValue) : strValue;
		} else if (strKey.equals("DEVICE.LIC.FENCE")) {
			deviceState.licenseFence = strValue.length() == 6 ? ("20" + strValue) : strValue;
		} else if (strKey.equals("DEVICE.SLANTMEAS")) {
			// "ON" selects the INS sensor mode and anything else selects none.
			SystemConfig.getInstance().setSensorMode(strValue.equals("ON") ? SensorMode.MODE_SENSOR_INS : SensorMode.MODE_SENSOR_NULL);
		} else if (strKey.equals("PPP.B2B") || strKey.equals("PPP.AUTO")) {
			// Either key sets the same PPP flag, and the comparison ignores case.
			SessionManager.getInstance().setPppEnabled(strValue.equalsIgnoreCase("ENABLE"));
		} else if (strKey.equals("DEVICE.RECORD.POINTNAME")) {
			// Text from the last '.' on is dropped when a '.' appears after index 0, so "1234.5"
			// becomes "1234".
			if (strValue.indexOf('.') > 0) {
				strValue = strValue.substring(0, strValue.lastIndexOf('.'));
			}

			corsConfig.record.pointName = strValue;
		} else if (strKey.equals("DEVICE.RECORD.CUTANGLE")) {
			corsConfig.record.cutAngle = NumberParser.parseInt(strValue);
		} else if (strKey.equals("GPS.BASE.PDOP_THRESHOLD")) {
			corsConfig.record.pdopThreshold = NumberParser.parseDouble(strValue);
			corsConfig.baseSettings.pdopThreshold = NumberParser.parseDouble(strValue);
		} else if (strKey.equals("DEVICE.RECORD.INTERVAL")) {
			// The reply is in seconds and is stored in milliseconds, so 1 becomes 1000.
			corsConfig.record.interval = NumberParser.parseInt(strValue) * 1000;
		} else if (strKey.equals("DEVICE.RECORD.TIME")) {
			corsConfig.record.recordTime = NumberParser.parseInt(strValue);
			// 9999 is stored as 0, the same value resetDevice sets.
			if (corsConfig.record.recordTime == 9999) {
				corsConfig.record.recordTime = 0;
			}
		} else if (strKey.equals("DEVICE.RECORD.AUTO_REC")) {
			// "YES" or "ENABLE" anywhere in the value turns auto-record on.
			if (strValue.contains("YES") || strValue.contains("ENABLE")) {
				corsConfig.record.autoRecord = true;
			} else {
				corsConfig.record.autoRecord = false;
			}
		} else if (strKey.equals("DEVICE.MEASURE.TYPE")) {
			corsConfig.record.antennaHeight.setMeasureType(MeasureType.fromValue(NumberParser.parseInt(strValue)));
		} else if (strKey.equals("DEVICE.MEASURE.HEIGHT")) {
			corsConfig.record.antennaHeight.setHeight(NumberParser.parseDouble(strValue));
		} else if (strKey.equals("DEVICE.STATIC.LOGSTATUS")) {
			// Logging is set when the reported value is 2, and listeners are then notified.
			corsConfig.record.logging = NumberParser.parseInt(strValue) == 2 || laser_status != 0;
			DeviceLog.notifyRecordStatus();
		} else if (strKey.equals("DEVICE.USB.CHANNEL") || strKey.equals("IMU.RELIABILITY")) {
			// The whole line, without its checksum, is forwarded as message 64.
			DeviceLog.notifyMessage(64, strText) ;
		} else if (strKey.equals("GPS.ELE_MASK")) {
			// One mask value is applied to both the base and the rover settings.
			corsConfig.baseSettings.elevationMask = NumberParser.parseInt(strValue);
			corsConfig.roverSettings.elevationMask = NumberParser.parseInt(strValue);
		} else if (strKey.equals("DEVICE.SYS_MODE")) {
			// Unknown modes fall back to Rover, and any role other than Rover stops the NTRIP
			// client.
			if (strValue.equals("ROVER")) {
				corsConfig.role = RoleType.Rover;
			} else if (strValue.equals("BASE")) {
				corsConfig.role = RoleType.Base;
			} else if (strValue.equals("STATIC")) {
				corsConfig.role = RoleType.Static;
			} else {
				corsConfig.role = RoleType.Rover;
			}

			if (corsConfig.role != RoleType.Rover) {
				NtripManager.getInstance().stop();
			}
		} else if (strKey.equals("DEVICE.CUR_DATALINK")) {
			// No-datalink values map to PPP, and both "BLUE" and any unknown value map to
			// ExtendSource.
			if (strValue.equalsIgnoreCase("NO_DATALINK") || strValue.equalsIgnoreCase("NONE")) {
				corsConfig.datalink.current = DataLinkType.PPP;
			} else if (strValue.equals("UHF")) {
				corsConfig.datalink.current = DataLinkType.UHF;
			} else if (strValue.equals("NETWORK")) {
				corsConfig.datalink.current = DataLinkType.Network;
			} else if (strValue.equals("EXT") || strValue.equals("EXTUHF")) {
				corsConfig.datalink.current = DataLinkType.ExtendSerialPort;
			} else if (strValue.equals("BLUE")) {
				corsConfig.datalink.current = DataLinkType.ExtendSource;
			} else if (strValue.equals("DUAL")) {
				corsConfig.datalink.current = DataLinkType.DUAL;
			} else {
				corsConfig.datalink.current = DataLinkType.ExtendSource;
			}
		} else if (strKey.equals("GPS.BASE.SITE_ID")) {
			// An empty site ID is stored as "0".
			if (strValue.isEmpty()) {
				strValue = "0";
			}
			corsConfig.baseSettings.siteId = strValue;
		} else if (strKey.equals("GPS.BASE.DIFF_TYPE")) {
			corsConfig.baseSettings.diffType = strValue;
		} else if (strKey.equals("GPS.BASE.PDOP_THRESHOLD")) {
			corsConfig.baseSettings.pdopThreshold = NumberParser.parseDouble(strValue);
		} else if (strKey.equals("GPS.BASE.POSITION")) {
			corsConfig.baseSettings.startMode = BaseStartMode.parse(strValue);
			// REPEAT replies carry the coordinates in the field after the value, field 5 for GET
			// and field 4 for SET, as latitude|longitude|altitude; the parser still holds the
			// reply here.
			switch (corsConfig.baseSettings.startMode) {
				case REPEAT: {
					CsvParser csv = new CsvParser();
					if (isGet) {
						csv.split(GnssParser.parser.getString(5), "\\|");
					}
					else {
						csv.split(GnssParser.parser.getString(4), "\\|");
					}
					corsConfig.baseSettings.position.setLatitude(csv.getDouble(0));
					corsConfig.baseSettings.position.setLongitude(csv.getDouble(1));
					corsConfig.baseSettings.position.setHeight(csv.getDouble(2));
				}
				break;

				default:
					break;
			}
		} else if (strKey.equals("GPS.BASE.DELAY_START")) {
			corsConfig.baseSettings.delayStart = NumberParser.parseInt(strValue);
		} else if (strKey.equals("GPS.BASE.AUTO_BASE")) {
			corsConfig.baseSettings.autoBase = strValue.contains("YES") || strValue.contains("ENABLE");
		} else if (strKey.equals("RADIO.MODE")) {
			int nRadioType = NumberParser.parseInt(strValue);
			int i = 0;
			// The raw number is stored first. It is then replaced by the value of the first list
			// item whose low byte equals it or whose name matches the text, so "8" selects the
			// item with value 8; if nothing matches, the early return keeps the raw number.
			corsConfig.datalink.radio.protocol = nRadioType;
			for (i = 0; i < DeviceManager.radioTypeList.size(); ++i) {
				if (nRadioType == (DeviceManager.radioTypeList.get(i).getCode() & 0xFF) || strValue.equalsIgnoreCase(DeviceManager.radioTypeList.get(i).getName())) {
					break;
				}
			}
			if (i >= DeviceManager.radioTypeList.size())
			{
				return;
			}

			corsConfig.datalink.radio.protocol = DeviceManager.radioTypeList.get(i).getCode();
		} else if (strKey.equals("RADIO.CHANNEL_SPACING")) {
			corsConfig.datalink.radio.channelSpacing = NumberParser.parseDouble(strValue);
		} else if (strKey.equals("RADIO.POWER")) {
			if (strValue.equals("HIGH")) {
				corsConfig.datalink.radio.power = RadioPower.High;
			} else {
				corsConfig.datalink.radio.power = RadioPower.Low;
			}
		} else if (strKey.equals("RADIO.CHANNEL")) {
			// ignored
		} else if (strKey.equals("RADIO.FREQUENCY.TX")) {
			// A TX frequency is always applied on SET, but on GET only for a Base; the RX branch
			// below does the same for a Rover.
			if (!isGet || corsConfig.role == RoleType.Base) {
				corsConfig.datalink.radio.setFrequency(NumberParser.parseDouble(strValue));
			}
		} else if (strKey.equals("RADIO.FREQUENCY.RX")) {
			if (!isGet || corsConfig.role == RoleType.Rover) {
				corsConfig.datalink.radio.setFrequency(NumberParser.parseDouble(strValue));
			}
		} else if (strKey.equals("RADIO.FREQUENCY")) {
			corsConfig.datalink.radio.setFrequency(NumberParser.parseDouble(strValue));
		} else if (strKey.equals("RADIO.AIR.BAUD")) {
			corsConfig.datalink.radio.airBaudRate = NumberParser.parseInt(strValue);
		} else if (strKey.equals("NETWORK.MODE")) {
			// "PPP", in any case, selects TCP_CLIENT and every other value selects NTRIP.
			corsConfig.datalink.network.connectMode = strValue.equalsIgnoreCase("PPP") ? CorsConnectMode.TCP_CLIENT : CorsConnectMode.NTRIP;
        } else if (strKey.equals("NETWORK.APN")) {//APN
        	corsConfig.datalink.network.apn.name = strValue;
        } else if (strKey.equals("NETWORK.APNUSER")) {//APN账户
        	corsConfig.datalink.network.apn.user = strValue;
        } else if (strKey.equals("NETWORK.APNPASS")) {//APN密码
        	corsConfig.datalink.network.apn.password = strValue;
		} else if (strKey.equals("NETWORK.PORT")) {
			corsConfig.datalink.network.port = NumberParser.parseInt(strValue);
		} else if (strKey.equals("NETWORK.ADDR")) {
			corsConfig.datalink.network.address = strValue;
		} else if (strKey.equals("NETWORK.PORT")) {
			corsConfig.datalink.network.port = NumberParser.parseInt(strValue);
		} else if (strKey.equals("NETWORK.MOUNTPOINT")) {
			corsConfig.datalink.network.mountPoint = strValue;
		} else if (strKey.equals("NETWORK.MOUNTPOINTUSER")) {
			corsConfig.datalink.network.user = strValue;
		} else if (strKey.equals("NETWORK.MOUNTPOINTPASS")) {
			corsConfig.datalink.network.password = strValue;
		} else if (strKey.equals("NETWORK.RECONNECT")) {
			corsConfig.datalink.network.autoReconnect = strValue.equals("YES");
		} else if (strKey.equals("GPS.GPS")) {
			// Only an exact "ENABLE" counts, and each change notifies listeners; SBAS and BeiDou
			// are stored as 1 or 0.
			satelliteSystems.gps = strValue.equals("ENABLE");
			DeviceLog.notifySatelliteSystems();
		} else if (strKey.equals("GPS.GLONASS")) {
			satelliteSystems.glonass = strValue.equals("ENABLE");
			DeviceLog.notifySatelliteSystems();
		}  else if (strKey.equals("GPS.SBAS")) {
			satelliteSystems.sbas = strValue.equals("ENABLE") ? 1 : 0;
			DeviceLog.notifySatelliteSystems();
		} else if (strKey.equals("GPS.BEIDOU")) {
			satelliteSystems.beidou = strValue.equals("ENABLE") ? 1 : 0;
			DeviceLog.notifySatelliteSystems();
		} else if (strKey.equals("GPS.GALILEO")) {
			satelliteSystems.galileo = strValue.equals("ENABLE");
			DeviceLog.notifySatelliteSystems();
		} else if (strKey.equals("GPS.QZSS")) {
			satelliteSystems.qzss = strValue.equals("ENABLE");
			DeviceLog.notifySatelliteSystems();
		} else if (strKey.equals("ANTENNA.TYPE")) {
			deviceState.antenna.name = strValue;
		} else if (strKey.equals("ANTENNA.R")) {
			// Reported antenna values are scaled by 0.0001, so 470 becomes 0.047, the same scale
			// as the serial handler's defaults.
			deviceState.antenna.radius = NumberParser.parseDouble(strValue) * 0.0001;
		} else if (strKey.equals("ANTENNA.H")) {
			deviceState.antenna.height = NumberParser.parseDouble(strValue) * 0.0001;
		} else if (strKey.equals("ANTENNA.HL1")) {
			deviceState.antenna.heightL1 = NumberParser.parseDouble(strValue)* 0.0001;
		} else if (strKey.equals("ANTENNA.HL2")) {
			deviceState.antenna.heightL2 = NumberParser.parseDouble(strValue)* 0.0001;
		}
	}
	
	@Override
	public boolean supportsLogging() {
		// Every capability query in this class returns a fixed value.
		return true;
	}
	
	@Override
	public boolean supportsStaticRecord() {
		return true;
	}
	
	@Override	
	public boolean supportsNtrip() {
		return true;
	}

	@Override
	public boolean supportsDatalink() {
		return true;
	}

	// 设备地址
	@Override
	public String getDefaultAddress()
	{
		return "192.168.188.1:12345";
	}
	
	@Override
	public boolean supportsSlantMeasure() {
		return true;
	}

	@Override
	public boolean supportsLaser() {
		return true;
	}
}
