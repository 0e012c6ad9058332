/*
 * Main-thread step of the list setup, launched by LoadItemsContinuation once the adapter exists.
 * It configures the RecyclerView from the shared binding, attaches the adapter, records the view
 * on the fragment and hides the loading indicator. Then it enables back and installs the confirm
 * listener on the SettingsActivity.
 */
package projekt.launcher.fragments.layout.pages;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
        c = "projekt.launcher.fragments.layout.pages.DrawerTabSelectFragment$onCreateView$1$1",
        f = "DrawerTabSelectFragment.kt",
        l = {},
        m = "invokeSuspend"
)
public final class SetupListContinuation
        extends SuspendLambda
        implements Function2<Object, Object, Object> {

    // The background step whose fragment, binding and adapter are used here;
    // SelectionConfirmListener reaches the fragment through this same reference.
    public final LoadItemsContinuation loadItems;
    public SetupListContinuation(LoadItemsContinuation loadItems, Continuation completion) {
        super(2, completion);
        this.loadItems = loadItems;
    }

    @Override
    public final Object invoke(Object receiver, Object completionArg) {
        var completion = (Continuation) completionArg;
        var setupList = new SetupListContinuation(loadItems, completion);
        Unit unit = Unit.INSTANCE;
        return setupList.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        var loader = loadItems;
        var recyclerView = loader.binding.recyclerView;
        // Tells RecyclerView that changes to its content do not change its own size, so it can
        // skip a full re-layout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(loadItems.fragment.requireContext()));
        recyclerView.setAdapter(loadItems.fragment.adapter);
        // Setting this field marks loading as done for onResume, which then stops clearing the
        // confirm listener.
        loadItems.fragment.recyclerView = recyclerView;
        loadItems.binding.loading.setVisibility(View.GONE);

        loadItems.fragment.getSettingsActivity().setBackEnabled(true);
        // Installed only after the list is attached, matching onResume, which clears the listener
        // while recyclerView is still null.
        loadItems.fragment.getSettingsActivity().setConfirmListener(
            new SelectionConfirmListener(this));

        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        return (Continuation) new SetupListContinuation(loadItems, completion);
    }
}
