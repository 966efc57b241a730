package com.melvilor.survey.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.surveyor.R;
import com.melvilor.lineroadlib.tagElementItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A road is designed in the design screen, element by element, and kept in the road list. */
@RunWith(RobolectricTestRunner.class)
public class RoadDesignScreenTest {

    /** Answers the editor the page opened last with the item, as the editor screen would. */
    private static void answerEditor(RoadDesignActivity design, String key, String item) {
        ShadowActivity shadow = shadowOf(design);
        ShadowActivity.IntentForResult editor = shadow.getNextStartedActivityForResult();
        assertEquals(EditElementActivity.class.getName(), editor.intent.getComponent().getClassName());
        shadow.receiveResult(editor.intent, 998, new Intent().putExtra(key, item));
    }

    @Test
    public void elementsEnteredInTheDesignScreenAreKeptInTheRoadList() {
        RoadDesignHolder.getInstance().clear();
        RoadMultiDesignActivity list = Robolectric.buildActivity(RoadMultiDesignActivity.class).setup().get();
        list.findViewById(R.id.button_Add).performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(RoadDesignActivity.class.getName(), open.getComponent().getClassName());

        RoadDesignActivity design = Robolectric.buildActivity(RoadDesignActivity.class, open).setup().get();
        design.setViewText(R.id.editText_Name, "K2");
        // the first add asks for the start point, the second for the next element after it
        design.findViewById(R.id.button_Add).performClick();
        answerEditor(design, "ElementItem", "0,500,2000,1000,45,100,0,0,1");
        design.findViewById(R.id.button_Add).performClick();
        answerEditor(design, "ElementItem", "1,600,0,0,0,50,300,300,-1");

        RoadDesignHolder holder = RoadDesignHolder.getInstance();
        assertEquals(2, holder.getElementCount());
        tagElementItem arc = new tagElementItem();
        holder.getElementItem(1, arc);
        assertEquals(300, arc.getStartRadius(), 0);
        ListView rows = design.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());

        design.findViewById(R.id.button_OK).performClick();
        assertTrue(design.isFinishing());
        assertEquals(998, shadowOf(design).getResultCode());
        shadowOf(list).receiveResult(open, 998, shadowOf(design).getResultIntent());

        // the road list took the road and emptied the holder for the next one
        ListView roads = list.findViewById(R.id.listView);
        assertEquals(1, roads.getAdapter().getCount());
        RoadDesignItem row = (RoadDesignItem) roads.getAdapter().getItem(0);
        assertEquals("K2", row.name);
        assertEquals(500, row.startMileage, 1e-9);
        assertEquals(650, row.endMileage, 1e-9);
        assertEquals(0, holder.getElementCount());
    }
}
