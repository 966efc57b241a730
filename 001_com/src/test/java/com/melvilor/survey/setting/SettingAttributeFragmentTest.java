/*
 * Checks the point attribute page of SurveySettingActivity against ProjectSettings for project
 * Attr1. Each test starts and ends with the project's ProjectSettings.ini deleted and the cached
 * ProjectSettings singleton dropped, so anything a test reads back later comes from what the page
 * saved. One test adds an attribute through the editor screen. The other seeds the settings
 * directly, including one attribute that the page must drop.
 */
package com.melvilor.survey.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.example.surveyor.R;
import com.melvilor.gis.activity.DicAttributeEditActivity;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.settings.ProjectSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import app.gis.data.layertable.AttributeItem;
import app.gis.layertable.library.AttributeStyle;
import app.gis.layertable.library.DateTimeAttribute;
import app.gis.layertable.library.DoubleAttribute;
import app.gis.layertable.library.IntAttribute;

/** The point attribute page in the survey settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingAttributeFragmentTest {

    @Before
    public void setUp() throws Exception {
        // Opening has to succeed, because getProjectPath below names the file to delete.
        assertTrue(ProjectManager2.getInstance().open("Attr1"));
        new File(ProjectManager2.getInstance().getProjectPath(), "ProjectSettings.ini").delete();
        forgetSettings();
    }

    @After
    public void tearDown() throws Exception {
        new File(ProjectManager2.getInstance().getProjectPath(), "ProjectSettings.ini").delete();
        forgetSettings();
    }

    private static void forgetSettings() throws Exception {
        // Nulls the private static "instance" by reflection, so the next getInstance builds a new
        // ProjectSettings, which is what reads the saved values back in these tests.
        java.lang.reflect.Field field = ProjectSettings.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    private static int rows(SurveySettingActivity activity) {
        return ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount();
    }

    @Test
    public void addedAttributeIsSavedAndShownAgain() throws Exception {
        SurveySettingActivity activity = Robolectric.buildActivity(SurveySettingActivity.class).setup().get();
        activity.findViewById(R.id.button_Add).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Add starts the attribute editor for a result. The test answers it directly with code
        // 998, the type code and the attribute's value bytes, in the form the editor's result
        // takes.
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(DicAttributeEditActivity.class.getName(), request.getComponent().getClassName());

        DoubleAttribute depth = new DoubleAttribute();
        depth.setName("Depth");
        depth.setDecimals(2);
        Intent result = new Intent()
                .putExtra("AttrType", AttributeStyle.ENTITY_ATTRIBUTE_STYLE_DOUBLE.getCode())
                .putExtra("ValueBytes", depth.getValueBytes());
        shadow.receiveResult(request, 998, result);
        // The page shows the new attribute as one grid row at once, before anything is saved.
        assertEquals(1, rows(activity));
        activity.findViewById(R.id.button_OK).performClick();
        assertTrue(activity.isFinishing());

        // Dropping the cached settings before reading shows that OK wrote the attribute, its name
        // and its 2 decimals to disk rather than keeping them only in memory.
        forgetSettings();
        ArrayList<AttributeItem> saved = ProjectSettings.getInstance().getPointAttributes();
        assertEquals(1, saved.size());
        assertEquals("Depth", saved.get(0).getName());
        assertEquals(2, ((DoubleAttribute) saved.get(0)).getDecimals());
        assertEquals(1, rows(Robolectric.buildActivity(SurveySettingActivity.class).setup().get()));
    }

    /** Each stored attribute comes back as the class of its type code; a code no type has is dropped. */
    @Test
    public void attributeOfUnknownTypeIsDropped() throws Exception {
        // The returned list is the one the settings hold, so adding to it seeds the page without
        // going through the editor.
        ArrayList<AttributeItem> stored = ProjectSettings.getInstance().getPointAttributes();
        IntAttribute count = new IntAttribute();
        count.setIncrement(5);
        stored.add(count);
        stored.add(new DateTimeAttribute());
        // An anonymous DateTimeAttribute whose stored bytes have one byte overwritten, which the
        // test expects to be dropped when read.
        AttributeItem unknown = new DateTimeAttribute() {
            @Override
            public byte[] getValueBytes() {
                byte[] bytes = super.getValueBytes();
                bytes[3] = 9;
                return bytes;
            }
        };
        stored.add(unknown);

        SurveySettingActivity activity = Robolectric.buildActivity(SurveySettingActivity.class).setup().get();
        // Only two rows appear: the altered attribute is already gone when the page loads.
        assertEquals(2, rows(activity));
        activity.findViewById(R.id.button_OK).performClick();

        forgetSettings();
        ArrayList<AttributeItem> saved = ProjectSettings.getInstance().getPointAttributes();
        // After saving and a fresh read, the Int attribute keeps its increment of 5, and the
        // second item is still a DateTimeAttribute with the date-time type code.
        assertEquals(2, saved.size());
        assertEquals(5, ((IntAttribute) saved.get(0)).getIncrement());
        assertTrue(saved.get(1) instanceof DateTimeAttribute);
        assertEquals(AttributeStyle.ENTITY_ATTRIBUTE_STYLE_DATETIME.getCode(), saved.get(1).getDefinition().getTypeCode());
    }
}
