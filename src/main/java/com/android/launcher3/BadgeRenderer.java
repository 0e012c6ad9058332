/*
 * Draws a notification badge, which is a shadowed filled circle with an optional count, at one
 * corner of an icon's bounds. updateFromPrefs reads the style, placement, scale and color from the
 * app preferences. It then precomputes the size, inset, shadow bitmap and radius, and draw reuses
 * these on every call. The constructor runs it once, so draw works right away, and calling it
 * again rebuilds the cached values after a preference change.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import androidx.core.graphics.ColorUtils;

import projekt.launcher.App;

public class BadgeRenderer {
    /**
     * mBadgeSize is the badge diameter, mRadius is the filled circle's radius taken from the
     * shadow builder, and mBitmapOffset is the negative half-height that centers the shadow bitmap
     * on the origin.
     */
    public float mBitmapOffset,mRadius,mBadgeSize;
    public Bitmap mBackground;
    public final Paint mBackgroundPaint;
    public final Paint mTextPaint;
    public boolean mIsTextStyle;
    public BadgePlacement mPlacement;
    /**
     * draw treats -1 in mColorOverride as no override and uses the caller's color instead;
     * mTextFontSize sets the vertical offset of the count text.
     */
    public int mInset,mColorOverride,mTextFontSize;
    public final int mIconSize;

     public BadgeRenderer(int launcherIconSize) {
        mIconSize = launcherIconSize;
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Filling every derived field here lets draw run before any preference change; no caller
        // callback is given.
        updateFromPrefs(null);
    }

    /**
     * Must run again after the badge preferences change, because draw only reads the cached fields
     * set here.
     */
    public void updateFromPrefs(Callback callback) {
        final BadgeStyle textStyle = BadgeStyle.TEXT;
        // Determine current badge style
        BadgeStyle badgeStyle;
        final GridProfile prefs = App.getPrefs();
        final var dotStyle = BadgeStyle.DOT;
        String notificationBadgeStyle = prefs.prefs.getString("pref_icon_badging_style", "dot");
        switch (notificationBadgeStyle) {
            case "text" -> badgeStyle = BadgeStyle.TEXT;
            case "dot" -> badgeStyle = dotStyle;
            default -> {
                // Default to dot style if the current style is not supported
                badgeStyle = dotStyle;
                // An unknown stored style falls back to dot, is logged, and its key is passed to
                // removePref.
                Logger.logWarning("Notification badge style ", notificationBadgeStyle, " not supported",
                        "Prefs");
                Logger.removePref(prefs.prefs, "editor", "pref_icon_badging_style");
            }
        }
        mIsTextStyle = badgeStyle == textStyle;
        // Determine current badge placement
        final BadgePlacement defaultPlacement = BadgePlacement.TOP_RIGHT;
        final String notificationBadgePlacement = prefs.prefs.getString("pref_icon_badging_placement",
                "top_right");
        BadgePlacement placement = switch (notificationBadgePlacement) {
            case "top_right" ->
                    defaultPlacement;
            case "top_left" ->
                    BadgePlacement.TOP_LEFT;
            case "bottom_left" ->
                    BadgePlacement.BOTTOM_LEFT;
            case "bottom_right" ->
                    BadgePlacement.BOTTOM_RIGHT;
            default -> {
                // Default to top right if placement is not supported
                var badgePlacement = defaultPlacement;
                Logger.logWarning("Notification badge placement ", notificationBadgePlacement,
                        " not supported", "Prefs");
                // Same fallback as the style: top right, a warning, and the key passed to
                // removePref.
                Logger.removePref(prefs.prefs, "editor", "pref_icon_badging_placement");
                yield badgePlacement;
            }
        };
        mPlacement = placement;
        // Text badges are larger so a digit fits: with a 100 px icon, a text badge is 38 px and a
        // dot is 30 px, before the user's dot scale is applied.
        float unscaledSize;
        if (mIsTextStyle) {
            unscaledSize = 0.38f * mIconSize;
        } else {
            unscaledSize = 0.3f * mIconSize;
        }
        mBadgeSize = unscaledSize * prefs.getNotificationDotScale();
        // The inset shares that scale, so a 100 px icon at scale 1 gives round(2.0) = 2.
        mInset = Math.round(0.02f * mIconSize * prefs.getNotificationDotScale());
        int badgeSize = Math.round(mBadgeSize);
        // Shadow offset and blur grow with the rounded size: a 38 px badge gets offset 38/32 =
        // 1.1875 and blur 38/16 = 2.375, and generate gets 38, 38 and 19.
        final ShadowGenerator.Builder shadowBuilder = new ShadowGenerator.Builder(0);
        shadowBuilder.offset = (float) badgeSize / 32.0f * 1.0f;
        shadowBuilder.blur = (float) badgeSize / 16.0f;
        mBackground = shadowBuilder.generate(badgeSize, badgeSize, (float) badgeSize / 2.0f);
        mBitmapOffset = -mBackground.getHeight() * 0.5f;
        mRadius = shadowBuilder.outerRadius;
        mColorOverride = prefs.getNotificationBadgeColor();
        // Font setup is handed off together with this renderer, the rounded badge size and the
        // caller's callback.
        FontManager.loadSecondaryFont(new BadgeFontCallback(this, badgeSize, callback));
    }

    public void draw(Canvas canvas, int color, BadgeInfo badgeInfo, Rect iconBounds
        , float angleScale, Point badgeCenter) {
        // A null bounds or center stops the draw with an error log, while a null badgeInfo only
        // skips the count.
        if (iconBounds == null || badgeCenter == null) {
            Log.e("BadgeRenderer", "Invalid null argument(s) passed in call to draw.");
            return;
        }
        // The badge is always drawn fully opaque, even when the chosen color carries alpha.
        int bgColor = mColorOverride != -1 ? mColorOverride : color;
        bgColor = ColorUtils.setAlphaComponent(bgColor, 255);
        // Choose the most prominent between the two colors for the text
        if (ColorUtils.calculateLuminance(bgColor) < 0.5) {
            // Text should be light
            mTextPaint.setColor(Color.WHITE);
        } else {
            // Text should be dark
            mTextPaint.setColor(Color.BLACK);
        }
        // save and restore keep the translate and scale below from leaking into the caller's
        // canvas.
        canvas.save();
        var bottomLeft = BadgePlacement.BOTTOM_LEFT;
        // Left placements anchor on iconBounds.left and the others on right; bottom placements
        // anchor on bottom. Example: TOP_RIGHT with bounds right 100, top 0 and size 30 gives a
        // center of (85, 15); with mInset 2 and badgeCenter (5, 5), the origin moves to (87, 13).
        final float centerX = (mPlacement == BadgePlacement.TOP_LEFT
                || mPlacement == bottomLeft)
                ? iconBounds.left + mBadgeSize / 2 : iconBounds.right - (mBadgeSize / 2);
        final float centerY = (mPlacement == bottomLeft
                || mPlacement == BadgePlacement.BOTTOM_RIGHT)
                ? iconBounds.bottom - mBadgeSize / 2 : iconBounds.top + (mBadgeSize / 2);
        // The shift is capped by mInset, added in x and subtracted in y, for every placement.
        canvas.translate(centerX + Math.min(mInset, badgeCenter.x),
                centerY - Math.min(mInset, badgeCenter.y));
        // Scaling about the badge center lets angleScale resize the badge in place.
        canvas.scale(angleScale, angleScale);
        // Draw badge background shadow
        mBackgroundPaint.setColor(Color.BLACK);
        // The shadow bitmap is drawn first with black paint, then the circle of radius mRadius is
        // drawn over it in the badge color.
        canvas.drawBitmap(mBackground, mBitmapOffset, mBitmapOffset, mBackgroundPaint);
        // Draw the actual badge
        mBackgroundPaint.setColor(bgColor);
        canvas.drawCircle(0, 0, mRadius, mBackgroundPaint);
        // Draw the badge text (if any)
        if (mIsTextStyle && badgeInfo != null) {
            final int notificationCount = badgeInfo.getCount();
            if (notificationCount > 0) {
                // Use 9+ if count is more than 9
                String text = notificationCount > 9 ? "9+" : String.valueOf(notificationCount);
                // Center alignment makes x = 0 the middle of the text, and a baseline half the
                // text size below center puts the digits roughly mid-circle.
                canvas.drawText(text, 0, mTextFontSize / 2.0f, mTextPaint);
            }
        }
        canvas.restore();
    }

    /**
     * Declares no methods; updateFromPrefs only forwards it to BadgeFontCallback.
     */
    public interface Callback {}
}
