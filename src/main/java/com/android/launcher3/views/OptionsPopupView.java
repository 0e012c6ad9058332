package com.android.launcher3.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.ActionUtils;
import com.android.launcher3.ItemComparator;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.PopupItem;
import com.android.launcher3.WebSearchLongClickListener;
import com.android.launcher3.popup.PopupContainerWithArrow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.fragments.layout.OverviewCustomizationFragment;

/**
 * The popup a long press on the empty home screen opens at the pressed point: the options the
 * user lists on the settings' overview page ({@code key_overview_items}, entries "key:index"), in
 * that order. Each does what it names: wallpapers opens the system's wallpaper picker, widgets
 * the settings page of the launcher's widgets (the search bar and the smartspace), home settings
 * the launcher's settings, system settings the system's, "search the web" what
 * {@link WebSearchLongClickListener} does; the gesture actions run as {@link ActionUtils} runs
 * them.
 */
public class OptionsPopupView extends PopupContainerWithArrow<Launcher> {

    /** Marks the options of the home long-press. */
    public static final int DEFAULT_FLAG = 1;

    /** Marks the web search option, which a long press on it also starts. */
    public static final int WEB_SEARCH_FLAG = 1 << 1;

    /** The key under which the settings' overview page stores the options. */
    public static final String KEY_OVERVIEW_ITEMS = "key_overview_items";

    /** The settings activity, which opens on the page its destination extra names. */
    private static final String SETTINGS_ACTIVITY = "projekt.launcher.activities.SettingsActivity";

    /**
     * Its value is the navigation id of the settings page to open, as with the widget page.
     */
    private static final String EXTRA_DESTINATION = "destination";

    /** The pressed point, in the drag layer. */
    private final PointF mTarget = new PointF();

    public OptionsPopupView(Context context) {
        super(context, null);
        // Focusable so that open() can give it focus and the back key closes it.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClipChildren(false);
    }

    /**
     * Opens the popup with the stored options at the point of the launcher's drag layer.
     *
     * @return the popup, or null when there is no option to show
     */
    public static OptionsPopupView show(Launcher launcher, float x, float y) {
        List<OptionItem> options = new ArrayList<>();
        // Keys that name no option, such as "none", are dropped here.
        for (String key : getOptionKeys()) {
            OptionItem option = OptionItem.forKey(key);
            if (option != null) {
                options.add(option);
            }
        }
        // No popup at all when nothing is left, rather than an empty card.
        if (options.isEmpty()) {
            return null;
        }
        OptionsPopupView popup = new OptionsPopupView(launcher);
        // Fills the drag layer, so a tap anywhere outside the card closes it.
        popup.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // In drag layer coordinates. getAnchorBounds converts them.
        popup.mTarget.set(x, y);
        for (OptionItem option : options) {
            // No item: options act on the launcher, not on an app.
            View row = popup.addRow(option, null);
            if ((option.flags & WEB_SEARCH_FLAG) != 0) {
                // The popup closes first, then the web search runs. The listener's answer decides
                // whether the long press counts as handled.
                row.setOnLongClickListener(v -> {
                    popup.close();
                    return WebSearchLongClickListener.INSTANCE.onLongClick(v);
                });
            }
        }
        popup.open(true);
        return popup;
    }

    /**
     * The keys of the stored options in their order: each entry is "key:index", ordered by the
     * index. With nothing stored, the settings page's defaults.
     */
    public static List<String> getOptionKeys() {
        // A null default tells "never stored" from a stored set.
        Set<String> stored = App.getSharedPrefs().getStringSet(KEY_OVERVIEW_ITEMS, null);
        List<String> items = new ArrayList<>();
        if (stored == null || stored.isEmpty()) {
            // Defaults keep their array order and skip the sort.
            items.addAll(Arrays.asList(OverviewCustomizationFragment.DEFAULT_ITEMS));
        } else {
            items.addAll(stored);
            items.sort(ItemComparator.COMPARATOR);
        }
        List<String> keys = new ArrayList<>();
        for (String item : items) {
            // Example: "wallpaper:2" gives "wallpaper". An entry without a colon is its own key.
            // One starting with a colon gives an empty key, skipped below.
            String key = item.split(":")[0];
            // A key listed twice keeps its first place.
            if (!key.isEmpty() && !keys.contains(key)) {
                keys.add(key);
            }
        }
        return keys;
    }

    @Override
    protected boolean getAnchorBounds(Rect out) {
        int[] self = new int[2];
        int[] layer = new int[2];
        getLocationInWindow(self);
        mLauncher.dragLayer.getLocationInWindow(layer);
        // Example: point (500, 800) in a drag layer at window (0, 0), popup at window (0, 0),
        // gives (500, 800) in this view.
        int x = Math.round(mTarget.x) + layer[0] - self[0];
        int y = Math.round(mTarget.y) + layer[1] - self[1];
        // An empty rect: the arrow points at the pressed point itself, with the card below it or
        // above.
        out.set(x, y, x, y);
        return true;
    }

    /**
     * One option of the popup, by its stored key.
     */
    public static class OptionItem extends PopupItem {

        public final String key;

        public final int flags;

        public OptionItem(String key, int iconResId, int labelResId, int flags) {
            super(iconResId, labelResId);
            this.key = key;
            this.flags = flags;
        }

        /**
         * The option of the key, or null for a key that names none ("none", unknown keys).
         */
        public static OptionItem forKey(String key) {
            // The key must not be null, since a switch on a null String throws
            // NullPointerException.
            switch (key) {
                case "wallpaper":
                    return new OptionItem(key, R.drawable.ic_wallpaper,
                            R.string.wallpaper_button_text, DEFAULT_FLAG);
                case "widgets":
                    return new OptionItem(key, R.drawable.ic_widget,
                            R.string.widget_button_text, DEFAULT_FLAG);
                case "iconpack":
                    return new OptionItem(key, R.drawable.ic_icon_pack,
                            R.string.icon_pack_button_text, DEFAULT_FLAG);
                case "edit_page":
                    return new OptionItem(key, R.drawable.ic_edit_page,
                            R.string.gesture_action_edit_page, DEFAULT_FLAG);
                case "settings":
                    return new OptionItem(key, R.drawable.ic_setting,
                            R.string.settings_button_text, DEFAULT_FLAG);
                case "system_settings":
                    return new OptionItem(key, R.drawable.ic_system_settings,
                            R.string.system_settings_button_text, DEFAULT_FLAG);
                case "google_search":
                    return new OptionItem(key, R.drawable.ic_search,
                            R.string.gesture_action_google_search, DEFAULT_FLAG | WEB_SEARCH_FLAG);
                // The gesture actions take their labels from ActionUtils, by the same key.
                case "default_page":
                    return new OptionItem(key, R.drawable.ic_default_page_overview,
                            ActionUtils.getActionNameRes(key), DEFAULT_FLAG);
                case "google_page":
                    return new OptionItem(key, R.drawable.ic_google,
                            ActionUtils.getActionNameRes(key), DEFAULT_FLAG);
                case "assistant":
                    return new OptionItem(key, R.drawable.ic_assistant,
                            ActionUtils.getActionNameRes(key), DEFAULT_FLAG);
                case "qs_pulldown":
                    return new OptionItem(key, R.drawable.ic_notifications,
                            ActionUtils.getActionNameRes(key), DEFAULT_FLAG);
                case "qs_expand":
                    return new OptionItem(key, R.drawable.ic_quicksettings,
                            ActionUtils.getActionNameRes(key), DEFAULT_FLAG);
                case "lock_screen":
                    return new OptionItem(key, R.drawable.ic_lock,
                            ActionUtils.getActionNameRes(key), DEFAULT_FLAG);
                default:
                    return null;
            }
        }

        @Override
        public void onClick(Launcher launcher, ItemInfo itemInfo, View view) {
            // Keys with no case of their own ("edit_page" and the gesture actions) run as the
            // action of the same name.
            switch (key) {
                case "wallpaper":
                    launcher.startActivitySafely(view, new Intent(Intent.ACTION_SET_WALLPAPER),
                            null);
                    break;
                case "widgets":
                    // The destination extra opens the settings on the widget page rather than its
                    // first page.
                    launcher.startActivitySafely(view, new Intent()
                            .setClassName(launcher, SETTINGS_ACTIVITY)
                            .putExtra(EXTRA_DESTINATION, R.id.widgetFragment), null);
                    break;
                case "settings":
                    launcher.startActivitySafely(view, new Intent()
                            .setClassName(launcher, SETTINGS_ACTIVITY), null);
                    break;
                case "system_settings":
                    launcher.startActivitySafely(view, new Intent(Settings.ACTION_SETTINGS), null);
                    break;
                case "google_search":
                    // A tap runs the same web search as a long press.
                    WebSearchLongClickListener.INSTANCE.onLongClick(view);
                    break;
                case "iconpack":
                    // The icon-pack strip of the customize mode, the action of this name.
                    ActionUtils.launchAction(launcher, "show_iconpack", null, false, null, false);
                    break;
                default:
                    ActionUtils.launchAction(launcher, key, null, false, null, false);
                    break;
            }
        }
    }
}
