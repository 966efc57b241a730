// Stand-in for the MxCAD engine's control calls: opening and writing drawings (as DXF text), commands, and display options.
package com.LandaRex;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class MxFunction {

    private static LandaRexActivity host = null;
    private static final HashMap<String, Long> sysVars = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    static void attach(LandaRexActivity activity) {
        host = activity;
    }

    private static void post(Runnable runnable) {
        handler.post(runnable);
    }

    /** The view's rotation in degrees; the stand-in's view is never rotated. */
    public static double getViewAngle() {
        return 0;
    }

    /** Opens the drawing; the host hears openComplete afterwards on the main thread. */
    public static void asyncOpenFile(String path) {
        final boolean opened = MxDrawing.read(path);
        post(new Runnable() {
            @Override
            public void run() {
                if (host != null) {
                    host.openComplete(opened);
                }
            }
        });
    }

    /** Starts an empty drawing; the host hears openComplete afterwards. */
    public static void newFile() {
        MxDrawing.clear();
        post(new Runnable() {
            @Override
            public void run() {
                if (host != null) {
                    host.openComplete(true);
                }
            }
        });
    }

    public static boolean writeFile(String path) {
        return MxDrawing.write(path);
    }

    /** Runs a command of the host's own; the host hears commandEvent afterwards. */
    public static void doCommand(final int command) {
        post(new Runnable() {
            @Override
            public void run() {
                if (host != null) {
                    host.commandEvent(command);
                }
            }
        });
    }

    public static void doThreadCommand(int command) {
        doCommand(command);
    }

    /** Runs an engine command by name; the host hears commandEnded afterwards. */
    public static void doCommand(final String commandName) {
        post(new Runnable() {
            @Override
            public void run() {
                if (host != null) {
                    host.commandEnded(commandName);
                }
            }
        });
    }

    public static boolean isAsyncRunning() {
        return false;
    }

    public static boolean is64Bit() {
        return System.getProperty("os.arch", "").contains("64");
    }

    public static long[] getAllLayer() {
        synchronized (MxDrawing.class) {
            long[] ids = new long[MxDrawing.layers.size()];
            int i = 0;
            for (Long id : MxDrawing.layers.keySet()) {
                ids[i++] = id;
            }
            return ids;
        }
    }

    public static void deleteObject(Long id) {
        synchronized (MxDrawing.class) {
            MxDrawing.entities.remove(id);
        }
    }

    public static McDbDatabase getCurrentDatabase() {
        return new McDbDatabase();
    }

    public static void setSysVarLong(String name, long value) {
        sysVars.put(name, value);
    }

    public static void zoomAll() {
    }

    // Display and behaviour options of the engine's own view; this stand-in draws nothing.
    public static void setAnimationInterval(double seconds) {
    }

    public static void enableIdleStopRefresh(boolean enable) {
    }

    public static void setAutoCreateCommentLayer(boolean enable) {
    }

    public static void setShowUpToolBar(boolean show) {
    }

    public static void setShowDownToolBar(boolean show) {
    }

    public static void setShowReturnButton(boolean show) {
    }

    public static void enableSelect(boolean enable) {
    }

    public static void enableGridEdit(boolean enable) {
    }

    public static void setShowTip(boolean show) {
    }

    public static void enableBlockInstance(boolean enable) {
    }

    public static void setMaxDrawTextNum(long count) {
    }

    public static void enablePopToolbar(boolean enable) {
    }

    public static void disabledCommandToolbar(boolean disable) {
    }

    public static void setReadFileContent(int flags) {
    }

    public static void setShowTitle(boolean show) {
    }

    public static void setOsnapZValue(boolean enable) {
    }

    public static void setSaveZValue(boolean enable) {
    }

    public static void setSaveDwgVersion(int version) {
    }

    public static void useUtf8StringFormat(boolean enable) {
    }

    public static void enableTTF(boolean enable) {
    }

    public static void useTTFReplaceShx(boolean enable) {
    }

    public static void setAutoRegen(boolean enable) {
    }

    public static void setHighPrecisionSelect(boolean enable) {
    }

    public static void setTouchReleaseSelect(boolean enable) {
    }

    public static void setViewColor(int red, int green, int blue) {
    }

    /** The user coordinate system the engine shows coordinates in; this stand-in draws nothing. */
    public static void setUcsMatrix(McGeMatrix3d matrix) {
    }
}
