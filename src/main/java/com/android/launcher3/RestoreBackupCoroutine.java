package com.android.launcher3;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import projekt.launcher.activities.backupreset.BackupResetActivity;

@DebugMetadata(c = "projekt.launcher.activities.backupreset.BackupResetActivity$profilePickerHandler$1$1", f = "BackupResetActivity.kt", l = {}, m = "invokeSuspend")
public final class RestoreBackupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object pendingValue;
    public final BackupResetActivity.ProfilePickerHandler handler;
    public final Uri uri;

    public RestoreBackupCoroutine(BackupResetActivity.ProfilePickerHandler handler2, Uri uri2, Continuation continuation) {
        super(2, continuation);
        this.handler = handler2;
        this.uri = uri2;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        RestoreBackupCoroutine restoreBackupCoroutine = new RestoreBackupCoroutine(this.handler, this.uri, continuation);
        // The scope passed to create becomes the receiver that invokeSuspend reads back as the
        // CoroutineScope.
        restoreBackupCoroutine.pendingValue = obj;
        return (Continuation<Unit>) (Continuation) restoreBackupCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((RestoreBackupCoroutine) (Function2) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            CoroutineScope coroutineScope = (CoroutineScope) this.pendingValue;
            Context context = this.handler.activity;
            Uri uri2 = this.uri;
            String str = null;
            // A null URI or one with no scheme leaves the name null, so the null check below
            // throws.
            if ((uri2 != null ? uri2.getScheme() : null) != null) {
                if (uri2.getScheme().equals("content")) {
                    Cursor query = context.getContentResolver().query(uri2, null, null, null, null);
                    if (query != null) {
                        try {
                            if (query.moveToFirst()) {
                                // For content URIs the provider's display name is used because the
                                // path segment is often an opaque ID.
                                str = query.getString(query.getColumnIndex("_display_name"));
                            }
                        } catch (Throwable e) {
                            // The cursor is closed before rethrowing; a close failure is attached
                            // as suppressed so the query error is kept.
                            try {
                                query.close();
                            } catch (Throwable closeError) {
                                e.addSuppressed(closeError);
                            }
                            throw e;
                        }
                        query.close();
                    }
                }
                if (str == null) {
                    str = uri2.getPath();
                    // 47 is the code for '/', so "/docs/a.backup" becomes "a.backup"; a path with
                    // no slash is kept whole.
                    int lastIndexOf = str != null ? str.lastIndexOf(47) : 0;
                    if (!(str == null || lastIndexOf == -1)) {
                        str = str.substring(lastIndexOf + 1);
                    }
                }
            }
            Intrinsics.checkNotNullExpressionValue(str, "name");
            // The match is case-sensitive, so "A.BACKUP" is rejected and only a toast is shown.
            if (!StringsKt.endsWith(str, ".backup", false)) {
                // Shows a toast on the main thread when the picked file is not a backup
                @DebugMetadata(c = "projekt.launcher.activities.backupreset.BackupResetActivity$profilePickerHandler$1$1$1", f = "BackupResetActivity.kt", l = {}, m = "invokeSuspend")
                final class InvalidRestoreToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
                    public InvalidRestoreToastCoroutine(Continuation continuation) {
                        super(2, continuation);
                    }

                    @Override
                    public final Object invoke(Object obj, Object obj2) {
                        Unit unit = Unit.INSTANCE;
                        Continuation continuation = (Continuation) obj2;
                        Intrinsics.checkNotNullParameter(continuation, "completion");
                        RestoreBackupCoroutine restoreBackup = RestoreBackupCoroutine.this;
                        continuation.getContext();
                        ResultKt.throwOnFailure(unit);
                        Toast.makeText(restoreBackup.handler.activity,
                                projekt.launcher.R.string.backup_reset_restore_invalid, 1).show();
                        return unit;
                    }

                    @Override
                    public final Object invokeSuspend(Object obj) {
                        ResultKt.throwOnFailure(obj);
                        Toast.makeText(RestoreBackupCoroutine.this.handler.activity,
                                projekt.launcher.R.string.backup_reset_restore_invalid, 1).show();
                        return Unit.INSTANCE;
                    }

                    @Override
                    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
                        Intrinsics.checkNotNullParameter(continuation, "completion");
                        return (Continuation<Unit>) (Continuation) new InvalidRestoreToastCoroutine(continuation);
                    }
                }
                // Toasts must run on the main thread, so the message is posted there instead of
                // shown from this worker.
                BuildersKt.launch(coroutineScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new InvalidRestoreToastCoroutine((Continuation) null));
                return Unit.INSTANCE;
            }
            InputStream inputStream = this.handler.activity.getContentResolver().openInputStream(this.uri);
            if (inputStream != null) {
                try {
                    DocumentFile value = this.handler.activity.backupSourceLazy.getValue();
                    if (value != null) {
                        // The copy keeps the original file name inside the backup location.
                        DocumentFile createFile = value.createFile("application/octet-stream", str);
                        if (createFile != null) {
                            Intrinsics.checkNotNullExpressionValue(createFile, "newFile");
                            // A plain folder adds the type's extension (".bin"): the copy keeps
                            // the picked name, so that it still ends with ".backup".
                            if (!str.equals(createFile.getName())) {
                                createFile.renameTo(str);
                            }
                            OutputStream openOutputStream = this.handler.activity.getContentResolver().openOutputStream(createFile.getUri());
                            if (openOutputStream != null) {
                                Intrinsics.checkNotNullExpressionValue(inputStream, "input");
                                // The copy runs and is closed here, before the reset is
                                // launched, so the restored file exists when the reset reads it.
                                ByteStreamsKt.copyTo(inputStream, openOutputStream, 8192);
                                openOutputStream.close();
                                BuildersKt.launch(coroutineScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RestoreBackupFinishCoroutine((Continuation) null, inputStream, this, coroutineScope, str));
                            } else {
                                // If the output cannot be opened, the empty new file is deleted so
                                // no zero-byte backup remains.
                                createFile.delete();
                            }
                        }
                    }
                } catch (Throwable e) {
                    // The input stream is closed on both paths; on failure the close error is
                    // attached to the original one.
                    CloseableKt.closeFinally(inputStream, e);
                    throw e;
                }
                CloseableKt.closeFinally(inputStream, null);
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Checked exceptions pass through unchanged instead of being wrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
