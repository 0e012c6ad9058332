package projekt.launcher;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.launcher3.AnimatorSetBuilder;
import com.android.launcher3.DefaultPageClickListener;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.StateManager;
import com.android.launcher3.anim.Interpolators;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import projekt.launcher.activities.IntroActivity;

/**
 * The HOME activity.
 */
public class ProjektLauncher extends Launcher {

    /** The icon-pack strip's rows, once the strip is set up. */
    public com.android.launcher3.IconPackAdapter iconPackAdapter;

    /**
     * Only CUSTOMIZING is added or removed here.
     */
    private final java.util.EnumSet<com.android.launcher3.LauncherFlag> mFlags =
            java.util.EnumSet.noneOf(com.android.launcher3.LauncherFlag.class);

    /**
     * Settings keys the settings search leaves out, with why; none is left out on this launcher.
     */
    public final Map<String, Object> preferenceKeys = new HashMap<>();

    /** The blurred wallpaper behind the overview. */
    public final Lazy<ImageView> blurView = LazyKt.lazy(() -> findViewById(R.id.blur_view));

    /** Work tied to this launcher's life, such as blurring the wallpaper. */
    private final CoroutineScope mScope = CoroutineScopeKt.MainScope();

    /** Dialogs shown through {@link #showDialog} that are still open. */
    private final List<Dialog> shownDialogs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appTransitionManager = new projekt.launcher.utils.CustomLauncherAppTransitionManagerImpl(this);
        // The intro clears this flag at its end, so it is shown on the first start only.
        if (App.getSharedPrefs().getBoolean("pref_first_start", true)) {
            startActivity(new Intent(this, IntroActivity.class));
        }
        updateWallpaperDimmer();
        // Opens on the stored default page, which is page 0 when none has been chosen.
        workspace.currentPage = App.getSharedPrefs().getInt("default_page_id", 0);
        getPageButton().setOnClickListener(new DefaultPageClickListener(this));
        // This runs in mScope, so it is cancelled with the scope in onDestroy if still pending.
        BuildersKt.launch(mScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> com.android.launcher3.SetupIconPackViewContinuationKt
                        .setupIconPackView(this, continuation));
        PageButtonStateHandler pageButtonHandler = new PageButtonStateHandler();
        stateManager.addStateHandler(pageButtonHandler);
        // The state may have changed already, for an action the home intent carried.
        pageButtonHandler.setStateImmediately(stateManager.currentState);
    }

    /**
     * Makes the overview's blur layer anew: the wallpaper blurred by the set strength while the
     * overview blur is on, else nothing.
     */
    public void updateBlurView() {
        if (App.getSharedPrefs().getBoolean("pref_enable_overview_blur", false)) {
            BuildersKt.launch(mScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new SetupBlurView(this));
        } else {
            blurView.getValue().setImageDrawable(null);
        }
    }

    /**
     * Shows the default-page button in the overview only; it takes taps once fully shown.
     */
    private class PageButtonStateHandler implements StateManager.StateHandler {

        @Override
        public void applyStateAnimation(LauncherState toState, AnimatorSetBuilder animation,
                StateManager.StateAnimationConfig config) {
            ImageView button = getPageButton();
            if (toState == LauncherState.OVERVIEW) {
                // A hidden button starts at alpha 0, so the alpha animation fades it in. A button
                // already showing keeps its alpha.
                showPageButton(button, 0f);
            }
            config.getComponentAnimation(animation).addAlpha(button,
                    toState == LauncherState.OVERVIEW ? 1f : 0f, Interpolators.CONTENT_INTERPOLATOR);
            if (toState != LauncherState.OVERVIEW) {
                // The button is hidden only after the fade ends, and only if the launcher has not
                // gone back to the overview meanwhile.
                animation.onCompleteRunnables.add(() -> {
                    if (!isInState(LauncherState.OVERVIEW)) {
                        button.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void setStateImmediately(LauncherState toState) {
            ImageView button = getPageButton();
            if (toState == LauncherState.OVERVIEW) {
                showPageButton(button, 1f);
            } else {
                button.setVisibility(View.GONE);
            }
        }

        /**
         * Alpha is set only when the button was not visible, so a button mid-fade is not made to
         * jump.
         */
        private void showPageButton(ImageView button, float alpha) {
            if (button.getVisibility() != View.VISIBLE) {
                button.setAlpha(alpha);
                button.setVisibility(View.VISIBLE);
            }
            button.setImageDrawable(getDrawable(R.drawable.ic_default_page_button));
        }
    }

    /**
     * Shows the dialog over the launcher; it is closed with the launcher.
     */
    public void showDialog(Dialog dialog) {
        shownDialogs.add(dialog);
        // This replaces any dismiss listener the caller set. It keeps shownDialogs holding only
        // open dialogs.
        dialog.setOnDismissListener(d -> shownDialogs.remove(dialog));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Loops over a copy, since each dismissal leads to the dialog's removal from shownDialogs.
        for (Dialog dialog : new ArrayList<>(shownDialogs)) {
            dialog.dismiss();
        }
        // Stops any blur or icon-pack strip work still running for this launcher.
        CoroutineScopeKt.cancel(mScope, null);
        super.onDestroy();
    }

    /**
     * The icon-pack strip of the customize mode.
     */
    public View iconPackStrip() {
        return findViewById(R.id.icon_pack_strip);
    }

    public boolean hasFlag(com.android.launcher3.LauncherFlag flag) {
        return mFlags.contains(flag);
    }

    /**
     * Opens the customize mode, where the icon-pack strip comes up from the bottom, or closes it.
     */
    public void setCustomizing(boolean customizing) {
        View strip = iconPackStrip();
        if (customizing) {
            mFlags.add(com.android.launcher3.LauncherFlag.CUSTOMIZING);
            if (iconPackAdapter != null) {
                iconPackAdapter.reload(false);
            }
            strip.findViewById(R.id.recycler_view).setVisibility(View.VISIBLE);
            // Slides the strip back to its laid-out place, undoing the close's offset.
            strip.animate().translationY(0f).setDuration(200).withEndAction(null);
        } else {
            mFlags.remove(com.android.launcher3.LauncherFlag.CUSTOMIZING);
            // Moving it down by its own height puts the strip just out of view below its place.
            strip.animate().translationY(strip.getHeight()).setDuration(200).withEndAction(() -> {
                // The strip may have been reopened before this slide ended; the list then stays
                // shown.
                if (!hasFlag(com.android.launcher3.LauncherFlag.CUSTOMIZING)) {
                    strip.findViewById(R.id.recycler_view).setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Back closes the customize mode first.
     */
    @Override
    public void onBackPressed() {
        // While customizing, back only closes the strip and does not reach the launcher.
        if (hasFlag(com.android.launcher3.LauncherFlag.CUSTOMIZING)) {
            setCustomizing(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The overview's button that makes the current page the default one.
     */
    public ImageView getPageButton() {
        return findViewById(R.id.default_page_button);
    }

    /**
     * Dims the wallpaper while the dimmer is on.
     */
    public void updateWallpaperDimmer() {
        updateWallpaperDimmerStrength();
    }

    /**
     * Lays black over the wallpaper, as opaque as the stored dim fraction.
     */
    public void updateWallpaperDimmerStrength() {
        // The stored value is a fraction from 0 to 1, 0.2 by default. With the dimmer off it is 0,
        // which gives a fully transparent layer.
        float strength = App.getPrefs().isWallpaperDimmerEnabled()
                ? App.getSharedPrefs().getFloat("wallpaper_dimmer_strength", 0.2f)
                : 0f;
        // For example, 0.2 * 255 = 51 rounds to alpha 51, a black at about 20% opacity.
        dragLayer.setBackgroundColor(Color.argb(Math.round(strength * 255), 0, 0, 0));
    }
}
