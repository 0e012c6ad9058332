/*
 * Handles the confirm action. It posts the current selection under the key "selected_items" as a
 * fragment result to the parent fragment manager, then pops the settings back stack so the caller
 * can read it.
 */
package projekt.launcher.fragments.layout.pages;

import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;

import com.android.launcher3.FragmentResults;

import java.util.ArrayList;

public final class SelectionConfirmListener
        implements View.OnClickListener {

    public final SetupListContinuation setupList;

    public SelectionConfirmListener(SetupListContinuation setupList) {
        this.setupList = setupList;
    }

    @Override
    public final void onClick(View view) {
        var bundle = new Bundle();
        // A new list is stored, so later changes to selectedItems do not reach the result.
        bundle.putParcelableArrayList("selected_items",
                new ArrayList<ComponentName>(setupList.loadItems.fragment.selectedItems));
        FragmentResults.setFragmentResult(setupList.loadItems.fragment.getParentFragmentManager(), "selected_items", bundle);
        setupList.loadItems.fragment.getSettingsActivity().navigator.popBackStack();
    }
}
