package projekt.launcher.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.AppShortcut;
import com.android.launcher3.ApplyIconTask;
import com.android.launcher3.BaseActivity;
import com.android.launcher3.IconPackManager;
import com.android.launcher3.IconTaskQueue;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import projekt.launcher.R;

/**
 * Chooses the icon of one app: from one icon pack (its icons for that app first, then all its
 * icons), or, with the pack package empty, from the icons of the apps listed in
 * {@code default_apps_infos}. A search field narrows the icons by name. The choice is kept for
 * the app and shown on the home screen and in the drawer.
 *
 * <p>Extras: {@code app_package}, {@code app_label}, {@code icon_pack_package},
 * {@code app_is_shortcut}, {@code default_apps_infos}; the item itself comes through
 * {@link #itemInfoReference}.
 */
public class ChooseIconActivity extends BaseActivity {

    /** The item whose icon is chosen, set by whoever starts the chooser. */
    public static WeakReference<ItemInfo> itemInfoReference = new WeakReference<>(null);

    /**
     * Receives the icons that match a search: two lists, each led by a null entry (a section
     * start) when the query is empty.
     */
    public interface SearchCallback {
        void onSearchResult(List<String> defaultIcons, List<String> resourceIcons, boolean noAppIcons,
                String query);
    }

    private IconPackManager mIconPackManager;

    private String mAppPackage;

    private String mIconPack;

    /** The pack's icons for this app, or null when choosing among the apps' icons. */
    private List<String> mResourceIcons;

    /** All icons offered: the pack's drawable names, or app packages. */
    private List<String> mDefaultIcons;

    private final List<String> mShown = new ArrayList<>();

    private final List<Boolean> mShownInPack = new ArrayList<>();

    private IconAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_icon_activity);
        Intent intent = getIntent();
        mAppPackage = intent.getStringExtra("app_package");
        mIconPack = intent.getStringExtra("icon_pack_package");
        CharSequence label = intent.getCharSequenceExtra("app_label");
        setTitle(label == null ? getString(R.string.choose_icon_title) : label);
        mIconPackManager = LauncherAppState.getInstance(this).getIconPackManager();
        // An empty or missing pack is normalised to "", so isEmpty() checks and the "pack/name"
        // joining never meet null.
        if (TextUtils.isEmpty(mIconPack)) {
            mIconPack = "";
            List<String> apps = intent.getStringArrayListExtra("default_apps_infos");
            // A missing list gives no icons. The list is copied so it can be kept and read later.
            mDefaultIcons = apps == null ? new ArrayList<>() : new ArrayList<>(apps);
            mResourceIcons = null;
        } else {
            mDefaultIcons = mIconPackManager.getDrawableNames(mIconPack);
            mResourceIcons = mIconPackManager.getAppDrawables(mIconPack, mAppPackage);
        }
        GridView grid = findViewById(R.id.icon_grid);
        mAdapter = new IconAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> choose(position));
        EditText search = findViewById(R.id.search_field);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        search("");
    }

    /**
     * Shows the icons whose names hold the query (all of them for an empty one).
     */
    public void search(String query) {
        // searchIcons calls back synchronously, so the shown lists are rebuilt before search
        // returns.
        searchIcons(query, mResourceIcons, mDefaultIcons, (defaultIcons, resourceIcons, noAppIcons, searchedQuery) -> {
            mShown.clear();
            mShownInPack.clear();
            // The pack's icons for this app come first.
            for (String icon : resourceIcons) {
                mShown.add(icon);
                // A null entry is a section title. It has a null flag too, and nothing reads the
                // flag for titles.
                mShownInPack.add(icon == null ? null : true);
            }
            for (String icon : defaultIcons) {
                mShown.add(icon);
                // With a pack, the default icons are that pack's drawables. Without one, they are
                // app package names.
                mShownInPack.add(icon == null ? null : !mIconPack.isEmpty());
            }
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * The rule of {@code Utils.searchIcons}: with an
     * empty query, both lists whole, each led by a null entry (the pack's icons for the app only
     * when there are some); else the names holding the query (case counts), spaces read as underscores.
     * {@code noAppIcons} tells that there is no list of the pack's icons for the app.
     */
    private static void searchIcons(String query, List<String> resourceIcons,
            List<String> defaultIcons, SearchCallback callback) {
        List<String> defaultResult = new ArrayList<>();
        List<String> resourceResult = new ArrayList<>();
        boolean noAppIcons = resourceIcons == null;
        // A null list (no pack) sets noAppIcons. A null or empty list both leave out the app's
        // section.
        boolean onlyDefault = resourceIcons == null || resourceIcons.isEmpty();
        if (query.isEmpty()) {
            // An empty query gives the "all" section its title entry, even when the list after it
            // is empty.
            defaultResult.add(null);
            defaultResult.addAll(defaultIcons);
            if (!onlyDefault) {
                resourceResult.add(null);
                resourceResult.addAll(resourceIcons);
            }
        } else {
            // Spaces are read as underscores and matching is case-sensitive: "ic phone" finds
            // "ic_phone" but not "IC_phone".
            query = query.replace(" ", "_");
            addMatching(defaultIcons, defaultResult, query);
            if (!onlyDefault) {
                addMatching(resourceIcons, resourceResult, query);
            }
        }
        // The callback gets the query with underscores, not as typed.
        callback.onSearchResult(defaultResult, resourceResult, noAppIcons, query);
    }

    private static void addMatching(List<String> from, List<String> to, String query) {
        for (String name : from) {
            if (name != null && name.contains(query)) {
                to.add(name);
            }
        }
    }

    /**
     * Keeps the icon at that position for the app and closes; section titles choose nothing.
     */
    public void choose(int position) {
        String name = mShown.get(position);
        // A title row was tapped, so nothing is chosen.
        if (name == null) {
            return;
        }
        // Pack icons are kept as "pack/name", for example "com.example.pack/ic_phone". App icons
        // are kept as the bare package name.
        String icon = mShownInPack.get(position) ? mIconPack + "/" + name : name;
        ItemInfo item = itemInfoReference.get();
        // The launcher has let go of the item, or the item names no component.
        if (item == null || item.getTargetComponent() == null) {
            // The launcher let go of the item: the app's main activity stands for it.
            Intent launch = getPackageManager().getLaunchIntentForPackage(mAppPackage);
            ComponentName component = launch == null ? null : launch.getComponent();
            // With no launchable activity there is nothing to give the icon to, so the chooser
            // closes unchanged.
            if (component == null) {
                finish();
                return;
            }
            AppShortcut app = new AppShortcut();
            app.componentName = component;
            app.intent = AppShortcut.fromComponentName(component);
            item = app;
        }
        Launcher launcher = LauncherAppState.getInstance(this).getLauncher();
        // A running launcher applies the icon through its task queue. Otherwise the icon is only
        // stored for the component.
        if (launcher != null) {
            IconTaskQueue.MAIN.enqueue(new ApplyIconTask(launcher, IconTaskQueue.MAIN, item,
                    getIntent().getBooleanExtra("app_is_shortcut", false), icon));
        } else {
            mIconPackManager.setCustomIcon(item.getTargetComponent(), icon);
        }
        finish();
    }

    private Drawable loadIcon(int position) {
        String name = mShown.get(position);
        // Only called for non-null entries, so unboxing the flag here cannot meet a null.
        if (mShownInPack.get(position)) {
            return mIconPackManager.getPackDrawable(mIconPack, name);
        }
        try {
            return getPackageManager().getApplicationIcon(name);
        } catch (PackageManager.NameNotFoundException e) {
            // The app is not installed, so the cell shows no icon.
            return null;
        }
    }

    private CharSequence loadLabel(int position) {
        String name = mShown.get(position);
        if (name == null) {
            // Position 0 is the "suggested" title only when the pack has icons for this app. Any
            // other title, or a first title without them, reads "all". A non-empty query adds no
            // titles at all.
            boolean first = position == 0;
            return getString(first && mResourceIcons != null && !mResourceIcons.isEmpty()
                    ? R.string.choose_icon_suggested : R.string.choose_icon_all);
        }
        if (mShownInPack.get(position)) {
            return name;
        }
        try {
            PackageManager pm = getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(name, 0));
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to the package name for an app that is not installed.
            return name;
        }
    }

    /**
     * The icons shown, a section title where a null entry stands.
     */
    private class IconAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShown.size();
        }

        @Override
        public Object getItem(int position) {
            return mShown.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the search changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.choose_icon_item, parent, false);
            ImageView icon = view.findViewById(R.id.app_icon);
            boolean title = mShown.get(position) == null;
            icon.setVisibility(title ? View.GONE : View.VISIBLE);
            icon.setImageDrawable(title ? null : loadIcon(position));
            ((TextView) view.findViewById(R.id.app_title)).setText(loadLabel(position));
            return view;
        }
    }
}
