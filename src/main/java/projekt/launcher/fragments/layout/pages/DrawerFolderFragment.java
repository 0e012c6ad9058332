/*
 * Shows the launcher's drawer folders as a swipeable list and keeps drawer tabs identified. On
 * create, it gives any tab whose id is -1 a free random id below 100, saves the tabs, and loads
 * the folders sorted by position. Folder rows are bound by FolderAdapter. A swipe opens a confirm
 * dialog whose listeners reach the fragment through ItemCallback. saveFolder writes the folder
 * list to preferences as Gson JSON. TabAdapter lists the tabs behind a leading null entry that
 * stands for all apps.
 */
package projekt.launcher.fragments.layout.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BaseFragment;
import com.android.launcher3.BasePreferenceFragment;
import com.android.launcher3.CreateFolderClickListener;
import com.android.launcher3.Dialogs;
import com.android.launcher3.DrawerFolderPositionComparator;
import com.android.launcher3.DrawerFolderRemoveListener;
import com.android.launcher3.DrawerFolderResultListener;
import com.android.launcher3.FolderClickListener;
import com.android.launcher3.FolderLongClickListener;
import com.android.launcher3.FragmentResults;
import com.android.launcher3.SwipeRemoveCancelListener;
import com.android.launcher3.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.providers.DrawerFolderInfo;

public class DrawerFolderFragment extends BaseFragment {

    /**
     * Set in onCreateView, so it is null while onCreate runs reloadFolders.
     */
    public TextView emptyText;
    public FolderAdapter folderAdapter;
    /**
     * Only read by isLongPressDragEnabled.
     */
    public boolean swipeDisabled;
    /**
     * Left unset by the code in this class.
     */
    public DrawerFolderInfo currentFolder;
    /**
     * Kept sorted by reloadFolders; FolderAdapter positions index straight into this list.
     */
    public final List<DrawerFolderInfo> folders = new ArrayList<>();
    /**
     * Index 0 holds null, which TabAdapter shows under the all-apps title; the saved tabs follow
     * from index 1.
     */
    public final List<DrawerFolderInfo> tabs = new ArrayList<>();

    public static final int defaultTabId;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The tabs are copied into a new list, and that copy is what gets saved if any id changes.
        var drawerTabs = new ArrayList<>(Utilities.getDrawerTabs());
        // Only ids already set go in here; -1 marks a tab with no id yet.
        var tabIds = new ArrayList<Integer>();
        for (var info : drawerTabs) {
            if (info.tabId != -1) {
                tabIds.add(info.tabId);
            }
        }

        // Assign a random tab id to folders that have none yet
        var changed = false;
        var random = new Random();
        for (var info : drawerTabs) {
            if (info.tabId == -1) {
                changed = true;
                int min = 0;
                int max = 100;

                int[] takenIds;
                // Both branches give the same int array; the stream form is used only when
                // Utilities.isAtLeastN is set.
                if (Utilities.isAtLeastN) {
                    takenIds = tabIds.stream().mapToInt(x -> x).toArray();
                } else {
                    takenIds = new int[tabIds.size()];
                    for (int i = 0; i < tabIds.size(); i++) {
                        takenIds[i] = tabIds.get(i);
                    }
                }
                Arrays.sort(takenIds);
                // The candidate is drawn from [0, 100 - n) for n taken ids, so nextInt needs fewer
                // than 100 taken ids to get a positive bound. Each taken id at or below the
                // candidate then pushes it up by one, which keeps the result below 100. For
                // example, with taken {3, 5} a draw of 4 steps to 5 and then to 6.
                int tabId = random.nextInt((max - takenIds.length) - min) + min;
                // Step past ids that are already taken
                for (var takenId : takenIds) {
                    // This stepping gives a free id only when takenIds is in ascending order, because
                    // it stops at the first id above the candidate: takenIds is sorted above, and each
                    // id given here is added to the list.
                    if (takenId > tabId) break;
                    tabId++;
                }
                info.tabId = tabId;
                // Adding the new id here keeps a later tab in this loop from drawing the same id.
                tabIds.add(tabId);
            }
        }

        // Nothing is written when every tab already had an id.
        if (changed) {Utilities.saveDrawerTabs(drawerTabs);}

        // This runs before onCreateView, so reloadFolders skips the empty text and the adapter
        // here.
        reloadFolders();
        tabs.add(null);
        // The tabs are read again after the save, not taken from the local copy.
        tabs.addAll(Utilities.getDrawerTabs());

        // Keeps the window from resizing or panning for the soft keyboard while this page is
        // shown; onResume sets this again each time the page comes back.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Results posted under the key "selected_items" reach DrawerFolderResultListener only
        // while this fragment's lifecycle allows it.
        FragmentResults.setFragmentResultListener(getParentFragmentManager(), "selected_items", this, new DrawerFolderResultListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sets the soft input mode to STATE_UNSPECIFIED when the page leaves the foreground.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

    /**
     * A null item saves the folders unchanged. Otherwise any folder with the same title is dropped
     * and the item goes first: for [A, B, C] and a new B, it saves [new B, A, C]. The in-memory
     * folders list is not changed here.
     */
    public final void saveFolder(DrawerFolderInfo item) {
        var isNew = item == null;

        var keptFolders = new ArrayList<DrawerFolderInfo>();
        var savedFolders = new ArrayList<DrawerFolderInfo>();

        for (var folderInfo : folders) {
            // Folders are matched by title only, not by position or id.
            if (isNew || !item.title.equals(folderInfo.title)) {
                keptFolders.add(folderInfo);
            }
        }

        if (!isNew) {
            savedFolders.add(item);
        }
        savedFolders.addAll(keptFolders);

        final var serialized = Utilities.createGson().toJson(savedFolders);
        App.getPrefs().setDrawerFolders(serialized);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // The page's settings pane goes into its config container, fading in.
        getChildFragmentManager().beginTransaction()
            .setCustomAnimations(R.animator.fade_in, R.animator.fade_out, R.animator.fade_in, R.animator.fade_out)
            .replace(R.id.config, new DrawerFolderPrefsFragment())
            .commit();
    }

    /**
     * Sorting with DrawerFolderPositionComparator fixes the order, and the adapter's positions
     * index into it; the list shows the folders again.
     */
    public final void reloadFolders() {
        folders.clear();
        folders.addAll(Utilities.getDrawerFolders());
        // Once sorted, the positions follow the comparator and not the stored order.
        Collections.sort(folders, DrawerFolderPositionComparator.instance);
        if (emptyText != null) {
            emptyText.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is inflated with no parent, so its root layout params are not applied from a
        // container.
        View view = layoutInflater.inflate(R.layout.drawer_customize_fragment, null, false);

        emptyText = view.findViewById(R.id.empty_text);
        emptyText.setText(R.string.pages_drawer_folders_empty);
        // Set from folders, which onCreate has already loaded.
        emptyText.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);

        view.findViewById(R.id.create_button).setOnClickListener(new CreateFolderClickListener(this));

        folderAdapter = new FolderAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(folderAdapter);
        new ItemTouchHelper(new ItemCallback() {
            // Holds the RecyclerView context captured in getMovementFlags, because onSwiped gets
            // only a ViewHolder. ItemTouchHelper asks for the flags before a swipe can start.
            public Context context;

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                context = recyclerView.getContext();
                // No drag flags, swipe flags only
                return makeMovementFlags(0, ItemTouchHelper.START | ItemTouchHelper.END);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Returning false never reorders rows.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The swipe only asks first: DrawerFolderRemoveListener acts on yes, and
                // SwipeRemoveCancelListener handles no.
                var builder = new Dialogs.DialogBuilder(context);
                builder.setTitle(R.string.pages_drawer_folder_remove);
                builder.setMessage(R.string.drawer_folders_tabs_confirm_swipe_remove);
                builder.params.cancelable = true;
                var cancelListener = new SwipeRemoveCancelListener(this, viewHolder);
                builder.setPositiveButton(android.R.string.yes, new DrawerFolderRemoveListener(this, viewHolder));
                builder.setNegativeButton(android.R.string.no, cancelListener);
                var dialog = builder.create();
                // Back or a touch outside keeps the folder too, and puts its row back.
                dialog.setOnCancelListener(cancelListener);
                dialog.show();
            }

            @Override
            public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
                // A row must travel 70% of its width before it counts as swiped.
                return 0.7f;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return !swipeDisabled;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return true;
            }
        }).attachToRecyclerView(recyclerView);

        return view;
    }

    /**
     * The swipe handling of the folder list, which the remove dialog's buttons act through.
     */
    public abstract class ItemCallback extends ItemTouchHelper.Callback {
        /**
         * Lets the dialog listeners, which get this callback, reach the owning fragment.
         */
        public DrawerFolderFragment getFragment() {
            return DrawerFolderFragment.this;
        }
    }

    public static class DrawerFolderPrefsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.drawer_folder_fragment_prefs);
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Every change is accepted, and nothing else happens.
            return true;
        }
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        public FolderViewHolder(View view) {
            super(view);
        }
    }

    public class FolderAdapter extends RecyclerView.Adapter<FolderViewHolder> {

        @NonNull
        @Override
        public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params, but not attached here.
            View view = getLayoutInflater().inflate(R.layout.drawer_folder_item, parent, false);
            return new FolderViewHolder(view);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
            // Rows are bound straight from folders, so a row's position is its index in that
            // sorted list.
            DrawerFolderInfo folderInfo = folders.get(position);
            ImageView icon = holder.itemView.findViewById(R.id.icon);
            TextView title = holder.itemView.findViewById(R.id.title);
            CheckBox delete = holder.itemView.findViewById(R.id.delete);

            // Always shown, so a recycled row gets its icon back.
            icon.setVisibility(View.VISIBLE);
            title.setText(folderInfo.title);

            // New listeners are made on each bind, so they always hold this row's current folder
            // and checkbox.
            holder.itemView.setOnClickListener(new FolderClickListener(this, delete, folderInfo));
            // The long-click listener keeps the bind-time position, which goes stale if the list
            // changes without a rebind.
            holder.itemView.setOnLongClickListener(new FolderLongClickListener(this, folderInfo, position));
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }

    public class TabAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself, not the DrawerFolderInfo.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when there is none to reuse; its holder rides in the view
            // tag so reuse skips findViewById.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.select_custom_action_dialog_item, parent, false);

                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ((TextView) holder.view).setText(tabs.get(position) == null ? getString(R.string.drawer_tab_all_title) : tabs.get(position).title);
            // Either way, convertView now carries a holder whose view is this row.
            return convertView;
        }

        public class ViewHolder {
            public View view;
            public ViewHolder(View view) {
                this.view = view;
            }
        }
    }

    static {defaultTabId = 0;}
}
