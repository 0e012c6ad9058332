package com.android.launcher3;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.launcher3.dragndrop.DragLayer;
import com.android.launcher3.folder.FolderIcon;
import com.android.launcher3.popup.PopupContainerWithArrow;

import java.util.ArrayList;

/**
 * Moves items dragged on the home screen: a picture of the item follows the finger, and where
 * the finger is lifted the item takes the free cell of the workspace page or the dock nearest
 * to it; the new place is stored in the model's database.
 */
public class DragController implements TouchController, DragTouchTarget {

    /** How long a dropped item takes to slide into its cell, in ms. */
    private static final long DROP_DURATION = 150;

    /**
     * Told when a drag starts and ends.
     */
    public interface Listener {
        void onDragStart(DropTarget.DragObject dragObject, DragOptions options);

        void onDragEnd();
    }

    /** Whether an item is being dragged. */
    public boolean dragging;

    /** Those told of the drags; a listener may remove itself when told. */
    public final ArrayList<Listener> listeners = new ArrayList<>();

    /** Reads the drag from the touch events the drag layer hands over. */
    private final BaseTouchHandler mDriver = new BaseTouchHandler(this) {
        @Override
        public boolean onDrag(DragEvent event) {
            // Drags of the system (from another app) do not come through the touch events.
            return false;
        }
    };

    private Launcher mLauncher;

    private DropTarget.DragObject mDragObject;

    private DragOptions mOptions;

    /**
     * The last point of the touch seen before the drag, in the drag layer: where the drag starts.
     */
    private float mLastTouchX;

    private float mLastTouchY;

    /**
     * Whether the drag takes the touch that {@code ev} belongs to: while an item is dragged,
     * every touch is the drag's.
     */
    public boolean isInterceptingTouch(MotionEvent ev) {
        // ev is not read; the answer depends only on whether a drag is under way.
        return dragging;
    }

    /**
     * Whether a swipe that starts with {@code ev} belongs to something else than the home
     * gestures: the drag, or a two-finger gesture on the pages already under way
     * ({@code twoFingerGesture}).
     */
    public boolean handleSwipe(boolean twoFingerGesture, MotionEvent ev) {
        return twoFingerGesture || isInterceptingTouch(ev);
    }

    /**
     * Picks up the item shown by {@code view} where the touch now is: a picture drawn by
     * {@code preview} follows the finger from there. A view on the workspace or the dock is hidden
     * while it is dragged; a view elsewhere (a popup's) stays, and its item is added where it is
     * dropped.
     */
    public void startDrag(View view, ItemInfo info, ViewDrawableSource preview,
            DragOptions options) {
        mLauncher = Launcher.getLauncher(view.getContext());
        DragLayer dragLayer = mLauncher.dragLayer;
        Bitmap bitmap = preview.createBitmap();
        int[] corner = new int[2];
        // corner, filled by preview, is where the picture's top-left is placed in the drag layer.
        preview.getScale(bitmap, corner);
        ImageView dragView = new ImageView(view.getContext());
        dragView.setImageBitmap(bitmap);
        dragLayer.addView(dragView, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
        dragView.setTranslationX(corner[0]);
        dragView.setTranslationY(corner[1]);

        DropTarget.DragObject dragObject = new DropTarget.DragObject();
        dragObject.x = mLastTouchX;
        dragObject.y = mLastTouchY;
        // This is the touch's offset within the picture, so the picture follows the finger without
        // jumping. A touch at (120, 300) over a corner at (100, 260) keeps the picture 20 to the
        // left of the finger and 40 above it.
        dragObject.xOffset = mLastTouchX - corner[0];
        dragObject.yOffset = mLastTouchY - corner[1];
        dragObject.dragInfo = info;
        dragObject.originalView = view;
        dragObject.dragView = dragView;
        mDragObject = dragObject;
        mOptions = options;
        // Only views on a page or the dock are hidden. A popup's view stays shown.
        if (view.getParent() instanceof CellLayout) {
            view.setVisibility(View.INVISIBLE);
        }
        dragging = true;
        // Iterates over a copy, so a listener may remove itself.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onDragStart(dragObject, options);
        }
    }

    @Override
    public boolean handleTouch(MotionEvent ev) {
        // Before a drag, every touch point is noted, so startDrag knows where the finger is.
        if (!dragging) {
            mLastTouchX = ev.getX();
            mLastTouchY = ev.getY();
            return false;
        }
        return mDriver.handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return dragging && mDriver.handleMotion(ev);
    }

    @Override
    public void onMove(float x, float y) {
        DropTarget.DragObject d = mDragObject;
        if (d == null) {
            return;
        }
        d.x = x;
        d.y = y;
        d.dragView.setTranslationX(x - d.xOffset);
        d.dragView.setTranslationY(y - d.yOffset);
        // The picture follows at once. The drag counts as moving only beyond the larger of the
        // option's distance and the system touch slop. mLastTouchX/Y stop updating once dragging,
        // so the distance is measured from where the drag started.
        float slop = Math.max(mOptions.deferDistance,
                ViewConfiguration.get(mLauncher).getScaledTouchSlop());
        if (!d.moved && Math.hypot(x - mLastTouchX, y - mLastTouchY) > slop) {
            // The icon is on its way: the popup the same long-press opened goes.
            d.moved = true;
            PopupContainerWithArrow<?> popup = PopupContainerWithArrow.getOpenPopup(mLauncher);
            if (popup != null) {
                popup.close();
            }
        }
    }

    @Override
    public void onUp(float x, float y) {
        DropTarget.DragObject d = mDragObject;
        if (d == null) {
            return;
        }
        d.x = x;
        d.y = y;
        // When the drop fails, the item shows again where it was.
        if (!drop(d)) {
            d.originalView.setVisibility(View.VISIBLE);
        }
        endDrag();
    }

    @Override
    public void onCancel() {
        // With no drag under way, a cancel does nothing.
        if (mDragObject != null) {
            mDragObject.originalView.setVisibility(View.VISIBLE);
            endDrag();
        }
    }

    /**
     * Puts the item in the free cell nearest the drop point, of the dock when dropped on it, else
     * of the page shown, and stores its new place; false when there is no free cell. An app let
     * go over another app or a folder goes into a folder instead.
     */
    private boolean drop(DropTarget.DragObject d) {
        DragLayer dragLayer = mLauncher.dragLayer;
        Workspace workspace = mLauncher.workspace;
        CellLayout dock = mLauncher.hotseat.getLayout();
        int[] origin = new int[2];
        CellLayout target = null;
        // The dock is assumed until the drop point turns out to lie outside it.
        long container = ItemInfo.CONTAINER_HOTSEAT;
        // A hidden dock never takes drops.
        if (dock != null && dock.isShown()) {
            dragLayer.getDescendantCoordRelativeToSelf(dock, origin);
            // The right and bottom edges are exclusive.
            if (d.x >= origin[0] && d.x < origin[0] + dock.getWidth()
                    && d.y >= origin[1] && d.y < origin[1] + dock.getHeight()) {
                target = dock;
            }
        }
        if (target == null) {
            // Outside the dock, the drop goes to the page shown, wherever the finger was.
            target = (CellLayout) workspace.getPageAt(workspace.getCurrentPage());
            container = ItemInfo.CONTAINER_DESKTOP;
            if (target == null) {
                return false;
            }
            // The call maps a point inside target. So origin must be target's own top-left (0, 0),
            // not the dock's offset left from above.
            origin[0] = 0;
            origin[1] = 0;
            dragLayer.getDescendantCoordRelativeToSelf(target, origin);
        }
        // Let go over another app, the two make a folder; over a folder, the app joins it.
        View under = target.getChildAtPoint(d.x - origin[0], d.y - origin[1]);
        // Only a dragged app makes or joins a folder, and never by being dropped on its own view.
        if (under != null && under != d.originalView && d.dragInfo instanceof ShortcutInfo) {
            if (under.getTag() instanceof ShortcutInfo) {
                FolderIcon.createFolder(mLauncher, (ShortcutInfo) under.getTag(),
                        (ShortcutInfo) d.dragInfo);
                return true;
            } else if (under.getTag() instanceof FolderInfo) {
                FolderIcon.addToFolder(mLauncher, (FolderInfo) under.getTag(),
                        (ShortcutInfo) d.dragInfo);
                return true;
            }
        }
        CellLayout.CellCenter cell = target.findNearestVacantCell(d.x - origin[0],
                d.y - origin[1], d.originalView);
        if (cell == null) {
            return false;
        }
        // In the dock the screen id is the cell's x; on the workspace it is the page's index among
        // the workspace's children.
        long screenId = container == ItemInfo.CONTAINER_HOTSEAT
                ? cell.cellX : workspace.indexOfChild(target);

        View view = d.originalView;
        ItemInfo info = d.dragInfo;
        // A view outside any cell layout came from elsewhere, such as a popup. A new icon is made
        // for the item, and that view stays where it is.
        boolean added = !(view.getParent() instanceof CellLayout);
        if (added) {
            // Only app shortcuts can be added from outside a cell layout.
            if (!(info instanceof ShortcutInfo)) {
                return false;
            }
            BubbleTextView icon = new BubbleTextView(mLauncher);
            icon.applyFromShortcutInfo((ShortcutInfo) info, mLauncher.getDeviceProfile());
            view = icon;
        } else {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        target.addViewToCellLayout(view, cell.cellX, cell.cellY);
        view.setVisibility(View.VISIBLE);

        // The item slides from where its picture was let go into its cell.
        CellLayout.AnimatedItem slide = new CellLayout.AnimatedItem(view, 1);
        // The start is the picture's centre less the cell's centre. A picture at x 100 and 80 wide
        // has its centre at 140. With the cell centre at 200, the icon starts 60 to the left and
        // slides right into place.
        slide.startX = d.dragView.getTranslationX() + d.dragView.getWidth() / 2f
                - (origin[0] + cell.centerX);
        slide.startY = d.dragView.getTranslationY() + d.dragView.getHeight() / 2f
                - (origin[1] + cell.centerY);
        view.setTranslationX(slide.startX);
        view.setTranslationY(slide.startY);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DROP_DURATION);
        animator.addUpdateListener(new CellLayoutAnimationListener(slide));
        animator.start();

        // A drop back into the same cell writes nothing.
        boolean unchanged = !added && info.container == container && info.screenId == screenId
                && info.cellX == cell.cellX && info.cellY == cell.cellY;
        if (!unchanged) {
            LauncherModel model = LauncherAppState.getInstance(mLauncher).getModel();
            // container is reassigned above, so the lambda needs a final copy.
            long finalContainer = container;
            // The database write and the addition to workspaceItems both run on the model's worker
            // thread.
            new Handler(LauncherModel.getWorkerLooper()).post(() -> {
                if (added) {
                    model.writer.addItemToDatabase(info, finalContainer, screenId, cell.cellX, cell.cellY);
                    model.workspaceItems.add(info);
                } else {
                    model.writer.modifyItemInDatabase(info, finalContainer, screenId, cell.cellX, cell.cellY);
                }
            });
        }
        return true;
    }

    private void endDrag() {
        DropTarget.DragObject d = mDragObject;
        // Cleared before the listeners are told, so they already see the drag as over.
        mDragObject = null;
        dragging = false;
        if (d != null) {
            mLauncher.dragLayer.removeView(d.dragView);
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onDragEnd();
        }
    }
}
