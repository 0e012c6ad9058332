package projekt.launcher.providers.google.search;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.android.launcher3.AppShortcut;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.SearchResult;
import com.android.launcher3.SearchSource;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Answers the system's search suggestions with the launcher's apps, matched by the same rules as
 * the drawer's search ({@link SearchSource}). Each suggestion opens
 * {@code content://projekt.launcher.appssearch/<component>?user=<serial>&predictionRank=<rank>}
 * through {@code AppLaunchActivity}; its icon is served under the same URI with {@code /icon}.
 */
public class AppSearchProvider extends ContentProvider {

    /**
     * resolveUri rejects any URI with another authority.
     */
    public static final String AUTHORITY = "projekt.launcher.appssearch";

    private static final String PATH_ICON = "icon";
    private static final String PARAM_USER = "user";
    private static final String PARAM_RANK = "predictionRank";
    private static final long LOAD_TIMEOUT_SECONDS = 5;

    /**
     * The order must match the order of the add calls in query.
     */
    private static final String[] SUGGEST_COLUMNS = {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_ICON_1,
            SearchManager.SUGGEST_COLUMN_INTENT_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
    };

    @Override
    public boolean onCreate() {
        // Nothing is loaded here; apps are read fresh on every query and icon request.
        return true;
    }

    /**
     * Suggestions for {@code .../search_suggest_query/<query>} (or the query as the first
     * selection argument), at most {@code limit} of them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // Only the suggestion path is answered; any other path gives a null cursor.
        if (segments.isEmpty() || !SearchManager.SUGGEST_URI_PATH_QUERY.equals(segments.get(0))) {
            return null;
        }
        // The first selection argument wins over the path segment. getPathSegments has already
        // decoded the segment.
        String query = selectionArgs != null && selectionArgs.length > 0 ? selectionArgs[0]
                : segments.size() > 1 ? segments.get(1) : "";
        int limit = Integer.MAX_VALUE;
        String limitParam = uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT);
        // The empty check is needed because isDigitsOnly accepts a string with no characters. A
        // limit of 0 gives an empty cursor.
        if (limitParam != null && TextUtils.isDigitsOnly(limitParam) && !limitParam.isEmpty()) {
            limit = Integer.parseInt(limitParam);
        }
        MatrixCursor cursor = new MatrixCursor(SUGGEST_COLUMNS);
        List<SearchResult> results = SearchSource.search(loadApps(getContext()), query);
        // rank is the index into the results. It serves as _ID, so IDs are unique within one
        // cursor.
        for (int rank = 0; rank < results.size() && rank < limit; rank++) {
            AppShortcut app = results.get(rank).app;
            // resolveUri reads only the path and the user, so the added rank never affects which
            // app opens.
            Uri appUri = buildUri(getContext(), app).buildUpon()
                    .appendQueryParameter(PARAM_RANK, Integer.toString(rank)).build();
            cursor.newRow()
                    .add(rank)
                    .add(app.title == null ? "" : app.title.toString())
                    .add(buildIconUri(getContext(), app).toString())
                    .add(Intent.ACTION_VIEW)
                    .add(appUri.toString());
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Checked first, so a query path is never taken for an icon.
        if (!segments.isEmpty() && SearchManager.SUGGEST_URI_PATH_QUERY.equals(segments.get(0))) {
            return SearchManager.SUGGEST_MIME_TYPE;
        }
        // Icon URIs have exactly two segments: the component, then "icon".
        if (segments.size() == 2 && PATH_ICON.equals(segments.get(1))) {
            return "image/png";
        }
        // An app's URI is opened as it is, whatever its type.
        return null;
    }

    /**
     * The icon of the app behind {@code .../<component>/icon?user=<serial>}, as a PNG.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        if (segments.size() != 2 || !PATH_ICON.equals(segments.get(1))) {
            throw new FileNotFoundException(uri.toString());
        }
        // An unreadable component gives null, which matches no app and so ends in
        // FileNotFoundException.
        ComponentName component = ComponentName.unflattenFromString(segments.get(0));
        // A missing or unknown user throws IllegalArgumentException here, not
        // FileNotFoundException.
        UserHandle user = getUser(getContext(), uri);
        Bitmap icon = null;
        // There is no break, so if several apps match, the last one's icon is used.
        for (AppShortcut app : loadApps(getContext())) {
            if (app.componentName.equals(component) && app.user.equals(user)) {
                icon = app.iconBitmap;
            }
        }
        if (icon == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The helper writes the PNG into a pipe on a background thread while the caller reads the
        // other end.
        return openPipeHelper(uri, "image/png", null, icon, (output, u, mimeType, opts, bitmap) -> {
            try (FileOutputStream out = new FileOutputStream(output.getFileDescriptor())) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // The reader went away.
            }
        });
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * The model's apps, loaded first if the launcher has not run yet; read on the model's thread.
     */
    private static List<AppShortcut> loadApps(Context context) {
        LauncherModel model = LauncherAppState.getInstance(context).getModel();
        model.startLoader();
        // The list is read on the model's worker thread and copied, so the caller can walk it
        // while the model changes.
        FutureTask<List<AppShortcut>> task = new FutureTask<>(
                () -> new ArrayList<>(model.allAppsList.allApps));
        new Handler(LauncherModel.getWorkerLooper()).post(task);
        try {
            // Waits at most 5 s. A timeout, interrupt or failure gives an empty list, so the
            // search returns no rows instead of failing.
            return task.get(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The URI that opens the app.
     */
    public static Uri buildUri(Context context, AppShortcut app) {
        // A serial number, not a user id; getUser turns it back into a handle.
        long serial = context.getSystemService(UserManager.class).getSerialNumberForUser(app.user);
        return new Uri.Builder()
                .scheme("content")
                .authority(AUTHORITY)
                .appendPath(app.componentName.flattenToString())
                .appendQueryParameter(PARAM_USER, Long.toString(serial))
                .build();
    }

    private static Uri buildIconUri(Context context, AppShortcut app) {
        Uri uri = buildUri(context, app);
        // The segment goes after the component and the user parameter is kept:
        // .../<component>/icon?user=<serial>.
        return uri.buildUpon().appendPath(PATH_ICON).build();
    }

    private static UserHandle getUser(Context context, Uri uri) {
        String serial = uri.getQueryParameter(PARAM_USER);
        // The empty check is needed because isDigitsOnly accepts a string with no characters.
        if (serial == null || serial.isEmpty() || !TextUtils.isDigitsOnly(serial)) {
            throw new IllegalArgumentException("No user in " + uri);
        }
        UserHandle user = context.getSystemService(UserManager.class)
                .getUserForSerialNumber(Long.parseLong(serial));
        // A serial with no current user, for example one whose profile was removed, gives null.
        if (user == null) {
            throw new IllegalArgumentException("No user " + serial);
        }
        return user;
    }

    /**
     * The installed app a suggestion's URI stands for, with its component and user.
     *
     * @throws IllegalArgumentException when the URI is not one of ours, or no such app is
     *         installed for that user
     */
    public static AppShortcut resolveUri(Uri uri, Context context) {
        List<String> segments = uri.getPathSegments();
        // Exactly one segment, so icon URIs are not taken for apps.
        if (!"content".equals(uri.getScheme()) || !AUTHORITY.equals(uri.getAuthority())
                || segments.size() != 1) {
            throw new IllegalArgumentException("Not an app: " + uri);
        }
        ComponentName component = ComponentName.unflattenFromString(segments.get(0));
        if (component == null) {
            throw new IllegalArgumentException("No component in " + uri);
        }
        UserHandle user = getUser(context, uri);
        LauncherApps launcherApps = context.getSystemService(LauncherApps.class);
        for (LauncherActivityInfo info
                : launcherApps.getActivityList(component.getPackageName(), user)) {
            if (info.getComponentName().equals(component)) {
                // Built from the system's current entry, not the model's, so it reflects what is
                // installed now.
                AppShortcut app = new AppShortcut(context, info, user);
                app.title = info.getLabel();
                return app;
            }
        }
        throw new IllegalArgumentException("Not installed: " + uri);
    }
}
