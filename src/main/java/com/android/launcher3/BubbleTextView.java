package com.android.launcher3;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import projekt.launcher.App;

/**
 * An app on the workspace or in the dock: its icon with its label under it. A tap starts it.
 */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setLongClickable(true);
    }

    /**
     * Besides what the long-click listener shows (the app's popup), a long-press picks up an icon
     * of the workspace or the dock; the popup closes once the icon is moved.
     */
    @Override
    public boolean performLongClick() {
        // The long-click listener runs first and opens the popup. Its result is returned only when
        // no drag starts.
        boolean handled = super.performLongClick();
        Launcher launcher = Launcher.getLauncher(getContext());
        // A drag starts only from the dock's layout or a workspace page, and never while another
        // drag runs. Icons elsewhere only get the popup.
        if (launcher != null && launcher.workspace != null && getTag() instanceof ItemInfo
                && !launcher.dragController.dragging
                && (getParent() == launcher.hotseat.getLayout()
                        || (getParent() instanceof CellLayout
                                && getParent().getParent() == launcher.workspace))) {
            launcher.dragController.startDrag(this, (ItemInfo) getTag(),
                    new ViewDrawableSource(this), new DragOptions());
            return true;
        }
        return handled;
    }

    /**
     * Shows the item with the profile's icon size and the workspace label settings.
     */
    public void applyFromShortcutInfo(ShortcutInfo info, GridDeviceProfile profile) {
        GridProfile prefs = App.getPrefs();
        setTag(info);
        setText(info.title);
        // Labels are in the label font the typography settings pick.
        FontManager.loadSecondaryFont(this::setTypeface);
        setTextColor(prefs.getCustomWorkspaceIconTextColor());
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, profile.gridSpec.labelTextSize);
        // A null from DynamicClock means the item is drawn from its stored bitmap.
        Drawable icon = DynamicClock.getInstance(getContext()).newDrawable(info);
        if (icon == null) {
            icon = new BitmapDrawable(getResources(), info.iconBitmap);
        }
        // The profile size times the user's size factor, rounded: 48 px at 1.25 gives 60 px.
        int size = Math.round(profile.iconSizePx * prefs.getCustomWorkspaceIconSize());
        // setCompoundDrawables draws with the bounds set here, so these bounds decide the icon's
        // size.
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
        setCompoundDrawablePadding(profile.iconDrawablePadding);
        // The listener captures info, so a later setTag alone does not change what a tap starts.
        setOnClickListener(v -> Launcher.getLauncher(v.getContext())
                .startActivitySafely(v, info.intent, info));
        // A long press opens the app's popup (its shortcuts, app info...).
        setOnLongClickListener(v -> com.android.launcher3.popup.PopupContainerWithArrow
                .showForIcon((BubbleTextView) v) != null);
    }
}
