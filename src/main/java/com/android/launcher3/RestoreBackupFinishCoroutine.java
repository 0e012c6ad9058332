package com.android.launcher3;

import java.io.InputStream;

@DebugMetadata(c = "projekt.launcher.activities.backupreset.BackupResetActivity$profilePickerHandler$1$1$2$1$1", f = "BackupResetActivity.kt", l = {}, m = "invokeSuspend")
public final class RestoreBackupFinishCoroutine extends SuspendLambda implements Function2 {
    public final CoroutineScope scope;
    public final InputStream stream;
    public final RestoreBackupCoroutine restoreBackup;
    public final String fileName;

    public RestoreBackupFinishCoroutine(Continuation continuation, InputStream inputStream, RestoreBackupCoroutine restoreBackupCoroutine, CoroutineScope coroutineScope, String str) {
        super(2, continuation);
        this.stream = inputStream;
        this.restoreBackup = restoreBackupCoroutine;
        this.scope = coroutineScope;
        this.fileName = str;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        CalendarPrefs.checkNotNullParameter(continuation, "completion");
        return (Continuation<Unit>) (Continuation) new RestoreBackupFinishCoroutine(continuation, this.stream, this.restoreBackup, this.scope, this.fileName);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RestoreBackupFinishCoroutine restoreBackupFinishCoroutine = (RestoreBackupFinishCoroutine) (Function2) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        StreamUtils.throwOnFailure(unit);
        // Does the same as invokeSuspend, skipping the suspend machinery since there is nothing to
        // resume.
        restoreBackupFinishCoroutine.restoreBackup.handler.activity.performReset();
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        StreamUtils.throwOnFailure(obj);
        this.restoreBackup.handler.activity.performReset();
        return Unit.INSTANCE;
    }
}
