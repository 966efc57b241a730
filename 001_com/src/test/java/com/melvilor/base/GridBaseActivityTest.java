/*
 * Builds a CommonGridBaseActivity subclass over four names and drives its Select, Delete Selected
 * and Delete buttons.
 */
package com.melvilor.base;

import static org.junit.Assert.assertEquals;

import com.example.surveyor.R;
import com.melvilor.base.custom.StringListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** A list screen: rows ticked in select mode are deleted together, the tapped row alone otherwise. */
@RunWith(RobolectricTestRunner.class)
public class GridBaseActivityTest {

    public static class TaskList extends CommonGridBaseActivity {
        final ArrayList<String> names = new ArrayList<>(Arrays.asList("T0", "T1", "T2", "T3"));

        @Override
        protected void initData() {
            adapter = new StringListAdapter(this, this, names);
            gridView.setAdapter(adapter);
        }

        @Override
        protected void deleteItem(int position) {
            names.remove(position);
        }
    }

    @Test
    public void deletesTickedRowsOrTheSelectedOne() {
        TaskList screen = Robolectric.buildActivity(TaskList.class).setup().get();
        screen.findViewById(R.id.button_Select).performClick();
        screen.onItemClick(null, 1);
        screen.onItemClick(null, 3);
        screen.findViewById(R.id.button_DeleteSelected).performClick();
        assertEquals(Arrays.asList("T0", "T2"), screen.names);

        // Outside select mode a tap selects one row, and Delete removes only that row.
        screen.onItemClick(null, 0);
        screen.findViewById(R.id.button_Delete).performClick();
        assertEquals(Arrays.asList("T2"), screen.names);
    }
}
