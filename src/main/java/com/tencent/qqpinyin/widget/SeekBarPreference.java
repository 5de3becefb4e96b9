/*
 * Preference row with an inline seek bar for an integer from mMinValue to maxValue; its summary
 * shows progressTitle followed by the value. It uses the same offset scheme as
 * SeekBarDialogPreference, where the bar's progress is the value minus the minimum. Bind and touch
 * events never set the summary directly. Instead they post a message to a Handler that calls
 * updateProgressResultText, and postBindPreferences sends a message only when none is already
 * queued. There is no OK or Cancel step: barValue changes as soon as the user drags.
 */
package com.tencent.qqpinyin.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;

/**
 * A {@link Preference} that displays a seekbar
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener{

	private Context mContext = null;
    private SeekBar bar = null;
    private LinearLayout mLayout;
    private TextView progressResultView = null;
    private int barValue = 0;
    private int mInitValue;
    private int maxValue = 10;
    private int mMinValue = 1;
    private int increment = 1;
    private String dialogTitle = "SeekBar";
    private String progressTitle = "progress";
    private static final int MSG_BIND_PREFERENCES = 0;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setLayoutResource(R.layout.seekbar_preference);
        mInitValue = 0;
    }
    
    final void updateProgressResultText() {
        // With the default title, offset 4 and min 1, the summary reads "progress5".
        setSummary(progressTitle + String.valueOf(barValue + mMinValue));
    }
    
    public int getValue() {
        return barValue + mMinValue;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = (TextView)view.findViewById(android.R.id.title);
        if (title != null) {
            title.setText(getTitle());
        }
        TextView summary = (TextView)view.findViewById(android.R.id.summary);
        if (summary != null) {
            summary.setText(getSummary());
        }
        
        // The bar is looked up on every bind because each bind may pass in a different row view;
        // the setters reach only the bar from the most recent bind.
        bar = (SeekBar)view.findViewById(R.id.seek_bar);
        bar.setOnSeekBarChangeListener(this);
        bar.setKeyProgressIncrement(increment);
        bar.setMax(maxValue - mMinValue);
        // This is not a user change, so onProgressChanged leaves barValue alone.
        bar.setProgress(barValue);
        
        progressResultView = (TextView)(view.findViewById(R.id.seek_bar_info));
        
        // The summary is refreshed later through the Handler rather than inside this bind call.
        postBindPreferences();
    }

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			Log.i("SeekBarPreference", "onProgressChanged enter");
			barValue = progress;

			postBindPreferences();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		postBindPreferences();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		barValue = seekBar.getProgress();
		
		postBindPreferences();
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
        // and setMaxValue.
        this.mMinValue = minValue;
    }
    
    public void setProgressResultTitle(String title, int strId) {
    	progressTitle = title;
    }

    public void setValue(int value) {
        barValue = value - mMinValue;
        mInitValue = value - mMinValue;
        if (bar != null) {
        	bar.setProgress(barValue);
        }
    }
	
	public void postBindPreferences() {
		// At most one update is queued at a time. Changes made before it runs collapse into a
		// single summary refresh, and that refresh reads barValue when it runs, so it shows the
		// latest value.
		if (!mHandler.hasMessages(MSG_BIND_PREFERENCES))
			mHandler.obtainMessage(MSG_BIND_PREFERENCES).sendToTarget();
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the preference.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch(msg.what) {
				case MSG_BIND_PREFERENCES:
					updateProgressResultText();
					break;
				default:
					break;
			}
        }
	};
}
