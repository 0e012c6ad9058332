package projekt.launcher.fragments.layout.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.launcher3.BaseFragment;
import com.google.android.material.tabs.TabLayout;

import projekt.launcher.R;

/**
 * The widgets section: a tab for the search bar's page and one for the smartspace's. The
 * argument {@code page} ("qsb" or "smartspace") picks the tab it opens on.
 */
public class WidgetFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    public static final String ARG_PAGE = "page";
    public static final String PAGE_SMARTSPACE = "smartspace";

    public TabLayout tabs;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.widget_fragment, container, false);
        tabs = root.findViewById(R.id.widget_tabs);
        // Tab 0 is the search bar, 1 the smartspace; a missing or unknown page argument opens tab
        // 0.
        int first = 0;
        if (getArguments() != null
                && PAGE_SMARTSPACE.equals(getArguments().getString(ARG_PAGE))) {
            first = 1;
        }
        if (savedInstanceState != null) {
            // A saved position wins over the argument, so recreation keeps the tab the user was
            // on.
            first = savedInstanceState.getInt(ARG_PAGE, first);
        }
        // getTabAt returns null for a position out of range, and then no tab is selected.
        TabLayout.Tab tab = tabs.getTabAt(first);
        if (tab != null) {
            tab.select();
        }
        // Added after the initial select, so that select does not trigger showPage a second time.
        tabs.addOnTabSelectedListener(this);
        // After recreation the child manager restores the page on its own; replacing it would
        // discard that page's state.
        if (getChildFragmentManager().findFragmentById(R.id.widget_page) == null) {
            showPage(first);
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabs != null) {
            outState.putInt(ARG_PAGE, tabs.getSelectedTabPosition());
        }
    }

    private void showPage(int position) {
        // Any position other than 1 shows the search bar's page.
        Fragment page = position == 1 ? new Smartspace() : new Qsb();
        getChildFragmentManager().beginTransaction()
                .replace(R.id.widget_page, page)
                .commit();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showPage(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
