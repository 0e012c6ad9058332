/*
 * Lists installed icon packs in a RecyclerView and lets the user pick one. reload fills items from
 * the IconPackManager and wraps the packs in null placeholder rows. getItemViewType and
 * onBindViewHolder tell those rows apart by position. Each IconViewHolder's click handler either
 * calls the listener, opens a store search, or stores the chosen package in the IconPackManager
 * and rebinds every row so the selection indicator moves.
 */
package com.android.launcher3;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import projekt.launcher.R;

public class IconPackAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Package names, with null for the fixed rows: for three packs the list is back, default, p1,
     * p2, p3, divider, market, seven entries in all.
     */
    public List<String> items = new ArrayList<>();
    public OnIconPackSelectedListener listener;
    public PackageManager packageManager;
    public IconPackManager iconPackManager;

    public IconPackAdapter(Context context, OnIconPackSelectedListener listener) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.listener = listener;
        this.iconPackManager = LauncherAppState.getInstance(context).getIconPackManager();
        reload(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final IconViewHolder vh = (IconViewHolder) holder;

        if (getItemViewType(position) == 1) {
            // Don't do anything to market divider ViewType
            return;
        }

        String pkgName = items.get(position);
        String currentPackage = iconPackManager.getSelectedPackage();

        if (pkgName == null) {
            if (position == 0) {
                vh.appIcon.setImageResource(R.drawable.ic_back);
                vh.appTitle.setVisibility(View.INVISIBLE);
                vh.selectedIndicator.setVisibility(View.INVISIBLE);
                return;
            } else if (position == 1) {
                // TextUtils.isEmpty treats both null and an empty string as no pack chosen, so the
                // default row is marked selected in either case; onClick stores an empty string
                // when this row is picked.
                boolean isDefaultIconPack = TextUtils.isEmpty(currentPackage);
                try {
                    // The system UI app's icon stands for the default pack; if that package is
                    // absent the bundled framework drawable is shown instead.
                    vh.appIcon
                            .setImageDrawable(packageManager.getApplicationIcon("com.android.systemui"));
                } catch (PackageManager.NameNotFoundException e) {
                    vh.appIcon.setImageDrawable(context.getDrawable(R.drawable.ic_framework));
                }
                vh.appTitle.setText(R.string.icon_pack_default);
                vh.appTitle.setSelected(isDefaultIconPack);
                vh.selectedIndicator
                        .setVisibility(isDefaultIconPack ? View.VISIBLE : View.INVISIBLE);
                return;
            } else if (position != items.size() - 1) {
                return;
            } else {
                vh.appIcon.setImageResource(R.drawable.ic_market);
                vh.appTitle.setText(R.string.market);
                vh.appTitle.setSelected(false);
                vh.selectedIndicator.setVisibility(View.INVISIBLE);
                return;
            }
        } else {
            try {
                // getApplicationIcon and getApplicationInfo throw NameNotFoundException when the
                // pack is no longer installed, which the catch below handles.
                boolean isSelected = pkgName.equals(currentPackage);
                Drawable appIcon = packageManager.getApplicationIcon(pkgName);
                ApplicationInfo appInfo = packageManager.getApplicationInfo(pkgName, 0);
                vh.appIcon.setImageDrawable(appIcon);
                vh.appTitle.setText(packageManager.getApplicationLabel(appInfo));
                vh.appTitle.setSelected(isSelected);
                vh.selectedIndicator.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            } catch (PackageManager.NameNotFoundException ignored) {
                // The pack is gone: its row shows its package name, so a reused row keeps nothing
                // of the last one.
                vh.appIcon.setImageDrawable(null);
                vh.appTitle.setText(pkgName);
                vh.appTitle.setSelected(false);
                vh.selectedIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rebuilds items as two leading nulls, the packs from the first element of getIconPacks, and
     * two trailing nulls. With clear true no change is announced; the constructor passes true,
     * before any view can observe the adapter.
     */
    public void reload(boolean clear) {
        Pair result = iconPackManager.getIconPacks();

        items.clear();
        items.addAll((Collection) result.first);
        items.add(0, null);
        items.add(1, null);
        items.add(null);
        items.add(null);

        if (!clear) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 marks the back row and type 1 the divider second from the end; with seven items,
        // position 5 gives 1. The default, pack and market rows are all type 0.
        if (position == 0 && items.get(position) == null) {
            return 2;
        } else if (position == items.size() - 2 && items.get(position) == null) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Divider rows get their own layout but are still wrapped in IconViewHolder, which is why
        // onBindViewHolder leaves type 1 rows alone.
        int layoutRes = viewType == 1 ? R.layout.market_divider : R.layout.icon_pack_item;
        return new IconViewHolder(LayoutInflater.from(context).inflate(layoutRes, null));
    }

    public interface OnIconPackSelectedListener {
        void onSelected();
    }

    public class IconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView appIcon;
        public TextView appTitle;
        public ImageView selectedIndicator;

        public IconViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            appIcon = itemView.findViewById(R.id.app_icon);
            appTitle = itemView.findViewById(R.id.app_title);
            selectedIndicator = itemView.findViewById(R.id.selected_indicator);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == 0) {
                listener.onSelected();
                return;
            } else if (position == items.size() - 1) {
                // The store search starts 200 ms later on a new Handler bound to the calling
                // thread's looper, while the listener is told at once; if no app handles the
                // market scheme, the same search opens as a web page.
                new Handler().postDelayed(() -> {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://search?q=icon%20pack&c=apps")));
                    } catch (ActivityNotFoundException ignored) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/search?q=icon%20pack&c=apps")));
                    }
                }, 200);
                listener.onSelected();
                return;
            } else if (position == items.size() - 2) {
                return; // This item shouldn't be clickable.
            }

            String packageName = items.get(position);
            // The default row holds null and is stored as an empty string; picking the pack that
            // is already selected returns without storing or rebinding.
            if (packageName == null) packageName = "";
            if (packageName.equals(iconPackManager.getSelectedPackage())) return;

            iconPackManager.setSelectedPackage(packageName, false);

            // Rebinding every row moves the selection indicator, since each bind compares its
            // package against the manager's selected package.
            notifyDataSetChanged();
        }
    }

}
