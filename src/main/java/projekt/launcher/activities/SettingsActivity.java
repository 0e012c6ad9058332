package projekt.launcher.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.Preference;

import com.android.launcher3.ToolbarController;
import com.android.launcher3.ToolbarHost;
import com.android.launcher3.Utilities;

import java.util.LinkedHashMap;
import java.util.Map;

import projekt.launcher.R;

/**
 * The launcher's settings: a toolbar over the settings pages, which the navigation graph
 * {@code R.xml.settings_nav_graph} links. The toolbar's search opens the search page.
 *
 * <p>Started with {@link #EXTRA_DESTINATION} (a page's id in the graph), it opens on that page;
 * the intent's other extras become the page's arguments.
 */
public class SettingsActivity extends ToolbarController
        implements ToolbarHost, NavController.OnDestinationChangedListener {

    /** The id of the page to open first, an {@code R.id} of the navigation graph. */
    public static final String EXTRA_DESTINATION = "destination";

    /**
     * Every searchable preference of the pages, with the id of the page that holds it; built by
     * the search page, in page order.
     */
    public static Map<Preference, Integer> preferenceMap = new LinkedHashMap<>();

    /** Moves between the pages. */
    public NavController navigator;

    /** Whether the search page is showing; the toolbar's search button is hidden meanwhile. */
    public boolean searchActive;

    /** The toolbar button of a page's own action. */
    public View toolbarAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbarAction = findViewById(R.id.toolbar_action);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onSupportNavigateUp());

        NavHostFragment host = (NavHostFragment) getSupportFragmentManager()
                .findFragmentById(R.id.settings_nav_host);
        // After recreation, the fragment manager has already restored the host. A new one is made
        // only on the first start.
        if (host == null) {
            host = NavHostFragment.create(R.xml.settings_nav_graph);
            // Committed now, so the host's NavController exists when it is read just below.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_nav_host, host)
                    .setPrimaryNavigationFragment(host)
                    .commitNow();
        }
        navigator = host.getNavController();
        navigator.addOnDestinationChangedListener(this);

        // 0 means no page was asked for, since 0 is never a resource id.
        int destination = getIntent().getIntExtra(EXTRA_DESTINATION, 0);
        // On recreation, the restored back stack already holds the page, so this navigation would
        // add it a second time.
        if (savedInstanceState == null && destination != 0 && hasPage(navigator, destination)) {
            // All extras, this key included, become the page's arguments.
            navigator.navigate(destination, getIntent().getExtras());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The action bar has just titled the toolbar with the activity's label.
        refreshTitle();
    }

    /**
     * Whether the graph has a page of that id whose class is in the app.
     */
    public static boolean hasPage(NavController navigator, int destinationId) {
        NavGraph graph = navigator.getGraph();
        NavDestination node = graph.findNode(destinationId);
        // Nodes that are not fragment pages, such as nested graphs, count as missing.
        if (!(node instanceof FragmentNavigator.Destination)) {
            return false;
        }
        try {
            // The graph may name a class the app does not hold; navigating to it would fail.
            Class.forName(((FragmentNavigator.Destination) node).getClassName());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onDestinationChanged(@NonNull NavController controller,
            @NonNull NavDestination destination, @Nullable Bundle arguments) {
        // Follows every page change, including back from the search, so the search button's
        // visibility stays right.
        searchActive = destination.getId() == R.id.searchFragment;
        // A page's action belongs to that page only; the title also puts the back arrow back.
        setToolbarAction(null);
        refreshTitle(destination);
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem search = menu.findItem(R.id.action_open_search);
        if (search != null) {
            search.setVisible(!searchActive);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_open_search) {
            navigator.navigate(R.id.searchFragment);
            setSearchActive(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // On the first page, up leaves the settings.
        if (!navigator.navigateUp()) {
            finish();
        }
        return true;
    }

    /**
     * Opens or leaves the search: leaving it goes back from the search page.
     */
    public void setSearchActive(boolean active) {
        searchActive = active;
        NavDestination current = navigator.getCurrentDestination();
        // Only the search page is popped. Elsewhere, only the flag and the menu change.
        if (!active && current != null && current.getId() == R.id.searchFragment) {
            navigator.popBackStack();
        }
        invalidateOptionsMenu();
    }

    /**
     * Titles the toolbar with the current page's name, in the accent colour.
     */
    public void refreshTitle() {
        NavDestination current = navigator.getCurrentDestination();
        if (current != null) {
            refreshTitle(current);
        }
    }

    private void refreshTitle(NavDestination destination) {
        CharSequence label = destination.getLabel();
        // A page without a label gets the settings title.
        toolbar.setTitle(label != null ? label : getString(R.string.settings_title));
        Utilities.applyToolbarTheme(this, this);
    }

    /** The same as {@link #refreshTitle()}. */
    public void showToolbar() {
        refreshTitle();
    }

    /**
     * Shows the toolbar's action button running the listener, or hides it for null.
     */
    public void setToolbarAction(View.OnClickListener listener) {
        toolbarAction.setOnClickListener(listener);
        toolbarAction.setVisibility(listener != null ? View.VISIBLE : View.GONE);
    }

    /** The same as {@link #setToolbarAction}. */
    public void setConfirmListener(View.OnClickListener listener) {
        setToolbarAction(listener);
    }

    /**
     * Shows or hides the toolbar's back arrow.
     */
    public void setHomeEnabled(boolean enabled) {
        if (enabled) {
            // Puts the accent-tinted arrow back.
            Utilities.applyToolbarTheme(this, this);
        } else {
            // Removes the arrow; enabling it again puts it back through the toolbar theme.
            toolbar.setNavigationIcon(null);
        }
    }

    /** The same as {@link #setHomeEnabled}. */
    public void setBackEnabled(boolean enabled) {
        setHomeEnabled(enabled);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        toolbar.setBackground(drawable);
        // The same drawable goes to both the toolbar and the window.
        getWindow().setBackgroundDrawable(drawable);
    }
}
