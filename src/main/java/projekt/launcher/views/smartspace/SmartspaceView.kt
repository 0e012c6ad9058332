/*
 * Shows the launcher's smartspace bar, a single-line layout with clock and optional weather, or a
 * two-line layout with the next calendar event and optional weather, and swaps between them at
 * runtime. updateSmartspace is the central path: it chooses the layout, reinflates only when the
 * choice changes, rebinds child views through bindViews, fills them, and starts weather requests
 * that report back through the location and weather callbacks. Attaching runs an update and starts
 * following settings changes; the minute tick receiver is registered on the first update.
 * Detaching removes the location updates, the tick receiver and the prefs listener. Long presses
 * open a one-item popup anchored on a hidden dummy icon.
 */
package projekt.launcher.views.smartspace

import android.Manifest
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.android.launcher3.BubbleTextView
import com.android.launcher3.CalendarClickListener
import com.android.launcher3.CalendarEventsProvider
import com.android.launcher3.Flags
import com.android.launcher3.FontLoadCallback
import com.android.launcher3.FontManager
import com.android.launcher3.ItemInfo
import com.android.launcher3.Launcher
import com.android.launcher3.LocationUpdateListener
import com.android.launcher3.PopupItem
import com.android.launcher3.SmartspaceClickListener
import com.android.launcher3.SmartspaceLocationCallback
import com.android.launcher3.SmartspacePrefsListener
import com.android.launcher3.SmartspaceShortcut
import com.android.launcher3.SmartspaceTextIconUpdater
import com.android.launcher3.TimeTickReceiver
import com.android.launcher3.Utilities
import com.android.launcher3.VersionConfig
import com.android.launcher3.WeatherProvider
import com.android.launcher3.popup.PopupContainerWithArrow
import com.google.android.gms.location.LocationServices
import java.io.File
import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.utils.weather.OwmWeatherProvider

class SmartspaceView(
    context: Context,
    attrs: AttributeSet,
) : FrameLayout(context, attrs),
    ValueAnimator.AnimatorUpdateListener,
    View.OnClickListener,
    View.OnLongClickListener,
    Runnable {
    /**
     * Read again from the preferences on every access, so a settings change takes effect on the
     * next call without any cached state.
     */
    val smartspaceEnabled: Boolean get() = run {
        val prefs = App.prefs
        val sharedPrefs = prefs.prefs
        sharedPrefs.getBoolean("pref_smartspace", false) || prefs.hasSmartspaceDefault()
    }

    /**
     * Used only in two-line mode; single-line mode clears the background with resource id 0.
     */
    val backgroundRes = R.drawable.bg_smartspace
    val clickListener = SmartspaceClickListener(context)
    @JvmField val calendarClickListener = CalendarClickListener(context)
    val calendarProvider = CalendarEventsProvider(context)

    /**
     * Declared as var so a different WeatherProvider can be set; updateSmartspace asks whichever
     * provider is current.
     */
    var weatherProvider: WeatherProvider = OwmWeatherProvider(context)
    var locationClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Records which content layout is currently inflated: true for the two-line layout, false for
     * the single-line one. updateSmartspace compares it with the newly computed need and
     * reinflates only on a change.
     */
    @JvmField var twoLines = false

    var clockView: IcuDateTextView? = null
    var smartspaceContent: ViewGroup? = null

    var titleText: TextView? = null
    @JvmField var titleSeparator: View? = null
    @JvmField var titleWeatherContent: ViewGroup? = null
    @JvmField var titleWeatherIcon: ImageView? = null
    @JvmField var titleWeatherText: TextView? = null

    var subtitleText: TextView? = null
    @JvmField var subtitleSeparator: View? = null
    var subtitleIcon: ImageView? = null
    @JvmField var subtitleWeatherContent: ViewGroup? = null
    @JvmField var subtitleWeatherIcon: ImageView? = null
    @JvmField var subtitleWeatherText: TextView? = null

    var timeTickReceiver: BroadcastReceiver? = null

    var dummyBubbleTextView: BubbleTextView? = null

    /**
     * These three helpers receive this view and call back into it, which is why
     * onDetachedFromWindow removes each of their registrations.
     */
    val locationCallback = SmartspaceLocationCallback(this)
    val weatherCallback = SmartspaceTextIconUpdater(this)
    val prefsListener = SmartspacePrefsListener(this)

    /**
     * Redraws the view on every animation frame of any animator this view is registered on.
     */
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) = invalidate()
    override fun onClick(v: View) {
        // Clicks on the container itself do nothing
    }

    /**
     * While attached, the view follows the settings and the minute ticks, starting with an
     * update now.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        App.prefs.registerChangeListener(prefsListener)
        updateSmartspace()
    }

    /**
     * Location updates, the tick receiver and the prefs listener are removed on detach so none of
     * them holds this view any more.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        locationClient.removeLocationUpdates(locationCallback)
        unregisterTimeTick()
        App.prefs.prefs.unregisterOnSharedPreferenceChangeListener(prefsListener)
    }

    /**
     * The child views exist only after inflation, so the fields can be bound here and not earlier.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
        // This hidden icon is only an anchor for the long-press popup; it has no app behind it.
        dummyBubbleTextView = findViewById<BubbleTextView>(R.id.dummyBubbleTextView)?.apply {
            // Dummy item info with an empty target component
            tag = object : ItemInfo() {
                override fun getTargetComponent() = ComponentName(this@SmartspaceView.context, "")
            }
            contentDescription = ""
        }
    }

    /**
     * Returns false when a popup is already open, so that press is not consumed and the focus on
     * the anchor is cleared. Otherwise it inflates a popup container into the drag layer and shows
     * one SmartspaceShortcut item, with the two other item lists left empty, then consumes the
     * press.
     */
    override fun onLongClick(view: View): Boolean {
        // Only on the home screen: the settings preview has no launcher to show a popup on.
        val launcher: Launcher = Launcher.getLauncher(context) ?: return false
        val popup = PopupContainerWithArrow.getOpenPopup(launcher)
        if (popup != null) {
            dummyBubbleTextView?.clearFocus()
            return false
        } else {
            val options: MutableList<PopupItem> = ArrayList<PopupItem>(1).apply {
                add(SmartspaceShortcut())
            }
            val container = launcher.layoutInflater
                .inflate(R.layout.popup_container, launcher.dragLayer, false)
            (container as PopupContainerWithArrow<*>).showPopup(
                dummyBubbleTextView,
                ArrayList(),
                ArrayList(),
                options,
                false,
            )
        }
        return true
    }

    /**
     * Nothing is bound while the smartspace is disabled, so the fields keep whatever views they
     * referenced before.
     */
    fun bindViews() {
        if (!smartspaceEnabled) return

        titleText = findViewById(R.id.title_text)
        subtitleText = findViewById(R.id.subtitle_text)
        subtitleIcon = findViewById(R.id.subtitle_icon)
        titleWeatherIcon = findViewById(R.id.title_weather_icon)
        subtitleWeatherIcon = findViewById(R.id.subtitle_weather_icon)

        smartspaceContent = findViewById(R.id.smartspace_content)

        titleWeatherContent = findViewById(R.id.title_weather_content)
        subtitleWeatherContent = findViewById(R.id.subtitle_weather_content)

        titleWeatherText = findViewById(R.id.title_weather_text)
        subtitleWeatherText = findViewById(R.id.subtitle_weather_text)

        titleSeparator = findViewById(R.id.title_sep)
        subtitleSeparator = findViewById(R.id.subtitle_sep)

        // The old clock is reported hidden before the field is pointed at the clock of the newly
        // inflated layout, and that new clock is then reported visible. Both calls do nothing
        // while the clock fix flag is on.
        setClockVisible(false)
        clockView = findViewById(R.id.clock)
        setClockVisible(true)

        // Text views get the configured color as text color, separators as background
        val textViews = arrayOf(
            titleText,
            subtitleText,
            titleWeatherText,
            subtitleWeatherText,
            clockView,
            titleSeparator,
            subtitleSeparator,
        )
        val textColor = App.prefs.smartspaceColor
        // The color override is skipped when smartspaceColor is -1.
        if (textColor != -1) {
            for (view in textViews) {
                if (view is TextView) {
                    view.setTextColor(textColor)
                } else {
                    // Separators are plain views and get the color as background; fields with no
                    // view in the current layout are null and are skipped.
                    view?.setBackgroundColor(textColor)
                }
            }
        }

        applyTypeface(
            titleText,
            subtitleText,
            titleWeatherText,
            subtitleWeatherText,
            clockView
        )
    }

    /**
     * Replaces the content child at the position it held, so sibling order is kept. When
     * smartspaceContent is not a child, indexOfChild gives -1 and addView then appends at the end.
     * Inflating with attachToRoot false still applies this parent's layout params, and bindViews
     * then points every field at the new layout's views.
     */
    fun inflateContentLayout() {
        val index = indexOfChild(smartspaceContent)
        removeView(smartspaceContent)

        val layoutId = if (twoLines) {
            R.layout.smartspace_twolines
        } else {
            R.layout.smartspace_singleline
        }
        LayoutInflater.from(context).inflate(layoutId, this, false).apply {
            addView(this, index)
        }

        bindViews()
    }

    /**
     * Applies the shared smartspace typeface to the given views, which may be null. The lock on
     * the FontManager class keeps two callers from both finding the cache empty and loading a
     * typeface at once.
     */
    fun applyTypeface(vararg views: TextView?) {
        val callback = object : FontManager.TypefaceCallback {
            override fun onTypefaceLoaded(typeface: Typeface) {
                for (textView in views) {
                    textView?.setTypeface(typeface)
                }
            }
        }

        synchronized(FontManager::class.java) {
            if (FontManager.smartspaceTypeface == null) {
                // The user's font file is used only when it exists and the licensed version
                // matches the current version; otherwise the bundled font is loaded
                // asynchronously.
                if (File(App.instance.filesDir, "smartspace_font.ttf").exists() &&
                    Utilities.getAppIntConfig() == VersionConfig.versionCode.toInt()
                ) {
                    FontManager.smartspaceTypeface = try {
                        Typeface.createFromFile(
                            File(
                                App.instance.filesDir, "smartspace_font.ttf"
                            )
                        )
                    } catch (e: Exception) {
                        // A font file that cannot be loaded is deleted, so later calls fall back
                        // to the bundled font instead of retrying the broken file. Sans-serif is
                        // cached for now.
                        File(App.instance.filesDir, "smartspace_font.ttf").delete()
                        Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
                    }
                    FontManager.smartspaceTypeface?.let { callback.onTypefaceLoaded(it) }
                } else {
                    ResourcesCompat.getFont(
                        App.instance,
                        R.font.prod_sans,
                        FontLoadCallback(callback),
                        null
                    )
                }
            } else {
                // The cached typeface is applied synchronously, with no further load.
                callback.onTypefaceLoaded(FontManager.smartspaceTypeface!!)
            }
        }
    }

    /**
     * Calling it twice is harmless: the receiver is unregistered only while one is held, and the
     * field is then cleared so the next updateSmartspace registers a fresh one. The clock is
     * hidden in either case.
     */
    fun unregisterTimeTick() {
        timeTickReceiver?.let {
            context.unregisterReceiver(it)
            timeTickReceiver = null
        }
        setClockVisible(false)
    }

    /**
     * Being a Runnable lets this view be posted to re-run updateSmartspace.
     */
    override fun run() = updateSmartspace()

    // Padding is always forced to zero
    override fun setPadding(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) = super.setPadding(0, 0, 0, 0)

    /**
     * In two-line mode the clock is always reported as not visible, whatever is passed in.
     */
    fun setClockVisible(visible: Boolean) {
        if (!Flags.clockFixEnabled) {
            clockView?.onVisibilityAggregated(visible && !twoLines)
        }
    }

    @Suppress("KotlinConstantConditions")
    fun updateSmartspace() {
        if (!smartspaceEnabled) return

        val needTwoLines = (
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_CALENDAR
            ) == PackageManager.PERMISSION_GRANTED &&
                App.prefs.isSmartspaceShowEvents &&
                !App.prefs.hasSmartspaceDefault() && (
                try {
                    calendarProvider.getUpcomingEvents().size >= 1
                } catch (e: Exception) {
                    false
                }
                )
            )

        if (twoLines != needTwoLines) {
            twoLines = needTwoLines
            inflateContentLayout()
        }

        setOnClickListener(this)
        setOnLongClickListener(this)

        if (twoLines) {
            val calEvents = calendarProvider

            if (smartspaceEnabled) {
                setBackgroundResource(backgroundRes)

                titleText?.apply {
                    text = calEvents.getNextEventSummary()
                    // A marquee scrolls only when the TextView is selected and on a single line,
                    // which is why both are set here.
                    ellipsize = TextUtils.TruncateAt.MARQUEE
                    isSelected = true
                    setSingleLine()
                    setOnLongClickListener(this@SmartspaceView)
                    setOnClickListener(clickListener)
                }

                subtitleText?.apply {
                    // Takes the first event from a fresh call to getUpcomingEvents, not from the
                    // list counted while deciding on two lines.
                    val event = calEvents.getUpcomingEvents()[0]
                    // The duration in whole hours uses integer division by 3,600,000 ms. For
                    // example, 09:00 to 17:00 gives 8, so a time range is shown. A span of 24
                    // hours or more shows the all-day text, while 23 h 59 min truncates to 23 and
                    // still shows a range.
                    val timeString = if ((
                        event.endTime.time -
                            event.beginTime.time
                        ) / 3600000 >= 24
                    ) {
                        calEvents.context.getString(R.string.smartspace_all_day)
                    } else {
                        val dateFormat = if (DateFormat
                            .is24HourFormat(event.context)
                        ) {
                            event.timeFormat24
                        } else {
                            event.timeFormat12
                        }
                        "${dateFormat.format(event.beginTime.time)} - ${
                            dateFormat.format(event.endTime.time)
                        }"
                    }
                    text = timeString
                    setOnLongClickListener(this@SmartspaceView)
                    setOnClickListener(clickListener)
                }

                subtitleIcon?.apply {
                    setImageDrawable(context.getDrawable(R.drawable.smartspace_calendar))
                    setOnLongClickListener(this@SmartspaceView)
                    setOnClickListener(clickListener)
                }

                // With weather turned off, the weather block and its separator are hidden so no
                // empty space is left beside the event time.
                if (!App.prefs.prefs.getBoolean("pref_smartspace_show_weather", false)) {
                    subtitleWeatherContent?.let { it.visibility = View.GONE }
                    subtitleSeparator?.let { it.visibility = View.GONE }
                } else {
                    subtitleWeatherContent?.setOnLongClickListener(this)

                    // Any exception while requesting location or weather is swallowed, which
                    // leaves the weather views as they were.
                    try {
                        if (App.prefs.prefs.getBoolean("pref_weather_location_auto", false) &&
                            ContextCompat.checkSelfPermission(
                                App.instance,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                        ) {
                            // The last location goes to LocationUpdateListener, which falls back
                            // to the saved city when there is none or it cannot be had.
                            val loc = locationClient.lastLocation
                            val listener = LocationUpdateListener(this@SmartspaceView)
                            // Success and failure both go to the same listener, on the main
                            // thread.
                            loc.addOnSuccessListener(
                                ContextCompat.getMainExecutor(context),
                                listener
                            ).addOnFailureListener(ContextCompat.getMainExecutor(context), listener)
                        } else {
                            val weatherLocation = App.prefs.weatherLocation
                            // Without a saved location nothing is requested, and the weather views
                            // keep their previous content.
                            if (weatherLocation != null && !TextUtils.isEmpty(weatherLocation)) {
                                weatherProvider.getWeather(weatherLocation, weatherCallback)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        } else if (smartspaceEnabled) {
            // Resource id 0 removes the background, because the single-line layout is drawn
            // without the two-line background.
            setBackgroundResource(0)

            clockView?.apply {
                setOnClickListener(clickListener)
                setOnLongClickListener(this@SmartspaceView)
                if (!Flags.clockFixEnabled) {
                    onVisibilityAggregated(true)
                }
            }

            // Same rule as in two-line mode, applied to the title row's weather block and
            // separator.
            if (!App.prefs.prefs.getBoolean("pref_smartspace_show_weather", false)) {
                titleWeatherContent?.let {
                    it.visibility = View.GONE
                }
                titleSeparator?.let {
                    it.visibility = View.GONE
                }
            } else {
                try {
                    if (App.prefs.prefs.getBoolean("pref_weather_location_auto", false) &&
                        ContextCompat.checkSelfPermission(
                            App.instance,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // The same location-or-saved-city path as in two-line mode, here feeding
                        // the title row.
                        val loc = locationClient.lastLocation
                        val listener = LocationUpdateListener(this@SmartspaceView)
                        loc.addOnSuccessListener(
                            ContextCompat.getMainExecutor(context),
                            listener
                        ).addOnFailureListener(ContextCompat.getMainExecutor(context), listener)
                    } else {
                        val weatherLocation = App.prefs.weatherLocation
                        if (weatherLocation != null && !TextUtils.isEmpty(weatherLocation)) {
                            weatherProvider.getWeather(weatherLocation, weatherCallback)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
        // The receiver for the system's per-minute ACTION_TIME_TICK broadcast is registered at
        // most once. It is added again only after unregisterTimeTick has cleared the field.
        if (timeTickReceiver == null) {
            timeTickReceiver = TimeTickReceiver(this)
            context.registerReceiver(timeTickReceiver, IntentFilter(Intent.ACTION_TIME_TICK))
        }
    }

    companion object {
        const val UNSET = 0
    }
}
