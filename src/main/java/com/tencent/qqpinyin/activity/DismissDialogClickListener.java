/*
 * Dialog button handler that forces its dialog to close: it sets the private mShowing field of the
 * dialog's direct superclass to true by reflection, then dismisses.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final FileGridActivity activity;
    
    DismissDialogClickListener(FileGridActivity activity) {
        this.activity = activity;
    }

	public final void onClick(DialogInterface dialog, int which) {
    	try{  
    	    // Only the immediate superclass is searched; if it does not declare mShowing, the
    	    // exception is swallowed and dismiss is never reached.
    	    Class<?> superClass = dialog.getClass().getSuperclass();  
    	    Field field = superClass.getDeclaredField("mShowing");      
    	    field.setAccessible(true);      //将mShowing变量设为true，让对话框正常关闭      
    	    field.set(dialog, true);               
    	    dialog.dismiss();  
    	}catch(Exception e) {  
    	}
	}
}
