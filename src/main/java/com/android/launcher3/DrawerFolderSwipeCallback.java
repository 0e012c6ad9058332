package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import projekt.launcher.providers.DrawerFolderInfo;

/**
 * Swipe-and-drag callback for drawer folders that paints a tinted background and a delete icon
 * behind an item as it is swiped, and saves the new order after a drag.
 */
public final class DrawerFolderSwipeCallback extends ItemSwipeHelper.SwipeDragCallback {
    public final ItemList<DrawerFolderInfo> folders;
    public final Context context;
    public final UnaryFunction<DrawerFolderInfo, Boolean> swipeCallback;
    public float leftSwipeOffset;
    public float rightSwipeOffset;
    public View activeView;
    public Drawable savedBackground;
    public final LazyValue iconMargin;
    public final Drawable deleteIcon;
    public ColorDrawable background;
    public boolean canVibrate;

    public DrawerFolderSwipeCallback(Context context, ItemList<DrawerFolderInfo> dataSource, UnaryFunction<? super DrawerFolderInfo, Boolean> swipeCallback) {
        // The constructor arguments are passed to the base helper unchanged; their meaning is set
        // by ItemSwipeHelper.
        super(3, 12);
        CalendarPrefs.checkParameterIsNotNull(context, "context");
        CalendarPrefs.checkParameterIsNotNull(dataSource, "dataSource");
        CalendarPrefs.checkParameterIsNotNull(swipeCallback, "swipeCallback");
        this.context = context;
        this.folders = dataSource;
        this.swipeCallback = (UnaryFunction<DrawerFolderInfo, Boolean>) swipeCallback;
        // A value of -1 in both offsets marks "no swipe in progress", and onChildDraw draws the
        // icon only while the two differ.
        this.leftSwipeOffset = -1.0F;
        this.rightSwipeOffset = -1.0F;
        Drawable drawable = this.context.getDrawable(projekt.launcher.R.drawable.ic_delete_backup);
        CalendarPrefs.checkNotNull(drawable);
        CalendarPrefs.checkExpressionValueIsNotNull(drawable, "ContextCompat.getDrawabl\u2026wable.ic_delete_backup)!!");

        this.deleteIcon = drawable;
        this.background = new ColorDrawable(ContextUtils.getColor(this.context, projekt.launcher.R.color.uninstall_target_hover_tint));
        this.canVibrate = true;
        // The margin is read from resources on first use rather than in the constructor.
        this.iconMargin = LazyValues.lazy(new SwipeMarginProvider());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        CalendarPrefs.checkParameterIsNotNull(c, "c");
        CalendarPrefs.checkParameterIsNotNull(recyclerView, "recyclerView");
        CalendarPrefs.checkParameterIsNotNull(viewHolder, "viewHolder");
        // A holder at position -1 is no longer bound to an item, so nothing is drawn for it.
        if (viewHolder.iedEkhsX9YfsD2jBK7mG40cF() == -1) {
            return;
        }

        View itemView = viewHolder.itemView;
        CalendarPrefs.checkExpressionValueIsNotNull(itemView, "viewHolder.itemView");
        if (dX > (float) 0) {
            this.rightSwipeOffset = dX;
            // Centers the icon vertically: a 100px item with a 24px icon gives iconTop = top + 38.
            int iconTop = itemView.getTop() + (itemView.getHeight() - this.deleteIcon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + this.deleteIcon.getIntrinsicHeight();
            int iconLeft = itemView.getLeft() + (int) ((Number) this.iconMargin.getValue()).floatValue();
            int iconRight = iconLeft + this.deleteIcon.getIntrinsicWidth();
            this.deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            // The background grows from the left edge by the swipe distance, so dX = 120 covers
            // left to left + 120.
            int backLeft = itemView.getLeft() + (int) dX;
            this.background.setBounds(itemView.getLeft(), itemView.getTop(), backLeft, itemView.getBottom());
        } else if (dX < (float) 0) {
            this.leftSwipeOffset = dX;
            int iconTop = itemView.getTop() + (itemView.getHeight() - this.deleteIcon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + this.deleteIcon.getIntrinsicHeight();
            int iconRight = itemView.getRight() - (int) ((Number) this.iconMargin.getValue()).floatValue();
            int iconLeft = iconRight - this.deleteIcon.getIntrinsicWidth();
            this.deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            // dX is negative here, so the background covers from right + dX up to the right edge.
            int backRight = itemView.getRight() + (int) dX;
            this.background.setBounds(backRight, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else {
            this.leftSwipeOffset = -1.0F;
            this.rightSwipeOffset = -1.0F;
            // Zero bounds make the background draw nothing when the item is at rest.
            this.background.setBounds(0, 0, 0, 0);
        }

        // Vibrate once when the swipe passes half of the item width
        if (Math.abs(dX / itemView.getMeasuredWidth()) > 0.5F) {
            // canVibrate stays false until the swipe drops back under half the width, so crossing
            // the threshold gives a single pulse.
            if (this.canVibrate) {
                this.canVibrate = false;
                recyclerView.performHapticFeedback(1, 2);
            }
        } else {
            this.canVibrate = true;
        }

        this.background.draw(c);
        // Both offsets are equal only after a reset to -1, so the icon is hidden when there is no
        // swipe.
        if (this.leftSwipeOffset != this.rightSwipeOffset) {
            this.deleteIcon.draw(c);
        }

        // The base call runs last so the item view is drawn over the background and icon.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        CalendarPrefs.checkParameterIsNotNull(viewHolder, "viewHolder");
        int position = viewHolder.iedEkhsX9YfsD2jBK7mG40cF();
        // The folder is removed only if the callback returns true; otherwise the list is told
        // about the position without removing anything.
        if (this.swipeCallback.invoke(this.folders.get(position))) {
            this.folders.removeAt(position);
        } else {
            this.folders.ensureCapacity(position);
        }

        // Resets the offsets so the next draw does not show a stale icon.
        this.leftSwipeOffset = -1.0F;
        this.rightSwipeOffset = -1.0F;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // While an item is dragged or swiped, its background is swapped for a solid color and the
        // old one is kept so it can be put back.
        if (actionState == 2 || actionState == 1) {
            if (viewHolder != null) {
                this.activeView = viewHolder.itemView;
                CalendarPrefs.checkNotNull(this.activeView);
                this.savedBackground = this.activeView.getBackground();
                View view = this.activeView;
                CalendarPrefs.checkNotNull(view);
                view.setBackground(new ColorDrawable(ContextUtils.getColor(this.context, projekt.launcher.R.color.settings_window_color)));
            }
        } else if (actionState == 0 && this.activeView != null) {
            View view = this.activeView;
            CalendarPrefs.checkNotNull(view);

            view.setBackground(this.savedBackground);
            this.activeView = null;
            this.savedBackground = null;
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipe gestures are turned off here, so onChildDraw and onSwiped only run if swiping is
        // started some other way.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        CalendarPrefs.checkParameterIsNotNull(recyclerView, "recyclerView");
        CalendarPrefs.checkParameterIsNotNull(viewHolder, "viewHolder");
        CalendarPrefs.checkParameterIsNotNull(target, "target");
        int to = target.iedEkhsX9YfsD2jBK7mG40cF();
        int from = viewHolder.iedEkhsX9YfsD2jBK7mG40cF();
        // After the move, each of the two folders gets its new index, and the whole list is saved
        // on every step of a drag.
        this.folders.move(to, from);
        this.folders.get(from).position = from;
        this.folders.get(to).position = to;
        AppListLoader.saveOrder(this.folders.toList());
        return true;
    }

    /**
     * Lazily resolves the margin between the item edge and the delete icon.
     */
    final class SwipeMarginProvider extends FunctionBase implements NullaryFunction {

        SwipeMarginProvider() {
            super(0);
        }

        @Override
        public Object invoke() {
            return DrawerFolderSwipeCallback.this.context.getResources().getDimension(projekt.launcher.R.dimen.swipe_text_margin_less);
        }
    }
}
