/*
 * Supplies the day-of-week header cells for a calendar grid, one per weekday, starting from the
 * first day of the week for the default locale. getItem and getView both turn a position into a
 * Calendar day number by adding firstDayOfWeek and wrapping past the last day. getView reuses one
 * UTC calendar to look up the short name it shows and the long name used for accessibility.
 */
package com.android.launcher3;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import projekt.launcher.R;

public class DayOfWeekAdapter extends BaseAdapter {

    public final Calendar calendar;
    public final int daysInWeek;
    public final int firstDayOfWeek;
    /**
     * Narrow names are used only from Android O onward; older releases show the short names.
     */
    public static final int dayNameStyle = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
            Calendar.NARROW_FORMAT : Calendar.SHORT;

    public DayOfWeekAdapter(){
        this.calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // With the Gregorian calendar this is 7, because DAY_OF_WEEK runs from SUNDAY = 1 to
        // SATURDAY = 7.
        this.daysInWeek = calendar.getMaximum(Calendar.DAY_OF_WEEK);
        this.firstDayOfWeek = calendar.getFirstDayOfWeek();
    }

    @Override
    public int getCount() {
        return daysInWeek;
    }

    @Override
    public Object getItem(int position) {
        if(position >= daysInWeek) {
            return null;
        }
        // Shift by the locale's first day of week and wrap around the week
        int day = position + firstDayOfWeek;
        // For example, with Monday first (2), position 0 gives 2 and position 6 gives 8, which
        // wraps to 1, Sunday.
        return day > daysInWeek ? day - daysInWeek : day;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView dayOfWeek = (TextView) view;
        if (view == null) {
           dayOfWeek = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.mtrl_calendar_day_of_week, parent, false);
        }
        int day = position + firstDayOfWeek;
        // The one shared calendar is overwritten on every call, so both name lookups below read
        // the day set here.
        calendar.set(Calendar.DAY_OF_WEEK, day > daysInWeek ? day - daysInWeek : day);
        dayOfWeek.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, dayNameStyle, Locale.getDefault()));
        dayOfWeek.setContentDescription(String.format(parent.getContext().getString(R.string.mtrl_picker_day_of_week_column_header), new Object[]{calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())}));
        return dayOfWeek;
    }
}
