/*
 * Declares the extension operations that a subclass provides for messages of type T. These cover
 * parsing an extension through a registry, clearing it, serializing an entry and computing its
 * size, and finding read-only or mutable extension entries.
 */
package com.android.launcher3;

import java.util.Map;

public abstract class ExtensionSchema<T extends ExtendableMessage<T>> {
    public abstract Object parseExtension(ExtensionRegistry registry, FieldDescriptor descriptor, int i);

    public abstract void clearExtension(Object message);

    public abstract void serializeEntry(MessageWriter writer, Map.Entry<?, ?> extension);

    public abstract int computeEntrySize(Map.Entry<?, ?> extension);

    public abstract boolean hasExtension(FieldDescriptor descriptor);

    public abstract ExtensionEntry<T> getExtension(Object descriptor);

    public abstract ExtensionEntry<T> getMutableExtension(Object descriptor);

    public ExtensionSchema() {
    }
}
