/*
 * Supplies, as a Kotlin no-argument function object, a LayoutInflater tied to the running launcher
 * activity, with a copy of its configuration forced to portrait and its theme kept. One shared
 * INSTANCE is used, and each invoke builds a new wrapped context and inflater. invoke does no null
 * checks, so the launcher state and its launcher activity must already exist when it runs.
 */
package com.android.launcher3;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.LayoutInflater;

import androidx.appcompat.view.ContextThemeWrapper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ContextInflaterProvider extends Lambda<LayoutInflater> implements Function0<LayoutInflater> {
    public static final ContextInflaterProvider INSTANCE = new ContextInflaterProvider();

    // Inflater bound to the launcher activity with a portrait configuration
    @Override
    public LayoutInflater invoke() {
        LauncherAppState appState = LauncherAppState.getInstanceNoCreate();
        Activity activity = appState.getLauncher();
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        // Copies the configuration so that forcing portrait leaves the activity's own
        // configuration as it was.
        Configuration portraitConfiguration = new Configuration(configuration);
        portraitConfiguration.orientation = Configuration.ORIENTATION_PORTRAIT;
        ContextThemeWrapper themedContext = new ContextThemeWrapper(activity, activity.getTheme());
        themedContext.applyOverrideConfiguration(portraitConfiguration);
        return LayoutInflater.from(themedContext);
    }

    public ContextInflaterProvider() {
        // Passes arity 0 to the Kotlin Lambda base, matching Function0.
        super(0);
    }
}
