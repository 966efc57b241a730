/*
 * Implements ICSVService by reading instrument facts and applying a few device settings, each
 * wrapped in a Response through responseWithFullInfo. Most methods read from sp.factoryPara, turn
 * the stored enum or value into the service's own type, and report code 0, or code 4 with null
 * data when the stored parameter is empty. Other sources are the battery service, the screen
 * width, a GetVersionCmd run through createTask and responseByCall, the tail of an update file,
 * and a raw string from shareProvider.deviceManage. The only setup is the init block, which binds
 * "power_capacity" to 0L on the provider when the object is built.
 */
package com.rentalix.service.middleware.impl

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.blankj.utilcode.util.FileIOUtils
import com.rentalix.aidl.bean.LongArrayBean
import com.rentalix.aidl.bean.Response
import com.rentalix.aidl.func.ICSVService
import com.rentalix.aidl.para.CSV
import com.rentalix.command.chain.provider.GlobalShareProvider
import com.rentalix.command.hard.fram.GetVersionCmd
import com.rentalix.core.bean.EnumCommons
import com.rentalix.core.bean.VersionValue
import com.rentalix.core.util.AndroidSystem
import com.rentalix.serial.bean.ThirdPartyType
import com.rentalix.serial.middleware.annotation.ImpClass
import com.rentalix.serial.middleware.annotation.Permission
import com.rentalix.service.core.fram.para.SetEnum
import com.rentalix.service.core.fram.para.SetEnum.DownLaserDeviceType
import com.rentalix.service.core.fram.para.SetEnum.InstrumentType
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.file.Files
import java.nio.file.Paths

@ImpClass(ICSVService::class)
public class ImpCSVService(
    provider: GlobalShareProvider,
) : AbstractImpObj(provider), ICSVService {
    /**
     * Battery capacity is read through BatteryManager and returned in a three-slot LongArray. Only
     * slot 0 is filled; slots 1 and 2 keep the LongArray default of 0. For example, a capacity of
     * 73 gives [73, 0, 0] with code 0.
     */
    public override fun checkPower(): Response<LongArrayBean> {
        // The service is looked up on the shared AndroidSystem.sContext rather than a caller's
        // Context, so this method takes no arguments.
        val bm = AndroidSystem.sContext.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        val batLevel: Long = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY).toLong()
        val bean = LongArrayBean()
        bean.array = LongArray(3).also { it[0] = batLevel }
        return responseWithFullInfo(bean, 0, "")
    }

    /**
     * 获取全站仪与加激光设备的连接类型
     */
    override fun getDownLaserDeviceType(): Response<CSV.DownLaserDeviceType?> {
        // An empty factory parameter stops here with null data and code 4. After the elvis
        // operator data is non-null, so the when below must cover every
        // SetEnum.DownLaserDeviceType constant with no else. Adding a constant to that enum will
        // not compile until it is mapped here.
        val data = sp.factoryPara.downLaserDeviceType.data ?: return responseWithFullInfo(null, 4, "")
        val type = when (data) {
            DownLaserDeviceType.DOWN_LASER_DEVICE_LASER -> CSV.DownLaserDeviceType.DOWN_LASER_DEVICE_LASER
            DownLaserDeviceType.DOWN_LASER_DEVICE_LASER2 -> CSV.DownLaserDeviceType.DOWN_LASER_DEVICE_LASER2
            DownLaserDeviceType.DOWN_LASER_DEVICE_LASER_DIST -> CSV.DownLaserDeviceType.DOWN_LASER_DEVICE_LASER_DIST
            DownLaserDeviceType.DOWN_LASER_DEVICE_NULL -> CSV.DownLaserDeviceType.DOWN_LASER_DEVICE_NULL
        }
        return responseWithFullInfo(type, 0, "")
    }

    override fun getFirmwareVersion(type: EnumCommons.ICSVDeviceType): Response<VersionValue> {
        // Each ICSVDeviceType constant is mapped to the DeviceType constant of the same name. That
        // value builds a GetVersionCmd, which is packed into a new task and executed by
        // responseByCall.
        val response = responseByCall(createTask().pack(GetVersionCmd(when (type) {
            EnumCommons.ICSVDeviceType.kDeviceHa -> EnumCommons.DeviceType.kDeviceHa
            EnumCommons.ICSVDeviceType.kDeviceVa -> EnumCommons.DeviceType.kDeviceVa
            EnumCommons.ICSVDeviceType.kDeviceEdm -> EnumCommons.DeviceType.kDeviceEdm
            EnumCommons.ICSVDeviceType.kDeviceTILT -> EnumCommons.DeviceType.kDeviceTILT
            EnumCommons.ICSVDeviceType.kDeviceTP -> EnumCommons.DeviceType.kDeviceTP
        })))
        // The call's data, code and message are passed on, so a failed version command reaches
        // the caller with its own code.
        return responseWithFullInfo(response.data, response.errorCode, response.message)
    }

    /**
     * 获取仪器型号
     */
    @Permission(values = [ThirdPartyType.HUACE])
    override fun getInstrumentName(): Response<String?> {
        // Every branch of the when below, including else, assigns name, and the catch assigns it
        // too. The text returned therefore always comes from the when or the catch.
        var name = "TZ10 Navi 1″"
        val factoryPara = sp.factoryPara
        try {
            // The stored instrument type is matched against a fixed table of display strings. Some
            // constants share one string, for example the two TZ10_NAVI_1 variants. A null or
            // unlisted type lands in else. This table mirrors get340BInstType branch for branch,
            // so a change to one belongs in the other.
            when (factoryPara.instrumentType.data) {
                InstrumentType.NTS_342R20BIC -> name = "NTS_342R20BIC"
                InstrumentType.NTS_341R15BIC -> name = "NTS_341R15BIC"
                InstrumentType.NTS_341R20BIC -> name = "NTS_341R20BIC"
                InstrumentType.NTS_342E -> name = "NTS_342E(高校版)"
                InstrumentType.NTS_341R15B, InstrumentType.NTS_341R15B_2524DCI1 -> name =
                    "NTS_341R15B"
                InstrumentType.NTS_341R20B, InstrumentType.NTS_341R20B_2524DCI1 -> name =
                    "NTS_341R20B"
                InstrumentType.RIS -> name = "RIS"
                InstrumentType.N41 -> name = "N41"
                InstrumentType.N41I -> name = "N41I"
                InstrumentType.GTS_342R10A -> name = "GTS_342R10A"
                InstrumentType.RIS_ONE, InstrumentType.RIS_ONE_4824DCX1 -> name = "RIS ONE"
                InstrumentType.TTS_161R15 -> name = "TTS_161R15"
                InstrumentType.TTS_161R20 -> name = "TTS_161R20"
                InstrumentType.Q5 -> name = "Q5"
                InstrumentType.Q5_Pro -> name = "Q5 Pro"
                InstrumentType.TTS_162R15 -> name = "TTS_162R15"
                InstrumentType.TTS_162R20 -> name = "TTS_162R20"
                InstrumentType.N40 -> name = "N40"
                InstrumentType.GT2i10H -> name = "GT2i10H"
                InstrumentType.KTS_551 -> name = "KTS_551"
                InstrumentType.Q5_1 -> name = "Q5 1"
                InstrumentType.Q5_2 -> name = "Q5 2"
                InstrumentType.Q5_1_PLUS -> name = "Q5 1″+"
                InstrumentType.Q5_2_PLUS -> name = "Q5 2″+"
                InstrumentType.NTS_342R10A -> name = "NTS-342R10A"
                InstrumentType.NTS_341R10A -> name = "NTS-341R10A"
                InstrumentType.OTS_D380402R20K_0424DCX1 -> name = "OTS-D380402R20K"
                InstrumentType.OTS_B480401R20E_0124DCI1 -> name = "NTS-341R20B"
                InstrumentType.OTS_B480401R15E_0124DCI1 -> name = "NTS-341R15B"
                InstrumentType.OTS_B480402R20E_0124DCI1 -> name = "NTS-342R20B"
                InstrumentType.OTS_B480402R15E_0124DCI1 -> name = "NTS-342R15B(IC)"
                InstrumentType.OTS_D380402R15D_0424DLX0 -> name = "OTS-D380402R15D"
                InstrumentType.OTS_D380402R15L_0424DOX0 -> name = "OTS-D380402R15L"
                InstrumentType.AXIS_4 -> name = "AXIS 4"
                InstrumentType.AXIS_4L -> name = "AXIS 4L"
                InstrumentType.AXIS_4P -> name = "AXIS 4P"
                InstrumentType.AXIS_9L -> name = "AXIS 9L"
                InstrumentType.H90_PLUS -> name = "H90+"
                InstrumentType.X5_1S -> name = "X5 1″"
                InstrumentType.X5_2S -> name = "X5 2″"
                InstrumentType.MX32_1924DCX1 -> name = "MX32"
                InstrumentType.MX31_2024DCX0 -> name = "MX31"
                InstrumentType.NTS_A12R15_2524DCI1 -> name = "NTS_A12R15"
                InstrumentType.NTS_A12R20_2524DCI1 -> name = "NTS_A12R20"
                InstrumentType.NTS_A11R15_2524DCI1 -> name = "NTS_A11R15"
                InstrumentType.NTS_A11R20_2524DCI1 -> name = "NTS_A11R20"
                InstrumentType.NTS_342R15B_2524DCI1 -> name = "NTS_342R15B"
                InstrumentType.NTS_342R20B_2524DCI1 -> name = "NTS_342R20B"
                InstrumentType.NTS_342G -> name = "NTS-342G"
                InstrumentType.NTS_342G10 -> name = "NTS-342G10"
                InstrumentType.NTS_342G15 -> name = "NTS-342G15"
                InstrumentType.NTS_341G -> name = "NTS-341G"
                InstrumentType.NTS_341G5 -> name = "NTS-341G5"
                InstrumentType.NTS_341G10 -> name = "NTS-341G10"
                InstrumentType.TTS_162G_4424DOX1 -> name = "TTS-162G"
                InstrumentType.TTS_162R15_4424DOX1, InstrumentType.TTS_162R15_0625DCI1 -> name =
                    "TTS-162R15"
                InstrumentType.GDC004_07 -> name = "GDC004_07"
                InstrumentType.MT_102G_5024DOX1 -> name = "MT-102G"
                InstrumentType.Q5_2_0625DCI1 -> name = "Q5 2″"
                InstrumentType.TTS_162R20_0625DCI1 -> name = "TTS-162R20"
                InstrumentType.MT_101_0125DCX0 -> name = "MT-101"
                InstrumentType.TZ10_NAVI_05_1125DCI1, InstrumentType.TZ10_NAVI_05_1525DCI1 -> name =
                    "TZ10 Navi 0.5″"
                InstrumentType.TZ10_NAVI_1_1525DCI1, InstrumentType.TZ10_NAVI_1_1125DCI1 -> name =
                    "TZ10 Navi 1″"
                InstrumentType.TTS_161R15_0625DCI1 -> name = "TTS-161R15"
                InstrumentType.TTS_161R20_0625DCI1 -> name = "TTS-161R20"
                else -> name = "NTS-342R15B"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If reading the factory parameter throws, the same fallback string as the else branch
            // is used, and the response still carries code 0.
            name = "NTS-342R15B"
        }
        return responseWithFullInfo(name, 0, "")
    }

    // region 获取仪器编号
    @Permission(values = [ThirdPartyType.HUACE])
    override fun getInstrumentNo(): Response<Long?> {
        val factoryPara = sp.factoryPara
        // This default is returned whenever the conversion below throws.
        var no = 12345678L
        try {
            // If the stored serial cannot be turned into a Long, the exception is printed and
            // swallowed. The default above is then returned with code 0, so callers cannot tell a
            // fallback from a real serial by the code.
            no = factoryPara.instrumentSerial.data.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return responseWithFullInfo(no, 0, "")
    }
    // endregion 获取仪器编号

    override fun getIsGuideLight(): Response<Boolean?> {
        // An empty parameter gives null with code 4. Otherwise the two-constant GuidedLightDevice
        // enum maps to a Boolean in an exhaustive when: OFF gives false and ON gives true.
        val data = sp.factoryPara.isHavingGuidedLight.data ?: return responseWithFullInfo(null, 4, "")
        return when(data){
            SetEnum.GuidedLightDevice.GUIDED_LIGHT_DEVICE_OFF -> responseWithFullInfo(false, 0, "")
            SetEnum.GuidedLightDevice.GUIDED_LIGHT_DEVICE_ON -> responseWithFullInfo(true, 0, "")
        }
    }

    override fun getIsRegister(): Response<Boolean?> {
        // The stored flag is inverted before it is returned. A stored false reports true, and a
        // stored true reports false. An empty parameter gives null with code 4.
        val data = sp.factoryPara.isStartRegistrationCode.data ?: return responseWithFullInfo(null, 4, "")
        return responseWithFullInfo(!data, 0, "")
    }

    /**
     * 获取升级包的版本号
     *
     * @param path 升级包路径
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @Throws(IOException::class)
    override fun getUpdateFileVersion(path: String): Response<String?> {
        // The whole file is read into memory through java.nio.file, which needs API 26, hence
        // @RequiresApi. Read errors such as a missing path propagate as IOException.
        val zipPath = Paths.get(path)
        val bytes = Files.readAllBytes(zipPath)
        // A file shorter than 4 bytes cannot hold the length trailer, so it is rejected before any
        // offset is computed.
        if (bytes.size < 4) {
            throw IOException("Update file too short: ${bytes.size} bytes")
        }
        // The last 4 bytes hold the length of the version string stored right before them
        val wrap = ByteBuffer.wrap(bytes, bytes.size - 4, 4)
        // The buffer's position starts at size − 4, so int reads exactly the trailer. ByteBuffer
        // defaults to big-endian, so trailer bytes 00 00 00 05 give len = 5.
        val len = wrap.int
        // This check keeps the start offset size − 4 − len at or above 0. A len of 0 passes and
        // yields an empty string.
        if (len < 0 || len > bytes.size - 4) {
            throw IOException("Invalid version length in update file: $len")
        }
        // Kotlin's String(ByteArray, offset, length) decodes as UTF-8. For a 100-byte file with
        // len 5, the version comes from indices 91 to 95.
        val string = String(bytes, bytes.size - 4 - len, len)
        return responseWithFullInfo(string, 0, "")
    }

    /**
     * Only an explicit true produces "1"; false and null both produce "0". The same string feeds
     * the system property and the file write.
     */
    override fun setSingleScreenDisplay(isSingleScreenDisplay: Boolean?): Response<Void?> {
        var string = "";
        if (isSingleScreenDisplay  == true) {
            string = "1";
        } else {
            string = "0";
        }
        try {
            // android.os.SystemProperties is reached by reflection because it is not part of the
            // public SDK. Its static set ignores the receiver passed to invoke. Any failure,
            // including a denied property write, is printed and swallowed, so the file write below
            // still runs.
            val clazz = Class.forName("android.os.SystemProperties")
            val method = clazz.getMethod("set", String::class.java, String::class.java)
            method.invoke(clazz, "persist.singlescreenmode", string)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The flag string is written to a fixed sysfs file whether or not the property write
        // succeeded. The boolean returned by writeFileFromString is not checked, and the response
        // is always code 0.
        FileIOUtils.writeFileFromString(File("/sys/bus/i2c/devices/6-0020/single_mode"), string);
        return responseWithFullInfo(null, 0, "")
    }

    /**
     * This overload chooses a name source by screen width. A width of exactly 800 pixels uses the
     * factory-parameter table in get340BInstType. Any other width, such as 1280, uses the device
     * string in getA1InstType. Either way the result is code 0.
     */
    override fun getInstrumentName(context: Context): Response<String?> {
        return responseWithFullInfo(if (judgeInstType(context)) get340BInstType() else getA1InstType(), 0, "")
    }

    // A screen width of 800 pixels identifies the 340B instrument family
    private fun judgeInstType(context: Context): Boolean {
        // The metrics are filled from the default display of the given Context's WindowManager.
        // Only widthPixels is compared, so height and density play no part.
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels == 800
    }

    /**
     * Each matching branch returns at once. A null or unlisted type hits the empty else, and an
     * exception is printed. Both fall through to the fixed fallback at the end, which matches the
     * fallback used in getInstrumentName.
     */
    private fun get340BInstType(): String {
        val factoryPara = sp.factoryPara
        try {
            when (factoryPara.instrumentType.data) {
                InstrumentType.NTS_342R20BIC -> return "NTS_342R20BIC"
                InstrumentType.NTS_341R15BIC -> return "NTS_341R15BIC"
                InstrumentType.NTS_341R20BIC -> return "NTS_341R20BIC"
                InstrumentType.NTS_342E -> return "NTS_342E(高校版)"
                InstrumentType.NTS_341R15B, InstrumentType.NTS_341R15B_2524DCI1 -> return "NTS_341R15B"
                InstrumentType.NTS_341R20B, InstrumentType.NTS_341R20B_2524DCI1 -> return "NTS_341R20B"
                InstrumentType.RIS -> return "RIS"
                InstrumentType.N41 -> return "N41"
                InstrumentType.N41I -> return "N41I"
                InstrumentType.GTS_342R10A -> return "GTS_342R10A"
                InstrumentType.RIS_ONE, InstrumentType.RIS_ONE_4824DCX1 -> return "RIS ONE"
                InstrumentType.TTS_161R15 -> return "TTS_161R15"
                InstrumentType.TTS_161R20 -> return "TTS_161R20"
                InstrumentType.Q5 -> return "Q5"
                InstrumentType.Q5_Pro -> return "Q5 Pro"
                InstrumentType.TTS_162R15 -> return "TTS_162R15"
                InstrumentType.TTS_162R20 -> return "TTS_162R20"
                InstrumentType.N40 -> return "N40"
                InstrumentType.GT2i10H -> return "GT2i10H"
                InstrumentType.KTS_551 -> return "KTS_551"
                InstrumentType.Q5_1 -> return "Q5 1"
                InstrumentType.Q5_2 -> return "Q5 2"
                InstrumentType.Q5_1_PLUS -> return "Q5 1″+"
                InstrumentType.Q5_2_PLUS -> return "Q5 2″+"
                InstrumentType.NTS_342R10A -> return "NTS-342R10A"
                InstrumentType.NTS_341R10A -> return "NTS-341R10A"
                InstrumentType.OTS_D380402R20K_0424DCX1 -> return "OTS-D380402R20K"
                InstrumentType.OTS_B480401R20E_0124DCI1 -> return "NTS-341R20B"
                InstrumentType.OTS_B480401R15E_0124DCI1 -> return "NTS-341R15B"
                InstrumentType.OTS_B480402R20E_0124DCI1 -> return "NTS-342R20B"
                InstrumentType.OTS_B480402R15E_0124DCI1 -> return "NTS-342R15B(IC)"
                InstrumentType.OTS_D380402R15D_0424DLX0 -> return "OTS-D380402R15D"
                InstrumentType.OTS_D380402R15L_0424DOX0 -> return "OTS-D380402R15L"
                InstrumentType.AXIS_4 -> return "AXIS 4"
                InstrumentType.AXIS_4L -> return "AXIS 4L"
                InstrumentType.AXIS_4P -> return "AXIS 4P"
                InstrumentType.AXIS_9L -> return "AXIS 9L"
                InstrumentType.H90_PLUS -> return "H90+"
                InstrumentType.X5_1S -> return "X5 1″"
                InstrumentType.X5_2S -> return "X5 2″"
                InstrumentType.MX32_1924DCX1 -> return "MX32"
                InstrumentType.MX31_2024DCX0 -> return "MX31"
                InstrumentType.NTS_A12R15_2524DCI1 -> return "NTS_A12R15"
                InstrumentType.NTS_A12R20_2524DCI1 -> return "NTS_A12R20"
                InstrumentType.NTS_A11R15_2524DCI1 -> return "NTS_A11R15"
                InstrumentType.NTS_A11R20_2524DCI1 -> return "NTS_A11R20"
                InstrumentType.NTS_342R15B_2524DCI1 -> return "NTS_342R15B"
                InstrumentType.NTS_342R20B_2524DCI1 -> return "NTS_342R20B"
                InstrumentType.NTS_342G -> return "NTS-342G"
                InstrumentType.NTS_342G10 -> return "NTS-342G10"
                InstrumentType.NTS_342G15 -> return "NTS-342G15"
                InstrumentType.NTS_341G -> return "NTS-341G"
                InstrumentType.NTS_341G5 -> return "NTS-341G5"
                InstrumentType.NTS_341G10 -> return "NTS-341G10"
                InstrumentType.TTS_162G_4424DOX1 -> return "TTS-162G"
                InstrumentType.TTS_162R15_4424DOX1, InstrumentType.TTS_162R15_0625DCI1 -> return "TTS-162R15"
                InstrumentType.GDC004_07 -> return "GDC004_07"
                InstrumentType.MT_102G_5024DOX1 -> return "MT-102G"
                InstrumentType.Q5_2_0625DCI1 -> return "Q5 2″"
                InstrumentType.TTS_162R20_0625DCI1 -> return "TTS-162R20"
                InstrumentType.MT_101_0125DCX0 -> return "MT-101"
                InstrumentType.TZ10_NAVI_05_1125DCI1, InstrumentType.TZ10_NAVI_05_1525DCI1 -> return "TZ10 Navi 0.5″"
                InstrumentType.TZ10_NAVI_1_1125DCI1, InstrumentType.TZ10_NAVI_1_1525DCI1 -> return "TZ10 Navi 1″"
                InstrumentType.TTS_161R15_0625DCI1 -> return "TTS-161R15"
                InstrumentType.TTS_161R20_0625DCI1 -> return "TTS-161R20"
                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached by the else branch and by any exception above. It is the only non-branch exit.
        return "NTS-342R15B"
    }

    // Maps the instrument type read from the device to its display name
    private fun getA1InstType(): String {
        // The raw string from deviceManage.readA1InstType is matched exactly, so a difference in
        // case, spacing or the parenthesized suffix misses every branch and gets the else default.
        // Several raw strings collapse to one display name, usually by dropping the suffix in
        // parentheses.
        return when (shareProvider.deviceManage.readA1InstType()) {
            "AXIS 9(2824DLX0)", "AXIS 9(2824DOX0)", "OTS-D480402R15M", "OTS-D480402R15N",
            "AXIS 9(1325DCX1)" -> "AXIS 9"
            "MT-101C(3324DCX1)" -> "MT-101C"
            "NTS-A12R15(2524DCI1)" -> "NTS-A12R15"
            "MT-102C(3324DCX1)" -> "MT-102C"
            "STSA9(1325DLX0)" -> "STSA9"
            "OTS-D480401R100" -> "AXIS 9i"
            "OTS-D480401R10F" -> "AXIS 9P"
            "OTS-D480402R20F" -> "AXIS 9L"
            "NTS-A11R15(2524DCI1)" -> "NTS-A11R15"
            "NTS-A12R20(2524DCI1)" -> "NTS-A12R20"
            "MT-101(3324DLX1)" -> "MT-101"
            "Q6 2\"(0625DCI1)" -> "Q6 2\""
            "MT-102(0625DCI1)" -> "MT-102"
            "NTS-A11R20(2524DCI1)" -> "NTS-A11R20"
            "GT-362R10(3424DCX1)" -> "GT-362R10"
            "AXIS 9L(1224DCX1)" -> "AXIS 9L"
            "MT-101(0625DCI1)" -> "MT-101"
            "MT-102(3324DLX1)" -> "MT-102"
            "AXIS 9I(2824DCI1)" -> "AXIS 9I"
            "OTS-B580401R15F" -> "NTS-A11R15"
            "OTS-B580401R20F" -> "NTS-A11R20"
            "OTS-B580402R15F" -> "NTS-A12R15"
            "OTS-B580402R20F" -> "NTS-A12R20"
            "AXIS 9P(2824DCX1)" -> "AXIS 9P"
            else -> "NTS-A12R15"
        }
    }

    /**
     * The key is bound once, when the object is built, so it exists before any service call.
     * checkPower does not touch this binding; it reads the battery directly each time.
     */
    init {
        // 绑定初始值
        provider.bindValue("power_capacity", 0L)
    }
}
