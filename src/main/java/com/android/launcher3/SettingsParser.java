package com.android.launcher3;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsParser {
    public final SettingsHost owner;

    public SettingsParser(SettingsHost owner) {
        this.owner = owner;
    }

    public TimestampedEntry parseSettings(JSONObject json) throws JSONException {
        // getInt throws JSONException if "settings_version" is absent or not numeric, before any
        // migration runs.
        int version = json.getInt("settings_version");
        // Only version 3 is read directly; every other version goes through the legacy migration.
        return (version != 3 ? new LegacySettingsMigration() : new SettingsV3Migration())
                .migrate(owner, json);
    }
}
