/*
 * Runs after a backup copy finishes and asks the activity to reload its backup list. It holds the
 * stream, the copying coroutine, the scope and the file name handed over by its launcher. Both
 * invoke and invokeSuspend reach reloadBackups through the copying coroutine's handler and
 * activity.
 */
package com.android.launcher3;

import java.io.InputStream;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "projekt.launcher.activities.backupreset.BackupResetActivity$profilePickerHandler$1$1$2$1$1", f = "BackupResetActivity.kt", l = {}, m = "invokeSuspend")
public final class RestoreBackupFinishCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CoroutineScope scope;
    public final InputStream stream;
    public final RestoreBackupCoroutine restoreBackup;
    public final String fileName;

    public RestoreBackupFinishCoroutine(Continuation continuation, InputStream stream, RestoreBackupCoroutine restoreBackup, CoroutineScope scope, String fileName) {
        super(2, continuation);
        this.stream = stream;
        this.restoreBackup = restoreBackup;
        this.scope = scope;
        this.fileName = fileName;
    }

    @Override
    public final Continuation<Unit> create(Object receiver, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        // Each start gets a fresh instance carrying the same four captured values.
        return (Continuation<Unit>) (Continuation) new RestoreBackupFinishCoroutine(continuation, this.stream, this.restoreBackup, this.scope, this.fileName);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        // The fresh instance only supplies the path to the activity, which is the same object this
        // instance reaches.
        RestoreBackupFinishCoroutine restoreBackupFinishCoroutine = (RestoreBackupFinishCoroutine) (Function2) create(receiver, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        ResultKt.throwOnFailure(unit);
        restoreBackupFinishCoroutine.restoreBackup.handler.activity.reloadBackups();
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows a failed prior result before the reload, so the list is refreshed only on
        // success.
        ResultKt.throwOnFailure(result);
        this.restoreBackup.handler.activity.reloadBackups();
        return Unit.INSTANCE;
    }
}
