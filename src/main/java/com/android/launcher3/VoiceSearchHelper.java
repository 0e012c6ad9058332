package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * Voice search from the search bars' microphone: the Google app's when it is installed, else any
 * app that takes a spoken web search.
 */
public final class VoiceSearchHelper {

    public static final String GOOGLE_PACKAGE = "com.google.android.googlequicksearchbox";

    private VoiceSearchHelper() {
    }

    /**
     * The intent that starts a voice search, or null when no app on the phone takes one.
     */
    public static Intent getVoiceSearchIntent(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH)
                .setPackage(GOOGLE_PACKAGE);
        // The Google app is tried first. Only when it does not resolve is the package cleared, so
        // that any app taking a web search may answer.
        if (intent.resolveActivity(pm) == null) {
            intent.setPackage(null);
            if (intent.resolveActivity(pm) == null) {
                return null;
            }
        }
        return intent;
    }

    /**
     * Starts a voice search from the running launcher, or from the application when no launcher
     * is shown; says so in a toast when no app takes it.
     */
    public static void startVoiceSearch() {
        LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
        // The launcher activity is preferred so the search opens over it. Without one, the
        // application context is used.
        Context context = appState != null && appState.getLauncher() != null
                ? appState.getLauncher()
                : App.getInstance();
        Intent intent = getVoiceSearchIntent(context);
        try {
            if (intent == null) {
                // No handler at all ends the same way as a handler gone by start time: in the
                // toast.
                throw new ActivityNotFoundException();
            }
            // The new-task flag is needed because the context may be the application, which is not
            // an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
