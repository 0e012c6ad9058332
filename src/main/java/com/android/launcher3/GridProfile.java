/*
 * Reads launcher appearance and behavior settings from one private SharedPreferences file and
 * turns them into values the UI can use: colors, scale factors, counts, modes and shape paths.
 * Many getters pair a toggle key with a value key. When the toggle is off they fall back to a
 * fixed default, often white, 100 or -1. Sizes are stored as integer percentages, clamped to
 * bounds from resources and divided by 100. A few getters map stored strings to enums and pass
 * unrecognized keys to Logger.removePref. Some read theme colors or the device profile through
 * other launcher classes.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.math.MathUtils;

import java.util.Locale;

import kotlin.collections.ArraysKt;

import projekt.launcher.R;

/**
 * Caches no values: every getter reads prefs again, so a change written to the file shows up on
 * the next call without rebuilding this object.
 */
public final class GridProfile {
    
    /**
     * Source of resources, theme colors, string lookups and system services for the getters below.
     */
    public final Context context;
    
    /**
     * Shared by every getter and setter; opened once in the constructor and never replaced.
     */
    public final SharedPreferences prefs;

    public GridProfile(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app. The framework returns the same
        // SharedPreferences object for the same name within a process, so other code opening this
        // name sees the same data.
        this.prefs = context.getSharedPreferences(
                "projekt.launcher_preferences",
                Context.MODE_PRIVATE);
    }
    
    /*
        Folders
    */
    
    public boolean isCustomFolderTweaksEnabled() {
        // Gates both folder icon size and folder text scale; when false both return 1f whatever
        // values are stored.
        return prefs.getBoolean("pref_enable_custom_folder_tweaks", false);
    }
    
    public int getFolderBackgroundColor() {
        // With the toggle off the result is white even if a color was stored; the stored color is
        // kept and comes back when the toggle is switched on again.
        if (prefs.getBoolean("pref_folder_background_color_toggle", false)) {
            return prefs.getInt("pref_folder_background_color", Color.WHITE);
        } else {
            return Color.WHITE;
        }
    }
    
    public int getCustomFolderIconTextColor() {
        if (prefs.getBoolean("pref_custom_folder_icon_text_color_toggle", false)) {
            return prefs.getInt("pref_custom_folder_icon_text_color", Color.WHITE);
        } else {
            return Color.WHITE;
        }
    }
    
    public float getCustomFolderIconSize() {
        // The stored value is a percentage. For example, 120 inside the resource bounds yields
        // 1.2f. Values outside the bounds are pinned to min or max first, so the factor stays
        // within min/100 to max/100.
        return isCustomFolderTweaksEnabled()
                ? MathUtils.clamp(prefs.getInt("pref_custom_folder_icon_size", 100),
                        getIconographySizeMin(), getIconographySizeMax()) / 100.0f
                : 1f;
    }

    public float getCustomFolderIconTextScale() {
        return isCustomFolderTweaksEnabled()
                ? MathUtils.clamp(prefs.getInt("pref_custom_folder_icon_text_scale", 100),
                        getIconographySizeMin(), getIconographySizeMax()) / 100.0f
                : 1f;
    }
    
    public int getIconographySizeMin() {
        // Bounds are read from resources on every call rather than kept in a field, so they follow
        // the current configuration.
        return context.getResources().getInteger(R.integer.iconography_size_min);
    }

    public int getIconographySizeMax() {
        return context.getResources().getInteger(R.integer.iconography_size_max);
    }
    
    /*
        Drawer
    */

    public void setDrawerFolders(String input) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("drawer_folders", input);
        // commit writes synchronously before returning, unlike apply, so a read right after this
        // call sees the new string.
        editor.commit();
    }

    public void setDrawerTabs(String input) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("drawer_tabs", input);
        editor.commit();
    }

    public int getDrawerScrollIndicator() {
        // Both branches fall back to the theme default color, so the stored color wins only when
        // the toggle is on and a value exists.
        if (prefs.getBoolean("pref_drawer_scroll_indicator_toggle", false)) {
            return prefs.getInt(
                    "pref_drawer_scroll_indicator",
                    ThemeColors.getDefaultColor(context));
        } else {
            return ThemeColors.getDefaultColor(context);
        }
    }

    public int getDrawerOpacity() {
        // -1 means no custom opacity, and callers must test for it before treating the result as a
        // level. This getter and the next share one enable key.
        return prefs.getBoolean("pref_enable_custom_drawer_background", false)
                ? prefs.getInt("pref_drawer_opacity_level", 100)
                : -1;
    }

    public int getCustomDrawerBackgroundColor() {
        return prefs.getBoolean("pref_enable_custom_drawer_background", false)
                ? prefs.getInt("pref_custom_drawer_background_color", Color.WHITE)
                : Color.WHITE;
    }

    public boolean shouldShowDrawerSearchBar() {
        return prefs.getBoolean("pref_show_drawer_search_bar", true);
    }
    
    public boolean useCondensedText() {
        return prefs.getBoolean("pref_use_condensed_text", true);
    }

    /*
        Dock
    */
    
    public boolean isTwoRowDockEnabled() {
        return prefs.getBoolean("pages_two_row_dock", false);
    }
    
    public boolean isPagesDockEnabled() {
        return prefs.getBoolean("pages_enable_dock", true);
    }
    
    public boolean shouldShowDockSearchBar() {
        return prefs.getBoolean("pref_show_dock_search_bar", true);
    }
    
    public int getDockIndicatorColor() {
        if (prefs.getBoolean("pref_dock_indicator_color_toggle", false)) {
            return prefs.getInt("pref_dock_indicator_color", Color.WHITE);
        } else {
            return Color.WHITE;
        }
    }

    public int getDockBackgroundColor() {
        if (prefs.getBoolean("pref_dock_background_color_toggle", false)) {
            return prefs.getInt("pref_dock_background_color", Color.WHITE);
        } else {
            return Color.WHITE;
        }
    }

    public int getDockHeight() {
        // Returns a percentage: 100 when the toggle is off, otherwise the stored value (default
        // 100) pinned to the resource bounds.
        boolean enabled = prefs.getBoolean("dock_height_toggle", false);
        if (enabled) {
            int min = context.getResources().getInteger(R.integer.dock_height_min);
            int max = context.getResources().getInteger(R.integer.dock_height_max);
            return MathUtils.clamp(prefs.getInt("dock_height", 100), min, max);
        } else {
            return 100;
        }
    }
    
    /*
        Launcher
    */
    
    public boolean isMinusOneEnabled() {
        return prefs.getBoolean("pref_enable_minus_one", true);
    }
    
    public LockScreenMode getLockScreenMode() {
        String value = prefs.getString("pref_lock_screen_mode", "screen_lock_device_admin");
        // A switch on a null String throws NullPointerException, so a null value skips straight to
        // the fallback below.
        if (value != null) {
            switch (value) {
                case "screen_lock_device_admin": return LockScreenMode.DEVICE_ADMIN;
                case "screen_lock_accessibility": return LockScreenMode.ACCESSIBILITY;
                case "screen_lock_rooted": return LockScreenMode.ROOT;
            }
        }
        // Any null or unrecognized value reaches here. It is logged, its key is passed to
        // Logger.removePref, and device admin is returned.
        Logger.logWarning("Screen lock mode {", value, "} not supported", "Prefs");
        Logger.removePref(prefs, "editor", "pref_lock_screen_mode");
        return LockScreenMode.DEVICE_ADMIN;
    }
    
    public String getSwipeUpAction() {
        return prefs.getString("pref_swipe_up_action", "all_apps");
    }
    
    public int getDrawerColumns() {
        // Java evaluates the default argument before getInt runs, so getInvariantDeviceProfile is
        // called even when a column count is stored.
        return prefs.getInt("pref_drawer_columns", getInvariantDeviceProfile().columns);
    }
    
    public int getDesktopColumns() {
        return prefs.getInt("pref_desktop_columns", getInvariantDeviceProfile().columns);
    }

    // Stored in dp, returned in pixels
    public float getTaskCornerRadius() {
        // Example: the default 2 dp on a display whose density is 3 gives 6 px. System display
        // metrics are used here, not those of the context.
        float radius = prefs.getInt("pref_task_corner_radius", 2);
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius,
                Resources.getSystem().getDisplayMetrics());
    }

    public boolean getEnableSesameLongpress() {
        return prefs.getBoolean("pref_enable_sesame_longpress", false);
    }

    public boolean getEnableSesameSearch() {
        return prefs.getBoolean("pref_enable_sesame_search", false);
    }
    
    public boolean getEnableSesameWorkspaceSearch() {
        return prefs.getBoolean("pref_enable_sesame_workspace_search", false);
    }

    public void registerChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences keeps registered listeners only weakly, so the caller must hold its
        // own reference or callbacks can stop arriving.
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }
    
    public GridSpec getInvariantDeviceProfile() {
        return LauncherAppState.getInstanceNoCreate().getInvariantDeviceProfile();
    }

    public boolean isWallpaperDimmerEnabled() {
        return prefs.getBoolean("wallpaper_dimmer_toggle", false);
    }
    
    /*
        Icons
    */

    public String getSystemIconShape() {
        // getIdentifier returns 0 when the framework defines no such string; the app's own round
        // shape path is used in that case.
        int resId = context.getResources().getIdentifier("config_icon_mask", "string", "android");
        if (resId == 0) {
            resId = R.string.round_icon_shape_path;
        }
        return context.getString(resId);
    }
    
    public String getOverrideIconShape() {
        String current = prefs.getString("pref_override_icon_shape", "");
        String[] paths = context.getResources().getStringArray(R.array.icon_shape_override_paths_values);
        // A stored value not found among the allowed override paths has its key passed to
        // Logger.removePref.
        if (ArraysKt.indexOf(paths, current) == -1) {
            Logger.removePref(prefs, "editor", "pref_override_icon_shape");
        }
        // Read again instead of returning current, so the result reflects whatever the removal
        // call left in prefs.
        return prefs.getString("pref_override_icon_shape", "");
    }
    
    public String getIconShape() {
        String shape = getOverrideIconShape();
        
        // An empty override means none is chosen, and the framework or fallback shape from
        // getSystemIconShape is used.
        if (shape.isEmpty()) {
            shape = getSystemIconShape();
        }
        return shape;
    }

    public boolean isCustomIconTextColorEnabled() {
        return prefs.getBoolean("pref_enable_custom_icon_text_color", false);
    }

    public boolean isCustomDockIconTextColorEnabled() {
        return prefs.getBoolean("pref_enable_custom_dock_icon_text_color", false);
    }

    public boolean isCustomWorkspaceIconTextColorEnabled() {
        return prefs.getBoolean("pref_enable_custom_workspace_icon_text_color", false);
    }

    public boolean isCustomDockIconTextColorToggled() {
        return prefs.getBoolean("pref_custom_dock_icon_text_color_toggle", false);
    }

    public int getCustomIconTextColor() {
        return prefs.getBoolean("pref_custom_icon_text_color_toggle", false)
                ? prefs.getInt("pref_custom_icon_text_color", Color.WHITE)
                : Color.WHITE;
    }

    public int getCustomWorkspaceIconTextColor() {
        return prefs.getBoolean("pref_custom_workspace_icon_text_color_toggle", false)
                ? prefs.getInt("pref_custom_workspace_icon_text_color", Color.WHITE)
                : Color.WHITE;
    }

    public int getTextStyle() {
        // The style is stored as a numeric string whose default is the text form of
        // Typeface.NORMAL.
        String style = prefs.getString("pref_text_style", String.valueOf(Typeface.NORMAL));
        // Integer.parseInt throws NumberFormatException if the stored string is not a number.
        return Integer.parseInt(style);
    }

    public boolean isDockIconTextEnabled() {
        // Dock labels are shown unless dock customization is enabled; then the stored flag
        // decides, defaulting to hidden.
        return isCustomDockIconTextColorEnabled()
                ? prefs.getBoolean("pref_enable_dock_icon_text", false)
                : true;
    }

    public boolean isDockIconTextShrinkEnabled() {
        return prefs.getBoolean("pref_dock_icon_text_shrink", false);
    }
    
    public float getCustomIconSize() {
        // Gated by the general custom icon text color flag, as is getCustomIconTextScale below;
        // off returns 1f.
        return isCustomIconTextColorEnabled()
                ? MathUtils.clamp(prefs.getInt("pref_custom_icon_size", 100),
                        getIconographySizeMin(), getIconographySizeMax()) / 100.0f
                : 1f;
    }

    public float getCustomIconTextScale() {
        return isCustomIconTextColorEnabled()
                ? MathUtils.clamp(prefs.getInt("pref_custom_icon_text_scale", 100),
                        getIconographySizeMin(), getIconographySizeMax()) / 100.0f
                : 1f;
    }

    public float getCustomDockIconSize() {
        // Dock icon size and dock text scale share the dock customization flag that
        // isDockIconTextEnabled also reads.
        return isCustomDockIconTextColorEnabled()
                ? MathUtils.clamp(prefs.getInt("pref_custom_dock_icon_size", 100),
                        getIconographySizeMin(), getIconographySizeMax()) / 100.0f
                : 1f;
    }

    public float getCustomDockIconTextScale() {
        return isCustomDockIconTextColorEnabled()
                ? MathUtils.clamp(prefs.getInt("pref_custom_dock_icon_text_scale", 100),
                        getIconographySizeMin(), getIconographySizeMax()) / 100.0f
                : 1f;
    }

    public float getCustomWorkspaceIconSize() {
        // Workspace icon size and getCustomWorkspaceIconTextScale share the workspace
        // customization flag.
        return isCustomWorkspaceIconTextColorEnabled()
                ? MathUtils.clamp(prefs.getInt("pref_custom_workspace_icon_size", 100),
                        getIconographySizeMin(), getIconographySizeMax()) / 100.0f
                : 1f;
    }

    public boolean shouldDrawIconBackShape() {
        return prefs.getBoolean("pref_draw_icon_back_shape", false);
    }

    public int getIconShapeColor() {
        // No toggle is checked here; the white default applies only when no color is stored.
        return prefs.getInt("pref_draw_icon_shape_color_mode_color", Color.WHITE);
    }

    public float getNotificationDotScale() {
        float scale = 1f;
        // Unlike the icon sizes this value is not clamped: a stored 150 gives 1.5f and 0 gives 0f.
        // With the toggle off the scale stays 1f.
        if (prefs.getBoolean("pref_enable_custom_notification_dot_size", false)) {
            int size = prefs.getInt("pref_notification_dot_size", 100);
            scale = (float) size / 100f;
        }
        return scale;
    }
    
    /*
        Workspace
    */
    
    public boolean shouldShowWorkspaceSearchBar() {
        return prefs.getBoolean("pref_show_workspace_search_bar", false);
    }
    
    public float getCustomWorkspaceIconTextScale() {
        return isCustomWorkspaceIconTextColorEnabled()
                ? MathUtils.clamp(prefs.getInt("pref_custom_workspace_icon_text_scale", 100),
                        getIconographySizeMin(), getIconographySizeMax()) / 100.0f
                : 1f;
    }
    
    public int getNotificationBadgeColor() {
        if (prefs.getBoolean("pref_notification_badge_color_toggle", false)) {
            return prefs.getInt("pref_notification_badge_color", Color.WHITE);
        } else {
            return Color.WHITE;
        }
    }
    
    public boolean shouldShowOriginalSearchBar() {
        return prefs.getBoolean("pref_show_search_bar_original_g", false);
    }

    public boolean isColoredSearchBarEnabled() {
        return prefs.getBoolean("pref_show_search_bar_colored_g", false);
    }

    public int getWorkspaceQsbColor() {
        // Three outcomes: the stored color when the toggle is on, the theme default when the
        // colored search bar is enabled, otherwise white.
        if (prefs.getBoolean("pref_workspace_qsb_color_toggle", false)) {
            return prefs.getInt(
                    "pref_gicon_qsb_color",
                    Color.WHITE);
        } else {
            return isColoredSearchBarEnabled()
                    ? ThemeColors.getDefaultColor(context)
                    : Color.WHITE;
        }
    }

    public int getDrawerQsbColor() {
        // Shares its toggle with getDrawerQsbBackgroundColor, which reads a different value key,
        // so icon and background colors switch together.
        if (prefs.getBoolean("pref_drawer_qsb_color_toggle", false)) {
            return prefs.getInt(
                    "pref_gicon_qsb_drawer_color",
                    Color.WHITE);
        } else {
            return isColoredSearchBarEnabled()
                    ? ThemeColors.getDefaultColor(context)
                    : Color.WHITE;
        }
    }

    public int getDrawerQsbBackgroundColor() {
        if (prefs.getBoolean("pref_drawer_qsb_color_toggle", false)) {
            return prefs.getInt(
                    "pref_drawer_qsb_color",
                    Color.WHITE);
        }
        Context context;
        int resId;
        // Branches on the theme enum's ordinal, so reordering that enum changes which color each
        // theme gets; ordinals outside 0 to 3 throw LauncherRuntimeException.
        switch (ThemeColors.getThemeMode(this.context).ordinal()) {
            case 0:
                context = this.context;
                resId = R.color.qsb_background_hotseat_default;
                break;
            case 1:
                context = this.context;
                resId = R.color.qsb_background_hotseat_dark;
                break;
            case 2:
                context = this.context;
                resId = R.color.qsb_background_hotseat_black;
                break;
            case 3:
                context = this.context;
                resId = R.color.qsb_background_hotseat_transparent;
                break;
            default:
                throw new LauncherRuntimeException();
        }
        return ContextCompat.getColor(context, resId);
    }

    public int getWorkspaceQsbBackgroundColor() {
        // Uses the same toggle as getWorkspaceQsbColor but reads the pref_workspace_qsb_color
        // value key instead.
        if (prefs.getBoolean("pref_workspace_qsb_color_toggle", false)) {
            return prefs.getInt(
                    "pref_workspace_qsb_color",
                    Color.WHITE);
        }
        Context context;
        int resId;
        switch (ThemeColors.getThemeMode(this.context).ordinal()) {
            case 0:
                context = this.context;
                resId = R.color.qsb_background_hotseat_default;
                break;
            case 1:
                context = this.context;
                resId = R.color.qsb_background_hotseat_dark;
                break;
            case 2:
                context = this.context;
                resId = R.color.qsb_background_hotseat_black;
                break;
            case 3:
                context = this.context;
                resId = R.color.qsb_background_hotseat_transparent;
                break;
            default:
                throw new LauncherRuntimeException();
        }
        return ContextCompat.getColor(context, resId);
    }
    
    public boolean isCustomGradientGlowEnabled() {
        return prefs.getBoolean("pref_enable_custom_gradient_glow", false);
    }

    public int getGradientTopGlowColor() {
        // Both glow colors return white when gradient glow customization is off, regardless of
        // stored values.
        return isCustomGradientGlowEnabled()
                ? prefs.getInt("pref_enable_custom_gradient_top_glow_color", Color.WHITE)
                : Color.WHITE;
    }

    public int getGradientBottomGlowColor() {
        return isCustomGradientGlowEnabled()
                ? prefs.getInt("pref_enable_custom_gradient_bottom_glow_color", Color.WHITE)
                : Color.WHITE;
    }

    public int getGlowOpacity() {
        // -1 marks glow customization as off for both opacity and overflow; when on, a missing
        // value reads as 100.
        return isCustomGradientGlowEnabled()
                ? prefs.getInt("pref_glow_opacity", 100)
                : -1;
    }

    public int getGlowOverflow() {
        return isCustomGradientGlowEnabled()
                ? prefs.getInt("pref_glow_overflow", 100)
                : -1;
    }
    
    public StatusBarMode getStatusBarMode() {
        // The stored keys name which bars stay visible, so the mapping runs the other way. Both
        // shown means immersive mode is disabled. Status bar only hides navigation, and navigation
        // only hides the status bar.
        String value = prefs.getString("status_navigation_bars", "show_both");
        if (value != null) {
            switch (value) {
                case "show_both": return StatusBarMode.DISABLED;
                case "hide_both": return StatusBarMode.ENABLED;
                case "sb_only": return StatusBarMode.HIDE_NAVIGATION_BAR;
                case "nav_only": return StatusBarMode.HIDE_STATUS_BAR;
            }
        }
        // Null or unknown values are logged, their key is passed to Logger.removePref, and the
        // mode falls back to DISABLED.
        Logger.logWarning("Immersive mode ", value, " not supported", "Prefs");
        Logger.removePref(prefs, "editor", "status_navigation_bars");
        return StatusBarMode.DISABLED;
    }

    public String getWeatherLocation() {
        // Returns null when no location has been stored, so callers must handle a missing
        // location.
        return prefs.getString("pref_weather_owm_location", null);
    }

    public String getTemperatureUnit() {
        TelephonyManager manager = ContextCompat.getSystemService(context, TelephonyManager.class);
        String simCountry = null;
        if (manager != null) {
            simCountry = manager.getNetworkCountryIso();
            if (simCountry != null && simCountry.isEmpty()) {
                simCountry = Locale.getDefault().getCountry();
            }
        }
        // Fahrenheit is the default only when the country code is "US" (the network gives it in
        // lower case). An empty network country falls back to the locale's country. With no
        // TelephonyManager, simCountry stays null and the default is Celsius. A stored pref always
        // overrides the default.
        String defaultUnit = Locale.US.getCountry().equalsIgnoreCase(simCountry) ? "use_fahrenheit" : "use_celsius";
        return prefs.getString("pref_temperature_unit", defaultUnit);
    }

    /*
        Smartspace
    */

    public boolean showPredictions() {
        // Predictions default to off until the user enables them.
        return prefs.getBoolean("pref_show_predictions", false);
    }

    public boolean isSmartspaceShowEvents() {
        return prefs.getBoolean("pref_smartspace_show_events", false);
    }

    /**
     * The smartspace in its default form: shown even when {@code pref_smartspace} is off, with
     * the clock and date only (no events).
     */
    public boolean hasSmartspaceDefault() {
        return prefs.getBoolean("pref_smartspace_default", false);
    }

    public int getSmartspaceColor() {
        // Same toggle pattern as the other colors: white unless the toggle is on, then the stored
        // color.
        if (prefs.getBoolean("pref_smartspace_color_toggle", false)) {
            return prefs.getInt("pref_smartspace_color", Color.WHITE);
        } else {
            return Color.WHITE;
        }
    }

    public boolean showSmartspaceInDock() {
        return prefs.getBoolean("pref_show_smartspace_in_dock", false);
    }

    public boolean showWorkTab() {
        // Defaults to true, so the work tab shows until the user turns it off.
        return prefs.getBoolean("pref_show_work_tab", true);
    }
    
}
