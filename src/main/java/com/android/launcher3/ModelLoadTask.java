package com.android.launcher3;

import java.util.concurrent.atomic.AtomicReference;

public final class ModelLoadTask implements Runnable {
    public final ModelProvider owner;
    public final AtomicReference resultRef;
    public final String tag;
    public final String label;
    public final boolean forceRefresh;
    
    public ModelLoadTask(ModelProvider owner, AtomicReference resultRef, String tag, String label, boolean forceRefresh) {
        this.owner = owner;
        this.resultRef = resultRef;
        this.tag = tag;
        this.label = label;
        this.forceRefresh = forceRefresh;
    }

    /**
     * Thread and initialization checks run before a request is created. The query then goes
     * through runOnWorker with resultRef, tag, label and forceRefresh passed unchanged.
     */
    @Override
    public final void run() {
        ModelWorker worker = owner.model.getWorker();
        worker.ensureOnWorkerThread();
        worker.ensureInitialized();
        WorkerRequest request = worker.createRequest(false);
        worker.runOnWorker(new ModelQueryTask(worker, resultRef, null, tag, label, forceRefresh, request));
    }
}
