/*
 * Background step of the list setup, run as a coroutine body on the default dispatcher. It fills
 * the fragment's launcherActivityInfos from Utilities.getActivitiesExcludingSelf, sorts it by
 * label and builds the adapter. It then launches SetupListContinuation on the main dispatcher to
 * attach that adapter. Both fragment fields are written before that launch, because the
 * main-thread step reads them through its loadItems reference.
 */
package projekt.launcher.fragments.layout.pages;

import com.android.launcher3.CommonRecyclerViewBinding;
import com.android.launcher3.ItemListHelper;
import com.android.launcher3.Utilities;

import java.util.Collections;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

@DebugMetadata(
        c = "projekt.launcher.fragments.layout.pages.DrawerTabSelectFragment$onCreateView$1",
        f = "DrawerTabSelectFragment.kt",
        l = {},
        m = "invokeSuspend"
)
public final class LoadItemsContinuation
        extends SuspendLambda
        implements Function2<Object, Object, Object> {

    // The CoroutineScope receiver, set by invoke or create. invokeSuspend launches the main-thread
    // step in it, so that step runs as a child of this coroutine.
    public Object scope;
    public final DrawerTabSelectFragment fragment;
    public final CommonRecyclerViewBinding binding;

    public LoadItemsContinuation(DrawerTabSelectFragment fragment, CommonRecyclerViewBinding binding, Continuation completion) {
        super(2, completion);
        this.fragment = fragment;
        this.binding = binding;
    }

    @Override
    public final Object invoke(Object receiver, Object completionArg) {
        Continuation completion = (Continuation) completionArg;
        var loadItems = new LoadItemsContinuation(fragment, binding, completion);
        loadItems.scope = receiver;
        Unit unit = Unit.INSTANCE;
        return loadItems.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows at once if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(result);
        var coroutineScope = (CoroutineScope) scope;

        fragment.launcherActivityInfos = Utilities.getActivitiesExcludingSelf(fragment.requireContext());
        Collections.sort(fragment.launcherActivityInfos, new ItemListHelper.LabelComparator());
        // The adapter is built here, off the main thread, but is only attached to the view in
        // SetupListContinuation.
        fragment.adapter = fragment.new ItemAdapter(fragment.launcherActivityInfos, fragment);
        // The list is set up on the main dispatcher.
        BuildersKt.launch(coroutineScope, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                new SetupListContinuation(this, null));
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        var loadItems = new LoadItemsContinuation(fragment, binding, completion);
        loadItems.scope = receiver;
        return (Continuation) loadItems;
    }
}
