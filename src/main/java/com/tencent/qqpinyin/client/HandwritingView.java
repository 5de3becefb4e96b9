package com.tencent.qqpinyin.client;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqpinyin.skin.api.SkinItem;
import com.tencent.qqpinyin.skin.api.TextReceiver;
import com.tencent.qqpinyin.skin.geometry.FloatRect;

import java.util.ArrayList;
import java.util.List;

/**
 * Handwriting board shown in a popup over the handwriting keyboard (type 30). It draws the strokes
 * as they are written; once no new stroke starts within the waiting time, the strokes go to the
 * listener as one track: x, y per point, (0xFFFF, 0) after each stroke and (0xFFFF, 0xFFFF) at
 * the end.
 */
public final class HandwritingView extends View {

	private static final char MARK = 0xFFFF;

	private SkinItem target;
	private TextReceiver listener;
	private final Paint paint;
	private final List<Path> strokes = new ArrayList<Path>();
	private final StringBuilder track = new StringBuilder();
	private final Handler handler = new Handler();
	private final Runnable sendTask = new Runnable() {
		@Override
		public void run() {
			send();
		}
	};
	private Path current;
	private int timeout = 500;
	private int state = HandwritingState.HW_IDLE;

	public HandwritingView(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(5);
		paint.setColor(0xFF000000);
	}

	public void setSkinTarget(SkinItem item) {
		target = item;
		requestLayout();
	}

	public void setListener(TextReceiver receiver) {
		listener = receiver;
	}

	public void setStrokeWidth(int width) {
		paint.setStrokeWidth(width);
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	/** Waiting time in milliseconds after the last stroke before the track is sent. */
	public void setTimeout(int millis) {
		timeout = millis;
	}

	public int getState() {
		return state;
	}

	public boolean isWriting() {
		return state != HandwritingState.HW_IDLE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		FloatRect area = target != null ? target.getColor() : null;
		if (area != null) {
			setMeasuredDimension((int) area.width, (int) area.height);
		} else {
			setMeasuredDimension(0, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Path path : strokes) {
			canvas.drawPath(path, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeCallbacks(sendTask);
			state = HandwritingState.HW_WRITING;
			current = new Path();
			current.moveTo(x, y);
			strokes.add(current);
			addPoint(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (current != null) {
				current.lineTo(x, y);
				addPoint(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (current != null) {
				current.lineTo(x, y);
				addPoint(x, y);
				track.append(MARK).append((char) 0);
				current = null;
				state = HandwritingState.HW_WAITING;
				handler.postDelayed(sendTask, timeout);
			}
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	private void addPoint(float x, float y) {
		track.append((char) Math.max(0, (int) x)).append((char) Math.max(0, (int) y));
	}

	private void send() {
		if (track.length() == 0) {
			state = HandwritingState.HW_IDLE;
			return;
		}
		track.append(MARK).append(MARK);
		char[] data = new char[track.length()];
		track.getChars(0, data.length, data, 0);
		track.setLength(0);
		strokes.clear();
		state = HandwritingState.HW_IDLE;
		invalidate();
		listener.receiveText(data);
	}
}
