/*
 * Opens the system voice input settings when a preference is clicked, passing a nested argument
 * bundle whose key is default_assist.
 */
package projekt.launcher.fragments.layout.widgets;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import projekt.launcher.App;

public final class VoiceAssistClickListener implements Preference.OnPreferenceClickListener {

    /**
     * The listener holds no state, so one shared instance serves every preference.
     */
    public static final VoiceAssistClickListener INSTANCE = new VoiceAssistClickListener();

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        Intent intent = new Intent("android.settings.VOICE_INPUT_SETTINGS");
        Bundle args = new Bundle();
        args.putString(":settings:fragment_args_key", "default_assist");
        intent.putExtra(":settings:show_fragment_args", args);
        // A new task is required when starting from an application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            App.getInstance().getContext().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {}
        return true;
    }
}
