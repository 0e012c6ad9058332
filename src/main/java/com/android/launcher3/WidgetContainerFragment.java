/*
 * Settings fragment that shows a live preview of a launcher widget above its preference list. It
 * previews either the hotseat search bar or the smartspace, chosen by whether this instance is a
 * Qsb or a Smartspace. onCreateView puts a preview container at the top of the preference root and
 * flattens the action bar. onResume registers for preference changes and draws the preview, and
 * each change rebuilds it. onPause restores the elevation, stops the smartspace time tick and
 * unregisters. The host activity must be a SettingsActivity.
 */
package com.android.launcher3;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import projekt.launcher.App;
import projekt.launcher.R;
import projekt.launcher.activities.SettingsActivity;
import projekt.launcher.fragments.layout.widgets.Qsb;
import projekt.launcher.fragments.layout.widgets.Smartspace;
import projekt.launcher.views.qsb.HotseatQsbWidget;
import projekt.launcher.views.smartspace.SmartspaceView;

public class WidgetContainerFragment extends BasePreferenceFragment
    implements SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Saved action bar elevation; stays 0 when there is no action bar.
   */
  public float originalElevation;
  /**
   * Assigned in onCreateView; updateWidget dereferences it, so it must not run before that.
   */
  public LinearLayout widgetContainer;
  /**
   * Set only by the Smartspace branch and kept so onPause can stop its time tick.
   */
  public SmartspaceView smartspaceView;

  /**
   * Built on first use in updateWidget, so the launcher must exist by then; the preview uses the
   * launcher's portrait inflater, not the fragment's.
   */
  public final Lazy<LayoutInflater> layoutInflater = LazyKt.lazy(ContextInflaterProvider.INSTANCE);

  @Override
  public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    // The action bar's elevation is saved here and zeroed while this fragment is shown;
    // the pause handler puts the saved value back.
    final ActionBar actionBar = ((SettingsActivity) requireActivity()).getSupportActionBar();
    if (actionBar != null) {
      originalElevation = actionBar.getElevation();
      actionBar.setElevation(0);
    }

    final var root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
    // Not attached here, so it can be inserted at a chosen index below.
    final var layout = inflater.inflate(R.layout.widget_preview_container, root, false);
    widgetContainer = layout.findViewById(R.id.widget_preview_container);
    // Gives the preview the elevation the action bar had; stays 0 when there was no action bar.
    layout.setElevation(originalElevation);

    // Index 0 places the preview above the preference list.
    root.addView(layout, 0);

    return root;
  }

  @Override
  public void onPause() {
    final ActionBar actionBar = ((SettingsActivity) requireActivity()).getSupportActionBar();
    if (actionBar != null) {
      actionBar.setElevation(originalElevation);
    }
    super.onPause();
    if (smartspaceView != null) {
      smartspaceView.unregisterTimeTick();
    }
    // Pairs with the registration in onResume, so changes made while paused are not observed.
    App.getPrefs().prefs.unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    App.getPrefs().prefs.registerOnSharedPreferenceChangeListener(this);
    // Draws the preview at once, since changes made while paused were missed.
    updateWidget();
  }

  @Override
  public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
  }

  @Override
  public void onSharedPreferenceChanged(@NonNull final SharedPreferences sharedPreferences,
      @NonNull final String key) {
    // Any key rebuilds the whole preview.
    updateWidget();
  }

  public final void updateWidget() {
    // Clears the previous preview so repeated updates do not stack copies.
    widgetContainer.removeAllViews();
    if (this instanceof Qsb) {
      final var previewLayout = layoutInflater.getValue().inflate(R.layout.search_container_hotseat, widgetContainer, false);
      widgetContainer.addView(previewLayout);
      Objects.requireNonNull(previewLayout, "rootView");
      HotseatQsbWidget qsbWidget = (HotseatQsbWidget) previewLayout;
      qsbWidget.refresh();
      qsbWidget.skipMargin = true;
      // The preview does not take clicks.
      qsbWidget.setClickable(false);
    } else if (this instanceof Smartspace) {
      final var searchContainer = layoutInflater.getValue().inflate(R.layout.search_container_workspace, widgetContainer, false);
      widgetContainer.addView(searchContainer);
      // The workspace layout must contain its dummy BubbleTextView
      if (searchContainer.findViewById(R.id.dummyBubbleTextView) == null) {
        final String resourceName = searchContainer.getResources().getResourceName(R.id.dummyBubbleTextView);
        // Fails with the missing view's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }
      // The layout's root must be a SmartspaceView; a cast failure otherwise.
      smartspaceView = (SmartspaceView) searchContainer;
      smartspaceView.updateSmartspace();
      smartspaceView.setClockVisible(true);
    }

    // The preview is drawn, so the progress bar that stood in for it goes.
    final View root = getView();
    // getView is null when no view exists, and then only the preview work above is done. When the
    // instance is neither a Qsb nor a Smartspace, the container stays empty but the progress bar
    // is still hidden.
    if (root != null) {
      final var widgetPreviewContainer = root.findViewById(R.id.widget_preview_container_root);
      if (widgetPreviewContainer != null) {
        final var progressBar = widgetPreviewContainer.findViewById(R.id.progress_bar);
        if (progressBar != null) {
          progressBar.setVisibility(View.GONE);
        }
      }
    }
  }
}
