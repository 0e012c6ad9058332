package projekt.launcher;

import android.content.Intent;
import android.os.Bundle;

import com.android.launcher3.Launcher;

import projekt.launcher.activities.IntroActivity;

/**
 * The HOME activity.
 */
public class ProjektLauncher extends Launcher {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intro clears this flag at its end, so it is shown on the first start only.
        if (App.getSharedPrefs().getBoolean("pref_first_start", true)) {
            startActivity(new Intent(this, IntroActivity.class));
        }
    }
}
