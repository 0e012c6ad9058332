/*
 * Background half of the list load. It takes the activity list from
 * Utilities.getActivitiesExcludingSelf, sorts it by label, stores it on the fragment and wraps it
 * in a FolderAdapter. It then launches SetupFolderRecyclerCoroutine on the main dispatcher in the
 * same scope, so the view work runs on the UI thread and is cancelled along with the fragment's
 * lifecycle scope. The block has no suspension points, so invokeSuspend runs from start to finish
 * in one call.
 */
package projekt.launcher.fragments.layout.pages;

import android.content.pm.LauncherActivityInfo;

import com.android.launcher3.CommonRecyclerViewBinding;
import com.android.launcher3.ItemListHelper;
import com.android.launcher3.Utilities;

import java.util.Collections;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

@DebugMetadata(c = "projekt.launcher.fragments.layout.pages.DrawerFolderSelectFragment$onCreateView$1", f = "DrawerFolderSelectFragment.kt", l = {}, m = "invokeSuspend")
public final class LoadFolderItemsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // The CoroutineScope this block runs in, set by create or invoke; the main-thread step is
    // launched into this scope.
    public Object scope;
    public final DrawerFolderSelectFragment fragment;
    // The view binding from onCreateView, passed on so that the main-thread step can reach the
    // list and the loading view.
    public final CommonRecyclerViewBinding $binding;

    public LoadFolderItemsCoroutine(DrawerFolderSelectFragment drawerFolderSelectFragment, CommonRecyclerViewBinding commonRecyclerViewBinding, Continuation continuation) {
        super(2, continuation);
        this.fragment = drawerFolderSelectFragment;
        this.$binding = commonRecyclerViewBinding;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        Continuation continuation = (Continuation) completion;
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // Each run uses a new instance that carries the receiver scope, so the scope field of this
        // instance is left untouched.
        LoadFolderItemsCoroutine loadItemsCoroutine = new LoadFolderItemsCoroutine(this.fragment, this.$binding, continuation);
        loadItemsCoroutine.scope = receiver;
        Unit unit = Unit.INSTANCE;
        loadItemsCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        // The load runs on whatever dispatcher launched this block, here a background one, so the
        // UI stays live meanwhile.
        List<LauncherActivityInfo> activities = Utilities.getActivitiesExcludingSelf(this.fragment.requireContext());
        Intrinsics.checkNotNullExpressionValue(activities, "Utilities.getLauncherItems(requireContext())");
        this.fragment.launcherActivityInfos = activities;
        List<LauncherActivityInfo> loadedInfos = this.fragment.launcherActivityInfos;
        if (loadedInfos != null) {
            // The list is sorted in place here and again in the FolderAdapter constructor; both
            // sorts give the same label order.
            Collections.sort(loadedInfos, new ItemListHelper.LabelComparator());
            DrawerFolderSelectFragment drawerFolderSelectFragment = this.fragment;
            List<LauncherActivityInfo> sortedInfos = drawerFolderSelectFragment.launcherActivityInfos;
            if (sortedInfos != null) {
                // The fragment serves as the adapter's click listener. The adapter is set before
                // the main-thread step is launched, because that step reads it.
                drawerFolderSelectFragment.adapter = drawerFolderSelectFragment.new FolderAdapter(sortedInfos, this.fragment);
                CoroutineDispatcher main = Dispatchers.getMain();
                // Launched, not awaited: this block returns at once while the view setup waits its
                // turn on the main thread.
                BuildersKt.launch(coroutineScope, main, CoroutineStart.DEFAULT, new SetupFolderRecyclerCoroutine(this, null));
                return Unit.INSTANCE;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mLauncherActivityInfos");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLauncherActivityInfos");
        throw null;
    }

    @Override
    public final Continuation<Unit> create(Object receiver, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        LoadFolderItemsCoroutine loadItemsCoroutine = new LoadFolderItemsCoroutine(this.fragment, this.$binding, continuation);
        loadItemsCoroutine.scope = receiver;
        return (Continuation<Unit>) (Continuation) loadItemsCoroutine;
    }
}
