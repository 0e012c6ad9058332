package com.android.launcher3;

import android.app.ActivityOptions;
import android.app.SearchManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.topjohnwu.superuser.Shell;

import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.providers.ScreenLockService;
import projekt.launcher.receivers.ScreenLockAdminReceiver;

/**
 * Runs the launcher's actions by their keys. The home gestures, the overview items and the
 * home-screen shortcuts of {@code ActionChooserActivity} all name their actions with these keys.
 */
public final class ActionUtils {

    private ActionUtils() {
    }

    /**
     * The label of an action key; keys that name no action get the "none" label.
     */
    public static int getActionNameRes(String action) {
        // A null action throws a NullPointerException here, because a switch on a String calls its
        // hashCode.
        switch (action) {
            case "all_apps":
                return R.string.gesture_action_all_apps;
            case "app_search":
                return R.string.gesture_action_app_search;
            case "show_iconpack":
                return R.string.gesture_action_show_iconpack;
            case "hide_content":
                return R.string.gesture_action_hide_content;
            case "default_page":
                return R.string.gesture_action_default_page;
            case "show_overview":
                return R.string.gesture_action_show_overview;
            case "edit_page":
                return R.string.gesture_action_edit_page;
            case "google_search":
                return R.string.gesture_action_google_search;
            case "google_page":
                return R.string.gesture_action_google_page;
            case "assistant":
                return R.string.gesture_action_open_assistant;
            case "qs_pulldown":
                return R.string.gesture_action_qs_pulldown;
            case "qs_expand":
                return R.string.gesture_action_qs_expand;
            case "lock_screen":
                return R.string.gesture_action_lock_screen_admin;
            case "custom_app":
                return R.string.gesture_action_custom_app;
            default:
                return R.string.gesture_action_none;
        }
    }

    /**
     * Runs the action named {@code action}.
     *
     * <p>Actions on the home screen itself (the drawer, pages, states) need {@code context} to be
     * the launcher. {@code launchPackage} is the app that "custom_app" opens. An app opened from a
     * gesture grows out of {@code origin}, the touched point; {@code isUp} is the gesture's
     * direction, which no action depends on. {@code fromShortcut} says that a home-screen
     * shortcut asks rather than a gesture, so nothing grows out of a touched point.
     *
     * @return false when the key names no action or nothing could carry it out
     */
    public static boolean launchAction(Context context, String action, String launchPackage,
            boolean isUp, PointF origin, boolean fromShortcut) {
        // This is null when the context is not the launcher and wraps no launcher, for example a
        // shortcut's own activity. The home-screen actions below then return false.
        Launcher launcher = findLauncher(context);
        // As in getActionNameRes, action must not be null.
        switch (action) {
            case "all_apps":
            // "app_search" only opens the drawer, exactly as "all_apps" does.
            case "app_search":
                if (launcher == null) {
                    return false;
                }
                launcher.stateManager.goToState(LauncherState.ALL_APPS, true);
                return true;
            case "hide_content":
                if (launcher == null) {
                    return false;
                }
                toggleContent(launcher);
                return true;
            case "default_page":
                if (launcher == null) {
                    return false;
                }
                // Any other state is left first, so that the page change is shown on the normal
                // workspace.
                if (!launcher.isInState(LauncherState.NORMAL)) {
                    launcher.stateManager.goToState(LauncherState.NORMAL, true);
                }
                // Page 0 is used until a default page has been stored.
                launcher.workspace.setCurrentPage(App.getSharedPrefs().getInt("default_page_id", 0));
                return true;
            case "show_overview":
            // Both keys lead to the same overview state.
            case "edit_page":
                if (launcher == null) {
                    return false;
                }
                launcher.stateManager.goToState(LauncherState.OVERVIEW, true);
                return true;
            case "google_search": {
                Intent search = new Intent(SearchManager.INTENT_ACTION_GLOBAL_SEARCH)
                        .setPackage(VoiceSearchHelper.GOOGLE_PACKAGE);
                // resolveActivity is null when no installed activity handles the intent.
                if (search.resolveActivity(context.getPackageManager()) == null) {
                    // Without the Google app, google.com in the browser, as the search bars do.
                    search = new Intent(Intent.ACTION_VIEW, Uri.parse("https://google.com"));
                }
                return startActivity(context, search, null);
            }
            case "google_page":
                // getLaunchIntentForPackage gives null when the Google app is not installed, and
                // startActivity then returns false.
                return startActivity(context, context.getPackageManager()
                        .getLaunchIntentForPackage(VoiceSearchHelper.GOOGLE_PACKAGE), null);
            case "assistant": {
                Intent assist = new Intent(Intent.ACTION_ASSIST);
                // Where nothing handles ACTION_ASSIST, the voice command activity is asked
                // instead.
                if (assist.resolveActivity(context.getPackageManager()) == null) {
                    assist = new Intent(Intent.ACTION_VOICE_COMMAND);
                }
                return startActivity(context, assist, null);
            }
            case "qs_pulldown":
                return callStatusBar(context, "expandNotificationsPanel");
            case "qs_expand":
                return callStatusBar(context, "expandSettingsPanel");
            case "lock_screen":
                return lockScreen(context);
            case "custom_app": {
                if (launchPackage == null || launchPackage.isEmpty()) {
                    return false;
                }
                Bundle options = null;
                // The window grows from the touched point only for a gesture while the launcher is
                // shown. A shortcut gets the system's default start animation.
                if (launcher != null && !fromShortcut && origin != null) {
                    View root = launcher.dragLayer;
                    // The width and height of 0 make the window grow from a single point. The
                    // point's coordinates are cut to whole pixels within the drag layer.
                    options = ActivityOptions.makeScaleUpAnimation(root,
                            (int) origin.x, (int) origin.y, 0, 0).toBundle();
                }
                return startActivity(context, context.getPackageManager()
                        .getLaunchIntentForPackage(launchPackage), options);
            }
            case "show_iconpack":
                // instanceof is also false for null, so with no launcher this returns false as
                // well.
                if (!(launcher instanceof projekt.launcher.ProjektLauncher)) {
                    return false;
                }
                ((projekt.launcher.ProjektLauncher) launcher).setCustomizing(true);
                return true;
            default:
                return false;
        }
    }

    /**
     * The launcher {@code context} is (or wraps), else null.
     */
    private static Launcher findLauncher(Context context) {
        // The loop ends at the first context that wraps nothing, and null is then returned.
        while (context instanceof ContextWrapper) {
            if (context instanceof Launcher) {
                return (Launcher) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Hides everything on the home screen, leaving the wallpaper alone, or shows it again as it
     * was when it is hidden. The root stays, so that its gestures still work while hidden.
     */
    private static void toggleContent(Launcher launcher) {
        ViewGroup root = launcher.dragLayer;
        // The root's tag is the hidden flag. Null means the content is shown, so the first call
        // hides it.
        boolean hide = root.getTag(R.id.gesture_hidden_content) == null;
        root.setTag(R.id.gesture_hidden_content, hide ? Boolean.TRUE : null);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (hide) {
                // Each child's own visibility is kept before hiding, so a child that was GONE
                // stays GONE when shown again.
                child.setTag(R.id.gesture_hidden_content, child.getVisibility());
                child.setVisibility(View.INVISIBLE);
            } else if (child.getTag(R.id.gesture_hidden_content) instanceof Integer) {
                child.setVisibility((Integer) child.getTag(R.id.gesture_hidden_content));
                child.setTag(R.id.gesture_hidden_content, null);
            }
        }
    }

    /**
     * Starts the activity; false when there is none ({@code intent} null) or it cannot start.
     */
    private static boolean startActivity(Context context, Intent intent, Bundle options) {
        if (intent == null) {
            return false;
        }
        try {
            // NEW_TASK lets a context that is not an activity start the activity. Note that
            // addFlags changes the caller's intent.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    /**
     * Calls a method of the system's status bar, which apps holding EXPAND_STATUS_BAR may call;
     * false when the phone refuses or has no such method.
     */
    private static boolean callStatusBar(Context context, String method) {
        // The status bar service is reached by its name, and its methods are reached by
        // reflection.
        Object statusBar = context.getSystemService("statusbar");
        if (statusBar == null) {
            return false;
        }
        try {
            // Only public methods that take no parameters can be found this way.
            statusBar.getClass().getMethod(method).invoke(statusBar);
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }

    /**
     * Locks the screen the way the settings choose ({@link GridProfile#getLockScreenMode()}).
     * Where that way is not set up yet, the user is taken to where it is switched on: the device
     * admin request or the accessibility settings.
     */
    private static boolean lockScreen(Context context) {
        switch (App.getPrefs().getLockScreenMode()) {
            case ROOT: {
                // The root shell may first ask the user, so it runs off the main thread; a failure
                // is told in a toast.
                Context app = context.getApplicationContext();
                // This returns true at once, before the shell has answered.
                new Handler(LauncherModel.getWorkerLooper()).post(() -> {
                    if (!Shell.su("input keyevent " + KeyEvent.KEYCODE_POWER)
                            .exec().isSuccess()) {
                        // A toast must be shown from the main thread, so it is posted back there.
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app,
                                R.string.gesture_lock_failed, Toast.LENGTH_SHORT).show());
                    }
                });
                return true;
            }
            case ACCESSIBILITY:
                // When the service cannot lock, the accessibility settings open so that the user
                // can turn it on.
                if (ScreenLockService.lockScreen()) {
                    return true;
                }
                return startActivity(context, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS),
                        null);
            case DEVICE_ADMIN:
            // Any mode not named above is handled as DEVICE_ADMIN.
            default: {
                DevicePolicyManager policies = context.getSystemService(DevicePolicyManager.class);
                ComponentName admin = new ComponentName(context, ScreenLockAdminReceiver.class);
                // lockNow works only while this app's admin is active.
                if (policies.isAdminActive(admin)) {
                    policies.lockNow();
                    return true;
                }
                Intent request = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                        .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin)
                        .putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                                context.getString(R.string.gesture_lock_admin_description));
                // Here true means that the request screen opened, not that the screen locked. The
                // user has to run the action again after granting.
                return startActivity(context, request, null);
            }
        }
    }
}
