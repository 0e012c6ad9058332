package projekt.launcher.providers.google.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.Phone;
import projekt.launcher.activities.google.AppLaunchActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppSearchProviderTest {

    @Before
    public void installApps() {
        Phone.installApp("com.example.mail", "Mail", "com.example.mail.Inbox");
        Phone.installApp("com.example.camera", "Camera", "com.example.camera.Main");
        Phone.installApp("com.example.calc", "Calculator", "com.example.calc.Main");
    }

    /** The suggestions' names and the URIs they open. */
    private static List<String[]> suggest(String query) {
        // The query is the last path segment. `limit=5` caps the rows.
        Cursor cursor = Phone.context().getContentResolver().query(Uri.parse(
                "content://projekt.launcher.appssearch/search_suggest_query/" + query + "?limit=5"),
                null, null, null, null);
        List<String[]> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(new String[]{
                    cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)),
                    cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA))});
        }
        cursor.close();
        return rows;
    }

    private static void launch(Intent intent) throws Exception {
        Phone.start(intent.setClass(Phone.context(), AppLaunchActivity.class));
    }

    @Test
    public void aQueryForANameSuggestsTheMatchingAppsWhichOpen() throws Exception {
        List<String[]> rows = suggest("ca");
        // "ca" matches Calculator and Camera but not Mail. The rows come in name order.
        assertEquals(2, rows.size());
        assertEquals("Calculator", rows.get(0)[0]);
        assertEquals("Camera", rows.get(1)[0]);

        // Opening a suggestion's URI starts the app itself. AppLaunchActivity then leaves nothing
        // on top.
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(rows.get(1)[1])));
        assertEquals(new ComponentName("com.example.camera", "com.example.camera.Main"),
                Phone.otherAppsStarted.get(0).getComponent());
        assertNull(Phone.topActivity());
    }

    @Test
    public void withoutAUriTheQueryIsSearchedOnTheWeb() throws Exception {
        launch(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "weather"));
        Intent web = Phone.otherAppsStarted.get(0);
        // The web search carries the query as the "q" parameter.
        assertEquals("weather", web.getData().getQueryParameter("q"));
    }

    @Test
    public void anUnknownUriOrASafeModeLaunchOnlyToasts() throws Exception {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "content://projekt.launcher.appssearch/com.example.gone%2F.Main?user=0")));
        assertEquals("App isn't installed.", ShadowToast.getTextOfLatestToast());

        // In safe mode even an installed app from the suggestions is not started.
        shadowOf(Phone.context().getPackageManager()).setSafeMode(true);
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse(suggest("mail").get(0)[1])));
        assertEquals("Downloaded app disabled in Safe mode", ShadowToast.getTextOfLatestToast());
        // Neither launch in this test started anything.
        assertTrue(Phone.otherAppsStarted.isEmpty());
    }
}
