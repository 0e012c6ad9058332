package com.android.launcher3;

public class DefaultParser<MessageType extends FieldDescriptor>
        implements MessageParser<MessageType> {
    static {
        // Runs the registry's setup when this class is loaded.
        ParserRegistry.ensureInitialized();
    }
}
