package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.graphics.ColorUtils;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * The layer behind the app drawer. While the drawer opens, a sheet in {@link #scrimColor} rises
 * from the bottom with rounded top corners and the home screen above it dims; when the user chose
 * a drawer colour the whole screen is tinted with it instead. {@link #progress} says how far the
 * drawer is from open: 0 open, 1 closed (home screen). Subclasses draw more in
 * {@link #drawScrim(Canvas)}; children are laid out over the whole view.
 */
public class BaseScrimView extends ViewGroup implements SharedPreferences.OnSharedPreferenceChangeListener {

    /** Strongest dimming of the home screen above the sheet, as an alpha, with the drawer open. */
    private static final int MAX_SHADOW_ALPHA = 0x40;

    /** Strongest alpha of the band that keeps the status bar readable over an open drawer. */
    private static final int MAX_TOP_PROTECTION_ALPHA = 0x30;

    public final Launcher mLauncher;

    /** How far the drawer is from open: 0 fully open, 1 closed; below 0 while over-pulled. */
    public float progress = 1f;

    /** The progress over which the scrim fades from open to closed. */
    public float scrollRange = 1f;

    /** Alpha (0..255) the drawer's surfaces keep when closed. */
    public float minAlpha;

    /** Top edge of the sheet, in pixels from the top of the view. */
    public float scrimTopOffset;

    /** The drawer tints the screen with {@link #dockColor} instead of showing a sheet. */
    public boolean useDockColor;

    /** The tint used when {@link #useDockColor} is set. */
    public int dockColor;

    /** The alpha of {@link #scrimColor}: how opaque the drawer gets when fully open. */
    public int scrimAlpha;

    /** The drawer's background colour, with the opacity it has when fully open. */
    public int scrimColor;

    /** The sheet's colour at the current progress. */
    public int backgroundColor;

    /** The dimming over the home screen above the sheet, at the current progress; 0 for none. */
    public int shadowColor;

    public final Path dockPath = new Path();
    public final Path shadowPath = new Path();

    /** Corner radius of the sheet's top edge. */
    public final float dockRadius;

    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The dock is shown (setting {@code pages_enable_dock}). */
    public boolean dockVisible;

    private final Paint mTopProtectionPaint = new Paint();
    private int mTopProtectionHeight;

    public BaseScrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLauncher = Launcher.getLauncher(context);
        dockRadius = getResources().getDimension(R.dimen.shelf_surface_radius);
        readPrefs(App.getPrefs());
        // Nothing is drawn by the children themselves; onDraw does all the drawing.
        setWillNotDraw(false);
    }

    private void readPrefs(GridProfile prefs) {
        dockVisible = prefs.isPagesDockEnabled();
        // A drawer opacity of 0 or more switches to the whole-screen tint; anything below 0 keeps
        // the sheet.
        useDockColor = prefs.getDrawerOpacity() > -1;
    }

    /**
     * Moves the drawer to {@code progress} (0 open, 1 closed) and redraws.
     */
    public void setProgress(float progress) {
        // An unchanged progress skips the recomputation and the redraw.
        if (this.progress != progress) {
            this.progress = progress;
            updateScrimAlpha();
            invalidate();
        }
    }

    /**
     * Recomputes what depends on {@link #progress}: the sheet's top, its colour and the dimming
     * above it. Subclasses that fade more surfaces extend this.
     */
    public void updateScrimAlpha() {
        // scrollRange must be above 0. For example, with scrollRange 0.5 and progress 0.25,
        // openness is 1 - 0.5 = 0.5. Any progress at or past scrollRange counts as closed.
        float openness = 1f - Utilities.clampFloat(progress / scrollRange, 0f, 1f);
        // The sheet's top follows the raw progress, not scrollRange. Progress 0.25 on a 2000 px
        // view puts it at 500 px. While over-pulled it stays at 0.
        scrimTopOffset = Math.max(progress, 0f) * getHeight();
        // For example, minAlpha 0, scrimAlpha 200 and openness 0.5 give alpha 100. The result is
        // clamped because minAlpha is set from outside and may lie outside 0..255.
        int alpha = Math.round(minAlpha + (scrimAlpha - minAlpha) * openness);
        backgroundColor = ColorUtils.setAlphaComponent(scrimColor, Utilities.clampInt(alpha, 0, 255));
        dockColor = scrimColor;
        // Dimming runs from 0 when closed to 0x40 when fully open.
        shadowColor = ColorUtils.setAlphaComponent(Color.BLACK, Math.round(MAX_SHADOW_ALPHA * openness));
    }

    /**
     * Reads the drawer colour; here the theme's {@code allAppsScrimColor}.
     */
    public void updateColors() {
        scrimColor = Themes.getAttrColor(getContext(), R.attr.allAppsScrimColor);
        scrimAlpha = Color.alpha(scrimColor);
    }

    /**
     * The system bars' insets changed: {@code insets} are the space they cover.
     */
    public void onInsetsChanged(Rect insets) {
        invalidate();
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        Rect insets = new Rect(windowInsets.getSystemWindowInsetLeft(),
                windowInsets.getSystemWindowInsetTop(), windowInsets.getSystemWindowInsetRight(),
                windowInsets.getSystemWindowInsetBottom());
        // The gradient depends on the inset height, so it is dropped only when that changes.
        // drawBackground then rebuilds it on the next draw.
        if (mTopProtectionHeight != insets.top) {
            mTopProtectionHeight = insets.top;
            mTopProtectionPaint.setShader(null);
        }
        onInsetsChanged(insets);
        return super.onApplyWindowInsets(windowInsets);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Other keys change nothing this view reads.
        if ("pages_enable_dock".equals(key)
                || "pref_enable_custom_drawer_background".equals(key)
                || "pref_drawer_opacity_level".equals(key)
                || "pref_custom_drawer_background_color".equals(key)) {
            readPrefs(App.getPrefs());
            updateScrimAlpha();
            invalidate();
        }
    }

    /**
     * Draws the drawer's background for the current progress: here a plain fill; subclasses draw
     * the sheet, the dock and their effects.
     */
    public void drawScrim(Canvas canvas) {
        // The tint's alpha follows the raw progress. For example, progress 0.25 with scrimAlpha
        // 200 gives 150.
        canvas.drawColor(useDockColor ? ColorUtils.setAlphaComponent(dockColor,
                Math.round((1f - Utilities.clampFloat(progress, 0f, 1f)) * scrimAlpha)) : backgroundColor);
        drawBackground(canvas);
    }

    /**
     * Draws what goes over the drawer's background: a dark band under the status bar that grows
     * as the drawer opens, so the bar's white icons stay readable on a light drawer.
     */
    public void drawBackground(Canvas canvas) {
        // For example, progress 0.5 gives round(0x30 * 0.5) = 24.
        int alpha = Math.round(MAX_TOP_PROTECTION_ALPHA * (1f - Utilities.clampFloat(progress, 0f, 1f)));
        // Nothing is drawn without a top inset, or with the drawer closed.
        if (mTopProtectionHeight <= 0 || alpha == 0) {
            return;
        }
        if (mTopProtectionPaint.getShader() == null) {
            mTopProtectionPaint.setShader(new LinearGradient(0f, 0f, 0f, mTopProtectionHeight,
                    Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        }
        mTopProtectionPaint.setAlpha(alpha);
        canvas.drawRect(0f, 0f, getWidth(), mTopProtectionHeight, mTopProtectionPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawScrim(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The sheet's top is a share of the height.
        updateScrimAlpha();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The view takes the offered size whatever the spec mode, and every child is measured to
        // exactly that size.
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child covers the whole view from its own top-left corner.
            child.layout(0, 0, r - l, b - t);
        }
    }
}
