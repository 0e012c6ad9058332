/*
 * Shared stateless filter that keeps only files whose names end in ".backup".
 */
package com.android.launcher3;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BackupFileFilter implements FilenameFilter {


    public static final BackupFileFilter INSTANCE = new BackupFileFilter();


    @Override
    public final boolean accept(File file, String name) {
        Intrinsics.checkNotNullExpressionValue(name, "name");
        // Case-sensitive: "grid.backup" passes, "grid.BACKUP" does not.
        return StringsKt.endsWith(name, ".backup", false);
    }
}
