/*
 * Drives the file picker screen through Robolectric and checks both what its grid lists and what
 * it hands back. Each test builds an intent with a root folder plus either name entry with a
 * format filter, or share mode. The first test makes a subfolder and two files that differ only by
 * extension, then filters by one CSV entry. It types a bare name and expects the returned path to
 * carry the format's extension. The second test writes a file under external storage, selects it
 * in share mode and reads it back through the content URI placed in the started chooser.
 */
package com.melvilor.base.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.example.surveyor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/** The file picker the exports open: lists the folder by format and hands back the chosen path. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest {

    @Test
    public void listsByFormatAndReturnsTheNamedFile() throws Exception {
        // The folder sits under the test application's files directory; "Old" is a subfolder, and
        // a.csv and b.txt differ only by extension, so the format filter has something to drop.
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Export");
        new File(root, "Old").mkdirs();
        new File(root, "a.csv").createNewFile();
        new File(root, "b.txt").createNewFile();
        ArrayList<String> formats = new ArrayList<>();
        formats.add("CSV(*.csv)");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSelectActivity.class)
                .putExtra("RootPath", root.getPath()).putExtra("InputNameEnable", true)
                .putStringArrayListExtra("FileFormatList", formats);
        FileSelectActivity screen = Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();

        GridView grid = screen.findViewById(R.id.gridView);
        // Three rows: the ".." parent entry, the subfolder shown with a trailing slash, and a.csv
        // alone, because b.txt does not match the "CSV(*.csv)" entry; here the folder is listed
        // before the file.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("..", grid.getAdapter().getItem(0));
        assertEquals("Old/", grid.getAdapter().getItem(1));
        assertEquals("a.csv", grid.getAdapter().getItem(2));

        ((EditText) screen.findViewById(R.id.editText_FileName)).setText("points");
        // The typed name "points" has no extension, so OK must append ".csv" from the selected
        // format, as the path check below expects.
        screen.findViewById(R.id.button_OK).performClick();
        assertTrue(screen.isFinishing());
        // 998 is the result code the screen sets when it returns a chosen path.
        assertEquals(998, Shadows.shadowOf(screen).getResultCode());
        assertEquals(new File(root, "points.csv").getPath(),
                Shadows.shadowOf(screen).getResultIntent().getStringExtra("RootPath"));
    }

    @Test
    public void aSharedFileGoesToTheOtherAppAsAUriItCanRead() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Projects/Share");
        root.mkdirs();
        Files.write(new File(root, "a.csv").toPath(), "P1,1,2,3".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSelectActivity.class)
                .putExtra("RootPath", root.getPath()).putExtra("is_share_mode", true);
        FileSelectActivity screen = Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();
        GridView grid = screen.findViewById(R.id.gridView);
        // Position 1 is a.csv, since position 0 is the ".." row; clicking the row's own view
        // selects it before OK is pressed.
        grid.getAdapter().getView(1, null, grid).performClick();
        screen.findViewById(R.id.button_OK).performClick();

        // In share mode OK starts a chooser instead of finishing with a result; the actual send
        // intent is nested in the chooser's EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(screen).getNextStartedActivity();
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading through the content resolver proves the URI really resolves to the written
        // bytes, not just that it has the content scheme.
        assertEquals("P1,1,2,3", new String(screen.getContentResolver().openInputStream(uri).readAllBytes(), StandardCharsets.UTF_8));
    }
}
