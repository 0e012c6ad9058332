package projekt.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.DragOptions;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.PendingWidgetInfo;
import com.android.launcher3.ViewDrawableSource;
import com.android.launcher3.WidgetProviderInfo;
import com.android.launcher3.WidgetResizeController;
import com.android.launcher3.folder.FolderIcon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DragAndDropTest {

    @Before
    public void installApps() {
        Phone.setUpHome();
    }

    private static Launcher launcher() {
        return (Launcher) Phone.topActivity();
    }

    /**
     * The first workspace page.
     */
    private static CellLayout page() {
        return (CellLayout) launcher().workspace.getPageAt(0);
    }

    /**
     * Casts every child to BubbleTextView, so a layout holding a folder fails here. The label must
     * match exactly.
     */
    private static BubbleTextView icon(CellLayout cells, String title) {
        for (int i = 0; i < cells.getChildCount(); i++) {
            BubbleTextView icon = (BubbleTextView) cells.getChildAt(i);
            if (icon.getText().toString().equals(title)) {
                return icon;
            }
        }
        throw new AssertionError(title + " is not there");
    }

    private static FolderIcon folder() {
        for (int i = 0; i < page().getChildCount(); i++) {
            if (page().getChildAt(i) instanceof FolderIcon) {
                return (FolderIcon) page().getChildAt(i);
            }
        }
        throw new AssertionError("No folder on the first page");
    }

    /** The centre of a cell of the layout, in the drag layer. */
    private static float[] cellCenter(CellLayout cells, int cellX, int cellY) {
        int[] origin = new int[2];
        launcher().dragLayer.getDescendantCoordRelativeToSelf(cells, origin);
        // Usable width is split evenly by column count. For a 500 px wide layout with 10 px
        // padding each side and 4 columns, a cell is 120 px, and column 2's centre lies 10 + 2.5 ×
        // 120 = 310 px from the layout's left edge.
        float cellWidth = (cells.getWidth() - cells.getPaddingLeft() - cells.getPaddingRight())
                / (float) cells.getCountX();
        float cellHeight = (cells.getHeight() - cells.getPaddingTop() - cells.getPaddingBottom())
                / (float) cells.getCountY();
        return new float[] {origin[0] + cells.getPaddingLeft() + (cellX + 0.5f) * cellWidth,
                origin[1] + cells.getPaddingTop() + (cellY + 0.5f) * cellHeight};
    }

    /**
     * All events of one gesture share the down time. Each event is recycled once dispatched.
     */
    private static void touch(long down, long time, int action, float[] at) {
        MotionEvent ev = MotionEvent.obtain(down, time, action, at[0], at[1], 0);
        launcher().dragLayer.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Long-presses the icon, moves the finger to {@code to} in ten steps and lifts it there. */
    private static void drag(View icon, float[] to) throws Exception {
        int[] corner = new int[2];
        launcher().dragLayer.getDescendantCoordRelativeToSelf(icon, corner);
        float[] from = {corner[0] + icon.getWidth() / 2f, corner[1] + icon.getHeight() / 2f};
        // Counted before the drag, so the check after the drop proves the drag view was removed.
        int children = launcher().dragLayer.getChildCount();
        long down = SystemClock.uptimeMillis();
        touch(down, down, MotionEvent.ACTION_DOWN, from);
        // Holding still for 800 ms turns the press into a long press, so the drag has started
        // before the finger moves.
        Phone.runClock(800);
        long time = SystemClock.uptimeMillis();
        // Step i puts the finger i tenths of the way, e.g. the midpoint at i = 5. The steps are
        // one 16 ms frame apart.
        for (int i = 1; i <= 10; i++) {
            time += 16;
            touch(down, time, MotionEvent.ACTION_MOVE, new float[] {
                    from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10});
            Phone.runClock(16);
        }
        // Lifted at the last move's time and exactly at to, so the drop lands on the target cell.
        touch(down, time, MotionEvent.ACTION_UP, to);
        // Time for the drop animation to finish.
        Phone.runClock(300);
        // The picture that followed the finger is gone.
        assertEquals(children, launcher().dragLayer.getChildCount());
    }

    /** Starts the home screen and waits until its icons are laid out. */
    private static void startHome() throws Exception {
        Phone.start(Phone.homeIntent());
        Phone.runClock(500);
    }

    private static void restart() throws Exception {
        Phone.restart();
        Phone.runClock(500);
    }

    /**
     * The view's layout params and its ItemInfo must both hold the cell, and the icon must be
     * visible again after the drag.
     */
    private static void assertInCell(View icon, long container, int cellX, int cellY) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(cellX, lp.cellX);
        assertEquals(cellY, lp.cellY);
        ItemInfo info = (ItemInfo) icon.getTag();
        assertEquals(container, info.container);
        assertEquals(cellX, info.cellX);
        assertEquals(cellY, info.cellY);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void aDraggedIconTakesTheCellItIsDroppedOnAndKeepsItAfterARestart() throws Exception {
        startHome();
        drag(icon(page(), "Mail"), cellCenter(page(), 2, 3));
        assertInCell(icon(page(), "Mail"), ItemInfo.CONTAINER_DESKTOP, 2, 3);

        // A restart rebuilds the home screen from what was stored, so this checks that the move
        // was saved.
        restart();
        assertInCell(icon(page(), "Mail"), ItemInfo.CONTAINER_DESKTOP, 2, 3);

        // Into the dock, kept there too.
        CellLayout dock = launcher().hotseat.getLayout();
        drag(icon(page(), "Mail"), cellCenter(dock, 1, 0));
        assertInCell(icon(dock, "Mail"), ItemInfo.CONTAINER_HOTSEAT, 1, 0);
        // Its icon and label stand above the dock's search bar.
        int[] iconAt = new int[2];
        int[] barAt = new int[2];
        icon(dock, "Mail").getLocationInWindow(iconAt);
        launcher().findViewById(R.id.search_container_hotseat).getLocationInWindow(barAt);
        // Window y grows downward. The icon's bottom edge must not pass the bar's top.
        assertTrue(iconAt[1] + icon(dock, "Mail").getHeight() <= barAt[1]);
        restart();
        assertSame(launcher().hotseat.getLayout(), icon(launcher().hotseat.getLayout(), "Mail").getParent());
        assertInCell(icon(launcher().hotseat.getLayout(), "Mail"), ItemInfo.CONTAINER_HOTSEAT, 1, 0);
    }

    @Test
    public void anIconDroppedOnAnotherMakesAFolderOfBothInThatCellWhichALongPressMoves() throws Exception {
        startHome();
        View clock = icon(page(), "Clock");
        // Read before the drop because the folder takes the place of Clock's view.
        CellLayout.LayoutParams taken = (CellLayout.LayoutParams) clock.getLayoutParams();
        drag(icon(page(), "Mail"), cellCenter(page(), taken.cellX, taken.cellY));
        // Extra time for the folder to be created after the drop.
        Phone.runClock(100);
        FolderIcon folder = folder();
        assertEquals(taken.cellX, ((CellLayout.LayoutParams) folder.getLayoutParams()).cellX);
        assertEquals(taken.cellY, ((CellLayout.LayoutParams) folder.getLayoutParams()).cellY);
        assertEquals(2, folder.info.contents.size());

        // A long-press picks the folder up; it keeps the cell it is dropped on.
        drag(folder, cellCenter(page(), 3, 3));
        assertInCell(folder, ItemInfo.CONTAINER_DESKTOP, 3, 3);
        restart();
        assertInCell(folder(), ItemInfo.CONTAINER_DESKTOP, 3, 3);
    }

    @Test
    public void aWidgetDraggedFromTheListIsBoundWhileItIsDraggedAndReleasedAfter() throws Exception {
        startHome();
        Launcher launcher = launcher();
        // A provider registered with the shadow widget manager, with binding allowed.
        WidgetProviderInfo provider = new WidgetProviderInfo();
        provider.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
        AppWidgetManager widgets = AppWidgetManager.getInstance(launcher);
        shadowOf(widgets).addInstalledProvider(provider);
        shadowOf(widgets).setAllowedToBindAppWidgets(true);
        PendingWidgetInfo info = new PendingWidgetInfo();
        info.spanX = 2;
        info.componentName = provider.provider;
        info.providerInfo = provider;
        // The widget list's preview of it.
        View preview = new View(launcher);
        preview.setTag(info);
        // Added to the drag layer at 10 by 10 px to stand as the drag source.
        launcher.dragLayer.addView(preview, 10, 10);

        // Registered before the drag starts, so the controller sees it begin.
        launcher.dragController.listeners.add(new WidgetResizeController(launcher, preview));
        launcher.dragController.startDrag(preview, info, new ViewDrawableSource(preview),
                new DragOptions());
        Phone.runClock(100);
        assertNotNull(info.boundWidget);
        assertSame(launcher.dragLayer, info.boundWidget.getParent());
        // The bound widget waits hidden in the drag layer while the drag goes on.
        assertEquals(View.INVISIBLE, info.boundWidget.getVisibility());

        // Cancelling unbinds the widget and removes the controller from the listeners.
        launcher.dragController.onCancel();
        assertNull(info.boundWidget);
        assertTrue(launcher.dragController.listeners.isEmpty());
    }
}
