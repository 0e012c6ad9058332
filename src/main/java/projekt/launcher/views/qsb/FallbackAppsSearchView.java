/*
 * Ties a text field in the all-apps drawer to a search delegate and shows its results through a
 * prediction provider. initialize wires in the qsb layout, provider, recycler view and container
 * view. onSearchResult loads the results into the provider and shows the predictions row with the
 * query. resetSearchState clears the provider and, when that changes something, hides the row and
 * leaves the container's search mode.
 */
package projekt.launcher.views.qsb;

import android.content.Context;
import android.util.AttributeSet;

import com.android.launcher3.ExtendedEditText;
import com.android.launcher3.Launcher;
import com.android.launcher3.PredictionProvider;
import com.android.launcher3.SearchDelegate;
import com.android.launcher3.SearchResult;
import com.android.launcher3.SearchSource;
import com.android.launcher3.allapps.AllAppsContainerView;
import com.android.launcher3.allapps.AllAppsGridAdapter;
import com.android.launcher3.allapps.AllAppsRecyclerView;
import com.google.android.apps.nexuslauncher.allapps.PredictionRowView;
import com.google.android.apps.nexuslauncher.allapps.PredictionsFloatingHeader;

import java.util.ArrayList;

public class FallbackAppsSearchView extends ExtendedEditText implements SearchDelegate.Callback {

    public final SearchDelegate searchDelegate = new SearchDelegate();

    public PredictionProvider predictionProvider;
    public AllAppsRecyclerView recyclerView;
    public AllAppsQsbLayout qsbLayout;

    public AllAppsContainerView appsContainerView;

    public FallbackAppsSearchView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void resetSearchState() {
        // Passing null clears the provider, and the reset below runs only when this call returns
        // true, so a reset with nothing to clear leaves the views alone.
        if (predictionProvider.updateResults(null)) {
            qsbLayout.setShadowAlpha(0);
            recyclerView.resetScroll();
            setPredictionsVisible(false);

            // keepFallbackView is true only while setSearchMode may run, and it is set back to
            // false right after, whether or not search mode was active.
            qsbLayout.keepFallbackView = true;
            if (appsContainerView.searchModeActive) {
                appsContainerView.setSearchMode(true, false);
                appsContainerView.searchModeActive = false;
            }
            qsbLayout.keepFallbackView = false;
        }
    }

    @Override
    public boolean launchFirstResult() {
        // The intent of the first result is started, so result order decides what opens.
        if (predictionProvider.isEmpty()) {
            return false;
        } else {
            getContext().startActivity(predictionProvider.results.get(0).intent);
            return true;
        }
    }

    /**
     * Does nothing when the header is null or already in the requested state. The row refreshes
     * only when its own flag differs. The cast assumes the header is a PredictionsFloatingHeader.
     */
    public final void setPredictionsVisible(boolean visible) {
        PredictionsFloatingHeader header = (PredictionsFloatingHeader) appsContainerView.floatingHeader;
        if (header != null &&
                visible != header.predictionsVisible) {
            header.predictionsVisible = visible;

            PredictionRowView rowView = header.rowView;
            if (visible != rowView.visible) {
                rowView.visible = visible;
                rowView.refresh();
            }

            header.updateLayout();
        }
    }

    /**
     * Must run before any search callback, since the fields those callbacks use stay null until
     * then.
     */
    public void initialize(AllAppsQsbLayout qsbLayout, PredictionProvider predictionProvider, AllAppsRecyclerView recyclerView) {
        this.qsbLayout = qsbLayout;
        this.predictionProvider = predictionProvider;

        appsContainerView = Launcher.getLauncher(getContext()).appsView;

        this.recyclerView = recyclerView;

        AllAppsGridAdapter adapter = (AllAppsGridAdapter) recyclerView.getAdapter();

        searchDelegate.attach(new SearchSource(getContext()), this, Launcher.getLauncher(getContext()), this);
    }

    @Override
    public void onSearchResult(String query, ArrayList<SearchResult> results) {
        // A null result list leaves the current predictions and query as they are.
        if (results != null) {
            predictionProvider.updateResults(results);
            qsbLayout.setShadowAlpha(0);
            recyclerView.resetScroll();
            setPredictionsVisible(true);

            appsContainerView.setSearchQuery(query);
        }
    }
}
