package com.android.launcher3;

import android.os.Build;

import java.io.IOException;

/**
 * Proto writer to write information about the device build
 */
public class BuildInfoWriter implements ProtoLog.Entry {

    public final boolean debuggable;

    public BuildInfoWriter(
            ProtoLog loggerOpt,
            String buildInfo,
            String gitUrl,
            boolean isDebugBuild) {
        this.debuggable = isDebugBuild;
    }

    @Override
    public void writeTo(CodedOutput out)
            throws IOException {

        String release = Build.VERSION.RELEASE;
        String codeName = Build.VERSION.CODENAME;
        boolean debuggable = this.debuggable;

        Bytes defaultBytes = ProtoDefaults.DEFAULT_BYTES;
        Bytes o = Bytes.fromString(release);
        Bytes o2 = Bytes.fromString(codeName);
        int n = 0;
        // Field 8, wire type 2. The length written next must equal the sizes of the four fields
        // below, so each size call must match its write.
        out.writeTag(8, 2);
        int n2 = n + CodedOutput.computeInt32Size(1, 3);
        int n3 = n2 + CodedOutput.computeBytesSize(2, o);
        int n4 = n3 + CodedOutput.computeBytesSize(3, o2);
        out.writeLength(n4 + CodedOutput.computeBoolSize(4, debuggable));
        out.writeInt32(1, 3);
        out.writeBytes(2, o);
        out.writeBytes(3, o2);
        out.writeBool(4, debuggable);
    }
}
