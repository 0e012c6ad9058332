/*
 * Draws the launcher scrim behind the app drawer and dock. The layers are a blurred-wallpaper
 * panel with rounded corners, a plain or rounded colour sheet, a glow child, a sliced dock shadow,
 * a flat dock colour bitmap and a blurred strip of wallpaper under the hotseat. Colours and alpha
 * come from app preferences through updateColors and updateScrimAlpha, and
 * onSharedPreferenceChanged rebuilds the colours or the dock bitmap when the matching keys change.
 * onInsetsChanged sets the padding and the dock band height that drawScrim uses to place the dock
 * layers. The bitmaps need laid-out sizes, so they are built once in a one-shot global layout
 * listener after attach; until then the shadow and dock layers are skipped because their bitmaps
 * are null.
 */
package projekt.launcher.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.core.graphics.ColorUtils;

import com.android.launcher3.BaseScrimView;
import com.android.launcher3.BitmapSlicer;
import com.android.launcher3.BlurUtils;
import com.android.launcher3.GridDeviceProfile;
import com.android.launcher3.Hotseat;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.RoundedImageDrawable;
import com.android.launcher3.ScreenUtils;
import com.android.launcher3.StateManager;
import com.android.launcher3.Themes;
import com.android.launcher3.Utilities;
import com.android.launcher3.WallpaperUtils;
import com.android.launcher3.anim.Interpolators;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.math.MathKt;

import projekt.launcher.App;
import projekt.launcher.R;

public final class CustomScrimView extends BaseScrimView implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final int DEFAULT_LEVEL = 0;
    /**
     * Reused by drawScrim on every frame to place the dock blur bitmap, so no matrix is allocated
     * while drawing; it is reset before each use.
     */
    public final Matrix matrix = new Matrix();
    /**
     * Draws dockBlurBitmap; its alpha is set by setDrawerAlpha, which gives the blurred shelf
     * drawable the complementary alpha.
     */
    public final Paint dockPaint;
    /**
     * Draws dockBackground; its alpha is kept in step with the shadow slices by
     * setBackgroundAlpha.
     */
    public final Paint backgroundPaint;
    /**
     * Cuts shadowBitmap into slices and stretches them along the dock edge; its paint alpha
     * follows setBackgroundAlpha.
     */
    public final BitmapSlicer shadowHelper = new BitmapSlicer();
    public final Rect systemInsets = new Rect();
    /**
     * Extra space around the dock: empty in the bottom-dock layout and filled from the grid
     * padding and system insets in the vertical-bar layout.
     */
    public final Rect scrimPadding = new Rect();
    public final float cornerRadius;
    /**
     * Final and read once at construction, so a later change to this preference does not reach
     * this view.
     */
    public final boolean dockShadowEnabled;
    /**
     * Scales the sideways shift of the dock blur; drawScrim draws the blur only while this is at
     * most 1.
     */
    public float hotseatOffsetFactor;
    /**
     * Height of the dock band measured up from the bottom of the view, or 0 in the vertical-bar
     * layout.
     */
    public float bottomInset;
    public int blurredWidth;
    public Bitmap dockBlurBitmap;
    public Bitmap dockBackground;
    public final int scrimMargin;
    /**
     * The scrim progress clamped to at most 0, added to the dock top so the dock layers move with
     * the scrim.
     */
    public float scrollOffset;
    public RoundedImageDrawable scrimDrawable;
    public final PassiveGlowView glowView;
    public final float shadowRadius;
    /**
     * Null until the first global layout after attach has built it.
     */
    public Bitmap shadowBitmap;
    /**
     * Supplies the hotseat for hotseatLazy, reading it from mLauncher at first use rather than in
     * the constructor.
     */
    public final class HotseatInitializer extends Lambda implements Function0 {
        public HotseatInitializer() {
            super(0);
        }

        @Override
        public Object invoke() {
            Intrinsics.checkNotNullExpressionValue(mLauncher, "mLauncher");
            return mLauncher.hotseat;
        }
    }
    public final Lazy hotseatLazy;

    public CustomScrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_OVER paints these layers behind what is
        // already on the canvas, not on top of it.
        Paint dockLayerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        dockLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        this.dockPaint = dockLayerPaint;
        Paint backgroundLayerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        backgroundLayerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        this.backgroundPaint = backgroundLayerPaint;
        this.scrimMargin = getResources().getDimensionPixelSize(R.dimen.all_apps_scrim_margin);
        this.cornerRadius = getResources().getDimension(R.dimen.shelf_surface_radius);
        this.shadowRadius = getResources().getDimension(R.dimen.all_apps_scrim_blur);
        this.dockShadowEnabled = App.getPrefs().prefs.getBoolean("pages_enable_dock_shadow", false);
        // Lazy, so the hotseat is looked up only when drawScrim or createDockBackground first
        // needs it.
        this.hotseatLazy = LazyKt.lazy(new HotseatInitializer());
        // Sets scrimColor and scrimAlpha, which drawScrim uses for the dock colour fill.
        updateColors();
        updateScrimAlpha();
        if (Utilities.isDrawerBlurEnabled(this.mLauncher)) {
            RoundedImageDrawable roundedImageDrawable = new RoundedImageDrawable();
            // The eight-entry radii array holds x/y pairs for topLeft, topRight, bottomRight and
            // bottomLeft in that order, so each corner value is written into two slots.
            RoundedImageDrawable.CornerRadii value = new RoundedImageDrawable.CornerRadii(this.cornerRadius, 0.0f);
            Intrinsics.checkNotNullParameter(value, "value");
            if (!Intrinsics.areEqual(roundedImageDrawable.cornerRadiiValues, value)) {
                roundedImageDrawable.cornerRadiiValues = value;
                float[] radii = roundedImageDrawable.cornerRadii;
                float topLeft = value.topLeft;
                radii[1] = topLeft;
                radii[0] = topLeft;
                float topRight = value.topRight;
                radii[3] = topRight;
                radii[2] = topRight;
                float bottomRight = value.bottomRight;
                radii[5] = bottomRight;
                radii[4] = bottomRight;
                float bottomLeft = value.bottomLeft;
                radii[7] = bottomLeft;
                radii[6] = bottomLeft;
                // Marks the cached outline stale so it is rebuilt from the new radii at the next
                // draw.
                roundedImageDrawable.setPathValid(false);
            }
            // Before layout these bounds are all zero; drawScrim sets the real rectangle on each
            // frame through setRectBounds.
            roundedImageDrawable.setBounds(getLeft(), getTop(), getRight(), getBottom());
            this.scrimDrawable = roundedImageDrawable;
        }
        PassiveGlowView passiveGlowView = new PassiveGlowView(context, attrs);
        this.glowView = passiveGlowView;
        addView(passiveGlowView);
        // Invisible: the glow is drawn by hand in drawScrim, not through normal child
        // drawing.
        passiveGlowView.setVisibility(INVISIBLE);
        // Lets onSharedPreferenceChanged react to drawer and dock colour keys for the life of the
        // view.
        App.getPrefs().registerChangeListener(this);
    }

    @Override
    public void onInsetsChanged(Rect insets) {
        float dockSpace;
        Intrinsics.checkNotNullParameter(insets, "insets");
        this.systemInsets.set(insets);
        Intrinsics.checkNotNullExpressionValue(mLauncher, "mLauncher");
        GridDeviceProfile grid = mLauncher.getDeviceProfile();
        Intrinsics.checkNotNullExpressionValue(grid, "grid");
        if (grid.isVerticalBarLayout()) {
            // Vertical bar: the grid padding is kept but its bottom is dropped, the top becomes
            // the status inset and the side insets are added, so the dock has no bottom band.
            this.scrimPadding.set(grid.paddingRect);
            Rect rect = this.scrimPadding;
            rect.bottom = 0;
            rect.left += this.systemInsets.left;
            rect.top = this.systemInsets.top;
            rect.right += this.systemInsets.right;
            dockSpace = 0.0f;
        } else {
            this.scrimPadding.setEmpty();
            // Bottom dock: the band is hotseat plus navigation inset plus margin, for example 200
            // + 48 + 16 = 264 px.
            dockSpace = grid.hotseatSize + insets.bottom + this.scrimMargin;
        }
        this.bottomInset = dockSpace;
        // Redraws because drawScrim places the dock layers from bottomInset and scrimPadding.
        invalidate();
    }

    public final void setDrawerAlpha(int alpha) {
        this.dockPaint.setAlpha(alpha);
        RoundedImageDrawable roundedImageDrawable = this.scrimDrawable;
        if (roundedImageDrawable != null) {
            // The blurred shelf fades in as the dock blur fades out; an alpha of 200 leaves the
            // drawable at 55.
            roundedImageDrawable.setAlpha(255 - alpha);
        }
        invalidate();
    }

    @Override
    public void updateScrimAlpha() {
        super.updateScrimAlpha();
        // Only non-positive progress moves the dock layers, so a value of 0.3 gives an offset of 0
        // and a value of -40 gives -40.
        float offset = this.progress;
        if (offset > 0.0f) {
            offset = 0.0f;
        }
        this.scrollOffset = offset;
        RoundedImageDrawable roundedImageDrawable = this.scrimDrawable;
        if (roundedImageDrawable != null) {
            float progress = this.progress;
            float scrollRange = this.scrollRange;
            float minAlpha = this.minAlpha;
            // Maps progress over 0..scrollRange to an alpha from 255 down to minAlpha, through a
            // linear curve limited to its 0.5–1 part, then rounds it to an int.
            int alpha = MathKt.roundToInt(Utilities.mapRangeInterpolated(progress, 0.0f, scrollRange, 255.0f, minAlpha,
                    Interpolators.clampToProgress(Interpolators.LINEAR, 0.5f, 1.0f)));
            roundedImageDrawable.setAlpha(alpha);
        }
        PassiveGlowView passiveGlowView = this.glowView;
        if (passiveGlowView != null) {
            float glowProgress = 1 - this.progress;
            // Invalidates only on a real change while the glow is enabled, which avoids redrawing
            // the child on every scroll step.
            if (!(passiveGlowView.glowProgress == glowProgress)) {
                passiveGlowView.glowProgress = glowProgress;
                if (passiveGlowView.glowEnabled) {
                    passiveGlowView.invalidate();
                }
            }
        }
    }

    public final void setBackgroundAlpha(int alpha) {
        // The dock background bitmap and the shadow slices share one alpha so they fade together.
        this.backgroundPaint.setAlpha(alpha);
        Paint paint = this.shadowHelper.paint;
        Intrinsics.checkNotNullExpressionValue(paint, "mShadowHelper.paint");
        paint.setAlpha(alpha);
        invalidate();
    }

    /**
     * Paints the layers bottom to top: the blurred shelf (skipped in the all-apps state), the
     * colour fill, the base background, the glow, the dock shadow, then the dock colour bitmap and
     * the dock blur, both drawn with DST_OVER so they land behind what is already painted.
     */
    @Override
    public void drawScrim(Canvas canvas) {
        int color;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        RoundedImageDrawable roundedImageDrawable = this.scrimDrawable;
        if (roundedImageDrawable != null) {
            Intrinsics.checkNotNullExpressionValue(mLauncher, "mLauncher");
            StateManager stateManager = mLauncher.stateManager;
            Intrinsics.checkNotNullExpressionValue(stateManager, "mLauncher.stateManager");
            if (!Intrinsics.areEqual(stateManager.currentState, LauncherState.ALL_APPS)) {
                // The bottom is pushed down by the corner radius so only the top corners show
                // rounded inside the view.
                roundedImageDrawable.setRectBounds(0.0f, this.scrimTopOffset, getWidth(), getHeight() + this.cornerRadius);
                roundedImageDrawable.draw(canvas);
            }
        }
        if (this.useDockColor) {
            int dockColor = this.dockColor;
            if (!(dockColor == 0)) {
                // The dock colour fades as progress rises; with progress 0.25 and scrimAlpha 200
                // the alpha is round(0.75 × 200) = 150, held to 0..255.
                color = setColorAlphaBound(dockColor, Math.round((1.0f - this.progress) * this.scrimAlpha));
                canvas.drawColor(color);
            }
        } else if (!(Color.alpha(this.backgroundColor) == 0)) {
            // With positive progress a rounded sheet with a shadow is drawn from scrimTopOffset;
            // otherwise the whole view is filled flat with the background colour.
            if (!(this.progress <= 0.0f)) {
                int height = getHeight();
                int width = getWidth();
                if (this.shadowColor != 0) {
                    this.dockPath.reset();
                    Path path = this.dockPath;
                    float viewHeight = height;
                    float dockRadius = this.dockRadius;
                    float viewWidth = width;
                    // A rounded rectangle straddling the bottom edge, from height − radius to
                    // height + radius + 10, so only its top corners fall inside the view.
                    path.addRoundRect(0.0f, viewHeight - dockRadius, viewWidth, viewHeight + dockRadius + 10.0f, dockRadius,
                            dockRadius, Path.Direction.CW);
                    this.shadowPath.reset();
                    this.shadowPath.addRect(0.0f, 0.0f, viewWidth, viewHeight, Path.Direction.CW);
                    // The shadow area is the whole view minus that rounded cut-out, so the shadow
                    // colour surrounds the sheet's top edge.
                    this.shadowPath.op(this.dockPath, Path.Op.DIFFERENCE);
                    // Moves the cut-out's top up to scrimTopOffset; with height 2000, radius 30
                    // and offset 500 the shift is 1470, taking 1970 up to 500. The canvas is moved
                    // back right after drawing.
                    float shift = (height - this.dockRadius) - this.scrimTopOffset;
                    canvas.translate(0.0f, -shift);
                    this.shadowPaint.setColor(this.shadowColor);
                    canvas.drawPath(this.shadowPath, this.shadowPaint);
                    canvas.translate(0.0f, shift);
                }
                this.shadowPaint.setColor(this.backgroundColor);
                float top = this.scrimTopOffset;
                float bottom = height;
                float radius = this.dockRadius;
                // Extends the sheet by one radius below the view so its bottom corners stay
                // off-screen.
                canvas.drawRoundRect(0.0f, top, width, bottom + radius, radius, radius, this.shadowPaint);
            } else {
                color = this.backgroundColor;
                canvas.drawColor(color);
            }
        }
        drawBackground(canvas);
        PassiveGlowView passiveGlowView = this.glowView;
        if (passiveGlowView != null) {
            // Drawn by hand here because the child is kept invisible.
            passiveGlowView.draw(canvas);
        }
        // Top of the dock band: with height 2000, scrollOffset 0, bottomInset 264 and no top
        // padding it is 1736.
        float dockTop = ((getHeight() + this.scrollOffset) - this.bottomInset) + this.scrimPadding.top;
        Rect rect = this.scrimPadding;
        int right = rect.right;
        float dockRight = getWidth() - right;
        // Before the first layout there is no shadow bitmap yet.
        if (this.dockShadowEnabled && this.dockVisible && this.shadowBitmap != null) {
            int left = rect.left;
            // With no side padding one shadow row along the dock top is enough; otherwise the
            // shadow also has to run down the sides to the bottom of the view.
            if (left <= 0 && right <= 0) {
                Bitmap bitmap = this.shadowBitmap;
                float shadowBlur = this.shadowRadius;
                // The row starts one blur radius outside the dock on the left, top and right so
                // the soft edge falls around the dock.
                shadowHelper.drawRow(bitmap, canvas, left - shadowBlur, dockTop - shadowBlur, dockRight + shadowBlur);
            } else {
                Bitmap bitmap = this.shadowBitmap;
                float shadowBlur = this.shadowRadius;
                float shadowLeft = left - shadowBlur;
                float shadowTop = dockTop - shadowBlur;
                float viewHeight = getHeight();
                float shadowRight = dockRight + shadowBlur;
                shadowHelper.drawRow(bitmap, canvas, shadowLeft, shadowTop, shadowRight);
                // Stretch the last rows of the shadow bitmap down to the bottom of the view
                int bitmapHeight = bitmap.getHeight();
                Rect srcRect = shadowHelper.srcRect;
                srcRect.top = bitmapHeight - 5;
                srcRect.bottom = bitmapHeight;
                RectF dstRect = shadowHelper.destRect;
                // The last 5 source rows are stretched from just below the drawn row down to
                // viewHeight.
                dstRect.top = shadowTop + bitmapHeight;
                dstRect.bottom = viewHeight;
                shadowHelper.drawHorizontalSlices(bitmap, canvas, shadowLeft, shadowRight);
            }
        }
        Bitmap dockBackground = this.dockBackground;
        if (dockBackground != null) {
            boolean isTabletLayout = Utilities.isTabletDevice();
            boolean isSeascape = false;
            if (isTabletLayout) {
                Launcher launcherActivity = this.mLauncher;
                Intrinsics.checkNotNullExpressionValue(launcherActivity, "mLauncher");
                GridDeviceProfile deviceProfile = launcherActivity.getDeviceProfile();
                Intrinsics.checkNotNullExpressionValue(deviceProfile, "mLauncher.deviceProfile");
                isSeascape = deviceProfile.isSeascapeRotated();
            }
            // On tablets the bitmap is a side column placed at the dock's right edge less the
            // margin, or at x = 0 when the grid reports seascape rotation.
            float backgroundLeft = dockRight - this.scrimMargin;
            if (isSeascape) {
                backgroundLeft = 0.0f;
            }
            // On phones it is a band across the full width starting at dockTop.
            canvas.drawBitmap(dockBackground, isTabletLayout ? backgroundLeft : 0.0f, isTabletLayout ? 0.0f : dockTop,
                    this.backgroundPaint);
        }
        Bitmap blurBitmap = this.dockBlurBitmap;
        if (blurBitmap != null && this.hotseatOffsetFactor <= 1 && 0.0f <= blurBitmap.getWidth()) {
            int bitmapWidth = blurBitmap.getWidth();
            int bitmapHeight = blurBitmap.getHeight();
            Hotseat hotseat = getHotseat();
            Intrinsics.checkNotNullExpressionValue(hotseat, "mHotseat");
            int hotseatWidth = (hotseat.getWidth() - getHotseat().getPaddingLeft()) - getHotseat().getPaddingRight();
            Hotseat hotseatForHeight = getHotseat();
            Intrinsics.checkNotNullExpressionValue(hotseatForHeight, "mHotseat");
            int hotseatHeight = (hotseatForHeight.getHeight() - getHotseat().getPaddingTop()) - getHotseat().getPaddingBottom();
            // Horizontal scale is bottomInset over the bitmap height, while the vertical scale
            // stays 1; with bottomInset 264 and a 264 px bitmap the scale is 1.
            float scaleX = this.bottomInset / bitmapHeight;
            // When the hotseat is relatively taller than the bitmap (hotseatHeight × bitmapWidth >
            // bitmapHeight × hotseatWidth), the shift is their width difference; for example a 900
            // px hotseat and a 1080 px bitmap give −180, which is then scaled by
            // hotseatOffsetFactor.
            float offset = hotseatHeight * bitmapWidth > bitmapHeight * hotseatWidth ? (float) hotseatWidth - bitmapWidth : 0.0f;
            this.matrix.reset();
            this.matrix.setScale(scaleX, 1.0f);
            this.matrix.postTranslate(this.hotseatOffsetFactor * offset, dockTop);
            canvas.drawBitmap(blurBitmap, this.matrix, this.dockPaint);
        }
    }

    public final Hotseat getHotseat() {
        return (Hotseat) this.hotseatLazy.getValue();
    }

    /**
     * The colour with its alpha replaced by {@code alpha}, held to 0..255.
     */
    private static int setColorAlphaBound(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, Utilities.clampInt(alpha, 0, 255));
    }

    public final Bitmap createDockBackground() {
        int dockBackgroundColor = App.getPrefs().getDockBackgroundColor();
        // Returns null when the colour preference is −1 or the dock is hidden, and drawScrim then
        // skips the layer.
        if (dockBackgroundColor != -1 && this.dockVisible) {
            Intrinsics.checkNotNullExpressionValue(mLauncher, "mLauncher");
            GridDeviceProfile grid = mLauncher.getDeviceProfile();
            Intrinsics.checkNotNullExpressionValue(grid, "grid");
            boolean isVerticalBar = grid.isVerticalBarLayout();
            Hotseat hotseat = getHotseat();
            Intrinsics.checkNotNullExpressionValue(hotseat, "mHotseat");
            // In the vertical-bar layout the bitmap takes the hotseat width as its width and the
            // view width as its height; otherwise it is the view width by the hotseat height.
            int bitmapHeight = isVerticalBar ? hotseat.getWidth() : hotseat.getHeight();
            int bottom = grid.insets.bottom;
            int bitmapWidth = isVerticalBar ? bitmapHeight : getWidth();
            // Both sides are held to at least 1 because Bitmap.createBitmap rejects zero sizes,
            // which can occur before the hotseat is laid out.
            if (bitmapWidth < 1) {
                bitmapWidth = 1;
            }
            if (isVerticalBar) {
                bitmapHeight = getWidth();
            }
            Bitmap background = Bitmap.createBitmap(bitmapWidth, bitmapHeight >= 1 ? bitmapHeight : 1, Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(background, "b");
            new Canvas(background).drawColor(dockBackgroundColor);
            return background;
        }
        return null;
    }

    @Override
    public void updateColors() {
        int color;
        int drawerOpacityLevel = App.getPrefs().getDrawerOpacity();
        // A level of −1 or below falls back to the theme's scrim colour.
        if (drawerOpacityLevel > -1) {
            // The opacity level is a percentage, scaled here to an alpha of 0..255
            int alpha = MathKt.roundToInt(drawerOpacityLevel * 2.55d);
            // For example, level 50 gives round(127.5) = 128; a value above 255 would be clamped
            // to 255.
            color = setColorAlphaBound(App.getPrefs().getCustomDrawerBackgroundColor(), alpha);
        } else {
            color = Themes.getAttrColor(this.mLauncher, R.attr.allAppsScrimColor);
        }
        this.scrimColor = color;
        // drawScrim uses this alpha to fade the dock colour.
        this.scrimAlpha = Color.alpha(color);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sizes are only valid after layout, so the shadow, the dock background and the blurs are
        // built on the first global layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the bitmaps are built only once per attach and not on every
                // later layout.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                float radius = cornerRadius + shadowRadius;
                RectF rectF = new RectF();
                // With the dock colour in use the shadow has square corners to match the flat
                // fill.
                float rectRadius = useDockColor ? 0.0f : cornerRadius;
                float blur = shadowRadius;
                // With cornerRadius 24 and shadowRadius 16 the radius is 40, so the bitmap is 100
                // × 50 and holds only the top half of the shadowed rectangle, which shadowHelper
                // then stretches along the dock.
                int size = MathKt.roundToInt(radius) * 2 + 10 + 10;
                int halfSize = size / 2;
                Bitmap shadow = Bitmap.createBitmap(size, halfSize, Bitmap.Config.ARGB_8888);
                float inset = shadowRadius;
                float rectEnd = radius * 2 + 20 - inset;
                // With those numbers the rectangle spans 16..84 on both axes, leaving one blur
                // radius of room on each side for the halo.
                rectF.set(inset, inset, rectEnd, rectEnd);
                Canvas canvas = new Canvas(shadow);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                paint.setColor(0);
                // The paint colour is transparent, so only the shadow layer shows; two passes with
                // alphas 61 and 30 build up a deeper shadow.
                paint.setShadowLayer(blur, 0.0f, 0.0f, setColorAlphaBound(Color.BLACK, 61));
                canvas.drawRoundRect(rectF, rectRadius, rectRadius, paint);
                paint.setShadowLayer(blur, 0.0f, 0.0f, setColorAlphaBound(Color.BLACK, 30));
                canvas.drawRoundRect(rectF, rectRadius, rectRadius, paint);
                if (Color.alpha(0) < 255) {
                    // CLEAR wipes the rectangle's own area, leaving only the halo outside it.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    paint.clearShadowLayer();
                    paint.setColor(Color.BLACK);
                    canvas.drawRoundRect(rectF, rectRadius, rectRadius, paint);
                    paint.setXfermode(null);
                    paint.setColor(0);
                    canvas.drawRoundRect(rectF, rectRadius, rectRadius, paint);
                }
                Intrinsics.checkNotNullExpressionValue(shadow, "result");
                shadowBitmap = shadow;
                // Built here because it needs the hotseat size and the view width.
                dockBackground = createDockBackground();
                updateBlurredBitmaps();
            }
        });
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(key, "key");
        switch (key) {
            case "pref_drawer_opacity_level":
                updateColors();
                invalidate();
                break;
            case "pref_enable_custom_drawer_background":
                updateColors();
                invalidate();
                break;
            case "pref_dock_background_color":
                this.dockBackground = createDockBackground();
                invalidate();
                break;
            case "pref_custom_drawer_background_color":
                updateColors();
                invalidate();
                break;
            case "pref_dock_background_color_toggle":
                this.dockBackground = createDockBackground();
                invalidate();
                break;
            default:
                break;
        }
        // Called for every key after the local handling, so the base view also sees each change.
        super.onSharedPreferenceChanged(preferences, key);
    }

    public final void updateBlurredBitmaps() {
        boolean supportsBlur = !ScreenUtils.isSmallScreen(mLauncher);
        boolean dockBlurEnabled = App.getPrefs().prefs.getBoolean("pages_enable_dock_blur", false);
        boolean wallpaperHidden = !WallpaperUtils.isWallpaperVisible(mLauncher);
        // The dock blur needs its preference enabled, the wallpaper hidden and a non-tablet
        // device; the shelf blur depends only on the drawer blur setting.
        boolean useDockBackgroundBlur = dockBlurEnabled && wallpaperHidden && !Utilities.isTabletDevice();
        boolean hasShelf = Utilities.isDrawerBlurEnabled(this.mLauncher);
        Bitmap bitmap = null;
        if (!useDockBackgroundBlur && !hasShelf) {
            this.dockBlurBitmap = null;
        } else {
            Launcher launcherActivity = this.mLauncher;
            Intrinsics.checkNotNullExpressionValue(launcherActivity, "mLauncher");
            Bitmap wallpaper = WallpaperUtils.getWallpaperBitmap(launcherActivity);
            // Without a usable wallpaper bitmap the dock blur is cleared and the method returns
            // early, so the shelf bitmap keeps its previous value.
            if (wallpaper == null || wallpaper.isRecycled()) {
                this.dockBlurBitmap = null;
                invalidate();
                return;
            }
            if (useDockBackgroundBlur && this.dockVisible) {
                Launcher dockLauncher = this.mLauncher;
                Intrinsics.checkNotNullExpressionValue(dockLauncher, "mLauncher");
                GridDeviceProfile gridDeviceProfile = dockLauncher.getDeviceProfile();
                Intrinsics.checkNotNullExpressionValue(gridDeviceProfile, "grid");
                int dockHeight = gridDeviceProfile.hotseatSize + gridDeviceProfile.insets.bottom + this.scrimMargin;
                // Crops the bottom dockHeight rows of the wallpaper; a 2400 px wallpaper with a
                // 264 px band starts at row 2136, and the start is held to at least 0.
                int cropTop = wallpaper.getHeight() - dockHeight;
                if (cropTop <= 0) {
                    cropTop = 0;
                }
                Bitmap cropped = Bitmap.createBitmap(wallpaper, 0, cropTop, wallpaper.getWidth(), dockHeight);
                Intrinsics.checkNotNullExpressionValue(cropped, "Bitmap.createBitmap(\n   …tHeight\n                )");
                bitmap = BlurUtils.blur(cropped, App.getPrefs().prefs.getInt("pages_dock_blur_strength", 50));
            }
            // Stays null when the dock is hidden or the dock blur is off, so drawScrim draws no
            // dock blur.
            this.dockBlurBitmap = bitmap;
            if (hasShelf) {
                Bitmap blur = BlurUtils.blur(wallpaper, App.getPrefs().prefs.getInt("pages_drawer_blur_strength", 50));
                this.blurredWidth = blur.getWidth();
                RoundedImageDrawable roundedImageDrawable = this.scrimDrawable;
                // The shader is replaced only for a different bitmap; CLAMP repeats the edge
                // pixels wherever the panel extends past the bitmap.
                if (roundedImageDrawable != null && !Intrinsics.areEqual(roundedImageDrawable.bitmap, blur)) {
                    roundedImageDrawable.bitmap = blur;
                    Paint paint = roundedImageDrawable.paint;
                    Shader.TileMode tileMode = Shader.TileMode.CLAMP;
                    paint.setShader(new BitmapShader(blur, tileMode, tileMode));
                }
            }
        }
        invalidate();
    }
}
