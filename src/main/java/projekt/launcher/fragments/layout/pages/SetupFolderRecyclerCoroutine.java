/*
 * Main-thread half of the list load. It attaches the adapter built by LoadFolderItemsCoroutine to
 * the RecyclerView, records the view on the fragment, hides the loading indicator and installs the
 * toolbar action that returns the selection. It reaches the fragment and the binding through the
 * loader that launched it. It relies on the loader having set fragment.adapter first, which the
 * launch order ensures.
 */
package projekt.launcher.fragments.layout.pages;

import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.FragmentResults;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "projekt.launcher.fragments.layout.pages.DrawerFolderSelectFragment$onCreateView$1$1", f = "DrawerFolderSelectFragment.kt", l = {}, m = "invokeSuspend")
public final class SetupFolderRecyclerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // The loader that launched this step; its fragment and binding fields are the only state used
    // here.
    public final LoadFolderItemsCoroutine loadItems;

    public SetupFolderRecyclerCoroutine(LoadFolderItemsCoroutine loadItemsCoroutine, Continuation continuation) {
        super(2, continuation);
        this.loadItems = loadItemsCoroutine;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        Continuation continuation = (Continuation) completion;
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // Each run gets a new instance. No receiver scope is kept because this block launches
        // nothing.
        SetupFolderRecyclerCoroutine setupRecyclerCoroutine = new SetupFolderRecyclerCoroutine(this.loadItems, continuation);
        Unit unit = Unit.INSTANCE;
        setupRecyclerCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        RecyclerView recyclerView = this.loadItems.$binding.recyclerView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "binding.recyclerView");
        // Tells the RecyclerView that its own size does not change with the adapter contents,
        // which lets it avoid a full relayout when items change.
        recyclerView.setHasFixedSize(true);
        LoadFolderItemsCoroutine loadItemsCoroutine = this.loadItems;
        // Vertical; false keeps items in normal, not reversed, order.
        recyclerView.setLayoutManager(new LinearLayoutManager(loadItemsCoroutine.fragment.requireContext(), LinearLayoutManager.VERTICAL, false));
        DrawerFolderSelectFragment.FolderAdapter folderAdapter = this.loadItems.fragment.adapter;
        if (folderAdapter != null) {
            recyclerView.setAdapter(folderAdapter);
            LoadFolderItemsCoroutine loader = this.loadItems;
            // Setting this marks loading as done: onResume then keeps the toolbar action set
            // below, and onItemClick can look up rows.
            loader.fragment.recyclerView = recyclerView;
            View view = loader.$binding.loading;
            Intrinsics.checkNotNullExpressionValue(view, "binding.loading");
            // GONE, so the indicator takes no space once the list is shown.
            view.setVisibility(View.GONE);
            this.loadItems.fragment.getSettingsActivity().setHomeEnabled(true);
            // The confirm action, which returns the selection to the previous page and closes this
            // one.
            this.loadItems.fragment.getSettingsActivity().setToolbarAction(new View.OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    List<ComponentName> selection = loadItems.fragment.selectedItems;
                    Bundle resultBundle = new Bundle();
                    // Copied into a new ArrayList, so toggles made afterwards don't change the
                    // result. The bundle key and the result key are both selected_items.
                    resultBundle.putParcelableArrayList("selected_items", new ArrayList<>(selection));
                    // The result is set on the parent fragment manager before going back, so the
                    // page that opened this one can read it as this page closes.
                    FragmentResults.setFragmentResult(loadItems.fragment.getParentFragmentManager(), "selected_items", resultBundle);
                    // Goes back through the activity's back dispatcher, so any registered back
                    // callbacks run just as they would for a back press.
                    loadItems.fragment.getSettingsActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            });
            return Unit.INSTANCE;
        }
        // Reached only if the loader never set the adapter.
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    @Override
    public final Continuation<Unit> create(Object receiver, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // Like invoke, this gives each run its own instance bound to the same loader.
        return (Continuation<Unit>) (Continuation) new SetupFolderRecyclerCoroutine(this.loadItems, continuation);
    }
}
