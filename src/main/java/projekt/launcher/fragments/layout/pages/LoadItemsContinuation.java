package projekt.launcher.fragments.layout.pages;

import com.android.launcher3.CommonRecyclerViewBinding;
import com.android.launcher3.Continuation;
import com.android.launcher3.CoroutineScope;
import com.android.launcher3.DebugMetadata;
import com.android.launcher3.Function2;
import com.android.launcher3.ItemListeners;
import com.android.launcher3.MainDispatcherHolder;
import com.android.launcher3.StreamUtils;
import com.android.launcher3.SuspendLambda;
import com.android.launcher3.Unit;
import com.android.launcher3.Utilities;

import java.util.Collections;

/**
 * Loads and sorts the launcher activities and builds the adapter. It then launches
 * SetupListContinuation in the same scope to set up the views.
 */
@DebugMetadata(
        c = "projekt.launcher.fragments.layout.pages.DrawerTabSelectFragment$onCreateView$1",
        f = "DrawerTabSelectFragment.kt",
        l = {},
        m = "invokeSuspend"
)
public final class LoadItemsContinuation
        extends SuspendLambda
        implements Function2 {

    // The scope passed to invoke or create; the child launch below runs in it.
    public Object scope;
    public final DrawerTabSelectFragment fragment;
    public final CommonRecyclerViewBinding binding;

    public LoadItemsContinuation(DrawerTabSelectFragment fragment, CommonRecyclerViewBinding binding, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
        this.binding = binding;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Continuation completion = (Continuation) object2;
        // The work runs on a copy that carries the given scope and completion, not on this
        // instance.
        var loadItems = new LoadItemsContinuation(fragment, binding, completion);
        loadItems.scope = object;
        Unit unit = Unit.INSTANCE;
        return loadItems.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        StreamUtils.checkResult(result);
        var $this$launch = (CoroutineScope) scope;

        // Replaces the fragment's list on each run; the adapter below wraps this same object.
        fragment.launcherActivityInfos = Utilities.getLauncherItems(fragment.requireContext());
        Collections.sort(fragment.launcherActivityInfos, new ItemListeners.LabelComparator());
        // Must be assigned before SetupListContinuation attaches fragment.adapter to the
        // RecyclerView.
        fragment.adapter = fragment.new ItemAdapter(fragment.launcherActivityInfos, fragment);
        // The list is set up on the main dispatcher; start keeps its default (mask 2).
        StreamUtils.launch($this$launch, MainDispatcherHolder.dispatcher, null,
                new SetupListContinuation(this, null), 2, null);
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object object, Continuation completion) {
        var loadItems = new LoadItemsContinuation(fragment, binding, completion);
        loadItems.scope = object;
        return (Continuation) loadItems;
    }
}
