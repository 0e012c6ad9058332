/*
 * Turns drawables into square icon bitmaps of side mIconBitmapSize. normalizeAndWrap asks the
 * normalizer for a scale and may wrap a non-matching icon into a ClippedAdaptiveIconDrawable.
 * createScaledIcon then draws the icon centred through the one shared mCanvas, and
 * createBitmapInfo adds a shadow and a user or instant-app badge. Shortcut and app-drawer folder
 * icons are built by BitmapCompositor with the two nested Task classes, which paint the base
 * bitmap full size and a small overlay in the bottom-right corner. Instances live in a static
 * linked pool guarded by sPoolSync: obtain pops one and recycle or close pushes it back.
 */
package com.android.launcher3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Process;
import android.os.UserHandle;

import androidx.core.graphics.PathParser;

import com.android.launcher3.graphics.FixedScaleDrawable;

import java.util.function.Supplier;

import projekt.launcher.App;
import projekt.launcher.R;

/**
 * Being AutoCloseable lets a try-with-resources block return the instance to the pool through
 * close.
 */
public class IconFactory implements AutoCloseable {

    /**
     * Created on first use by getNormalizer, so read it through that accessor, since the field may
     * still be null.
     */
    public IconNormalizer mShapeNormalizer;
    /**
     * Head of the pool list, chained through mNextInPool; null when no recycled instance is
     * waiting.
     */
    public static IconFactory sPool;
    /**
     * Lock for sPool and the mNextInPool links in obtain and recycle.
     */
    public static final Object sPoolSync = new Object();
    /**
     * Side in pixels of every bitmap this factory creates, taken from the grid spec at
     * construction.
     */
    public final int mIconBitmapSize;
    public final PackageManager mPackageManager;
    /**
     * Holds the caller's drawable bounds while createScaledIcon changes them for drawing, so they
     * can be put back afterwards.
     */
    public final Rect mOldBounds = new Rect();
    public final Context mContext;
    public final int mDensityDpi;
    /**
     * Reused by every method: each binds a target with setBitmap and unbinds with setBitmap(null)
     * when done. Nothing locks it, so one instance serves one caller at a time.
     */
    public final Canvas mCanvas;
    public ShadowGenerator mShadowGenerator;

    /**
     * Fill drawn behind non-adaptive icons wrapped by normalizeAndWrap; recycle resets it so a
     * pooled instance starts white again.
     */
    public int mBackgroundColor = Color.WHITE;

    /**
     * Next pooled instance while this one sits in the pool; obtain sets it to null on hand-out.
     */
    public IconFactory mNextInPool;

    public IconFactory(Context ctx) {
        // Keeps the application context, which lives as long as the process, because the instance
        // can stay in the static pool indefinitely.
        mContext = ctx.getApplicationContext();
        mPackageManager = mContext.getPackageManager();
        GridSpec specs = LauncherAppState.getIDP(mContext);
        mDensityDpi = specs.densityDpi;
        mIconBitmapSize = specs.iconBitmapSize;
        mCanvas = new Canvas();
        // The filter clears DITHER_FLAG and sets FILTER_BITMAP_FLAG on every paint used with this
        // canvas, so scaled bitmaps are drawn filtered.
        mCanvas.setDrawFilter(
                new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
    }

    /**
     * Pops the pool head under the lock; ctx is used only when the pool is empty and a new
     * instance must be built.
     */
    public static IconFactory obtain(Context ctx) {
        synchronized (sPoolSync) {
            if (sPool != null) {
                IconFactory pooled = sPool;
                sPool = sPool.mNextInPool;
                // Unlinks the handed-out instance so it holds no reference into the remaining pool
                // list.
                pooled.mNextInPool = null;
                return pooled;
            }
        }
        return new IconFactory(ctx);
    }

    public Bitmap createIconBitmap(Drawable icon, float scale) {
        return createScaledIcon(icon, scale, false /* shrinkOnly */);
    }

    public BitmapInfo createBadgedInfo(Drawable icon, UserHandle user, int iconPosition) {
        return createBitmapInfo(icon, user, iconPosition, false /* instantApp */,
                null /* outSourceScale */);
    }

    /**
     * Draws the icon aspect-fitted and centred into a new ARGB_8888 square of mIconBitmapSize,
     * scaled by scale around the centre. Example with size 192 and a 100x50 source: ratio 2, width
     * 192, height 96, left 0, top 48.
     */
    public Bitmap createScaledIcon(Drawable icon, float scale, boolean shrinkOnly) {
        int width = mIconBitmapSize;
        int height = width;

        // Gives a PaintDrawable the full bitmap size as its intrinsic size, so it fills the
        // square.
        if (icon instanceof PaintDrawable) {
            PaintDrawable painter = (PaintDrawable) icon;
            painter.setIntrinsicWidth(width);
            painter.setIntrinsicHeight(height);
        } else if (icon instanceof BitmapDrawable) {
            // Ensure the bitmap has a density.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            // Unless shrinkOnly, the bitmap is copied into a mutable ARGB_8888 bitmap and the
            // copy's new drawable is drawn instead of the one passed in.
            if (!shrinkOnly && bitmap != null) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                icon = new BitmapDrawable(mContext.getResources(), bitmap);
            }
            if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                bitmapDrawable.setTargetDensity(mContext.getResources().getDisplayMetrics());
            }
        }
        int sourceWidth = icon.getIntrinsicWidth();
        int sourceHeight = icon.getIntrinsicHeight();

        // A non-positive intrinsic size, such as the -1 a ColorDrawable reports, leaves the full
        // square.
        if (sourceWidth > 0 && sourceHeight > 0) {
            // Scale the icon proportionally to the icon dimensions
            final float ratio = (float) sourceWidth / sourceHeight;
            if (sourceWidth > sourceHeight) {
                height = (int) (width / ratio);
            } else if (sourceHeight > sourceWidth) {
                width = (int) (height * ratio);
            }
        }

        int textureWidth = mIconBitmapSize;
        int textureHeight = mIconBitmapSize;
        final Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = mCanvas;
        canvas.setBitmap(bitmap);

        final int left = (textureWidth - width) / 2;
        final int top = (textureHeight - height) / 2;

        mOldBounds.set(icon.getBounds());
        // Adaptive icons skip the aspect fit and get a square inset by bleedingEdge. bleedingEdge
        // is the larger of the rounded-up fixed fraction of the side and the centring offset. For
        // size 100 and a square source: left and top 0, bleedingEdge ceil(1.04) = 2, bounds 2 to
        // 98.
        if (icon instanceof ClippedAdaptiveIconDrawable
                || (Utilities.isAtLeastO && icon instanceof AdaptiveIconDrawable)) {
            int bleedingEdge = Math.max((int) Math.ceil(textureWidth * 0.010416667F),
                    Math.max(left, top));
            icon.setBounds(bleedingEdge, bleedingEdge,
                    Math.max(width, height) - bleedingEdge,
                    Math.max(width, height) - bleedingEdge);
        } else {
            icon.setBounds(left, top, left + width, top + height);
        }
        // save and restore keep the scale from staying on the shared canvas for the next draw.
        canvas.save();
        canvas.scale(scale, scale, textureWidth / 2, textureHeight / 2);
        icon.draw(canvas);
        canvas.restore();
        // Restores the caller's bounds, then unbinds the bitmap so later draws on mCanvas cannot
        // reach the returned bitmap.
        icon.setBounds(mOldBounds);
        canvas.setBitmap(null);
        return bitmap;
    }

    /** Returns a {@link ShadowGenerator} with default configuration. */
    public ShadowGenerator getShadowGenerator() {
        if (mShadowGenerator == null) {
            mShadowGenerator = new ShadowGenerator(mContext);
        }
        return mShadowGenerator;
    }

    /**
     * Returns the BitmapInfo for the given shortcut icon resource
     */
    public BitmapInfo loadShortcutIcon(Intent.ShortcutIconResource shortcutIconResource) {
        // Any exception, such as an unknown package or a resource that getIdentifier cannot find
        // (id 0 makes the drawable lookup throw), ends in a null result.
        try {
            Resources resources =
                    mPackageManager.getResourcesForApplication(shortcutIconResource.packageName);
            if (resources != null) {
                final int id = resources.getIdentifier(
                        shortcutIconResource.resourceName, null, null);
                Drawable icon = resources.getDrawableForDensity(id, mDensityDpi);
                // Passing the current user means createBitmapInfo adds no work-profile badge.
                return createBadgedInfo(icon, Process.myUserHandle(), 0);
            }
        } catch (Exception e) {
            // Icon not found.
        }
        return null;
    }

    /**
     * Picks a base bitmap in order: the loaded shortcut drawable, normalized; else a non-null
     * placeholder, returned at once after resizing without colour or badge; else the cache's
     * default icon for the current user.
     */
    public BitmapInfo createShortcutIcon(DeepShortcutHelper info, boolean badged,
            Supplier<Bitmap> placeholder) {
        Drawable mutableDrawable = ShortcutIconLoader.getInstance(mContext)
                .getShortcutDrawable(info, mDensityDpi);
        IconCache iconCache = LauncherAppState.getInstance(mContext).getIconCache();
        Bitmap result;
        final BitmapInfo bitmapInfo = new BitmapInfo();

        if (mutableDrawable != null) {
            result = createNormalizedBitmap(mutableDrawable, 0);
        } else {
            if (placeholder != null) {
                Bitmap bitmap = placeholder.get();
                if (bitmap != null) return createBitmapInfoFromBitmap(bitmap);
            }
            result = iconCache.getDefaultIconInfo(Process.myUserHandle()).icon;
        }

        // An unbadged result takes its colour from the theme, not from the app.
        if (!badged) {
            bitmapInfo.color = ThemeColors.getIconColor(mContext);
            bitmapInfo.icon = result;
            return bitmapInfo;
        }

        // A badged result takes the colour of the owning app's icon info and overlays that app's
        // icon through ShortcutBadgeTask.
        ItemInfoWithIcon iconInfo = createShortcutInfo(info, iconCache);
        bitmapInfo.color = iconInfo.iconColor;
        bitmapInfo.icon = BitmapCompositor.compose(
                mIconBitmapSize,
                mIconBitmapSize,
                new ShortcutBadgeTask(
                        /* factory */ this,
                        /* iconBitmap */ result,
                        /* iconInfo */ iconInfo));
        return bitmapInfo;
    }

    /**
     * Normalizes the icon and, when requested, wraps it into a ClippedAdaptiveIconDrawable
     * using the configured icon shape.
     * @param icon                  The icon to process
     * @param outIconBounds         The final bounds of icon inside the wrapped icon
     * @param outScale              The scale that should be applied to outIconBounds to draw into
     *                              the canvas.
     * @param shouldWrap            Wraps the icon onto the allocated drawable, when true.
     */
    public Drawable normalizeAndWrap(Drawable icon, RectF outIconBounds,
            float[] outScale, boolean shouldWrap) {
        float scale;
        // An already clipped icon is measured against its own path; the shape flag it reports is
        // ignored.
        if (icon instanceof ClippedAdaptiveIconDrawable) {
            scale = getNormalizer().getScale(icon, outIconBounds,
                    ((ClippedAdaptiveIconDrawable) icon).getIconPath(), new boolean[1]);
        } else if (shouldWrap) {
            boolean[] outShape = new boolean[1];
            Path iconPath = PathParser.createPathFromPathData(App.getPrefs().getIconShape());
            scale = getNormalizer().getScale(icon, outIconBounds, iconPath, outShape);
            // When the normalizer leaves outShape[0] false, the icon is wrapped into the chosen
            // shape and measured again.
            if (!outShape[0]) {
                if (Utilities.isAtLeastO && icon instanceof AdaptiveIconDrawable) {
                    AdaptiveIconDrawable adaptive = (AdaptiveIconDrawable) icon;
                    icon = new ClippedAdaptiveIconDrawable(adaptive.getBackground(),
                            adaptive.getForeground(), iconPath);
                } else {
                    FixedScaleDrawable scaledIcon = new FixedScaleDrawable();
                    // Swaps the wrapper's child, detaching any old child's callback and attaching
                    // the icon's, so invalidations from the icon reach the wrapper.
                    Drawable oldDrawable = scaledIcon.mDrawable;
                    if (oldDrawable != null) {
                        oldDrawable.setCallback(null);
                    }
                    scaledIcon.mDrawable = icon;
                    if (icon != null) {
                        icon.setCallback(scaledIcon);
                    }
                    float height = scaledIcon.getIntrinsicHeight();
                    float width = scaledIcon.getIntrinsicWidth();
                    // Legacy icons are drawn smaller inside the shape
                    float legacyScale = scale * 0.46669F;
                    scaledIcon.mScaleX = legacyScale;
                    scaledIcon.mScaleY = legacyScale;
                    if (height > width && width > 0) {
                        scaledIcon.mScaleX = width / height * legacyScale;
                    } else if (width > height && height > 0) {
                        scaledIcon.mScaleY = height / width * legacyScale;
                    }
                    // mBackgroundColor fills the shape behind the scaled legacy icon.
                    icon = new ClippedAdaptiveIconDrawable(
                            new ColorDrawable(mBackgroundColor), scaledIcon, iconPath);
                }
                // Shape is changed. get the scale again
                scale = getNormalizer().getScale(icon, outIconBounds, null, null);
            }
        } else {
            // No wrapping is requested. Just get the scale
            scale = getNormalizer().getScale(icon, outIconBounds, null, null);
        }
        // outScale needs at least one element; index 0 receives the scale.
        outScale[0] = scale;
        return icon;
    }

    /**
     * Builds the icon info used as the shortcut's badge. The badge package comes from the intent's
     * badge_package extra, but only when the shortcut's package equals the configured whitelist
     * string; otherwise it is the shortcut's own package.
     */
    public ItemInfoWithIcon createShortcutInfo(DeepShortcutHelper info,
            IconCache iconCache) {
        ComponentName cn = info.getComponentName();
        String packageName;
        if (mContext.getString(R.string.shortcutinfocompat_badgepkg_whitelist).equals(
                info.getPackageName()) && info.intent.hasExtra("badge_package")) {
            packageName = info.intent.getExtras().getString("badge_package");
        } else {
            packageName = info.getPackageName();
        }

        // With no component, or when the badge package differs, only the package is known, so
        // fallback info is filled from the cache by package.
        boolean useFallback = !packageName.equals(info.getPackageName());
        if (cn == null || useFallback) {
            // No component or a different badge package: use fallback info
            FallbackItemInfo fallback = new FallbackItemInfo(packageName);
            iconCache.fillFallbackInfo(fallback, false);
            return fallback;
        }

        final AppShortcut iconInfo = new AppShortcut();
        iconInfo.user = info.getUserHandle();
        iconInfo.componentName = cn;
        // A launcher intent for the component lets the cache resolve the app's icon like a normal
        // app entry.
        iconInfo.intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setComponent(cn);
        iconCache.fillIconInfo(iconInfo, false);
        return iconInfo;
    }

    public BitmapInfo createBadgedShortcutIcon(DeepShortcutHelper info, boolean badged) {
        return createShortcutIcon(info, badged, null);
    }

    /**
     * Pushes this instance onto the pool head under the lock; the caller must not use it
     * afterwards, since obtain may hand it to another caller.
     */
    public void recycle() {
        synchronized (sPoolSync) {
            mBackgroundColor = Color.WHITE;
            mNextInPool = sPool;
            sPool = this;
        }
    }

    /**
     * Draws the {@param badge} in the bottom-right corner of {@param target}.
     *
     * @param badge the badge to use
     */
    public final void drawProfileBadge(Canvas target, Drawable badge) {

        // The badge fills a profile_badge_size square flush with the bottom-right corner of the
        // icon bitmap.
        int badgeSize = mContext.getResources().getDimensionPixelSize(
                R.dimen.profile_badge_size);

        int badgeLeft = mIconBitmapSize - badgeSize;
        int badgeTop = mIconBitmapSize - badgeSize;

        badge.setBounds(badgeLeft, badgeTop, badgeLeft + badgeSize, badgeTop + badgeSize);
        badge.draw(target);
    }

    @Override
    public void close() {
        recycle();
    }


    /**
     * Only app-drawer icons get a cover; others come back as the same bitmap.
     */
    public Bitmap applyFolderCover(Bitmap bitmap, boolean dynamicTheme, boolean isInAppDrawer,
            boolean isLabelLight) {

        // Return the bitmap unchanged when no cover is requested.
        if (!isInAppDrawer) {
            return bitmap;
        }

        // Hardware bitmaps keep no pixels in software memory, so an ARGB_8888 copy is made for
        // reading the dominant colour and for drawing on a software canvas.
        if (Utilities.isAtLeastO && bitmap.getConfig() == Bitmap.Config.HARDWARE) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, bitmap.isMutable());
        }

        LayerDrawable finalIcon = (LayerDrawable) mContext.getDrawable(
                R.drawable.ic_folder_cover_indicator);
        Drawable iconBgLayer = finalIcon.findDrawableByLayerId(R.id.folder_mask_indicator_bg);

        int coverBadgeSize = mContext.getResources()
                .getDimensionPixelSize(R.dimen.cover_badge_icon_size);

        GridProfile prefs = App.getPrefs();

        // Dock settings apply when dynamicTheme is true, workspace settings otherwise; the custom
        // size multiplies the badge side only when the matching custom-colour toggle is on.
        // Example: 48 px times 1.25 gives 60, and the int cast truncates fractions.
        int appliedSize;
        if (dynamicTheme) {
            if (prefs.isCustomDockIconTextColorEnabled()) {
                appliedSize = (int) (coverBadgeSize * prefs.getCustomDockIconSize());
            } else {
                appliedSize = coverBadgeSize;
            }
        } else {
            if (prefs.isCustomWorkspaceIconTextColorEnabled()) {
                appliedSize = (int) (coverBadgeSize * prefs.getCustomWorkspaceIconSize());
            } else {
                appliedSize = coverBadgeSize;
            }
        }
        // The indicator background takes the icon's dominant colour; FolderCoverTask later tints
        // only the other layers.
        iconBgLayer.setTint(Themes.getDominantColor(bitmap, 20));

        return BitmapCompositor.compose(
                mIconBitmapSize,
                mIconBitmapSize,
                new FolderCoverTask(
                        /* factory */ this,
                        /* isLabelLight */ isLabelLight,
                        /* icon */ bitmap,
                        /* finalIcon */ finalIcon,
                        /* appliedSize */ appliedSize));
    }

    public Bitmap createShadowedIcon(Drawable icon) {

        // Only adaptive icons get a shadow; they are first shrunk by ShadowGenerator.getScale of
        // an empty RectF.
        final boolean needsShadow =
                icon instanceof ClippedAdaptiveIconDrawable
                        || (Utilities.isAtLeastO
                        && icon instanceof AdaptiveIconDrawable);

        final Bitmap shadowedBitmap = createScaledIcon(icon, needsShadow
                ? ShadowGenerator.getScale(new RectF()) : 1f, false);

        if (needsShadow) {
            final Canvas tempCanvas = mCanvas;
                tempCanvas.setBitmap(shadowedBitmap);
                // The shadow generator reads a copy of the icon while the canvas draws onto the
                // original bitmap.
                getShadowGenerator().drawShadow(Bitmap.createBitmap(shadowedBitmap), tempCanvas);
                tempCanvas.setBitmap(null);
        }

        return shadowedBitmap;
    }

    public Bitmap createFolderIcon(Bitmap defaultBitmap, boolean dynamicTheme,
            boolean isInAppDrawer) {
        // A false isLabelLight gives the cover a dark glyph.
        return applyFolderCover(defaultBitmap, dynamicTheme, isInAppDrawer, false);
    }

    public IconNormalizer getNormalizer() {
        if (mShapeNormalizer == null) mShapeNormalizer = new IconNormalizer(mContext);
        return mShapeNormalizer;
    }

    /**
     * Normalizes without wrapping, draws at the normalizer's scale, and adds a shadow to adaptive
     * icons. It then adds either the system badge for another user or, for the current user, the
     * instant-app badge, never both.
     */
    public BitmapInfo createBitmapInfo(Drawable icon, UserHandle user, int iconPosition,
            boolean isInstantApp, float[] outSourceScale) {
        float[] scale = new float[1];
        icon = normalizeAndWrap(icon, null, scale, false);
        Bitmap bitmap = createIconBitmap(icon, scale[0]);
        if (icon instanceof ClippedAdaptiveIconDrawable
                || (Utilities.isAtLeastO && icon instanceof AdaptiveIconDrawable)) {
            mCanvas.setBitmap(bitmap);
            getShadowGenerator().drawShadow(Bitmap.createBitmap(bitmap), mCanvas);
            mCanvas.setBitmap(null);
        }
        if (user != null && !Process.myUserHandle().equals(user)) {
            // A square drawable wraps the bitmap for the package manager's badging; a non-bitmap
            // result is redrawn at scale 1.
            BitmapDrawable drawable = new SquareBitmapDrawable(bitmap);
            Drawable badged = mPackageManager.getUserBadgedIcon(drawable, user);
            if (badged instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) badged).getBitmap();
            } else {
                bitmap = createIconBitmap(badged, 1f);
            }
        } else if (isInstantApp) {
            Drawable badgeDrawable = mContext.getDrawable(R.drawable.ic_instant_app_badge);

            mCanvas.setBitmap(bitmap);
            drawProfileBadge(mCanvas, badgeDrawable);
            mCanvas.setBitmap(null);
        }
        return BitmapInfo.fromBitmap(bitmap);
    }

    public Bitmap createNormalizedBitmap(Drawable icon, int iconPosition) {
        RectF iconBounds = new RectF();
        float[] scale = new float[1];
        icon = normalizeAndWrap(icon, iconBounds, scale, false);
        // Taking the smaller of the normalizer scale and the shadow scale keeps the icon within
        // both limits.
        return createIconBitmap(icon, Math.min(scale[0], ShadowGenerator.getScale(iconBounds)));
    }

    /**
     * Reports the bitmap's width as both intrinsic dimensions, so the drawable always measures as
     * square.
     */
    public static class SquareBitmapDrawable extends BitmapDrawable {
        public SquareBitmapDrawable(Bitmap b) {
            super(null, b);
        }

        @Override
        public int getIntrinsicHeight() {
            return getBitmap().getWidth();
        }

        @Override
        public int getIntrinsicWidth() {
            return getBitmap().getWidth();
        }
    }

    /**
     * Returns a {@link BitmapInfo} for the bitmap, rescaled to the icon bitmap size when needed.
     */
    public BitmapInfo createBitmapInfoFromBitmap(Bitmap bitmap) {
        // A bitmap already at the exact size is wrapped as is; any other size is aspect-fitted
        // into a new square by createScaledIcon.
        if (mIconBitmapSize == bitmap.getWidth() && mIconBitmapSize == bitmap.getHeight()) {
            return BitmapInfo.fromBitmap(bitmap);
        }

        BitmapDrawable icon = new BitmapDrawable(mContext.getResources(), bitmap);
        bitmap = createScaledIcon(icon, 1f, false);
        return BitmapInfo.fromBitmap(bitmap);
    }

    /**
     * Draws {@code bitmap} stretched over the top-left {@code size} square of the canvas.
     */
    private static void drawFullSize(Canvas canvas, Bitmap bitmap, int size, Paint paint) {
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, size, size), paint);
    }

    /**
     * The square of side {@code side} in the bottom-right corner of a {@code size} square.
     */
    private static Rect bottomRightCorner(int size, int side) {
        // Example: size 192 and side 86 give the rectangle from (106, 106) to (192, 192).
        return new Rect(size - side, size - side, size, size);
    }

    /**
     * Draws a shortcut's icon over the whole bitmap and, small in the bottom-right corner, the
     * icon of the app the shortcut belongs to.
     */
    public static class ShortcutBadgeTask implements BitmapCompositor.Task {

        /** Side of the app badge, as a fraction of the icon bitmap side. */
        private static final float BADGE_FRACTION = 0.45f;

        private final IconFactory mFactory;
        private final Bitmap mIconBitmap;
        private final ItemInfoWithIcon mIconInfo;

        public ShortcutBadgeTask(IconFactory factory, Bitmap iconBitmap,
                ItemInfoWithIcon iconInfo) {
            mFactory = factory;
            mIconBitmap = iconBitmap;
            mIconInfo = iconInfo;
        }

        @Override
        public void draw(Canvas canvas) {
            int size = mFactory.mIconBitmapSize;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            drawFullSize(canvas, mIconBitmap, size, paint);
            // An app whose icon could not be loaded leaves the shortcut unbadged.
            Bitmap badge = mIconInfo.iconBitmap;
            if (badge != null) {
                canvas.drawBitmap(badge, null,
                        bottomRightCorner(size, Math.round(size * BADGE_FRACTION)), paint);
            }
        }
    }

    /**
     * Draws an app-drawer icon over the whole bitmap and the folder cover indicator, of side
     * {@code appliedSize}, in its bottom-right corner. The indicator's glyph takes the label's
     * colour scheme: white for light labels, dark grey otherwise; its background layer keeps the
     * tint it was given.
     */
    public static class FolderCoverTask implements BitmapCompositor.Task {

        /**
         * Glyph colour for dark-label schemes; light labels get white.
         */
        private static final int DARK_GLYPH_COLOR = 0xFF212121;

        private final IconFactory mFactory;
        private final boolean mIsLabelLight;
        private final Bitmap mIcon;
        private final LayerDrawable mFinalIcon;
        private final int mAppliedSize;

        public FolderCoverTask(IconFactory factory, boolean isLabelLight, Bitmap icon,
                LayerDrawable finalIcon, int appliedSize) {
            mFactory = factory;
            mIsLabelLight = isLabelLight;
            mIcon = icon;
            mFinalIcon = finalIcon;
            mAppliedSize = appliedSize;
        }

        @Override
        public void draw(Canvas canvas) {
            int size = mFactory.mIconBitmapSize;
            drawFullSize(canvas, mIcon, size,
                    new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            int glyphColor = mIsLabelLight ? Color.WHITE : DARK_GLYPH_COLOR;
            // mutate keeps each tint on this drawable's own state instead of spreading through
            // shared constant state. The background layer is skipped so it keeps its
            // dominant-colour tint.
            for (int i = 0; i < mFinalIcon.getNumberOfLayers(); i++) {
                if (mFinalIcon.getId(i) != R.id.folder_mask_indicator_bg) {
                    mFinalIcon.getDrawable(i).mutate().setTint(glyphColor);
                }
            }
            // The whole layered indicator is placed as a square of side mAppliedSize in the
            // bottom-right corner.
            mFinalIcon.setBounds(bottomRightCorner(size, mAppliedSize));
            mFinalIcon.draw(canvas);
        }
    }
}
