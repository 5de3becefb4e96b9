/*
 * Key handler for a dialog that, on the back key, forces the superclass field mShowing to true and
 * dismisses the dialog; other keys are left to normal handling.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.lang.reflect.Field;

final class DismissDialogKeyListener implements DialogInterface.OnKeyListener {
    final FileGridActivity activity;
    
    DismissDialogKeyListener(FileGridActivity activity) {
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
			// Back is consumed whether or not the reflection succeeded, so the default back
			// handling never runs for this dialog.
			return true;
		} 
		
		return false;
	}
}
