/*
 * Lets the user pick a launcher action and returns it as a home-screen shortcut to whoever started
 * this activity with ACTION_CREATE_SHORTCUT. Action labels and values come from two parallel
 * string arrays that feed a RecyclerView. A tap passes the row's value through the
 * ActionSelectedFunction reference to the static onActionSelected. That method either builds a
 * START_ACTION intent with a label and icon and finishes through finishWithShortcut, or, for
 * "custom_app", shows a blocking progress dialog and posts a ShortcutRunnable to the worker-looper
 * handler.
 */
package projekt.launcher.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.ActionUtils;
import com.android.launcher3.ActivityThemeHelper;
import com.android.launcher3.BaseActivity;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.ShortcutRunnable;
import com.android.launcher3.Utilities;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import projekt.launcher.R;

public final class ActionChooserActivity extends BaseActivity {
    public static final int NO_ACTION = 0;
    /**
     * Holds the loading dialog shown for "custom_app". Each new "custom_app" pick dismisses the
     * previous dialog before replacing it.
     */
    public ProgressDialog progressDialog;

    /**
     * Bound to LauncherModel's worker looper, so runnables posted here run off the main thread.
     */
    public final Handler backgroundHandler = new Handler(LauncherModel.getWorkerLooper());
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any other launch finishes at once without calling setResult, so the caller gets no
        // shortcut data.
        if (!Intrinsics.areEqual(getIntent().getAction(), Intent.ACTION_CREATE_SHORTCUT)) {
            finish();
            return;
        }
        new ActivityThemeHelper(this).applyAccentTheme();

        final RecyclerView actionList = new RecyclerView(this);
        actionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter gets a bound reference to onActionSelected, so the value string of the
        // tapped row reaches that static method with this activity as the receiver.
        actionList.setAdapter(new ActionAdapter(this, new ActionSelectedFunction(this)));
        getContentRoot().addView(actionList);

        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            // With equal options and mask, only the home flag is turned on and the other display
            // flags are left alone.
            toolbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME, ActionBar.DISPLAY_SHOW_HOME);
            toolbar.setHomeButtonEnabled(true);
            Utilities.setupActionBar(this, toolbar);
            // Show the custom view only
            toolbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // Replace the action bar content with the settings toolbar layout
            View customView = LayoutInflater.from(toolbar.getThemedContext())
                    .inflate(R.layout.settings_toolbar, null, false);
            toolbar.setCustomView(customView);
            // The title, back and search views are looked up only after setCustomView, so they are
            // found in the inflated toolbar layout.
            TextView viewTitle = findViewById(R.id.title);
            viewTitle.setText(R.string.shortcut_gesture_action_select);
            View backButton = findViewById(R.id.back);
            backButton.setOnClickListener(v -> ActionChooserActivity.this.finish());
            View viewSearch = findViewById(R.id.search);
            Intrinsics.checkNotNullExpressionValue(viewSearch, "findViewById<View>(R.id.search)");
            // INVISIBLE rather than GONE keeps the view's layout space, so the title keeps its
            // position.
            viewSearch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Row i shows entries[i] and reports values[i]. The count comes from entries, so values must
     * be at least as long, or a tap on a trailing row throws ArrayIndexOutOfBoundsException.
     */
    public final static class ActionAdapter extends RecyclerView.Adapter {
        public final Function1<String, Unit> onSelect;
        public final String[] entries;
        public final String[] values;

        public ActionAdapter(final Context context, final Function1<? super String, Unit> onSelect) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(onSelect, "onSelect");
            // The cast is sound because the callback is only ever invoked with String values.
            this.onSelect = (Function1<String, Unit>) onSelect;
            final String[] entries = context.getResources().getStringArray(
                    R.array.shortcut_actions_entries);
            Intrinsics.checkNotNullExpressionValue(entries, "context.resources.getStr\u2026shortcut_actions_entries)");
            this.entries = entries;
            final String[] values = context.getResources().getStringArray(
                    R.array.shortcut_actions_values);
            Intrinsics.checkNotNullExpressionValue(values, "context.resources.getStr\u2026.shortcut_actions_values)");
            this.values = values;
        }

        @Override
        public int getItemCount() {
            return entries.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates ActionViewHolder instances.
            final ActionViewHolder actionHolder = (ActionViewHolder) holder;
            Intrinsics.checkNotNullParameter(holder, "holder");
            actionHolder.titleView.setText(entries[position]);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            final View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.action_item, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare\u2026tion_item, parent, false)");
            return new ActionViewHolder(view);
        }

        public final class ActionViewHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;

            public ActionViewHolder(final View itemView) {
                super(itemView);
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                // The action_item layout must contain a view with android.R.id.title, and that
                // view must be a TextView for the cast below.
                View title = itemView.findViewById(android.R.id.title);
                Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(android.R.id.title)");
                titleView = (TextView) title;
                // The listener is set once per holder and reads the position at click time, so a
                // recycled holder reports the row it currently shows.
                itemView.setOnClickListener(v -> {
                    final Function1<String, Unit> onSelect = ActionAdapter.this.onSelect;
                    // getAdapterPosition() is NO_POSITION (-1) while the list is changing: such a
                    // click picks nothing.
                    if (ActionViewHolder.this.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final String action = ActionAdapter.this.values[ActionViewHolder.this.getAdapterPosition()];
                    Intrinsics.checkNotNullExpressionValue(action, "values[adapterPosition]");
                    onSelect.invoke(action);
                });
            }
        }
    }

    // Bound reference to onActionSelected, passed to the adapter as its selection callback
    private final class ActionSelectedFunction extends FunctionReferenceImpl implements Function1 {
        /**
         * Arity 1, the receiver, the owner class, and the method name and JVM signature describe
         * the referenced onActionSelected to Kotlin's function-reference support; the last
         * argument is the flags value 0.
         */
        ActionSelectedFunction(final ActionChooserActivity receiver) {
            super(1, receiver, ActionChooserActivity.class, "onActionSelected", "onActionSelected(Ljava/lang/String;)V", 0);
        }

        public final void onActionSelected(final String action) {
            Intrinsics.checkNotNullParameter(action, "p1");
            // The receiver is the activity passed to the constructor and is kept by the
            // FunctionReferenceImpl base class.
            ActionChooserActivity.onActionSelected((ActionChooserActivity) this.receiver, action);
        }

        /**
         * This is the entry point the adapter calls. A non-String argument would throw
         * ClassCastException here.
         */
        @Override
        public Object invoke(final Object argument) {
            final String action = (String) argument;
            this.onActionSelected(action);
            return Unit.INSTANCE;
        }
    }

    private static final void onActionSelected(final ActionChooserActivity activity, final String action) {
        Intent shortcut = null;
        int iconRes = 0;
        if (Intrinsics.areEqual(action, "custom_app")) {
            // Dismissing the earlier dialog first keeps repeated "custom_app" picks from stacking
            // dialogs.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            String loadingMessage = activity.getString(R.string.backgrounded_dialog_loading);
            progressDialog.setMessage(loadingMessage);
            progressDialog.setIndeterminate(true);
            // The dialog is not cancelable, so Back cannot close it and it stays until code
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            activity.progressDialog = progressDialog;
            // This path sets no result and does not finish the activity itself.
            activity.backgroundHandler.post(new ShortcutRunnable(activity));
        } else {
            Intrinsics.checkNotNullParameter(action, "action");
            // The package extra is explicitly null. ActionHandlerActivity turns a null package
            // into "" before launching.
            shortcut = new Intent("projekt.launcher.action.START_ACTION").setPackage("projekt.launcher").putExtra("action", action).putExtra("package", (String) null);
            Intrinsics.checkNotNullExpressionValue(shortcut, "Intent(ACTION)\n         \u2026A_PACKAGE, launchPackage)");
            final String label = activity.getString(ActionUtils.getActionNameRes(action));
            Intrinsics.checkNotNullExpressionValue(label, "getString(GestureUtils.g\u2026estureActionName(action))");

            Intrinsics.checkNotNullParameter(action, "action");
            // Only "all_apps" gets its own drawable. Every other value leaves iconRes at 0; for
            // example, "app_search" falls back to R.mipmap.ic_launcher.
            switch (action) {
                case "all_apps":
                    iconRes = R.drawable.ic_allapps;
                    break;
            }

            Intent.ShortcutIconResource icon;
            // 0 works as the "no icon chosen" marker because 0 is never a valid Android resource
            // id.
            if (iconRes == 0) {
                icon = Intent.ShortcutIconResource.fromContext(activity, R.mipmap.ic_launcher);
                Intrinsics.checkNotNullExpressionValue(icon, "Intent.ShortcutIconResou\u2026is, R.mipmap.ic_launcher)");
            } else {
                icon = Intent.ShortcutIconResource.fromContext(activity, iconRes);
                Intrinsics.checkNotNullExpressionValue(icon, "Intent.ShortcutIconResou\u2026e.fromContext(this, icon)");
            }
            activity.finishWithShortcut(shortcut, label, icon);
        }
    }

    /**
     * Packs the shortcut intent, name and icon under the standard shortcut extra keys and returns
     * them with RESULT_OK. setResult must come before finish() for the result to reach the caller.
     */
    public final void finishWithShortcut(final Intent intent, final String name, final Intent.ShortcutIconResource icon) {
        final Intent data = new Intent();
        data.putExtra("android.intent.extra.shortcut.INTENT", intent);
        data.putExtra("android.intent.extra.shortcut.NAME", name);
        data.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", icon);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
