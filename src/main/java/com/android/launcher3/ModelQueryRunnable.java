package com.android.launcher3;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Loads the background model's items and publishes the filtered result, waking any waiter.
 */
public final class ModelQueryRunnable implements Runnable {
    public final AtomicReference resultRef;
    public final ModelProvider modelProvider;

    @Override // java.lang.Runnable
    public final void run() {
        // Holding resultRef's monitor makes notify legal. The finally block wakes the waiter even
        // if loading throws, and the result then stays unset.
        synchronized (this.resultRef) {
            try {
                BgDataModel dataModel = this.modelProvider.getBgDataModel();
                dataModel.loadItems();
                this.resultRef.set(this.modelProvider.app.repository.filter(dataModel.items, FeatureFlag.ENABLED));
            } finally {
                this.resultRef.notify();
            }
        }
    }

    public ModelQueryRunnable(ModelProvider modelProvider, AtomicReference atomicReference) {
        this.modelProvider = modelProvider;
        this.resultRef = atomicReference;
    }
}
