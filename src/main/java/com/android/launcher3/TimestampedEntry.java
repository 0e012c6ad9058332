package com.android.launcher3;

public class TimestampedEntry implements EntryDescriptor {
    public final long timestamp;
    public final EntryContent content;
    public final EntryOwner owner;
    public final EntryMetadata metadata;

    /**
     * The int arguments i and flags are accepted but not stored.
     */
    public TimestampedEntry(long timestamp, EntryContent content, EntryMetadata metadata,
            EntryOwner owner, int i, int flags) {
        this.timestamp = timestamp;
        this.content = content;
        this.metadata = metadata;
        this.owner = owner;
    }

    @Override
    public EntryOwner getOwner() {
        return owner;
    }

    @Override
    public EntryMetadata getMetadata() {
        return metadata;
    }
}
