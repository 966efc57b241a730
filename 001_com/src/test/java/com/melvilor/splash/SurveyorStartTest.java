/*
 * Finds the launcher by asking the package manager for MAIN/LAUNCHER activities in the app's own
 * package, and starts it through Robolectric. The window is then measured and laid out at a fixed
 * 480×800 and drawn into a bitmap that is saved as PNG; NATIVE graphics mode gives real pixels.
 * The texts helper gathers the visible strings for printing, and the menu adapter's items are
 * checked for an entry from each section.
 */
package com.melvilor.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.surveyor.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the survey app as Android would: its Application, then the launcher activity its manifest
 * names. Prints the texts on the screen and saves a picture of it to target/surveyor-start.png (the
 * README's start command runs this). The home screen holds the project, device, survey and tools
 * menus of the configured product.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurveyorStartTest {

    /**
     * The walk is depth-first and in view order. Only each TextView's own visibility is checked,
     * so the children of a hidden ViewGroup are still visited and can be collected.
     */
    static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void startsFromTheManifestLauncherToTheMainMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's Application class must be the one Robolectric created.
        assertTrue(app instanceof ProgramApplication);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // Exactly one activity may answer the launcher intent, so the single match is the app's
        // entry point.
        assertEquals(1, launchers.size());
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();

        View root = activity.getWindow().getDecorView();
        // draw needs a measured and laid-out tree; the exact 480×800 specs match the bitmap, so
        // the whole screen fits into it.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException if the target directory does not exist;
        // try-with-resources closes the file after writing.
        try (FileOutputStream out = new FileOutputStream("target/surveyor-start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> shown = new ArrayList<>();
        texts(root, shown);
        System.out.println("Screen of " + launcher.getName() + ": " + shown);

        // The configured product (base_app_product) is the standard one: one grid of all four sections.
        assertTrue(shown.contains(app.getString(R.string.splash_menu_project_manage)));
        // Each adapter item is a MenuType, which is why the cast in the loop below works; checking
        // the adapter covers entries that may be off the 800-pixel screen.
        ListAdapter menu = ((GridView) activity.findViewById(R.id.gridView_Menu)).getAdapter();
        List<MenuType> entries = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            entries.add((MenuType) menu.getItem(i));
        }
        assertTrue(entries.contains(MenuType.MENU_TYPE_PROJECT_POINT_LIBRARY));
        assertTrue(entries.contains(MenuType.MENU_TYPE_DEVICE_COMMUNICATION));
        assertTrue(entries.contains(MenuType.MENU_TYPE_SURVEY_POINT_SURVEY));
        assertTrue(entries.contains(MenuType.MENU_TYPE_TOOLS_COORD_CONVERSION));
    }
}
