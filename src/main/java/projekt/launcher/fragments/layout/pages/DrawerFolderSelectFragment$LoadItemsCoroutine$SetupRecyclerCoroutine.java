package projekt.launcher.fragments.layout.pages;

import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.CalendarPrefs;
import com.android.launcher3.Continuation;
import com.android.launcher3.DebugMetadata;
import com.android.launcher3.Function2;
import com.android.launcher3.Pair;
import com.android.launcher3.ShapePathFactory;
import com.android.launcher3.StreamUtils;
import com.android.launcher3.SuspendLambda;
import com.android.launcher3.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * Attaches the loaded adapter to the list, hides the loading indicator and installs the toolbar
 * action that returns the selection.
 */
@DebugMetadata(c = "projekt.launcher.fragments.layout.pages.DrawerFolderSelectFragment$onCreateView$1$1", f = "DrawerFolderSelectFragment.kt", l = {}, m = "invokeSuspend")
public final class DrawerFolderSelectFragment$LoadItemsCoroutine$SetupRecyclerCoroutine extends SuspendLambda implements Function2 {
    public final DrawerFolderSelectFragment$LoadItemsCoroutine this$0;

    public DrawerFolderSelectFragment$LoadItemsCoroutine$SetupRecyclerCoroutine(DrawerFolderSelectFragment$LoadItemsCoroutine loadItemsCoroutine, Continuation continuation) {
        super(2, continuation);
        this.this$0 = loadItemsCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        CalendarPrefs.checkNotNullParameter(continuation, "completion");
        DrawerFolderSelectFragment$LoadItemsCoroutine$SetupRecyclerCoroutine setupRecyclerCoroutine = new DrawerFolderSelectFragment$LoadItemsCoroutine$SetupRecyclerCoroutine(this.this$0, continuation);
        Unit unit = Unit.INSTANCE;
        setupRecyclerCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        StreamUtils.throwOnFailure(obj);
        RecyclerView recyclerView = this.this$0.$binding.recyclerView;
        CalendarPrefs.checkNotNullExpressionValue(recyclerView, "binding.recyclerView");
        // Item changes never alter the list's own size, which lets the view skip relayout on
        // updates.
        recyclerView.setHasFixedSize(true);
        DrawerFolderSelectFragment$LoadItemsCoroutine loadItemsCoroutine = this.this$0;
        // 1 selects a vertical layout; false keeps items in normal, not reversed, order.
        recyclerView.setLayoutManager(new LinearLayoutManager(loadItemsCoroutine.this$0.requireContext(), 1, false));
        DrawerFolderSelectFragment.FolderAdapter folderAdapter = this.this$0.this$0.adapter;
        if (folderAdapter != null) {
            recyclerView.setAdapter(folderAdapter);
            DrawerFolderSelectFragment$LoadItemsCoroutine loadItemsCoroutine2 = this.this$0;
            // Stored only after the adapter is set; clicks before this point cannot happen since
            // no rows exist yet.
            loadItemsCoroutine2.this$0.recyclerView = recyclerView;
            View view = loadItemsCoroutine2.$binding.loading;
            CalendarPrefs.checkNotNullExpressionValue(view, "binding.loading");
            // 8 is View.GONE, so the indicator takes no space once the list is shown.
            view.setVisibility(8);
            this.this$0.this$0.getSettingsActivity().setHomeEnabled(true);
            this.this$0.this$0.getSettingsActivity().setToolbarAction(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view2) {
                    Pair[] pairArr = new Pair[1];
                    List<ComponentName> list = this$0.this$0.selectedItems;
                    // A copy is sent so later edits to the fragment's selection do not change the
                    // delivered result.
                    pairArr[0] = new Pair("selected_items", new ArrayList(list));
                    Bundle bundleOf = ShapePathFactory.bundleOf(pairArr);
                    this$0.this$0.getParentFragmentManager().setFragmentResult("selected_items", bundleOf);
                    // The result is set before navigating back, so the parent's listener sees it
                    // when it resumes.
                    this$0.this$0.getSettingsActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            });
            return Unit.INSTANCE;
        }
        CalendarPrefs.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        CalendarPrefs.checkNotNullParameter(continuation, "completion");
        return (Continuation<Unit>) (Continuation) new DrawerFolderSelectFragment$LoadItemsCoroutine$SetupRecyclerCoroutine(this.this$0, continuation);
    }
}
