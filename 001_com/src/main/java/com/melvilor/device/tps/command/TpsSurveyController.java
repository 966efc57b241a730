/*
 * Drives the instrument from a periodic tick. Each onTick call sends at most one command: first
 * from pendingCommands, otherwise a poll when its countdown runs out, otherwise an automatic
 * measure command in azimuth mode. Every other method only queues commands or changes surveyMode,
 * so nothing reaches the instrument until onTick runs on a successful connection. waitTicks counts
 * the ticks since the last send and is shared between spacing queued commands and timing auto
 * measurement. The parsers call updateMode after each distance result.
 */
package com.melvilor.device.tps.command;

import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.function.FunctionType;
import com.melvilor.survey.function.MenuActionDispatcher;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.tps.rentalix.ConnectionCallback;
import geo.core.device.tps.model.SurveyMode;

public class TpsSurveyController {

    private static TpsSurveyController	instance = null;

    private SurveyMode surveyMode = SurveyMode.MODE_SURVEY_AZIMUTH;

    private ArrayList<String>	pendingCommands = new ArrayList<String>();
    /**
     * Guards every access to pendingCommands.
     */
    private Object lock = new Object();

    /**
     * Counts idle ticks down to the next poll. It starts at 50 and is then reloaded to twice the
     * repeat interval.
     */
    private int pollCountdown = 50;
    private int waitTicks = 0;
    private static final long TICK_MS = 500;

    private TpsSurveyController() {
        // The tick: every 500 ms one step here and one retry check of the settings session.
        Timer timer = new Timer("tps-tick", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                onTick();
                TpsCommandSession.getInstance().checkRetry();
            }
        }, TICK_MS, TICK_MS);
    }

    public static TpsSurveyController	getInstance() {
        if (instance == null ) {
            instance = new TpsSurveyController();
        }

        return instance;
    }

    public void updateMode() {
        // Tracking mode is left as it is.
        if (surveyMode == SurveyMode.MODE_SURVEY_DISTANCE_TRACKING) {
            ;
        }
        else if (surveyMode == SurveyMode.MODE_SURVEY_DISTANCE_AVERAGE) {
            // Average mode goes through resetToDistance, which clears the queue and queues the
            // distance stop command before restarting.
            resetToDistance();
        }
        else if (surveyMode.isDistance()) {
            // startSurvey overwrites this mode right away with azimuth or null, depending on the
            // auto-azimuth setting.
            surveyMode = SurveyMode.MODE_SURVEY_DISTANCE;
            startSurvey();
        }
    }

    public SurveyMode getSurveyMode() {
        return surveyMode;
    }

    public boolean isDistanceSurvey() {
        return surveyMode.isDistance();
    }

    public void	onTick() {
        if (TpsCommandSender.getInstance().getConnectionState() != ConnectionCallback.ConnectionResult.SUCCESS) {
            return;
        }

        // Capped at 120 so the counter stays bounded while idle.
        if (waitTicks < 120) {
            ++waitTicks;
        }

        if (pendingCommands.size() > 0) {
            // A queued command goes out once waitTicks exceeds the delay, and the counter is
            // zeroed after each send. With the default delay of 0, queued commands therefore go
            // out one per tick.
            if (waitTicks > TpsDataSource.getInstance().getDelayTicks()) {
                waitTicks = 0;
                synchronized (lock) {
                    if (pendingCommands.size() > 0) {
                        String command = pendingCommands.get(0);
                        TpsCommandSender.getInstance().sendCommand(command);
                        pendingCommands.remove(0);
                    }
                }
            }
            // Returning while commands are queued holds off polling and auto measurement until the
            // queue is empty.
            return;
        }

        // 处理心跳包
        if (TpsDataSource.getInstance().getRepeatInterval() > 0 ) {
            // With the default interval of 15, the first poll follows 51 idle ticks and later
            // polls follow every 31.
            if ( --pollCountdown < 0) {
                TpsCommandSender.getInstance().sendCommand(TpsDataSource.getInstance().getPollCommand());
                pollCountdown = TpsDataSource.getInstance().getRepeatInterval() *2;
                return;
            }
        }

        String		command = null;

        switch (surveyMode) {
            case MODE_SURVEY_AZIMUTH:
                if (SystemConfig.getInstance().getAutoSurveyAzimuthInterval() > 0) {
                    // The interval is divided by 500 to compare with ticks. For example, 2000
                    // measures once waitTicks reaches 4; any value below 500 gives 0 and measures
                    // on every tick.
                    if (waitTicks >= SystemConfig.getInstance().getAutoSurveyAzimuthInterval() / 500) {
                        command = TpsDataSource.getInstance().getMeasureCommand();
                        waitTicks = 0;
                    }
                }
                break;
            default:
                break;
        }

        if (command != null) {
            TpsCommandSender.getInstance().sendCommand(command);
        }
    }

    public void queueCommand(String commandString) {
        if (pendingCommands.size() <= 0) {
            // Presetting 2 on an empty queue lets the first command go on the next tick when the
            // delay is below 2. Adding to a non-empty queue leaves the current spacing unchanged.
            waitTicks = 2;
        }
        // A null command is not added, but it still resets waitTicks when the queue is empty.
        if (commandString != null) {
            synchronized (lock) {
                pendingCommands.add(commandString);
            }
        }
    }

    public void setSurveyMode(SurveyMode mode) {
        surveyMode = mode;
    }

    public void startSurvey() {
        String command = TpsDataSource.getInstance().getStartCommand();
        if (command != null) {
            synchronized (lock) {
                pendingCommands.add(command);
            }
        }

        // After a start, the mode is azimuth or null, never a distance mode.
        if (SystemConfig.getInstance().isAutoSurveyAzimuth()) {
            surveyMode = SurveyMode.MODE_SURVEY_AZIMUTH;
        } else {
            surveyMode = SurveyMode.MODE_SURVEY_NULL;
        }
    }

    public void stopSurvey() {
        // The stop command depends on the current mode. Null mode queues nothing, and every path
        // ends in null mode.
        if (surveyMode == SurveyMode.MODE_SURVEY_AZIMUTH) {
            String command = TpsDataSource.getInstance().getAzimuthStopCommand();
            if (command != null) {
                synchronized (lock) {
                    pendingCommands.add(command);
                }
            }
        } else if (this.isDistanceSurvey()) {
            String command = TpsDataSource.getInstance().getDistanceStopCommand();
            if (command != null) {
                synchronized (lock) {
                    pendingCommands.add(command);
                }
            }
        }
        surveyMode = SurveyMode.MODE_SURVEY_NULL;
    }

    public void	enterAngleMode() {
        if (TpsCommandSender.getInstance().isConnected()) {
            MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_TPS_OFFLINE_ENTER_ANGLE.getCode());
        }

        startSurvey();
        // startSurvey may leave the mode null, so azimuth is forced afterwards.
        surveyMode = SurveyMode.MODE_SURVEY_AZIMUTH;
    }

    public void	restoreSurveyMode() {
        SurveyMode mode = SystemConfig.getInstance().getDistanceSurveyMode();
        switchSurveyMode(mode);
    }

    public void switchSurveyMode(SurveyMode mode) {
        if (TpsCommandSender.getInstance().isConnected()) {
            MenuActionDispatcher.getInstance().handleFunction(FunctionType.FUNCTION_TYPE_TPS_OFFLINE_ENTER_DISTANCE.getCode());
        }

        // Clearing first drops stale commands so that the enter, init and finish commands go out
        // in that order.
        synchronized (lock) {
            pendingCommands.clear();

            String command = TpsDataSource.getInstance().getModeEnterCommand(mode);
            if (command != null) {
                pendingCommands.add(command);
            }

            command = TpsDataSource.getInstance().getModeInitCommand(mode);
            if (command != null) {
                pendingCommands.add(command);
            }

            // The mode is set after the enter and init commands are looked up and before the finish
            // command is looked up.
            surveyMode = mode;

            command = TpsDataSource.getInstance().getModeFinishCommand();
            if (command != null) {
                pendingCommands.add(command);
            }
        }
    }

    public void resetMode() {
        if (SystemConfig.getInstance().isAutoSurveyAzimuth()) {
            surveyMode = SurveyMode.MODE_SURVEY_AZIMUTH;
        } else {
            surveyMode = SurveyMode.MODE_SURVEY_NULL;
        }
    }

    public void resetToDistance() {
        // Any queued commands are discarded so the stop command goes out next.
        synchronized (lock) {
            pendingCommands.clear();

            String command = TpsDataSource.getInstance().getDistanceStopCommand();
            if (command != null) {
                pendingCommands.add(command);
            }
        }

        if (surveyMode.isDistance()) {
            surveyMode = SurveyMode.MODE_SURVEY_DISTANCE;
            startSurvey();
        }
    }
}
