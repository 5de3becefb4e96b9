/*
 * Dialog preference holding an integer from mMinValue to maxValue, edited with a seek bar whose
 * progress is the value minus the minimum. Setters called before the dialog opens only store
 * fields, and onBindDialogView then copies them onto the bar and its label. Dragging updates
 * barValue live. On close, OK commits barValue to mInitValue and Cancel rolls barValue back, so
 * after the dialog closes getValue reports the last confirmed value. The value lives only in these
 * fields, and nothing in this class persists it.
 */
package com.tencent.qqpinyin.widget;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;

/**
 * A {@link DialogPreference} that displays a dialog with a seekbar
 */
public class SeekBarDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private Context mContext = null;
    private SeekBar bar = null;
    private TextView progressResultView = null;
    /**
     * Stores the offset from mMinValue, not the value itself; for example, min 1 and value 5 store
     * 4.
     */
    private int barValue = 0;
    /**
     * Holds the offset last confirmed with OK, which Cancel restores.
     */
    private int mInitValue;
    private int maxValue = 10;
    private int mMinValue = 1;
    private int increment = 1;
    private String dialogTitle = "SeekBar";
    private String progressTitle = "progress";

    public SeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setDialogLayoutResource(R.layout.setting_widthseekbar);

        setPositiveButtonText(R.string.ok);
        setNegativeButtonText(R.string.cancel);

        mInitValue = 0;
    }

    public int getValue() {
        return barValue + mMinValue;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        bar = (SeekBar)view.findViewById(R.id.seek_bar);
        progressResultView = (TextView)(view.findViewById(R.id.size_info));
        
        progressResultView.setText(progressTitle + String.valueOf(barValue + mMinValue));
        
        bar.setOnSeekBarChangeListener(this);
        bar.setKeyProgressIncrement(increment);
        // With the defaults 1 and 10, the bar runs from 0 to 9, which getValue maps to 1 to 10.
        bar.setMax(maxValue - mMinValue);
        // This is set after the listener is attached, but onProgressChanged ignores it because it
        // does not come from the user.
        bar.setProgress(barValue);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // OK keeps the dragged offset as the new baseline; Cancel discards it, so a reopened
        // dialog starts from the old value.
        if (positiveResult) {
            mInitValue = barValue;
        } else {
            barValue = mInitValue;
        }
        super.onDialogClosed(positiveResult);
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only user drags change barValue, so setProgress calls from setValue or a bind do not
		// overwrite it.
		if (fromUser) {
			barValue = progress;
			progressResultView.setText(progressTitle + String.valueOf(barValue + mMinValue));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		progressResultView.setText(progressTitle + String.valueOf(barValue + mMinValue));
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Re-reads the bar when the drag ends, as a final sync of barValue.
		barValue = seekBar.getProgress();
		progressResultView.setText(progressTitle + String.valueOf(barValue + mMinValue));
	}
	
    public void setIncrement(int increment) {
        this.increment = increment;
        if (bar != null) {
        	bar.setKeyProgressIncrement(this.increment);
        }
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (bar != null) {
        	bar.setMax(this.maxValue - mMinValue);
        }
    }

    public void setMinValue(int minValue) {
        // The minimum is not applied to the bar or to barValue here, so call this before setValue
        // and setMaxValue, which both subtract the current minimum.
        this.mMinValue = minValue;
    }
    
    public void setProgressResultTitle(String title, int strId) {
    	progressTitle = title;
    }

    /**
     * The title is applied to the preference and to its dialog.
     */
    public void setTitle(String title) {
        super.setTitle(title);
        this.dialogTitle = title;
        setDialogTitle(this.dialogTitle);
    }

    public void setValue(int value) {
        // Stores the offset as both the current and the confirmed value; for example, value 7 with
        // min 1 gives 6.
        barValue = value - mMinValue;
        mInitValue = value - mMinValue;
        if (bar != null) {
        	bar.setProgress(barValue);
        }
    }
}
