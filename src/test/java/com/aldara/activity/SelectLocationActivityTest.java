/*
 * Tests of the location picker and its hand-off to the home screen. The first test opens the
 * picker from home and taps the third row. It checks the result intent's name, flag, position and
 * profile extras under result code 2, then feeds that result back to home. Finally it checks the
 * country and flag shown and the profile that the connect tap launches. The second test types into
 * the search box and checks the adapter's item count after each change.
 */
package com.aldara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldara.AppTest;
import com.aldara.R;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;


import org.junit.Before;
import org.junit.Test;

public class SelectLocationActivityTest extends AppTest {

    @Before
    public void useTheTextTable() throws Exception {
        // Each test needs the text table loaded before any screen starts.
        loadTextTable();
    }

    @Test
    public void chosenLocationIsShownAndConnectedNext() throws Exception {
        MainActivity home = home(true);
        home.findViewById(R.id.ll_product_cat).performClick();
        Intent open = waitForStart(SelectLocationActivity.class);

        SelectLocationActivity picker = start(SelectLocationActivity.class, open);
        RecyclerView list = picker.findViewById(R.id.rl_view);
        // Five locations are listed, and the filter test depends on the same five.
        assertEquals(5, list.getAdapter().getItemCount());
        // Position 2 is Germany, and the row is clicked through its view holder, which exists only
        // once the list has laid out.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(2, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        assertEquals("Germany", result.getStringExtra("MESSAGE"));
        assertEquals(R.drawable.ic_de, result.getIntExtra("FLAG", 0));
        assertEquals(2, result.getIntExtra("POS", -1));
        assertEquals("germany.ovpn", result.getStringExtra("PROFILE"));

        // The same request intent, result code and data go back to home, as a real return from the
        // picker would.
        shadowOf(home).receiveResult(open, 2, result);
        assertEquals("Germany", ((TextView) home.findViewById(R.id.tv_country)).getText().toString());
        ImageView flag = home.findViewById(R.id.im_flag);
        assertEquals(R.drawable.ic_de, shadowOf(flag.getDrawable()).getCreatedFromResId());

        home.findViewById(R.id.ll_connection).performClick();
        Intent launch = waitForStart(LaunchVPN.class);
        // The launch intent carries the profile UUID under the shortcut extra, so the lookup shows
        // that the picked ovpn file became the profile being started.
        VpnProfile profile = ProfileManager.get(home, launch.getStringExtra("de.blinkt.openvpn.shortcutProfileUUID"));
        assertEquals("germany.ovpn", profile.mName);
        assertEquals("de.vpn.example", profile.mServerName);
    }

    @Test
    public void filterKeepsNamesContainingTheTextInAnyCase() {
        SelectLocationActivity picker = start(SelectLocationActivity.class, new Intent());
        EditText search = picker.findViewById(R.id.ed_search);
        RecyclerView.Adapter<?> adapter = ((RecyclerView) picker.findViewById(R.id.rl_view)).getAdapter();

        // Matching is a case-insensitive substring test, so "an" matches Netherlands, Germany and
        // Canada.
        search.setText("an");
        assertEquals(3, adapter.getItemCount()); // Netherlands, Germany, Canada
        // Mixed case still finds one entry, Paris finds none, and the empty query below brings
        // back all five.
        search.setText("uNiTeD");
        assertEquals(1, adapter.getItemCount());
        search.setText("Paris");
        assertEquals(0, adapter.getItemCount());
        search.setText("");
        assertEquals(5, adapter.getItemCount());
    }
}
