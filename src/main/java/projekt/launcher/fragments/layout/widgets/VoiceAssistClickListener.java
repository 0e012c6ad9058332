package projekt.launcher.fragments.layout.widgets;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.preference.Preference;

import com.android.launcher3.KeyValuePair;
import com.android.launcher3.ShapePathFactory;

import projekt.launcher.App;

/**
 * Holds no state, so the single INSTANCE serves every click.
 */
public final class VoiceAssistClickListener implements Preference.OnPreferenceClickListener {

    public static final VoiceAssistClickListener INSTANCE = new VoiceAssistClickListener();

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        Intent mIntent = new Intent("android.settings.VOICE_INPUT_SETTINGS");
        mIntent.putExtra(":settings:show_fragment_args", ShapePathFactory.toBundle(new KeyValuePair<>(":settings:fragment_args_key", "default_assist")));
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, required when starting from an application context.
        mIntent.setFlags(268435456);
        try {
            App.instance.getContext().startActivity(mIntent);
        } catch (ActivityNotFoundException ignored) {}
        return true;
    }
}
