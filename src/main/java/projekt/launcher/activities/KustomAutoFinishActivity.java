/*
 * Closes itself as soon as it is created, showing no content of its own.
 */
package projekt.launcher.activities;

import android.os.Bundle;

import com.android.launcher3.BaseActivity;

public class KustomAutoFinishActivity extends BaseActivity {
    public final static int DEFAULT_RESULT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
