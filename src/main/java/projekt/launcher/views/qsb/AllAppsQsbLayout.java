/*
 * Drives the all-apps drawer search bar. It places itself from inset bounds that the apps
 * container reports, and passes a matching offset to the hotseat. It also tints its icons and
 * background from preferences. bindAppsContainer must run before bounds changes, clicks or a
 * vertical-bar width query, since those read the container and recycler view it stores. Recycler
 * scrolling feeds setShadowAlpha, and draw uses that value to blend a cached shadow bitmap. Clicks
 * open Sesame, count a tap for the launcher search client, or show a lazily inflated
 * FallbackAppsSearchView; onAllAppsHidden removes that view unless keepFallbackView is set.
 */
package projekt.launcher.views.qsb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AllAppsSearchCallbacks;
import com.android.launcher3.BaseQsbLayout;
import com.android.launcher3.BoundsChangeListener;
import com.android.launcher3.ColorExtractor;
import com.android.launcher3.GridProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ScrollAlphaSource;
import com.android.launcher3.SearchBarBounds;
import com.android.launcher3.SearchBoxController;
import com.android.launcher3.SearchFocusListener;
import com.android.launcher3.SearchKeyHandler;
import com.android.launcher3.SearchLogger;
import com.android.launcher3.SesameInitListener;
import com.android.launcher3.Themes;
import com.android.launcher3.Utilities;
import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.allapps.AllAppsRecyclerView;

import ninja.sesame.lib.bridge.v1.SesameFrontend;

import projekt.launcher.App;
import projekt.launcher.R;

public class AllAppsQsbLayout extends
        BaseQsbLayout
        implements AllAppsSearchCallbacks,
        ColorExtractor.OnColorsChangedListener, SearchKeyHandler.KeyListener,
        BoundsChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

    // for search bar positioning
    public final float baseTranslationY;
    /**
     * Vertical distance between the bar's resting translation and its content top; onBoundsChanged
     * subtracts it from bounds.top to get the top margin.
     */
    public final float topOffset;

    // for the scroll shadow
    public int shadowAlpha = 0;
    /**
     * Built lazily on the first draw with a visible shadow, then reused; set back to null when the
     * qsb_new_style preference changes so the next draw rebuilds it.
     */
    public Bitmap shadowBitmap;

    // keep reference for the inapp search view
    public FallbackAppsSearchView fallbackSearchView;
    public AllAppsContainerView appsContainerView;
    public SearchBoxController searchBarController;
    public AllAppsRecyclerView appsRecyclerView;

    // whether sesame search is enabled
    public boolean useSesameSearch;

    // whether to prevent fallback hide when all apps closes
    public boolean keepFallbackView;

    /**
     * Translation is read right after super, so it holds the XML-supplied value before anything
     * moves the view. If Sesame is not yet connected, useSesameSearch stays false until the queued
     * SesameInitListener runs.
     */
    public AllAppsQsbLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0 /* defStyle */);
        setOnClickListener(this);
        baseTranslationY = getTranslationY();
        topOffset = baseTranslationY - getPaddingTop();

        if (!SesameFrontend.isConnected()) {
            // wait for the sesame api connection
            SesameInitListener sesameInitListener = new SesameInitListener(this);
            App.pendingInitListeners.add(sesameInitListener);
        } else {
            useSesameSearch = App.getPrefs().getEnableSesameSearch();
        }

        App.getPrefs().registerChangeListener(this);
    }

    @Override
    public int getSearchBarHeight() {
        return getResources().getDimensionPixelSize(R.dimen.qsb_widget_height);
    }

    @Override
    public int getAvailableWidth(int measuredWidth) {
        // In vertical-bar layout the width is measured against the recycler's padding, otherwise
        // against the apps container's padding. The vertical case needs bindAppsContainer to have
        // set appsRecyclerView.
        if (launcher.getDeviceProfile().isVerticalBarLayout()) {
            return measuredWidth - appsRecyclerView.getPaddingLeft() - appsRecyclerView.getPaddingRight();
        } else {
            return measuredWidth - launcher.appsView.getContainer().getPaddingLeft() - launcher.appsView.getContainer().getPaddingRight();
        }
    }

    /**
     * Key events are accepted but ignored.
     */
    @Override
    public void onKeyEvent(KeyEvent event) {

    }

    @Override
    public void onBoundsChanged(final Rect bounds) {
        MarginLayoutParams qsbParams = (MarginLayoutParams) getLayoutParams();
        // The margin is bounds.top minus topOffset, floored at -baseTranslationY. Example:
        // translation 40 and padding 8 give topOffset 32. A bounds.top of 24 yields max(-40, -8) =
        // -8, and 100 yields 68.
        qsbParams.topMargin = Math.round(Math.max(-baseTranslationY, bounds.top - topOffset));
        requestLayout();

        if (launcher.getDeviceProfile().isVerticalBarLayout()) {
            launcher.hotseat.setQsbOffset(0);
        } else {
            // Hotseat offset is the bar's top margin plus its height, plus the hotseat bar's
            // bottom margin for these bounds, plus qsb_allapps_top_margin. In vertical-bar layout
            // the offset is 0.
            int heightExtensionTop = qsbParams.topMargin + qsbParams.height
                    + HotseatQsbWidget.getBottomMargin(launcher, bounds);
            float shiftRange = heightExtensionTop + getQsbTopMargin();
            launcher.hotseat.setQsbOffset(shiftRange);
        }
    }

    public int getQsbTopMargin() {
        return launcher.getResources().getDimensionPixelSize(R.dimen.qsb_allapps_top_margin);
    }

    @Override
    public void updateIcons() {
        GridProfile prefs = App.getPrefs();
        ImageView gIcon = findViewById(R.id.g_icon);
        ImageView mic = findViewById(R.id.mic_icon);

        int iconID;

        // Colored beats original, and original beats monochrome. Each style has a Sesame and a
        // Google variant chosen by useSesameSearch.
        if (prefs.isColoredSearchBarEnabled()) {
            iconID = (useSesameSearch) ? R.drawable.ic_qsb_sesame_colored : R.drawable.ic_qsb_google_colored;
        } else if (prefs.shouldShowOriginalSearchBar()) {
            iconID = (useSesameSearch) ? R.drawable.ic_qsb_sesame_original : R.drawable.ic_qsb_google_original;
        } else {
            iconID = (useSesameSearch) ? R.drawable.ic_qsb_sesame_monochrome : R.drawable.ic_qsb_google_monochrome;
        }

        //noinspection deprecation
        gIcon.setImageDrawable(getResources().getDrawable(iconID, getContext().getTheme()));

        Drawable imgMic = getMicIcon();
        if (imgMic != null) {
            mic.setVisibility(View.VISIBLE);
            mic.setImageDrawable(imgMic);
        } else {
            mic.setVisibility(View.GONE);
        }

        // -1 means no custom color. Unless the original bar is shown, it then falls back to the
        // theme's primary text color. Only original style with -1 clears the filters.
        int tint = prefs.getDrawerQsbColor();
        if (tint == -1 && !prefs.shouldShowOriginalSearchBar()) {
            tint = Themes.getAttrColor(getContext(), android.R.attr.textColorPrimary);
        }

        if (tint != -1) {
            gIcon.setColorFilter(tint);
            mic.setColorFilter(tint);
        } else {
            gIcon.setColorFilter(null);
            mic.setColorFilter(null);
        }

        setDrawerBackground(App.getPrefs().getDrawerQsbBackgroundColor());
        // Visibility is applied last, so a hidden bar still holds up-to-date icons and background
        // when it is shown again.
        setVisibility(prefs.shouldShowDrawerSearchBar() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bindAppsContainer(AllAppsContainerView appsContainerView) {
        // Also registers for inset callbacks and sets the recycler padding and scroll shadow, so
        // this must run before the bar is laid out against the drawer.
        this.appsContainerView = appsContainerView;
        // obtain search controller from apps container
        searchBarController = appsContainerView.adapterHolders[0].searchController;

        // register for scroll callbacks
        appsContainerView.insetsDispatcher.listeners.add(this);

        // add padding to apps view recycle
        AllAppsRecyclerView appsView = appsContainerView.getRecyclerView();
        ViewGroup.LayoutParams lp = getLayoutParams();
        int leftPadding = appsView.getPaddingLeft();
        // Recycler top padding is half the bar height plus an extra dimension. A 48px bar gives
        // 24px plus that extra, so the first row starts clear of the bar's lower half.
        int topPadding = lp.height / 2;
        topPadding += getResources().getDimensionPixelSize(R.dimen.all_apps_extra_search_padding); // extra padding
        appsView.setPadding(leftPadding, topPadding, appsView.getPaddingRight(), appsView.getPaddingBottom());

        // add listener for apps recycle scrolling
        appsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Assumes the bound recycler implements ScrollAlphaSource; its scroll alpha sets
                // the shadow strength directly.
                int scrolledAlpha = ((ScrollAlphaSource) recyclerView).getScrollAlpha();
                setShadowAlpha(scrolledAlpha);
            }
        });
        appsView.setVerticalFadingEdgeEnabled(true);

        appsRecyclerView = appsView;
    }

    @Override
    public void onHidden() {
        if (fallbackSearchView != null) {
            fallbackSearchView.searchDelegate.onSearchHidden();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn at zero alpha. The shadow goes on before super.draw so the bar renders
        // over it, and shadowPaint is reset to 255 so later uses of the paint are not faded.
        if (shadowAlpha > 0) {
            if (shadowBitmap == null) {
                shadowBitmap = createShadowBitmap(
                        getResources().getDimension(R.dimen.hotseat_qsb_scroll_shadow_blur_radius),
                        getResources().getDimension(R.dimen.hotseat_qsb_scroll_key_shadow_offset), 0);
            }

            shadowPaint.setAlpha(shadowAlpha);
            drawShadow(shadowBitmap, canvas);
            shadowPaint.setAlpha(255);
        }
        super.draw(canvas);
    }

    @Override
    public void performDeferredClick() {
        // wait until all apps has opened
        post(() -> onClick(this));
    }

    @Override
    public void onScrollIdle() {
        // noop
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // register extractor listener for background changes
        ColorExtractor.getInstance(getContext()).listeners.add(this);
        setDrawerBackground(App.getPrefs().getDrawerQsbBackgroundColor());
        updateIcons();
    }

    @Override
    public void onClick(View v) {
        // Only the search box tap is logged; the actions below run only when the click source is
        // this layout itself.
        if (v == searchBox) {
            SearchLogger.logSearchTap();
        }
        if (v == this) {
            if (useSesameSearch) {
                LauncherAppState launcherState = LauncherAppState.getInstanceNoCreate();
                Activity activity = launcherState.getLauncher();
                if (activity != null) {
                    try {
                        // Targets the Sesame package explicitly; if no activity handles it, the
                        // exception is swallowed and nothing opens.
                        Intent i = new Intent("ninja.sesame.app.action.OPEN_SEARCH")
                                .setPackage("ninja.sesame.app.edge");
                        activity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // ignore, just don't open anything
                    }
                }
            } else if (Utilities.HAS_GOOGLE_SEARCH &&
                    !App.getPrefs().prefs.getBoolean("pref_use_fallback_search", true)) {
                SearchBarBounds searchBarBounds = new SearchBarBounds(this, true);
                // When the search client accepts the bar's bounds, the tap is only counted in
                // device prefs. Otherwise the in-app fallback view is created once, then shown and
                // focused.
                if (launcher.getSearchClient().isWithinBounds(searchBarBounds.getBounds(), searchBarBounds.fullWidth)) {
                    SharedPreferences prefs = Utilities.getDevicePrefs(getContext());
                    int taps = prefs.getInt("key_hotseat_qsb_tap_count", 0);
                    prefs.edit().putInt("key_hotseat_qsb_tap_count", ++taps).apply();
                } else {
                    if (fallbackSearchView == null) {
                        fallbackSearchView = (FallbackAppsSearchView) launcher.getLayoutInflater().inflate(R.layout.all_apps_google_search_fallback, this, false);
                        fallbackSearchView.initialize(this, appsContainerView.getApps(), appsRecyclerView);
                        fallbackSearchView.setOnFocusChangeListener(new SearchFocusListener(this));
                        addView(fallbackSearchView);
                    }
                    fallbackSearchView.setVisibility(VISIBLE);
                    fallbackSearchView.requestSearchFocus();
                }
            } else {
                if (fallbackSearchView == null) {
                    // Clearing the click listener lets later taps reach the fallback view;
                    // onAllAppsHidden restores it.
                    setOnClickListener(null);
                    fallbackSearchView = (FallbackAppsSearchView) launcher.getLayoutInflater().inflate(R.layout.all_apps_google_search_fallback, this, false);
                    fallbackSearchView.appsContainerView = appsContainerView;
                    fallbackSearchView.initialize(this, appsContainerView.getApps(), appsRecyclerView);
                    addView(fallbackSearchView);
                }
                fallbackSearchView.requestSearchFocus();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        ColorExtractor.getInstance(getContext()).listeners.remove(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onExtractedColorsChanged(ColorExtractor extractor) {
        setDrawerBackground(App.getPrefs().getDrawerQsbBackgroundColor());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.qsb_hotseat_content, this);

        // adjust margin for status bar
        int statusBarResource = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Uses the platform's status_bar_height when the identifier resolves (non-zero), else the
        // app's own dimension.
        statusBarResource = (statusBarResource > 0) ? statusBarResource : R.dimen.status_bar_height;
        MarginLayoutParams qsbCompanionParams = (MarginLayoutParams) getLayoutParams();
        // Adds to the existing margin rather than replacing it, so any XML top margin is kept.
        qsbCompanionParams.topMargin += getResources().getDimensionPixelSize(statusBarResource);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);
        switch (key) {
            case "pref_enable_sesame_search":
                // No break: after re-reading the flag, control falls into the icon refresh so the
                // Sesame or Google icon swaps at once.
                useSesameSearch = App.getPrefs().getEnableSesameSearch();
            case "pref_show_search_bar_original_g":
            case "pref_show_search_bar_colored_g":
            case "pref_show_drawer_search_bar":
            case "pref_drawer_qsb_color":
            case "pref_drawer_qsb_color_toggle":
            case "pref_gicon_qsb_drawer_color":
                updateIcons();
                break;
            case "qsb_new_style":
                // The shadow bitmap depends on the bar style, so it is dropped and invalidate
                // triggers a rebuild on the next draw.
                shadowBitmap = null; // clear cached shadow bitmap
                invalidate();
                break;
        }
    }

    @Override
    public void onAllAppsHidden() {
        setShadowAlpha(0);
        // With keepFallbackView set, the fallback view and its search state survive the drawer
        // closing. Otherwise it is reset, detached and recreated on the next tap.
        if (!keepFallbackView && fallbackSearchView != null) {
            fallbackSearchView.resetSearchState();
            setOnClickListener(this);
            removeView(fallbackSearchView);
            fallbackSearchView = null;
        }
    }

    public void setShadowAlpha(int alpha) {
        // Clamped to the paint alpha range: 300 becomes 255 and -5 becomes 0. Redraw happens only
        // when the value actually changes, so repeated scroll events at the same alpha cost
        // nothing.
        alpha = Utilities.clampInt(alpha, 0, 255);
        if (shadowAlpha != alpha) {
            shadowAlpha = alpha;
            invalidate();
        }
    }
}
