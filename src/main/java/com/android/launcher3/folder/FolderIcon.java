package com.android.launcher3.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DragController;
import com.android.launcher3.DragOptions;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.FontManager;
import com.android.launcher3.GridDeviceProfile;
import com.android.launcher3.GridProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ItemPosition;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.RegularPolygonLayout;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.ViewDrawableSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * A folder on the workspace or in the dock: a round preview of its first apps over its name, in
 * the place and style of an app icon. A tap opens the {@link Folder}; a long-press picks it up.
 */
public class FolderIcon extends FrameLayout implements FolderInfo.Listener {

    /** At most this many apps show in the preview. */
    public static final int MAX_PREVIEW_ITEMS = 4;

    public FolderInfo info;

    /** Shows the name under the preview, which is its top drawable. */
    public BubbleTextView labelView;

    private final RegularPolygonLayout mPreviewLayout = new RegularPolygonLayout();

    private final PreviewDrawable mPreview = new PreviewDrawable();

    public FolderIcon(Context context) {
        this(context, null);
    }

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A folder icon for the item, sized and labelled like the apps beside it.
     */
    public static FolderIcon fromInfo(Context context, FolderInfo info, GridDeviceProfile profile) {
        FolderIcon icon = new FolderIcon(context);
        icon.info = info;
        icon.setTag(info);
        GridProfile prefs = App.getPrefs();
        BubbleTextView label = new BubbleTextView(context);
        icon.labelView = label;
        label.setText(info.title);
        FontManager.loadSecondaryFont(label::setTypeface);
        label.setTextColor(prefs.getCustomWorkspaceIconTextColor());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, profile.gridSpec.labelTextSize);
        // The preview is a square of the icon size times the user's scale, e.g. 48 px × 1.25 = 60
        // px.
        int size = Math.round(profile.iconSizePx * prefs.getCustomWorkspaceIconSize());
        // Bounds are set before the drawable goes to the label, because compound drawables are
        // laid out by the bounds they already have.
        icon.mPreview.setBounds(0, 0, size, size);
        // Apps read first: in a left-to-right language the first one is at the top left.
        icon.mPreviewLayout.setup(size, size, Utilities.isRtl(context.getResources()));
        label.setCompoundDrawables(null, icon.mPreview, null, null);
        label.setCompoundDrawablePadding(profile.iconDrawablePadding);
        icon.addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        icon.setContentDescription(info.title);
        // The folder takes the touches, not its label: a tap opens it, a long-press picks it up.
        label.setLongClickable(false);
        icon.setOnClickListener(v -> Folder.open(icon));
        icon.setOnLongClickListener(v -> {
            DragController drag = Launcher.getLauncher(context).dragController;
            if (!drag.dragging) {
                drag.startDrag(icon, info, new ViewDrawableSource(icon), new DragOptions());
            }
            return true;
        });
        return icon;
    }

    /**
     * Shows or hides the name; the preview stays.
     */
    public void setLabelVisibility(boolean visible) {
        labelView.setText(visible ? info.title : null);
    }

    /**
     * The preview's circle, in the coordinates of this view.
     */
    public void getPreviewBounds(Rect out) {
        out.set(mPreview.getBounds());
        // Centres the preview over the label, e.g. a label 80 px wide and a 60 px preview give
        // left + 10. The top is where the label's top drawable starts, below its top padding.
        int left = labelView.getLeft() + (labelView.getWidth() - out.width()) / 2;
        out.offsetTo(left, labelView.getTop() + labelView.getPaddingTop());
    }

    /**
     * The apps of the folder in their order in it.
     */
    public static List<ShortcutInfo> sortedContents(FolderInfo info) {
        // A copy, so sorting never reorders the folder's own list.
        ArrayList<ShortcutInfo> items = new ArrayList<>(info.contents);
        Collections.sort(items, Folder.ITEM_POS_COMPARATOR);
        return items;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with removal on detach, so a listener is only registered while the icon is
        // attached.
        info.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        info.removeListener(this);
    }

    @Override
    public void onTitleChanged(CharSequence title) {
        // Views may only be changed on the UI thread, and titles change on the model's thread.
        post(() -> {
            labelView.setText(title);
            setContentDescription(title);
        });
    }

    @Override
    public void onItemsChanged(boolean animate) {
        // The model changes on its own thread.
        post(mPreview::invalidateSelf);
    }

    @Override
    public void onUpdate() {
        // Same as for items: redrawn on the UI thread.
        post(mPreview::invalidateSelf);
    }

    /**
     * Makes a new folder in the target's cell holding the target and the dropped app, and stores
     * it; the target's container, page and cell become the folder's. The launcher is bound anew
     * when it is saved.
     */
    public static void createFolder(Launcher launcher, ShortcutInfo target, ShortcutInfo dropped) {
        // Read here, on the caller's thread, before the task is queued.
        CharSequence title = launcher.getText(R.string.folder_name_default);
        int columns = launcher.getDeviceProfile().gridSpec.folderColumns;
        LauncherModel model = LauncherAppState.getInstance(launcher).getModel();
        model.enqueueModelUpdateTask((app, m) -> {
            FolderInfo folder = new FolderInfo();
            folder.title = title;
            folder.user = target.user;
            // The folder is stored and listed first; its items are then stored with folder.id as
            // their container.
            m.writer.addItemToDatabase(folder, target.container, target.screenId, target.cellX,
                    target.cellY);
            m.workspaceItems.add(folder);
            // The target takes rank 0 and the dropped app rank 1, i.e. cells (0, 0) and (1, 0)
            // when there are at least two columns.
            moveIntoFolder(m, folder, target, 0, columns);
            moveIntoFolder(m, folder, dropped, 1, columns);
        });
    }

    /**
     * Puts the app last in an existing folder and stores it there.
     */
    public static void addToFolder(Launcher launcher, FolderInfo folder, ShortcutInfo item) {
        int columns = launcher.getDeviceProfile().gridSpec.folderColumns;
        LauncherModel model = LauncherAppState.getInstance(launcher).getModel();
        model.enqueueModelUpdateTask((app, m) ->
                moveIntoFolder(m, folder, item, folder.contents.size(), columns));
    }

    /**
     * On the model's thread: the app takes the rank in the folder, row by row; an app new to the
     * home screen is added to the database, one already there is moved.
     */
    private static void moveIntoFolder(LauncherModel model, FolderInfo folder, ShortcutInfo item,
            int rank, int columns) {
        // An app coming from another folder is taken out of it first. Only the first matching
        // folder is searched, and the target folder is skipped.
        for (ItemInfo other : model.workspaceItems) {
            if (other instanceof FolderInfo && other.id == item.container && other != folder) {
                ((FolderInfo) other).remove(item);
                break;
            }
        }
        // Whether the app is already listed decides between inserting and updating the row.
        if (!model.workspaceItems.contains(item)) {
            // Inside a folder the screen is 0 and the rank gives the cell row by row, e.g. rank 5
            // with 4 columns is cellX 1, cellY 1.
            model.writer.addItemToDatabase(item, folder.id, 0, rank % columns, rank / columns);
            model.workspaceItems.add(item);
        } else {
            model.writer.modifyItemInDatabase(item, folder.id, 0, rank % columns, rank / columns);
        }
        folder.add(item, rank);
    }

    /**
     * Draws the folder's circle with its first apps inside, placed by the preview layout.
     */
    private class PreviewDrawable extends Drawable {

        private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        private final Path mClip = new Path();

        private final Rect mSrc = new Rect();

        private final Rect mDst = new Rect();

        private ItemPosition mPosition;

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = bounds.width() / 2f;
            mBackgroundPaint.setColor(App.getPrefs().getFolderBackgroundColor());
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mBackgroundPaint);
            // Sorted on every draw, so the preview always follows the folder's current order.
            List<ShortcutInfo> items = sortedContents(info);
            int count = Math.min(items.size(), MAX_PREVIEW_ITEMS);
            // The clip and translation below are both undone by the restore at the end.
            int save = canvas.save();
            mClip.reset();
            mClip.addCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, Path.Direction.CW);
            canvas.clipPath(mClip);
            // Layout points are relative to the preview's top-left corner.
            canvas.translate(bounds.left, bounds.top);
            for (int i = 0; i < count; i++) {
                Bitmap bitmap = items.get(i).iconBitmap;
                // An app without a bitmap leaves its slot empty; it still counts, so the other
                // apps keep their places.
                if (bitmap == null) {
                    continue;
                }
                mPosition = mPreviewLayout.obtainPoint(i, count, mPosition);
                mSrc.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                // E.g. an icon size of 20 px at scale 0.8 gives a 16 px square.
                int side = Math.round(mPreviewLayout.iconSize * mPosition.scale);
                mDst.set(0, 0, side, side);
                mDst.offset(Math.round(mPosition.x), Math.round(mPosition.y));
                canvas.drawBitmap(bitmap, mSrc, mDst, mIconPaint);
            }
            canvas.restoreToCount(save);
        }

        @Override
        public void setAlpha(int alpha) {
            mIconPaint.setAlpha(alpha);
            mBackgroundPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // The background is not filtered; it keeps the preferred folder colour.
            mIconPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The corners outside the circle are always transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
