/*
 * Shows a popup balloon above a pressed key and works out which value a release commits. In single
 * mode the balloon text follows the direction the finger slides. After a long press, a horizontal
 * row of candidates appears, and sliding sideways steps through them. A caller binds an entry and
 * anchor rectangle, then calls start on press, onMove while dragging and commit on release.
 * BalloonTimer fires after the system long-press timeout and switches the renderer into multi
 * mode. width, height, dirty, multiMode, touchPoint and the entry's index are shared state that
 * draw paints from.
 */
package com.tencent.qqpinyin.client.balloon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import com.tencent.qqpinyin.skin.control.SkinControl;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;

import java.util.List;

/**
 * Getting it through getInstance creates one shared instance on first use and returns it from then
 * on.
 */
public final class BalloonRenderer {
	private static BalloonRenderer instance;
	BalloonView view;
	private PopupWindow popup;
	ClientEventListener listener;
	BalloonEntry entry;
	private CountDownTimer longPressTimer;//长按事件Timer
	/**
	 * Initial value of scale, which is the horizontal distance in pixels onMove needs to step the
	 * selection by one item; at 20, a 20 px slide right selects the next candidate.
	 */
	public static float defaultScale = 20f;
	public float scale;

	/**
	 * Base sizes in pixels at scale 1; setScale recomputes all six from fixed constants, so
	 * repeated calls do not compound.
	 */
	public int textSize = 35;
	public int padding = 7;
	public int innerPadding = 10;
	public int itemGap = 2;
	public int extraHeight = 15;
	public int yOffset = 50;
	/**
	 * Widest candidate text plus innerPadding on both sides, computed by the timer; each slot in
	 * the row is maxItemWidth + 2 * itemGap wide.
	 */
	int maxItemWidth = 0;

	int height;
	int width;
	/**
	 * True once the long press has fired; draw, onMove and commit each branch on it.
	 */
	boolean multiMode = false;
	private int radiusX = 8;
	private int radiusY = 8;

	/**
	 * Index the candidate list had when the long press fired, or -1 when none was saved; commit
	 * restores it.
	 */
	int savedIndex = -1;
	private Paint fillPaint;
	/**
	 * Set true whenever new content should be painted; resetDirty clears it and repaints, which
	 * blanks the balloon.
	 */
	boolean dirty = false;

	/**
	 * Reference point for slide distances; null means no press is active, so commit does nothing.
	 */
	Point touchPoint;

	/**
	 * Key rectangle in anchorView coordinates, used to centre the popup and as the minimum balloon
	 * size.
	 */
	FloatRect anchorRect;
	View anchorView;
	Paint textPaint;
	private Paint strokePaint;
	private TipsLayout layout;

	public static BalloonRenderer getInstance() {
		if (instance == null) {
			instance = new BalloonRenderer();
		}
		return instance;
	}

	private BalloonRenderer() {
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextSize(textSize);
		scale = defaultScale;
		// Starting height is text size plus both paddings on each side: 35 + (7 + 10) * 2 = 69.
		height = (int) textPaint.getTextSize() + (padding + innerPadding) * 2;
		// Duration and interval are both the system long-press timeout, so the timer's work
		// happens only in onFinish.
		longPressTimer = new BalloonTimer(this, ViewConfiguration.getLongPressTimeout(), ViewConfiguration.getLongPressTimeout());
	}

	private void resetDirty() {
		dirty = false;
		view.invalidate();
	}

	/**
	 * Centres the popup over anchorRect and puts it yOffset above it; e.g. window x 100, anchor x
	 * 40 width 60, popup width 100 gives x = 100 + 40 + (60 - 100) / 2 = 120. It clears dirty, so
	 * callers set it true afterwards.
	 */
	final void updatePopup() {
		if (popup != null && view != null && anchorView != null) {
			view.setRenderer(this);
			dirty = false;
			popup.setWidth(width);
			popup.setHeight(height);
			int[] loc = new int[]{0, 0};
			anchorView.getLocationInWindow(loc);
			int x = (int) (loc[0] + anchorRect.x + (anchorRect.width - width) / 2);
			int y = (int) (loc[1] + anchorRect.y - height) - yOffset;
			// The popup is shown fresh only while the anchor's window token has a live binder;
			// every other case goes to update.
			if (!popup.isShowing() && anchorView.getWindowToken() != null
					&& anchorView.getWindowToken().isBinderAlive()) {
				popup.showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, x, y);
			} else {
				popup.update(x, y, width, height);
			}

		}
	}

	//外部调用设置缩放比例
	public final void setScale(float scale) {
		// The scale field and height are left unchanged here; with scale 1.5, padding becomes
		// (int) 10.5 = 10 and textSize 52.
		padding = (int) (7 * scale);
		innerPadding = (int) (10 * scale);
		itemGap = (int) (2 * scale);
		extraHeight = (int) (15 * scale);
		textSize = (int) (35 * scale);
		yOffset = (int) (50 * scale);
		// Corner radii come from the layout's size scaled; with no layout or size the corners are
		// square.
		if (layout != null && layout.getSize() != null) {
			Point2 tempPoint = layout.getSize();
			radiusX = (int) (tempPoint.x * scale);
			radiusY = (int) (tempPoint.y * scale);
		} else {
			radiusX = 0;
			radiusY = 0;
		}
		textPaint.setTextSize(textSize);
	}

	//初始化气泡View
	public final void init(Context context) {
		view = new BalloonView(context);
		popup = new PopupWindow(view);
		// The popup does not take touch events, so touches keep reaching the window beneath.
		popup.setTouchable(false);
	}

	//View绘制
	public final void draw(Canvas canvas) {
		//dirty == true  表示气泡在显示。false表示气泡被Hide。
		if (!dirty) {
			// Alpha 0 paints an invisible rectangle, so a hidden balloon leaves nothing visible.
			fillPaint.setAlpha(0);
			RectF rectF = new RectF(0, 0, width, height);

			canvas.drawRoundRect(rectF, radiusX, radiusY, fillPaint);

			return;
		}
		fillPaint.setAlpha(255);
		if (multiMode) {
			// Each gradient is drawn only when both its color and position arrays hold more than
			// one entry; the inner one is inset by padding.
			if (layout.getTipsBackgroundColors().length > 1 && layout.getTipsBackgroundPositions().length > 1) {
				Shader shader = new LinearGradient(0, 0, 0, height, layout.getTipsBackgroundColors(), layout.getTipsBackgroundPositions(),
						Shader.TileMode.REPEAT);
				fillPaint.setShader(shader);
				canvas.drawRoundRect(new RectF(0, 0, width, height),
						radiusX, radiusY, fillPaint);
			}
			if (layout.getTipsInnerColors().length > 1 && layout.getTipsInnerPositions().length > 1) {
				Shader shader = new LinearGradient(padding, padding, padding, height - padding, layout.getTipsInnerColors(), layout.getTipsInnerPositions(),
						Shader.TileMode.REPEAT);
				fillPaint.setShader(shader);
				canvas.drawRoundRect(new RectF(padding, padding, width - padding, height - padding),
						radiusX, radiusY, fillPaint);
			}
			// The outline depends on the outline color's alpha but is painted with the stroke
			// color and width.
			if (Color.alpha(layout.getOutlineColor()) != 0) {
				strokePaint.setStrokeWidth(layout.getStrokeWidth());
				strokePaint.setColor(layout.getStrokeColor());
				canvas.drawRoundRect(new RectF(padding, padding, width - padding, height - padding),
						radiusX, radiusY, strokePaint);
			}
			// Candidate texts may be a single String or a List of strings.
			Object obj = entry.tips.texts;
			if (obj instanceof String) {
				String strings = (String) obj;
				textPaint.setColor(layout.getTextColor());
				canvas.drawText(strings, width / 2 - textPaint.measureText(strings) / 2,
						height / 2 + textPaint.getTextSize() / 2 - height / 10, textPaint);
			} else if (obj instanceof List) {
				int newValue = entry.tips.count;
				List<String> strings = (List<String>) obj;
				if (strings.size() > 0) {
					// The index is clamped into 0..size-1 and written back, so commit later reads
					// a valid position.
					if (newValue >= strings.size()) {
						//保险
						entry.tips.count = strings.size() - 1;
						newValue = entry.tips.count;
					} else if (newValue < 0) {
						entry.tips.count = 0;
						newValue = 0;
					}
					int size = strings.size();
					for (int i = 0; i < size; i++) {
						String string = strings.get(i);
						// Only the selected item is highlighted, and only when there is more than
						// one.
						if (size > 1 && newValue == i) {
							if (layout.getSelectedColors().length > 1 && layout.getSelectedPositions().length > 1) {
								Shader shader = new LinearGradient(padding + innerPadding, padding + innerPadding,
										padding + innerPadding, height - (padding + innerPadding), layout.getSelectedColors(), layout.getSelectedPositions(), Shader.TileMode.REPEAT);
								fillPaint.setShader(shader);
								// Slot i spans padding + innerPadding + i * slot to one slot
								// further; with padding 7, innerPadding 10, maxItemWidth 60 and
								// itemGap 2, slot is 64 and i = 2 covers 145 to 209.
								canvas.drawRoundRect(new RectF(padding + innerPadding + (maxItemWidth + itemGap * 2) * i, padding + innerPadding,
												padding + innerPadding + (i + 1) * (maxItemWidth + itemGap * 2), height - (padding + innerPadding)),
										radiusX, radiusY, fillPaint);
							}
							if (layout.getSelectedTextColor() != 0) {
								textPaint.setColor(layout.getSelectedTextColor());
							} else {
								textPaint.setColor(layout.getTextColor());
								if (size == 1) {
									canvas.drawText(string, width / 2 - textPaint.measureText(string) / 2,
											height / 2 + textPaint.getTextSize() / 2 - height / 10, textPaint);
									continue;
								}
							}
						} else {
							textPaint.setColor(layout.getTextColor());
							if (size == 1) {
								canvas.drawText(string, width / 2 - textPaint.measureText(string) / 2,
										height / 2 + textPaint.getTextSize() / 2 - height / 10, textPaint);
								continue;
							}
						}
						// Each item is centred horizontally within its own slot.
						canvas.drawText(string, padding + innerPadding + ((maxItemWidth + itemGap * 2) / 2 - textPaint.measureText(string) / 2) + (maxItemWidth + itemGap * 2) * i,
								height / 2 + textPaint.getTextSize() / 2 - height / 15, textPaint);
					}
				}
			}
		} else {
			if (entry.balloon != null) {
				Object obj = entry.balloon.currentText;
				if (obj != null) {
					if (layout.getBalloonBackgroundColors().length > 1 && layout.getBalloonBackgroundPositions().length > 1) {
						Shader shader = new LinearGradient(0, 0, 0, height, layout.getBalloonBackgroundColors(), layout.getBalloonBackgroundPositions(),
								Shader.TileMode.REPEAT);
						fillPaint.setShader(shader);
						canvas.drawRoundRect(new RectF(0, 0, width, height),
								radiusX, radiusY, fillPaint);
					}
					if (layout.getBalloonInnerColors().length > 1 && layout.getBalloonInnerPositions().length > 1) {
						Shader shader = new LinearGradient(padding, padding, padding, height - padding, layout.getBalloonInnerColors(), layout.getBalloonInnerPositions(),
								Shader.TileMode.REPEAT);
						fillPaint.setShader(shader);
						canvas.drawRoundRect(new RectF(padding, padding, width - padding, height - padding),
								radiusX, radiusY, fillPaint);
					}
					if (Color.alpha(layout.getOutlineColor()) != 0) {
						strokePaint.setStrokeWidth(layout.getStrokeWidth());
						strokePaint.setColor(layout.getStrokeColor());
						canvas.drawRoundRect(new RectF(padding, padding, width - padding, height - padding),
								radiusX, radiusY, strokePaint);
					}
					if (entry.balloon != null && obj != null && obj instanceof String) {
						String strings = (String) obj;
						// Text color precedence is balloon color, then selected color, then normal
						// color, skipping any that are 0.
						if (layout.getBalloonTextColor() != 0) {
							textPaint.setColor(layout.getBalloonTextColor());
						} else if (layout.getSelectedTextColor() != 0) {
							textPaint.setColor(layout.getSelectedTextColor());
						} else {
							textPaint.setColor(layout.getTextColor());
						}
						canvas.drawText(strings, width / 2 - textPaint.measureText(strings) / 2,
								height / 2 + textPaint.getTextSize() / 2 - height / 20, textPaint);
					}
				}
			}
		}
	}

	/**
	 * In multi mode each sideways move of at least scale pixels from the last reference steps the
	 * index by one, clamped, and resets the reference; with scale 20 and reference x 100, a move
	 * to 125 selects the next item, then a move to 110 changes nothing.
	 */
	public final void onMove(Point point) {
		if (entry != null && touchPoint != null) {
			if (multiMode) {
				if (entry.tips == null || entry.tips.texts == null) {
					return;
				}
				if (point.x - touchPoint.x >= scale) {
					if (entry.tips.count < entry.tips.texts.size() - 1) {
						entry.tips.count++;
					} else {
						entry.tips.count = entry.tips.texts.size() - 1;
					}
					touchPoint = point;
				} else if (point.x - touchPoint.x <= 0 - scale) {
					if (entry.tips.count > 0) {
						entry.tips.count--;
					} else {
						entry.tips.count = 0;
					}
					touchPoint = point;
				}
				dirty = true;
			} else if (entry.balloon != null) {
				long distanceX = point.x - touchPoint.x;
				long distanceY = point.y - touchPoint.y;
				// Squared distances are compared so no square root is needed; a slide inside the
				// threshold reverts to the default text.
				if ((distanceX * distanceX + distanceY * distanceY) >= (SkinControl.slideThreshold * SkinControl.slideThreshold)) {
					updatePopup();
					// The dominant axis picks the direction, and ties go to the horizontal one; a
					// direction with no text keeps the current text.
					if (distanceX > 0) {
						if (distanceY > 0) {//右下
							if (distanceY > distanceX) {//下
								// A directional slide cancels the pending long press.
								longPressTimer.cancel();
								if (entry.balloon.downText != null) {
									entry.balloon.currentText = entry.balloon.downText;
									entry.balloon.currentValue = entry.balloon.downValue;
								}
							} else {//右
								longPressTimer.cancel();
								if (entry.balloon.rightText != null) {
									entry.balloon.currentText = entry.balloon.rightText;
									entry.balloon.currentValue = entry.balloon.rightValue;
								}
							}
						} else {//右上
							if (-distanceY > distanceX) {//上
								longPressTimer.cancel();
								if (entry.balloon.upText != null) {
									entry.balloon.currentText = entry.balloon.upText;
									entry.balloon.currentValue = entry.balloon.upValue;
								}
							} else {//右
								longPressTimer.cancel();
								if (entry.balloon.rightText != null) {
									entry.balloon.currentText = entry.balloon.rightText;
									entry.balloon.currentValue = entry.balloon.rightValue;
								}
							}
						}
					} else {
						if (distanceY > 0) {//左下
							if (distanceY > -distanceX) {//下
								longPressTimer.cancel();
								if (entry.balloon.downText != null) {
									entry.balloon.currentText = entry.balloon.downText;
									entry.balloon.currentValue = entry.balloon.downValue;
								}
							} else {//左
								longPressTimer.cancel();
								if (entry.balloon.leftText != null) {
									entry.balloon.currentText = entry.balloon.leftText;
									entry.balloon.currentValue = entry.balloon.leftValue;
								}
							}
						} else {//左上
							if (-distanceY > -distanceX) {//上
								longPressTimer.cancel();
								if (entry.balloon.upText != null) {
									entry.balloon.currentText = entry.balloon.upText;
									entry.balloon.currentValue = entry.balloon.upValue;
								}
							} else {//左
								longPressTimer.cancel();
								if (entry.balloon.leftText != null) {
									entry.balloon.currentText = entry.balloon.leftText;
									entry.balloon.currentValue = entry.balloon.leftValue;
								}
							}
						}
					}
					dirty = true;
				} else {
					entry.balloon.currentText = entry.balloon.defaultText;
					entry.balloon.currentValue = entry.balloon.defaultValue;
					// Coming back within the threshold restores the default text and value and
					// blanks the balloon.
					resetDirty();
				}
			}
			view.invalidate();
		}
	}

	//手指press
	public final void start(Point touchPoint, boolean notifyTimer, boolean updatePopup) {
		if (entry != null) {
			this.touchPoint = touchPoint;
			if (notifyTimer && entry.tips != null) {
				longPressTimer.start();
			}

			if (entry.balloon != null) {
				Object balloon = entry.balloon.currentText;
				if (balloon == null) {
					balloon = entry.balloon.upText;
				}
				if (balloon != null) {
					if (balloon instanceof String) {
						String tempStr = (String) balloon;
						// E.g. text width 40 with padding 7, innerPadding 10 and itemGap 2 gives
						// 78; anchor width 60 gives 74, so 78 stays; with height 99, 99 * 4 / 5 =
						// 79 widens it to 79.
						width = (int) textPaint.measureText(tempStr) + (padding + innerPadding + itemGap) * 2;
						// Widened to anchor width + 2 * padding unless already wider.
						width = width > (anchorRect.width + padding * 2) ? width : (int) (anchorRect.width + padding * 2);
						// The balloon is never shorter than the key.
						height = height > anchorRect.height ? height : (int) anchorRect.height;

						if (width < height * 4 / 5) {
							//过窄的气泡，高比例调整
							width = height * 4 / 5;
						}
					}
					multiMode = false;
					if (updatePopup) {
						updatePopup();
						dirty = true;
						view.invalidate();
					}
				}
			}
		} else {
			resetDirty();
		}
	}

	public final void setListener(ClientEventListener listener) {
		this.listener = listener;
	}

	public final void setLayout(TipsLayout layout) {
		this.layout = layout;
	}

	/**
	 * Must come before start, which reads anchorRect; height includes extraHeight, e.g. 35 + (7 +
	 * 10 + 15) * 2 = 99.
	 */
	public final void bind(BalloonEntry balloonEntry, FloatRect anchor, View anchorView) {
		width = 0;
		height = (int) textPaint.getTextSize() + (padding + innerPadding + extraHeight) * 2;
		this.anchorRect = anchor;
		this.anchorView = anchorView;
		this.entry = balloonEntry;
	}

	//手指up
	public final void commit() {
		if (touchPoint != null) {
			if (longPressTimer != null) {
				longPressTimer.cancel();
			}
			resetDirty();

			Object value = null;
			if (multiMode) {
				if (entry != null && entry.tips != null) {
					if (entry.tips.texts != null) {
						Object text = entry.tips.texts.get(entry.tips.count);
					}
					if (entry.tips.values != null) {
						value = entry.tips.values.get(entry.tips.count);
					}
					if (savedIndex != -1) {
						entry.tips.count = savedIndex;
					} else {
						entry.tips.count = 0;
					}
				}
				savedIndex = -1;
			} else if (entry != null && entry.balloon != null) {
				Object text = entry.balloon.currentText;
				value = entry.balloon.currentValue;
				entry.balloon.currentText = entry.balloon.defaultText;
				entry.balloon.currentValue = entry.balloon.defaultValue;
			}
			if (listener != null) {
				// The listener gets the value plus whether it came from the multi-item row.
				listener.onInputCommand(value, multiMode);
			}
			multiMode = false;
			// Clearing touchPoint makes a second commit a no-op until the next start.
			touchPoint = null;
		}
	}

	public final void hide() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/**
	 * Hides the popup and stops the timer but leaves the bound entry in place.
	 */
	public final void release() {
		hide();
		if (longPressTimer != null) {
			longPressTimer.cancel();
		}
		multiMode = false;
	}

}
