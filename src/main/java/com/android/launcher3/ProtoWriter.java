/*
 * Writer whose methods each return a ProtoWriter, allowing calls to be chained.
 */
package com.android.launcher3;

import java.io.IOException;

public interface ProtoWriter {
    ProtoWriter writeString(String value) throws IOException;
    ProtoWriter writeBool(boolean value) throws IOException;
}
