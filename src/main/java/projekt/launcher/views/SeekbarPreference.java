package projekt.launcher.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import projekt.launcher.R;

/**
 * A whole-number setting picked with a slider, between {@code app:min} and {@code android:max},
 * with its value as a percentage beside it. A new value goes to the change listener as an
 * Integer when the slider is let go (or moved with keys); if the listener takes it, it is stored,
 * unless the preference is {@code android:persistent="false"}.
 */
public class SeekbarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    /** The value shown; pages may set it before the list is drawn. */
    public int progress;

    /**
     * Bounds of the stored value. The slider itself runs from 0 to max - min: with min 20 and max
     * 80 it runs 0..60, and slider step 15 means 35.
     */
    public final int min;
    public final int max;

    private boolean trackingTouch;
    private TextView valueView;

    public SeekbarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.seekbar_preference);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference);
        min = a.getInt(R.styleable.SeekBarPreference_min, 0);
        max = a.getInt(R.styleable.SeekBarPreference_android_max, 100);
        a.recycle();
        // Shown until onSetInitialValue reads the stored value, so an unset preference starts at
        // the bottom of the range.
        progress = min;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default comes back as an Integer, which onSetInitialValue casts back.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // With no XML default, a value never stored falls back to the current progress (min,
        // unless a page set it first).
        progress = getPersistedInt(defaultValue != null ? (Integer) defaultValue : progress);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The row itself does nothing on a tap; the slider takes the touches.
        holder.itemView.setClickable(false);
        SeekBar seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        valueView = (TextView) holder.findViewById(R.id.seekbar_value);
        // Detached while max and progress are reset, so these calls reach no listener, including
        // one another row left on this recycled view.
        seekBar.setOnSeekBarChangeListener(null);
        // Offsets by min; every read of the slider adds min back.
        seekBar.setMax(max - min);
        seekBar.setProgress(progress - min);
        seekBar.setEnabled(isEnabled());
        seekBar.setOnSeekBarChangeListener(this);
        showValue(progress);
    }

    private void showValue(int value) {
        if (valueView != null) {
            // Always shown with a percent sign, whatever min and max are.
            valueView.setText(value + "%");
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        showValue(value + min);
        // A drag is taken when the finger lifts; a key press is taken at once.
        if (fromUser && !trackingTouch) {
            commit(seekBar);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        trackingTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        trackingTouch = false;
        // The whole drag is offered as one change, at the value where the finger lifted.
        commit(seekBar);
    }

    private void commit(SeekBar seekBar) {
        int value = seekBar.getProgress() + min;
        // Unchanged (for example a drag that ends where it began): no listener call and no write.
        if (value == progress) {
            return;
        }
        if (callChangeListener(value)) {
            progress = value;
            persistInt(value);
        } else {
            // Refused: the slider goes back to the value in force.
            seekBar.setProgress(progress - min);
        }
    }
}
