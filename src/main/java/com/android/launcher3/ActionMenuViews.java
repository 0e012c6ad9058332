/*
 * Holds, in final public fields, references to the views of one screen built around a floating
 * action menu: a coordinator layout, three labeled action buttons with their menu, an empty-state
 * text, a progress bar, a list and an image.
 */
package com.android.launcher3;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import me.msfjarvis.floatingactionbutton.FloatingActionsMenu;
import me.msfjarvis.floatingactionbutton.LabeledFloatingActionButton;

public final class ActionMenuViews {
  public final CoordinatorLayout coordinatorLayout;
  public final LabeledFloatingActionButton actionButton;
  public final LabeledFloatingActionButton subButton;
  public final FloatingActionsMenu actionsMenu;
  public final LabeledFloatingActionButton mainButton;
  public final TextView emptyText;
  public final ProgressBar progressBar;
  public final RecyclerView recyclerView;
  public final ImageView imageView;

  /**
   * Stores each argument in the field of the same name without any checks or lookups, so callers
   * must pass views that are already inflated, and a null is kept as given.
   */
  public ActionMenuViews(CoordinatorLayout coordinatorLayout, LabeledFloatingActionButton actionButton, LabeledFloatingActionButton subButton, FloatingActionsMenu actionsMenu, LabeledFloatingActionButton mainButton, TextView emptyText, ProgressBar progressBar, RecyclerView recyclerView, ImageView imageView) {
    this.coordinatorLayout = coordinatorLayout;
    this.actionButton = actionButton;
    this.subButton = subButton;
    this.actionsMenu = actionsMenu;
    this.mainButton = mainButton;
    this.emptyText = emptyText;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.imageView = imageView;
  }
}
