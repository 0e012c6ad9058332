/*
 * Binds one color cell in a color chooser and handles its taps. Each click reads the tapped index
 * and, using state shared on ColorAdapter (subMode, selectedPosition, selectedSub, subColors),
 * either leaves the sub grid, opens the second pager page, picks a sub color, or picks a main
 * color and enters its sub row. Most branches end by calling the adapter callback's onSelected.
 */
package com.android.launcher3;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.color.view.ColorCircleView;

import projekt.launcher.R;

public final class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ColorAdapter adapter;
    public final ColorCircleView colorView;
    public final ImageView iconView;

    public ColorViewHolder(View itemView, ColorAdapter adapter) {

        super(itemView);

        NullChecks.checkParameterIsNotNull(itemView, "itemView");

        NullChecks.checkParameterIsNotNull(adapter, "adapter");

        this.adapter = adapter;

        // The holder handles clicks on the whole item view, so any tap on the cell reaches
        // onClick.
        itemView.setOnClickListener(this);

        this.colorView = (ColorCircleView) itemView.findViewById(R.id.color_view);

        View icon = itemView.findViewById(R.id.icon);

        NullChecks.checkExpressionValueIsNotNull(icon, "itemView.findViewById(R.id.icon)");

        this.iconView = (ImageView) icon;
    }

    @Override
    public void onClick(View view) {
        NullChecks.checkParameterIsNotNull(view, "view");

        ColorAdapter adapter = this.adapter;
        // This value is treated as the tapped item's index: it is compared with getItemCount() - 1
        // and used to index subColors.
        int newSelectedColor = iedEkhsX9YfsD2jBK7mG40cF();
        boolean inSubMode = adapter.subMode;
        // In the sub grid, the first item leads back to the main colors
        if (inSubMode && newSelectedColor == 0) {
            // This path skips updateSubColors and only reports through the callback at the end.
            adapter.subMode = false;
        } else {
            // The last main item switches to the custom color page
            if (adapter.hasSubPages && !inSubMode && newSelectedColor == adapter.getItemCount() - 1) {
                Dialog dialog = adapter.dialog;

                NullChecks.checkParameterIsNotNull(dialog, "$this$setPage");

                ViewPager pager = (ViewPager) dialog.findViewById(R.id.colorChooserPager);

                pager.q8AXqSKbqIuDncCBAN8ev1N = false;
                pager.AF7r8AK1bqAADF3(1, true, false, 0);
                return;
            }

            // Every path from here selects a color, so the positive button is enabled first.
            DialogUtils.setActionButtonEnabled(adapter.dialog, DialogAction.POSITIVE, true);

            if (adapter.subMode) {
                int oldSelectedSubColor = adapter.selectedSub;

                adapter.selectedSub = newSelectedColor;
                // Both the old and the new positions are notified so the previous highlight clears
                // and the new one redraws.
                adapter.notifyItemChanged(oldSelectedSubColor);
                adapter.notifyItemChanged(adapter.selectedSub);
                adapter.updateSubColors();
                adapter.callback.onSelected();
                return;
            }

            // A different main color clears the sub choice; tapping the same one again keeps it.
            if (newSelectedColor != adapter.selectedPosition) {
                adapter.selectedSub = -1;
            }
            adapter.selectedPosition = newSelectedColor;
            int[][] subColors = adapter.subColors;
            // With sub colors present, a main tap enters that color's row, so subColors must have
            // a row for every main index.
            if (subColors != null) {
                adapter.subMode = true;

                int[] subColorRow = subColors[newSelectedColor];

                int length = subColorRow.length;
                int i = 0;
                // Searches the row for the color stored for the selected main position, ending
                // with -1 when absent. Example: row {A, B, C} with stored color B gives i = 1,
                // then selectedSub 2 after the shift below.
                while (true) {
                    if (i >= length) {
                        i = -1;
                        break;
                    }
                    if (subColorRow[i] == adapter.selectedColors[adapter.selectedPosition]) {
                        break;
                    }
                    i++;
                }
                adapter.selectedSub = i;
                // Sub colors are shifted by one for the back item
                if (i > -1) {
                    adapter.selectedSub = i + 1;
                }
            }
            adapter.updateSubColors();
        }

        adapter.callback.onSelected();
    }
}
