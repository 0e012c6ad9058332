package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * A text field that can ask to be cleared when Back is pressed while the keyboard shows, and
 * that shows and hides its keyboard itself.
 */
public class ExtendedEditText extends EditText {

    /**
     * Asked first when Back is pressed in the field; returns whether it cleared the field and so
     * took the key.
     */
    public interface OnClearListener {
        boolean onClearRequested();
    }

    public OnClearListener onClearListener;

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only on key up, so one press acts once. onKeyPreIme sees Back before the keyboard does,
        // so clearing comes before hiding the keyboard.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && onClearListener != null && onClearListener.onClearRequested()) {
            // Taken: Back goes no further, and the keyboard stays.
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Takes the focus and shows the keyboard, so that the user can type a search at once.
     */
    public void requestSearchFocus() {
        // The keyboard is asked for only if focus was actually taken. SHOW_IMPLICIT lets the
        // system decline to show it.
        if (requestFocus()) {
            InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
            if (imm != null) {
                imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) {
            // Flags 0: the keyboard is hidden however it was shown.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
