/*
 * Reads the device calendar through the content resolver and turns it into launcher-ready data.
 * getCalendarNames lists the calendar names, and getUpcomingEvents queries event instances for the
 * next six hours. It then filters those events by the saved calendar selection and by timing, and
 * sorts them by start. getNextEventSummary builds a shortened title plus a time-until text from
 * the first of those events. The shared timeZone supplies the offset corrections, and a
 * SecurityException (no calendar permission) yields empty results.
 */
package com.android.launcher3;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;
import projekt.launcher.App;
import projekt.launcher.R;

public class CalendarEventsProvider {
    /**
     * Captured once per provider; its offset at the current instant shifts all-day events and the
     * summary's time values.
     */
    public TimeZone timeZone = TimeZone.getDefault();
    public ContentResolver contentResolver;
    public Context context;

    public CalendarEventsProvider(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * compareTo orders by beginTime so Collections.sort lists events chronologically; comparing
     * against a non-CalendarEvent throws ClassCastException.
     */
    public static class CalendarEvent implements Comparable {
        public Context context;
        public String title;
        @SuppressLint("SimpleDateFormat")
        public SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm a");
        @SuppressLint("SimpleDateFormat")
        public SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm");

        public Date beginTime;
        public Date endTime;

        public CalendarEvent(Context context, String title, Date beginTime, Date endTime) {
            this.context = context;
            this.title = title;
            this.beginTime = beginTime;
            this.endTime = endTime;
        }

        @Override
        public int compareTo(Object o) {
            CalendarEvent event = (CalendarEvent) o;
            return beginTime.compareTo(event.beginTime);
        }
    }

    /**
     * Names arrive in the provider's ascending name order and the LinkedHashSet keeps that order
     * while dropping duplicates; a null cursor or missing permission gives an empty set.
     */
    public LinkedHashSet<String> getCalendarNames() {
        try {
            final Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                CALENDAR_NAME_COLUMNS, null, null, "name ASC");

            LinkedHashSet<String> names = new LinkedHashSet<>();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }

                cursor.close();
            }

            return names;
        } catch (SecurityException ex) {
            return new LinkedHashSet<>();
        }
    }

    public static final String[] CALENDAR_NAME_COLUMNS = new String[] {
        "name"
    };

    /**
     * getUpcomingEvents reads these columns by position, so indices 0 to 4 must keep this order.
     */
    public static final String[] EVENT_COLUMNS = new String[] {
        "begin", "title", "end", "calendar_displayName", "allDay"
    };

    public final List<CalendarEvent> getUpcomingEvents() {
        long currentTime = Calendar.getInstance().getTime().getTime();
        // Offset in ms including daylight saving at this instant, e.g. 3600000 for a UTC+1 zone.
        long gmtOffset = timeZone.getOffset(currentTime);

        try {
            // Start date and time
            long startTimeGmt = 0;

            Date date = new Date();
            Calendar calendarNow = GregorianCalendar.getInstance();
            calendarNow.setTime(date);
            Calendar calendarEndGmt = Calendar.getInstance();
            // The five-argument set leaves seconds and milliseconds at their current values, so
            // startTimeGmt is essentially now, and adding 6 hours gives the end of the query
            // window.
            calendarEndGmt.set(calendarNow.get(Calendar.YEAR), calendarNow.get(Calendar.MONTH), calendarNow.get(Calendar.DAY_OF_MONTH),
                    calendarNow.get(Calendar.HOUR_OF_DAY), calendarNow.get(Calendar.MINUTE));
            startTimeGmt = calendarEndGmt.getTimeInMillis();
            calendarEndGmt.add(Calendar.HOUR_OF_DAY, 6);

            // End date and time
            long endTimeGmt = 0;
            endTimeGmt = calendarEndGmt.getTimeInMillis();

            // Get event instances from now until six hours later
            final Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            // The Instances URI takes the window begin and end in epoch ms as path segments.
            ContentUris.appendId(builder, startTimeGmt);
            ContentUris.appendId(builder, endTimeGmt);

            // Request those events and store everything into a list
            final Cursor cursor = contentResolver.query(builder.build(), EVENT_COLUMNS, null, null, null);
            ArrayList<CalendarEvent> events = new ArrayList<>();

            // Event available?
            if (cursor != null) {
                // Get user calendar selection
                Set<String> userSelection = App.getSharedPrefs().getStringSet(
                        "pref_calendar_events_values", new LinkedHashSet<>());

                // Never null: an absent selection reads as the empty default.
                Intrinsics.checkNotNull(userSelection);

                while (cursor.moveToNext()) {
                    long begin = cursor.getLong(0);
                    String title = cursor.getString(1);
                    long end = cursor.getLong(2);
                    String calendarName = cursor.getString(3);
                    // Any positive stored value counts as all-day.
                    boolean allDay = cursor.getInt(4) > 0;

                    // An empty selection means all calendars are shown
                    if (userSelection.size() == 0 || userSelection.contains(calendarName)) {
                        Calendar beginCal = Calendar.getInstance();
                        Calendar endCal = Calendar.getInstance();

                        // it seems that all-day events are automatically delivered in GMT time zone
                        // so we have to convert them to our local time zone
                        if (allDay) {
                            // Example: in UTC+2 the offset is 7200000, so an all-day start at
                            // 00:00 UTC becomes 22:00 UTC the previous day, which is 00:00 local.
                            begin -= gmtOffset;
                            end -= gmtOffset;
                        }

                        beginCal.setTimeInMillis(begin);
                        endCal.setTimeInMillis(end);

                        // Keep events that have not ended and begin within the next day
                        if (end - currentTime > 0 && (begin - currentTime <= (1 * 3600 * 24 * 1000))) {
                            events.add(new CalendarEvent(context, title, beginCal.getTime(), endCal.getTime()));
                        }
                    }
                }

                cursor.close();
            }

            // Sort events
            Collections.sort(events);

            return events;
        } catch (SecurityException ex) {
            return new ArrayList<>();
        }
    }

    public String getNextEventSummary() {
        // Expects at least one upcoming event, since get(0) throws on an empty list; each
        // getUpcomingEvents call queries the provider again.
        String title = getUpcomingEvents().get(0).title;

        final int maxTitleLength = 16;
        if (title.length() > maxTitleLength) {
            // Append 3 dots to indicate that the title is cut off
            title = title.substring(0, maxTitleLength)+"...";
        }

        // Title
        StringBuilder nextEventText = new StringBuilder()
                .append(title)
                .append(" ");

        // Time
        final Date firstTime = getUpcomingEvents().get(0).beginTime;
        final Date currentTime = Calendar.getInstance().getTime();

        final long gmtOffset = timeZone.getOffset(currentTime.getTime());

        // Both instants shift by the same offset, so their difference, the only value used below,
        // is unchanged.
        final long beginTime = firstTime.getTime() - gmtOffset;
        final long now = currentTime.getTime() - gmtOffset;

        // Time until the event begins
        // The +1 rounds partial minutes up before the split into hours and minutes, so 1 h 59
        // minutes 30 seconds gives 2 h and 0 minutes.
        final long totalMinutes = (beginTime - now) / (60 * 1000) + 1;
        // Example: 45 minutes 10 seconds ahead gives 45 + 1 = 46, so 0 hours and 46 minutes.
        final long hours = totalMinutes / 60;
        final long minutes = totalMinutes % 60;

        // For an event already begun, e.g. 5 minutes ago, totalMinutes is -4, both hours and
        // minutes fail their tests, and only the title and a space are returned.
        if (hours > 0 && minutes >= 1) {
            // The resource strings are format patterns that receive the numeric hours or minutes.
            nextEventText.append(String.format(context.getResources().getString(R.string.smartspace_combined_hours), hours));
            nextEventText.append(" ");
            nextEventText.append(String.format(context.getResources().getString(R.string.smartspace_combined_mins), minutes));
        } else if (hours > 0) {
            nextEventText.append(String.format(context.getResources().getString(R.string.smartspace_event_hours), hours));
        } else if (minutes >= 1) {
            nextEventText.append(String.format(context.getResources().getString(R.string.smartspace_event_minutes), minutes));
        }

        return nextEventText.toString();
    }
}
