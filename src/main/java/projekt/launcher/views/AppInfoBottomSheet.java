package projekt.launcher.views;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher3.FloatingView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ItemInfoWithIcon;
import com.android.launcher3.Launcher;

import java.text.DateFormat;
import java.util.Date;

import projekt.launcher.R;

/**
 * A sheet that rises from the bottom of the home screen with an app's details: its icon and
 * name, package, version, when it was installed and last updated, and a button to the system's
 * page of the app. Back, or a touch outside the sheet, closes it.
 */
public class AppInfoBottomSheet extends FloatingView {

    /** How long the sheet takes to rise or fall, in ms. */
    private static final long ANIMATION_DURATION = 200;

    /**
     * Reused on every touch so that no Rect is allocated per event.
     */
    private final Rect mTempRect = new Rect();

    public AppInfoBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fills the sheet with the item's app and shows it over the launcher's home screen.
     */
    public void showFor(ItemInfo info) {
        Context context = getContext();
        PackageManager pm = context.getPackageManager();
        ComponentName component = info.getTargetComponent();
        String packageName = component == null ? null : component.getPackageName();
        PackageInfo packageInfo = null;
        if (packageName != null) {
            try {
                // Flags 0 are enough: the version and install times are always filled in.
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A pending app: not installed yet.
            }
        }

        Drawable icon = null;
        // The item's own bitmap wins; the system's application icon is only a fallback.
        if (info instanceof ItemInfoWithIcon && ((ItemInfoWithIcon) info).iconBitmap != null) {
            icon = new BitmapDrawable(getResources(), ((ItemInfoWithIcon) info).iconBitmap);
        } else if (packageInfo != null) {
            icon = pm.getApplicationIcon(packageInfo.applicationInfo);
        }
        this.<ImageView>findViewById(R.id.app_info_icon).setImageDrawable(icon);
        CharSequence title = info.title;
        // A missing or empty title falls back to the system label, but only when the package is
        // installed.
        if ((title == null || title.length() == 0) && packageInfo != null) {
            title = pm.getApplicationLabel(packageInfo.applicationInfo);
        }
        this.<TextView>findViewById(R.id.app_info_title).setText(title);
        setLine(R.id.app_info_package, R.string.app_info_package, packageName);

        DateFormat dates = DateFormat.getDateInstance(DateFormat.MEDIUM);
        if (packageInfo != null) {
            // For example "2.1 (210)", or just "210" when the package has no version name.
            String version = packageInfo.versionName == null
                    ? String.valueOf(packageInfo.getLongVersionCode())
                    : packageInfo.versionName + " (" + packageInfo.getLongVersionCode() + ")";
            setLine(R.id.app_info_version, R.string.app_info_version, version);
            setLine(R.id.app_info_installed, R.string.app_info_installed,
                    dates.format(new Date(packageInfo.firstInstallTime)));
            setLine(R.id.app_info_updated, R.string.app_info_updated,
                    dates.format(new Date(packageInfo.lastUpdateTime)));
        } else {
            // Not installed: the version line shows a notice and both dates are hidden.
            this.<TextView>findViewById(R.id.app_info_version).setText(R.string.app_info_not_installed);
            findViewById(R.id.app_info_installed).setVisibility(GONE);
            findViewById(R.id.app_info_updated).setVisibility(GONE);
        }

        View details = findViewById(R.id.app_info_details);
        // The settings page needs an installed package, so the button is hidden otherwise.
        details.setVisibility(packageInfo != null && component != null ? VISIBLE : GONE);
        details.setOnClickListener(v -> {
            Launcher.getLauncher(context).startActivitySafely(v, new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", packageName, null)), info);
            // The sheet closes once the settings page has been asked for.
            close(true);
        });

        Launcher launcher = Launcher.getLauncher(context);
        // Full width, as tall as its content, and fixed to the bottom of the drag layer.
        launcher.dragLayer.addView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        // Set before the rise, so close works while the sheet is still animating in.
        isOpen = true;
        requestFocus();
        // Rises from below the screen's edge once it knows its height.
        setTranslationY(getResources().getDisplayMetrics().heightPixels);
        post(() -> {
            setTranslationY(getHeight());
            animate().translationY(0).setDuration(ANIMATION_DURATION);
        });
    }

    private void setLine(int viewId, int labelRes, String value) {
        this.<TextView>findViewById(viewId).setText(
                getResources().getString(labelRes) + ": " + value);
    }

    @Override
    public boolean hasType(int typeMask) {
        // The sheet answers only to the bottom-sheet type.
        return (typeMask & TYPE_BOTTOM_SHEET) != 0;
    }

    /**
     * A touch that starts outside the sheet closes it and goes no further.
     */
    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getHitRect(mTempRect);
            if (!mTempRect.contains((int) ev.getX(), (int) ev.getY())) {
                close(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up of Back are consumed. The sheet closes only on up, so one press
        // closes it once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                close(true);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Closes the sheet, sliding it down first when animated.
     */
    @Override
    public void close(boolean animate) {
        if (!isOpen) {
            return;
        }
        // A detached sheet cannot animate, so it is removed at once.
        if (animate && isAttachedToWindow()) {
            // Cleared before the fall, so a second close during the animation returns at once. The
            // base close runs only at the end.
            isOpen = false;
            animate().translationY(getHeight()).setDuration(ANIMATION_DURATION)
                    .withEndAction(() -> super.close(false));
        } else {
            super.close(false);
        }
    }
}
