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

/**
 * Loads the launcher activities, builds the adapter, then hands off to a main-thread step that
 * attaches it to the list.
 */
@DebugMetadata(c = "projekt.launcher.fragments.layout.pages.DrawerFolderSelectFragment$onCreateView$1", f = "DrawerFolderSelectFragment.kt", l = {}, m = "invokeSuspend")
public final class DrawerFolderSelectFragment$LoadItemsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;
    public final DrawerFolderSelectFragment this$0;
    public final CommonRecyclerViewBinding $binding;

    public DrawerFolderSelectFragment$LoadItemsCoroutine(DrawerFolderSelectFragment drawerFolderSelectFragment, CommonRecyclerViewBinding commonRecyclerViewBinding, Continuation continuation) {
        super(2, continuation);
        this.this$0 = drawerFolderSelectFragment;
        this.$binding = commonRecyclerViewBinding;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        Intrinsics.checkNotNullParameter(continuation, "completion");
        DrawerFolderSelectFragment$LoadItemsCoroutine loadItemsCoroutine = new DrawerFolderSelectFragment$LoadItemsCoroutine(this.this$0, this.$binding, continuation);
        loadItemsCoroutine.L$0 = obj;
        Unit unit = Unit.INSTANCE;
        // Runs the body right away and returns Unit rather than a suspension marker, as the body
        // never suspends.
        loadItemsCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
        // The load runs on whatever dispatcher launched this block, here a background one, so the
        // UI stays live meanwhile.
        List<LauncherActivityInfo> list = Utilities.getActivitiesExcludingSelf(this.this$0.requireContext());
        Intrinsics.checkNotNullExpressionValue(list, "Utilities.getLauncherItems(requireContext())");
        this.this$0.launcherActivityInfos = list;
        List<LauncherActivityInfo> list2 = this.this$0.launcherActivityInfos;
        if (list2 != null) {
            // Sorted by label here and again by the adapter constructor; the later sort decides
            // the final order.
            Collections.sort(list2, new ItemListHelper.LabelComparator());
            DrawerFolderSelectFragment drawerFolderSelectFragment = this.this$0;
            List<LauncherActivityInfo> list3 = drawerFolderSelectFragment.launcherActivityInfos;
            if (list3 != null) {
                // The adapter must exist before the follow-up step runs, which throws if it is
                // still unset.
                drawerFolderSelectFragment.adapter = drawerFolderSelectFragment.new FolderAdapter(list3, this.this$0);
                CoroutineDispatcher main = Dispatchers.getMain();
                // Setup is posted as a child of this scope, so it runs after this block returns
                // and is cancelled with it.
                BuildersKt.launch(coroutineScope, main, CoroutineStart.DEFAULT, new DrawerFolderSelectFragment$LoadItemsCoroutine$SetupRecyclerCoroutine(this, null));
                return Unit.INSTANCE;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mLauncherActivityInfos");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mLauncherActivityInfos");
        throw null;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        DrawerFolderSelectFragment$LoadItemsCoroutine loadItemsCoroutine = new DrawerFolderSelectFragment$LoadItemsCoroutine(this.this$0, this.$binding, continuation);
        loadItemsCoroutine.L$0 = obj;
        return (Continuation<Unit>) (Continuation) loadItemsCoroutine;
    }
}
