/*
 * Lets the user reorder and prune the launcher's overview buttons, each stored as a key:position
 * string in a string-set preference. onCreate loads that set, or seeds it from DEFAULT_ITEMS, and
 * orders it. It then works out which actions from overview_actions_values are still unused.
 * onCreateView shows the list in a RecyclerView whose ItemTouchHelper callback reorders rows by
 * drag and deletes removable rows by swipe, saving the whole list after each change. ActionAdapter
 * reads availableActions in its constructor, so that array must be computed first, as onCreate
 * does.
 */
package projekt.launcher.fragments.layout;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BaseFragment;
import com.android.launcher3.CheckBoxToggleListener;
import com.android.launcher3.CreateButtonListener;
import com.android.launcher3.DragTouchListener;
import com.android.launcher3.GridProfile;
import com.android.launcher3.ItemComparator;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.R;

public class OverviewCustomizationFragment extends BaseFragment {

    /**
     * Seed entries; onCreate appends each index, turning wallpaper: into wallpaper:0 and settings:
     * into settings:4. getItemViewType also checks keys against this list, apart from iconpack and
     * edit_page, to mark rows that cannot be removed.
     */
    public static final String[] DEFAULT_ITEMS = {
            "wallpaper:",
            "widgets:",
            "iconpack:",
            "edit_page:",
            "settings:"
    };

    /**
     * Entries in display order as key:position. saveItems stores them as an unordered set, so
     * onMove and removeItem keep each suffix equal to the entry's list index.
     */
    public final List<String> items = new ArrayList<>();
    /**
     * Values from overview_actions_values whose key appears in no entry of items, in resource
     * order. Rebuilt by updateAvailableActions and read by ActionAdapter.
     */
    public String[] availableActions;
    public RecyclerView recyclerView;
    public String pendingItem;
    public ItemTouchHelper itemTouchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing preference yields an empty set, which falls through to the defaults below.
        var set = App.getPrefs().prefs.getStringSet("key_overview_items", new LinkedHashSet<>());
        items.addAll(set);
        // On first run, or after every entry was removed, seed the five defaults with suffixes 0
        // to 4 and store them at once.
        if (items.isEmpty()) {
            for (int i = 0; i < DEFAULT_ITEMS.length; i++) {
                items.add(DEFAULT_ITEMS[i] + i);
            }
            saveItems();
        } else {
            // The stored set carries no order, so entries are ordered with ItemComparator before
            // they are shown.
            Collections.sort(items, ItemComparator.COMPARATOR);
        }
        // Must run after items is filled, because unused actions are derived from it.
        updateAvailableActions();
    }

    /**
     * Takes the key before the first colon of each entry, then keeps every action value not among
     * those keys. For example, with wallpaper:0 and widgets:1 in items, both wallpaper and widgets
     * are left out.
     */
    public final void updateAvailableActions() {
        var values = getResources().getStringArray(R.array.overview_actions_values);
        var usedKeys = new ArrayList<String>();
        for (var item : items) {
            var key = item.split(":")[0];
            usedKeys.add(key);
        }
        var available = new ArrayList<String>();
        for (var action : values) {
            if (!usedKeys.contains(action)) {
                available.add(action);
            }
        }
        availableActions = available.toArray(new String[0]);
    }

    /**
     * Writes a copy of items as a set under key_overview_items. commit is synchronous, so the
     * stored list matches memory before the method returns. The set keeps no order; only the
     * suffixes carry it.
     */
    public final void saveItems() {
        GridProfile launcherPrefs = App.getPrefs();
        var set = new HashSet<>(items);
        SharedPreferences.Editor editor = launcherPrefs.prefs.edit();
        editor.putStringSet("key_overview_items", set);
        editor.commit();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        var root = inflater.inflate(R.layout.overview_customize_fragment, null, false);

        var fab = root.<FloatingActionButton>findViewById(R.id.create_button);
        fab.setOnClickListener(new CreateButtonListener(this));

        var adapter = new ItemListAdapter();
        recyclerView = root.<RecyclerView>findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        var callback = new ItemTouchHelper.Callback() {

            // UP | DOWN allows dragging. START | END allows swiping sideways, and is given only
            // to view type 1.
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Drag up and down; only removable items may also be swiped sideways
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, viewHolder.getItemViewType() == 1 ? ItemTouchHelper.START | ItemTouchHelper.END : 0);
            }

            // Removes the swiped row, tells the adapter after the data has changed, then refreshes
            // availableActions so the freed key can be picked again.
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                this.removeItem(position);
                adapter.notifyItemRangeRemoved(position, 1);
                updateAvailableActions();
            }

            // Drops the entry and renumbers the rest from 0. For example, removing widgets:1 from
            // wallpaper:0, widgets:1, settings:2 leaves wallpaper:0, settings:1, which is then
            // saved.
            private void removeItem(int position) {
                items.remove(position);
                var remaining = new ArrayList<>(items);
                int length = remaining.size();
                items.clear();
                for (int i = 0; i < length; i++) {
                    if (remaining.get(i) == null) continue;
                    String key = remaining.get(i).split(":")[0];

                    items.add(key + ":" + i);
                }
                saveItems();
            }

            // Called for each step of a drag. It swaps the keys at the two positions while each
            // slot keeps its own index as suffix, so moving wallpaper:0 onto widgets:1 gives
            // widgets:0 and wallpaper:1. Saving on every step keeps the stored order in step with
            // the list.
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
                int from = source.getAdapterPosition();
                int to = target.getAdapterPosition();
                var sourceKey = items.get(from).split(":");
                var targetKey = items.get(to).split(":");
                items.set(from, targetKey[0] + ":" + from);
                items.set(to, sourceKey[0] + ":" + to);
                adapter.notifyItemMoved(from, to);
                saveItems();
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // Swiping a removable row sideways removes it.
                return true;
            }
        };

        // Attaching to the same RecyclerView that holds the adapter routes its drags and swipes to
        // the callback above.
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return root;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds items to rows. View type 1 marks removable rows and 2 fixed ones, which decides both
     * the swipe flags in the touch callback and whether the delete checkbox is enabled.
     */
    public class ItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            var root = getLayoutInflater().inflate(R.layout.overview_customize_item, parent, false);
            return new ItemViewHolder(root);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            var item = items.get(position);
            var key = item.split(":")[0];
            var title = holder.itemView.<TextView>findViewById(R.id.title);
            var handle = holder.itemView.<ImageView>findViewById(R.id.handle);
            var delete = holder.itemView.<CheckBox>findViewById(R.id.delete);
            var icon = holder.itemView.<ImageView>findViewById(R.id.overview_icon);

            title.setText(getName(key));
            // Unknown keys leave the current icon in place
            var drawable = getDrawable(key);
            if (drawable != null) {
                icon.setImageDrawable(drawable);
            }

            // Only removable rows get a usable delete checkbox; fixed rows show it disabled.
            delete.setEnabled(getItemViewType(position) == 1);
            handle.setOnTouchListener(new DragTouchListener(this, (ItemViewHolder) holder));
            holder.itemView.setOnClickListener(new CheckBoxToggleListener(delete));
        }

        /**
         * Maps an action key to its label resource; any key not listed shows the none string.
         */
        @NonNull
        private String getName(@NonNull String key) {
            var res = switch (key) {
                case "default_page" -> R.string.gesture_action_default_page;
                case "google_search" -> R.string.gesture_action_google_search;
                case "google_page" -> R.string.gesture_action_google_page;
                case "assistant" -> R.string.gesture_action_open_assistant;
                case "qs_pulldown" -> R.string.gesture_action_qs_pulldown;
                case "qs_expand" -> R.string.gesture_action_qs_expand;
                case "lock_screen" -> R.string.gesture_action_lock_screen_admin;
                case "wallpaper" -> R.string.wallpaper_button_text;
                case "widgets" -> R.string.widget_button_text;
                case "system_settings" -> R.string.system_settings_button_text;
                case "settings" -> R.string.settings_button_text;
                case "iconpack" -> R.string.icon_pack_button_text;
                case "edit_page" -> R.string.gesture_action_edit_page;
                default -> R.string.none;
            };
            return getString(res);
        }

        /**
         * Resource 0 marks an unlisted key and yields null instead of a drawable lookup.
         */
        @Nullable
        private Drawable getDrawable(@NonNull String key) {
            var res = switch (key) {
                case "default_page" -> R.drawable.ic_default_page_overview;
                case "google_search" -> R.drawable.ic_search;
                case "google_page" -> R.drawable.ic_google;
                case "assistant" -> R.drawable.ic_assistant;
                case "qs_pulldown" -> R.drawable.ic_notifications;
                case "qs_expand" -> R.drawable.ic_quicksettings;
                case "lock_screen" -> R.drawable.ic_lock;
                case "wallpaper" -> R.drawable.ic_wallpaper;
                case "widgets" -> R.drawable.ic_widget;
                case "system_settings" -> R.drawable.ic_system_settings;
                case "settings" -> R.drawable.ic_setting;
                case "iconpack" -> R.drawable.ic_icon_pack;
                case "edit_page" -> R.drawable.ic_edit_page;
                default -> 0;
            };
            return res == 0 ? null : getContext().getDrawable(res);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Returns 2 for a key found among DEFAULT_ITEMS and 1 otherwise; iconpack and edit_page
         * skip every comparison, so they always get 1. Trace: widgets misses wallpaper, matches
         * the second default and returns 2, while assistant matches none and returns 1.
         */
        @Override
        public int getItemViewType(int position) {
            var key = items.get(position).split(":")[0];
            for (var item : DEFAULT_ITEMS) {
                if (key.equals("iconpack") || key.equals("edit_page")) {
                    continue;
                } else if (item.split(":")[0].equals(key)) {
                    return 2;
                }
            }
            return 1;
        }
    }

    /**
     * Supplies labels for the action picker from overview_actions_entries and
     * overview_actions_values, which are read as parallel arrays sharing indexes.
     */
    public class ActionAdapter extends BaseAdapter {

        public String[] actionLabels;

        /**
         * Labels keep resource order: entry 0, then each later entry whose value at the same index
         * is still in availableActions.
         */
        public ActionAdapter() {
            var labels = new ArrayList<String>();
            var entries = getResources().getStringArray(R.array.overview_actions_entries);
            var values = getResources().getStringArray(R.array.overview_actions_values);

            // The first entry is always offered
            labels.add(entries[0]);

            // Add the actions not yet in the overview
            for (int i = 1; i < entries.length; i++) {
                if (Arrays.asList(availableActions).contains(values[i])) {
                    labels.add(entries[i]);
                }
            }

            actionLabels = labels.toArray(new String[0]);
        }

        @Override
        public int getCount() {
            return availableActions.length;
        }

        /**
         * The position serves as both item and id; no separate item object is kept.
         */
        @Nullable
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles convertView through its PickerItemHolder tag, so inflation happens only for new
         * views. The label is the inflated root itself, cast to TextView, so the item layout's
         * root must be a TextView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PickerItemHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.select_custom_action_dialog_item, parent, false);
                holder = new PickerItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PickerItemHolder) convertView.getTag();
            }
            ((TextView) holder.labelView).setText(actionLabels[position]);
            return convertView;
        }

        public class PickerItemHolder {

            public View labelView;

            public PickerItemHolder(View itemView) {
                labelView = itemView;
            }
        }
    }
}
