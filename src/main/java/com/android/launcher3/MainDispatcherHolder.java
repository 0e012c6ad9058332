/*
 * Chooses the coroutine Main dispatcher once, when the class is first initialized, from the
 * factories that the coroutine library's service loader finds, and publishes it in a static final
 * field. The factory with the highest load priority creates the dispatcher and receives the full
 * factory list. If no factory is found, or the chosen one returns null, initialization fails with
 * an IllegalStateException.
 */
package com.android.launcher3;

import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.FastServiceLoader;
import kotlinx.coroutines.internal.MainDispatcherFactory;
import kotlinx.coroutines.internal.SystemPropsKt;

public final class MainDispatcherHolder {
    public static final MainCoroutineDispatcher mainDispatcher;

    public static final boolean useFastServiceLoader;

    static {
        String property = SystemPropsKt.systemProp("kotlinx.coroutines.fast.service.loader");
        // An absent property gives true; a present one is true only for "true" in any letter case,
        // so "yes" gives false.
        useFastServiceLoader = property != null ? Boolean.parseBoolean(property) : true;
        List list = FastServiceLoader.INSTANCE.loadMainDispatcherFactory$kotlinx_coroutines_core();
        // Picks the factory with the highest load priority
        Iterator iterator = list.iterator();
        Object best;
        if (!iterator.hasNext()) {
            best = null;
        } else {
            best = iterator.next();
            if (iterator.hasNext()) {
                int maxPriority = ((MainDispatcherFactory) best).getLoadPriority();
                do {
                    Object next = iterator.next();
                    int priority = ((MainDispatcherFactory) next).getLoadPriority();
                    // The strict comparison keeps the earlier factory on a tie: priorities 1, 3, 3
                    // pick the second entry.
                    if (maxPriority < priority) {
                        best = next;
                        maxPriority = priority;
                    }
                } while (iterator.hasNext());
            }
        }
        MainDispatcherFactory factory = (MainDispatcherFactory) best;
        MainCoroutineDispatcher dispatcher = null;
        if (factory != null) {
            try {
                dispatcher = factory.createDispatcher(list);
            } catch (Throwable e) {
                // Lets the chosen factory react to its own failure before the exception leaves the
                // static initializer and the class fails to initialize.
                factory.hintOnError();
                throw e;
            }
        }
        if (dispatcher == null) {
            throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
        }
        mainDispatcher = dispatcher;
    }
}
