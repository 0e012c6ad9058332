package com.android.launcher3;

import java.lang.ref.WeakReference;

import projekt.launcher.App;
import projekt.launcher.views.qsb.AllAppsQsbLayout;
import projekt.launcher.views.qsb.HotseatQsbWidget;

/**
 * Waits in {@code App.pendingInitListeners} for the Sesame bridge to connect; run then, on the
 * main thread, it lets the search bar use Sesame search if the settings ask for it. The bar is
 * held weakly, so a bar that is gone before the bridge connects is not kept.
 */
public final class SesameInitListener implements Runnable {

    private final WeakReference<HotseatQsbWidget> widget;

    private final GridProfile profile;

    private final WeakReference<AllAppsQsbLayout> drawerBar;

    /**
     * For the hotseat's search bar; the profile given here decides, when run, whether it uses
     * Sesame.
     */
    public SesameInitListener(HotseatQsbWidget widget, GridProfile profile) {
        this.widget = new WeakReference<>(widget);
        this.profile = profile;
        this.drawerBar = new WeakReference<>(null);
    }

    /**
     * For the drawer's search bar, which uses Sesame when its own setting asks for it.
     */
    public SesameInitListener(AllAppsQsbLayout bar) {
        // An empty reference, so run() skips the hotseat part for a drawer listener.
        this.widget = new WeakReference<>(null);
        this.profile = App.getPrefs();
        this.drawerBar = new WeakReference<>(bar);
    }

    @Override
    public void run() {
        HotseatQsbWidget qsb = widget.get();
        if (qsb != null) {
            // Settings are read when the bridge connects, not when the listener was made, so a
            // change in between counts.
            qsb.useSesame = profile.getEnableSesameWorkspaceSearch();
            qsb.updateIcons();
        }
        AllAppsQsbLayout bar = drawerBar.get();
        if (bar != null) {
            bar.useSesameSearch = profile.getEnableSesameSearch();
            bar.updateIcons();
        }
    }
}
