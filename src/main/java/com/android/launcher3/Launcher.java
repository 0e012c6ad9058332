package com.android.launcher3;

import android.appwidget.AppWidgetHost;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.dragndrop.DragLayer;

import java.util.List;

import projekt.launcher.views.smartspace.SmartspaceView;

import stubs.SearchClient;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * The home screen activity; while it lives, {@link LauncherAppState} hands it out.
 */
public class Launcher extends BaseActivity {

    /**
     * Intent actions of icon packs and themes: the apps that handle one of them are launcher
     * dashboards rather than apps.
     */
    public static final String[] LAUNCHER_ACTIONS = {
            "org.adw.launcher.THEMES",
            "com.gau.go.launcherex.theme",
            "com.novalauncher.THEME",
            "com.anddoes.launcher.THEME",
            "com.teslacoilsw.launcher.THEME",
    };

    /** The root of the home screen's views. */
    public DragLayer dragLayer;

    public Workspace workspace;

    public Hotseat hotseat;

    /** The app drawer, shown in the ALL_APPS state. */
    public AllAppsContainerView appsView;

    public StateManager stateManager;

    /** The smartspace over the first page: clock and date, next event, weather. */
    public SmartspaceView smartspace;

    /** The launcher's id with the system's widget service. */
    public static final int APPWIDGET_HOST_ID = 1024;

    /** Holds the widgets bound while they are dragged onto the home screen. */
    public AppWidgetHost appWidgetHost;

    /** Moves items dragged on the home screen. */
    public final DragController dragController = new DragController();

    /** Set while a two-finger gesture on the pages is under way. */
    public boolean twoFingerGesture;

    /** Where the drawer stands between closed and open. */
    public SwipeBounds swipeBounds;

    private final SearchClient mSearchClient = new SearchClient();

    /** Animates app windows opening and closing; made by the subclass. */
    public LauncherAppTransitionManagerImpl appTransitionManager;

    /** Set while an app started from the home screen hides it. */
    private boolean mForceInvisible;

    /**
     * On a change of the settings that give the labels their typeface, which each label takes
     * when it is bound, the model binds the home screen and the drawer anew (a folder takes the
     * title font when it opens). Held here, as the preferences hold their listeners only weakly.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mFontListener = (prefs, key) -> {
        // Other keys are ignored, so unrelated setting changes do not reload the model.
        if (List.of("primary_font_id", "secondary_font_id", "pref_text_style",
                "pref_use_condensed_text").contains(key)) {
            LauncherAppState.getInstance(this).getModel().startLoader();
        }
    };

    /**
     * The launcher a view of the home screen belongs to.
     */
    public static Launcher getLauncher(Context context) {
        // A context from outside the launcher's views ends on a non-Launcher base and the cast
        // throws.
        while (!(context instanceof Launcher) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Launcher) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        dragLayer = findViewById(R.id.drag_layer);
        appWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
        workspace = findViewById(R.id.workspace);
        hotseat = findViewById(R.id.hotseat);
        appsView = findViewById(R.id.apps_view);
        // Set before any code below reads workspace.pageIndicator.
        workspace.pageIndicator = findViewById(R.id.page_indicator);
        smartspace = findViewById(R.id.search_container_workspace);
        // Read only here; changing the setting takes effect when the activity is created again.
        smartspace.setVisibility(smartspace.getSmartspaceEnabled() ? View.VISIBLE : View.GONE);
        // It belongs to the first page, so it moves with the pages.
        workspace.setOnScrollChangeListener((v, x, y, oldX, oldY) -> smartspace.setTranslationX(-x));
        stateManager = new StateManager(this);
        // The overview panel and its blurred wallpaper follow the state.
        stateManager.addStateHandler(new OverviewBlurStateHandler(this));
        stateManager.addStateHandler(new HomeViewsStateHandler());
        swipeBounds = new SwipeBounds(this);
        // A drag under way first, then swipes from the dock, then the gestures anywhere on the
        // home screen.
        dragLayer.touchControllers = new TouchController[] {dragController,
                new PortraitStatesTouchController(this), new SwipeTouchController(this, false)};
        GridDeviceProfile profile = getDeviceProfile();
        findViewById(R.id.search_container_hotseat).setVisibility(
                App.getPrefs().shouldShowDockSearchBar() ? View.VISIBLE : View.GONE);
        findViewById(R.id.search_container_workspace_qsb).setVisibility(
                App.getPrefs().shouldShowWorkspaceSearchBar() ? View.VISIBLE : View.GONE);
        // With hotseatSize 200px, the dock is 200px tall, and the page indicator's margin and the
        // pages' bottom padding are 200px too, so both end where the dock starts.
        hotseat.getLayoutParams().height = profile.hotseatSize;
        // The dock's icons stand above what its bottom padding holds: the dock's search bar.
        hotseat.setPadding(0, 0, 0, profile.hotseatBottomPadding);
        ((FrameLayout.LayoutParams) workspace.pageIndicator.getLayoutParams()).bottomMargin = profile.hotseatSize;
        // The pages start below the home search bar where it shows, which stands below the
        // smartspace's place.
        FrameLayout.LayoutParams qsb = (FrameLayout.LayoutParams) findViewById(
                R.id.search_container_workspace_qsb).getLayoutParams();
        // With a top padding of 24, a search bar margin of 16 and a height of 48, the pages start
        // 88px down; without the bar, 24.
        workspace.setPadding(profile.workspaceSideMargin, profile.workspaceTopPadding
                        + (App.getPrefs().shouldShowWorkspaceSearchBar() ? qsb.topMargin + qsb.height : 0),
                profile.workspaceSideMargin, profile.hotseatSize);
        LauncherAppState app = LauncherAppState.getInstance(this);
        // Registered as the live launcher before the load starts, so a load that binds through
        // LauncherAppState finds this activity.
        app.setLauncher(this);
        app.getModel().startLoader();
        // Removed in onDestroy; the field keeps the listener reachable while registered.
        App.getPrefs().registerChangeListener(mFontListener);
        // A fresh activity never has window focus yet, so false is passed here.
        LauncherCallback.handleIntent(this, getIntent(), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes whether the home screen held focus when the intent came, which tells it apart
        // from a fresh start.
        LauncherCallback.handleIntent(this, intent, hasWindowFocus());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from an app this launcher started: its window goes away with an animation.
        if (mForceInvisible && appTransitionManager != null) {
            appTransitionManager.onReturnToHome();
        }
        // Cleared on every resume, so only the first resume after a launch plays the closing
        // animation.
        mForceInvisible = false;
    }

    /**
     * Whether an app started from the home screen hides it (until it is resumed).
     */
    public boolean isForceInvisible() {
        return mForceInvisible;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.getPrefs().prefs.unregisterOnSharedPreferenceChangeListener(mFontListener);
        // Never null here, as onCreate created the state.
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        // A newer launcher may have registered before this one is destroyed; its registration is
        // kept.
        if (app.getLauncher() == this) {
            app.setLauncher(null);
        }
    }

    /**
     * Forgets every icon made so far, so that the next ones come from the icon pack chosen now.
     */
    public void reloadAll() {
        LauncherAppState.getInstance(this).getIconCache().clear();
    }

    /**
     * Marks the icon pack as being applied, or as done.
     */
    public void setIconPackLoading(String packageName, boolean loading) {
        // postValue works from any thread; two posts before the main thread runs leave observers
        // only the last one.
        LauncherAppState.getInstance(this).iconPackState.postValue(loading ? 1 : -1);
    }

    /**
     * Makes the activity's icon anew, from the icon pack chosen now; off the main thread.
     */
    public void reloadComponent(android.content.ComponentName component) {
        IconCache iconCache = LauncherAppState.getInstance(this).getIconCache();
        android.os.UserHandle user = android.os.Process.myUserHandle();
        // All of the package's icons for this user are dropped first, so the entry fetched next is
        // not the cached old one.
        iconCache.removeIconsForPackage(component.getPackageName(), user);
        iconCache.getIconEntry(component, new IconRequestInfo(null), user, true, false);
    }

    /**
     * Shows the icons made anew after an icon pack was applied, on the home screen and in the
     * drawer: those of the activity, or all when it is null.
     */
    public static void onIconPackLoaded(android.content.ComponentName component) {
        // Null when no launcher state exists yet, and then nothing is shown that needs refreshing.
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app != null) {
            app.getModel().enqueueModelUpdateTask(new IconReloadTask(component));
        }
    }

    /**
     * The wallpaper offsets the home screen shows, each from 0 to 1. The workspace does not move
     * the wallpaper, which the system then keeps centred.
     */
    public float getOffsetX() {
        // 0.5 on both axes is the middle, for any number of pages.
        return 0.5f;
    }

    public float getOffsetY() {
        return 0.5f;
    }

    /**
     * While suppressed, changes made to the home screen for a snapshot reach no frame.
     */
    public void setDrawingSuppressed(boolean suppressed) {
        ((LauncherRootView) findViewById(R.id.launcher)).setDrawingSuppressed(suppressed);
    }

    public GridDeviceProfile getDeviceProfile() {
        return LauncherAppState.getIDP(this).getDeviceProfile(this);
    }

    /**
     * The Google app's link to the home screen's search bars.
     */
    public SearchClient getSearchClient() {
        return mSearchClient;
    }

    /**
     * The overview panel: the recent tasks.
     */
    public View getOverviewPanel() {
        return findViewById(R.id.overview_panel);
    }

    public boolean isInState(LauncherState state) {
        // States are compared by identity.
        return stateManager.currentState == state;
    }

    /**
     * Shows the model's workspace and dock items.
     */
    public void bindWorkspaceItems(List<ItemInfo> items) {
        // The first page's padding is set after binding, each time items are bound.
        workspace.bindItems(items, hotseat, getDeviceProfile());
        // The first page's cells start below the smartspace, unless the home search bar's room
        // holds it.
        workspace.getPageAt(0).setPadding(0, smartspace.getVisibility() == View.VISIBLE
                && !App.getPrefs().shouldShowWorkspaceSearchBar()
                ? smartspace.getLayoutParams().height : 0, 0, 0);
    }

    /**
     * Shows the model's apps in the drawer.
     */
    public void bindAllApplications(List<AppShortcut> apps) {
        appsView.setApps(apps);
    }

    /**
     * Back closes the drawer and the overview.
     */
    @Override
    public void onBackPressed() {
        FloatingView open = FloatingView.findOpen(this);
        if (open != null) {
            // First Back closes what floats over the home screen (a folder, a popup).
            open.close(true);
        } else if (isInState(LauncherState.ALL_APPS) || isInState(LauncherState.OVERVIEW)) {
            // Animated, as a user's back press.
            stateManager.goToState(LauncherState.NORMAL, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Fades the home pages with what stands on them, the page indicator and the dock out while
     * the overview panel shows, and back in after.
     */
    private class HomeViewsStateHandler implements StateManager.StateHandler {

        /**
         * Built on each call, so the views found by id are the current ones.
         */
        private View[] homeViews() {
            return new View[] {workspace, smartspace, findViewById(R.id.search_container_workspace_qsb),
                    workspace.pageIndicator, hotseat, findViewById(R.id.search_container_hotseat)};
        }

        @Override
        public void applyStateAnimation(LauncherState toState, AnimatorSetBuilder animation,
                StateManager.StateAnimationConfig config) {
            for (View view : homeViews()) {
                // Home views are transparent exactly when the target state's isVisible is true,
                // and opaque otherwise.
                config.getComponentAnimation(animation).addAlpha(view, toState.isVisible ? 0f : 1f,
                        Interpolators.CONTENT_INTERPOLATOR);
            }
        }

        @Override
        public void setStateImmediately(LauncherState toState) {
            for (View view : homeViews()) {
                view.setAlpha(toState.isVisible ? 0f : 1f);
            }
        }
    }

    /**
     * Adds items the model has just stored (such as a shortcut from an app popup) to the home
     * screen, with the items already shown.
     */
    public void bindItems(List<ItemInfo> items, boolean animate) {
        // The model's own list is extended; contains goes by equals, which for ItemInfo itself is
        // identity.
        List<ItemInfo> all = LauncherAppState.getInstance(this).getModel().workspaceItems;
        for (ItemInfo item : items) {
            if (!all.contains(item)) {
                all.add(item);
            }
        }
        // Every item is bound again, not only the added ones.
        bindWorkspaceItems(all);
    }

    /**
     * Closes what floats over the home screen: popups, folders, sheets.
     */
    public void closeOpenViews() {
        FloatingView.closeAll(this);
    }

    /** The action mode started over the home screen, or null. */
    private android.view.ActionMode mCurrentActionMode;

    @Override
    public void onActionModeStarted(android.view.ActionMode mode) {
        super.onActionModeStarted(mode);
        mCurrentActionMode = mode;
    }

    @Override
    public void onActionModeFinished(android.view.ActionMode mode) {
        super.onActionModeFinished(mode);
        mCurrentActionMode = null;
    }

    /**
     * Ends the action mode (text selection and the like) still open when the user turns to
     * something else.
     */
    public void finishAutoCancelActionMode() {
        if (mCurrentActionMode != null) {
            // Finishing the mode calls onActionModeFinished, which clears the field.
            mCurrentActionMode.finish();
        }
    }

    /**
     * Starts the item's activity; an activity that cannot be started is reported with a toast.
     * A deep shortcut is started through the system's launcher apps service, by its id.
     */
    public boolean startActivitySafely(View v, Intent intent, ItemInfo item) {
        try {
            // A deep shortcut neither sets mForceInvisible nor records a view, so no closing
            // animation follows it on resume.
            if (item != null && item.itemType == ItemInfo.ITEM_TYPE_DEEP_SHORTCUT) {
                getSystemService(android.content.pm.LauncherApps.class).startShortcut(
                        intent.getPackage(), intent.getStringExtra(DeepShortcutHelper.EXTRA_SHORTCUT_ID),
                        null, null, item.user);
                return true;
            }
            // A copy gets NEW_TASK, so the caller's intent is left unchanged.
            startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // Set only once startActivity has returned without throwing.
            mForceInvisible = true;
            if (appTransitionManager != null) {
                appTransitionManager.launchedFromView = v;
            }
            return true;
        } catch (ActivityNotFoundException | SecurityException | IllegalStateException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
