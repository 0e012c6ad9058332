package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.launcher3.allapps.AllAppsContainerView;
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

    /** Moves items dragged on the home screen. */
    public final DragController dragController = new DragController();

    /** Set while a two-finger gesture on the pages is under way. */
    public boolean twoFingerGesture;

    /** Where the drawer stands between closed and open. */
    public SwipeBounds swipeBounds;

    private final SearchClient mSearchClient = new SearchClient();

    /**
     * The launcher a view of the home screen belongs to.
     */
    public static Launcher getLauncher(Context context) {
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
        workspace = findViewById(R.id.workspace);
        hotseat = findViewById(R.id.hotseat);
        appsView = findViewById(R.id.apps_view);
        workspace.pageIndicator = findViewById(R.id.page_indicator);
        smartspace = findViewById(R.id.search_container_workspace);
        smartspace.setVisibility(smartspace.getSmartspaceEnabled() ? View.VISIBLE : View.GONE);
        // It belongs to the first page, so it moves with the pages.
        workspace.setOnScrollChangeListener((v, x, y, oldX, oldY) -> smartspace.setTranslationX(-x));
        stateManager = new StateManager(this);
        swipeBounds = new SwipeBounds(this);
        // Swipes from the dock first, then the gestures anywhere on the home screen.
        dragLayer.touchControllers = new TouchController[] {
                new PortraitStatesTouchController(this), new SwipeTouchController(this, false)};
        GridDeviceProfile profile = getDeviceProfile();
        findViewById(R.id.search_container_hotseat).setVisibility(
                App.getPrefs().shouldShowDockSearchBar() ? View.VISIBLE : View.GONE);
        hotseat.getLayoutParams().height = profile.hotseatSize;
        ((FrameLayout.LayoutParams) workspace.pageIndicator.getLayoutParams()).bottomMargin = profile.hotseatSize;
        workspace.setPadding(profile.workspaceSideMargin, profile.workspaceTopPadding,
                profile.workspaceSideMargin, profile.hotseatSize);
        LauncherAppState app = LauncherAppState.getInstance(this);
        app.setLauncher(this);
        app.getModel().startLoader();
        LauncherCallback.handleIntent(this, getIntent(), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LauncherCallback.handleIntent(this, intent, hasWindowFocus());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        if (app.getLauncher() == this) {
            app.setLauncher(null);
        }
    }

    /**
     * The wallpaper offsets the home screen shows, each from 0 to 1. The workspace does not move
     * the wallpaper, which the system then keeps centred.
     */
    public float getOffsetX() {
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

    public boolean isInState(LauncherState state) {
        return stateManager.currentState == state;
    }

    /**
     * Shows the model's workspace and dock items.
     */
    public void bindWorkspaceItems(List<ItemInfo> items) {
        workspace.bindItems(items, hotseat, getDeviceProfile());
        // The first page's cells start below the smartspace.
        workspace.getPageAt(0).setPadding(0, smartspace.getVisibility() == View.VISIBLE
                ? smartspace.getLayoutParams().height : 0, 0, 0);
    }

    /**
     * Shows the model's apps in the drawer.
     */
    public void bindAllApplications(List<AppShortcut> apps) {
        appsView.setApps(apps);
    }

    /**
     * Back closes the drawer.
     */
    @Override
    public void onBackPressed() {
        if (isInState(LauncherState.ALL_APPS)) {
            stateManager.goToState(LauncherState.NORMAL, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts the item's activity; an activity that cannot be started is reported with a toast.
     */
    public boolean startActivitySafely(View v, Intent intent, ItemInfo item) {
        try {
            startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
