package com.android.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.folder.Folder;
import com.android.launcher3.folder.FolderIcon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import projekt.launcher.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderTest {

    @Before
    public void installApps() {
        Phone.setUpHome();
        Phone.installApp("com.example.maps", "Maps", "com.example.maps.Main");
    }

    private static Launcher launcher() {
        return (Launcher) Phone.topActivity();
    }

    private static LauncherModel model() {
        return LauncherAppState.getInstance(Phone.context()).getModel();
    }

    private static ShortcutInfo stored(String title) {
        for (ItemInfo item : model().workspaceItems) {
            // contentEquals because title is a CharSequence.
            if (item instanceof ShortcutInfo && title.contentEquals(item.title)) {
                return (ShortcutInfo) item;
            }
        }
        throw new AssertionError(title + " is not stored");
    }

    private static <T extends View> T onFirstPage(Class<T> type, String text) {
        CellLayout page = (CellLayout) launcher().workspace.getPageAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            // Matched by any text under the view, such as a folder's title.
            if (type.isInstance(child) && Phone.texts(child).contains(text)) {
                return type.cast(child);
            }
        }
        throw new AssertionError(text + " is not on the first page");
    }

    private static Folder openFolder() {
        // Null when no folder is open in the drag layer.
        for (int i = 0; i < launcher().dragLayer.getChildCount(); i++) {
            if (launcher().dragLayer.getChildAt(i) instanceof Folder) {
                return (Folder) launcher().dragLayer.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger's tap on the view: down and up at its centre, through the launcher's window. */
    private static void tap(View view) throws Exception {
        int[] at = new int[2];
        // Coordinates relative to the drag layer, which receives the events.
        launcher().dragLayer.getDescendantCoordRelativeToSelf(view, at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one down time, so they form a single gesture.
            MotionEvent ev = MotionEvent.obtain(now, now + 50, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            launcher().dragLayer.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // Lets the folder's opening or an app's start finish before the test looks.
        Phone.runClock(500);
    }

    /**
     * A folder "Games" in the cell under the apps, holding Mail then Clock, stored through the
     * model's writer as a drop would; then the launcher starts again and loads it.
     */
    private static void storeFolderAndRestart() throws Exception {
        Phone.start(Phone.homeIntent());
        FolderInfo folder = new FolderInfo();
        folder.title = "Games";
        model().writer.addItemToDatabase(folder, ItemInfo.CONTAINER_DESKTOP, 0, 0, 2);
        // folder.id exists only once the folder has been written above. Mail gets position 0 and
        // Clock 1, so Mail lists first though Clock moves in first.
        model().writer.modifyItemInDatabase(stored("Clock"), folder.id, 0, 1, 0);
        model().writer.modifyItemInDatabase(stored("Mail"), folder.id, 0, 0, 0);
        // After the restart, the folder comes from what was stored, not from memory.
        Phone.restart();
        Phone.runClock(100);
    }

    @Test
    public void aStoredFolderShowsItsPreviewOpensOnTapAndStartsAnAppFromInside() throws Exception {
        storeFolderAndRestart();
        FolderIcon icon = onFirstPage(FolderIcon.class, "Games");
        List<String> home = Phone.texts(Phone.topWindow());
        assertTrue(home.contains("Maps"));
        // Mail is now inside the folder, so it is no longer on the page.
        assertFalse(home.contains("Mail"));

        // The preview: the folder's circle with its apps' icons in it.
        Bitmap shot = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(shot));
        Rect preview = new Rect();
        icon.getPreviewBounds(preview);
        assertEquals(Color.WHITE, shot.getPixel(preview.centerX(), preview.centerY()));
        int iconPixels = 0;
        for (int x = preview.left; x < preview.right; x++) {
            for (int y = preview.top; y < preview.bottom; y++) {
                int pixel = shot.getPixel(x, y);
                // Opaque, non-white pixels count as icon.
                if (pixel != Color.WHITE && Color.alpha(pixel) == 255) {
                    iconPixels++;
                }
            }
        }
        // Two icons at 0.58 of the preview's side, clipped by its circle.
        assertTrue(iconPixels > preview.width() * preview.height() / 4);

        tap(icon);
        Folder folder = openFolder();
        assertTrue(folder.isOpen);
        // The apps in stored order, then the folder's name field.
        assertEquals(List.of("Mail", "Clock", "Games"), Phone.texts(folder));
        assertSame(FontManager.primaryTypeface, folder.folderName.getTypeface());

        // Child 1 of the first page's grid is Clock, second after Mail.
        BubbleTextView clock = (BubbleTextView) ((CellLayout) ((android.view.ViewGroup)
                folder.getChildAt(0)).getChildAt(0)).getChildAt(1);
        tap(clock);
        // Phone.otherAppsStarted records what was started outside the launcher.
        assertEquals(new ComponentName("com.example.clock", "com.example.clock.Alarms"),
                Phone.otherAppsStarted.get(0).getComponent());
        // Starting an app from inside closes the folder.
        assertNull(openFolder());
    }

    @Test
    public void anUninstalledAppLeavesItsFolder() throws Exception {
        storeFolderAndRestart();
        Phone.uninstallApp("com.example.clock");
        Phone.runClock(100);
        FolderIcon icon = onFirstPage(FolderIcon.class, "Games");
        // The folder keeps Mail and stays a folder: first in memory, then after a restart.
        assertEquals(List.of("Mail"), titles(icon.info.contents));
        Phone.restart();
        Phone.runClock(100);
        assertEquals(List.of("Mail"), titles(onFirstPage(FolderIcon.class, "Games").info.contents));
    }

    @Test
    public void aTouchOutsideOrBackClosesTheFolder() throws Exception {
        storeFolderAndRestart();
        tap(onFirstPage(FolderIcon.class, "Games"));
        Folder folder = openFolder();
        View dragLayer = launcher().dragLayer;
        // The corner on the far side from the folder, so the touch lands outside it: x = 1 unless
        // the folder ends left of centre.
        float x = folder.getRight() < dragLayer.getWidth() / 2 ? dragLayer.getWidth() - 1 : 1;
        float y = folder.getBottom() < dragLayer.getHeight() / 2 ? dragLayer.getHeight() - 1 : 1;
        long now = SystemClock.uptimeMillis();
        // A down alone must close it; no up is sent.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        launcher().dragLayer.dispatchTouchEvent(down);
        Phone.runClock(500);
        assertNull(openFolder());
        // A touch outside closes the folder and starts nothing.
        assertTrue(Phone.otherAppsStarted.isEmpty());

        tap(onFirstPage(FolderIcon.class, "Games"));
        launcher().onBackPressed();
        Phone.runClock(500);
        assertNull(openFolder());
        // Back closes only the folder; the launcher stays on top.
        assertSame(launcher(), Phone.topActivity());
    }

    @Test
    public void aFolderMadeFromTwoAppsTakesTheTargetsCellAndSurvivesARestart() throws Exception {
        Phone.start(Phone.homeIntent());
        ShortcutInfo mail = stored("Mail");
        // The new folder must take this cell, the target's.
        int cellX = mail.cellX;
        // Mail is the target and Maps the item dropped on it.
        FolderIcon.createFolder(launcher(), mail, stored("Maps"));
        Phone.runClock(16);
        // A new folder's title is "Folder".
        FolderIcon icon = onFirstPage(FolderIcon.class, "Folder");
        assertEquals(cellX, ((CellLayout.LayoutParams) icon.getLayoutParams()).cellX);

        Phone.restart();
        icon = onFirstPage(FolderIcon.class, "Folder");
        assertEquals(List.of("Mail", "Maps"), titles(FolderIcon.sortedContents(icon.info)));
        // Only Clock and the folder remain on the page; Mail and Maps are inside.
        assertEquals(List.of("Clock", "Folder"), Phone.texts(launcher().workspace.getPageAt(0)));
    }

    private static List<String> titles(List<ShortcutInfo> items) {
        return items.stream().map(i -> i.title.toString()).collect(java.util.stream.Collectors.toList());
    }

    /**
     * Only a title and a cell: enough for the tests below, which need no running launcher.
     */
    private static ShortcutInfo app(String title, int cellX, int cellY) {
        ShortcutInfo item = new ShortcutInfo();
        item.title = title;
        item.cellX = cellX;
        item.cellY = cellY;
        return item;
    }

    @Test
    public void theFirstItemIsTheTopLeftOneAndFollowsChanges() {
        FolderInfo folder = new FolderInfo();
        folder.contents.add(app("b", 1, 0));
        folder.contents.add(app("c", 0, 1));
        FolderFirstItemTracker tracker = new FolderFirstItemTracker(folder);
        // "b" at (1, 0) beats "c" at (0, 1): the top row wins before the left column.
        assertEquals("b", tracker.getFirstItem().title);
        folder.add(app("a", 0, 0), 0);
        // The tracker follows the folder's change without being made again.
        assertEquals("a", tracker.getFirstItem().title);
    }

    @Test
    public void titlesCompareIgnoringCase() {
        assertTrue(TitleComparator.INSTANCE.compare(app("apple", 0, 0), app("Banana", 0, 0)) < 0);
        // Titles differing only in case compare as equal.
        assertEquals(0, TitleComparator.INSTANCE.compare(app("Mail", 0, 0), app("mail", 0, 0)));
    }

    @Test
    public void fourPreviewIconsReadLeftToRightThenTopToBottom() {
        RegularPolygonLayout layout = new RegularPolygonLayout();
        layout.setup(100, 100, false);
        ItemPosition[] p = new ItemPosition[4];
        for (int i = 0; i < 4; i++) {
            p[i] = layout.obtainPoint(i, 4, null);
        }
        // The first two share a row, left to right; the next two share a lower row.
        assertTrue(p[0].x < p[1].x && p[0].y == p[1].y);
        assertTrue(p[2].x < p[3].x && p[2].y > p[0].y && p[2].y == p[3].y);
    }
}
