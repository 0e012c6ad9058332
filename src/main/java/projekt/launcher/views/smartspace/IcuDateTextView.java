package projekt.launcher.views.smartspace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.icu.text.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Date;
import java.util.Locale;

/**
 * The smartspace clock: the time and date, written by ICU from a skeleton so that each locale
 * gets its own order and words, in the 12- or 24-hour form the user chose. It ticks at each new
 * minute while it is visible, and follows changes of the time, the time zone and the locale.
 */
public class IcuDateTextView extends TextView {

    /** Weekday, month and day; the hour and minute are added in the user's form. */
    private static final String DATE_SKELETON = "EEEMMMd";

    /**
     * Built on first use and set to null whenever the zone, locale or 12/24-hour choice may have
     * changed, so the next write rebuilds it.
     */
    private DateFormat mFormatter;

    /**
     * True exactly while the receiver is registered, so register and unregister stay paired.
     */
    private boolean mTicking;

    private final BroadcastReceiver mTimeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A new zone, locale or 12/24-hour choice needs a new formatter.
            mFormatter = null;
            onTimeChanged();
        }
    };

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            onTimeChanged();
            // Each tick posts the next, so the chain runs until removeCallbacks breaks it.
            scheduleNextTick();
        }
    };

    public IcuDateTextView(Context context) {
        this(context, null);
    }

    public IcuDateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Writes the current time and date.
     */
    public void onTimeChanged() {
        if (mFormatter == null) {
            boolean is24Hour = android.text.format.DateFormat.is24HourFormat(getContext());
            mFormatter = DateFormat.getInstanceForSkeleton(
                    DATE_SKELETON + (is24Hour ? "Hm" : "hm"), Locale.getDefault());
            // Words such as the weekday take the capitalization they have when standing alone.
            mFormatter.setContext(android.icu.text.DisplayContext.CAPITALIZATION_FOR_STANDALONE);
        }
        String text = mFormatter.format(new Date(System.currentTimeMillis()));
        // setText runs only when the minute's text differs, not on every tick or broadcast.
        if (!text.contentEquals(getText())) {
            setText(text);
            setContentDescription(text);
        }
    }

    /**
     * Ticks while the view can be seen, and stops (letting go of its receiver) when it cannot.
     */
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (isVisible && !mTicking) {
            mTicking = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            getContext().registerReceiver(mTimeChangeReceiver, filter);
            // Broadcasts sent while hidden were missed, so the formatter is rebuilt.
            mFormatter = null;
            // Writes the time now and starts the once-a-minute chain.
            mTicker.run();
        } else if (!isVisible && mTicking) {
            mTicking = false;
            // Reached only after a register, since mTicking was set there.
            getContext().unregisterReceiver(mTimeChangeReceiver);
            removeCallbacks(mTicker);
        }
    }

    /**
     * The next tick comes at the start of the next minute.
     */
    private void scheduleNextTick() {
        // Drops any tick already posted, so only one chain ever runs.
        removeCallbacks(mTicker);
        long now = System.currentTimeMillis();
        // Example: 42_500 ms into a minute gives 17_500 ms. Exactly on the minute gives 60_000,
        // never 0.
        long untilNextMinute = 60_000L - now % 60_000L;
        postDelayed(mTicker, untilNextMinute);
    }
}
