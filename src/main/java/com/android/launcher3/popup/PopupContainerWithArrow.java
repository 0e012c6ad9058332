package com.android.launcher3.popup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.FloatingView;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DeepShortcutHelper;
import com.android.launcher3.DragOptions;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.PopupItem;
import com.android.launcher3.ShortcutAccessibilityDelegate;
import com.android.launcher3.ViewDrawableSource;
import com.android.launcher3.dragndrop.DragLayer;
import com.android.launcher3.shortcuts.DeepShortcutView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import projekt.launcher.R;

/**
 * A long-press popup over the home screen: a card listing the popup's items, with an arrow
 * pointing at the view that was pressed. It covers the drag layer so that a tap outside the card,
 * like the back key, closes it; a tap on an item does what the item names, then closes it.
 *
 * <p>An app's popup lists the app's shortcuts first (a long press on one drags it to the home
 * screen), then the system shortcuts of {@link SystemShortcut#getShortcuts}.
 *
 * @param <T> the launcher the popup is shown on
 */
public class PopupContainerWithArrow<T extends Launcher> extends FloatingView {

    /** At most this many of an app's shortcuts are listed. */
    public static final int MAX_SHORTCUTS = 4;

    /**
     * Unchecked: nothing checks that the launcher is really a T, so a wrong T fails only where a T
     * member is used.
     */
    protected final T mLauncher;

    private final LinearLayout mCard;

    private final View mArrow;

    /**
     * The arrow is twice this wide and this tall. The card's elevation is half of it.
     */
    private final int mArrowSize;

    private BubbleTextView mOriginalIcon;

    private ShortcutAccessibilityDelegate mAccessibilityDelegate;

    @SuppressWarnings("unchecked")
    public PopupContainerWithArrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = (T) Launcher.getLauncher(context);
        mArrowSize = getResources().getDimensionPixelSize(R.dimen.popup_arrow_size);

        mCard = new LinearLayout(context);
        mCard.setOrientation(LinearLayout.VERTICAL);
        mCard.setBackgroundResource(R.drawable.bg_popup);
        mCard.setElevation(mArrowSize / 2f);
        addView(mCard, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // A triangle pointing up; turned over when the card sits above the pressed view.
        Path triangle = new Path();
        // The path lies in a unit square. PathShape with a standard size of 1 by 1 scales it to
        // the arrow view's bounds.
        triangle.moveTo(0, 1);
        triangle.lineTo(0.5f, 0);
        triangle.lineTo(1, 1);
        triangle.close();
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(triangle, 1, 1));
        // Same color as the card's background, so the arrow reads as part of the card.
        arrow.getPaint().setColor(context.getColor(R.color.popup_background));
        mArrow = new View(context);
        mArrow.setBackground(arrow);
        addView(mArrow, new LayoutParams(mArrowSize * 2, mArrowSize));

        // Taps that miss the card land here.
        setOnClickListener(v -> close());
    }

    /**
     * The popup open on the launcher, or null.
     */
    public static PopupContainerWithArrow<?> getOpenPopup(Launcher launcher) {
        DragLayer dragLayer = launcher.dragLayer;
        // Searched from the last child down, so the topmost popup is found first.
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof PopupContainerWithArrow) {
                return (PopupContainerWithArrow<?>) child;
            }
        }
        return null;
    }

    /**
     * Opens the popup of the app a long-pressed icon shows: its shortcuts and the system
     * shortcuts. Nothing opens while another popup is open or the icon shows no app.
     *
     * @return the popup opened, or null
     */
    public static PopupContainerWithArrow<?> showForIcon(BubbleTextView icon) {
        Launcher launcher = Launcher.getLauncher(icon.getContext());
        // Only one popup at a time. A second long press while one is open opens nothing.
        if (launcher == null || getOpenPopup(launcher) != null
                || !(icon.getTag() instanceof ItemInfo)) {
            return null;
        }
        ItemInfo item = (ItemInfo) icon.getTag();
        List<PopupItem> systemShortcuts = SystemShortcut.getShortcuts(launcher, item);
        // getShortcuts returns none only for an item without a target activity. Such an item has
        // nothing for the popup to act on.
        if (item.getTargetComponent() == null || systemShortcuts.isEmpty()) {
            return null;
        }
        List<String> shortcutIds = new ArrayList<>();
        // The first query is by activity and yields at most MAX_SHORTCUTS ids. showPopup queries
        // again by exactly these ids, so the rows keep the same cap.
        for (ShortcutInfo shortcut : queryShortcuts(launcher, item.getTargetComponent(), null,
                item.user)) {
            shortcutIds.add(shortcut.getId());
        }
        PopupContainerWithArrow<?> popup = (PopupContainerWithArrow<?>) LayoutInflater
                .from(launcher).inflate(R.layout.popup_container, launcher.dragLayer, false);
        // No notification keys: this popup never lists notifications.
        popup.showPopup(icon, Collections.emptyList(), shortcutIds, systemShortcuts, true);
        return popup;
    }

    /**
     * The shortcuts the app publishes for its activity (all of them, or those of the ids given),
     * dynamic, pinned and from its manifest: those of its manifest first, each group by rank, at
     * most {@link #MAX_SHORTCUTS}. None when the system does not let this launcher see them.
     */
    private static List<ShortcutInfo> queryShortcuts(Context context, ComponentName activity,
            List<String> ids, UserHandle user) {
        LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery()
                .setPackage(activity.getPackageName())
                .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST
                        | LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED);
        // By ids, the activity is not filtered, so any of the package's shortcuts with a listed id
        // matches.
        if (ids == null) {
            query.setActivity(activity);
        } else {
            query.setShortcutIds(ids);
        }
        List<ShortcutInfo> shortcuts;
        try {
            shortcuts = context.getSystemService(LauncherApps.class).getShortcuts(query, user);
        } catch (SecurityException | IllegalStateException e) {
            // Only the default home app may see other apps' shortcuts.
            return Collections.emptyList();
        }
        // A null answer is treated like no shortcuts.
        if (shortcuts == null) {
            return Collections.emptyList();
        }
        // Sorted in a copy, leaving the list from the system as it is.
        List<ShortcutInfo> sorted = new ArrayList<>(shortcuts);
        // Example: manifest ranks 1 and 0 and dynamic ranks 2 and 0 sort to manifest 0, manifest
        // 1, dynamic 0, dynamic 2.
        sorted.sort((a, b) -> a.isDeclaredInManifest() != b.isDeclaredInManifest()
                ? (a.isDeclaredInManifest() ? -1 : 1)
                : Integer.compare(a.getRank(), b.getRank()));
        // A view of the first four at most. Fewer shortcuts come back whole, none come back empty.
        return sorted.subList(0, Math.min(MAX_SHORTCUTS, sorted.size()));
    }

    /**
     * Opens the popup at the pressed view: one row per shortcut of the app, then one per system
     * shortcut. The pressed view's tag is the item the shortcuts act on.
     *
     * @param notificationKeys keys of the item's notifications; the launcher has no notification
     *         listener, so this popup lists none of them
     * @param shortcutIds ids of the app's shortcuts to list
     * @param animate whether the popup fades in rather than appearing at once
     */
    public void showPopup(BubbleTextView originalIcon, List<String> notificationKeys,
            List<String> shortcutIds, List<PopupItem> systemShortcuts, boolean animate) {
        mOriginalIcon = originalIcon;
        Object tag = originalIcon.getTag();
        ItemInfo itemInfo = tag instanceof ItemInfo ? (ItemInfo) tag : null;
        // Shortcut rows need an item with a target activity. Without ids, only system rows are
        // added.
        if (itemInfo != null && itemInfo.getTargetComponent() != null && !shortcutIds.isEmpty()) {
            for (ShortcutInfo shortcut : queryShortcuts(getContext(),
                    itemInfo.getTargetComponent(), shortcutIds, itemInfo.user)) {
                addShortcutRow(new DeepShortcutHelper(shortcut));
            }
        }
        // System rows always come after the app's shortcuts, in the order the list gives.
        for (PopupItem item : systemShortcuts) {
            addRow(item, itemInfo);
        }
        // Opened only after all rows are in the card, so it measures with its full content.
        open(animate);
    }

    /**
     * Adds a row of the card for the item: its icon and label; a tap does what it names and
     * closes the popup.
     */
    protected TextView addRow(PopupItem item, ItemInfo itemInfo) {
        TextView row = newRow(item.getLabel(getContext()), item.getIcon(getContext()));
        row.setOnClickListener(v -> {
            // itemInfo may be null. The home options popup passes none.
            item.onClick(mLauncher, itemInfo, v);
            close();
        });
        mCard.addView(row, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Adds a row for one of the app's shortcuts: a tap starts it, a long press drags it out to
     * the home screen, and accessibility services may add it there.
     */
    private void addShortcutRow(DeepShortcutHelper shortcut) {
        DeepShortcutView shortcutView = new DeepShortcutView(getContext(), shortcut);
        com.android.launcher3.ShortcutInfo info = shortcutView.getInfo();
        Drawable icon = shortcutView.getIcon();
        TextView row = newRow(info.title,
                icon != null ? icon : getContext().getDrawable(R.drawable.popup_ic_shortcut));
        row.setTag(info);
        row.setOnClickListener(v -> {
            mLauncher.startActivitySafely(v, info.intent, info);
            close();
        });
        // The popup stays while the shortcut is held; the drag closes it once it moves.
        row.setOnLongClickListener(v -> {
            // A long press during a drag already under way is left unhandled.
            if (mLauncher.dragController.dragging) {
                return false;
            }
            mLauncher.dragController.startDrag(v, info, new ViewDrawableSource(v),
                    new DragOptions());
            return true;
        });
        // One delegate, made at the first shortcut row, serves all shortcut rows of this popup.
        if (mAccessibilityDelegate == null) {
            mAccessibilityDelegate = new ShortcutAccessibilityDelegate(mLauncher);
        }
        row.setAccessibilityDelegate(mAccessibilityDelegate);
        // The row is the shortcut view's only child. The shortcut view is what goes into the card.
        shortcutView.addView(row, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mCard.addView(shortcutView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private TextView newRow(CharSequence label, Drawable icon) {
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.popup_item_height);
        int padding = getResources().getDimensionPixelSize(R.dimen.popup_item_padding);
        TextView row = new TextView(getContext());
        row.setText(label);
        row.setTextColor(getContext().getColor(R.color.popup_text));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight(itemHeight);
        row.setPadding(padding, 0, padding, 0);
        row.setCompoundDrawablePadding(padding);
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        return row;
    }

    /**
     * Shows the popup over the home screen.
     */
    protected void open(boolean animate) {
        // Being a child of the drag layer is what getOpenPopup looks for. Opening an already
        // attached popup again fails in addView.
        mLauncher.dragLayer.addView(this);
        isOpen = true;
        // With focus, the back key reaches dispatchKeyEvent below.
        requestFocus();
        if (animate) {
            // Starts fully transparent, then fades to opaque.
            setAlpha(0f);
            animate().alpha(1f);
        }
    }

    /**
     * Where the popup points, in this view's coordinates: the pressed view.
     *
     * @return false when it points nowhere yet
     */
    protected boolean getAnchorBounds(Rect out) {
        // Before showPopup there is no pressed view, and layout places nothing.
        if (mOriginalIcon == null) {
            return false;
        }
        int[] self = new int[2];
        int[] anchor = new int[2];
        getLocationInWindow(self);
        mOriginalIcon.getLocationInWindow(anchor);
        // Both locations are in window coordinates, so their difference is in this view's.
        // Example: pressed view at (300, 900), popup at (0, 50), 120 by 150 in size, gives (300,
        // 850, 420, 1000).
        out.set(anchor[0] - self[0], anchor[1] - self[1],
                anchor[0] - self[0] + mOriginalIcon.getWidth(),
                anchor[1] - self[1] + mOriginalIcon.getHeight());
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes all the space offered, so it covers the drag layer and catches taps outside the
        // card.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
        measureChild(mCard, widthMeasureSpec, heightMeasureSpec);
        measureChild(mArrow, widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Puts the card below the pressed view, or above it when there is no room below, with the
     * arrow between them.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Rect anchor = new Rect();
        if (!getAnchorBounds(anchor)) {
            return;
        }
        int anchorCenterX = anchor.centerX();
        int width = right - left;
        int height = bottom - top;
        int cardWidth = mCard.getMeasuredWidth();
        int cardHeight = mCard.getMeasuredHeight();
        // Centered on the anchor but kept inside the width. Example: width 1080, card 600, anchor
        // center 1000 gives 700, clamped to 480. A card wider than the view starts at 0.
        int cardLeft = Math.max(0, Math.min(anchorCenterX - cardWidth / 2, width - cardWidth));
        // Below only when anchor, arrow and card all fit inside this view's height. Otherwise
        // above, even when there is no room there either.
        boolean below = anchor.bottom + mArrowSize + cardHeight <= height;
        int arrowTop = below ? anchor.bottom : anchor.top - mArrowSize;
        // Above, the arrow ends at the anchor's top and the card ends at the arrow's top.
        int cardTop = below ? arrowTop + mArrowSize : arrowTop - cardHeight;
        mCard.layout(cardLeft, cardTop, cardLeft + cardWidth, cardTop + cardHeight);
        // The arrow, twice mArrowSize wide, is centered on the anchor's center.
        int arrowLeft = anchorCenterX - mArrowSize;
        mArrow.layout(arrowLeft, arrowTop, arrowLeft + mArrowSize * 2, arrowTop + mArrowSize);
        // Turned half a circle, the triangle points down at an anchor below the card.
        mArrow.setRotation(below ? 0f : 180f);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up of the back key are consumed, so neither reaches other views.
        // The popup closes on the up only.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                close();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean hasType(int typeMask) {
        // True when the mask includes TYPE_ACTION_POPUP, whatever other bits it carries.
        return (typeMask & TYPE_ACTION_POPUP) != 0;
    }

    @Override
    public void close(boolean animate) {
        close();
    }

    /**
     * Takes the popup off the home screen.
     */
    public void close() {
        isOpen = false;
        ViewGroup parent = (ViewGroup) getParent();
        // Closing again, or before opening, finds no parent and removes nothing.
        if (parent != null) {
            parent.removeView(this);
        }
        if (mOriginalIcon != null) {
            // The pressed view gives up the focus it may have kept while the popup was open.
            mOriginalIcon.clearFocus();
        }
    }
}
