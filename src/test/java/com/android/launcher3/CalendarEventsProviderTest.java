package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.Phone;
import projekt.launcher.R;
import stubs.CalendarProvider;

/**
 * The smartspace's next event: read from the phone's calendar (the stand-in provider) with
 * permission, filtered by the chosen calendars.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarEventsProviderTest {

    /**
     * Milliseconds in a minute.
     */
    private static final long MINUTE = 60_000L;

    @Before
    public void setUp() {
        // commit, not apply, so the launcher started later in a test reads these values.
        App.getSharedPrefs().edit()
                .putBoolean("pref_first_start", false)
                .putBoolean("pref_smartspace", true)
                .putBoolean("pref_smartspace_show_events", true)
                .commit();
        // The user's calendar app writes the events
        shadowOf(Phone.context()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
    }

    private static long addCalendar(String name) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        Uri uri = Phone.context().getContentResolver()
                .insert(CalendarContract.Calendars.CONTENT_URI, values);
        // The calendar's id, which addEvent takes as CALENDAR_ID.
        return ContentUris.parseId(uri);
    }

    private static void addEvent(long calendar, String title, long begin, long end) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendar);
        values.put(CalendarContract.Events.TITLE, title);
        values.put(CalendarContract.Events.DTSTART, begin);
        values.put(CalendarContract.Events.DTEND, end);
        Phone.context().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
    }

    private static List<String> titles(List<CalendarEventsProvider.CalendarEvent> events) {
        List<String> titles = new ArrayList<>();
        for (CalendarEventsProvider.CalendarEvent event : events) {
            titles.add(event.title);
        }
        return titles;
    }

    /** The minute tick, on which the smartspace looks at the calendar again. */
    private static void tick() throws Exception {
        Phone.context().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Lets the launcher handle the tick before the screen is read.
        Phone.runClock(16);
    }

    @Test
    public void withPermissionTheNextEventShowsWithItsTitleAndHours() throws Exception {
        // Granted before the launcher starts, so its first read of the calendar is allowed.
        shadowOf(Phone.context()).grantPermissions(Manifest.permission.READ_CALENDAR);
        Phone.start(Phone.homeIntent());
        long now = System.currentTimeMillis();
        // 90 minutes ahead, so the summary counts in hours: "in 1 h ", then more text.
        long begin = now + 90 * MINUTE;
        long end = now + 150 * MINUTE;
        addEvent(addCalendar("Work"), "Dentist", begin, end);
        tick();

        List<String> texts = Phone.texts(Phone.topWindow());
        Phone.screenshot(Phone.topWindow(), "target/smartspace-event.png");
        // The hours must follow the phone's 12/24-hour setting.
        SimpleDateFormat format = new SimpleDateFormat(
                DateFormat.is24HourFormat(Phone.context()) ? "HH:mm" : "hh:mm a");
        // The first line holds the summary, the second the start and end hours.
        assertTrue(texts.toString(), texts.get(0).startsWith("Dentist in 1 h "));
        assertEquals(format.format(begin) + " - " + format.format(end), texts.get(1));
    }

    @Test
    public void withoutPermissionOnlyTheDateShows() throws Exception {
        Phone.start(Phone.homeIntent());
        long now = System.currentTimeMillis();
        addEvent(addCalendar("Work"), "Dentist", now + 30 * MINUTE, now + 60 * MINUTE);
        tick();

        List<String> texts = Phone.texts(Phone.topWindow());
        // Only the date line; no event line is added without READ_CALENDAR.
        assertEquals(1, texts.size());
        assertFalse(texts.get(0).contains("Dentist"));
    }

    @Test
    public void withTheOptionOffOnlyTheDateShows() throws Exception {
        shadowOf(Phone.context()).grantPermissions(Manifest.permission.READ_CALENDAR);
        // Turns off what setUp turned on, before the launcher starts.
        App.getSharedPrefs().edit().putBoolean("pref_smartspace_show_events", false).commit();
        Phone.start(Phone.homeIntent());
        long now = System.currentTimeMillis();
        addEvent(addCalendar("Work"), "Dentist", now + 30 * MINUTE, now + 60 * MINUTE);
        tick();

        assertEquals(1, Phone.texts(Phone.topWindow()).size());
    }

    @Test
    public void upcomingEventsComeFromTheChosenCalendarsInOrder() {
        // Registers CalendarProvider under the calendar authority, so the inserts and queries
        // below reach it.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(Phone.context()).grantPermissions(Manifest.permission.READ_CALENDAR);
        long work = addCalendar("Work");
        long home = addCalendar("Home");
        long now = System.currentTimeMillis();
        addEvent(work, "Standup", now + 60 * MINUTE, now + 75 * MINUTE);
        addEvent(home, "Laundry", now + 20 * MINUTE, now + 30 * MINUTE);
        addEvent(home, "Dinner", now + 120 * MINUTE, now + 180 * MINUTE);
        // Over, and beyond the next six hours: neither is upcoming
        addEvent(home, "Breakfast", now - 120 * MINUTE, now - 60 * MINUTE);
        addEvent(work, "Review", now + 7 * 60 * MINUTE, now + 8 * 60 * MINUTE);

        CalendarEventsProvider provider = new CalendarEventsProvider(Phone.context());
        // With no calendars chosen, every calendar counts, sorted by start time across both:
        // Laundry +20, Standup +60, Dinner +120 minutes.
        assertEquals(List.of("Laundry", "Standup", "Dinner"), titles(provider.getUpcomingEvents()));

        // Calendars are chosen by name.
        App.getSharedPrefs().edit().putStringSet("pref_calendar_events_values", Set.of("Work")).commit();
        assertEquals(List.of("Standup"), titles(provider.getUpcomingEvents()));
        // The summary follows the same choice.
        assertTrue(provider.getNextEventSummary().startsWith("Standup in "));

        // Names of all calendars, whatever is chosen.
        assertEquals(Set.of("Home", "Work"), provider.getCalendarNames());
    }

    @Test
    public void anEventUnderAnHourAwayCountsMinutesAndLongTitlesAreCut() {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        shadowOf(Phone.context()).grantPermissions(Manifest.permission.READ_CALENDAR);
        long now = System.currentTimeMillis();
        // 20.5 minutes ahead, read a moment later still counts as 21, so a part minute rounds up.
        addEvent(addCalendar("Work"), "Quarterly planning meeting", now + 20 * MINUTE + 30_000L,
                now + 80 * MINUTE);
        String minutes = String.format(
                Phone.context().getString(R.string.smartspace_event_minutes), 21L);
        // The title is cut to its first 16 characters followed by "...".
        assertEquals("Quarterly planni... " + minutes,
                new CalendarEventsProvider(Phone.context()).getNextEventSummary());
    }

    @Test
    public void withoutPermissionThereAreNoEvents() {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        long now = System.currentTimeMillis();
        addEvent(addCalendar("Work"), "Standup", now + 60 * MINUTE, now + 75 * MINUTE);
        CalendarEventsProvider provider = new CalendarEventsProvider(Phone.context());
        // WRITE_CALENDAR alone is not enough: without READ_CALENDAR the list is empty.
        assertTrue(provider.getUpcomingEvents().isEmpty());
        // Calendar names are withheld too.
        assertTrue(provider.getCalendarNames().isEmpty());
    }
}
