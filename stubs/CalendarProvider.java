/*
 * Stand-in for the phone's calendar provider (authority com.android.calendar), which Robolectric
 * does not have. It keeps the calendars and events inserted into it in an in-memory database and
 * answers the queries the launcher makes: the calendars' names, and the event instances that
 * overlap a time window (one instance per event: no repeat rules). Like the real one, reading
 * needs READ_CALENDAR and writing WRITE_CALENDAR; without them it throws SecurityException.
 * Register it for a test or a phone with
 * Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY).
 */
package stubs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CalendarProvider extends ContentProvider {

  private static final int CALENDARS = 1;
  private static final int EVENTS = 2;
  private static final int INSTANCES_WHEN = 3;

  private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

  static {
    MATCHER.addURI(CalendarContract.AUTHORITY, "calendars", CALENDARS);
    MATCHER.addURI(CalendarContract.AUTHORITY, "events", EVENTS);
    MATCHER.addURI(CalendarContract.AUTHORITY, "instances/when/#/#", INSTANCES_WHEN);
  }

  /** Columns a calendar row has. */
  private static final List<String> CALENDAR_COLUMNS = Arrays.asList(
      CalendarContract.Calendars._ID,
      CalendarContract.Calendars.NAME,
      CalendarContract.Calendars.CALENDAR_DISPLAY_NAME);

  /** Columns an event row has. */
  private static final List<String> EVENT_COLUMNS = Arrays.asList(
      CalendarContract.Events._ID,
      CalendarContract.Events.CALENDAR_ID,
      CalendarContract.Events.TITLE,
      CalendarContract.Events.DTSTART,
      CalendarContract.Events.DTEND,
      CalendarContract.Events.ALL_DAY);

  /** Columns an instance row has: its event's, with its calendar's display name. */
  private static final List<String> INSTANCE_COLUMNS = Arrays.asList(
      CalendarContract.Instances._ID,
      CalendarContract.Instances.EVENT_ID,
      CalendarContract.Instances.BEGIN,
      CalendarContract.Instances.END,
      CalendarContract.Instances.TITLE,
      CalendarContract.Instances.ALL_DAY,
      CalendarContract.Instances.CALENDAR_ID,
      CalendarContract.Instances.CALENDAR_DISPLAY_NAME);

  /** Instances of the events that overlap the window [?, ?]. */
  private static final String INSTANCES_SQL = "SELECT e._id AS _id, e._id AS event_id,"
      + " e.dtstart AS begin, e.dtend AS \"end\", e.title AS title, e.allDay AS allDay,"
      + " e.calendar_id AS calendar_id, c.calendar_displayName AS calendar_displayName"
      + " FROM Events e LEFT JOIN Calendars c ON c._id = e.calendar_id"
      + " WHERE e.dtstart <= ? AND e.dtend >= ?";

  private SQLiteDatabase db;

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
        + " calendar_displayName TEXT)");
    db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER,"
        + " title TEXT, dtstart INTEGER, dtend INTEGER, allDay INTEGER NOT NULL DEFAULT 0)");
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    enforce(Manifest.permission.READ_CALENDAR);
    switch (MATCHER.match(uri)) {
      case CALENDARS:
        return db.query("Calendars", columns(projection, CALENDAR_COLUMNS), selection,
            selectionArgs, null, null, sortOrder);
      case EVENTS:
        return db.query("Events", columns(projection, EVENT_COLUMNS), selection, selectionArgs,
            null, null, sortOrder);
      case INSTANCES_WHEN: {
        List<String> segments = uri.getPathSegments();
        String begin = segments.get(2);
        String end = segments.get(3);
        StringBuilder sql = new StringBuilder("SELECT ");
        sql.append(TextUtils.join(", ", quoted(columns(projection, INSTANCE_COLUMNS))));
        sql.append(" FROM (").append(INSTANCES_SQL).append(")");
        List<String> args = new ArrayList<>(Arrays.asList(end, begin));
        if (!TextUtils.isEmpty(selection)) {
          sql.append(" WHERE (").append(selection).append(")");
          if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
          }
        }
        sql.append(" ORDER BY ")
            .append(TextUtils.isEmpty(sortOrder) ? "begin ASC" : sortOrder);
        return db.rawQuery(sql.toString(), args.toArray(new String[0]));
      }
      default:
        throw new IllegalArgumentException("Unknown URI " + uri);
    }
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    enforce(Manifest.permission.WRITE_CALENDAR);
    String table;
    List<String> known;
    switch (MATCHER.match(uri)) {
      case CALENDARS:
        table = "Calendars";
        known = CALENDAR_COLUMNS;
        break;
      case EVENTS:
        table = "Events";
        known = EVENT_COLUMNS;
        break;
      default:
        throw new IllegalArgumentException("Cannot insert into " + uri);
    }
    for (String key : values.keySet()) {
      if (!known.contains(key)) {
        throw new IllegalArgumentException("Unknown column " + key);
      }
    }
    long id = db.insertOrThrow(table, null, values);
    getContext().getContentResolver().notifyChange(uri, null);
    return ContentUris.withAppendedId(uri, id);
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    // The platform calendar provider updates rows; this stub always throws.
    throw new UnsupportedOperationException("The stand-in does not update rows");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // The platform calendar provider deletes rows; this stub always throws.
    throw new UnsupportedOperationException("The stand-in does not delete rows");
  }

  @Override
  public String getType(Uri uri) {
    // The platform calendar provider gives a MIME type for its calendar and event URIs; this stub
    // gives null for every URI.
    return null;
  }

  private void enforce(String permission) {
    if (getContext().checkCallingOrSelfPermission(permission)
        != PackageManager.PERMISSION_GRANTED) {
      throw new SecurityException("Permission Denial: requires " + permission);
    }
  }

  /**
   * The asked columns, all of them when none are named; a column the table does not have is
   * refused (they are written into the SQL, so only known names pass).
   */
  private static String[] columns(String[] projection, List<String> known) {
    if (projection == null) {
      return known.toArray(new String[0]);
    }
    for (String column : projection) {
      if (!known.contains(column)) {
        throw new IllegalArgumentException("Unknown column " + column);
      }
    }
    return projection;
  }

  private static List<String> quoted(String[] columns) {
    List<String> quoted = new ArrayList<>();
    for (String column : columns) {
      quoted.add("\"" + column + "\"");
    }
    return quoted;
  }
}
