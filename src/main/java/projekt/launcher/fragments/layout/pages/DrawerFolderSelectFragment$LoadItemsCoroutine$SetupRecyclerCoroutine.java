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

/**
 * Attaches the loaded adapter to the list, hides the loading indicator and installs the toolbar
 * action that returns the selection.
 */
@DebugMetadata(c = "projekt.launcher.fragments.layout.pages.DrawerFolderSelectFragment$onCreateView$1$1", f = "DrawerFolderSelectFragment.kt", l = {}, m = "invokeSuspend")
public final class DrawerFolderSelectFragment$LoadItemsCoroutine$SetupRecyclerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DrawerFolderSelectFragment$LoadItemsCoroutine this$0;

    public DrawerFolderSelectFragment$LoadItemsCoroutine$SetupRecyclerCoroutine(DrawerFolderSelectFragment$LoadItemsCoroutine loadItemsCoroutine, Continuation continuation) {
        super(2, continuation);
        this.this$0 = loadItemsCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        Intrinsics.checkNotNullParameter(continuation, "completion");
        DrawerFolderSelectFragment$LoadItemsCoroutine$SetupRecyclerCoroutine setupRecyclerCoroutine = new DrawerFolderSelectFragment$LoadItemsCoroutine$SetupRecyclerCoroutine(this.this$0, continuation);
        Unit unit = Unit.INSTANCE;
        setupRecyclerCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        RecyclerView recyclerView = this.this$0.$binding.recyclerView;
        Intrinsics.checkNotNullExpressionValue(recyclerView, "binding.recyclerView");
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
            Intrinsics.checkNotNullExpressionValue(view, "binding.loading");
            // 8 is View.GONE, so the indicator takes no space once the list is shown.
            view.setVisibility(8);
            this.this$0.this$0.getSettingsActivity().setHomeEnabled(true);
            this.this$0.this$0.getSettingsActivity().setToolbarAction(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view2) {
                    List<ComponentName> list = this$0.this$0.selectedItems;
                    // A copy is sent so later edits to the fragment's selection do not change the
                    // delivered result.
                    Bundle bundleOf = new Bundle();
                    bundleOf.putParcelableArrayList("selected_items", new ArrayList<>(list));
                    FragmentResults.setFragmentResult(this$0.this$0.getParentFragmentManager(), "selected_items", bundleOf);
                    // The result is set before navigating back, so the parent's listener sees it
                    // when it resumes.
                    this$0.this$0.getSettingsActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            });
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        throw null;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        return (Continuation<Unit>) (Continuation) new DrawerFolderSelectFragment$LoadItemsCoroutine$SetupRecyclerCoroutine(this.this$0, continuation);
    }
}
