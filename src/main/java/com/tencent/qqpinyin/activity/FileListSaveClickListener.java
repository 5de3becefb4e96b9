/*
 * Save button handler for a file-name dialog: names containing any character in limit are refused
 * with a toast and the dialog stays open; other names let it close and are saved to a
 * root-relative .txt path before returnResult. Keeping or closing works by writing the
 * superclass's private mShowing field before the dialog's own dismiss runs.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.lang.reflect.Field;

final class FileListSaveClickListener implements DialogInterface.OnClickListener {
    final FileListActivity activity;
    final QAlertDialog dialog;
    
	FileListSaveClickListener(FileListActivity activity, QAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

	public final void onClick(DialogInterface dialogInterface, int which) {
		String fileName = this.dialog.GetInputText();
		boolean refused = false;
		try {
			String limit[] = {"\\","/",":","*","|","\"","<",">"};
			for(int i=0;i<limit.length;i++){
				if(fileName.contains(limit[i])){
					Toast.makeText(activity.context, activity.context.getString(R.string.file_name_limit), 100).show();;
					refused = true;
					// With mShowing false, the dismiss that follows this click leaves the dialog
					// on screen so the name can be edited.
					Class<?> superClass = dialogInterface.getClass().getSuperclass();  
					Field field = superClass.getDeclaredField("mShowing");      
					field.setAccessible(true);      //将mShowing变量设为false，表示对话框已关闭      
					field.set(dialogInterface, false);  
					return;
				}
			}	
			Class<?> superClass = dialogInterface.getClass().getSuperclass();  
			Field field = superClass.getDeclaredField("mShowing");      
			field.setAccessible(true);      //将mShowing变量设为true，让对话框正常关闭      
			field.set(dialogInterface, true);         
		}catch (Exception e) {
		    e.printStackTrace();
		    // refused is true only when the failure came after a rejected name, so a reflection
		    // failure on a valid name still saves.
		    if (refused) {
		        return;
		    }
		}
	    String srcDst = null;
	    // Appends the extension once: "notes" becomes "/notes.txt", "a.txt" stays "/a.txt", and an
	    // empty name gives "/.txt".
	    if(!fileName.endsWith(".txt")){
	    	fileName = fileName+".txt";
	    }
	    FileListActivity.isAvailable();
	    srcDst = "/"+fileName;
	    activity.saveAsFile(srcDst);
	    activity.returnResult();
	}
}
