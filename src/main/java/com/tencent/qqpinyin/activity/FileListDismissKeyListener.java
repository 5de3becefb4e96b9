/*
 * Back-key handler for FileListActivity dialogs: it forces mShowing to true on the dialog's direct
 * superclass and dismisses, so back closes the dialog even if the flag was set to false, as the
 * save handlers do to keep a dialog open.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.reflect.Field;

final class FileListDismissKeyListener implements DialogInterface.OnKeyListener {
    final FileListActivity activity;
    
	FileListDismissKeyListener(FileListActivity activity) {
        this.activity = activity;
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                try{
                    Class<?> superClass = dialog.getClass().getSuperclass();  
                    Field field = superClass.getDeclaredField("mShowing");      
                    field.setAccessible(true);      //将mShowing变量设为true，让对话框正常关闭      
                    field.set(dialog, true);         
                    dialog.dismiss();  
                }catch(Exception e) {  
                } 
            // Back is consumed even when the reflection fails; any other key returns false for
            // normal handling.
            return true;
        } 
        
        return false;
    }
}
