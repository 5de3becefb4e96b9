/*
 * Dialog button handler for FileListActivity that closes the dialog whatever its earlier state by
 * forcing the private mShowing field to true before dismiss.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class FileListDismissClickListener implements DialogInterface.OnClickListener {
    final FileListActivity activity;
    
	FileListDismissClickListener(FileListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try{
            // Only the dialog class's immediate superclass is searched; if it does not declare
            // mShowing, the exception is swallowed and the dialog stays open.
            Class<?> superClass = dialog.getClass().getSuperclass();  
            Field field = superClass.getDeclaredField("mShowing");      
            field.setAccessible(true);      //将mShowing变量设为true，让对话框正常关闭      
            field.set(dialog, true);         
            dialog.dismiss();  
        }catch(Exception e) {  
        }  
    }
}
