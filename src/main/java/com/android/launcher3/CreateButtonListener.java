package com.android.launcher3;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import projekt.launcher.R;
import projekt.launcher.fragments.layout.OverviewCustomizationFragment;

/**
 * The add button of the long-press menu editor: a list of the actions not yet in the menu; the
 * one picked is added by the dialog's add button ({@link AddPageClickListener}).
 */
public final class CreateButtonListener implements View.OnClickListener {
    public final OverviewCustomizationFragment fragment;

    public CreateButtonListener(OverviewCustomizationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Cleared first, so a pick from an earlier dialog cannot be added when nothing is picked
        // this time.
        fragment.pendingItem = null;
        // The values in the order ActionAdapter lists their labels: the first one always, then
        // those still available.
        String[] values = fragment.getResources().getStringArray(R.array.overview_actions_values);
        List<String> offered = new ArrayList<>();
        // values[0] goes in unconditionally, so positions in offered match the adapter's rows; an
        // empty array throws here.
        offered.add(values[0]);
        // The order of the list comes from values, not from availableActions.
        List<String> available = Arrays.asList(fragment.availableActions);
        for (int i = 1; i < values.length; i++) {
            if (available.contains(values[i])) {
                offered.add(values[i]);
            }
        }
        OverviewCustomizationFragment.ActionAdapter adapter = fragment.new ActionAdapter();
        // Nothing is preselected (-1), so pendingItem stays null until a row is picked.
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.overview_add_title)
                .setSingleChoiceItems(adapter, -1, (dialog, which) ->
                        // The first value stands for no action: picking it adds nothing.
                        fragment.pendingItem = which == 0 ? null : offered.get(which))
                .setPositiveButton(R.string.overview_add_button, new AddPageClickListener(fragment))
                .setNegativeButton(android.R.string.cancel, DismissClickListener.INSTANCE)
                .show();
    }
}
