package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * Icon packs: the installed apps that answer one of the launchers' theme intents
 * ({@link Launcher#LAUNCHER_ACTIONS}). A pack maps activities to drawables of its own in its
 * {@code appfilter.xml} (a {@code res/xml} resource, or a file in its assets), one
 * {@code <item component="ComponentInfo{package/activity}" drawable="name"/>} each.
 *
 * <p>Keeps the pack chosen for the whole home screen and the icons chosen for single apps, and
 * gives {@link IconCache} the icon an activity shows: the one chosen for it, else the chosen
 * pack's, else none, and the cache takes the app's own.
 */
public class IconPackManager {

    private static final String TAG = "IconPackManager";

    /** The package of the pack chosen for the home screen; empty for the apps' own icons. */
    public static final String PREF_ICON_PACK = "pref_icon_pack";

    /**
     * The file of the icons chosen for single apps: flattened component → {@code pack/drawable}
     * for a pack's drawable, or a package name for that app's own icon.
     */
    public static final String CUSTOM_ICONS_PREFS = "custom_icons";

    private final Context mContext;

    /** Parsed {@code appfilter.xml} per pack package. */
    private final HashMap<String, Map<String, String>> mAppFilters = new HashMap<>();

    public IconPackManager(Context context) {
        // The application context is kept when there is one, so the manager does not hold on to an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences prefs() {
        // The same file name the app's default preferences use, so values set there are read here.
        return mContext.getSharedPreferences(mContext.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    private SharedPreferences customIcons() {
        return mContext.getSharedPreferences(CUSTOM_ICONS_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The installed icon packs: first their packages, sorted by label, then their labels in the
     * same order.
     */
    public Pair<List<String>, List<CharSequence>> getIconPacks() {
        PackageManager pm = mContext.getPackageManager();
        LinkedHashMap<String, CharSequence> packs = new LinkedHashMap<>();
        // A pack that answers several actions is listed once, with its first label. The launcher
        // itself is left out.
        for (String action : Launcher.LAUNCHER_ACTIONS) {
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), 0)) {
                String pkg = info.activityInfo.packageName;
                if (!packs.containsKey(pkg) && !pkg.equals(mContext.getPackageName())) {
                    CharSequence label = info.loadLabel(pm);
                    packs.put(pkg, label == null ? pkg : label);
                }
            }
        }
        List<String> packages = new ArrayList<>(packs.keySet());
        // Case-insensitive by label; equal labels keep the order they were found in, since
        // List.sort is stable.
        packages.sort((a, b) -> packs.get(a).toString().compareToIgnoreCase(packs.get(b).toString()));
        List<CharSequence> labels = new ArrayList<>();
        for (String pkg : packages) {
            labels.add(packs.get(pkg));
        }
        return new Pair<>(packages, labels);
    }

    /**
     * The pack chosen for the home screen; empty when the apps show their own icons.
     */
    public String getSelectedPackage() {
        return prefs().getString(PREF_ICON_PACK, "");
    }

    /**
     * Chooses the pack for the home screen (empty: the apps' own icons). Unless {@code silent},
     * the running launcher then loads it: every icon is made again and shown.
     */
    public void setSelectedPackage(String packageName, boolean silent) {
        String pkg = packageName == null ? "" : packageName;
        // apply() updates the in-memory value at once, so getSelectedPackage already returns the
        // new pack.
        prefs().edit().putString(PREF_ICON_PACK, pkg).apply();
        if (silent) {
            return;
        }
        // Does not create the app state just for this: with no launcher running, the choice is
        // only saved.
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        Launcher launcher = app == null ? null : app.getLauncher();
        if (launcher == null) {
            return;
        }
        // Loaded on the main thread in the global scope.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (scope, continuation) ->
                        IconPackLoadCoroutineKt.loadIconPack(launcher, launcher, pkg, continuation));
    }

    /**
     * The icon the activity shows instead of its own, or null for its own.
     */
    public Drawable getIcon(ComponentName component) {
        String custom = customIcons().getString(component.flattenToString(), null);
        if (custom != null) {
            Drawable icon = getCustomDrawable(custom);
            // A kept icon that can no longer be loaded, such as one from a removed pack, falls
            // through to the chosen pack.
            if (icon != null) {
                return icon;
            }
        }
        String pack = getSelectedPackage();
        if (TextUtils.isEmpty(pack)) {
            return null;
        }
        // Same key form parseAppFilter writes with flattenToString().
        String drawable = getAppFilter(pack).get(component.flattenToString());
        return drawable == null ? null : getPackDrawable(pack, drawable);
    }

    /**
     * Keeps {@code icon} ({@code pack/drawable} or a package name) as the activity's icon; null
     * gives it back the icon it would have without.
     */
    public void setCustomIcon(ComponentName component, String icon) {
        SharedPreferences.Editor editor = customIcons().edit();
        if (icon == null) {
            editor.remove(component.flattenToString());
        } else {
            editor.putString(component.flattenToString(), icon);
        }
        // commit() writes before returning, so the choice is saved when the caller goes on.
        editor.commit();
    }

    /**
     * The icon kept for the activity ({@code pack/drawable} or a package name), or null.
     */
    public String getCustomIcon(ComponentName component) {
        return customIcons().getString(component.flattenToString(), null);
    }

    /**
     * The drawable a kept icon names: a pack's drawable, or an app's own icon.
     */
    public Drawable getCustomDrawable(String icon) {
        // A slash marks pack/drawable; a bare package name means that app's own icon.
        int slash = icon.indexOf('/');
        if (slash >= 0) {
            return getPackDrawable(icon.substring(0, slash), icon.substring(slash + 1));
        }
        try {
            return mContext.getPackageManager().getApplicationIcon(icon);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The pack's drawable of that name, or null.
     */
    public Drawable getPackDrawable(String pack, String name) {
        Resources res = getPackResources(pack);
        if (res == null) {
            return null;
        }
        // A name is looked up among drawables first, then among mipmaps.
        int id = res.getIdentifier(name, "drawable", pack);
        if (id == 0) {
            id = res.getIdentifier(name, "mipmap", pack);
        }
        try {
            return id == 0 ? null : res.getDrawable(id, null);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * The pack's drawables for the activities of {@code packageName}, as its
     * {@code appfilter.xml} names them.
     */
    public List<String> getAppDrawables(String pack, String packageName) {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (Map.Entry<String, String> item : getAppFilter(pack).entrySet()) {
            // The trailing slash keeps "com.foo" from matching "com.foobar" activities.
            if (item.getKey().startsWith(packageName + "/")) {
                names.add(item.getValue());
            }
        }
        return new ArrayList<>(names);
    }

    /**
     * All the pack's icons: the drawables its {@code drawable.xml} lists, else the ones its
     * {@code appfilter.xml} names.
     */
    public List<String> getDrawableNames(String pack) {
        List<String> listed = parseDrawableList(pack);
        // Duplicate drawable names are dropped, keeping the order they were first met in.
        return listed.isEmpty() ? new ArrayList<>(new LinkedHashSet<>(getAppFilter(pack).values()))
                : listed;
    }

    /**
     * The pack's {@code appfilter.xml}: flattened component → drawable name; empty when the pack
     * is not installed or has none.
     */
    public synchronized Map<String, String> getAppFilter(String pack) {
        Map<String, String> filter = mAppFilters.get(pack);
        if (filter == null) {
            // Unreadable files stay cached as empty until clear(). Packs that are not installed
            // are not cached, so they are read once installed.
            filter = Collections.emptyMap();
            Resources res = getPackResources(pack);
            if (res != null) {
                try {
                    XmlPullParser parser = openXml(res, pack, "appfilter");
                    if (parser != null) {
                        filter = parseAppFilter(parser);
                    }
                } catch (XmlPullParserException | IOException e) {
                    Log.w(TAG, "Unreadable appfilter.xml in " + pack, e);
                }
                mAppFilters.put(pack, filter);
            }
        }
        return filter;
    }

    /**
     * Forgets what was read of the packs, as after one of them was updated.
     */
    public synchronized void clear() {
        mAppFilters.clear();
    }

    /**
     * Reads an {@code appfilter.xml}: each {@code item} with a component given as
     * {@code ComponentInfo{package/activity}} and a drawable; a later item for the same
     * component does not replace the first, items without either are left out.
     */
    public static Map<String, String> parseAppFilter(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        Map<String, String> filter = new LinkedHashMap<>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                event = parser.next()) {
            if (event != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                continue;
            }
            String component = parser.getAttributeValue(null, "component");
            String drawable = parser.getAttributeValue(null, "drawable");
            if (component == null || TextUtils.isEmpty(drawable)) {
                continue;
            }
            // The ComponentInfo{...} wrapper is optional; a bare package/activity is taken as
            // well.
            component = component.trim();
            if (component.startsWith("ComponentInfo{") && component.endsWith("}")) {
                component = component.substring("ComponentInfo{".length(), component.length() - 1);
            }
            // Unparsable components are dropped. Keys are made full, e.g. "com.example/.Main"
            // becomes "com.example/com.example.Main", to match lookups.
            ComponentName cn = ComponentName.unflattenFromString(component);
            // The first item for a component wins.
            if (cn != null && !filter.containsKey(cn.flattenToString())) {
                filter.put(cn.flattenToString(), drawable.trim());
            }
        }
        return filter;
    }

    private List<String> parseDrawableList(String pack) {
        List<String> names = new ArrayList<>();
        Resources res = getPackResources(pack);
        if (res == null) {
            return names;
        }
        try {
            XmlPullParser parser = openXml(res, pack, "drawable");
            if (parser == null) {
                return names;
            }
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "drawable");
                    if (!TextUtils.isEmpty(name) && !names.contains(name)) {
                        names.add(name);
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.w(TAG, "Unreadable drawable.xml in " + pack, e);
        }
        return names;
    }

    /**
     * The pack's {@code res/xml/<name>.xml}, else its {@code assets/<name>.xml}, else null.
     */
    private static XmlPullParser openXml(Resources res, String pack, String name)
            throws XmlPullParserException {
        int id = res.getIdentifier(name, "xml", pack);
        if (id != 0) {
            // A resource XML parser is itself an XmlPullParser.
            return res.getXml(id);
        }
        try {
            InputStream in = res.getAssets().open(name + ".xml");
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser take it from the document.
            parser.setInput(in, null);
            return parser;
        } catch (IOException e) {
            // A missing asset is treated like a missing resource.
            return null;
        }
    }

    private Resources getPackResources(String pack) {
        try {
            // Flags 0: only the pack's resources are needed, none of its code.
            return mContext.createPackageContext(pack, 0).getResources();
        } catch (PackageManager.NameNotFoundException | SecurityException e) {
            return null;
        }
    }
}
