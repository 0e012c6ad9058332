package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.AppShortcut;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.IconPackManager;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherFlag;
import com.android.launcher3.ShortcutInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.Map;
import java.util.function.BooleanSupplier;

import projekt.launcher.activities.ChooseIconActivity;
import projekt.launcher.views.EditBottomSheet;

/**
 * Icon packs from the home screen: the customize strip, a pack applied to the home screen and
 * the drawer, and one app's own choice of icon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconPackTest {

    /**
     * Opaque centre pixels of the pack's mail and star drawables. The tests tell a pack icon from
     * an app's own icon by these values.
     */
    private static final int PACK_MAIL = 0xFFE53935;
    private static final int PACK_STAR = 0xFFFDD835;

    @Before
    public void setUp() throws Exception {
        // commit, not apply, so the value is written before the launcher first reads it.
        App.getSharedPrefs().edit().putBoolean("pref_first_start", false).commit();
        Phone.installApp("com.example.mail", "Mail", "com.example.mail.Inbox");
        Phone.installApp("com.example.calc", "Calculator", "com.example.calc.Main");
        // Built by aapt from that folder; see Phone.installIconPack.
        Phone.installIconPack("src/test/iconpack");
    }

    @Test
    public void packFromTheStripShowsOnHomeAndInDrawer() throws Exception {
        Phone.start(Phone.homeIntent());
        Phone.runClock(500);
        // Each app's own icon centre, taken before any pack is applied, for comparison later.
        int ownMail = centre(homeIcon("Mail"));
        int ownCalc = centre(homeIcon("Calculator"));

        // The gesture action "show_iconpack", as a home-screen shortcut runs it.
        Phone.start(new Intent("projekt.launcher.action.START_ACTION")
                .setPackage("projekt.launcher").putExtra("action", "show_iconpack"));
        Phone.runClock(500);
        ProjektLauncher launcher = launcher();
        assertTrue(launcher.hasFlag(LauncherFlag.CUSTOMIZING));
        assertTrue(Phone.texts(launcher.iconPackStrip()).contains("Sample Icons"));
        assertTrue(Phone.texts(launcher.iconPackStrip()).contains("System default"));

        stripRow(launcher, "Sample Icons").performClick();
        // The pack changes icons in the background, so the test waits on the home icon and then
        // checks the drawer at once.
        waitFor(() -> centre(homeIcon("Mail")) == PACK_MAIL);
        assertEquals(PACK_MAIL, centre(drawerIcon("com.example.mail")));
        // The sample pack maps Mail only, so Calculator keeps its own icon on home and in the
        // drawer.
        assertEquals(ownCalc, centre(homeIcon("Calculator")));
        assertEquals(ownCalc, centre(drawerIcon("com.example.calc")));

        stripRow(launcher, "System default").performClick();
        waitFor(() -> centre(homeIcon("Mail")) == ownMail);
        assertEquals(ownMail, centre(drawerIcon("com.example.mail")));
        assertEquals("", LauncherAppState.getInstance(launcher).getIconPackManager().getSelectedPackage());
    }

    @Test
    public void iconChosenForOneAppSurvivesARestart() throws Exception {
        Phone.start(Phone.homeIntent());
        Phone.runClock(500);
        ProjektLauncher launcher = launcher();
        int ownCalc = centre(homeIcon("Calculator"));

        EditBottomSheet sheet = EditBottomSheet.show(launcher, (ShortcutInfo) homeView("Mail").getTag());
        Phone.runClock(100);
        sheet.showIconPopup();
        Phone.runClock(100);
        // Default icon, icons of apps, then the packs.
        sheet.iconPopup.performItemClick(2);
        Phone.runClock(500);
        Activity chooser = Phone.topActivity();
        assertTrue(chooser instanceof ChooseIconActivity);
        GridView grid = chooser.findViewById(R.id.icon_grid);
        // Stays -1 if no item is found. If several items are "star", the last one wins.
        int star = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("star".equals(grid.getAdapter().getItem(i))) {
                star = i;
            }
        }
        assertTrue(star >= 0);
        ((ChooseIconActivity) chooser).choose(star);
        // The choice is for Mail alone, so Calculator keeps its own icon.
        waitFor(() -> centre(homeIcon("Mail")) == PACK_STAR);
        assertEquals(PACK_STAR, centre(drawerIcon("com.example.mail")));
        assertEquals(ownCalc, centre(homeIcon("Calculator")));

        // A restart: the launcher and its state go, the stored choice stays.
        Phone.restart();
        waitFor(() -> centre(homeIcon("Mail")) == PACK_STAR);
        assertEquals(ownCalc, centre(homeIcon("Calculator")));

        // "Default icon" gives the app back its own.
        launcher = launcher();
        sheet = EditBottomSheet.show(launcher, (ShortcutInfo) homeView("Mail").getTag());
        Phone.runClock(100);
        sheet.showIconPopup();
        Phone.runClock(100);
        sheet.iconPopup.performItemClick(0);
        waitFor(() -> centre(homeIcon("Mail")) != PACK_STAR);
    }

    @Test
    public void appFilterMapsComponentsToDrawables() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<resources>"
                + "<item component=\"ComponentInfo{com.a/com.a.Main}\" drawable=\"a\"/>"
                + "<item component=\"ComponentInfo{com.b/.Start}\" drawable=\"b\"/>"
                + "<item component=\"ComponentInfo{com.a/com.a.Main}\" drawable=\"later\"/>"
                + "<item component=\"ComponentInfo{com.c/com.c.Main}\"/>"
                + "<item component=\":LAUNCHER_ACTION_APP_DRAWER\" drawable=\"drawer\"/>"
                + "<scale factor=\"0.8\"/>"
                + "</resources>"));
        // Only items with both a component and a drawable count. A repeated component keeps its
        // first drawable ("a", not "later"). An entry not of the ComponentInfo{...} form and the
        // scale element are left out. That leaves two entries.
        Map<String, String> filter = IconPackManager.parseAppFilter(parser);
        assertEquals("a", filter.get("com.a/com.a.Main"));
        // The short ".Start" is stored expanded: the key is "com.b/com.b.Start", as
        // flattenToString writes it.
        assertEquals("b", filter.get(new ComponentName("com.b", "com.b.Start").flattenToString()));
        assertEquals(2, filter.size());
    }

    @Test
    public void installedPackIsReadFromItsOwnResources() throws Exception {
        IconPackManager manager = new IconPackManager(Phone.context());
        // getIconPacks gives package names (first) and labels (second) in the same order.
        assertEquals("com.example.iconpack", manager.getIconPacks().first.get(0));
        assertEquals("Sample Icons", manager.getIconPacks().second.get(0).toString());
        assertEquals("mail", manager.getAppFilter("com.example.iconpack")
                .get("com.example.mail/com.example.mail.Inbox"));
        // Drawable names come back in the order the pack lists them.
        assertEquals(java.util.List.of("mail", "camera", "star"),
                manager.getDrawableNames("com.example.iconpack"));
        assertNotNull(manager.getPackDrawable("com.example.iconpack", "star"));
        // Nothing is chosen yet: every app shows its own icon.
        assertEquals(null, manager.getIcon(new ComponentName("com.example.mail", "com.example.mail.Inbox")));
    }

    private static ProjektLauncher launcher() {
        // Taken from the app state, so it is found even while another activity, such as the icon
        // chooser, is on top.
        return (ProjektLauncher) LauncherAppState.getInstance(Phone.context()).getLauncher();
    }

    private static View stripRow(ProjektLauncher launcher, String title) {
        RecyclerView list = launcher.iconPackStrip().findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Phone.texts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        // Only rows the RecyclerView has laid out are searched. A title not among them fails here.
        throw new AssertionError("no row " + title);
    }

    private static BubbleTextView homeView(String title) {
        BubbleTextView view = find(launcher().workspace, title);
        if (view == null) {
            throw new AssertionError("not on the home screen: " + title);
        }
        return view;
    }

    /**
     * Depth first: the first BubbleTextView whose text matches wins. contentEquals compares
     * characters, so styled text matches too.
     */
    private static BubbleTextView find(View view, String title) {
        if (view instanceof BubbleTextView && title.contentEquals(((TextView) view).getText())) {
            return (BubbleTextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BubbleTextView found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Bitmap homeIcon(String title) {
        return ((ShortcutInfo) homeView(title).getTag()).iconBitmap;
    }

    /** The icon of the app the drawer shows. */
    private static Bitmap drawerIcon(String packageName) {
        // Returns the first app of that package in the model's all-apps list.
        for (AppShortcut app : LauncherAppState.getInstance(Phone.context()).getModel().allAppsList.allApps) {
            if (app.componentName.getPackageName().equals(packageName)) {
                return app.iconBitmap;
            }
        }
        throw new AssertionError("not in the drawer: " + packageName);
    }

    private static int centre(Bitmap bitmap) {
        // Alpha is forced to opaque, so only the colour is compared with the opaque constants.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) | 0xFF000000;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Waits at most 100 rounds of 100 ms, 10 s of clock. The condition is asserted once more,
        // so a timeout fails on the last state.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Phone.runClock(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
