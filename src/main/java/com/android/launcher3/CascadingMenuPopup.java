package com.android.launcher3;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import projekt.launcher.R;

/**
 * A menu shown as one drop-down list next to its anchor. Picking an item runs its action and
 * closes the popup; on dismissal the presenter callback hears {@code onCloseMenu}, then the
 * dismiss listeners are told.
 */
public class CascadingMenuPopup extends PopupMenuBase implements PopupWindow.OnDismissListener {

    private final Context context;
    private final boolean overflowOnly;
    private final ListPopupWindow window;
    private MenuBuilder menu;
    private View anchor;
    private int gravity = Gravity.START;
    private boolean forceShowIcon;
    private boolean showTitle;
    private boolean overlapAnchor;
    private MenuPresenter.Callback presenterCallback;
    private PopupWindow.OnDismissListener internalDismissListener;
    private PopupWindow.OnDismissListener dismissListener;

    public CascadingMenuPopup(Context context, MenuBuilder menu, View anchor, int popupStyleAttr,
            int popupStyleRes, boolean overflowOnly) {
        this.context = context;
        this.menu = menu;
        this.anchor = anchor;
        this.overflowOnly = overflowOnly;
        window = new ListPopupWindow(context, null,
                popupStyleAttr != 0 ? popupStyleAttr : R.attr.popupMenuStyle, popupStyleRes);
        window.setModal(true);
        // This popup handles its own item clicks and dismissal; see onItemClick and onDismiss.
        window.setOnItemClickListener(this);
        window.setOnDismissListener(this);
    }

    /** Shows the given menu; a popup built with a menu keeps it. */
    @Override
    public void addMenu(MenuBuilder menu) {
        // Only fills an empty slot. showMenu replaces the menu.
        if (this.menu == null) {
            this.menu = menu;
        }
    }

    @Override
    public void show() {
        // Does nothing while showing, and until both anchor and menu are set.
        if (isShowing() || anchor == null || menu == null) {
            return;
        }
        MenuAdapter adapter = new MenuAdapter(menu, LayoutInflater.from(context), overflowOnly,
                R.layout.abc_popup_menu_item_layout);
        // When forced, or when any item has an icon, every row gets an icon slot.
        adapter.setForceShowIcon(forceShowIcon || hasVisibleIcons(menu));
        // The content width is capped at the larger of half the screen width and the preference
        // dialog width.
        int maxWidth = Math.max(context.getResources().getDisplayMetrics().widthPixels / 2,
                context.getResources().getDimensionPixelSize(R.dimen.abc_config_prefDialogWidth));
        window.setAdapter(adapter);
        window.setContentWidth(measureContentWidth(adapter, null, context, maxWidth));
        window.setAnchorView(anchor);
        window.setDropDownGravity(gravity);
        window.setOverlapAnchor(overlapAnchor);
        window.setEpicenterBounds(anchorBounds);
        CharSequence title = menu.getHeaderTitle();
        if (showTitle && title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            window.setPromptView(titleView);
            window.setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);
        } else {
            // Cleared so that a title from an earlier show does not stay once it is turned off or
            // null.
            window.setPromptView(null);
        }
        window.show();
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            window.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return window.isShowing();
    }

    @Override
    public ListView getListView() {
        return window.getListView();
    }

    @Override
    public void onDismiss() {
        // The internal listener always runs before the one set by setOnDismissListener.
        if (presenterCallback != null && menu != null) {
            presenterCallback.onCloseMenu(menu, true);
        }
        if (internalDismissListener != null) {
            internalDismissListener.onDismiss();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The base runs the item's action first, so dismissal and its callbacks come after the
        // action.
        super.onItemClick(adapterView, view, position, id);
        dismiss();
    }

    @Override
    public void setAnchorView(View view) {
        // Takes effect at the next show; a popup already showing keeps its anchor.
        anchor = view;
    }

    @Override
    public void setAnchorGravity(int gravity) {
        // setAnchorGravity and setGravity write the same field, so the last call wins.
        this.gravity = gravity;
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public void setOverlapAnchor(boolean overlapAnchor) {
        this.overlapAnchor = overlapAnchor;
    }

    @Override
    public void setModal(boolean modal) {
        // Goes straight to the window and can undo the modal setting made in the constructor.
        window.setModal(modal);
    }

    @Override
    public void setHorizontalOffset(int offset) {
        window.setHorizontalOffset(offset);
    }

    @Override
    public void setVerticalOffset(int offset) {
        window.setVerticalOffset(offset);
    }

    @Override
    public void showMenu(MenuBuilder menu) {
        // Unlike addMenu, this replaces the menu. If the popup is already showing, show does
        // nothing.
        this.menu = menu;
        show();
    }

    @Override
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void setInternalDismissListener(PopupWindow.OnDismissListener listener) {
        internalDismissListener = listener;
    }

    @Override
    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
    }

    @Override
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    @Override
    public void setPresenterCallback(MenuPresenter.Callback callback) {
        presenterCallback = callback;
    }
}
