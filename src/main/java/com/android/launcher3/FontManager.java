/*
 * Loads, caches and replaces the launcher's custom fonts. The two loaders return a cached typeface
 * when one is set; otherwise they try a TTF file in the app's files directory, delete it if it
 * fails to load, fall back to a system sans-serif style picked from the grid profile's text style,
 * cache the result and hand it to the callback. The save methods replace a font file with a
 * stream's bytes, clear the matching cached typefaces so the next load rereads the file, and bump
 * a per-font counter in the grid profile's preferences. Only the loaders are synchronized.
 */
package com.android.launcher3;

import android.content.SharedPreferences;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Objects;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import projekt.launcher.App;

public final class FontManager {
    public static Typeface primaryFallbackTypeface;
    public static Typeface primaryTypeface;
    public static Typeface secondaryFallbackTypeface;
    public static Typeface secondaryTypeface;
    public static Typeface smartspaceTypeface;
    /**
     * Shared instance for the instance methods; the typeface fields are static, so every instance
     * sees the same cache.
     */
    public static final FontManager instance = new FontManager();

    /**
     * Holds the class lock for the whole load, so two concurrent callers cannot both build the
     * typeface.
     */
    public static final synchronized void loadPrimaryFont(TypefaceCallback typefaceCallback) {
        Typeface typeface;
        Intrinsics.checkNotNullParameter(typefaceCallback, "callback");
        Typeface cachedTypeface = primaryTypeface;
        if (cachedTypeface != null) {
            Intrinsics.checkNotNull(cachedTypeface);
            typeface = cachedTypeface;
        } else {
            App appComponent = App.getInstance();
            int textStyle = appComponent.getGridProfile().getTextStyle();
            // Text style 2 or 3 selects italic; the fallback is bold either way, so styles 2 and 3
            // give bold italic (3) and styles 0 and 1 give bold (1).
            boolean italic = textStyle == 2 || textStyle == 3;
            typeface = null;
            File file = new File(appComponent.getContext().getFilesDir(), "primary_font.ttf");
            if (file.exists()) {
                int flags = Utilities.getAppIntConfig();
                Objects.requireNonNull(VersionConfig.versionName);
                Integer.parseInt(VersionConfig.versionCode);
                if (flags == flags) {
                    try {
                        typeface = Typeface.createFromFile(new File(appComponent.getContext().getFilesDir(), "primary_font.ttf"));
                    } catch (Exception e) {
                        // A font file that cannot be loaded is dropped
                        appComponent = App.getInstance();
                        // Deleting the unreadable file means later loads, after a cache reset, go
                        // straight to the system fallback instead of failing on the same file
                        // again.
                        new File(appComponent.getContext().getFilesDir(), "primary_font.ttf").delete();
                    }
                }
            }
            if (typeface == null) {
                // Condensed text swaps the family to sans-serif-condensed while keeping the same
                // bold or bold-italic style.
                if (!appComponent.getGridProfile().useCondensedText()) {
                    typeface = Typeface.create(Typeface.SANS_SERIF, italic ? 3 : 1);
                } else {
                    typeface = Typeface.create("sans-serif-condensed", italic ? 3 : 1);
                }
            }
            // The fallback is cached too, so it keeps being returned until savePrimaryFont clears
            // this field.
            primaryTypeface = typeface;
            Intrinsics.checkNotNull(typeface);
        }
        // The callback runs on the calling thread before the class lock is released.
        typefaceCallback.onTypefaceLoaded(typeface);
    }

    public static final synchronized void loadSecondaryFont(TypefaceCallback typefaceCallback) {
        Typeface typeface;
        Intrinsics.checkNotNullParameter(typefaceCallback, "callback");
        Typeface cachedTypeface = secondaryTypeface;
        if (cachedTypeface != null) {
            Intrinsics.checkNotNull(cachedTypeface);
            typeface = cachedTypeface;
        } else {
            App appComponent = App.getInstance();
            int textStyle = appComponent.getGridProfile().getTextStyle();
            // Style 1 means bold, 2 italic, 3 both; unlike the primary font, style 0 leaves the
            // fallback at normal weight.
            boolean bold = textStyle == 1 || textStyle == 3;
            boolean italic = textStyle == 2 || textStyle == 3;
            typeface = null;
            if (new File(appComponent.getContext().getFilesDir(), "secondary_font.ttf").exists()) {
                int flags = Utilities.getAppIntConfig();
                Objects.requireNonNull(VersionConfig.versionName);
                Integer.parseInt(VersionConfig.versionCode);
                if (flags == flags) {
                    try {
                        typeface = Typeface.createFromFile(new File(appComponent.getContext().getFilesDir(), "secondary_font.ttf"));
                    } catch (Exception e) {
                        // A font file that cannot be loaded is dropped
                        new File(App.getInstance().getContext().getFilesDir(), "secondary_font.ttf").delete();
                    }
                }
            }
            if (typeface == null) {
                // Trace: style 3 takes the else branch to bold italic (3); style 1 gives bold (1),
                // style 2 italic (2), and any other value normal (0).
                if (!bold || !italic) {
                    typeface = Typeface.create(Typeface.SANS_SERIF, bold ? 1 : italic ? 2 : 0);
                } else {
                    typeface = Typeface.create(Typeface.SANS_SERIF, 3);
                }
            }
            secondaryTypeface = typeface;
            Intrinsics.checkNotNull(typeface);
        }
        typefaceCallback.onTypefaceLoaded(typeface);
    }

    /**
     * Returns the three font paths in primary, secondary, smartspace order; the files need not
     * exist.
     */
    public final File[] fontFiles() {
        return new File[]{primaryFontFile(), secondaryFontFile(), smartspaceFontFile()};
    }

    public final File primaryFontFile() {
        return new File(App.getInstance().getContext().getFilesDir(), "primary_font.ttf");
    }

    /**
     * The old file is deleted before the new one is written, and a null stream only deletes it, so
     * the next primary load uses the system fallback.
     */
    public final void savePrimaryFont(InputStream inputStream) {
        try {
            primaryFontFile().delete();
            if (inputStream != null) {
                File file = primaryFontFile();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // Copies the whole stream through an 8192-byte buffer; the input stream is not
                    // closed here.
                    ByteStreamsKt.copyTo(inputStream, fileOutputStream, 8192);
                } catch (Throwable th) {
                    // On a copy failure the output stream is closed, with any close failure
                    // attached as suppressed, and the original failure is rethrown.
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(fileOutputStream, th);
                    }
                }
                CloseableKt.closeFinally(fileOutputStream, null);
            }
            // Clearing both cached fields forces the next load to reread the file or rebuild the
            // fallback.
            primaryTypeface = null;
            primaryFallbackTypeface = null;
            GridProfile gridProfile = App.getInstance().getGridProfile();
            SharedPreferences.Editor editor = gridProfile.prefs.edit();
            Intrinsics.checkNotNullExpressionValue(editor, "editor");
            // Increments the stored counter: a missing value reads as 0 and becomes 1, the next
            // save makes it 2; apply writes the change asynchronously.
            editor.putInt("primary_font_id", gridProfile.prefs.getInt("primary_font_id", 0) + 1);
            editor.apply();
        } catch (Throwable throwable) {
            // Checked exceptions from file handling, such as IOException, leave through
            // sneakyThrow unchanged, though this method declares none.
            throw sneakyThrow(throwable);
        }
    }

    public final File secondaryFontFile() {
        return new File(App.getInstance().getContext().getFilesDir(), "secondary_font.ttf");
    }

    /**
     * Follows the same steps as savePrimaryFont for the secondary file and counter, clearing both
     * secondary typeface fields.
     */
    public final void saveSecondaryFont(InputStream inputStream) {
        try {
            secondaryFontFile().delete();
            if (inputStream != null) {
                File file = secondaryFontFile();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    ByteStreamsKt.copyTo(inputStream, fileOutputStream, 8192);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(fileOutputStream, th);
                    }
                }
                CloseableKt.closeFinally(fileOutputStream, null);
            }
            secondaryFallbackTypeface = null;
            secondaryTypeface = null;
            GridProfile gridProfile = App.getInstance().getGridProfile();
            SharedPreferences.Editor editor = gridProfile.prefs.edit();
            Intrinsics.checkNotNullExpressionValue(editor, "editor");
            editor.putInt("secondary_font_id", gridProfile.prefs.getInt("secondary_font_id", 0) + 1);
            editor.apply();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final File smartspaceFontFile() {
        return new File(App.getInstance().getContext().getFilesDir(), "smartspace_font.ttf");
    }

    /**
     * Follows the same steps as savePrimaryFont for the smartspace file; only smartspaceTypeface
     * is cleared and smartspace_font_id incremented.
     */
    public final void saveSmartspaceFont(InputStream inputStream) {
        try {
            smartspaceFontFile().delete();
            if (inputStream != null) {
                File file = smartspaceFontFile();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    ByteStreamsKt.copyTo(inputStream, fileOutputStream, 8192);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(fileOutputStream, th);
                    }
                }
                CloseableKt.closeFinally(fileOutputStream, null);
            }
            smartspaceTypeface = null;
            GridProfile gridProfile = App.getInstance().getGridProfile();
            SharedPreferences.Editor editor = gridProfile.prefs.edit();
            Intrinsics.checkNotNullExpressionValue(editor, "editor");
            editor.putInt("smartspace_font_id", gridProfile.prefs.getInt("smartspace_font_id", 0) + 1);
            editor.apply();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // as is; the RuntimeException return type only lets callers write throw in front of the
        // call.
        throw (T) thrown;
    }

    /**
     * Receives the resolved typeface; the loaders call it synchronously while holding the
     * FontManager class lock.
     */
    public interface TypefaceCallback {
        void onTypefaceLoaded(Typeface typeface);
    }
}
