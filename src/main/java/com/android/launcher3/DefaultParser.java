package com.android.launcher3;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

public abstract class DefaultParser<MessageType extends MessageLite>
        implements Parser<MessageType> {
    static {
        // Runs the registry's setup when this class is loaded.
        ExtensionRegistryLite.getEmptyRegistry();
    }
}
