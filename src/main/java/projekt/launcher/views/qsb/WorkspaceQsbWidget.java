package projekt.launcher.views.qsb;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Search widget that uses its full width and keeps its own margins
 */
public class WorkspaceQsbWidget extends HotseatQsbWidget {

    public WorkspaceQsbWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getAvailableWidth(int maxWidth) {
        return maxWidth;
    }

    /**
     * Left empty so the widget keeps its own layout margins.
     */
    @Override
    public void updateMargins() {
    }
}
