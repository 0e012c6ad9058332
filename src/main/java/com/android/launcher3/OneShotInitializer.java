package com.android.launcher3;

/**
 * Initialization may happen once; a second initialize or forceInitialize call throws.
 */
public abstract class OneShotInitializer extends ManagedComponent {

    public boolean initialized;

    public OneShotInitializer(ComponentContext host) {
        super(host);
        // Every construction is counted on the shared context, whether or not it is ever
        // initialized.
        context.instanceCount++;
    }

    public abstract boolean canInitialize();

    public void onInitialize() {
    }

    public final void initialize() {
        // onInitialize is not run here, and the component is marked initialized only when
        // canInitialize returns false.
        if (!isInitialized()) {
            if (!canInitialize()) {
                context.initCounter.incrementAndGet();
                initialized = true;
            }
        } else {
            throw new IllegalStateException("Can't initialize twice");
        }
    }

    /**
     * Runs onInitialize regardless of canInitialize, then marks the component initialized.
     */
    public final void forceInitialize() {
        if (!isInitialized()) {
            onInitialize();
            context.initCounter.incrementAndGet();
            initialized = true;
        } else {
            throw new IllegalStateException("Can't initialize twice");
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
