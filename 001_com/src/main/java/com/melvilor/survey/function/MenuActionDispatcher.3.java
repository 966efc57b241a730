/*
 * Pushes a newly chosen coordinate sensor mode to the connected GNSS receiver. The mode is first
 * stored and saved in SystemConfig. The active command protocol from CommandManager then selects
 * one branch. QXWZ and GIM Mini get a direct call on a device handler or receiver object. Most
 * other protocols build an ordered list of CommandItem entries, each holding command text,
 * expected response, timeout and retry count, and hand it to CommandSender2, which is started
 * right after the list is set. Several branches also force the antenna mount type to Pole before
 * antenna height commands; if no branch matches, nothing is sent.
 */
package com.melvilor.survey.function;

import com.example.surveyor.R;
import com.qx.wz.device.QxDeviceManager;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.device.command.CommandBuilder;
import com.melvilor.device.command.CommandItem;
import com.melvilor.device.command.CommandManager;
import com.melvilor.device.command.CommandSender;
import com.melvilor.device.command.CommandSender2;
import com.melvilor.device.command.DeviceCommandType;
import com.melvilor.device.command.DeviceManager;
import com.melvilor.device.command.ReceiverType;
import com.melvilor.software.settings.AntennaSettingManager;
import com.melvilor.software.settings.SensorMode;
import com.melvilor.software.settings.SystemConfig;
import app.tps.rentalix.GimMiniReceiver;
import app.tps.rentalix.NmeaReceiverBase;
import lib.gnss.core.types.MountType;
import lib.gnss.core.types.RoleType;

import java.util.ArrayList;

/**
 * Holds no fields; everything it reads or changes lives in the singletons it calls, so any
 * instance behaves the same.
 */
public class MenuActionDispatcher
{
  /**
   * Order matters: the mode is written and saved before any device command is built. The COMNAV,
   * JMS, IM19 and ALPHA branches read the mode back from SystemConfig instead of using sensorMode,
   * so they depend on this first step having run. The method returns nothing and inspects no
   * device reply itself.
   */
  public void applySensorMode(SensorMode sensorMode)
  {
    SystemConfig.getInstance().setSensorMode(sensorMode);
    SystemConfig.getInstance().saveConfig();

    // QXWZ takes an integer switch sent through the no-cache handler: 1 for INS and 0 for every
    // other mode.
    if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_QXWZ) {
      QxDeviceManager.getInstance().getNoCacheSendHandler().exeQxImuWork((sensorMode == SensorMode.MODE_SENSOR_INS ? 1 : 0));
    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_NMEA_GIM_MINI) {
      NmeaReceiverBase receiver = CommandSender.getInstance().getReceiver();
      if (receiver != null && receiver instanceof NmeaReceiverBase) {
        GimMiniReceiver receiverGim = (GimMiniReceiver) receiver;
        // GIM Mini uses a different code for the same choice: 2 for INS and 0 for any other mode.
        receiverGim.setInsMode((sensorMode == SensorMode.MODE_SENSOR_INS ? 2 : 0));
      }
    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_GEO) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();
      CommandItem commandSetting = new CommandItem();
      // For GEO the SENSOR.FREQUENCY value doubles as the mode switch: the configured INS
      // frequency for INS, 0 for null, and 1 for any other mode. For example, an INS frequency of
      // 5 gives "SET,SENSOR.FREQUENCY,5".
      commandSetting.command = "SET,SENSOR.FREQUENCY," + (sensorMode == SensorMode.MODE_SENSOR_INS ? SystemConfig.getInstance().getInsFrequency() : (sensorMode == SensorMode.MODE_SENSOR_NULL ? 0 : 1));
      // The expected reply echoes the command, so with the example above the sender looks for
      // "@GNSS,SET,SENSOR.FREQUENCY,5,OK".
      commandSetting.response = StringUtils.format("@GNSS,%s,OK", commandSetting.command);
      commandSetting.timeout = 3;
      commandSetting.retryCount = 5;
      commandItemList.add(commandSetting);

      // setCommandList comes before start so the sender runs this new list; the same
      // set-then-start pair ends every list-based branch below.
      CommandSender2.getInstance().setCommandList(commandItemList);
      CommandSender2.getInstance().start();
    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_SOUTH_SIC_INS) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();
      CommandItem commandSetting = new CommandItem();

      // SICTCM is set to OFF for null mode and to 1 otherwise. The response builds the same choice
      // with the condition inverted, so it always matches the command sent.
      commandSetting.command = "#SIC,,SET,GNSS.PSIC.SICTCM," + ((sensorMode == SensorMode.MODE_SENSOR_NULL) ? "OFF" : "1");
      commandSetting.response = "@SIC,,SET,GNSS.PSIC.SICTCM," + ((sensorMode != SensorMode.MODE_SENSOR_NULL) ? "1" : "OFF") + ",OK";
      commandSetting.timeout = 3;
      commandSetting.retryCount = 5;
      commandItemList.add(commandSetting);

      // Null mode restores plain NMEA output (GGA, GSA, ZDA) after SICTCM is switched off. The GGA
      // rate is the stored GPS frequency divided by 1000, so a stored 200 is formatted from 0.2.
      if (sensorMode == SensorMode.MODE_SENSOR_NULL) {
        CommandItem commandSetting2 = new CommandItem();
        commandSetting2.command =
            StringUtils.format("#sic,,set,gnss.nmea.gga,%s", StringUtils.formatDouble(SystemConfig.getInstance().getGpsFrequency() / 1000.0));
        commandSetting2.response =
            StringUtils.format("SIC,,SET,GNSS.NMEA.GGA,%s,OK", StringUtils.formatDouble(SystemConfig.getInstance().getGpsFrequency() / 1000.0));

        commandSetting2.retryCount = 3;
        commandSetting2.timeout = 5;
        commandSetting2.description = AppUtils.getString(R.string.command_function_set_data_output);
        commandItemList.add(commandSetting2);

        CommandItem commandSetting3 = new CommandItem();
        commandSetting3.command = "#sic,,set,gnss.nmea.gsa,1";
        commandSetting3.response = "SIC,,SET,GNSS.NMEA.GSA,1,OK";

        commandSetting3.retryCount = 3;
        commandSetting3.timeout = 5;
        commandSetting3.description = AppUtils.getString(R.string.command_function_set_data_output);
        commandItemList.add(commandSetting3);

        CommandItem commandSetting4 = new CommandItem();
        commandSetting4.command = "#sic,,set,gnss.nmea.zda,1";
        commandSetting4.response = "SIC,,SET,GNSS.NMEA.ZDA,1,OK";
        commandSetting4.retryCount = 3;
        commandSetting4.timeout = 5;
        commandSetting4.description = AppUtils.getString(R.string.command_function_set_data_output);
        commandItemList.add(commandSetting4);

      } else {
        // Any non-null mode stops all NMEA sentences first, then enables the SICPST output, and
        // the list keeps that order.
        CommandItem commandSetting5 = new CommandItem();
        commandSetting5.command = "#sic,,set,gnss.nmea.all,off";
        commandSetting5.response = "@SIC,,SET,GNSS.NMEA.ALL,OFF,OK";

        commandSetting5.retryCount = 3;
        commandSetting5.timeout = 5;
        commandSetting5.description = AppUtils.getString(R.string.command_function_set_data_output);
        commandItemList.add(commandSetting5);

        CommandItem commandSetting6 = new CommandItem();
        commandSetting6.command = "#SIC,,SET,GNSS.PSIC.SICPST,1";
        commandSetting6.response = "@SIC,,SET,GNSS.PSIC.SICPST,1,OK";

        commandSetting6.retryCount = 3;
        commandSetting6.timeout = 5;
        commandSetting6.description = AppUtils.getString(R.string.command_function_set_data_output);
        commandItemList.add(commandSetting6);
      }

      CommandSender2.getInstance().setCommandList(commandItemList);
      CommandSender2.getInstance().start();

    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALLYNAV_V2 &&
               DeviceManager.getInstance().receiverConfig.role == RoleType.Rover) {
      // The branch is entered only for an AllyNav V2 rover. For modes other than INS the list
      // stays empty but is still handed to the sender and started.
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();

      if (sensorMode == SensorMode.MODE_SENSOR_INS) {
        CommandItem commandConfig = new CommandItem();
        // The INS sequence is: enter config, set the lever arm, then SET ININIT. The list order is
        // the order the device receives them.
        commandConfig.command = "SYS CONFIG";
        commandConfig.response = "@SYS CONFIG";
        commandConfig.retryCount = 3;
        commandConfig.timeout = 9;
        commandConfig.description = AppUtils.getString(R.string.command_function_set_data_output);
        commandItemList.add(commandConfig);

        CommandItem commandSetting = new CommandItem();
        // The lever arm is the third ARMLEN component, with the first two fixed at 0. A lever arm
        // of 0.1 gives "SET ARMLEN 0,0,0.1000".
        commandSetting.command = StringUtils.format("SET ARMLEN 0,0,%.4f", AntennaSettingManager.getInstance().getLeverArm());
        commandSetting.response = "@SET ARMLEN";
        commandSetting.retryCount = 3;
        commandSetting.timeout = 9;
        commandSetting.description = AppUtils.getString(R.string.command_function_set_ant_height);
        commandItemList.add(commandSetting);

        CommandItem commandInit = new CommandItem();
        commandInit.command = "SET ININIT";
        commandInit.response = "@SET ININIT";
        commandInit.retryCount = 3;
        commandInit.timeout = 9;
        commandInit.description = AppUtils.getString(R.string.command_function_set_ant_height);
        commandItemList.add(commandInit);
      }

      CommandSender2.getInstance().setCommandList(commandItemList);
      CommandSender2.getInstance().start();

    } else if ((CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALLYNAV || CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALLYNAV_R10) &&
               DeviceManager.getInstance().receiverConfig.role == RoleType.Rover) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();

      // An R10 in INS mode first gets a four-step UART setup (SET UART CONFIG, MODE4, CTRL0, SAVE
      // LIST). These items are added before the mode command so they run ahead of it.
      if (sensorMode == SensorMode.MODE_SENSOR_INS && CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALLYNAV_R10) {
        CommandItem commandItemMode1 = new CommandItem();
        commandItemMode1.command = "SET UART CONFIG";
        commandItemMode1.response = "@GEAN00;";
        commandItemMode1.retryCount = 3;
        commandItemMode1.timeout = 5;
        commandItemList.add(commandItemMode1);

        CommandItem commandItemMode2 = new CommandItem();
        commandItemMode2.command = StringUtils.format("MODE%d", 4);
        commandItemMode2.response = "@GEAN00;";
        commandItemMode2.retryCount = 3;
        commandItemMode2.timeout = 5;
        commandItemList.add(commandItemMode2);

        CommandItem commandItemMode3 = new CommandItem();
        commandItemMode3.command = "CTRL0";
        commandItemMode3.response = "@GEAN00;";
        commandItemMode3.retryCount = 3;
        commandItemMode3.timeout = 5;
        commandItemList.add(commandItemMode3);

        CommandItem commandItemMode4 = new CommandItem();
        commandItemMode4.command = "SAVE LIST";
        commandItemMode4.response = "@GEAN0103;";
        commandItemMode4.retryCount = 3;
        commandItemMode4.timeout = 5;
        commandItemList.add(commandItemMode4);
      }

      CommandItem commandMode = new CommandItem();
      String strPN = DeviceManager.getInstance().deviceInfo.partNumber;
      // the part number selects which INS command set the receiver understands
      if (strPN.length() > 8 && "086".equals(strPN.substring(4, 7))) {
        if ("31".equals(strPN.substring(2, 4))) {
          if (sensorMode == SensorMode.MODE_SENSOR_INS) {
            commandMode.command = "SET GYRO START";
          } else {
            commandMode.command = "SET GYRO STOP";
          }
        } else {
          if (sensorMode == SensorMode.MODE_SENSOR_INS) {
            commandMode.command = "CONFIG INS SLANTMEAS";
          } else {
            commandMode.command = "CONFIG INS DISABLE";
          }
        }
      } else {
        if (sensorMode == SensorMode.MODE_SENSOR_INS) {
          commandMode.command = "AT+FILTER_STOP=DISABLE";
        } else {
          commandMode.command = "AT+FILTER_STOP=ENABLE";
        }
      }
      // All three command families share the same expected reply, retry count and timeout.
      commandMode.response = "@GEAN00;";
      commandMode.retryCount = 3;
      commandMode.timeout = 5;
      commandItemList.add(commandMode);

      // Antenna height commands from CommandManager are appended after the mode command, so they
      // follow it. In this branch they are sent for every mode, not only INS.
      commandItemList.addAll(
          CommandManager.getInstance().getAntennaHeightCommands(AntennaSettingManager.getInstance().getMeasuredHeight(), AntennaSettingManager.getInstance().getPoleHeight(), AntennaSettingManager.getInstance().getLeverArm()));

      CommandSender2.getInstance().setCommandList(commandItemList);
      CommandSender2.getInstance().start();
    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_TERSUS) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();

      CommandItem commandItem = new CommandItem();
      // Tilt mode on Tersus needs a pole mount. The mount type is forced to Pole and saved before
      // the pole height goes into the command, so a pole height of 1.8 gives "tilt on 1.8000".
      if (sensorMode == SensorMode.MODE_SENSOR_INS) {
        MountType mountType = AntennaSettingManager.getInstance().getMountType();
        if (mountType != MountType.Pole) {
          AntennaSettingManager.getInstance().setMountType(MountType.Pole);
          AntennaSettingManager.getInstance().save();
        }

        commandItem.command = StringUtils.format("tilt on %.4f", AntennaSettingManager.getInstance().getPoleHeight());
      } else {
        commandItem.command = "tilt off";
      }
      // One response prefix covers both tilt on and tilt off.
      commandItem.response = "<tilt";
      commandItem.retryCount = 3;
      commandItem.timeout = 9;
      commandItemList.add(commandItem);

      CommandSender2.getInstance().setCommandList(commandItemList);
      CommandSender2.getInstance().start();
    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_COMNAV) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();

      // switch INS RTK on or off
      CommandItem commandItem = new CommandItem();
      // COMNAV sends everything as one multi-line item. The log period is the reciprocal of the
      // INS frequency, so a frequency of 5 gives a period of 0.2 for BESTPOSB and both tilt logs.
      // The insrtkstatusb log stays fixed at 0.20.
      if (SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS) {
        commandItem.command = StringUtils.format("set insrtk on\r\n"
                                          + "LOG BESTPOSB ONTIME %s\r\n"
                                          + "log insrtkstatusb ontime 0.20\r\n"
                                          + "log tiltcompensationparab ontime %s\r\n"
                                          + "log tiltsensorstatusb ontime %s\r\n"
                                          + "insrtk reset",
                                      StringUtils.formatDouble(1.0 / SystemConfig.getInstance().getInsFrequency(), true),
                                      StringUtils.formatDouble(1.0 / SystemConfig.getInstance().getInsFrequency(), true),
                                      StringUtils.formatDouble(1.0 / SystemConfig.getInstance().getInsFrequency(), true));
      } else {
        // Leaving INS restores BESTPOSB at the GPS rate (stored value divided by 1000) and stops
        // the three INS logs before turning insrtk off.
        commandItem.command = StringUtils.format("LOG BESTPOSB ONTIME %s\r\n"
                                          + "unlog insrtkstatusb\r\n"
                                          + "unlog tiltcompensationparab\r\n"
                                          + "unlog tiltsensorstatusb\r\n"
                                          + "set insrtk off",
                                      StringUtils.formatDouble(SystemConfig.getInstance().getGpsFrequency() / 1000.0, true));
      }
      commandItem.response = "@GECNOK;";
      commandItem.retryCount = 3;
      commandItem.timeout = -1;
      commandItemList.add(commandItem);

      CommandSender2.getInstance().setCommandList(commandItemList);
      CommandSender2.getInstance().start();
    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_JMS) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();

      CommandItem commandItem = new CommandItem();
      if (SystemConfig.getInstance().getSensorMode() != SensorMode.MODE_SENSOR_INS) {
        if (SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS) {
          commandItem.command = CommandBuilder.buildCommand("JMS,SET,GNSS.IMU.ENABLE");
        } else {
          commandItem.command = CommandBuilder.buildCommand("JMS,SET,GNSS.IMU.RESET");
        }
        // The response is a prefix shared by the ENABLE and RESET forms of the IMU command.
        commandItem.response = "@JMS,SET,GNSS.IMU.";
        commandItem.retryCount = 3;
        commandItem.timeout = 9;
        commandItemList.add(commandItem);
      } else {
        // In INS mode JMS gets no IMU command. The mount is only forced to Pole and saved, and
        // then the antenna height commands are queued.
        MountType mountType = AntennaSettingManager.getInstance().getMountType();
        if (mountType != MountType.Pole) {
          AntennaSettingManager.getInstance().setMountType(MountType.Pole);
          AntennaSettingManager.getInstance().save();
        }

        commandItemList.addAll(
            CommandManager.getInstance().getAntennaHeightCommands(AntennaSettingManager.getInstance().getMeasuredHeight(), AntennaSettingManager.getInstance().getPoleHeight(), AntennaSettingManager.getInstance().getLeverArm()));
      }

      CommandSender2.getInstance().setCommandList(commandItemList);
      CommandSender2.getInstance().start();
    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_NMEA_IM19) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();

      CommandItem commandItem = new CommandItem();
      // IM19 uses the same AT filter switch as the non-086 AllyNav parts: filter disabled for INS
      // and enabled otherwise.
      if (SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS) {
        commandItem.command = "AT+FILTER_STOP=DISABLE";
      } else {
        commandItem.command = "AT+FILTER_STOP=ENABLE";
      }
      commandItem.response = "@GEOK;";
      commandItem.retryCount = 3;
      commandItem.timeout = -1;
      commandItemList.add(commandItem);

      // Antenna height commands follow the filter command only in INS mode.
      if (SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS) {
        commandItemList.addAll(
            CommandManager.getInstance().getAntennaHeightCommands(AntennaSettingManager.getInstance().getMeasuredHeight(), AntennaSettingManager.getInstance().getPoleHeight(), AntennaSettingManager.getInstance().getLeverArm()));
      }

      CommandSender2.getInstance().setCommandList(commandItemList);
      CommandSender2.getInstance().start();

    } else if (CommandManager.getInstance().getCommandType() == DeviceCommandType.TYPE_COMMAND_ALPHA) {
      final ArrayList<CommandItem> commandItemList = new ArrayList<>();
      // Unicore boards toggle IMU.SLANTAPB with no height step. Other boards toggle IMU.NAVI and,
      // in INS mode, also get the pole height.
      if (DeviceManager.getInstance().getReceiverType() == ReceiverType.TYPE_UNICORE) {
        CommandItem commandSetting = new CommandItem();
        commandSetting.command =
            StringUtils.format("SET,IMU.SLANTAPB,%s", SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS ? "ON" : "OFF");
        // The reply echoes the command, so "SET,IMU.SLANTAPB,ON" expects
        // "@GNSS,SET,IMU.SLANTAPB,ON,OK".
        commandSetting.response = StringUtils.format("@GNSS,%s,OK", commandSetting.command);
        commandSetting.retryCount = 3;
        commandSetting.timeout = 5;
        commandItemList.add(commandSetting);
      } else {
        CommandItem commandSetting = new CommandItem();
        commandSetting.command = StringUtils.format("SET,IMU.NAVI,%s", SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS ? "ON" : "OFF");
        commandSetting.response = StringUtils.format("@GNSS,%s,OK", commandSetting.command);
        commandSetting.retryCount = 3;
        commandSetting.timeout = 5;
        commandItemList.add(commandSetting);

        if (SystemConfig.getInstance().getSensorMode() == SensorMode.MODE_SENSOR_INS) {
          CommandItem commandHeight = new CommandItem();
          MountType mountType = AntennaSettingManager.getInstance().getMountType();
          if (mountType != MountType.Pole) {
            AntennaSettingManager.getInstance().setMountType(MountType.Pole);
            AntennaSettingManager.getInstance().save();
          }
          // Pole mount is forced and saved before the pole height is read for the command, so the
          // device and the saved settings agree.
          commandHeight.command = StringUtils.format("SET,DEVICE.POLE_HEIGHT,%s", StringUtils.formatDouble(AntennaSettingManager.getInstance().getPoleHeight(), true));
          commandHeight.response = StringUtils.format("@GNSS,%s,OK", commandHeight.command);
          commandHeight.retryCount = 3;
          commandHeight.timeout = 5;
          commandItemList.add(commandHeight);
        }
      }

      CommandSender2.getInstance().setCommandList(commandItemList);
      CommandSender2.getInstance().start();

    } else if (sensorMode == SensorMode.MODE_SENSOR_INS && DeviceManager.getInstance().receiverConfig.role == RoleType.Rover) {
      if (CommandManager.getInstance().getCommandType().isPoleMountRequired()) {
        MountType mountType = AntennaSettingManager.getInstance().getMountType();
        if (mountType != MountType.Pole) {
          AntennaSettingManager.getInstance().setMountType(MountType.Pole);
          AntennaSettingManager.getInstance().save();
        }
      }

      final ArrayList<CommandItem> commandItemList = new ArrayList<>();
      commandItemList.addAll(
          CommandManager.getInstance().getAntennaHeightCommands(AntennaSettingManager.getInstance().getMeasuredHeight(), AntennaSettingManager.getInstance().getPoleHeight(), AntennaSettingManager.getInstance().getLeverArm()));

      CommandSender2.getInstance().setCommandList(commandItemList);
      CommandSender2.getInstance().start();
    }
  }
}
