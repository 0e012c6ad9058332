package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Bundle;
import android.provider.AlarmClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import projekt.launcher.App;
import projekt.launcher.Phone;
import projekt.launcher.R;

/**
 * The clock app's icon on the home screen shows the time, from the layered icon the clock app
 * names in its meta-data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicClockTest {

    /**
     * Package of the app that plays the clock.
     */
    private static final String CLOCK = "com.example.clock";

    /**
     * The id the meta-data names; the clock app's resources answer to no other.
     */
    private static final int ICON_ID = 0x7f080001;

    /** Layers of the clock app's icon: the face, then the hands. */
    private static final int HOUR = 1, MINUTE = 2, SECOND = 3;

    private TimeZone mZone;

    @Before
    public void installApps() {
        mZone = TimeZone.getDefault();
        // The expected hand levels are worked out in the default zone, so each test fixes it at
        // GMT; restoreZone puts the old zone back.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).apply();
        Phone.installApp("com.example.mail", "Mail", "com.example.mail.Inbox");
        Phone.installApp(CLOCK, "Clock", CLOCK + ".Alarms");
        // Clock answers ACTION_SHOW_ALARMS and Mail does not, which is how the tests tell the
        // clock app apart.
        IntentFilter showAlarms = new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS);
        showAlarms.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(Phone.context().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(CLOCK, CLOCK + ".Alarms"), showAlarms);
    }

    @After
    public void restoreZone() {
        // Later tests must not run in GMT or GMT+05:00.
        TimeZone.setDefault(mZone);
    }

    /**
     * Gives the clock app a face with three hands, and names it in the meta-data with the hands'
     * layers and the time they show at level 0 (10:10:00).
     */
    private static void giveClockIcon(int hourLayer) {
        Bundle metaData = new Bundle();
        String prefix = Phone.context().getString(R.string.dynamic_clock_metadata_prefix);
        metaData.putInt(prefix + "ICON", ICON_ID);
        metaData.putInt(prefix + "HOUR_LAYER_INDEX", hourLayer);
        metaData.putInt(prefix + "MINUTE_LAYER_INDEX", MINUTE);
        metaData.putInt(prefix + "SECOND_LAYER_INDEX", SECOND);
        metaData.putInt(prefix + "DEFAULT_HOUR", 10);
        metaData.putInt(prefix + "DEFAULT_MINUTE", 10);
        PackageManager pm = Phone.context().getPackageManager();
        // Written on the installed package's info, where the launcher reads it.
        shadowOf(pm).getInternalMutablePackageInfo(CLOCK).applicationInfo.metaData = metaData;
        Resources own = Phone.context().getResources();
        // The clock app's resources hold only its icon.
        ShadowPackageManager.resources.put(CLOCK, new Resources(own.getAssets(),
                own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public Drawable getDrawableForDensity(int id, int density, Resources.Theme theme) {
                if (id != ICON_ID) {
                    // Any other id fails, as a missing resource would.
                    throw new Resources.NotFoundException("#" + id);
                }
                // Four layers: the face at 0, then hands at 1, 2 and 3, matching HOUR, MINUTE and
                // SECOND.
                return new LayerDrawable(new Drawable[] {
                        new ColorDrawable(Color.WHITE), hand(), hand(), hand()});
            }
        });
    }

    private static Drawable hand() {
        // Each hand is a RotateDrawable, which turns with its level.
        RotateDrawable hand = new RotateDrawable();
        hand.setDrawable(new ColorDrawable(Color.BLACK));
        return hand;
    }

    private static Drawable iconOf(String title) {
        CellLayout page = (CellLayout) ((Launcher) Phone.topActivity()).workspace.getPageAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            BubbleTextView icon = (BubbleTextView) page.getChildAt(i);
            if (icon.getText().toString().equals(title)) {
                // Index 1 is the top drawable, the icon above the title.
                return icon.getCompoundDrawables()[1];
            }
        }
        throw new AssertionError(title + " is not on the first page");
    }

    /** The minute hand's level: minutes since 12 o'clock, counted from the 10:10 at level 0. */
    private static int minuteLevel() {
        Calendar now = Calendar.getInstance();
        // Worked number: at 3:25 this gives 3 * 60 + (25 + 50) % 60 = 195.
        return now.get(Calendar.HOUR) * 60 + (now.get(Calendar.MINUTE) + 50) % 60;
    }

    /** The hour hand's level: the minute within the hour plus 60 for each hour past 10. */
    private static int hourLevel() {
        Calendar now = Calendar.getInstance();
        // Calendar.HOUR runs 0 to 11. At 3:25 this gives (3 + 2) % 12 * 60 + 25 = 325; at 10:10 it
        // gives 10.
        return (now.get(Calendar.HOUR) + 2) % 12 * 60 + now.get(Calendar.MINUTE);
    }

    private static int level(IconDrawable clock, int layer) {
        return clock.iconData.getClockLayers().getDrawable(layer).getLevel();
    }

    @Test
    public void theClockAppsIconShowsTheTime() throws Exception {
        giveClockIcon(HOUR);
        Phone.start(Phone.homeIntent());
        assertFalse(iconOf("Mail") instanceof IconDrawable);
        IconDrawable clock = (IconDrawable) iconOf("Clock");
        // Taken on both sides of the clock run, so the shown levels must equal one of the two.
        int[] before = {hourLevel(), minuteLevel()};
        Phone.runClock(16);
        int[] shown = {level(clock, HOUR), level(clock, MINUTE)};
        int[] after = {hourLevel(), minuteLevel()};
        // The minute may turn while the clock runs.
        assertTrue(Arrays.toString(shown),
                Arrays.equals(shown, before) || Arrays.equals(shown, after));
    }

    @Test
    public void aNewTimeZoneGivesNewHands() throws Exception {
        giveClockIcon(HOUR);
        Phone.start(Phone.homeIntent());
        IconDrawable clock = (IconDrawable) iconOf("Clock");
        ClockIconDrawable hands = clock.iconData;
        // Levels count 60 per hour, so this is the hour the hand points at.
        int hourInGmt = level(clock, HOUR) / 60;

        // Five hours ahead moves the hour hand five hours round the 12-hour face.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        Phone.context().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        Phone.runClock(16);

        // A new ClockIconDrawable is built for the zone; the old one is not reused.
        assertNotSame(hands, clock.iconData);
        // For example, 9 in GMT becomes (9 + 5) % 12 = 2.
        assertEquals((hourInGmt + 5) % 12, level(clock, HOUR) / 60);
    }

    @Test
    public void aHandOnNoLayerIsLeftOut() throws Exception {
        // Layer 9 does not exist in the four-layer icon.
        giveClockIcon(9);
        Phone.start(Phone.homeIntent());
        IconDrawable clock = (IconDrawable) iconOf("Clock");
        // The hour hand is dropped (-1) and layer 1 keeps level 0.
        assertEquals(-1, clock.iconData.getHourHandIndex());
        assertEquals(0, level(clock, HOUR));
    }

    @Test
    public void withoutTheMetaDataTheIconStaysStill() throws Exception {
        Phone.start(Phone.homeIntent());
        // Without the meta-data, Clock gets a plain icon like any other app.
        assertFalse(iconOf("Clock") instanceof IconDrawable);
    }
}
