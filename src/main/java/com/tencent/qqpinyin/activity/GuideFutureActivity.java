/*
 * Shows a swipeable gallery of four guide images with a row of dot indicators, highlighting the
 * dot of the current page. onCreate builds the indicator text with one " ● " per image, fills
 * pageData with one map per image under the key "image", and gives the gallery a
 * GuideFutureAdapter. A GuideFutureItemSelectedListener handles selection changes, and onDestroy
 * drops the data.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Window;
import android.widget.Gallery;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideFutureActivity extends Activity {
	private Gallery gallery;
	private int[] imageIds = new int[] { R.drawable.guide_item_image_0,
			R.drawable.guide_item_image_1, R.drawable.guide_item_image_2,
			R.drawable.guide_item_image_3 };
	List pageData;
	private TextView pageIndex;
	private SpannableStringBuilder indicatorText;
	private ForegroundColorSpan highlightSpan;
	/**
	 * 高亮显示第N页的指示符
	 * @param selectIdx 第N页的索引
	 */
	final void highlightPage(int selectIdx)
	{
		// Each indicator is three characters, so page n spans characters 3n to 3n+3; page 2 covers
		// 6 to 9. Reusing the single span object moves the highlight, because setSpan on an
		// attached span only updates its range.
		indicatorText.setSpan(highlightSpan, selectIdx * 3, selectIdx * 3 + 3, 0);
		pageIndex.setText(indicatorText);
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_future_layout);
		indicatorText = new SpannableStringBuilder();
		// One indicator per image, so every index highlightPage receives for a gallery position
		// stays inside the text.
		for(int i = 0 ; i < imageIds.length; i++)
			indicatorText.append(" ● ");
		highlightSpan = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
		pageIndex = (TextView)(this.findViewById(R.id.pageindex));
		highlightPage(0);
		// 获取图片加载的数据
		pageData = new ArrayList();
		for (int i = 0; i < imageIds.length; i++) {
			Map map = new HashMap();
			map.put("image", imageIds[i]);
			pageData.add(map);
		}
		gallery = (Gallery) findViewById(R.id.viewpager);
		gallery.setAnimationDuration(200); // 动画间隔时间
		gallery.setUnselectedAlpha(1.0f); // 未选中项目的透明度
		gallery.setVerticalFadingEdgeEnabled(false); // 取消竖直渐变边框
		gallery.setHorizontalFadingEdgeEnabled(false); // 取消水平渐变边框
		gallery.setSpacing(0);
		GuideFutureAdapter adapter = new GuideFutureAdapter(this,
				this);
		gallery.setAdapter(adapter);
		
		gallery.setOnItemSelectedListener(new GuideFutureItemSelectedListener(this));
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageIds = null;
		pageData.clear();
		pageData = null;
		gallery.destroyDrawingCache();
	}
}
