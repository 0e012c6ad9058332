package projekt.launcher.fragments.layout.widgets;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import projekt.launcher.App;

/**
 * Holds no state, so the single INSTANCE serves every click.
 */
public final class VoiceAssistClickListener implements Preference.OnPreferenceClickListener {

    public static final VoiceAssistClickListener INSTANCE = new VoiceAssistClickListener();

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        Intent mIntent = new Intent("android.settings.VOICE_INPUT_SETTINGS");
        Bundle mArgs = new Bundle();
        mArgs.putString(":settings:fragment_args_key", "default_assist");
        mIntent.putExtra(":settings:show_fragment_args", mArgs);
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, required when starting from an application context.
        mIntent.setFlags(268435456);
        try {
            App.getInstance().getContext().startActivity(mIntent);
        } catch (ActivityNotFoundException ignored) {}
        return true;
    }
}
