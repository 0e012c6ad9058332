package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import projekt.launcher.activities.ActionChooserActivity;

/**
 * The gesture-action shortcut picker, as a home screen starts it to add a shortcut.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionChooserTest {

    @Before
    public void installApps() {
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).apply();
        Phone.installApp("com.example.mail", "Mail", "com.example.mail.Inbox");
    }

    private static ActionChooserActivity openChooser() throws Exception {
        // Limited to this package so the launcher's own chooser answers the shortcut request.
        Phone.start(new Intent(Intent.ACTION_CREATE_SHORTCUT).setPackage("projekt.launcher"));
        return (ActionChooserActivity) Phone.topActivity();
    }

    /** Scrolls the list to the row and taps it. */
    private static void pick(ActionChooserActivity chooser, int position) throws Exception {
        // The chooser's list is the first child of its content root.
        RecyclerView list = (RecyclerView) chooser.getContentRoot().getChildAt(0);
        // Rows that are not laid out have no view holder, so the row is scrolled into view and
        // given a frame before it is looked up.
        list.scrollToPosition(position);
        Phone.runClock(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Phone.runClock(100);
    }

    /**
     * Checks the result in the legacy shortcut extras: OK code, the label, and an intent with the
     * START_ACTION action.
     */
    private static Intent shortcutOf(Activity chooser, String name) {
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(name, result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("projekt.launcher.action.START_ACTION", shortcut.getAction());
        return shortcut;
    }

    @Test
    public void thePickedActionComesBackAsAShortcutThatRunsIt() throws Exception {
        ActionChooserActivity chooser = openChooser();
        List<String> texts = Phone.texts(Phone.topWindow());
        assertTrue(texts.toString(), texts.containsAll(List.of(
                "Choose an action", "Open the app drawer", "Search apps")));

        // Row 0 is the drawer action, whose stored value is all_apps.
        pick(chooser, 0);
        assertTrue(chooser.isFinishing());
        Intent shortcut = shortcutOf(chooser, "Open the app drawer");
        assertEquals("all_apps", shortcut.getStringExtra("action"));

        // Starting the returned intent must bring the launcher up in the drawer.
        Phone.start(shortcut);
        Phone.runClock(500);
        assertTrue(((Launcher) Phone.topActivity()).isInState(LauncherState.ALL_APPS));
    }

    @Test
    public void openAnAppAsksWhichAppAndNamesTheShortcutAfterIt() throws Exception {
        ActionChooserActivity chooser = openChooser();
        // The row is found by its value in shortcut_actions_values, so this relies on the list
        // following that array's order.
        String[] values = chooser.getResources().getStringArray(R.array.shortcut_actions_values);
        pick(chooser, List.of(values).indexOf("custom_app"));

        AlertDialog apps = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = apps.getListView();
        // No home set-up runs here, so Mail is the only app offered.
        assertEquals(1, list.getCount());
        assertEquals("Mail", list.getItemAtPosition(0).toString());
        shadowOf(list).performItemClick(0);
        Phone.runClock(100);

        Intent shortcut = shortcutOf(chooser, "Mail");
        assertEquals("custom_app", shortcut.getStringExtra("action"));
        assertEquals("com.example.mail", shortcut.getStringExtra("package"));
    }
}
