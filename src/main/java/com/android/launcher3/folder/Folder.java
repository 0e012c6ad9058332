package com.android.launcher3.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.FloatingPanel;
import com.android.launcher3.FolderFirstItemTracker;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.FolderTypefaceListener;
import com.android.launcher3.FolderUpdater;
import com.android.launcher3.FontManager;
import com.android.launcher3.GridDeviceProfile;
import com.android.launcher3.GridProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.MorphHelper;
import com.android.launcher3.RoundedRectMorphUpdater;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.ShortcutInfoMatcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.dragndrop.DragLayer;

import java.util.Comparator;
import java.util.List;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * An open folder: a panel over the home screen with the folder's apps in a grid and its name
 * under them. It grows out of its icon's circle and shrinks back into it; a touch outside it or
 * Back closes it, and an app started from it closes it.
 */
public class Folder extends FloatingPanel implements FolderInfo.Listener {

    /** Orders a folder's apps by their cell, row by row. */
    public static final Comparator<ItemInfo> ITEM_POS_COMPARATOR = (a, b) -> a.cellY != b.cellY
            ? Integer.compare(a.cellY, b.cellY) : Integer.compare(a.cellX, b.cellX);

    /** Scratch rects for the main thread. */
    public static final Rect sTempRect = new Rect();
    /**
     * Set by show to the panel's bounds in the drag layer.
     */
    public static final Rect sBounds = new Rect();

    public final Launcher launcher;

    public FolderInfo info;

    /** The icon it opened from. */
    public FolderIcon folderIcon;

    public TextView folderName;

    private final FolderTitleTarget mTitleTarget = new FolderTitleTarget();

    private final CellLayout mContent;

    private final ScrollView mScroller;

    private FolderFirstItemTracker mFirstItem;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The outline: the panel's rounded rect, or the shape it morphs through. */
    private final Path mShape = new Path();

    private final float mCornerRadius;

    private ValueAnimator mOpenAnimator;

    /** The icon's circle, in this view's coordinates: where opening starts and closing ends. */
    private final Rect mIconCircle = new Rect();

    private int mTextColor;

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = Launcher.getLauncher(context);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        mCornerRadius = getResources().getDimension(R.dimen.folder_corner_radius);
        int padding = getResources().getDimensionPixelSize(R.dimen.folder_padding);
        // No bottom padding: the name below the grid brings its own.
        setPadding(padding, padding, padding, 0);
        mContent = new CellLayout(context);
        mScroller = new ScrollView(context);
        mScroller.setVerticalScrollBarEnabled(false);
        mScroller.addView(mContent);
        addView(mScroller);
        folderName = new TextView(context);
        folderName.setGravity(Gravity.CENTER);
        folderName.setSingleLine();
        folderName.setPadding(0, getResources().getDimensionPixelSize(R.dimen.folder_label_padding_top),
                0, getResources().getDimensionPixelSize(R.dimen.folder_label_padding_bottom));
        folderName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.folder_label_text_size));
        addView(folderName, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTitleTarget.loadFont();
    }

    /**
     * Opens the folder of the icon over the launcher's home screen, closing any other one.
     */
    public static Folder open(FolderIcon icon) {
        Launcher launcher = Launcher.getLauncher(icon.getContext());
        // Only one folder is open at a time; the old one goes without animation.
        closeByType(launcher, false, TYPE_FOLDER);
        Folder folder = new Folder(launcher, null);
        folder.bind(icon);
        folder.show();
        return folder;
    }

    private void bind(FolderIcon icon) {
        folderIcon = icon;
        info = icon.info;
        mFirstItem = new FolderFirstItemTracker(info);
        GridProfile prefs = App.getPrefs();
        int background = prefs.getFolderBackgroundColor();
        mBackgroundPaint.setColor(background);
        // Custom name colours belong to the folder settings; otherwise whatever reads on the
        // background.
        mTextColor = prefs.prefs.getBoolean("pref_custom_folder_icon_text_color_toggle", false)
                ? prefs.getCustomFolderIconTextColor()
                : ColorUtils.calculateLuminance(background) > 0.5 ? 0xDE000000 : Color.WHITE;
        folderName.setTextColor(mTextColor);
        folderName.setText(info.title);
        refresh();
    }

    /**
     * Lays the apps out again from the folder's contents, in their order.
     */
    @Override
    public void refresh() {
        GridDeviceProfile profile = launcher.getDeviceProfile();
        GridProfile prefs = App.getPrefs();
        List<ShortcutInfo> items = FolderIcon.sortedContents(info);
        // Counting at least one app gives an empty folder a 1×1 grid instead of zero rows or
        // columns.
        int count = Math.max(items.size(), 1);
        // Near square, capped at the profile's columns. For example, 5 apps with a cap of 4 give
        // ceil(√5) = 3 columns and (5 + 2) / 3 = 2 rows.
        int columns = Math.max(1, Math.min(profile.gridSpec.folderColumns,
                (int) Math.ceil(Math.sqrt(count))));
        int rows = (count + columns - 1) / columns;
        // Every refresh rebuilds all icons; none are reused.
        mContent.removeAllViews();
        mContent.setGridSize(columns, rows);
        int iconSize = Math.round(profile.folderIconSize * prefs.getCustomFolderIconSize());
        float textSize = profile.folderChildTextSize * prefs.getCustomFolderIconTextScale();
        for (int i = 0; i < items.size(); i++) {
            ShortcutInfo item = items.get(i);
            BubbleTextView icon = new BubbleTextView(getContext());
            icon.applyFromShortcutInfo(item, profile);
            Drawable drawable = icon.getCompoundDrawables()[1];
            drawable.setBounds(0, 0, iconSize, iconSize);
            icon.setCompoundDrawables(null, drawable, null, null);
            icon.setCompoundDrawablePadding(profile.folderCellGap);
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            icon.setTextColor(mTextColor);
            int textHeight = Utilities.getTextHeight(textSize);
            // Centres icon, gap and label vertically in the cell, never with negative padding. For
            // example, cell 120, icon 60, gap 8 and label 20 give (120 − 60 − 8 − 20) / 2 = 16.
            icon.setPadding(0, Math.max(0, (profile.folderCellHeight - iconSize
                    - profile.folderCellGap - textHeight) / 2), 0, 0);
            icon.setOnClickListener(v -> {
                launcher.startActivitySafely(v, item.intent, item);
                // Starting an app closes the folder at once, without the shrink.
                close(false);
            });
            // Fills the cells row by row from the sorted order.
            mContent.addViewToCellLayout(icon, i % columns, i / columns);
        }
        // The grid takes all its rows, while the scroller is capped at folderRows, so extra rows
        // scroll. For example, 5 rows with folderRows 3 show 3 rows.
        mContent.setLayoutParams(new FrameLayout.LayoutParams(columns * profile.folderWidth,
                rows * profile.folderCellHeight));
        mScroller.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                Math.min(rows, profile.gridSpec.folderRows) * profile.folderCellHeight));
    }

    /**
     * Places the panel over its icon, inside the drag layer's insets, and grows it out of the
     * icon's circle.
     */
    private void show() {
        DragLayer dragLayer = launcher.dragLayer;
        // Measured to fit the drag layer, which must already have been laid out.
        measure(MeasureSpec.makeMeasureSpec(dragLayer.getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(dragLayer.getHeight(), MeasureSpec.AT_MOST));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        folderIcon.getPreviewBounds(sTempRect);
        dragLayer.offsetDescendantRectToMyCoords(folderIcon, sTempRect);
        Rect insets = dragLayer.insets;
        // Centred on the icon, then pushed inside the insets. If the panel is wider or taller than
        // the space between them, the left or top inset wins.
        int left = clamp(sTempRect.centerX() - width / 2, insets.left,
                dragLayer.getWidth() - insets.right - width);
        int top = clamp(sTempRect.centerY() - height / 2, insets.top,
                dragLayer.getHeight() - insets.bottom - height);
        sBounds.set(left, top, left + width, top + height);
        mIconCircle.set(sTempRect);
        // The circle is kept in the panel's own coordinates, where the morph draws.
        mIconCircle.offset(-left, -top);
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(width, height);
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.leftMargin = left;
        lp.topMargin = top;
        // Set before the animation, so a close during opening finds the folder open and reverses
        // the running animator.
        isOpen = true;
        dragLayer.addView(this, lp);
        mOpenAnimator = createMorph(width, height);
        mOpenAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also follows a cancel; this check keeps a folder closed meanwhile
                // from taking focus.
                if (isOpen) {
                    // A null animator marks the panel as settled: onDraw then draws the plain
                    // rounded rect, and onSizeChanged may reset it.
                    mOpenAnimator = null;
                    invalidate();
                    focusFirstItem();
                }
            }
        });
        mOpenAnimator.start();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * From the icon's circle (0) to the panel's rounded rect (1); the apps and name fade in on
     * the way.
     */
    private ValueAnimator createMorph(int width, int height) {
        float startRadius = mIconCircle.width() / 2f;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(getResources().getInteger(R.integer.config_folderOpenDuration));
        animator.setInterpolator(Interpolators.DEACCELERATE);
        // The listeners run in the order added: the path is cleared, then rebuilt by the morph,
        // then drawn.
        animator.addUpdateListener(a -> mShape.reset());
        animator.addUpdateListener(new RoundedRectMorphUpdater(new MorphHelper.MorphPathBuilder(),
                mIconCircle.exactCenterX(), width / 2f, mIconCircle.exactCenterY(),
                new Rect(0, 0, width, height), startRadius, mCornerRadius,
                MorphHelper.CIRCLE_CONTROL * startRadius, mShape));
        animator.addUpdateListener(a -> {
            float progress = (float) a.getAnimatedValue();
            mScroller.setAlpha(progress);
            folderName.setAlpha(progress);
            invalidate();
        });
        return animator;
    }

    /**
     * The app placed first gets the focus, as a keyboard or switch user expects.
     */
    private void focusFirstItem() {
        // An empty folder has nothing to focus.
        if (info.contents.isEmpty()) {
            return;
        }
        ShortcutInfoMatcher matcher = new ShortcutInfoMatcher(this, mFirstItem.getFirstItem());
        for (int i = 0; i < mContent.getChildCount(); i++) {
            View child = mContent.getChildAt(i);
            if (matcher.matches((ItemInfo) child.getTag(), child)) {
                child.requestFocus();
                return;
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // While the morph runs it owns the shape; otherwise the shape is cleared so onDraw
        // rebuilds it at the new size.
        if (mOpenAnimator == null) {
            mShape.reset();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rounded rect is built once and reused until the shape is reset.
        if (mOpenAnimator == null && mShape.isEmpty()) {
            mShape.addRoundRect(0, 0, getWidth(), getHeight(), mCornerRadius, mCornerRadius,
                    Path.Direction.CW);
        }
        canvas.drawPath(mShape, mBackgroundPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        // The apps and name are clipped to the outline, so they never draw outside the growing
        // shape.
        canvas.clipPath(mShape);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean hasType(int typeMask) {
        return (typeMask & TYPE_FOLDER) != 0;
    }

    /**
     * A touch that starts outside the panel closes it and goes no further.
     */
    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        // Only the down is tested: a gesture that starts inside the panel passes even if it moves
        // out.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && !launcher.dragLayer.isEventOverView(this, ev)) {
            close(true);
            return true;
        }
        return false;
    }

    /**
     * Shrinks back into the icon, then leaves the drag layer.
     */
    @Override
    public void close(boolean animate) {
        // A second close does nothing.
        if (!isOpen) {
            return;
        }
        isOpen = false;
        ValueAnimator close = mOpenAnimator;
        // Without animation, a running opening is cancelled and the panel leaves at once.
        if (!animate) {
            if (close != null) {
                close.cancel();
            }
            super.close(false);
            return;
        }
        // With the opening finished, a fresh morph is set to its end, so reverse plays from the
        // full panel back to the circle.
        if (close == null) {
            close = createMorph(getWidth(), getHeight());
            close.setCurrentFraction(1f);
        }
        mOpenAnimator = close;
        // Drops the opening's end listener, so only removal from the layer runs when the reverse
        // ends.
        close.removeAllListeners();
        close.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Folder.super.close(false);
            }
        });
        // Reverses from wherever the opening had reached, so an interrupted opening shrinks back
        // from its current size.
        close.reverse();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listens to the folder only while attached.
        info.addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        info.removeListener(this);
        info.removeListener(mFirstItem);
    }

    @Override
    public void onTitleChanged(CharSequence title) {
        // Posted, like the item changes below, so the text is set on this view's thread.
        post(() -> folderName.setText(title));
    }

    /**
     * The model changes on its own thread: the apps are laid out again on this one.
     */
    @Override
    public void onItemsChanged(boolean animate) {
        post(new FolderUpdater(this));
    }

    @Override
    public void onUpdate() {
        post(new FolderUpdater(this));
    }

    /**
     * The folder's name: set in the launcher's title font.
     */
    public class FolderTitleTarget {

        public Folder getFolder() {
            return Folder.this;
        }

        void loadFont() {
            FontManager.loadPrimaryFont(new FolderTypefaceListener(this));
        }
    }
}
