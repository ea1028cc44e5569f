/*
 * Checks that a row whose location has no flag still builds, and that tapping it reports the
 * position, name and flag to the callback.
 */
package com.aldara.custom.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.aldara.AppTest;
import com.aldara.R;
import com.aldara.model.LocationModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PopupListAdapterTest extends AppTest {

    @Test
    public void aRowWithoutAFlagIsShownAndReportedWhenTapped() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> chosen = new ArrayList<>();
        // The callback joins position, value and flag with spaces, so a missing flag shows as null
        // in the recorded line.
        PopupListAdapter rows = new PopupListAdapter(app, "Locations", 0,
                new ArrayList<>(List.of(new LocationModel(null, "Nowhere", null))),
                (position, list, value, flag) -> chosen.add(position + " " + value + " " + flag), new Dialog(app), false);
        View row = rows.getView(0, null, new ListView(app));
        // The tap target is the row's ll_singapore view.
        row.findViewById(R.id.ll_singapore).performClick();
        assertEquals(List.of("0 Nowhere null"), chosen);
    }
}
