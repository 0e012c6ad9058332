/*
 * Lets the user pick a set of apps from a label-sorted list with one check box per row, starting
 * from the component names passed in the navigation arguments. onCreate seeds selectedItems from
 * those arguments. onCreateView returns the layout at once and starts LoadFolderItemsCoroutine,
 * which fills launcherActivityInfos and adapter in the background and then hands off to
 * SetupFolderRecyclerCoroutine to attach the list and set recyclerView on the main thread. Row
 * clicks come back through onItemClick, which toggles the shared selectedItems list that
 * onBindViewHolder reads to draw each check box. Until loading completes, adapter,
 * launcherActivityInfos and recyclerView are null.
 */
package projekt.launcher.fragments.layout.pages;

import android.content.ComponentName;
import android.content.pm.LauncherActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.android.launcher3.BaseFragment;
import com.android.launcher3.CommonRecyclerViewBinding;
import com.android.launcher3.DrawerTabSelectFragmentArgs;
import com.android.launcher3.ItemListHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

public final class DrawerFolderSelectFragment extends BaseFragment implements ItemListHelper.ItemClickListener {
    /**
     * Built during the background load and null until then; onItemClick throws if it is still
     * null.
     */
    public FolderAdapter adapter;
    /**
     * The loaded apps, sorted by label in place. The adapter holds this same list object, so an
     * adapter position indexes it directly in onItemClick.
     */
    public List<LauncherActivityInfo> launcherActivityInfos;
    /**
     * Assigned only once the list is attached on the main thread, so a non-null value marks
     * loading as done; onResume relies on this.
     */
    public RecyclerView recyclerView;
    /**
     * The current selection, compared by ComponentName equality. Argument entries come first, then
     * names added by clicks in click order; the toolbar action returns this list.
     */
    public final List<ComponentName> selectedItems = new ArrayList();

    @Override
    public void onCreate(Bundle bundle) {
        ComponentName[] argumentItems;
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // With no arguments, the selection simply starts empty.
        if (arguments != null) {
            DrawerTabSelectFragmentArgs fromBundle = DrawerTabSelectFragmentArgs.fromBundle(arguments);
            Intrinsics.checkNotNullExpressionValue(fromBundle, "DrawerTabSelectFragmentArgs.fromBundle(it)");
            argumentItems = fromBundle.getSelectedItems();
            Intrinsics.checkNotNullExpressionValue(argumentItems, "DrawerTabSelectFragmentA…mBundle(it).selectedItems");
            // Entries are appended as given, so a name that appears twice in the array is kept
            // twice, and a later click removes only one of those entries.
            this.selectedItems.addAll(ArraysKt.asList((ComponentName[]) Arrays.copyOf(argumentItems, argumentItems.length)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getSettingsActivity().refreshTitle();
        // Clears any toolbar action left by a previous page; the real action is set only after the
        // list has loaded.
        // Once it has, a later resume keeps that action.
        if (this.recyclerView == null) {
            getSettingsActivity().setToolbarAction(null);
        }
    }

    public final SettingsActivity getSettingsActivity() {
        // Casts the host activity, which throws ClassCastException if the host is any other
        // activity; while the fragment is detached, getActivity gives null and so does this
        // method.
        return (SettingsActivity) getActivity();
    }

    /* Toggles the selection of the clicked app and refreshes its check box if the row is bound. */
    @Override
    public void onItemClick(int position) {
        // Skips RecyclerView.NO_POSITION (-1), which getAdapterPosition reports for a row that is
        // no longer bound to a position.
        if (position >= 0) {
            List<LauncherActivityInfo> infos = this.launcherActivityInfos;
            // Clicks only arrive from bound rows, and rows exist only after loading, so these
            // fields are normally set by the time a click lands here.
            if (infos == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLauncherActivityInfos");
                throw null;
            }
            ComponentName componentName = infos.get(position).getComponentName();
            FolderAdapter folderAdapter = this.adapter;
            if (folderAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                throw null;
            }
            String flattened = componentName.flattenToString();
            Intrinsics.checkNotNullExpressionValue(flattened, "cn.flattenToString()");
            RecyclerView list = this.recyclerView;
            if (list == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRecyclerView");
                throw null;
            }
            Objects.requireNonNull(folderAdapter);
            Intrinsics.checkNotNullParameter(flattened, "componentName");
            // The name is flattened and parsed back, which yields a ComponentName equal to the
            // original; that value is what gets toggled.
            ComponentName name = ComponentName.unflattenFromString(flattened);
            Intrinsics.checkNotNull(name);
            Intrinsics.checkNotNullExpressionValue(name, "ComponentName.unflattenFromString(componentName)!!");
            // The toggle works this way: remove drops only the first equal entry, and add appends
            // the name at the end.
            if (this.selectedItems.contains(name)) {
                this.selectedItems.remove(name);
            } else {
                this.selectedItems.add(name);
            }
            Intrinsics.checkNotNull(list);
            // Null when the row is off screen. Its check box then takes the new state from
            // onBindViewHolder when the row is next bound.
            FolderAdapter.ItemViewHolder itemViewHolder = (FolderAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(position);
            if (itemViewHolder != null) {
                CheckBox checkBox = itemViewHolder.check;
                List<ComponentName> selection = this.selectedItems;
                Intrinsics.checkNotNull(flattened);
                // The selection is read again rather than the box being flipped, so the box always
                // shows what selectedItems now holds.
                checkBox.setChecked(CollectionsKt.contains(selection, ComponentName.unflattenFromString(flattened)));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        CommonRecyclerViewBinding binding = CommonRecyclerViewBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(binding, "CommonRecyclerViewBindin…flater, container, false)");
        // Loading runs on the fragment's lifecycle scope, so it is cancelled with the fragment, and
        // off the main thread; the view is returned at once with the loading indicator visible.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getDefault(), CoroutineStart.DEFAULT, new LoadFolderItemsCoroutine(this, binding, null));
        return binding.getRoot();
    }

    /**
     * An inner class, so onBindViewHolder reads the fragment's current selectedItems directly.
     */
    public final class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final ItemListHelper.ItemClickListener clickListener;
        public final List<LauncherActivityInfo> launcherActivityInfos;

        @Override
        public int getItemCount() {
            return this.launcherActivityInfos.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            // Each row uses the hide_item layout, which holds a label, an icon and a check box.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hide_item, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(itemView, "itemLayoutView");
            // Every holder reports clicks to the listener given here, which is the fragment.
            return new ItemViewHolder(itemView, this.clickListener);
        }

        public FolderAdapter(List<LauncherActivityInfo> infos, ItemListHelper.ItemClickListener itemClickListener) {
            Intrinsics.checkNotNullParameter(infos, "mLauncherActivityInfos");
            Intrinsics.checkNotNullParameter(itemClickListener, "mClickListener");
            this.launcherActivityInfos = infos;
            this.clickListener = itemClickListener;
            // Sorts the given list in place, so the fragment's launcherActivityInfos ends up in
            // the same order. The loader has already sorted it, so this keeps the same label
            // order.
            CollectionsKt.sortWith(infos, new ItemListHelper.LabelComparator());
        }

        public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public final TextView label;
            public final ItemListHelper.ItemClickListener listener;
            public final ImageView icon;
            public final CheckBox check;

            public ItemViewHolder(View view, ItemListHelper.ItemClickListener itemClickListener) {
                super(view);
                Intrinsics.checkNotNullParameter(view, "itemLayoutView");
                Intrinsics.checkNotNullParameter(itemClickListener, "listener");
                this.listener = itemClickListener;
                View labelView = view.findViewById(R.id.label);
                Intrinsics.checkNotNullExpressionValue(labelView, "itemLayoutView.findViewById(R.id.label)");
                this.label = (TextView) labelView;
                View iconView = view.findViewById(R.id.icon);
                Intrinsics.checkNotNullExpressionValue(iconView, "itemLayoutView.findViewById(R.id.icon)");
                this.icon = (ImageView) iconView;
                View checkView = view.findViewById(R.id.check);
                Intrinsics.checkNotNullExpressionValue(checkView, "itemLayoutView.findViewById(R.id.check)");
                this.check = (CheckBox) checkView;
                // The whole row is the click target.
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                Intrinsics.checkNotNullParameter(view, "v");
                // Reports the current adapter position. This can be -1 if the row was just
                // unbound, and onItemClick ignores that value.
                this.listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            Intrinsics.checkNotNullParameter(itemViewHolder, "viewHolder");
            // The check state is derived from the selection on every bind, so a recycled holder
            // never keeps the tick from a previous row.
            String flattened = this.launcherActivityInfos.get(position).getComponentName().flattenToString();
            Intrinsics.checkNotNullExpressionValue(flattened, "mLauncherActivityInfos[p…entName.flattenToString()");
            itemViewHolder.label.setText(this.launcherActivityInfos.get(position).getLabel());
            // Density 0 asks for the default icon density.
            itemViewHolder.icon.setImageDrawable(this.launcherActivityInfos.get(position).getIcon(0));
            CheckBox checkBox = itemViewHolder.check;
            List<ComponentName> selection = DrawerFolderSelectFragment.this.selectedItems;
            Intrinsics.checkNotNull(flattened);
            checkBox.setChecked(CollectionsKt.contains(selection, ComponentName.unflattenFromString(flattened)));
        }
    }
}
