package projekt.launcher.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.android.launcher3.GridProfile;

import projekt.launcher.App;

/**
 * A soft glow of colour along the top and bottom edges of the app drawer's background, set by the
 * custom gradient glow settings: a top and a bottom colour, an opacity and how far towards the
 * middle the glow reaches (its overflow). It shows as far as {@link #glowProgress} says, 0 hidden
 * to 1 full, so it can follow the drawer opening.
 */
public class PassiveGlowView extends View implements SharedPreferences.OnSharedPreferenceChangeListener {

    /** How much of the glow shows, 0 none to 1 full. */
    public float glowProgress;

    /** The custom gradient glow is turned on. */
    public boolean glowEnabled;

    private int mTopColor;
    private int mBottomColor;
    /** Opacity in percent, 0..100. */
    private int mOpacity;
    /** How far each glow reaches, in percent of half the view's height. */
    private int mOverflow;

    private final Paint mTopPaint = new Paint();
    private final Paint mBottomPaint = new Paint();
    private boolean mShadersValid;

    public PassiveGlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes may be another view's (the owner passes its own): its id is not ours.
        setId(View.NO_ID);
        loadPrefs();
    }

    private void loadPrefs() {
        GridProfile prefs = App.getPrefs();
        glowEnabled = prefs.isCustomGradientGlowEnabled();
        mTopColor = prefs.getGradientTopGlowColor();
        mBottomColor = prefs.getGradientBottomGlowColor();
        // Clamped to 0..100, so the draw maths stays within range.
        mOpacity = Math.max(0, Math.min(prefs.getGlowOpacity(), 100));
        mOverflow = Math.max(0, Math.min(prefs.getGlowOverflow(), 100));
        mShadersValid = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        App.getPrefs().registerChangeListener(this);
        loadPrefs();
    }

    @Override
    protected void onDetachedFromWindow() {
        App.getPrefs().prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // A null key comes when all preferences are cleared; that case is ignored here.
        if (key == null) {
            return;
        }
        if (key.startsWith("pref_enable_custom_gradient_")
                || key.equals("pref_glow_opacity")
                || key.equals("pref_glow_overflow")) {
            loadPrefs();
            // The owner may draw this view by hand while it is not visible itself, so the owner
            // is redrawn too.
            invalidate();
            if (getParent() instanceof View) {
                ((View) getParent()).invalidate();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradients depend on the height, so they are rebuilt on the next draw.
        mShadersValid = false;
    }

    private void updateShaders() {
        // For example, height 2000 and overflow 30 give a reach of 1000 * 0.30 = 300 px.
        float reach = getHeight() / 2f * mOverflow / 100f;
        if (reach <= 0f) {
            mTopPaint.setShader(null);
            mBottomPaint.setShader(null);
        } else {
            mTopPaint.setShader(new LinearGradient(0f, 0f, 0f, reach,
                    mTopColor, mTopColor & 0x00FFFFFF, Shader.TileMode.CLAMP));
            // The bottom gradient runs from the bottom edge upwards.
            mBottomPaint.setShader(new LinearGradient(0f, getHeight(), 0f, getHeight() - reach,
                    mBottomColor, mBottomColor & 0x00FFFFFF, Shader.TileMode.CLAMP));
        }
        mShadersValid = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Checked before the shaders are built, so a hidden glow costs nothing.
        if (!glowEnabled || glowProgress <= 0f || mOpacity == 0 || mOverflow == 0) {
            return;
        }
        if (!mShadersValid) {
            updateShaders();
        }
        // No shader means a reach of 0, which happens at zero height.
        if (mTopPaint.getShader() == null) {
            return;
        }
        // For example, opacity 50 and progress 0.4 give 255 * 0.5 * 0.4 = 51. The paint's alpha
        // scales the shader's colours.
        int alpha = Math.round(255 * mOpacity / 100f * Math.min(glowProgress, 1f));
        // The same formula as in updateShaders, so the rectangles match the gradients.
        float reach = getHeight() / 2f * mOverflow / 100f;
        mTopPaint.setAlpha(alpha);
        mBottomPaint.setAlpha(alpha);
        canvas.drawRect(0f, 0f, getWidth(), reach, mTopPaint);
        canvas.drawRect(0f, getHeight() - reach, getWidth(), getHeight(), mBottomPaint);
    }
}
