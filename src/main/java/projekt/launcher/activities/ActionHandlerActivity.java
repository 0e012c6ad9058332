/*
 * Runs the actions carried by START_ACTION intents. Six launcher-side actions are routed to this
 * package's home activity with an ExtrasActionTask that holds the intent extras. Any other action
 * is launched here through ActionUtils.launchAction, with the screen centre as the launch origin.
 * Companion.launchFromExtras holds the same launch logic for ExtrasActionTask.apply, and
 * buildActionIntent builds intents of the shape this activity expects.
 */
package projekt.launcher.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.widget.Toast;

import com.android.launcher3.ActionUtils;
import com.android.launcher3.BaseActivity;
import com.android.launcher3.GridDeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherCallback;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import projekt.launcher.R;

/**
 * Receives START_ACTION shortcut intents, runs the requested action, and always finishes; a wrong
 * action or a missing "action" extra is told in a toast.
 */
public final class ActionHandlerActivity extends BaseActivity {
    /**
     * This is the only Companion instance, and ExtrasActionTask passes it to launchFromExtras.
     */
    public final static Companion COMPANION = new Companion(null);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent with any other action skips everything and only finishes.
        if (Intrinsics.areEqual(getIntent().getAction(), "projekt.launcher.action.START_ACTION")) {
            final String action = getIntent().getStringExtra("action");
            if (action != null) {
                Intrinsics.checkNotNullExpressionValue(action, "action");
                Intrinsics.checkNotNullParameter(action, "action");
                switch (action) {
                    // Actions that run inside the launcher: bring up home and let it handle them
                    case "all_apps":
                    case "app_search":
                    case "show_iconpack":
                    case "hide_content":
                    case "default_page":
                    case "show_overview":
                        // The extras cannot be null here, because the action extra was just read
                        // from them.
                        Intent intent = getIntent();
                        Intrinsics.checkNotNullExpressionValue(intent, "intent");
                        Bundle extras = intent.getExtras();
                        Intrinsics.checkNotNull(extras);
                        Intrinsics.checkNotNullExpressionValue(extras, "intent.extras!!");
                        // setFlags replaces any existing flags with only NEW_TASK, which is needed
                        // to start the home activity as a new task.
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage("projekt.launcher").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // When ExtrasActionTask.apply is called with a Launcher, it runs
                        // launchFromExtras on these same extras.
                        new ExtrasActionTask(extras).prepareIntent(homeIntent);
                        startActivity(homeIntent);
                        break;
                    default:
                        intent = getIntent();
                        Intrinsics.checkNotNullExpressionValue(intent, "intent");
                        extras = intent.getExtras();
                        Intrinsics.checkNotNull(extras);
                        Intrinsics.checkNotNullExpressionValue(extras, "intent.extras!!");
                        // This repeats launchFromExtras inline, with this activity as the Context.
                        final String extraAction = extras.getString("action");
                        Intrinsics.checkNotNull(extraAction);
                        Intrinsics.checkNotNullExpressionValue(extraAction, "data.getString(EXTRA_ACTION)!!");
                        final String packageExtra = extras.getString("package");
                        // A missing package becomes "". The chooser's shortcuts store null, so
                        // launchAction receives "" for them.
                        final String launchPackage = packageExtra == null ? "" : packageExtra;
                        Intrinsics.checkNotNullExpressionValue(launchPackage, "data.getString(EXTRA_PACKAGE) ?: \"\"");
                        GridDeviceProfile deviceProfile = LauncherAppState.getIDP(this).getDeviceProfile(this);
                        // The origin is the centre of the device profile, with x from minorSize
                        // and y from majorSize. For example, 1080 and 2340 give (540, 1170).
                        PointF launchOrigin = new PointF(deviceProfile.minorSize / 2f, deviceProfile.majorSize / 2f);
                        // A false result from launchAction means nothing was started, and the user
                        // is told with a toast.
                        if (!ActionUtils.launchAction(this, extraAction, launchPackage, false, launchOrigin, true)) {
                            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            } else {
                // A shortcut without an action cannot run anything.
                Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        // The activity finishes on every path, so it never stays on the back stack.
        finish();
    }

    /**
     * Carries the START_ACTION extras to a Launcher instance and runs the action there through
     * launchFromExtras.
     */
    public final static class ExtrasActionTask extends LauncherCallback {
        public final Bundle data;

        public ExtrasActionTask(Bundle data) {
            super();
            Intrinsics.checkNotNullParameter(data, "data");
            this.data = data;
        }

        @Override
        public boolean apply(Launcher launcher, boolean alreadyOnHome) {
            Intrinsics.checkNotNullParameter(launcher, "launcher");
            Companion.launchFromExtras(COMPANION, launcher, data);
            // True is returned whatever launchAction reports; a failure shows only the toast.
            return true;
        }
    }

    public final static class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Builds the same intent shape as ActionChooserActivity. A null launchPackage is allowed
         * and later read as "".
         */
        public final Intent buildActionIntent(String action, String launchPackage) {
            Intrinsics.checkNotNullParameter(action, "action");
            return new Intent("projekt.launcher.action.START_ACTION").setPackage("projekt.launcher").putExtra("action", action).putExtra("package", launchPackage);
        }

        /**
         * Takes the companion as its first argument, like an extension function, but its body
         * reads only context and data. A missing "action" extra throws NullPointerException from
         * checkNotNull.
         */
        public static final void launchFromExtras(Companion companion, Context context, Bundle data) {
            String extraAction = data.getString("action");
            Intrinsics.checkNotNull(extraAction);
            Intrinsics.checkNotNullExpressionValue(extraAction, "data.getString(EXTRA_ACTION)!!");
            String packageExtra = data.getString("package");
            String launchPackage = packageExtra == null ? "" : packageExtra;
            Intrinsics.checkNotNullExpressionValue(launchPackage, "data.getString(EXTRA_PACKAGE) ?: \"\"");
            GridDeviceProfile deviceProfile = LauncherAppState.getIDP(context).getDeviceProfile(context);
            PointF launchOrigin = new PointF(deviceProfile.minorSize / 2f, deviceProfile.majorSize / 2f);
            if (!ActionUtils.launchAction(context, extraAction, launchPackage, false, launchOrigin, true)) {
                Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
