/*
 * Grid click handler that opens SkinLocalPreviewActivity for the tapped skin, passing the name
 * shown in the row, the adapter's preview path for that position, and the position itself.
 */
package com.tencent.qqpinyin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.qqpinyin.pad.R;

final class LocalSkinItemClickListener implements AdapterView.OnItemClickListener {
    final LocalSkinPreviewActivity activity;
    
    LocalSkinItemClickListener(LocalSkinPreviewActivity activity) {
        this.activity = activity;
    }

	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// The name comes from the clicked row's skin_name view rather than the adapter, so the
			// row layout must contain that id.
			TextView skinName = (TextView) view
					.findViewById(R.id.skin_name);
			Intent intent = new Intent(activity, SkinLocalPreviewActivity.class);
			intent.putExtra("skinName", skinName.getText().toString());
			intent.putExtra("skinPreviewPath", activity.skinAdapter
					.getPreviewPath(position));
			intent.putExtra("position", position);
			activity.startActivity(intent);
	}
}
