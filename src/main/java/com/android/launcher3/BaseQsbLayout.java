package com.android.launcher3;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.ImageView;

import projekt.launcher.R;

/**
 * A search bar: a rounded bar in one colour holding the search icon and the microphone. Taps on
 * the bar and on the microphone go to {@link #onClick(View)}; settings changes to
 * {@link #onSharedPreferenceChanged(SharedPreferences, String)}.
 */
public abstract class BaseQsbLayout extends FrameLayout
        implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The launcher the bar sits on, or null when the bar is shown elsewhere, as in the settings
     * preview. Without a launcher the bar takes the width it is given and keeps its margins.
     */
    public final Launcher launcher;

    /**
     * The microphone button, set once the bar's content holding {@code R.id.mic_icon} is added.
     */
    public ImageView micView;

    /** The view whose taps count as taps on the search field: the bar itself. */
    public View searchBox;

    /** Draws the bar's shadow; its alpha is the shadow's strength. */
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /** The bar itself; its corners are rounded to half its height. */
    private final GradientDrawable background = new GradientDrawable();

    public BaseQsbLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        launcher = findLauncher(context);
        background.setShape(GradientDrawable.RECTANGLE);
        setBackground(background);
        // By default a tap anywhere on the bar counts as a tap on the search field.
        searchBox = this;
    }

    /**
     * Views may be inflated with a wrapper around the launcher, so base contexts are unwrapped
     * until a Launcher turns up. Null when the chain ends without one, as in the settings preview.
     */
    private static Launcher findLauncher(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Launcher) {
                return (Launcher) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The height of the bar in pixels.
     */
    public abstract int getSearchBarHeight();

    /**
     * The width the bar may take out of the width its parent offers.
     */
    public abstract int getAvailableWidth(int maxWidth);

    /**
     * Shows the search icon and the microphone the settings ask for.
     */
    public abstract void updateIcons();

    /**
     * Sets the bar's margins from the launcher's insets. Runs when the bar is attached and when the
     * insets change; by default the margins of the layout are kept.
     */
    public void updateMargins() {
    }

    /**
     * Reads the settings again and shows them.
     */
    public void refresh() {
        updateIcons();
        requestLayout();
    }

    /**
     * The microphone icon, or null when no app on the phone takes a voice search.
     */
    public Drawable getMicIcon() {
        // The microphone is hidden when no app takes a voice search intent.
        if (VoiceSearchHelper.getVoiceSearchIntent(getContext()) == null) {
            return null;
        }
        return getContext().getDrawable(R.drawable.ic_qsb_mic);
    }

    /**
     * The bar's shadow at its size now: a soft shadow all round, blurred by {@code blurRadius},
     * and a key shadow lowered by {@code keyShadowOffset}; {@code fillColor}, unless transparent,
     * paints the bar itself over them. Draw it with {@link #drawShadow}.
     */
    public Bitmap createShadowBitmap(float blurRadius, float keyShadowOffset, int fillColor) {
        // This is room on each side for the blur and the key shadow's drop, plus 1 for rounding.
        // For example, blur 4.5 and offset 2 give ceil(6.5) + 1 = 8, so the bitmap is 16 px wider
        // and taller than the bar.
        int margin = (int) Math.ceil(blurRadius + keyShadowOffset) + 1;
        // The size is at least 1 because Bitmap.createBitmap throws on a zero size, which the bar
        // has before its first layout.
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width + 2 * margin, height + 2 * margin,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (blurRadius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        RectF bar = new RectF(margin, margin, margin + width, margin + height);
        // The radius is half the height, matching the pill shape of the background.
        float radius = height / 2f;
        // The faint ambient shadow is drawn first. The darker key shadow is then drawn over it,
        // lowered by the offset.
        paint.setColor(Color.argb(0x1E, 0, 0, 0));
        canvas.drawRoundRect(bar, radius, radius, paint);
        bar.offset(0, keyShadowOffset);
        paint.setColor(Color.argb(0x3D, 0, 0, 0));
        canvas.drawRoundRect(bar, radius, radius, paint);
        // The fill goes back to the bar's own place and is drawn without blur, so its edge stays
        // sharp.
        if (Color.alpha(fillColor) != 0) {
            bar.offset(0, -keyShadowOffset);
            paint.setMaskFilter(null);
            paint.setColor(fillColor);
            canvas.drawRoundRect(bar, radius, radius, paint);
        }
        return bitmap;
    }

    /**
     * Draws a shadow made by {@link #createShadowBitmap} centred under the bar, with
     * {@link #shadowPaint}.
     */
    public void drawShadow(Bitmap bitmap, Canvas canvas) {
        // The bitmap is 2 * margin larger than the bar, so centring draws it at (-margin,
        // -margin). For example, margin 8 draws it at (-8, -8).
        canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2f,
                (getHeight() - bitmap.getHeight()) / 2f, shadowPaint);
    }

    /**
     * Fills the bar with the colour.
     */
    public void setDrawerBackground(int color) {
        background.setColor(color);
    }

    /**
     * Subclasses redraw what the changed key shows; the bar itself holds no setting.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // The lookup repeats on each added child until the microphone is found, so its click
        // listener is set only once.
        if (micView == null) {
            micView = findViewById(R.id.mic_icon);
            if (micView != null) {
                micView.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without a launcher there are no launcher insets, so the layout's margins stay.
        if (launcher != null) {
            updateMargins();
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The drag layer above has taken the new insets before they reach the bar.
        if (launcher != null) {
            updateMargins();
            requestLayout();
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (launcher != null) {
            // The width never exceeds what the parent offers and never goes below 0. The height is
            // always getSearchBarHeight, whatever the parent asks.
            width = Math.max(0, Math.min(width, getAvailableWidth(width)));
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getSearchBarHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is recomputed on every size change so the ends stay round at any height.
        background.setCornerRadius(h / 2f);
    }
}
