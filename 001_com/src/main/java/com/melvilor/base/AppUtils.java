/*
 * App-wide state and helpers: the application context, the activity in front (activity and
 * currentActivity name the same screen; mainActivity is the home screen), the configured product
 * (AppProduct, chosen by the string resource base_app_product), resource strings and images,
 * toasts, screen-density conversions, the display language, and the TPS mode (a total station is
 * the surveying device instead of a GNSS receiver).
 */
package com.melvilor.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.util.TypedValue;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.example.surveyor.R;
import com.melvilor.project.settings.DisplaySettings;

import java.io.File;
import java.util.Locale;

public class AppUtils {

    public static Context context;
    /** The activity in front; currentActivity names the same screen. */
    public static Activity activity;
    public static Activity currentActivity;
    public static Activity mainActivity;
    /** The debug log file; empty (the default) keeps the debug logs off. */
    public static String debugFilePath = "";
    /** A customer's configuration, when the build carries one, and the language it fixes. */
    public static IniFile customConfig = null;
    public static LanguageType customLanguage = LanguageType.LANGUAGE_TYPE_AUTO;

    private static AppProduct product = AppProduct.APP_ID_SURVEY;
    private static boolean tpsMode = false;
    /** Positions come from the simulated receiver (LocationService) instead of a real one. */
    private static boolean simulationMode = false;

    public static boolean isSimulationMode() {
        return simulationMode;
    }

    /** Called once by the Application: keeps the context and reads the configured product. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        product = AppProduct.fromName(context.getString(R.string.base_app_product));
    }

    public static void setCurrentActivity(Activity front) {
        activity = front;
        currentActivity = front;
        if (front != null && context == null) {
            init(front);
        }
    }

    private static final AppUtils instance = new AppUtils();

    public static AppUtils getInstance() {
        return instance;
    }

    /** Drops the front screen that an earlier screen left behind once it has finished (a screen being built keeps its own). */
    public void reset() {
        if (currentActivity != null && (currentActivity.isFinishing() || currentActivity.isDestroyed())) {
            setCurrentActivity(null);
        }
    }

    public static AppProduct getAppProduct() {
        return product;
    }

    /** The Alpha build checks that the receiver is an Alpha model (AlphaDeviceCommand.isSupportedModel). */
    public static boolean isModelCheckEnabled() {
        return product == AppProduct.APP_ID_SURVEY_ALPHA_SURPRO_RU;
    }

    /** The Alpha build ships for the Alpha 3 receiver (its model name until the receiver reports its own). */
    public static boolean isAlpha3Edition() {
        return product == AppProduct.APP_ID_SURVEY_ALPHA_SURPRO_RU;
    }

    /** The display bar shows stakeout values with their direction words (the project's display settings). */
    public static boolean isDetailedDisplay() {
        return DisplaySettings.getInstance().isDetailedDisplay();
    }

    /** The total station is the surveying device (SystemConfig's device type, set through setTpsMode). */
    public static boolean isTpsMode() {
        return tpsMode && product.supportsTps();
    }

    public static void setTpsMode(boolean tps) {
        tpsMode = tps;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    /** The drawable as a bitmap (vector and shape drawables are drawn at their own size). */
    public static Bitmap getBitmap(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable = context.getResources().getDrawable(resId, null);
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The map symbol of a point type: a disc in the type's colour. */
    public static Bitmap getPointTypeBitmap(PointType type) {
        int size = dpToPx(16);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(type.getColor());
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f - 1, paint);
        return bitmap;
    }

    public static void showToast(String text) {
        showToast(text, false);
    }

    /** Shows the text; from another thread (device and network callbacks) it is handed to the main one. */
    public static void showToast(String text, boolean longTime) {
        Runnable show = () -> Toast.makeText(context, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /** Starts a screen from the activity in front (from the application context when none is). */
    public static void startActivity(Intent intent) {
        if (currentActivity != null) {
            currentActivity.startActivity(intent);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void startActivityForResult(Intent intent, int requestCode) {
        currentActivity.startActivityForResult(intent, requestCode);
    }

    /** Density-independent pixels to pixels. */
    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Scale-independent (text) pixels to pixels. */
    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static Locale getLocale() {
        return context.getResources().getConfiguration().locale;
    }

    /** The display language is Chinese. */
    public static boolean isChineseLanguage() {
        return "zh".equals(getLocale().getLanguage());
    }

    /** The device is set to a country: "CN" (China; no Google maps, Baidu maps instead), "KR". */
    public static boolean isRegion(String country) {
        return country.equalsIgnoreCase(getLocale().getCountry());
    }

    public static boolean isChinaRegion() {
        return isRegion("CN");
    }

    /** Lets a worker thread (an export) make handlers: gives it a message loop when it has none. */
    public static void prepare() {
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }

    public static String getAppName() {
        return context.getString(R.string.app_name);
    }

    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** A uri other apps (camera, viewers) can open the file with: the app's file provider serves it. */
    public static Uri getFileUri(Context from, File file) {
        return FileProvider.getUriForFile(from, from.getPackageName() + ".fileprovider", file);
    }

    /** Configuration.ORIENTATION_LANDSCAPE (2) or ORIENTATION_PORTRAIT (1). */
    public static int getOrientation() {
        return context.getResources().getConfiguration().orientation;
    }

    public static boolean isLandscape() {
        return getOrientation() == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Tells the media scanner that a file was written, so it shows over USB and in other apps. */
    public static void notifyFileChanged(String path) {
        MediaScannerConnection.scanFile(context, new String[] {path}, null, null);
    }
}
