package com.android.launcher3;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import projekt.launcher.Phone;
import projekt.launcher.R;

/**
 * Four apps in all: Clock and Mail from setUpHome, plus Camera and Calculator added here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchSourceTest {

    @Before
    public void installApps() {
        Phone.setUpHome();
        Phone.installApp("com.example.camera", "Camera", "com.example.camera.Main");
        Phone.installApp("com.example.calc", "Calculator", "com.example.calc.Main");
    }

    /** Opens the drawer, taps its search bar and types the query. */
    private static EditText search(String query) throws Exception {
        Phone.start(Phone.homeIntent());
        Launcher launcher = (Launcher) Phone.topActivity();
        new AppsViewOpener(launcher).run();
        // Half a second of clock time lets the drawer open before the search bar is tapped.
        Phone.runClock(500);
        launcher.appsView.findViewById(R.id.search_container_all_apps).performClick();
        EditText field = launcher.appsView.findViewById(R.id.fallback_search);
        field.setText(query);
        Phone.runClock(100);
        return field;
    }

    @Test
    public void typingLeavesTheMatchingAppsAndTheSearchActionStartsTheFirst() throws Exception {
        // "ca" matches both Calculator and Camera at the start of the name.
        EditText field = search("ca");
        // The matches, then the typed text in the search bar.
        assertEquals(List.of("Calculator", "Camera", "ca"), Phone.texts(Phone.topWindow()));

        // The search action starts the first match, Calculator.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Phone.runClock(16);
        assertEquals(new ComponentName("com.example.calc", "com.example.calc.Main"),
                Phone.otherAppsStarted.get(0).getComponent());

        // Clearing the query brings back every app, sorted by name.
        field.setText("");
        Phone.runClock(100);
        assertEquals(List.of("Calculator", "Camera", "Clock", "Mail"),
                Phone.texts(Phone.topWindow()));
    }

    @Test
    public void aQueryNoAppMatchesSaysSoAndSearchesTheWeb() throws Exception {
        EditText field = search("weather");
        Launcher launcher = (Launcher) Phone.topActivity();
        TextView empty = launcher.appsView.findViewById(R.id.all_apps_empty);
        // The curly quotes are part of the expected text.
        assertEquals("No apps match “weather”", empty.getText().toString());

        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Phone.runClock(16);
        Intent web = Phone.otherAppsStarted.get(0);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The query is sent as the "q" parameter.
        assertEquals("weather", web.getData().getQueryParameter("q"));
    }

    @Test
    public void namesStartingWithTheQueryComeFirstThenWordStartsThenTheRest() {
        List<AppShortcut> apps = new ArrayList<>();
        for (String name : new String[]{"Voice Recorder", "Recorder", "Screen recorder",
                "SoundRecorder", "Café", "Maps"}) {
            AppShortcut app = new AppShortcut();
            app.title = name;
            app.componentName = new ComponentName("com.example", name);
            app.intent = AppShortcut.fromComponentName(app.componentName);
            apps.add(app);
        }
        List<String> found = new ArrayList<>();
        // The query is trimmed and matched regardless of case. Café and Maps contain no "record"
        // and drop out.
        for (SearchResult result : SearchSource.search(apps, " RECORD ")) {
            found.add(result.app.title.toString());
        }
        assertEquals(List.of("Recorder", "Screen recorder", "SoundRecorder", "Voice Recorder"),
                found);
        // Accents are folded, so "Café" starts with "cafe".
        assertEquals(SearchSource.MATCH_NAME_START, SearchSource.matchRank("Café", "cafe"));
        assertEquals(SearchSource.MATCH_INSIDE, SearchSource.matchRank("Maps", "ap"));
        assertEquals(SearchSource.MATCH_NONE, SearchSource.matchRank("Maps", "x"));
        // A blank query gives no results rather than every app.
        assertEquals(0, SearchSource.search(apps, "  ").size());
    }
}
