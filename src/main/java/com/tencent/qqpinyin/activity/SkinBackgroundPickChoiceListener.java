/*
 * Opens the portrait picture source picked in the dialog, using request code 1 for the image
 * picker and 3 for the camera, so these results stay apart from the landscape ones, which use 2
 * and 4.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

final class SkinBackgroundPickChoiceListener implements DialogInterface.OnClickListener
{
    final SkinBackgroundPickListener listener;
    
    SkinBackgroundPickChoiceListener(SkinBackgroundPickListener sWCPL)
    {
        this.listener = sWCPL;
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
        // Index 0 is the local-photo item; every other index falls through to the camera.
        if (which == 0)
        {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            ((Activity) listener.activity.activityContext).startActivityForResult(
                    intent, 1);
        }
        else
        {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ((Activity) listener.activity.activityContext).startActivityForResult(
                    Intent.createChooser(intent, "Select Picture"),
                    3);
        }
    }

}
