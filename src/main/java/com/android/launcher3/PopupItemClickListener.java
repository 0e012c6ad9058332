/*
 * Handles a click in a popup's list. It resolves the chosen item and reports it to the popup host.
 * It then forwards the click to the host's own item listener, with the popup's list as the parent.
 * The popup is dismissed on every path.
 */
package com.android.launcher3;

import android.view.View;
import android.widget.AdapterView;

public class PopupItemClickListener implements AdapterView.OnItemClickListener {

    public final DrawerPopupHost popup;

    public PopupItemClickListener(DrawerPopupHost popup) {
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A negative position falls back to the list's current selection, which is null when the
        // popup is not showing.
        Object item = !isValidPosition(position)
                ? getSelectedItem()
                : getItemAtPosition(position);
        DrawerPopupHost.notifyItemChosen(popup, item);

        AdapterView.OnItemClickListener clickListener = popup.getOnItemClickListener();
        if (clickListener != null) {
            // A missing view or a negative position is replaced by the selection state; with the
            // popup hidden, this gives a null view, position -1 and id Long.MIN_VALUE.
            if (view == null || position < 0) {
                view = getSelectedView();
                position = getSelectedItemPosition();
                id = getSelectedItemId();
            }
            clickListener.onItemClick(
                    popup.listPopup.list,
                    view,
                    position,
                    id
            );
        }
        // Dismissal comes after both callbacks, so the selection lookups above still see the popup
        // showing.
        popup.listPopup.dismiss();
    }

    private boolean isValidPosition(int position) {
        return position >= 0;
    }

    private Object getSelectedItem() {
        return !popup.listPopup.isShowing() ? null : popup.listPopup.list.getSelectedItem();
    }

    private View getSelectedView() {
        return !popup.listPopup.isShowing() ? null : popup.listPopup.list.getSelectedView();
    }

    private int getSelectedItemPosition() {
        return !popup.listPopup.isShowing() ? -1 : popup.listPopup.list.getSelectedItemPosition();
    }

    private long getSelectedItemId() {
        return !popup.listPopup.isShowing() ? Long.MIN_VALUE :
                popup.listPopup.list.getSelectedItemId();
    }

    private Object getItemAtPosition(int position) {
        return popup.getAdapter().getItem(position);
    }
}
