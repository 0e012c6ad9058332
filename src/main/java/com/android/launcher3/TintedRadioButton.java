/*
 * Material-styled radio button that applies a button tint from XML if one is given, and otherwise
 * can build a theme-derived tint once it is attached. The constructor reads the styled attributes
 * and records the opt-in flag. onAttachedToWindow then builds a four-state color list from the
 * theme's activated, on-surface and surface colors. It caches that list in tintList, so it is
 * built only once.
 */
package com.android.launcher3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import projekt.launcher.R;

public class TintedRadioButton extends AppCompatRadioButton {

    /**
     * Row order matters: each row pairs with the same index in the colors array built in
     * onAttachedToWindow, and ColorStateList picks the first matching row.
     */
    public static final int[][] CHECKED_STATES = {{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};

    public ColorStateList tintList;
    public boolean useMaterialTint;

    public TintedRadioButton(Context context, AttributeSet attrs) {
        // The context is wrapped with a theme overlay before super, so getContext below returns
        // the themed context used for the attribute lookups.
        super(MaterialThemeOverlay.wrap(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs, R.attr.radioButtonStyle);
        Context themedContext = getContext();
        TypedArray array = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialRadioButton, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // index 0 holds the button tint
        if (array.hasValue(0)) {
            setButtonTintList(MaterialResources.getColorStateList(themedContext, array, 0));
        }
        // Index 1 is the opt-in flag for the theme-derived tint, and it is false when absent.
        useMaterialTint = array.getBoolean(1, false);
        array.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint that is already set, such as one from XML, makes getButtonTintList non-null, so
        // it wins over the generated one.
        if (useMaterialTint && getButtonTintList() == null) {
            useMaterialTint = true;
            if (this.tintList == null) {
                int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
                int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
                int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
                int length = CHECKED_STATES.length;
                int[] colors = new int[length];
                // Checked enabled uses the full activated color; unchecked enabled layers
                // on-surface at 54% over surface, and both disabled states use 38%.
                colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0f);
                colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
                colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
                colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
                this.tintList = new ColorStateList(CHECKED_STATES, colors);
            }
            setButtonTintList(tintList);
        }
    }

}
