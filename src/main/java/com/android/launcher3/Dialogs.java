package com.android.launcher3;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog: a title, a message or a view, and up to three buttons. A button click
 * runs its listener, then closes the dialog.
 */
public class Dialogs extends AlertDialog {

    /**
     * Protected, so dialogs are made through DialogBuilder.
     */
    protected Dialogs(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * What a dialog will show; the builder fills it, and callers may set fields directly.
     */
    public static class DialogParams {
        /**
         * Also used to resolve the builder's string ids.
         */
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public View view;
        /** Whether back and a touch outside the dialog close it. */
        public boolean cancelable = true;
        /**
         * Must not be null, because create() reads its themeResId.
         */
        public DialogStyle style = DialogStyle.STANDARD;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public CharSequence neutralText;
        public DialogInterface.OnClickListener neutralListener;

        public DialogParams(Context context) {
            this.context = context;
        }
    }

    /**
     * Builds the app's dialogs. Each create() makes a new dialog from the params as they are then.
     */
    public static class DialogBuilder {
        public final DialogParams params;

        public DialogBuilder(Context context) {
            params = new DialogParams(context);
        }

        public DialogBuilder setTitle(int titleId) {
            // The text is resolved at once, not when the dialog is created.
            params.title = params.context.getText(titleId);
            return this;
        }

        public DialogBuilder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public DialogBuilder setMessage(int messageId) {
            params.message = params.context.getText(messageId);
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public DialogBuilder setView(View view) {
            params.view = view;
            return this;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * A null listener still adds the button, and a click then only closes the dialog.
         */
        public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            params.positiveText = params.context.getText(textId);
            params.positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            params.negativeText = params.context.getText(textId);
            params.negativeListener = listener;
            return this;
        }

        public DialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            params.neutralText = params.context.getText(textId);
            params.neutralListener = listener;
            return this;
        }

        public Dialogs create() {
            Dialogs dialog = new Dialogs(params.context, params.style.themeResId);
            // Parts left unset are skipped, so the dialog keeps AlertDialog's defaults for them.
            if (params.title != null) {
                dialog.setTitle(params.title);
            }
            if (params.message != null) {
                dialog.setMessage(params.message);
            }
            if (params.view != null) {
                dialog.setView(params.view);
            }
            if (params.positiveText != null) {
                // A button appears only when its text is set. A listener given without text is
                // dropped.
                dialog.setButton(BUTTON_POSITIVE, params.positiveText, params.positiveListener);
            }
            if (params.negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
            }
            if (params.neutralText != null) {
                dialog.setButton(BUTTON_NEUTRAL, params.neutralText, params.neutralListener);
            }
            // The one flag covers both back and a touch outside.
            dialog.setCancelable(params.cancelable);
            dialog.setCanceledOnTouchOutside(params.cancelable);
            return dialog;
        }

        /** Creates the dialog and shows it. */
        public Dialogs show() {
            // Each call builds a new dialog from the params as they are now.
            Dialogs dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
