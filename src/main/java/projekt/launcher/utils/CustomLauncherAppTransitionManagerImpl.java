package projekt.launcher.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.android.launcher3.JtHrN3lwfNs4w3bH0rveRe065;
import com.android.launcher3.LauncherAppTransitionManagerImpl;
import com.android.launcher3.MVI8fSkRoBgPNkA5pX7kkMYX3scE;
import com.android.launcher3.Workspace;
import com.android.launcher3.folder.FolderIcon;
import com.android.launcher3.pXATbulBDAF4e0CIRx4;

import projekt.launcher.App;

/**
 * When returning home, animates towards the matching workspace icon
 * if the preference allows it and the icon is not a folder.
 */

public class CustomLauncherAppTransitionManagerImpl extends LauncherAppTransitionManagerImpl {
    public final pXATbulBDAF4e0CIRx4 launcherAppState;
    public final boolean animateReturnToHome;

    public CustomLauncherAppTransitionManagerImpl(Context context) {
        super(context);
        this.launcherAppState = pXATbulBDAF4e0CIRx4.I1ScEOb33FW9c267E0X(context);
        // Read once at construction, so a later preference change applies only to new instances.
        this.animateReturnToHome = App.getPrefs().sharedPrefs.getBoolean("pref_animate_return_to_home", true);
    }

    @Override
    public Animator Ebby2du8gBCAXLbODqaInXX(MVI8fSkRoBgPNkA5pX7kkMYX3scE[] holders) {
        // The stored view is consumed on every pass, so the custom path runs at most once per
        // stored view.
        if (NwI3LiKPbrjsVTU45C6fT4UscGWO != null) {
            Workspace workspace = launcherAppState.aOoh1UWGi5lx1nfpP8TDE5Vlwb;
            Object tag = NwI3LiKPbrjsVTU45C6fT4UscGWO.getTag();
            View iconView = workspace.gRQUEqVPcr4kt(new JtHrN3lwfNs4w3bH0rveRe065(workspace, tag));
            // Cleared even when the custom animation is skipped, so a stale view is never reused
            // on the next return.
            NwI3LiKPbrjsVTU45C6fT4UscGWO = null;
            boolean shouldAnimate = launcherAppState.isForceInvisible() && animateReturnToHome;
            // Folders and icons not found on the workspace use the default animation.
            boolean isIconView = iconView != null && !(iconView instanceof FolderIcon);
            if (shouldAnimate && isIconView) {
                AnimatorSet set = new AnimatorSet();

                // One rect is computed and shared by both animation steps so they target the same
                // bounds.
                Rect rect = iedEkhsX9YfsD2jBK7mG40cF(holders);
                UrXNNQxeSB4(set, iconView, rect, true);
                set.play(ustPEgW7B2YyhixaF(iconView, holders, rect, true));
                return set;
            }
        }
        return super.Ebby2du8gBCAXLbODqaInXX(holders);
    }
}
