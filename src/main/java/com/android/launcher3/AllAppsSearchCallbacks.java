package com.android.launcher3;

import com.android.launcher3.allapps.AllAppsContainerView;

/**
 * The drawer's search bar, as the drawer talks to it.
 */
public interface AllAppsSearchCallbacks {

    /**
     * Binds the bar to the drawer once its list is set up.
     */
    void bindAppsContainer(AllAppsContainerView appsContainerView);

    /**
     * The drawer is going away: a search it shows ends.
     */
    void onHidden();

    /**
     * Acts as if the bar were tapped, once the drawer that is opening is shown.
     */
    void performDeferredClick();

    /**
     * The drawer's list stopped scrolling.
     */
    void onScrollIdle();

    /**
     * The drawer is gone: the bar goes back to how it was before it was first tapped.
     */
    void onAllAppsHidden();
}
