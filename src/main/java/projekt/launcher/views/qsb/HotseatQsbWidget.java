/*
 * Draws the search bar on the hotseat and decides what a tap on it opens: a Sesame search screen,
 * a fade of the launcher's drag layer, or an ordered broadcast to the Google app carrying the
 * bar's on-screen bounds. A tap on the fade path sets searchPending while the window has focus,
 * and onWindowFocusChanged starts the fade only once focus is lost. fadeIn then sets hidePending
 * so the next focus gain or window visibility change brings the drag layer back. Preference
 * changes switch useSesame and redraw the icons and background.
 */
package projekt.launcher.views.qsb;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Process;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.android.launcher3.BaseQsbLayout;
import com.android.launcher3.GridProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.SearchBarBounds;
import com.android.launcher3.SearchResultReceiver;
import com.android.launcher3.SesameInitListener;
import com.android.launcher3.Themes;
import com.android.launcher3.Utilities;
import com.android.launcher3.VoiceSearchHelper;
import com.android.launcher3.dragndrop.DragLayer;

import java.util.List;

import ninja.sesame.lib.bridge.v1.SesameFrontend;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * The default search widget that gets placed on the Hotseat
 */
public class HotseatQsbWidget extends BaseQsbLayout {

    public static final int DEFAULT_VALUE = 0;

    /**
     * The running fade, or null. animateVisibility cancels it before starting another, and its end
     * listener clears the field only if it still refers to the animator that ended.
     */
    public AnimatorSet widgetAnimator;

    public boolean skipMargin;

    /**
     * hidePending means the drag layer is faded and must be restored. searchPending marks a tap
     * whose fade waits for the window to lose focus.
     */
    public boolean hidePending;
    public boolean searchPending;

    public boolean useSesame;

    public HotseatQsbWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        GridProfile profile = App.getPrefs();

        // Until Sesame connects, useSesame stays false and a queued listener is handed this widget
        // and the profile.
        if (!SesameFrontend.isConnected()) {
            SesameInitListener listener = new SesameInitListener(this, profile);
            App.pendingInitListeners.add(listener);
        } else {
            useSesame = profile.getEnableSesameWorkspaceSearch();
        }

        setOnClickListener(this);
        App.getPrefs().registerChangeListener(this);
    }

    /**
     * Adds the hardware margin when there is no bottom inset, otherwise the inset itself: a 16 px
     * base and a 48 px inset give 64 px.
     */
    public static int getBottomMargin(Launcher launcher, Rect insets) {
        Resources resources = launcher.getResources();

        int margin = resources.getDimensionPixelSize(R.dimen.qsb_hotseat_bottom_margin);
        if (insets.bottom == 0) {
            return margin + resources.getDimensionPixelSize(R.dimen.qsb_hotseat_bottom_margin_hw);
        } else {
            return margin + insets.bottom;
        }
    }

    @Override
    public int getAvailableWidth(int maxWidth) {
        // For example, 1080 minus 42 and 42 of side padding gives 996.
        ViewGroup layout = launcher.hotseat.getLayout();
        return maxWidth - layout.getPaddingLeft() - layout.getPaddingRight();
    }

    /**
     * true fades the drag layer to alpha 0 while moving it up by half the hotseat height, and
     * false returns it to alpha 1 with no offset. With animate false the set is started and ended
     * at once, so it jumps to its final values and widgetAnimator ends up null.
     */
    public final void animateVisibility(boolean visible, boolean animate) {
        if (widgetAnimator != null) {
            widgetAnimator.cancel();
        }
        widgetAnimator = new AnimatorSet();
        widgetAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation, boolean canceled) {
                if (animation == widgetAnimator) {
                    widgetAnimator = null;
                }
            }
        });

        DragLayer dragLayer = launcher.dragLayer;
        if (visible) {
            widgetAnimator.play(ObjectAnimator.ofFloat(dragLayer, View.ALPHA, 0.0f));

            // The offset is divided as an int before becoming a float, so a hotseat 101 px tall
            // gives -50, not -50.5.
            Animator anim = ObjectAnimator.ofFloat(dragLayer, View.TRANSLATION_Y, -launcher.hotseat.getHeight() / 2);
            anim.setInterpolator(new AccelerateInterpolator());
            widgetAnimator.play(anim);
        } else {
            widgetAnimator.play(ObjectAnimator.ofFloat(dragLayer, View.ALPHA, 1.0f));

            Animator anim = ObjectAnimator.ofFloat(dragLayer, View.TRANSLATION_Y, 0.0f);
            anim.setInterpolator(new DecelerateInterpolator());
            widgetAnimator.play(anim);
        }
        widgetAnimator.setDuration(200);
        widgetAnimator.start();

        if (!animate) {
            widgetAnimator.end();
        }
    }

    public final void fadeIn() {
        // Clearing searchPending stops a later focus loss from fading again. hidePending makes
        // sure the drag layer is brought back.
        searchPending = false;
        hidePending = true;
        animateVisibility(true, true);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.qsb_hotseat_content, this);
        updateIcons();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        searchPending = false;

        // Any window visibility change drops a waiting tap and restores a faded drag layer
        // instantly, without animation.
        if (hidePending) {
            hidePending = false;
            animateVisibility(false, false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Losing focus after a waiting tap starts the fade. Regaining focus cancels a waiting tap
        // and animates the drag layer back if it was faded.
        if (!hasWindowFocus && searchPending) {
            fadeIn();
        } else if (hasWindowFocus) {
            searchPending = false;

            if (hidePending) {
                hidePending = false;
                animateVisibility(false, true);
            }
        }
    }

    /* Opens Google Search Lite, or google.com when it can't be resolved */
    public void launchLegacySearchActivity() {
        final Intent intent = new Intent("com.google.android.apps.searchlite.WIDGET_ACTION")
                .setComponent(ComponentName.unflattenFromString("com.google.android.apps.searchlite/.ui.SearchActivity"))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra("showKeyboard", true)
                .putExtra("contentType", 12);

        final Context context = getContext();
        final List<ResolveInfo> liteActivities = context.getPackageManager().queryIntentActivities(intent, 0);
        // An empty list means nothing resolves the explicit lite intent, which selects the browser
        // path.
        final boolean useLite = !liteActivities.isEmpty();

        if (!useLite) {
            try {
                // If no activity can view the page, the Google app's details screen opens when
                // that package is installed, and nothing happens otherwise.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://google.com")));
                fadeIn();
            } catch (ActivityNotFoundException e) {
                try {
                    getContext().getPackageManager().getPackageInfo("com.google.android.googlequicksearchbox", 0);
                    getContext().getSystemService(LauncherApps.class).startAppDetailsActivity(new ComponentName("com.google.android.googlequicksearchbox", ".SearchActivity"), Process.myUserHandle(), null, null);
                } catch (PackageManager.NameNotFoundException notInstalled) {
                    // Silently pass this one
                }
            }
        } else {
            // An animated fadeIn leaves widgetAnimator set, so the listener can be added. The
            // activity starts when the fade ends, which a cancel also triggers.
            fadeIn();
            widgetAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (view == micView) {
            VoiceSearchHelper.startVoiceSearch();
        }

        // This is a separate if, not an else branch of the mic check.
        if (view == this) {
            if (useSesame) {
                // If there is no launcher activity, or nothing handles the Sesame action, the tap
                // does nothing.
                LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
                Activity activity = appState.getLauncher();
                if (activity != null) {
                    try {
                        Intent intent = new Intent("ninja.sesame.app.action.OPEN_SEARCH");
                        intent.setPackage("ninja.sesame.app.edge");
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Sesame search can't be opened
                    }
                }
            } else {
                SearchBarBounds searchBarBounds = new SearchBarBounds(this, false);
                // Inside the search client's bounds, the tap is counted in device preferences and
                // the drag-layer fade is used. With window focus the fade waits for focus to be
                // lost, otherwise it starts now.
                if (launcher.getSearchClient().isWithinBounds(searchBarBounds.getBounds(), searchBarBounds.fullWidth)) {
                    SharedPreferences sharedPrefs = Utilities.getDevicePrefs(getContext());
                    String key = "key_hotseat_qsb_tap_count";
                    int tapCount = sharedPrefs.getInt(key, 0);
                    sharedPrefs.edit()
                            .putInt(key, tapCount + 1)
                            .apply();

                    if (hasWindowFocus()) {
                        searchPending = true;
                    } else {
                        fadeIn();
                    }
                } else {
                    /* Get the search bounds and hand them to the Google app */
                    Context context = getContext();
                    // The bar's rectangle in window coordinates is shrunk by the left padding on
                    // both sides and the top padding on top and bottom. A 400 by 60 bar at (20,
                    // 1000) with padding 8 and 4 gives (28, 1004) to (412, 1056).
                    int[] pos = new int[2];
                    HotseatQsbWidget.this.getLocationInWindow(pos);
                    Rect rect = new Rect(0, 0, HotseatQsbWidget.this.getWidth(), HotseatQsbWidget.this.getHeight());
                    rect.offset(pos[0], pos[1]);
                    rect.inset(getPaddingLeft(), getPaddingTop());
                    View logoView = HotseatQsbWidget.this.findViewById(R.id.g_icon);
                    View micButton = HotseatQsbWidget.this.micView;
                    Intent intent = new Intent("com.google.nexuslauncher.FAST_TEXT_SEARCH");
                    intent.setSourceBounds(rect);
                    if (micButton.getVisibility() != ImageView.VISIBLE) {
                        intent.putExtra("source_mic_alpha", 0f);
                    }
                    intent.putExtra("source_round_left", true);
                    intent.putExtra("source_round_right", true);
                    intent.putExtra("source_logo_offset", SearchBarBounds.getOffset(logoView, rect));
                    intent.putExtra("source_mic_offset", SearchBarBounds.getOffset(micButton, rect));
                    intent.putExtra("use_fade_animation", true);
                    intent.setPackage("com.google.android.googlequicksearchbox");
                    // Only dynamically registered receivers get this broadcast, and
                    // SearchResultReceiver runs as the ordered broadcast's final receiver.
                    intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY | Intent.FLAG_RECEIVER_FOREGROUND);
                    context.sendOrderedBroadcast(intent, null, new SearchResultReceiver(this), null, 0, null, null);
                }
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        GridProfile grid;

        switch (key) {
            // This case has no break, so after useSesame is reread it falls through to
            // updateIcons, whose icon choice depends on it.
            case "pref_enable_sesame_workspace_search":
                grid = App.getPrefs();
                useSesame = grid.getEnableSesameWorkspaceSearch();
            case "pref_workspace_qsb_color_toggle":
            case "pref_show_search_bar_original_g":
            case "pref_show_search_bar_colored_g":
            case "pref_workspace_qsb_color":
            case "pref_gicon_qsb_color":
                // Update the GSA icon when the user makes a change
                updateIcons();
                break;
        }
    }

    @Override
    public int getSearchBarHeight() {
        return getResources().getDimensionPixelSize(R.dimen.qsb_widget_height);
    }

    @Override
    public void updateIcons() {
        GridProfile grid = App.getPrefs();

        ImageView gIcon = findViewById(R.id.g_icon);
        ImageView micIcon = findViewById(R.id.mic_icon);

        // Update Google G icon
        int iconRes;
        // Colored wins over original, and monochrome is used when neither is set. useSesame picks
        // the Sesame or Google variant of each.
        if (grid.isColoredSearchBarEnabled()) {
            iconRes = useSesame ? R.drawable.ic_qsb_sesame_colored : R.drawable.ic_qsb_google_colored;
        } else if (grid.shouldShowOriginalSearchBar()) {
            iconRes = useSesame ? R.drawable.ic_qsb_sesame_original : R.drawable.ic_qsb_google_original;
        } else {
            iconRes = useSesame ? R.drawable.ic_qsb_sesame_monochrome : R.drawable.ic_qsb_google_monochrome;
        }
        Drawable icon = getResources().getDrawable(iconRes, getContext().getTheme());

        // Update microphone icon
        Drawable mic = getMicIcon();
        if (mic != null) {
            micIcon.setVisibility(VISIBLE);
            micIcon.setImageDrawable(mic);
        } else {
            micIcon.setVisibility(GONE);
        }

        // Apply the G icon
        gIcon.setImageDrawable(icon);

        // Update icon colors
        int color = grid.getWorkspaceQsbColor();
        // A stored -1 is replaced by the theme's primary text color unless the original bar is
        // shown. A value still equal to -1 after that clears both filters.
        if (color == -1 && !grid.shouldShowOriginalSearchBar()) {
            // Set to theme color if we're using monochrome icons
            color = Themes.getAttrColor(getContext(), android.R.attr.textColorPrimary);
        }

        if (color != -1) {
            gIcon.setColorFilter(color);
            micIcon.setColorFilter(color);
        } else {
            gIcon.setColorFilter(null);
            micIcon.setColorFilter(null);
        }

        // Update the search box background color
        setDrawerBackground(grid.getWorkspaceQsbBackgroundColor());
    }

    @Override
    public void updateMargins() {
        // With skipMargin set, the current bottom margin is left untouched.
        if (!skipMargin) {
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            lp.bottomMargin = getBottomMargin(launcher, launcher.dragLayer.insets);
        }
    }
}
