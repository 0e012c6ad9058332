package projekt.launcher.fragments.layout.pages;

import android.content.ComponentName;
import android.view.View;

import com.android.launcher3.ShapePathFactory;
import com.android.launcher3.Pair;

import java.util.ArrayList;

public final class SelectionConfirmListener
        implements View.OnClickListener {

    public final SetupListContinuation setupList;

    public SelectionConfirmListener(SetupListContinuation setupList) {
        this.setupList = setupList;
    }

    @Override
    public final void onClick(View view) {
        // Copies the selection so later toggles cannot alter the sent bundle. "selected_items" is
        // both the request key and the bundle key.
        var bundle = ShapePathFactory.bundleOf(new Pair("selected_items",
                new ArrayList<ComponentName>(setupList.loadItems.fragment.selectedItems)));
        setupList.loadItems.fragment.getParentFragmentManager().setFragmentResult("selected_items", bundle);
        setupList.loadItems.fragment.getSettingsActivity().navigator.popBackStack();
    }
}
