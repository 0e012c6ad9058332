/*
 * Collects the launcher's static helpers: boolean preferences, icon sizing and label styling from
 * the launcher preferences and device profile, icon search and icon-cache cleanup, bitmap capture,
 * blurring and conversion, parsing of "exec" XML tags, and small Okio/HTTP and logging helpers.
 * Preference access shares the cached sharedPrefs and prefsEditor fields, so getPrefs must fill
 * sharedPrefs before putBooleanPref builds its editor. getScaledIconSize ends by calling
 * applyIconLayout, searchIcons filters through addMatchingStrings, and deleteIconCacheFiles works
 * inside getIconCacheDir. The layout and style methods read the launcher from
 * ShortcutUtils.getInstance(), and applyIconLayout does nothing when that launcher or its device
 * profile is null. Failures in several helpers go through logStackTrace and logError instead of
 * being thrown.
 */
package com.android.launcher3

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import com.android.launcher3.LauncherSettings.Favorites
import com.android.launcher3.folder.FolderIcon
import com.hoko.blur.util.BitmapUtil
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.net.Socket
import java.util.LinkedList
import java.util.Locale
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import okhttp3.HttpUrl
import okio.BufferedSink
import okio.BufferedSource
import okio.Okio
import okio.Sink
import okio.Source
import projekt.launcher.App
import projekt.launcher.R
import projekt.launcher.activities.ChooseIconActivity
import projekt.launcher.providers.DrawerFolderInfo

object Utils {
    /**
     * getPrefs fills this once and returns it on every later call, so the Context of the first
     * call decides which preferences object all later callers share.
     */
    @JvmField
    var sharedPrefs: SharedPreferences? = null
    /**
     * putBooleanPref creates this editor once and reuses it for every write after that.
     */
    @JvmField
    var prefsEditor: SharedPreferences.Editor? = null

    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences {
        if (sharedPrefs == null) {
            // The file name is fixed and the mode is private, so every caller reads and writes one
            // shared store.
            sharedPrefs = context.getSharedPreferences("sesame_lib_prefs", Context.MODE_PRIVATE)
        }

        return sharedPrefs!!
    }

    @JvmStatic
    fun putBooleanPref(context: Context, key: String, value: Boolean) {
        if (prefsEditor == null) {
            prefsEditor = getPrefs(context).edit()
        }
        // commit() writes synchronously and its boolean result is dropped, so a failed write goes
        // unreported.
        prefsEditor!!.putBoolean(key, value).commit()
    }

    @JvmStatic
    fun getBooleanPref(context: Context, key: String, def: Boolean): Boolean {
        return getPrefs(context).getBoolean(key, def)
    }

    @JvmStatic
    fun getScaledDimension(mode: Int, baseDimension: Int): Int {
        // -1 is the "no scaled size" answer: no launcher prefs, a mode other than 1, or a dock
        // icon that isn't customized all return it.
        val launcherPrefs = App.getLauncherPrefs() ?: return -1
        if (mode == 1) {
            if (!launcherPrefs.isDockIconCustomized()) return -1
            // The product is truncated toward zero: a base of 100 with a dock scale of 0.85 gives
            // 85.
            return (baseDimension * launcherPrefs.getDockIconScale()).toInt()
        }
        return -1
    }

    /**
     * Returns the icon size for [view] scaled by its container's setting and applies the icon
     * layout to the view.
     */
    @JvmStatic
    fun getScaledIconSize(view: View): Int {
        val profile: DeviceProfile = ShortcutUtils.getInstance().launcher.getDeviceProfile()
        // This default is returned as it is for views that are neither a BubbleTextView nor a
        // FolderIcon, and for a BubbleTextView with no tag.
        var size = profile.allAppsIconSizePx
        val bubble: BubbleTextView?
        val folderIcon: FolderIcon?
        if (view is BubbleTextView) {
            bubble = view
            folderIcon = null
        } else if (view is FolderIcon) {
            bubble = null
            folderIcon = view
        } else {
            return size
        }
        if (bubble != null && bubble.tag == null) {
            return size
        }
        val info: ItemInfo = if (bubble != null) {
            // A tagged BubbleTextView must carry a ShortcutInfo, or this cast throws
            // ClassCastException.
            bubble.tag as ShortcutInfo
        } else {
            folderIcon!!.info
        }
        val isDrawerFolder = info is DrawerFolderInfo
        // The base size is picked first and the scale second, so a drawer folder whose container
        // is the hotseat starts from allAppsIconSizePx and is then scaled by the dock scale, not
        // the drawer scale.
        if (isDrawerFolder) {
            size = profile.allAppsIconSizePx
        } else if (info.container == Favorites.CONTAINER_HOTSEAT) {
            size = profile.iconHeightPx
        }
        val launcherPrefs = App.getLauncherPrefs()
        val container = info.container
        // Example: hotseat item, iconHeightPx 120, dock scale 0.8 gives (0.8 * 120).toInt() = 96.
        if (container == Favorites.CONTAINER_HOTSEAT) {
            size = (launcherPrefs.getDockIconScale() * size).toInt()
        } else if (container == Favorites.CONTAINER_DESKTOP) {
            size = (launcherPrefs.getWorkspaceIconScale() * size).toInt()
        } else if (isDrawerFolder) {
            size = (launcherPrefs.getDrawerIconScale() * size).toInt()
        }
        // The layout is applied to the view as a side effect before the size is returned, and
        // updateLayoutParams = true also lets applyIconLayout set the text colour.
        applyIconLayout(bubble ?: folderIcon!!, true)
        return size
    }

    @JvmStatic
    fun clearSystemIconPack(bundle: Bundle) {
        val iconPack = bundle.getString("iconPackPkg", null)
        // A missing key, an empty string and the literal "system" all end up as a null icon pack
        // entry.
        if (TextUtils.equals(iconPack, "system") || TextUtils.isEmpty(iconPack)) {
            bundle.putString("iconPackPkg", null)
        }
    }

    @JvmStatic
    fun applyTextStyle(view: BubbleTextView) {
        val launcherPrefs = App.getLauncherPrefs()

        // Everything in this block, icon size, colour, text size, label and line count, is applied
        // only when the drawer is customized. The background step at the end runs either way.
        if (launcherPrefs.isDrawerCustomized()) {
            val scaledIconSize = ShortcutUtils.getInstance().launcher?.let { launcher ->
                launcher.getDeviceProfile().iconSizeScaled * App.getLauncherPrefs().getDrawerIconScale()
            }?.toInt() ?: -1

            // -1 means no launcher is available. Labels inside a FolderIcon keep their current
            // icon size.
            if (scaledIconSize != -1 && view.parent !is FolderIcon) view.setIconSize(scaledIconSize)

            // -1 is the "use theme colour" value: it is replaced by the context's
            // textColorPrimary.
            val iconTextColor = launcherPrefs.getDrawerTextColor().let { textColor ->
                if (textColor == -1) ParcelReader.resolveAttrColor(view.context, android.R.attr.textColorPrimary) else textColor
            }

            view.setTextColor(iconTextColor)
            // The text size is textScale times the drawer text scale, truncated to whole pixels:
            // 30 * 1.25 gives 37.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (view.textScale * launcherPrefs.getDrawerTextScale()).toInt().toFloat())

            val showLabel = if (launcherPrefs.isDrawerCustomized()) {
                launcherPrefs.prefs.getBoolean("pref_enable_app_drawer_label_label", true)
            } else {
                true
            }

            view.setLabelVisibility(showLabel, true)

            // Two-line labels need both the customized drawer and this preference, which defaults
            // to false.
            if (launcherPrefs.isDrawerCustomized() && launcherPrefs.prefs.getBoolean("pref_enable_icon_multiple_lines", false)) {

                val enoughSpace: Boolean
                var padding = 0

                if (ShortcutUtils.getInstance() != null && ShortcutUtils.getInstance().launcher != null) {
                    val profile : DeviceProfile = ShortcutUtils.getInstance().launcher.getDeviceProfile()
                    val availableHeight = profile.pageHeight
                    val doubleLineHeight = AppListLoader.getTextHeight(profile.textSizeScaled * 2f)

                    val paddingBetweenIconAndText = 2 * profile.drawablePaddingPx
                    padding = AppListLoader.getTextHeight(profile.textSizeScaled)

                    // The check adds the height of two text lines, twice drawablePaddingPx and the
                    // view's textWidth, and compares the sum with the page height.
                    enoughSpace = (doubleLineHeight + paddingBetweenIconAndText + view.textWidth) <= availableHeight

                } else {
                    // With no launcher the check is skipped, two lines are always allowed and
                    // padding stays 0.
                    enoughSpace = true
                }

                if (enoughSpace) {
                    view.setSingleLine(false)
                    view.setLines(2)

                    if (view.parent is FolderIcon) {
                        val folderIcon = view.parent as FolderIcon
                        // One text line's height is added to the folder icon's current top
                        // padding, so each call that reaches here adds it again.
                        folderIcon.setPadding(
                            folderIcon.paddingLeft,
                            folderIcon.paddingTop + padding,
                            folderIcon.paddingRight,
                            folderIcon.paddingBottom
                        )
                    }
                }
            }
        }

        // The existing background is released only when clearBackgroundOnUpdate is set, and is
        // then assigned back to the view.
        val drawable: Drawable? = view.backgroundDrawable
        if (drawable != null) {
            if (view.clearBackgroundOnUpdate) {
                view.releaseDrawable(drawable)
            }
            view.backgroundDrawable = drawable
        }
    }

    @JvmStatic
    fun captureViewBitmap(view: View): Bitmap {
        // Bitmap.createBitmap throws for a zero width or height, so the view must be measured and
        // laid out before this is called.
        val bitmap =
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        view.draw(canvas)
        // Detaching the canvas leaves the bitmap as the only holder of the drawing.
        canvas.setBitmap(null)
        return bitmap
    }

    /**
     * Appends to matches without clearing it, skips null items, and matches case-sensitively on
     * substrings: "arrow_up" matches the query "up" but not "Up".
     */
    @JvmStatic
    fun addMatchingStrings(
        items: List<String?>,
        matches: MutableList<String?>,
        searchQuery: String
    ) {
        for (item in items) {
            if (item == null) continue

            if (item.contains(searchQuery)) {
                matches.add(item)
            }
        }
    }


    @JvmStatic
    fun logStackTrace(throwable: Throwable?) {
        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        // A null throwable throws NullPointerException here.
        throwable!!.printStackTrace(printWriter)
        val trace = writer.toString()
        printWriter.close()
        // The trailing empty piece left by the final newline is dropped, so no empty line is
        // logged.
        val parts = trace.split("\n").dropLastWhile { it.isEmpty() }

        for (i in parts.indices) {
            // No format arguments are passed, so logError logs each line as it is and a '%' in a
            // trace line is never treated as a format specifier.
            logError(null, parts[i].replace("\t", "    "))
        }
    }


    private val TAG = "SSME_LIB"

    @JvmStatic
    fun logError(tag: String?, message: String?, vararg vars: Any?) {
        var message = message
        if (vars.isNotEmpty()) {
            if (message == null) message = "null"
            else if (vars.isNotEmpty()) {
                try {
                    message = java.lang.String.format(Locale.US, message, *vars)
                } catch (throwable: Throwable) {
                    Log.e(
                        TAG,
                        "failed to format string=" + message + "; vars=" + java.util.Arrays.toString(
                            vars
                        )
                    )
                }
            }
        }
        Log.e(TAG, message)
    }

    @JvmStatic
    fun weightedAverage(allGradientArray: Array<FloatArray>, nGrad: Int): Float {
        var sum = 0.0
        var count = 0.0
        for (i in 0 until nGrad) {
            val weight = allGradientArray[0][i]
            sum += weight * (allGradientArray[1][i] + allGradientArray[2][i] + allGradientArray[3][i]) / 3f
            count += allGradientArray[0][i].toDouble()
        }
        val weightedAverage = sum / count
        return weightedAverage.toFloat()
    }

    @JvmStatic
    fun averageRows(outputArray: FloatArray, allGradientArray: Array<FloatArray>, nGrad: Int) {
            for (i in 0 until nGrad) {
                outputArray[i] =
                    (allGradientArray[1][i] + allGradientArray[2][i] + allGradientArray[3][i]) / 3f
            }
        }


    /**
     * Suspends and resumes the caller with [exception] from the default dispatcher.
     */
    @JvmStatic
    suspend fun awaitFrame(exception: Exception) {
        // Returning COROUTINE_SUSPENDED means the caller stays suspended until the dispatched
        // runnable runs. It always resumes by throwing exception, never by returning
        // normally.
        suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
            Dispatchers.Default.dispatch(continuation.context, Runnable {
                continuation.resumeWithException(exception)
            })
            COROUTINE_SUSPENDED
        }
    }


    /**
     * This method should be used to apply icon layout parameters (icon size, label text size) to
     * icons in Launcher.
     */
    @JvmStatic
    fun applyIconLayout(view: View, updateLayoutParams: Boolean) {
        val launcherPrefs = App.getLauncherPrefs()
        var tv: BubbleTextView
        var info: ItemInfo?
        val launcher = ShortcutUtils.getInstance().launcher
        if (launcher == null || launcher.getDeviceProfile() == null) {
            return
        }

        val profile = launcher.getDeviceProfile()
        val isIcon = view is BubbleTextView
        val isFolderIcon = view is FolderIcon
        if (isFolderIcon) {
            val icon = view as FolderIcon
            tv = icon.labelView
            val folderInfo = icon.info
            info = folderInfo
            // The folder's label visibility follows the flag already on its label view.
            icon.setLabelVisibility(tv.isLabelVisible)

            if (folderInfo.isMask) {
                tv.setIconVisibility(true, true)
                icon.invalidateMask()
            }

            val lp = tv.layoutParams as FrameLayout.LayoutParams

            if (!folderInfo.isMask) {
                // Hotseat folders use the dock scale and all others use the workspace scale, and
                // each falls back to 1 when that area isn't customized.
                val scale = if (folderInfo.container == Favorites.CONTAINER_HOTSEAT) {
                    if (launcherPrefs.isDockIconCustomized()) {
                        launcherPrefs.getDockIconScale()
                    } else {
                        1f
                    }
                } else {
                    if (launcherPrefs.isWorkspaceCustomized()) {
                        launcherPrefs.getWorkspaceIconScale()
                    } else {
                        1f
                    }
                }

                if (info !is DrawerFolderInfo) {
                    // Example: iconSizeBase 100, scale 0.8 and iconTextPadding 8 place the label
                    // 88 px from the top.
                    lp.topMargin =
                        (profile.iconSizeBase * scale + profile.iconTextPadding).toInt()
                }

                tv.layoutParams = lp
            }
        } else if (isIcon && view.tag is ItemInfo) {
            tv = view as BubbleTextView
            // Only a BubbleTextView whose tag is an ItemInfo is styled. Any other view returns
            // here untouched.
            info = tv.tag as ItemInfo?
        } else {
            return
        }

        val isFolderChild = tv.isFolderChild
        val hasDockTag = info != null && info.container == Favorites.CONTAINER_HOTSEAT
        val hasWorkspaceTag = info != null && info.container == Favorites.CONTAINER_DESKTOP

        // The branches are checked in order, so a folder child is styled as a folder item even if
        // its container is the hotseat or the desktop. Items in any other container only get the
        // background and label steps at the end.
        if (isFolderChild) {
            val iconSize = (profile.folderIconSize * launcherPrefs.getFolderIconScale()).toInt()
            val textSize = (profile.folderChildTextSize * launcherPrefs.getFolderTextScale()).toInt()
            val enableMultilineFolder = if (launcherPrefs.isFolderCustomized()) {
                launcherPrefs.prefs.getBoolean("pref_enable_icon_multiple_lines_folder", false)
            } else {
                false
            }

            tv.setSingleLine(!enableMultilineFolder)
            tv.setMaxLines(if (enableMultilineFolder) 2 else 1)

            tv.setIconSize(iconSize)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())

            // In every branch updateLayoutParams controls only whether the text colour is set.
            // Size and line settings are applied regardless.
            if (updateLayoutParams) {
                var textColor = launcherPrefs.getFolderTextColor()
                if (textColor == -1) {
                    textColor =
                        ParcelReader.resolveAttrColor(tv.getContext(), android.R.attr.textColorPrimary)
                }
                tv.setTextColor(textColor)
            }
        } else if (hasDockTag) {
            val iconSize = (profile.iconHeightPx * launcherPrefs.getDockIconScale()).toInt()
            val textSize = (profile.hotseatTextSizePx * launcherPrefs.getDockTextScale()).toInt()
            tv.setIconSize(iconSize)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            if (updateLayoutParams) {
                // The stored dock colour is used only when the dock label is customized.
                // Otherwise, or when that colour is -1, the theme's workspaceTextColor is used.
                var textColor = if (launcherPrefs.isDockLabelCustomized()) {
                    launcherPrefs.prefs.getInt("pref_custom_dock_icon_text_color", -1)
                } else {
                    -1
                }
                if (textColor == -1) {
                    textColor = ParcelReader.resolveAttrColor(tv.getContext(), R.attr.workspaceTextColor)
                }
                tv.setTextColor(textColor)
            }
        } else if (hasWorkspaceTag) {
            val iconSize = (profile.iconSizeBase * launcherPrefs.getWorkspaceIconScale()).toInt()
            val scale = if (launcherPrefs.isWorkspaceCustomized()) {
                // The stored percentage is clamped into the min/max text scale range and then
                // divided by 100. Example: 120 in a 50 to 150 range gives 1.2, so a textScale of
                // 30 becomes a text size of 36.
                StreamUtils.clamp(
                    launcherPrefs.prefs.getInt("pref_custom_workspace_icon_text_scale", 100),
                    launcherPrefs.getMinTextScale(),
                    launcherPrefs.getMaxTextScale()
                ) / 100f
            } else {
                1f
            }

            val textSize = (tv.textScale * scale).toInt()
            tv.setIconSize(iconSize)

            val enableMultiline = if (launcherPrefs.isWorkspaceCustomized()) {
                launcherPrefs.prefs.getBoolean("pref_enable_icon_multiple_lines_workspace", false)
            } else {
                false
            }

            tv.setSingleLine(!enableMultiline)
            tv.setMaxLines(if (enableMultiline) 2 else 1)

            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            if (updateLayoutParams) {
                var textColor = launcherPrefs.getWorkspaceTextColor()
                if (textColor == -1) {
                    textColor = ParcelReader.resolveAttrColor(tv.getContext(), R.attr.workspaceTextColor)
                }
                tv.setTextColor(textColor)
            }
        }
        val drawable: Drawable? = tv.backgroundDrawable
        if (drawable != null) {
            if (tv.clearBackgroundOnUpdate) {
                tv.releaseDrawable(drawable)
            }
            tv.backgroundDrawable = drawable
        }
        // Re-applying the current label visibility is the last step and runs for every styled
        // view.
        tv.setLabelVisibility(tv.isLabelVisible, true)
    }


    @JvmStatic
    fun parseExecEntries(parser: XmlResourceParser): ExecResult? {
        var eventType: Int
        val entries: MutableList<ExecEntry> = LinkedList()
        try {
            var type: String? = null
            var method: String? = null
            var value: String? = null
            eventType = parser.eventType
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.name.compareTo("exec") == 0 && parser.attributeCount == 3) {
                    // Each tag starts afresh, so no value of the last tag stands in for a missing
                    // one.
                    type = null
                    method = null
                    value = null

                    // Find the attributes
                    for (i in 0 until parser.attributeCount) {
                        if ("t".equals(parser.getAttributeName(i))) {
                            type = parser.getAttributeValue(i)
                        } else if ("m".equals(parser.getAttributeName(i))) {
                            method = parser.getAttributeValue(i)
                        } else if ("v".equals(parser.getAttributeName(i))) {
                            value = parser.getAttributeValue(i)
                        }
                    }
                    if (type != null && method != null && value != null) {
                        // Map the attribute letters to entry codes; an unknown letter skips the entry
                        val entry: ExecEntry? = run {
                            // Example: t="OR", m="M", v="IG" gives methodCode 2, targetCode 2,
                            // targetChannel 1, valueTarget 0, valueKind 2 and valueChannel 2.
                            val methodCode = when (method[0]) {
                                'A' -> 4
                                'D' -> 3
                                'M' -> 2
                                'S' -> 5
                                'W' -> 1
                                else -> return@run null
                            }
                            val targetCode = when (type[0]) {
                                'B' -> 1
                                'O' -> 2
                                else -> return@run null
                            }
                            val targetChannel = when (type[1]) {
                                'A' -> 0
                                'B' -> 3
                                'G' -> 2
                                'R' -> 1
                                else -> return@run null
                            }
                            val constant: Float
                            val valueTarget: Int
                            val isConstant: Boolean
                            var valueKind: Int
                            when (value[0]) {
                                'B' -> {
                                    valueTarget = 1
                                    isConstant = false
                                    valueKind = 2
                                    constant = 0f
                                }
                                'I' -> {
                                    valueTarget = 0
                                    isConstant = false
                                    valueKind = 2
                                    constant = 0f
                                }
                                'O' -> {
                                    valueTarget = 2
                                    isConstant = false
                                    valueKind = 2
                                    constant = 0f
                                }
                                else -> {
                                    // Any other first letter makes the whole v string a float
                                    // constant, e.g. v="0.5" gives constant 0.5 with valueKind 3.
                                    // A non-numeric string throws here and the catch below returns
                                    // null for the whole document.
                                    constant = value.toFloat()
                                    valueTarget = 0
                                    isConstant = true
                                    valueKind = 3
                                }
                            }
                            var valueChannel = 0
                            if (!isConstant) {
                                when (value[1]) {
                                    'A' -> valueChannel = 0
                                    'B' -> valueChannel = 3
                                    'R' -> valueChannel = 1
                                    'G' -> valueChannel = 2
                                    'H' -> valueKind = 0
                                    'I' -> valueKind = 1
                                    else -> return@run null
                                }
                            }
                            ExecEntry(methodCode, targetCode, targetChannel, valueTarget, valueKind, valueChannel, constant)
                        }
                        if (entry != null) {
                            entries.add(entry)
                        }
                    }
                }
                // next() is reached for every event, matched or not, so the loop always moves
                // forward until END_DOCUMENT.
                eventType = parser.next()
            }
        } catch (e: java.lang.Exception) {
            return null
        }
        return ExecResult(entries)
    }


    @JvmStatic
    fun getIconCacheDir(context: Context): File {
        val cacheDir = File(context.filesDir, "sesame_lib/icon_cache")
        // The result of mkdirs() is ignored, so the directory is returned even if it could not be
        // created.
        cacheDir.mkdirs()
        return cacheDir
    }



    @JvmStatic
    fun searchIcons(
        query: String,
        resourceIcons: List<String>?,
        defaultIcons: List<String?>,
        callback: ChooseIconActivity.SearchCallback
    ) {
        val defaultIconsResult: MutableList<String?> = ArrayList()
        val resourceIconsResult: MutableList<String?> = ArrayList()

        // ok is true only when resourceIcons is null. An empty list still gives false.
        val ok = resourceIcons == null
        val onlyResourceIcons = resourceIcons == null || resourceIcons.isEmpty()

        var query = query
        if (query.isEmpty()) {
            defaultIconsResult.clear()
            // An empty query returns every default icon with a null placed first. Resource icons
            // get the same null at the front only when that list is non-empty.
            defaultIconsResult.add(null)
            defaultIconsResult.addAll(defaultIcons)

            resourceIconsResult.clear()

            if (!onlyResourceIcons) {
                resourceIconsResult.add(null)
                resourceIconsResult.addAll(resourceIcons!!)
            }
        } else {
            // Spaces become underscores before matching, and the callback gets this changed query:
            // "arrow up" becomes "arrow_up".
            query = query.replace(" ", "_")

            defaultIconsResult.clear()
            resourceIconsResult.clear()

            if (onlyResourceIcons) {
                addMatchingStrings(defaultIcons, defaultIconsResult, query)
            } else {
                defaultIconsResult.clear()
                resourceIconsResult.clear()

                addMatchingStrings(defaultIcons, defaultIconsResult, query)
                addMatchingStrings(resourceIcons!!, resourceIconsResult, query)
            }
        }

        callback.onSearchResult(defaultIconsResult, resourceIconsResult, ok, query)
    }

    @JvmStatic
    fun checkOffsetAndCount(arrayLength: Long, offset: Long, count: Long) {
        // (offset or count) is negative when either value is negative, so one comparison catches
        // both. Example: size 10, offset 4, count 7 throws because 10 - 4 = 6 < 7.
        if (offset or count < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw ArrayIndexOutOfBoundsException("size=$arrayLength offset=$offset byteCount=$count")
        }
    }

    @JvmStatic
    fun blurBitmap(bitmap: Bitmap, radius: Float): Bitmap {
        var output = bitmap
        // A radius of zero or less returns the input bitmap itself, unblurred.
        if (radius > 0) {
            val context = App.getInstance()
            val factor = BlurFactor(context.applicationContext)

            // The mode is fixed at 1002, so the when below always creates a StackBlur.
            factor.mode = 1002
            factor.sampling = 2
            // The 0 to 100 input is mapped to a 0 to 25 range before conversion: 40 becomes 10.
            factor.radius = StreamUtils.toRadius(radius / 100.0f * 25)
            val blur : BlurAlgorithm = when (factor.mode) {
                1001 -> BoxBlur(factor)
                1002 -> StackBlur(factor)
                1003 -> GaussianBlur(factor)
                1004 -> BlurTransformation(factor)
                else -> {
                    throw IllegalArgumentException("Unsupported blur scheme!")
                }
            }
            StreamUtils.checkNotNull(bitmap, "bitmap == null")
            StreamUtils.checkArgument(
                !bitmap.isRecycled,
                "You must input an unrecycled bitmap !"
            )

            // The sampling and radius lower bounds are applied to the blur object, after the
            // factor has already been used to build it.
            if (blur.sampling <= 0) {
                blur.sampling = 1
            }

            if (blur.radius < 1) {
                blur.radius = 1f
            }

            // The bitmap is passed to BitmapUtil.amuNIcyUIJT0a5tONItIi with the radius, filtered,
            // and passed back through it with the reciprocal of the radius.
            val bmp = BitmapUtil.amuNIcyUIJT0a5tONItIi(
                bitmap, blur.radius
            )
            val bmpFiltered = blur.transform(bmp, true)
            output = BitmapUtil.amuNIcyUIJT0a5tONItIi(bmpFiltered, 1f / blur.radius)
        }
        return output
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable?, transparentSpaceDp: Float): Bitmap? {
        return try {
            if (drawable == null) return null
            if (drawable is BitmapDrawable) {
                // A BitmapDrawable returns the bitmap it already holds, not a new one, and
                // transparentSpaceDp is not used.
                return drawable.bitmap
            }
            val density = Resources.getSystem().displayMetrics.density
            // Example: 48 dp at a system density of 2.0 gives 96 px, used only for a dimension
            // whose intrinsic size is exactly 0.
            val minSize = (transparentSpaceDp * density).toInt()
            val drawableWidth = drawable.intrinsicWidth
            val drawableHeight = drawable.intrinsicHeight
            // A negative intrinsic size is kept, so createBitmap throws and the catch below logs
            // the error and returns null.
            val bitmapWidth = if (drawableWidth == 0) minSize else drawableWidth
            val bitmapHeight = if (drawableHeight == 0) minSize else drawableHeight
            val bitmap = Bitmap.createBitmap(
                bitmapWidth,
                bitmapHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The drawable is stretched over the whole bitmap.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        } catch (throwable: Throwable) {
            logStackTrace(throwable)
            null
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun Socket.openSource(): Source {
        return Okio.source(this)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun Socket.openSink(): Sink {
        return Okio.sink(this)
    }

    /**
     * Returns true if [assertionError] has a cause and its message contains "getsockname failed".
     */
    @JvmStatic
    fun isGetsocknameError(assertionError: AssertionError): Boolean {
        return assertionError.cause != null && assertionError.message != null && assertionError.message!!
            .contains("getsockname failed")
    }

    @JvmStatic
    fun bufferSource(source: Source): BufferedSource {
        return Okio.buffer(source)
    }

    @JvmStatic
    fun bufferSink(sink: Sink): BufferedSink {
        return Okio.buffer(sink)
    }

    @JvmStatic
    fun toHexString(b: Byte): String {
        val value = b.toInt() and 0xff
        val digits = "0123456789abcdef"
        // Masking with 0xff maps negative bytes into 0..255, so the result is always two lowercase
        // digits: -1 gives "ff" and 10 gives "0a".
        return (String(charArrayOf(digits[value ushr 4 and 0x0f], digits[value and 0x0f])))
    }

    @JvmStatic
    fun buildUrlWithQuery(url: HttpUrl): String {
        val baseUrl = url.encodedPath()
        val query = url.encodedQuery()
        // Example: path "/a/b" with query "x=1" gives "/a/b?x=1". Without a query only the encoded
        // path is returned.
        return if (query != null) "$baseUrl?$query" else baseUrl
    }

    @JvmStatic
    fun hasRequestBody(method: String): Boolean {
        // The comparison is case-sensitive, so "post" returns false.
        return method == "POST" || method == "PATCH" || method == "PUT" || method == "DELETE" || method == "MOVE"
    }

    @JvmStatic
    fun isNotGetOrHead(method: String): Boolean {
        // Case-sensitive like hasRequestBody: "get" counts as neither GET nor HEAD.
        return method != "GET" && method != "HEAD"
    }

    @JvmStatic
    fun rangeEquals(
        a: ByteArray, aOffset: Int,
        b: ByteArray, bOffset: Int, byteCount: Int
    ): Boolean {
        // A byteCount of 0 returns true. A range that runs past either array throws
        // ArrayIndexOutOfBoundsException.
        for (i in 0 until byteCount) {
            if (a[i + aOffset] != b[i + bOffset]) return false
        }
        return true
    }



    @JvmStatic
    fun deleteIconCacheFiles(context: Context, exclude: List<String?>, prefix: String?): Int {
        var count = 0
        try {
            val cacheDir = getIconCacheDir(context)
            // A null or empty prefix lists every entry. Otherwise only names starting with the
            // prefix are listed.
            val files: Array<File> = if (TextUtils.isEmpty(prefix)) {
                cacheDir.listFiles()
            } else {
                cacheDir.listFiles { _, name -> name.startsWith(prefix!!) }
            }

            // If listFiles returns null, the conversion here throws. The catch logs it and returns
            // the count so far, which is 0.
            val filesToRemove: MutableList<File> = LinkedList(listOf(*files))
            val fileIterator = filesToRemove.iterator()

            while (fileIterator.hasNext()) {
                val file: File = fileIterator.next()

                val isFolder: Boolean =
                    file.isDirectory() || file.isHidden()
                // The exclude list is matched against bare file names, not paths.
                val preserve = exclude.contains(file.name)
                if (isFolder || preserve) {
                    fileIterator.remove()
                }
            }

            for (file in filesToRemove) {
                // Only deletions that succeed are counted, so a file that cannot be deleted adds
                // nothing.
                if (file.delete()) {
                    ++count
                }
            }

        } catch (throwable: Throwable) {
            logStackTrace(throwable)
        }
        return count
    }

    @JvmStatic
    fun InputStream.source(): Source {

        return Okio.source(this)
    }

    @JvmStatic
    fun openSource(file: File): Source {
        // Opening the FileInputStream throws FileNotFoundException for a missing file, and the
        // caller owns closing the returned Source.
        return FileInputStream(file).source()
    }

    @JvmStatic
    fun openAppendingSink(file: File): Sink {
        // true opens the file in append mode, so writes go after the existing contents.
        return Okio.sink(FileOutputStream(file, true))
    }

    @JvmStatic
    fun openSink(file: File): Sink {
        // false truncates the file on open, so existing contents are lost before anything is
        // written.
        return Okio.sink(FileOutputStream(file, false))
    }



    @JvmStatic
    fun segmentIndexFor(segments: Array<ByteArray>, directory: IntArray, position: Int): Int {

        var min = 0
        var max = segments.size - 1
        while (true) {
            if (min > max) {
                return (-min - 1).inv()
            }
            val mid = (min + max).ushr(1) // Divide by 2 without overflow.
            val central = directory[mid] - position
            when {
                // Entries at or below position send the search right, and entries more than one
                // above it send it left.
                central < 1 -> {
                    min = mid + 1
                }
                central > 1 -> {
                    max = mid - 1
                }
                else -> {
                    return mid
                }
            }
        }
    }
}
