/*
 * Stand-in for the labelled floating action button of the me.msfjarvis floating-action-button
 * library, which is not served: a small round button with its label beside it. The label is the
 * view's android:text, the icon its android:src; a tap anywhere on it is a click of the view.
 */
package me.msfjarvis.floatingactionbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class LabeledFloatingActionButton extends LinearLayout {

  /** The menu holding this button, closed when the button is tapped. */
  FloatingActionsMenu menu;

  public LabeledFloatingActionButton(Context context) {
    this(context, null);
  }

  public LabeledFloatingActionButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
    setClickable(true);
    TypedArray a = context.obtainStyledAttributes(attrs,
        new int[] {android.R.attr.src, android.R.attr.text});
    int icon = a.getResourceId(0, 0);
    CharSequence label = a.getText(1);
    a.recycle();

    int pad = (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    TextView labelView = new TextView(context);
    labelView.setText(label);
    labelView.setPadding(pad, pad / 2, pad, pad / 2);
    addView(labelView);

    FloatingActionButton button = new FloatingActionButton(context);
    button.setSize(FloatingActionButton.SIZE_MINI);
    if (icon != 0) {
      button.setImageResource(icon);
    }
    button.setContentDescription(label);
    // Taps on the round button count as taps on the whole labelled view.
    button.setOnClickListener(v -> performClick());
    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.setMargins(pad, pad / 2, pad, pad / 2);
    addView(button, lp);
  }

  @Override
  public boolean performClick() {
    if (menu != null) {
      menu.collapse();
    }
    return super.performClick();
  }
}
