/*
 * Copies a file the user picked into the activity's backup folder inside a coroutine, then
 * refreshes the backup list. The body derives a file name, taking the provider's display name for
 * content URIs and otherwise the path's last segment. It rejects names not ending in ".backup" by
 * launching a toast, and otherwise copies the stream into a newly created folder file. Both
 * follow-ups, the toast and the finishing coroutine that reloads backups, are launched on the main
 * dispatcher in the scope that create stores in pendingValue.
 */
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
    // Holds the receiver given to create; invokeSuspend casts it to CoroutineScope to launch its
    // follow-up coroutines.
    public Object pendingValue;
    public final BackupResetActivity.ProfilePickerHandler handler;
    public final Uri uri;

    public RestoreBackupCoroutine(BackupResetActivity.ProfilePickerHandler handler, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.handler = handler;
        this.uri = uri;
    }

    @Override
    public final Continuation<Unit> create(Object receiver, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // Each start gets a fresh instance sharing handler and uri, so the stored scope belongs to
        // that run alone.
        RestoreBackupCoroutine restoreBackupCoroutine = new RestoreBackupCoroutine(this.handler, this.uri, continuation);
        restoreBackupCoroutine.pendingValue = receiver;
        return (Continuation<Unit>) (Continuation) restoreBackupCoroutine;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        // Builds a fresh instance through create and runs its body at once, with Unit as the prior
        // result.
        return ((RestoreBackupCoroutine) (Function2) create(receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // Rethrows when the resumed result carries a failure, so the body runs only on
            // success.
            ResultKt.throwOnFailure(result);
            CoroutineScope coroutineScope = (CoroutineScope) this.pendingValue;
            Context context = this.handler.activity;
            String fileName = null;
            // A null URI or one without a scheme leaves fileName null, and the non-null check
            // below then throws.
            if ((uri != null ? uri.getScheme() : null) != null) {
                if (uri.getScheme().equals("content")) {
                    // With a null projection every column is returned; the name is read from the
                    // "_display_name" column of the first row, and a null or empty cursor leaves
                    // fileName null for the path fallback.
                    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                            }
                        } catch (Throwable e) {
                            // The close failure is attached as suppressed, so the original
                            // exception is the one that propagates.
                            try {
                                cursor.close();
                            } catch (Throwable closeError) {
                                e.addSuppressed(closeError);
                            }
                            throw e;
                        }
                        cursor.close();
                    }
                }
                // Reached for non-content schemes, or when the provider gave no display name.
                if (fileName == null) {
                    fileName = uri.getPath();
                    // Cut after the last '/', so "/docs/a.backup" becomes "a.backup"; a path with
                    // no slash is kept whole.
                    int lastSlash = fileName != null ? fileName.lastIndexOf('/') : 0;
                    if (!(fileName == null || lastSlash == -1)) {
                        fileName = fileName.substring(lastSlash + 1);
                    }
                }
            }
            // Throws when no name could be derived, before any file is touched.
            Intrinsics.checkNotNullExpressionValue(fileName, "name");
            // The match is case-sensitive, so "a.BACKUP" is rejected.
            if (!StringsKt.endsWith(fileName, ".backup", false)) {
                // Shows a toast on the main thread when the picked file is not a backup
                @DebugMetadata(c = "projekt.launcher.activities.backupreset.BackupResetActivity$profilePickerHandler$1$1$1", f = "BackupResetActivity.kt", l = {}, m = "invokeSuspend")
                final class InvalidRestoreToastCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
                    public InvalidRestoreToastCoroutine(Continuation continuation) {
                        super(2, continuation);
                    }

                    @Override
                    public final Object invoke(Object receiver, Object completion) {
                        Unit unit = Unit.INSTANCE;
                        Continuation continuation = (Continuation) completion;
                        Intrinsics.checkNotNullParameter(continuation, "completion");
                        // The local class reaches the enclosing coroutine instance to get at the
                        // activity for the toast.
                        RestoreBackupCoroutine restoreBackup = RestoreBackupCoroutine.this;
                        continuation.getContext();
                        ResultKt.throwOnFailure(unit);
                        Toast.makeText(restoreBackup.handler.activity,
                                projekt.launcher.R.string.backup_reset_restore_invalid, Toast.LENGTH_LONG).show();
                        return unit;
                    }

                    @Override
                    public final Object invokeSuspend(Object result) {
                        ResultKt.throwOnFailure(result);
                        Toast.makeText(RestoreBackupCoroutine.this.handler.activity,
                                projekt.launcher.R.string.backup_reset_restore_invalid, Toast.LENGTH_LONG).show();
                        return Unit.INSTANCE;
                    }

                    @Override
                    public final Continuation<Unit> create(Object receiver, Continuation<?> continuation) {
                        Intrinsics.checkNotNullParameter(continuation, "completion");
                        return (Continuation<Unit>) (Continuation) new InvalidRestoreToastCoroutine(continuation);
                    }
                }
                // Toasts need a Looper thread, so the message is shown on the main dispatcher and
                // this coroutine ends without copying.
                BuildersKt.launch(coroutineScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new InvalidRestoreToastCoroutine((Continuation) null));
                return Unit.INSTANCE;
            }
            // A null stream ends the coroutine with nothing copied.
            InputStream inputStream = this.handler.activity.getContentResolver().openInputStream(this.uri);
            if (inputStream != null) {
                try {
                    // With no backup folder nothing is copied, but the input stream is still
                    // closed below.
                    DocumentFile backupFolder = this.handler.activity.backupFolderLazy.getValue();
                    if (backupFolder != null) {
                        // A null result means the file could not be created; the step then ends
                        // without a message.
                        DocumentFile newFile = backupFolder.createFile("application/octet-stream", fileName);
                        if (newFile != null) {
                            Intrinsics.checkNotNullExpressionValue(newFile, "newFile");
                            // A plain folder adds the type's extension (".bin"): the copy keeps
                            // the picked name, so that it still ends with ".backup".
                            if (!fileName.equals(newFile.getName())) {
                                newFile.renameTo(fileName);
                            }
                            OutputStream output = this.handler.activity.getContentResolver().openOutputStream(newFile.getUri());
                            if (output != null) {
                                Intrinsics.checkNotNullExpressionValue(inputStream, "input");
                                // The copy runs and is closed here, before the reset is
                                // launched, so the restored file exists when the reset reads it.
                                ByteStreamsKt.copyTo(inputStream, output, 8192);
                                output.close();
                                // The finishing coroutine gets this instance, the scope and the
                                // name, and runs on the main dispatcher to refresh the list.
                                BuildersKt.launch(coroutineScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new RestoreBackupFinishCoroutine((Continuation) null, inputStream, this, coroutineScope, fileName));
                            } else {
                                // Removes the just-created empty file when it cannot be written,
                                // so no empty entry stays in the folder.
                                newFile.delete();
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Closes the input, adding any close failure as suppressed to the original
                    // exception.
                    CloseableKt.closeFinally(inputStream, e);
                    throw e;
                }
                CloseableKt.closeFinally(inputStream, null);
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Lets checked I/O exceptions from the stream calls pass out of invokeSuspend, which
            // declares none.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to an erased T lets a checked throwable be thrown undeclared; the
        // RuntimeException return type only lets callers write "throw rethrow(...)", since the
        // method never returns.
        throw (T) thrown;
    }
}
