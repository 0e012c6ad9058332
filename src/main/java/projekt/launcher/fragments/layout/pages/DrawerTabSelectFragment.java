/*
 * Lets the user pick which launcher activities belong to a drawer tab. Components passed in as
 * arguments seed selectedItems in onCreate. onCreateView starts a background load whose
 * main-thread step attaches an ItemAdapter and sets the recyclerView field. A tap on a row goes
 * from ItemViewHolder through onItemClick to addOrRemoveItem, which toggles that component in
 * selectedItems and refreshes the visible checkbox. The adapter, the click handler and the confirm
 * listener all read the same selectedItems list, so confirming hands back whatever the taps have
 * left in it.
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

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BaseFragment;
import com.android.launcher3.CommonRecyclerViewBinding;
import com.android.launcher3.DrawerTabSelectFragmentArgs;
import com.android.launcher3.ItemListHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

/**
 * Fragment to select launcher activities for a drawer tab.
 */
public final class DrawerTabSelectFragment extends BaseFragment implements ItemListHelper.ItemClickListener {

  /**
   * The current selection. It is read by the adapter's checkbox binding and copied into the
   * confirm result, and taps toggle membership rather than append.
   */
  public final List<ComponentName> selectedItems = new ArrayList<>();
  /**
   * Stays null until the list has been attached on the main thread, and onResume uses that null to
   * tell that loading is still running.
   */
  public RecyclerView recyclerView;
  /**
   * Set by the background load and sorted by label; row positions index into this list, so
   * onItemClick relies on it being set before any row exists.
   */
  public List<LauncherActivityInfo> launcherActivityInfos;
  public ItemAdapter adapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments the selection simply starts empty.
    if (getArguments() != null) {
      var args = DrawerTabSelectFragmentArgs.fromBundle(getArguments());
      var items = args.getSelectedItems();
      // The preselected components seed the selection, so their rows start out checked.
      selectedItems.addAll(ArraysKt.asList(items));
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    getSettingsActivity().showToolbar();
    // Cleared on every resume until the list is attached; SetupListContinuation installs the
    // confirm listener then.
    if (recyclerView == null) {
      getSettingsActivity().setConfirmListener(null);
    }
  }

  /**
   * The result is cast, so this fragment must be hosted by SettingsActivity or the call throws
   * ClassCastException.
   */
  public final SettingsActivity getSettingsActivity() {
    return (SettingsActivity) getHostActivity();
  }

  @Override
  public void onItemClick(final int position) {
    // getAdapterPosition gives RecyclerView.NO_POSITION, a negative value, when a tap lands while
    // the row is being removed or laid out again, so such clicks are ignored.
    if (position < 0) {
      return;
    }

    var componentName = launcherActivityInfos.get(position).getComponentName();
    // The component is passed on as its flattened string and parsed back in addOrRemoveItem.
    var flattened = componentName.flattenToString();

    // Add or remove an item
    adapter.addOrRemoveItem(recyclerView, flattened, position);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    var binding = CommonRecyclerViewBinding.inflate(inflater, container, false);
    // The apps load off the main thread.
    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getDefault(), CoroutineStart.DEFAULT,
            new LoadItemsContinuation(this, binding, null));
    // The root is returned at once, and the rows fill in later while the loading view shows.
    return binding.getRoot();
  }

  /**
   * Shows one row per launcher activity with its label, icon and a checkbox that mirrors the outer
   * fragment's selectedItems, which it reads directly.
   */
  public final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<LauncherActivityInfo> launcherActivityInfos;
    public final ItemListHelper.ItemClickListener clickListener;

    public ItemAdapter(final List<LauncherActivityInfo> launcherActivityInfos,
                       final ItemListHelper.ItemClickListener listener) {
      this.launcherActivityInfos = launcherActivityInfos;
      clickListener = listener;
      // Sorts the given list in place by label. LoadItemsContinuation passes the fragment's own
      // list, so adapter positions and the fragment's indices stay aligned.
      CollectionsKt.sortWith(launcherActivityInfos, new ItemListHelper.LabelComparator());
    }

    @Override
    public final int getItemCount() {
      return this.launcherActivityInfos.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      ItemViewHolder holder = (ItemViewHolder) viewHolder;
      String flattened = launcherActivityInfos.get(position).getComponentName().flattenToString();
      holder.labelView.setText(launcherActivityInfos.get(position).getLabel());
      holder.iconView.setImageDrawable(launcherActivityInfos.get(position).getIcon(0));
      // The checked state is recomputed from selectedItems on every bind, so a recycled row does
      // not keep the tick of its previous item.
      holder.checkBox.setChecked(CollectionsKt.contains(
              selectedItems, ComponentName.unflattenFromString(flattened)));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
              .inflate(R.layout.hide_item, viewGroup, false);
      return new ItemViewHolder(itemLayoutView, clickListener);
    }

    /**
     * Toggles one component: tapping a checked row removes it and unticks the box, and tapping it
     * again adds it back. Only the visible holder is updated here, and off-screen rows take the
     * state in onBindViewHolder.
     */
    public final void addOrRemoveItem(RecyclerView recyclerView, String component, int position) {
      var componentName = ComponentName.unflattenFromString(component);
      // unflattenFromString returns null for a string without a '/' separator, which fails here
      // with NullPointerException instead of toggling a null entry.
      Objects.requireNonNull(componentName);

      if (selectedItems.contains(componentName)) selectedItems.remove(componentName);
      else selectedItems.add(componentName);

      // The holder is null when that row is not currently laid out, hence the check.
      ItemViewHolder holder = (ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
      if (holder != null) {
        holder.checkBox.setChecked(CollectionsKt.contains(
                selectedItems, ComponentName.unflattenFromString(component)));
      }
    }

    /**
     * Holds one row's views and forwards a tap anywhere on the row, not just on the checkbox, with
     * the row's current adapter position.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      public final TextView labelView;
      public final ImageView iconView;
      public final CheckBox checkBox;
      public final ItemListHelper.ItemClickListener listener;

      public ItemViewHolder(View itemLayoutView, final ItemListHelper.ItemClickListener listener) {
        super(itemLayoutView);
        this.listener = listener;
        this.labelView = itemLayoutView.findViewById(R.id.label);
        this.iconView = itemLayoutView.findViewById(R.id.icon);
        this.checkBox = itemLayoutView.findViewById(R.id.check);
        itemLayoutView.setOnClickListener(this);
      }

      @Override
      public void onClick(final View v) {
        listener.onItemClick(getAdapterPosition());
      }
    }
  }
}
