package projekt.launcher.views;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.android.launcher3.IconPackItemClickListener;
import com.android.launcher3.IconTaskQueue;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ItemInfoWithIcon;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.R;

/**
 * The sheet that edits one app of the home screen or the drawer, opened from the app's
 * long-press popup: it shows the app's icon and name, and a tap on the icon offers its default
 * icon, the icons of the apps, or each installed icon pack.
 */
public class EditBottomSheet extends LinearLayout {

    private Launcher mLauncher;

    private ItemInfo mItemInfo;

    /** The icon choices, open after a tap on the icon. */
    public ListPopupWindow iconPopup;

    public EditBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the sheet for the item over the launcher's home screen.
     */
    public static EditBottomSheet show(Launcher launcher, ItemInfo itemInfo) {
        // Inflated with the drag layer for layout parameters but not attached by the inflater;
        // addView attaches it.
        EditBottomSheet sheet = (EditBottomSheet) LayoutInflater.from(launcher)
                .inflate(R.layout.edit_bottom_sheet, launcher.dragLayer, false);
        sheet.bind(launcher, itemInfo);
        launcher.dragLayer.addView(sheet);
        return sheet;
    }

    private void bind(Launcher launcher, ItemInfo itemInfo) {
        mLauncher = launcher;
        mItemInfo = itemInfo;
        ImageView icon = findViewById(R.id.edit_icon);
        // Without a bitmap, the layout's own image stays.
        if (itemInfo instanceof ItemInfoWithIcon && ((ItemInfoWithIcon) itemInfo).iconBitmap != null) {
            icon.setImageDrawable(new BitmapDrawable(getResources(),
                    ((ItemInfoWithIcon) itemInfo).iconBitmap));
        }
        ((TextView) findViewById(R.id.edit_label)).setText(itemInfo.title);
        icon.setOnClickListener(v -> showIconPopup());
    }

    /**
     * Offers the icon choices under the icon: the default icon, the icons of the apps, then the
     * installed packs, in the order of the packages handed to the click listener.
     */
    public void showIconPopup() {
        ComponentName component = mItemInfo.getTargetComponent();
        // Items with no target component, such as folders, offer no icon choices.
        if (component == null) {
            return;
        }
        Pair<List<String>, List<CharSequence>> packs =
                LauncherAppState.getInstance(mLauncher).getIconPackManager().getIconPacks();
        List<String> packages = new ArrayList<>();
        List<CharSequence> labels = new ArrayList<>();
        // The two fixed entries keep packages and labels aligned index by index with the packs
        // that follow.
        packages.add(null);
        labels.add(getContext().getString(R.string.edit_icon_default));
        packages.add("");
        labels.add(getContext().getString(R.string.edit_icon_apps));
        packages.addAll(packs.first);
        labels.addAll(packs.second);
        // A new popup is made on every tap; close dismisses only the latest one.
        iconPopup = new ListPopupWindow(getContext());
        iconPopup.setAnchorView(findViewById(R.id.edit_icon));
        iconPopup.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, labels));
        // The Sesame flag can be true only for a ShortcutInfo.
        iconPopup.setOnItemClickListener(new IconPackItemClickListener(mLauncher, iconPopup, this,
                IconTaskQueue.MAIN, mItemInfo, mItemInfo instanceof ShortcutInfo
                        && ((ShortcutInfo) mItemInfo).isSesameShortcut,
                component, new Pair<>(packages, labels)));
        iconPopup.show();
    }

    /**
     * Takes the sheet off the home screen.
     */
    public void close(boolean animate) {
        // The popup is dismissed first so it does not outlive its anchor.
        if (iconPopup != null && iconPopup.isShowing()) {
            iconPopup.dismiss();
        }
        if (getParent() instanceof ViewGroup) {
            if (animate) {
                // The parent is checked again at the end of the 150 ms fade, because the sheet may
                // have been removed by then.
                animate().alpha(0f).setDuration(150).withEndAction(() -> {
                    if (getParent() instanceof ViewGroup) {
                        ((ViewGroup) getParent()).removeView(this);
                    }
                });
            } else {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
    }
}
