/*
 * Creates and shows a popup menu for an anchor view, building the popup lazily and choosing a
 * cascading or tablet variant from the display size. Settings such as callback, gravity and icon
 * visibility live on the controller and are copied into each new popup. When the popup is
 * dismissed, the internal listener drops it so the next show builds a fresh one, and then the
 * outer dismiss listener is told.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import projekt.launcher.R;

public class MenuPopupController {
  public final Context context;
  public final MenuBuilder menuBuilder;
  public View anchorView;
  public final boolean isOverflow;
  public final int styleAttr;
  public final int styleRes;

  public MenuPresenter.Callback callback;

  public int gravity = Gravity.START;
  public PopupMenuBase popup;

  /**
   * Routes the popup's own dismissal to onPopupDismissed; getPopup installs it on every popup it
   * builds.
   */
  public final PopupWindow.OnDismissListener internalDismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onPopupDismissed();
            }
        };
  public PopupWindow.OnDismissListener dismissListener;
  public boolean forceShowIcon;

  /**
   * Construct a new menu popup controller for an anchor view and a menu builder.
   *
   * @param context Context for this popup.
   * @param menuBuilder Menu to show in the popup.
   * @param anchorView Anchor view for this popup. This view will be used to position the popup.
   */
  public MenuPopupController(Context context, MenuBuilder menuBuilder, View anchorView,
                                     boolean overflowOnly, int popupStyleAttr, int popupStyleRes) {

    this.context = context;
    this.menuBuilder = menuBuilder;
    this.anchorView = anchorView;
    isOverflow = overflowOnly;
    styleAttr = popupStyleAttr;
    styleRes = popupStyleRes;
  }

  public boolean isShowing() {
    return popup != null && popup.isShowing();
  }

  public PopupMenuBase getPopup() {
    // Reuses the current popup until it is dismissed; only then is a new one built.
    if (popup == null) {
      Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
          .getDefaultDisplay();
      Point smallestSize = new Point();
      display.getRealSize(smallestSize);
      // Compares the shorter side of the real display size in pixels with a dimension resource: a
      // 1080x1920 display gives 1080, and the tablet popup is picked if that is at least the
      // resource value.
      boolean isTablet = Math.min(smallestSize.x, smallestSize.y) >=
          context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width);

      PopupMenuBase popup = isTablet
          ? new TabletMenuPopup(context, anchorView, styleAttr,
          styleRes, isOverflow)
          : new CascadingMenuPopup(context, menuBuilder, anchorView, styleAttr,
          styleRes, isOverflow);

      // The tablet popup gets no menu in its constructor, so the menu is added here for both
      // kinds.
      popup.addMenu(menuBuilder);
      popup.setInternalDismissListener(internalDismissListener);

      // Propagate the last set state as part of building the new popup
      popup.setAnchorView(anchorView);
      popup.setPresenterCallback(callback);
      popup.setForceShowIcon(forceShowIcon);
      popup.setGravity(gravity);

      this.popup = popup;
    }
    return popup;
  }

  public boolean show() {
    if (isShowing()) {
      return true;
    }

    // Without an anchor the popup cannot be placed, so nothing is shown and false is returned.
    if (anchorView == null) {
      return false;
    }

    showAt(0, 0, false, false);
    return true;
  }

  public final void showAt(int x, int y,
                      boolean useOffsets, boolean showAtTouch) {
    PopupMenuBase popup = getPopup();
    popup.setShowTitle(showAtTouch);

    // Offsets and anchor bounds are set only when asked; show passes false and leaves them
    // untouched. This branch reads anchorView, so it must be non-null here.
    if (useOffsets) {
      final int horizontalGravity = Gravity.getAbsoluteGravity(gravity, anchorView.getLayoutDirection())
          & Gravity.HORIZONTAL_GRAVITY_MASK;
      if (horizontalGravity == Gravity.RIGHT) {
        // Flip the location to align right.
        x -= anchorView.getWidth();
      }
      popup.setHorizontalOffset(x);
      popup.setVerticalOffset(y);

      final float density = context.getResources().getDisplayMetrics().density;
      // Builds a 48 dp square centred on the point as anchor bounds: at density 2, halfSize is 48,
      // so x=100, y=200 gives the rect from 52,152 to 148,248.
      final int halfSize = (int) (48 * density / 2);
      final Rect r = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
      popup.anchorBounds = r;
    }

    popup.show();
  }

  public void onPopupDismissed() {
    // Clearing the field makes isShowing false and forces getPopup to build a new popup next time.
    popup = null;
    if (dismissListener != null) {
      dismissListener.onDismiss();
    }
  }

  public void setCallback(MenuPresenter.Callback cb) {
    callback = cb;
    // Also updates a popup that already exists, since getPopup copies the callback only when
    // building.
    if (popup != null) {
      popup.setPresenterCallback(cb);
    }
  }
}
