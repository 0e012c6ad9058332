package projekt.launcher.activities.google;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.AppShortcut;
import com.android.launcher3.BaseActivity;
import com.android.launcher3.GridDeviceProfile;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.PredictionRow;
import com.android.launcher3.SearchIntentFactory;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.Utilities;

import projekt.launcher.R;
import projekt.launcher.providers.google.search.AppSearchProvider;

/**
 * Launches the app behind a search suggestion URI, or starts a search for the query extra.
 */
public class AppLaunchActivity extends BaseActivity {

    public GridDeviceProfile mDeviceProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceProfile = LauncherAppState.getIDP(this).getDeviceProfile(this);
        Uri uri = getIntent().getData();
        if (uri == null) {
            // No data URI: search for the query extra
            String query = getIntent().getStringExtra(SearchManager.QUERY);
            // Null and empty queries start nothing.
            if (!TextUtils.isEmpty(query)) {
                Intent intent = SearchIntentFactory.createQueryIntent(this, query);
                startActivity(intent);
            }
        } else {
            // Launch the app described by the suggestion URI
            try {
                AppShortcut info = AppSearchProvider.resolveUri(uri, this);
                ShortcutInfo item = new ShortcutInfo(info);
                // In safe mode only intents the app list loader still allows may be launched;
                // anything else shows a toast instead.
                if (getPackageManager().isSafeMode() && !Utilities.isSystemAppForIntent(this, item.intent)) {
                    // Launching a non-safemode app in safe mode
                    Toast.makeText(this, R.string.safemode_shortcut_error, Toast.LENGTH_SHORT).show();
                } else {
                    // Apps of the current user start directly; work-profile or other-user apps
                    // must go through the launcher apps service with the profile's user handle.
                    if (info.user.equals(Process.myUserHandle())) {
                        startActivity(item.intent);
                    } else {
                        LauncherApps launcherApps = getSystemService(LauncherApps.class);
                        launcherApps.startMainActivity(info.componentName, info.user,
                                getIntent().getSourceBounds(), null);
                    }

                    View view = new View(this);
                    view.setTag(item);
                    String predictionRank = uri.getQueryParameter("predictionRank");
                    // A missing, empty or non-numeric predictionRank becomes -1.
                    PredictionRow row = new PredictionRow(this, TextUtils.isEmpty(predictionRank)
                            || !TextUtils.isDigitsOnly(predictionRank) ? -1 : Integer.parseInt(predictionRank));
                    row.addView(view);
                }
            } catch (Exception e) {
                // Any failure while resolving or launching, including a bad URI, is reported with
                // the same not-found message.
                Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        // Always runs, whether the launch succeeded, failed or nothing was started, so the
        // activity never stays on screen.
        finish();
    }
}
