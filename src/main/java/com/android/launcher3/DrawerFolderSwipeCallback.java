/*
 * Lets the user reorder drawer folders by dragging rows and delete them by swiping a row to either
 * side. While a row is swiped, onChildDraw paints a colored strip behind it and places a delete
 * icon in the uncovered area. Haptic feedback fires once when the swipe passes half the row width.
 * onSwiped asks swipeCallback whether the folder should be removed. The left/right offsets and
 * canVibrate carry state from one draw to the next, and onSelectedChanged keeps the highlighted
 * row and its original background until the gesture goes idle.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import projekt.launcher.providers.DrawerFolderInfo;

public final class DrawerFolderSwipeCallback extends ItemTouchHelper.SimpleCallback {
    /**
     * Adapter positions from the view holders index directly into this list, and onMove rewrites
     * every folder's position field to match its index here.
     */
    public final ItemList<DrawerFolderInfo> folders;
    public final Context context;
    /**
     * Returning true removes the swiped folder from the list.
     */
    public final Function1<DrawerFolderInfo, Boolean> swipeCallback;
    /**
     * The latest positive dX (right) or negative dX (left), or -1 when there is none; the icon is
     * drawn only while the two values differ.
     */
    public float leftSwipeOffset;
    public float rightSwipeOffset;
    /**
     * The row under an active drag or swipe, together with its original background, kept so the
     * background can be restored once the gesture goes idle.
     */
    public View activeView;
    public Drawable savedBackground;
    /**
     * Resolved from resources on the first draw that needs it, then reused.
     */
    public final Lazy<Float> iconMargin;
    public final Drawable deleteIcon;
    public ColorDrawable background;
    /**
     * One-shot latch so that crossing the half-width threshold vibrates only once per crossing.
     */
    public boolean canVibrate;

    public DrawerFolderSwipeCallback(Context context, ItemList<DrawerFolderInfo> dataSource, Function1<? super DrawerFolderInfo, Boolean> swipeCallback) {
        // Rows are dragged up and down (UP | DOWN) and swiped to either side (LEFT | RIGHT).
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(dataSource, "dataSource");
        Intrinsics.checkParameterIsNotNull(swipeCallback, "swipeCallback");
        this.context = context;
        this.folders = dataSource;
        this.swipeCallback = (Function1<DrawerFolderInfo, Boolean>) swipeCallback;
        this.leftSwipeOffset = -1.0F;
        this.rightSwipeOffset = -1.0F;
        // A missing drawable makes checkNotNull throw, so construction fails rather than drawing
        // without an icon.
        Drawable drawable = this.context.getDrawable(projekt.launcher.R.drawable.ic_delete_backup);
        Intrinsics.checkNotNull(drawable);
        Intrinsics.checkExpressionValueIsNotNull(drawable, "ContextCompat.getDrawabl\u2026wable.ic_delete_backup)!!");

        this.deleteIcon = drawable;
        this.background = new ColorDrawable(ContextCompat.getColor(this.context, projekt.launcher.R.color.uninstall_target_hover_tint));
        this.canVibrate = true;
        this.iconMargin = LazyKt.lazy(new SwipeMarginProvider());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        Intrinsics.checkParameterIsNotNull(c, "c");
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        // A row with no adapter position cannot be mapped to a folder, so nothing is drawn for it.
        if (viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return;
        }

        View itemView = viewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "viewHolder.itemView");
        if (dX > 0) {
            this.rightSwipeOffset = dX;
            // The icon is centred vertically; for example, a row with top 0 and height 100 and a
            // 24-pixel icon gives iconTop 38 and iconBottom 62.
            int iconTop = itemView.getTop() + (itemView.getHeight() - this.deleteIcon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + this.deleteIcon.getIntrinsicHeight();
            int iconLeft = itemView.getLeft() + (int) this.iconMargin.getValue().floatValue();
            int iconRight = iconLeft + this.deleteIcon.getIntrinsicWidth();
            this.deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            // The strip grows from the left edge by dX, so a swipe of 120 pixels covers
            // left..left+120 and reveals the icon as the row slides away.
            int backLeft = itemView.getLeft() + (int) dX;
            this.background.setBounds(itemView.getLeft(), itemView.getTop(), backLeft, itemView.getBottom());
        } else if (dX < 0) {
            this.leftSwipeOffset = dX;
            int iconTop = itemView.getTop() + (itemView.getHeight() - this.deleteIcon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + this.deleteIcon.getIntrinsicHeight();
            int iconRight = itemView.getRight() - (int) this.iconMargin.getValue().floatValue();
            int iconLeft = iconRight - this.deleteIcon.getIntrinsicWidth();
            this.deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            // dX is negative here; for example, right 1080 with dX -200 gives a strip from 880 to
            // 1080.
            int backRight = itemView.getRight() + (int) dX;
            this.background.setBounds(backRight, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        } else {
            this.leftSwipeOffset = -1.0F;
            this.rightSwipeOffset = -1.0F;
            // Empty bounds make the background draw nothing while the row rests.
            this.background.setBounds(0, 0, 0, 0);
        }

        // Vibrate once when the swipe passes half of the item width
        if (Math.abs(dX / itemView.getMeasuredWidth()) > 0.5F) {
            // Width 1000 and dX 501 give a ratio of 0.501, which vibrates once; it can vibrate
            // again only after the ratio drops back to 0.5 or less.
            if (this.canVibrate) {
                this.canVibrate = false;
                recyclerView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        } else {
            this.canVibrate = true;
        }

        // Drawn before super.onChildDraw so that the translated row is painted on top of the
        // strip.
        this.background.draw(c);
        if (this.leftSwipeOffset != this.rightSwipeOffset) {
            this.deleteIcon.draw(c);
        }

        // The superclass applies the dX/dY translation to the row itself.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        // This position is needed both to look up the folder and to remove or rebind the same row.
        int position = viewHolder.getAdapterPosition();
        // The folder is removed only if the callback returns true; otherwise its row is bound
        // again, which draws it back in place.
        if (this.swipeCallback.invoke(this.folders.get(position))) {
            this.folders.removeAt(position);
        } else {
            this.folders.invalidateAt(position);
        }

        // Reset so the next draw does not show the icon from this swipe.
        this.leftSwipeOffset = -1.0F;
        this.rightSwipeOffset = -1.0F;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG || actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (viewHolder != null) {
                this.activeView = viewHolder.itemView;
                Intrinsics.checkNotNull(this.activeView);
                this.savedBackground = this.activeView.getBackground();
                View view = this.activeView;
                Intrinsics.checkNotNull(view);
                // Gives the dragged or swiped row an opaque background so it stands out from the
                // rows beneath it.
                view.setBackground(new ColorDrawable(ContextCompat.getColor(this.context, projekt.launcher.R.color.settings_window_color)));
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && this.activeView != null) {
            View view = this.activeView;
            Intrinsics.checkNotNull(view);

            // Puts back the background saved when the gesture started, then clears the references
            // so a later idle call does nothing.
            view.setBackground(this.savedBackground);
            this.activeView = null;
            this.savedBackground = null;
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping is always on, matching the LEFT | RIGHT flags passed to the superclass.
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
        Intrinsics.checkParameterIsNotNull(target, "target");
        int to = target.getAdapterPosition();
        int from = viewHolder.getAdapterPosition();
        // After the move, every folder gets its new index, and the whole list is saved on every
        // step of a drag.
        this.folders.move(from, to);
        for (int i = 0; i < this.folders.size(); i++) {
            // Every position field is rewritten, not just the two that moved, so the indices stay
            // contiguous from 0.
            this.folders.get(i).position = i;
        }
        Utilities.saveDrawerTabs(this.folders.toList());
        // Returning true tells ItemTouchHelper that the move happened, so it keeps dragging from
        // the new slot.
        return true;
    }

    /**
     * Lazily resolves the margin between the item edge and the delete icon.
     */
    final class SwipeMarginProvider extends Lambda<Float> implements Function0<Float> {

        SwipeMarginProvider() {
            super(0);
        }

        @Override
        public Float invoke() {
            // The dimension comes back in pixels as a float; onChildDraw truncates it to an int.
            return DrawerFolderSwipeCallback.this.context.getResources().getDimension(projekt.launcher.R.dimen.swipe_text_margin_less);
        }
    }
}
