/*
 * Save button handler for FileGridActivity's name dialog: names containing any character in limit
 * are refused with a toast and the dialog is kept open by clearing its mShowing flag. Other names
 * let the dialog close and are saved as a root-relative .txt file before finishWithResult.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.qqpinyin.pad.R;

import java.lang.reflect.Field;

final class SaveFileClickListener implements DialogInterface.OnClickListener {
    final FileGridActivity activity;
    final EditText editText;
    
    SaveFileClickListener(FileGridActivity activity, EditText fileNameEditText) {
        this.activity = activity;
        this.editText = fileNameEditText;
    }

	public final void onClick(DialogInterface dialog, int which) {
		String fileName = this.editText.getText().toString();
		boolean refused = false;
		    
		try {
			String limit[] = {"\\","/",":","*","|","\"","<",">"};
			for(int i=0;i<limit.length;i++){
				if(fileName.contains(limit[i])){
					Toast.makeText(activity.context, activity.context.getString(R.string.file_name_limit), 100).show();;
					refused = true;
					Class<?> superClass = dialog.getClass().getSuperclass();  
					Field field = superClass.getDeclaredField("mShowing");      
					field.setAccessible(true);      //将mShowing变量设为false，表示对话框已关闭      
					field.set(dialog, false);  
					return;
				}
			}	
			Class<?> superClass = dialog.getClass().getSuperclass();  
			Field field = superClass.getDeclaredField("mShowing");      
			field.setAccessible(true);      //将mShowing变量设为true，让对话框正常关闭      
			field.set(dialog, true);         
		}catch (Exception e) {
		    e.printStackTrace();
		    // refused is set only after a forbidden character is found, so a reflection failure on
		    // a valid name still falls through to saving.
		    if (refused) {
		        return;
		    }
		}
	    String srcDst = null;
	    
	    // For example "words" is saved to "/words.txt", and "words.txt" also goes to "/words.txt".
	    if(!fileName.endsWith(".txt")){
	    	fileName = fileName+".txt";
	    }
	    srcDst = "/"+fileName;
	    activity.saveAsFile(srcDst);
	    activity.finishWithResult();
	}
}
