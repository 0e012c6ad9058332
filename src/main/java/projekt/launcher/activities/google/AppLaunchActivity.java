package projekt.launcher.activities.google;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.launcher3.AppListLoader;
import com.android.launcher3.AppShortcutItem;
import com.android.launcher3.BaseLauncherActivity;
import com.android.launcher3.PredictionRow;
import com.android.launcher3.SearchIntents;
import com.android.launcher3.SearchResultInfo;
import com.android.launcher3.ShortcutUtils;
import com.android.launcher3.compat.LauncherAppsCompat;

import projekt.launcher.R;
import projekt.launcher.providers.google.search.AppSearchProvider;

/**
 * Launches the app behind a search suggestion URI, or starts a search for the query extra.
 */
public class AppLaunchActivity extends BaseLauncherActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceProfile = ShortcutUtils.getAppState(this).getDeviceProfile(this);
        Uri uri = getIntent().getData();
        if (uri == null) {
            // No data URI: search for the query extra
            String query = getIntent().getStringExtra(SearchManager.QUERY);
            // Null and empty queries start nothing.
            if (!TextUtils.isEmpty(query)) {
                Intent intent = SearchIntents.buildSearchIntent(this, query);
                startActivity(intent);
            }
        } else {
            // Launch the app described by the suggestion URI
            try {
                SearchResultInfo info = AppSearchProvider.resolveUri(uri, this);
                AppShortcutItem item = new AppShortcutItem(info);
                // In safe mode only intents the app list loader still allows may be launched;
                // anything else shows a toast instead.
                if (getPackageManager().isSafeMode() && !AppListLoader.isIntentAllowed(this, item.intent)) {
                    // Launching a non-safemode app in safe mode
                    Toast.makeText(this, R.string.safemode_shortcut_error, Toast.LENGTH_SHORT).show();
                } else {
                    // Apps of the current user start directly; work-profile or other-user apps
                    // must go through the launcher apps service with the profile's user handle.
                    if (info.user.equals(Process.myUserHandle())) {
                        startActivity(item.intent);
                    } else {
                        LauncherAppsCompat launcherApps = LauncherAppsCompat.getInstance(this);
                        launcherApps.startActivityForProfile(info.componentName, info.user,
                                getIntent().getSourceBounds(), null);
                    }

                    View view = new View(this);
                    view.setTag(item);
                    String predictionRank = uri.getQueryParameter("predictionRank");
                    // A missing or empty predictionRank becomes -1; a non-numeric value throws and
                    // ends in the not-found toast below.
                    PredictionRow row = new PredictionRow(this, TextUtils.isEmpty(predictionRank) ? -1 : Integer.parseInt(predictionRank));
                    row.addView(view);
                }
            } catch (Exception e) {
                // Any failure while resolving or launching, including a bad URI or rank, is
                // reported with the same not-found message.
                Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
        // Always runs, whether the launch succeeded, failed or nothing was started, so the
        // activity never stays on screen.
        finish();
    }
}
