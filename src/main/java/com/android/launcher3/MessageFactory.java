/*
 * Builds a schema source that puts the generated-message info source first and a descriptor-based
 * source second. The descriptor source is loaded by reflection, and the default empty source takes
 * its place if that fails. The combined source is stored in the factory field.
 */
package com.android.launcher3;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;

public final class MessageFactory implements SchemaProvider {
    /**
     * Shared empty source that is used whenever the reflective lookup fails.
     */
    public static final MessageInfoSource defaultFactory = new EmptyMessageInfoSource();
    public final MessageInfoSource factory;

    public MessageFactory() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final MessageInfoSource[] sources = new MessageInfoSource[2];
        sources[0] = GeneratedMessageInfoSource.INSTANCE;
        MessageInfoSource descriptorFactory;
        // Falls back to the default factory when the class cannot be loaded or invoked
        try {
            // The static getInstance is invoked with a null receiver. A missing class or method,
            // an access error, an exception thrown inside the call and a failed cast all reach the
            // catch.
            descriptorFactory = (MessageInfoSource) Class.forName("com.google.protobuf.DescriptorMessageInfoFactory").getDeclaredMethod("getInstance").invoke(null);
        } catch (Exception unused) {
            descriptorFactory = defaultFactory;
        }
        sources[1] = descriptorFactory;
        final CompositeMessageInfoSource composite = new CompositeMessageInfoSource(sources);
        final Charset charset = ProtoInternal.CHARSET;
        this.factory = composite;
    }
}
