/*
 * Opens the online preview for a tapped skin in the newest list, or shows a download-error toast
 * when the network is down. The preview gets the skin id as a String extra and, as the isdownload
 * flag, whether that id is among favoriteIds.
 */
package com.tencent.qqpinyin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.pad.R;

final class SkinNewestItemClickListener implements AdapterView.OnItemClickListener
{
    final SkinNewestActivity activity;
    
    SkinNewestItemClickListener(SkinNewestActivity sNA)
    {
        this.activity = sNA;
    }

    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        // 如果网络不可用，则弹出提示
        if (!CloudDictService
                .isNetworkConnected(activity))
        {

            Toast toast = Toast
                    .makeText(
                            activity,
                            R.string.download_error,
                            Toast.LENGTH_LONG);
            toast.show();
        }
        else
        {
            Intent intent = new Intent(activity,
                    SkinOnlinePreviewActivity.class);
            // position indexes activity.skinList, which the handler fills with the same batches,
            // in the same order, as the adapter, so the tap maps to the matching Bundle.
            long skinId = ((Bundle) activity.skinList.get(position))
                    .getLong("skin_id");
            intent.putExtra("isdownload", 
                    activity.favoriteIds.contains(Long.valueOf(skinId)));
            intent.putExtra("skinid", String.valueOf(skinId));
            activity.startActivity(intent);
        }
    }
    
}
