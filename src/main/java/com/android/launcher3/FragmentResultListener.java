/*
 * Callback that receives a result as a string key plus a bundle.
 */
package com.android.launcher3;

import android.os.Bundle;

public interface FragmentResultListener {

    void onResult(String key, Bundle bundle);
}
