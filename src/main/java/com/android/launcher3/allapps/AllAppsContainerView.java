package com.android.launcher3.allapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AllAppsSearchCallbacks;
import com.android.launcher3.AppShortcut;
import com.android.launcher3.BoundsChangeListener;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.PredictionProvider;
import com.android.launcher3.SearchBoxController;
import com.android.launcher3.SearchKeyHandler;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.views.RecyclerViewFastScroller;
import com.google.android.apps.nexuslauncher.allapps.PredictionsFloatingHeader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.providers.DrawerFolderInfo;

/**
 * The app drawer: the model's apps in a grid of the drawer's columns, sorted by name, with the
 * drawer folders stored in the settings among them; a page per stored drawer tab; its search bar
 * over the top. It shows in the {@link LauncherState#ALL_APPS} state, over the scrim: the
 * launcher's {@link com.android.launcher3.SwipeBounds} moves it between closed and open, and it
 * fades the home screen out under it as it comes.
 */
public class AllAppsContainerView extends FrameLayout
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /** The Google app, which takes the search bar's taps when installed and chosen. */
    public static final String GOOGLE_SEARCH_PACKAGE = "com.google.android.googlequicksearchbox";

    /** How long the tabs take to come back after a search. */
    private static final long TABS_FADE_DURATION = 250;

    /**
     * One page of the drawer: every app, or the apps of one drawer tab.
     */
    public class AdapterHolder {
        public final CharSequence title;

        public final PredictionProvider appsList = new PredictionProvider();

        public final AllAppsGridAdapter adapter;

        /** The in-app search; only the page of every app has one. */
        public final SearchBoxController searchController;

        /**
         * A page of every app with {@code tab} null, else of that stored tab.
         */
        AdapterHolder(CharSequence title, DrawerFolderInfo tab) {
            this.title = title;
            adapter = new AllAppsGridAdapter(mLauncher, appsList);
            // Only page 0's controller is non-null. Code handling a tab page must check for null.
            searchController = tab == null ? new SearchBoxController() : null;
        }
    }

    /**
     * Opens the drawer through the launcher's states.
     */
    public class Delegate {
        public void open() {
            mLauncher.stateManager.goToState(LauncherState.ALL_APPS, true);
        }

        /**
         * Opens the drawer, then its search, as if its search bar were tapped.
         */
        public void openSearch() {
            open();
            mSearchUiManager.performDeferredClick();
        }
    }

    /**
     * Tells its listeners the room the system bars take at each edge of the drawer, whenever it
     * changes.
     */
    public static class InsetsDispatcher {
        public final List<BoundsChangeListener> listeners = new ArrayList<>();

        void dispatch(Rect insets) {
            // Iterates over a copy, so a listener may remove itself while being told. Each
            // listener gets its own Rect, so changing it reaches neither the others nor mInsets.
            for (BoundsChangeListener listener : new ArrayList<>(listeners)) {
                listener.onBoundsChanged(new Rect(insets));
            }
        }
    }

    /** The pages; the first is every app and stays while the drawer lives. */
    public AdapterHolder[] adapterHolders;

    public final InsetsDispatcher insetsDispatcher = new InsetsDispatcher();

    public final Delegate delegate = new Delegate();

    public PredictionsFloatingHeader floatingHeader;

    /** Whether a search is shown: on the page of every app, without the tabs. */
    public boolean searchModeActive;

    /** The query of the search shown. */
    public String searchQuery;

    /** The page shown. */
    public int currentPage;

    private final Launcher mLauncher;

    private final ArrayList<AppShortcut> mApps = new ArrayList<>();

    private final Rect mInsets = new Rect();

    private View mContent;

    private AllAppsRecyclerView mRecyclerView;

    private GridLayoutManager mLayoutManager;

    private TextView mEmptyView;

    private AllAppsSearchCallbacks mSearchUiManager;

    /** Whether the drawer is on screen, even in part. */
    private boolean mShown;

    /** The home screen's views the open drawer made invisible. */
    private final Set<View> mHiddenViews = new HashSet<>();

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(R.id.all_apps_content);
        mRecyclerView = findViewById(R.id.apps_list_view);
        mEmptyView = findViewById(R.id.all_apps_empty);
        floatingHeader = findViewById(R.id.all_apps_header);
        adapterHolders = new AdapterHolder[]{
                new AdapterHolder(getResources().getString(R.string.all_apps_tab_all), null)};
        // Only page 0's list drives the empty view, since only that page shows search results.
        adapterHolders[0].appsList.listeners.add(this::updateEmptyView);

        mLayoutManager = new GridLayoutManager(getContext(), getColumns(mLauncher));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(adapterHolders[0].adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // mSearchUiManager is set below. This listener fires only on scrolling, which
                    // comes after inflation has finished.
                    mSearchUiManager.onScrollIdle();
                }
            }
        });
        RecyclerViewFastScroller scroller = findViewById(R.id.fast_scroller);
        scroller.setRecyclerView(mRecyclerView);

        mSearchUiManager = findViewById(R.id.search_container_all_apps);
        mSearchUiManager.bindAppsContainer(this);
        // The fast scroller takes the list's top and bottom padding, so its track lines up with
        // the list.
        scroller.setPadding(0, mRecyclerView.getPaddingTop(), 0, mRecyclerView.getPaddingBottom());
        floatingHeader.setRecyclerView(mRecyclerView);
        floatingHeader.rowView.setup(adapterHolders[0].appsList, getColumns(mLauncher));
    }

    /**
     * The drawer's columns: the setting, else the grid's.
     */
    public static int getColumns(Launcher launcher) {
        // At least one column, even when the setting holds 0 or less.
        return Math.max(1, App.getSharedPrefs().getInt("pref_drawer_columns",
                launcher.getDeviceProfile().gridSpec.columns));
    }

    public View getContainer() {
        return mContent;
    }

    public AllAppsRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * The list of every app, which the in-app search filters.
     */
    public PredictionProvider getApps() {
        return adapterHolders[0].appsList;
    }

    /**
     * Shows these apps: the model's, hidden ones left out.
     */
    public void setApps(List<AppShortcut> apps) {
        // Copied, so later changes to the caller's list do not reach the drawer.
        mApps.clear();
        mApps.addAll(apps);
        updatePages();
    }

    /**
     * Lays out the pages again from the apps and the drawer folders and tabs stored now: folders
     * show with the apps of theirs that are installed, and those apps only in them.
     */
    public void updatePages() {
        Set<AppShortcut> notListed = new HashSet<>();
        List<ItemInfo> items = new ArrayList<>();
        List<DrawerFolderInfo> tabs = Utilities.getDrawerTabs();
        // Apps in a tab may leave the page of every app, while that page has its tab.
        if (App.getSharedPrefs().getBoolean("pref_show_zeroth_tab", true)
                && App.getSharedPrefs().getBoolean("pref_hide_apps_main_page", false)) {
            for (DrawerFolderInfo tab : tabs) {
                notListed.addAll(findApps(tab.contents));
            }
        }
        // An app put in a folder leaves the main list. A folder none of whose apps are installed
        // is not shown.
        for (DrawerFolderInfo stored : Utilities.getDrawerFolders()) {
            DrawerFolderInfo folder = new DrawerFolderInfo();
            folder.title = stored.title;
            folder.position = stored.position;
            for (AppShortcut app : findApps(stored.contents)) {
                folder.contents.add(new ShortcutInfo(app));
                notListed.add(app);
            }
            if (!folder.contents.isEmpty()) {
                items.add(folder);
            }
        }
        for (AppShortcut app : mApps) {
            if (!notListed.contains(app)) {
                items.add(app);
            }
        }
        // Folders are added before the loose apps.
        adapterHolders[0].appsList.setItems(items);

        // Page 0 is reused, not rebuilt, so its listeners and search stay. Tab pages are made new
        // each time.
        AdapterHolder[] pages = new AdapterHolder[tabs.size() + 1];
        pages[0] = adapterHolders[0];
        for (int i = 0; i < tabs.size(); i++) {
            DrawerFolderInfo tab = tabs.get(i);
            pages[i + 1] = new AdapterHolder(tab.title, tab);
            pages[i + 1].appsList.setItems(findApps(tab.contents));
        }
        adapterHolders = pages;
        updateTabs();
        // The shown page is kept while it still exists, else page 0 is used, but never a page
        // before firstPage(). Example: with 3 pages, page 0's tab hidden and currentPage 5, page 1
        // shows.
        showPage(Math.max(firstPage(), currentPage < adapterHolders.length ? currentPage : 0));
    }

    /**
     * The first page with a tab: the page of every app, unless the settings hide its tab while
     * there are other tabs.
     */
    private int firstPage() {
        // Page 0 is skipped only when there are tab pages to show instead.
        return adapterHolders.length > 1
                && !App.getSharedPrefs().getBoolean("pref_show_zeroth_tab", true) ? 1 : 0;
    }

    /**
     * The model's apps the stored items stand for, in their order; uninstalled or hidden ones
     * are left out.
     */
    private List<AppShortcut> findApps(List<ShortcutInfo> stored) {
        List<AppShortcut> found = new ArrayList<>();
        for (ShortcutInfo item : stored) {
            ComponentName cn = item.componentName != null
                    ? ComponentName.unflattenFromString(item.componentName)
                    : item.getTargetComponent();
            AppShortcut match = null;
            for (AppShortcut app : mApps) {
                // The first app with the component is taken. A later one replaces it only when its
                // user is the item's user, so the item's own profile is preferred.
                if (app.componentName.equals(cn)
                        && (match == null || app.user.equals(item.user))) {
                    match = app;
                }
            }
            // An app listed twice in the stored items is shown once.
            if (match != null && !found.contains(match)) {
                found.add(match);
            }
        }
        return found;
    }

    private void updateTabs() {
        ViewGroup tabsView = floatingHeader.tabsView;
        tabsView.removeAllViews();
        // With only page 0 there are no tabs at all.
        if (adapterHolders.length > 1) {
            // Tab view i shows page i + firstPage(). showPage relies on the same offset.
            for (int i = firstPage(); i < adapterHolders.length; i++) {
                final int page = i;
                TextView tab = new TextView(getContext());
                tab.setText(adapterHolders[i].title);
                tab.setGravity(Gravity.CENTER);
                tab.setSingleLine();
                tab.setTextColor(App.getPrefs().getCustomIconTextColor());
                tab.setOnClickListener(v -> {
                    showPage(page);
                    mRecyclerView.resetScroll();
                });
                // Equal weights share the width evenly.
                tabsView.addView(tab, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
        }
        floatingHeader.tabsVisible = adapterHolders.length > 1 && !searchModeActive;
        floatingHeader.updateLayout();
    }

    /**
     * Shows the page; another page than the one shown starts at its top.
     */
    public void showPage(int page) {
        currentPage = page;
        // Only a different page gets its adapter set, which restarts the list. The shown page
        // keeps its scroll.
        if (mRecyclerView.getAdapter() != adapterHolders[page].adapter) {
            mRecyclerView.setAdapter(adapterHolders[page].adapter);
        }
        ViewGroup tabsView = floatingHeader.tabsView;
        int first = firstPage();
        for (int i = 0; i < tabsView.getChildCount(); i++) {
            // Tabs other than the shown one are dimmed to 0.6.
            tabsView.getChildAt(i).setAlpha(i + first == page ? 1f : 0.6f);
            tabsView.getChildAt(i).setSelected(i + first == page);
        }
        updateEmptyView();
    }

    /**
     * Enters or leaves the search mode: a search shows on the page of every app, without the
     * tabs, which fade back in when {@code animate}.
     */
    public void setSearchMode(boolean animate, boolean active) {
        searchModeActive = active;
        // Search results live only in page 0.
        if (active && currentPage != 0) {
            showPage(0);
        } else if (!active && currentPage < firstPage()) {
            showPage(firstPage());
        }
        boolean tabs = adapterHolders.length > 1 && !active;
        // The fade runs only when the tabs appear, not when they were already shown.
        if (tabs && !floatingHeader.tabsVisible && animate) {
            floatingHeader.tabsView.setAlpha(0f);
            floatingHeader.tabsView.animate().alpha(1f).setDuration(TABS_FADE_DURATION);
        }
        floatingHeader.tabsVisible = tabs;
        floatingHeader.updateLayout();
        updateEmptyView();
    }

    /**
     * A search for the query is shown.
     */
    public void setSearchQuery(String query) {
        searchQuery = query;
        if (!searchModeActive) {
            setSearchMode(true, true);
        }
        updateEmptyView();
    }

    private void updateEmptyView() {
        PredictionProvider apps = adapterHolders[0].appsList;
        // The message shows only on page 0 with an empty results list. Null results mean no
        // search, so nothing shows.
        boolean noResults = currentPage == 0 && apps.results != null && apps.results.isEmpty();
        if (noResults) {
            mEmptyView.setText(getResources().getString(R.string.all_apps_no_search_results,
                    searchQuery == null ? "" : searchQuery));
        }
        mEmptyView.setVisibility(noResults ? VISIBLE : GONE);
    }

    /**
     * The drawer comes on screen: the Google app is looked for, and the pages laid out again,
     * as the tabs and folders may have been changed in the settings meanwhile. Once it is gone
     * again, its search ends and it goes back to its first page.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called while the view is built, before the drawer is set up.
        if (changedView != this || mSearchUiManager == null) {
            return;
        }
        boolean shown = visibility == VISIBLE;
        // Acts only on a change. Repeated calls with the same visibility do nothing.
        if (shown && !mShown) {
            // Checked again on each opening, since the Google app may have been installed or
            // disabled while the drawer was closed.
            Utilities.HAS_GOOGLE_SEARCH = Utilities.isPackageEnabled(
                    getContext().getPackageManager(), GOOGLE_SEARCH_PACKAGE);
            updatePages();
        } else if (!shown && mShown) {
            mSearchUiManager.onHidden();
            mSearchUiManager.onAllAppsHidden();
            showPage(firstPage());
            mRecyclerView.resetScroll();
        }
        mShown = shown;
    }

    /**
     * The drawer moved to {@code progress}, 0 open to 1 closed: the home screen fades out under
     * it, and the dock rises by its search bar offset as it fades.
     */
    public void onProgressChanged(float progress) {
        // Indexes 2 and 3 are the dock and its search bar, and only they rise. Views not found are
        // skipped.
        View[] home = {mLauncher.workspace, mLauncher.findViewById(R.id.page_indicator),
                mLauncher.hotseat, mLauncher.findViewById(R.id.search_container_hotseat)};
        for (int i = 0; i < home.length; i++) {
            View view = home[i];
            if (view == null) {
                continue;
            }
            view.setAlpha(progress);
            if (i >= 2) {
                // Example: with a qsbOffset of 40 px, the dock is 30 px above its place at
                // progress 0.25 and back in place at 1.
                view.setTranslationY(-(1f - progress) * mLauncher.hotseat.qsbOffset);
            }
            // Under the open drawer the home screen is not there at all, as for touch.
            if (progress <= 0f && view.getVisibility() == VISIBLE) {
                view.setVisibility(INVISIBLE);
                // Recorded so that only views hidden here are shown again.
                mHiddenViews.add(view);
            } else if (progress > 0f && mHiddenViews.remove(view)) {
                view.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister on detach, so a detached drawer gets no preference changes.
        App.getSharedPrefs().registerOnSharedPreferenceChangeListener(this);
        applyInsets(mLauncher.dragLayer.insets);
    }

    @Override
    protected void onDetachedFromWindow() {
        App.getSharedPrefs().unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        applyInsets(new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
        return super.onApplyWindowInsets(insets);
    }

    /**
     * Keeps the content clear of the system bars: it starts at the middle of the search bar,
     * which the bar's listeners place under the status bar.
     */
    private void applyInsets(Rect insets) {
        mInsets.set(insets);
        insetsDispatcher.dispatch(mInsets);
        View bar = (View) mSearchUiManager;
        MarginLayoutParams lp = (MarginLayoutParams) bar.getLayoutParams();
        // Top padding is the bar's top margin plus half its height: a 48 px margin and a 56 px bar
        // give 76 px.
        mContent.setPadding(mContent.getPaddingLeft(), lp.topMargin + lp.height / 2,
                mContent.getPaddingRight(), mInsets.bottom);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        View focused = findFocus();
        boolean typing = focused instanceof TextView && ((TextView) focused).onCheckIsTextEditor();
        // While a text editor has focus it takes the keys itself. Otherwise a search key goes to
        // the search bar.
        if (!typing && mSearchUiManager instanceof SearchKeyHandler.KeyListener
                && SearchKeyHandler.isSearchKey(event)) {
            ((SearchKeyHandler.KeyListener) mSearchUiManager).onKeyEvent(event);
        }
        // The event goes on to the child views in every case.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to the tabs, the folders or how the first page shows rebuild every page.
        if ("drawer_tabs".equals(key) || "drawer_folders".equals(key)
                || "pref_show_zeroth_tab".equals(key) || "pref_hide_apps_main_page".equals(key)) {
            updatePages();
        } else if ("pref_drawer_columns".equals(key)) {
            // A column change only resets the span count and the header's row, without rebuilding
            // the pages.
            mLayoutManager.setSpanCount(getColumns(mLauncher));
            floatingHeader.rowView.setup(adapterHolders[0].appsList, getColumns(mLauncher));
        }
    }
}
