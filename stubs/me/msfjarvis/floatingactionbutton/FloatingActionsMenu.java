/*
 * Stand-in for the menu of floating action buttons of the me.msfjarvis floating-action-button
 * library, which is not served: a round "+" button at the bottom that shows the labelled buttons
 * placed in it above itself while expanded, and hides them again when collapsed or when one of them
 * is tapped.
 */
package me.msfjarvis.floatingactionbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FloatingActionsMenu extends LinearLayout {

  private final FloatingActionButton mToggle;

  private boolean mExpanded;

  public FloatingActionsMenu(Context context) {
    this(context, null);
  }

  public FloatingActionsMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.END);
    mToggle = new FloatingActionButton(context);
    mToggle.setImageResource(android.R.drawable.ic_input_add);
    mToggle.setImageTintList(ColorStateList.valueOf(Color.WHITE));
    mToggle.setContentDescription(getContentDescription());
    mToggle.setOnClickListener(v -> toggle());
    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.gravity = Gravity.END;
    addView(mToggle, lp);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The buttons from the layout came after the toggle: it moves to the bottom.
    removeView(mToggle);
    addView(mToggle);
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child != mToggle) {
        child.setVisibility(GONE);
        // A tapped action closes the menu before it runs.
        if (child instanceof LabeledFloatingActionButton) {
          ((LabeledFloatingActionButton) child).menu = this;
        }
      }
    }
  }

  public boolean isExpanded() {
    return mExpanded;
  }

  public void collapse() {
    setExpanded(false);
  }

  public void toggle() {
    setExpanded(!mExpanded);
  }

  private void setExpanded(boolean expanded) {
    mExpanded = expanded;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child != mToggle) {
        // The buttons show and hide at once, with no animation, unlike the library, which animates
        // the menu open and shut.
        child.setVisibility(expanded ? VISIBLE : GONE);
      }
    }
    // The "+" turns into an "x" while the menu is open.
    mToggle.setRotation(expanded ? 45f : 0f);
  }
}
