package com.android.launcher3.allapps;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppShortcut;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.GridDeviceProfile;
import com.android.launcher3.GridProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.PredictionProvider;
import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.providers.DrawerFolderInfo;

/**
 * Shows a drawer page's items in its grid, one row of the device profile's drawer height each:
 * apps, which a tap starts, and drawer folders, which a tap opens.
 */
public class AllAppsGridAdapter extends RecyclerView.Adapter<AllAppsGridAdapter.ViewHolder>
        implements PredictionProvider.OnChangeListener {

    public static final int VIEW_TYPE_ICON = 1;
    public static final int VIEW_TYPE_FOLDER = 2;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final Launcher launcher;

    public final PredictionProvider apps;

    /** Runs after an app of the list was started, or null. */
    public Runnable onLaunched;

    private List<ItemInfo> mItems;

    public AllAppsGridAdapter(Launcher launcher, PredictionProvider apps) {
        this.launcher = launcher;
        this.apps = apps;
        // The list is copied, so the grid sees the provider's changes only when onChanged takes a
        // fresh copy and notifies.
        mItems = new ArrayList<>(apps.getAdapterItems());
        // From here on, every change of the provider runs onChanged.
        apps.listeners.add(this);
    }

    @Override
    public void onChanged() {
        mItems = new ArrayList<>(apps.getAdapterItems());
        notifyDataSetChanged();
    }

    public ItemInfo getItem(int position) {
        return mItems.get(position);
    }

    /**
     * What the fast scroller shows for the item: the first letter of its name.
     */
    public String getSectionName(int position) {
        // Positions outside the list, and items without a title, get an empty section name instead
        // of an exception.
        if (position < 0 || position >= mItems.size()) {
            return "";
        }
        CharSequence title = mItems.get(position).title;
        if (title == null || title.length() == 0) {
            return "";
        }
        // Takes a whole code point, so a first character stored as a surrogate pair comes out as
        // both of its chars rather than half of one.
        return title.toString().substring(0, Character.charCount(Character.codePointAt(title, 0)))
                .toUpperCase();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that isn't a DrawerFolderInfo is bound as an app.
        return mItems.get(position) instanceof DrawerFolderInfo ? VIEW_TYPE_FOLDER : VIEW_TYPE_ICON;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use the same BubbleTextView; only binding differs. The row height is
        // read from the profile here, so a later profile change reaches only holders created after
        // it.
        BubbleTextView icon = new BubbleTextView(parent.getContext());
        icon.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                launcher.getDeviceProfile().pageHeight));
        return new ViewHolder(icon);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BubbleTextView icon = (BubbleTextView) holder.itemView;
        ItemInfo item = mItems.get(position);
        GridDeviceProfile profile = launcher.getDeviceProfile();
        if (item instanceof DrawerFolderInfo) {
            bindFolder(icon, (DrawerFolderInfo) item, profile);
        } else {
            // onLaunched is read when a row is bound, so it has to be set before the rows are laid
            // out.
            bindApp(icon, item, profile, onLaunched);
        }
    }

    /**
     * Shows an app (an {@link AppShortcut} or {@link ShortcutInfo}) with the drawer's icon size
     * and label settings; a tap starts it, then runs {@code onLaunched}.
     */
    public static void bindApp(BubbleTextView icon, ItemInfo item, GridDeviceProfile profile,
            Runnable onLaunched) {
        // An item that is not a ShortcutInfo must be an AppShortcut, or this cast throws.
        ShortcutInfo info = item instanceof ShortcutInfo
                ? (ShortcutInfo) item : new ShortcutInfo((AppShortcut) item);
        icon.applyFromShortcutInfo(info, profile);
        applyDrawerStyle(icon, profile);
        icon.setOnClickListener(v -> {
            // The launcher comes from the view's context, so this static method needs no adapter.
            Launcher.getLauncher(v.getContext()).startActivitySafely(v, info.intent, info);
            if (onLaunched != null) {
                onLaunched.run();
            }
        });
    }

    private void bindFolder(BubbleTextView icon, DrawerFolderInfo folder,
            GridDeviceProfile profile) {
        icon.setTag(folder);
        icon.setText(folder.title);
        icon.setCompoundDrawables(null, launcher.getDrawable(R.drawable.ic_drawer_folder), null,
                null);
        applyDrawerStyle(icon, profile);
        icon.setOnClickListener(v -> openFolder(folder));
    }

    /**
     * The drawer's label colour and size, icon size and gap between them.
     */
    private static void applyDrawerStyle(BubbleTextView icon, GridDeviceProfile profile) {
        GridProfile prefs = App.getPrefs();
        icon.setTextColor(prefs.getCustomIconTextColor());
        icon.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                profile.textSizeScaled * prefs.getCustomIconTextScale());
        // Index 1 is the top drawable. It is set again after its bounds change so the view lays
        // out with the new size. For example, iconSizeScaled 100 and a custom size of 1.2 give a
        // 120 px square.
        Drawable drawable = icon.getCompoundDrawables()[1];
        if (drawable != null) {
            int size = Math.round(profile.iconSizeScaled * prefs.getCustomIconSize());
            drawable.setBounds(0, 0, size, size);
            icon.setCompoundDrawables(null, drawable, null, null);
        }
        icon.setCompoundDrawablePadding(profile.drawablePaddingPx);
    }

    /**
     * Shows the folder's apps over the drawer; starting one closes the folder.
     */
    public void openFolder(DrawerFolderInfo folder) {
        PredictionProvider contents = new PredictionProvider();
        contents.setItems(folder.contents);
        // The folder's adapter listens to its own provider, not to this adapter's.
        AllAppsGridAdapter adapter = new AllAppsGridAdapter(launcher, contents);
        RecyclerView list = new RecyclerView(launcher);
        // One column per app, up to the drawer's column count, and never fewer than 1, which
        // GridLayoutManager requires even for an empty folder. For example, 3 apps with 5 drawer
        // columns give 3 columns.
        list.setLayoutManager(new GridLayoutManager(launcher,
                Math.max(1, Math.min(AllAppsContainerView.getColumns(launcher),
                        folder.contents.size()))));
        list.setAdapter(adapter);
        AlertDialog dialog = new AlertDialog.Builder(launcher,
                android.R.style.Theme_Material_Dialog_Alert)
                .setTitle(folder.title)
                .setView(list)
                .create();
        // Set before show, so a start from the folder always dismisses it.
        adapter.onLaunched = dialog::dismiss;
        dialog.show();
    }
}
