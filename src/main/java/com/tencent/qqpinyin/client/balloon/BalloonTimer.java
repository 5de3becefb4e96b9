/*
 * Long-press timer for the renderer, started by start and cancelled on slide, commit or release.
 * On expiry it switches the renderer into multi mode and saves the current index. It then sizes
 * the candidate row and shows it.
 */
package com.tencent.qqpinyin.client.balloon;

import android.os.CountDownTimer;

import java.util.List;

final class BalloonTimer extends CountDownTimer {
	final BalloonRenderer renderer;

	BalloonTimer(BalloonRenderer renderer, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.renderer = renderer;
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}

	@Override
	public final void onFinish() {
		List<String> strings = renderer.entry.tips.texts;
		if (strings != null) {
			// Multi mode is entered only when there is no listener or its onEmptyCheck returns
			// true.
			if (renderer.listener == null || renderer.listener.onEmptyCheck()) {
				renderer.multiMode = true;
				//激活长按事件时保存当前候选项索引，commit()中据此恢复
				renderer.savedIndex = renderer.entry.tips.count;
				if (strings instanceof List) {
					List<String> list = (List<String>) strings;
					if (list.size() > 0) {
						renderer.maxItemWidth = 0;
						for (int i = 0; i < list.size(); i++) {
							renderer.maxItemWidth = (int) renderer.textPaint.measureText(list.get(i)) + renderer.innerPadding * 2 > renderer.maxItemWidth ?
									(int) renderer.textPaint.measureText(list.get(i)) + renderer.innerPadding * 2 : renderer.maxItemWidth;
						}
						int itemWidthView = renderer.maxItemWidth + renderer.itemGap * 2;
						// E.g. 3 items, maxItemWidth 60, itemGap 2: 3 * 64 + (7 + 10) * 2 = 226.
						renderer.width = list.size() * (itemWidthView) + (renderer.padding + renderer.innerPadding) * 2;
						if (renderer.entry.tips.texts instanceof List && renderer.entry.tips.texts.size() == 1) {//只有一个候选项时
							renderer.width = renderer.width > renderer.anchorRect.width + renderer.padding * 2 ?
									renderer.width : (int) (renderer.anchorRect.width + renderer.padding * 2);
						}

						renderer.height = renderer.height > renderer.anchorRect.height ? renderer.height : (int) renderer.anchorRect.height;
						if (renderer.anchorView != null && renderer.touchPoint != null) {
							//触点靠近右侧时，选中最右侧的候选项
							int distance = renderer.anchorView.getWidth() - (renderer.anchorRect != null ? (int) renderer.anchorRect.width : 0)
									- renderer.touchPoint.x;
							if (distance < renderer.scale * 4) {
								renderer.entry.tips.count = renderer.entry.tips.texts.size() - 1;
							}
						}
					} else {
						renderer.width = 0;
					}
				}
				renderer.updatePopup();
				renderer.dirty = true;
				renderer.view.invalidate();
			}
		}
	}
}
