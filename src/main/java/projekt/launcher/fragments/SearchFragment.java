/*
 * Drives the search screen for launcher settings. onCreateView builds the result list and its
 * PreferenceAdapter, and onCreateOptionsMenu styles the toolbar SearchView and registers this
 * fragment as its query listener. Each query change filters SettingsActivity.preferenceMap by a
 * case-insensitive title match, drops preferences whose keys the running launcher lists in
 * preferenceKeys, and switches between the result list and a not-found message. The new results
 * are diffed against the adapter's current map before they replace it. onCreateView must run
 * before any query change, because that handler uses the adapter, recyclerView and
 * notFoundContainer that it sets.
 */
package projekt.launcher.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.preference.Preference;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.BaseSettingsFragment;
import com.android.launcher3.ThemeColors;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.SearchViewListener;
import com.android.launcher3.SettingClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import projekt.launcher.ProjektLauncher;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;

public class SearchFragment extends BaseSettingsFragment implements SearchView.OnQueryTextListener {
    
    /**
     * Maps a settings section's destination id to the string resource shown as each result's
     * summary. A section id that is missing from this map gives an empty summary.
     */
    public static Map<Integer, Integer> sectionTitles = new HashMap<>();
    
    static {
        sectionTitles.put(R.id.iconographyFragment, R.string.home_category_theme_subcategory_iconography);
        sectionTitles.put(R.id.colorFragment, R.string.home_category_theme_subcategory_colors);
        sectionTitles.put(R.id.typographyFragment, R.string.home_category_theme_subcategory_typography);
        sectionTitles.put(R.id.gridFragment, R.string.home_category_layout_subcategory_grids);
        sectionTitles.put(R.id.interfaceFragment, R.string.home_category_layout_subcategory_interface);
        sectionTitles.put(R.id.interfaceDockFragment, R.string.section_dock);
        sectionTitles.put(R.id.interfaceDesktopFragment, R.string.section_desktop);
        sectionTitles.put(R.id.interfaceRecentsFragment, R.string.section_recents);
        sectionTitles.put(R.id.interfaceDrawerFragment, R.string.section_drawer);
        sectionTitles.put(R.id.integrationsFragment, R.string.home_category_integrations);
        sectionTitles.put(R.id.widgetFragment, R.string.home_category_layout_subcategory_widgets);
        sectionTitles.put(R.id.animationsFragment, R.string.home_category_behaviour_subcategory_animations);
        sectionTitles.put(R.id.gesturesFragment, R.string.home_category_behaviour_subcategory_gestures);
        sectionTitles.put(R.id.debuggingFragment, R.string.home_category_advanced_subcategory_debugging);
    }
    
    public SearchView searchView;
    
    public LinearLayout notFoundContainer;
    
    /**
     * Shows one row per entry of results, where row i is the i-th entry in insertion order and
     * carries that preference's section id.
     */
    public class PreferenceAdapter extends RecyclerView.Adapter {
        
        /**
         * Insertion order keeps rows in the order onQueryTextChange found the matches. The
         * contents are swapped only after the diff against the previous map has been computed.
         */
        public LinkedHashMap<Preference, Integer> results = new LinkedHashMap<>();
        
        public PreferenceAdapter() {}
        
        @Override
        public int getItemCount() {
            return results.size();
        }
        
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            holder = (ResultViewHolder) holder;
            // Keys and values are copied into lists on every bind so they can be indexed by
            // position. Both lists follow the same map order, so index i pairs a preference with
            // its own section id.
            List<Preference> preferences = new ArrayList<>(results.keySet());
            List<Integer> sections = new ArrayList<>(results.values());
            Preference pref = preferences.get(position);
            Integer sectionId = sections.get(position);
            
            // A section id with no entry yields null here, which leaves the summary blank.
            Integer sectionTitleRes = sectionTitles.get(sectionId);
            String sectionTitle = "";
            if (sectionTitleRes != null) sectionTitle = getSectionTitle(sectionTitleRes);
            
            // Loads the icon from its resource id on first access
            Drawable icon = pref.getIcon();
            CharSequence title = pref.getTitle();
            
            TextView titleView = (TextView) holder.itemView.findViewById(R.id.title);
            TextView message = (TextView) holder.itemView.findViewById(R.id.summary);
            ImageView image = (ImageView) holder.itemView.findViewById(R.id.icon);
            
            titleView.setText(title);
            message.setText(sectionTitle); 
            image.setImageDrawable(icon);
            
            // The click handler gets this adapter and the row's section id.
            holder.itemView.setOnClickListener(new SettingClickListener(this, sectionId));
        
        }
        
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed only for layout params, and attachToRoot is false because
            // RecyclerView attaches the view itself.
            return new ResultViewHolder(getLayoutInflater().inflate(R.layout.search_item, parent, false));
        }
        
    }
    public PreferenceAdapter adapter;
    public RecyclerView recyclerView;
    
    /**
     * Clears the host activity's search flag and marks the fragment as needing a refresh.
     */
    @Override
    public void onSearchViewClosed() {
        SettingsActivity activity = (SettingsActivity) getSettingsActivity();
        activity.setSearchActive(false);
        needsRefresh = true;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public boolean onQueryTextChange(String newText) {
        // The query and each title are both lowercased, so matching ignores case. For example, the
        // query "Dock" matches a title such as "Dock icons".
        String queryLower = newText.toLowerCase();
        
        LinkedHashMap<Preference, Integer> results = new LinkedHashMap<>();
        
        for (Iterator<Map.Entry<Preference, Integer>> it = SettingsActivity.preferenceMap.entrySet().iterator(); it.hasNext();) {
            
            Map.Entry<Preference, Integer> pair = it.next();
            
            Preference pref = pair.getKey();
            Integer sectionId = pair.getValue();
            
            if (pref == null) continue;
            
            // Without a launcher every preference is skipped
            boolean blacklisted = true;
            LauncherAppState state = LauncherAppState.getInstanceNoCreate();
            Launcher host = state != null ? state.getLauncher() : null;
            if (host != null) {
                blacklisted = false;
                // The key set is copied before the scan. A preference whose key equals any of
                // these keys is skipped, and a null preference key never matches. The host must be
                // a ProjektLauncher for the cast to succeed.
                for (String key : new HashSet<String>(((ProjektLauncher) host).preferenceKeys.keySet())) {
                    if (key.equals(pref.getKey())) {
                        blacklisted = true;
                        break;
                    }
                }
            }
            if (blacklisted) continue;
            
            CharSequence rawTitle = pref.getTitle();
            String title = "";
            if (rawTitle != null) title = rawTitle.toString().toLowerCase();
            
            // An empty query produces no matches, and a preference without a title can never
            // match.
            if (TextUtils.isEmpty(queryLower) || TextUtils.isEmpty(title)) continue;
            
            if ((title).contains(queryLower) && !results.containsKey(pref)) {
                results.put(pref, sectionId);
            }
        }
        
        // For an empty query the list stays visible but ends up with no rows, and the not-found
        // message is hidden.
        if (TextUtils.isEmpty(newText)) {
            results.clear();
            recyclerView.setVisibility(View.VISIBLE);
            notFoundContainer.setVisibility(View.GONE);
        }
        else if (results.isEmpty() && !TextUtils.isEmpty(newText)) {
            // A non-empty query with no match hides the list and shows the message, which is
            // formatted with the query as typed.
            recyclerView.setVisibility(View.GONE);
            notFoundContainer.setVisibility(View.VISIBLE);
            ((TextView) notFoundContainer.findViewById(R.id.search_not_found)).setText(getResources().getString(R.string.pref_search_not_found, newText));
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            notFoundContainer.setVisibility(View.GONE);
        }
        
        // The diff runs from the adapter's current map to the new one, so items are moved, removed
        // or inserted rather than the whole list being redrawn.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new PreferenceDiffCallback(adapter.results, results));
        diff.dispatchUpdatesTo(adapter);
        adapter.results.clear();
        adapter.results.putAll(results);
        
        return true;
    }
    
    @SuppressLint("NewApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
                
        inflater.inflate(R.menu.search_menu_activity, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // Typed text and the hint use the theme's icon color, while the close button and the hint
        // icon use settings_icon_color.
        int textColorSecondary = ThemeColors.getIconColor(getHostContext());
        int tertiaryColor = getResources().getColor(R.color.settings_icon_color);
        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        SearchView.SearchAutoComplete searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        closeButton.setColorFilter(tertiaryColor);
        searchTextView.setHintTextColor(textColorSecondary);
        searchTextView.setTextColor(textColorSecondary);
        
        try {
            // Reads SearchView's private hint icon through reflection to tint it. Any failure is
            // swallowed, leaving the default icon.
            Field hintIconField = SearchView.class.getDeclaredField("mSearchHintIcon");
            hintIconField.setAccessible(true);
            Drawable hintIcon = (Drawable) hintIconField.get(searchView);
            hintIcon.setTint(tertiaryColor);
        } catch (Exception e) {}
        
        try {
            // Loads the drawable for the text field's select-handle resource, tints it with the
            // text color, and writes it into the editor's private centre-handle field. If any
            // field is absent or inaccessible, the exception is swallowed and the default handle
            // remains.
            Field mTextSelectHandleRes = TextView.class.getDeclaredField("mTextSelectHandleRes");
            mTextSelectHandleRes.setAccessible(true);
            int resid = mTextSelectHandleRes.getInt(searchTextView);
            
            Field mEditorField = TextView.class.getDeclaredField("mEditor");
            mEditorField.setAccessible(true);
            Object mEditor = mEditorField.get(searchTextView);
            
            Context context = searchTextView.getContext();
            Drawable drawable = context.getDrawable(resid);
            drawable.setColorFilter(textColorSecondary, PorterDuff.Mode.SRC_IN);
            
            // The tinted drawable takes the place of the editor's centre handle.
            Field mSelectHandleCenterField = mEditor.getClass().getDeclaredField("mSelectHandleCenter");
            mSelectHandleCenterField.setAccessible(true);
            mSelectHandleCenterField.set(mEditor, drawable);
        } catch (Exception e) {}
        
        searchView.setOnCloseListener(new SearchViewListener(this));
        // Integer.MAX_VALUE lifts the width cap, so the search view can fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        
        searchView.setOnQueryTextListener(this);
        
        // Expands the view at once, takes focus and forces the soft keyboard open, so typing can
        // start without tapping the search icon.
        searchView.setIconifiedByDefault(true);

        searchView.setFocusable(true);
        searchView.onActionViewExpanded();
        searchView.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) getHostContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
    
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling. Results are already
        // updated on each keystroke.
        return false;
    }
    
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The index sync runs only on this instance's first onCreateView, and only when
        // isRefreshNeeded returns true and initialSyncDone is false.
        if (!hasInitialized) {
            hasInitialized = true;
            
            if (isRefreshNeeded() && !initialSyncDone) {
                SearchIndexHelper.sync();
            }
        }

        // Inflated with no parent, so the root's layout params are not applied until the
        // fragment's container adds the view.
        View view = inflater.inflate(R.layout.search_fragment, null, false);
        
        Context context = getHostContext();
        
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
            
        adapter = new PreferenceAdapter();
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        
        this.notFoundContainer = view.findViewById(R.id.search_not_found_container);
        
        return view;
    }
    
    /**
     * Holds only the item view. onBindViewHolder looks up the title, summary and icon views by id
     * on each bind.
     */
    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        public ResultViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    /**
     * Keeps references to the two maps, not copies, and treats positions as insertion-order
     * indices into each map.
     */
    public static class PreferenceDiffCallback extends DiffUtil.Callback {
        
        public final LinkedHashMap<Preference, Integer> oldList, newList;
        
        public PreferenceDiffCallback(LinkedHashMap<Preference, Integer> oldList, LinkedHashMap<Preference, Integer> newList) {
            super();
            this.oldList = oldList;
            this.newList = newList;
        }
    
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Each call copies the key set into a list, so one comparison costs time linear in the
            // map size. Two items count as the same when their preference keys are equal.
            List<Preference> oldResults = new ArrayList<>(this.oldList.keySet());
            List<Preference> newResults = new ArrayList<>(this.newList.keySet());
            
            return oldResults.get(oldItemPosition).getKey().equals(newResults.get(newItemPosition).getKey());
        }
    
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            List<Preference> oldResults = new ArrayList<>(this.oldList.keySet());
            List<Preference> newResults = new ArrayList<>(this.newList.keySet());
            
            // Contents are unchanged only when the two Preference objects are equal under
            // Preference.equals.
            return oldResults.get(oldItemPosition).equals(newResults.get(newItemPosition));
        }
    
        @Override
        public int getNewListSize() {
            return this.newList.size();
        }
    
        @Override
        public int getOldListSize() {
            return this.oldList.size();
        }
    }
}
