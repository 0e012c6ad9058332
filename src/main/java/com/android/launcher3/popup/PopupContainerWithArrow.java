package com.android.launcher3.popup;

import android.content.Context;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.PopupItem;
import com.android.launcher3.dragndrop.DragLayer;

import java.util.List;

import projekt.launcher.R;

/**
 * A long-press popup over the home screen: a card listing the popup's items, with an arrow
 * pointing at the view that was pressed. It covers the drag layer so that a tap outside the card,
 * like the back key, closes it; a tap on an item does what the item names, then closes it.
 *
 * @param <T> the launcher the popup is shown on
 */
public class PopupContainerWithArrow<T extends Launcher> extends FrameLayout {

    protected final T mLauncher;

    private final LinearLayout mCard;

    private final View mArrow;

    private final int mArrowSize;

    private BubbleTextView mOriginalIcon;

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
        triangle.moveTo(0, 1);
        triangle.lineTo(0.5f, 0);
        triangle.lineTo(1, 1);
        triangle.close();
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(triangle, 1, 1));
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
        for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
            View child = dragLayer.getChildAt(i);
            if (child instanceof PopupContainerWithArrow) {
                return (PopupContainerWithArrow<?>) child;
            }
        }
        return null;
    }

    /**
     * Opens the popup at the pressed view with one row per system shortcut. The pressed view's
     * tag is the item the shortcuts act on.
     *
     * @param notificationKeys keys of the item's notifications; this popup lists none of them
     * @param shortcutIds ids of the item's deep shortcuts; this popup lists none of them
     * @param animate whether the popup fades in rather than appearing at once
     */
    public void showPopup(BubbleTextView originalIcon, List<String> notificationKeys,
            List<String> shortcutIds, List<PopupItem> systemShortcuts, boolean animate) {
        mOriginalIcon = originalIcon;
        Object tag = originalIcon.getTag();
        ItemInfo itemInfo = tag instanceof ItemInfo ? (ItemInfo) tag : null;
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.popup_item_height);
        int padding = getResources().getDimensionPixelSize(R.dimen.popup_item_padding);
        for (PopupItem item : systemShortcuts) {
            TextView row = new TextView(getContext());
            row.setText(item.labelResId);
            row.setTextColor(getContext().getColor(R.color.popup_text));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(itemHeight);
            row.setPadding(padding, 0, padding, 0);
            row.setCompoundDrawablePadding(padding);
            Drawable icon = getContext().getDrawable(item.iconResId);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
            row.setOnClickListener(v -> {
                item.onClick(mLauncher, itemInfo, v);
                close();
            });
            mCard.addView(row, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        mLauncher.dragLayer.addView(this);
        requestFocus();
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f);
        }
    }

    /**
     * Puts the card below the pressed view, or above it when there is no room below, with the
     * arrow between them.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mOriginalIcon == null) {
            return;
        }
        int[] self = new int[2];
        int[] anchor = new int[2];
        getLocationInWindow(self);
        mOriginalIcon.getLocationInWindow(anchor);
        int anchorLeft = anchor[0] - self[0];
        int anchorTop = anchor[1] - self[1];
        int anchorCenterX = anchorLeft + mOriginalIcon.getWidth() / 2;
        int anchorBottom = anchorTop + mOriginalIcon.getHeight();

        int width = right - left;
        int height = bottom - top;
        int cardWidth = mCard.getMeasuredWidth();
        int cardHeight = mCard.getMeasuredHeight();
        int cardLeft = Math.max(0, Math.min(anchorCenterX - cardWidth / 2, width - cardWidth));
        boolean below = anchorBottom + mArrowSize + cardHeight <= height;
        int arrowTop = below ? anchorBottom : anchorTop - mArrowSize;
        int cardTop = below ? arrowTop + mArrowSize : arrowTop - cardHeight;
        mCard.layout(cardLeft, cardTop, cardLeft + cardWidth, cardTop + cardHeight);
        int arrowLeft = anchorCenterX - mArrowSize;
        mArrow.layout(arrowLeft, arrowTop, arrowLeft + mArrowSize * 2, arrowTop + mArrowSize);
        mArrow.setRotation(below ? 0f : 180f);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                close();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Takes the popup off the home screen.
     */
    public void close() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (mOriginalIcon != null) {
            mOriginalIcon.clearFocus();
        }
    }
}
