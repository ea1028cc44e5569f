/*
 * Runs a five-screen intro in which each screen is a layout, and the screen that is VISIBLE is the
 * only record of the current step. Texts for headings, descriptions and the two buttons are looked
 * up once in onCreate through Util.getTextId with the device's display language. The left button
 * skips the intro from screen one and otherwise steps back. The right button advances, shows the
 * done label on screen five, and from there ends the intro. Every move calls setLayoutVisibility
 * and setPointVisibility together so the shown screen and the highlighted dot stay in step.
 */
package com.aldara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldara.R;
import com.aldara.util.PrefHelper;
import com.aldara.util.Util;

import java.util.Locale;

public class welcomeActivity extends AppCompatActivity {
    /**
     * Screen containers; the click handlers find the current step by checking which of these is
     * VISIBLE, in this order.
     */
    private LinearLayout ly_screen_first, ly_screen_second, ly_scr_thrd, ly_scr_four, ly_scr_five;
    private TextView txtHd1, txtHd2, txtHd3, txtHd4, txtHd5;
    private TextView txtDesc1, txtDesc2, txtDesc3, txtDesc4, txtDesc5;
    private TextView txt_skip, txt_next;
    /**
     * Page-indicator dots, one per screen, switched between the dot_sel and dot drawables.
     */
    private ImageView img_pointer_first, img_pointer_second, img_point_thrd, img_point_four, img_point_five;
    /**
     * Lookup keys handed to Util.getTextId; S1 to S5 match the five screens, H1 the heading and H2
     * the description.
     */
    private String txtKeyHd1 = "Intro S1 H1";
    private String txtKeyDesc1 = "Intro S1 H2";

    private String txtKeyHd2 = "Intro S2 H1";
    private String txtKeyDesc2 = "Intro S2 H2";

    private String txtKeyHd3 = "Intro S3 H1";
    private String txtKeyDesc3 = "Intro S3 H2";

    private String txtKeyHd4 = "Intro S4 H1";
    private String txtKeyDesc4 = "Intro S4 H2";

    private String txtKeyHd5 = "Intro S5 H1";
    private String txtKeyDesc5 = "Intro S5 H2";

    /**
     * Keys for the button labels; the same two TextViews show different labels depending on the
     * screen.
     */
    private String txtKeyBack = "Intro_Back";
    private String txtKeySkip = "Intro_Skip";
    private String txtKeyDone = "Intro_Done";
    private String txtKeyNext = "Intro_Next";

    /**
     * Button labels resolved in onCreate and reused by the click handlers, so they are empty only
     * until onCreate fills them.
     */
    private String next = "";
    private String back = "";
    private String skip = "";
    private String done = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ly_screen_first = findViewById(R.id.ly_screen_first);
        ly_screen_second = findViewById(R.id.ly_screen_second);
        ly_scr_thrd = findViewById(R.id.ly_screen_thrd);
        ly_scr_four = findViewById(R.id.ly_screen_four);
        ly_scr_five = findViewById(R.id.ly_screen_five);
        txt_skip = findViewById(R.id.txt_skip);
        txt_next = findViewById(R.id.txt_next);
        img_pointer_first = findViewById(R.id.img_pointer_first);
        img_pointer_second = findViewById(R.id.img_pointer_second);
        img_point_thrd = findViewById(R.id.img_pointer_thrd);
        img_point_four = findViewById(R.id.img_pointer_frth);
        img_point_five = findViewById(R.id.img_pointer_five);


        txtHd1 = findViewById(R.id.txt_hd_1);
        txtDesc1 = findViewById(R.id.txt_desc_1);

        txtHd2 = findViewById(R.id.txt_hd_2);
        txtDesc2 = findViewById(R.id.txt_desc_2);

        txtHd3 = findViewById(R.id.txt_hd_3);
        txtDesc3 = findViewById(R.id.txt_desc_3);

        txtHd4 = findViewById(R.id.txt_hd_4);
        txtDesc4 = findViewById(R.id.txt_desc_4);

        txtHd5 = findViewById(R.id.txt_hd_5);
        txtDesc5 = findViewById(R.id.txt_desc_5);

        // getDisplayLanguage gives the language's display name, not its ISO code, so that name is
        // what Util.getTextId receives.
        String deviceLang = Locale.getDefault().getDisplayLanguage();
        txtHd1.setText(Util.getTextId(txtKeyHd1, deviceLang));
        txtDesc1.setText(Util.getTextId(txtKeyDesc1, deviceLang));
        txtDesc1.setGravity(Gravity.CENTER_HORIZONTAL);

        txtHd2.setText(Util.getTextId(txtKeyHd2, deviceLang));
        txtDesc2.setText(Util.getTextId(txtKeyDesc2, deviceLang));

        txtHd3.setText(Util.getTextId(txtKeyHd3, deviceLang));
        txtDesc3.setText(Util.getTextId(txtKeyDesc3, deviceLang));

        txtHd4.setText(Util.getTextId(txtKeyHd4, deviceLang));
        txtDesc4.setText(Util.getTextId(txtKeyDesc4, deviceLang));

        txtHd5.setText(Util.getTextId(txtKeyHd5, deviceLang));
        txtDesc5.setText(Util.getTextId(txtKeyDesc5, deviceLang));

        // Resolved once here because both listeners swap these labels on every move.
        skip = Util.getTextId(txtKeySkip, deviceLang);
        done = Util.getTextId(txtKeyDone, deviceLang);
        next = Util.getTextId(txtKeyNext, deviceLang);
        back = Util.getTextId(txtKeyBack, deviceLang);

        // The starting labels assume the first screen, where the left button skips rather than
        // goes back.
        txt_skip.setText(skip);
        txt_next.setText(next);

        // On the first screen this skips the intro; on later screens it steps back one screen.
        txt_skip.setOnClickListener(v -> {
            // Only the first VISIBLE screen in this chain counts; if none is visible, the tap does
            // nothing.
            if (ly_screen_first.getVisibility() == View.VISIBLE) {
                // Leaving the intro stores false under the welcome-screen key, starts MainActivity
                // and finishes this activity so Back does not return here.
                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW,
                        false);
                startActivity(new Intent(welcomeActivity.this, MainActivity.class));
                finish();
            } else if (ly_screen_second.getVisibility() == View.VISIBLE) {
                // Going back to screen one restores the skip label, since there the left button
                // skips again.
                txt_skip.setText(skip);
                txt_next.setText(next);
                setLayoutVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
                setPointVisibility(R.drawable.dot_sel, R.drawable.dot, R.drawable.dot, R.drawable.dot, R.drawable.dot);
            } else if (ly_scr_thrd.getVisibility() == View.VISIBLE) {
                txt_skip.setText(back);
                txt_next.setText(next);
                setLayoutVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
                setPointVisibility(R.drawable.dot, R.drawable.dot_sel, R.drawable.dot, R.drawable.dot, R.drawable.dot);
            } else if (ly_scr_four.getVisibility() == View.VISIBLE) {
                txt_skip.setText(back);
                txt_next.setText(next);
                setLayoutVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                setPointVisibility(R.drawable.dot, R.drawable.dot, R.drawable.dot_sel, R.drawable.dot, R.drawable.dot);
            } else if (ly_scr_five.getVisibility() == View.VISIBLE) {
                txt_skip.setText(back);
                txt_next.setText(next);
                setLayoutVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                setPointVisibility(R.drawable.dot, R.drawable.dot, R.drawable.dot, R.drawable.dot_sel, R.drawable.dot);
            }
        });

        txt_next.setOnClickListener(v -> {
            // Each branch shows the following screen; for example, on screen four a tap shows
            // screen five, marks the fifth dot and relabels this button with done.
            if (ly_screen_first.getVisibility() == View.VISIBLE) {
                txt_skip.setText(back);
                txt_next.setText(next);
                setLayoutVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
                setPointVisibility(R.drawable.dot, R.drawable.dot_sel, R.drawable.dot, R.drawable.dot, R.drawable.dot);
            } else if (ly_screen_second.getVisibility() == View.VISIBLE) {
                txt_skip.setText(back);
                txt_next.setText(next);
                setLayoutVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                setPointVisibility(R.drawable.dot, R.drawable.dot, R.drawable.dot_sel, R.drawable.dot, R.drawable.dot);
            } else if (ly_scr_thrd.getVisibility() == View.VISIBLE) {
                txt_skip.setText(back);
                txt_next.setText(next);
                setLayoutVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                setPointVisibility(R.drawable.dot, R.drawable.dot, R.drawable.dot, R.drawable.dot_sel, R.drawable.dot);
            } else if (ly_scr_four.getVisibility() == View.VISIBLE) {
                txt_skip.setText(back);
                txt_next.setText(done);
                setLayoutVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
                setPointVisibility(R.drawable.dot, R.drawable.dot, R.drawable.dot, R.drawable.dot, R.drawable.dot_sel);
            } else {
                PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW,
                        false);
                startActivity(new Intent(welcomeActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Sets each dot's drawable in screen order; callers pass dot_sel for the current screen and
     * dot for the rest.
     */
    private void setPointVisibility(int drawFirst, int drawSecond, int drawThird, int drawFourth, int drawFifth) {
        img_pointer_first.setImageResource(drawFirst);
        img_pointer_second.setImageResource(drawSecond);
        img_point_thrd.setImageResource(drawThird);
        img_point_four.setImageResource(drawFourth);
        img_point_five.setImageResource(drawFifth);
    }

    /**
     * Applies one visibility value per screen in order; callers always pass exactly one VISIBLE,
     * which the listeners rely on to tell the step.
     */
    private void setLayoutVisibility(int first, int second, int third, int fourth, int fifth) {
        ly_screen_first.setVisibility(first);
        ly_screen_second.setVisibility(second);
        ly_scr_thrd.setVisibility(third);
        ly_scr_four.setVisibility(fourth);
        ly_scr_five.setVisibility(fifth);
    }
}
