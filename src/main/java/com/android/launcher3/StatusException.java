/*
 * A Play services ApiException built directly from a Status, adding no fields or behavior.
 */
package com.android.launcher3;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class StatusException extends ApiException {

    public StatusException(Status status) {
        super(status);
    }
}
