/*
 * Builds the app's alert dialogs in five shapes: icon only, a single-choice list from an array
 * resource, a hand-built check-box list, a custom view, or a plain message, each with optional OK
 * and Cancel buttons. The builder is its own click listener, so button and list clicks land in
 * fields that the caller reads after the dialog closes, through GetChoise, GetMultiChoise or
 * GetInputText. Each getter is meaningful only for the matching constructor. show() either shows
 * the dialog normally or, after setPareView, attaches it to another view's window.
 */
package com.tencent.qqpinyin.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Arrays;

import com.tencent.qqpinyin.pad.R;

public class QAlertDialog extends AlertDialog.Builder implements
		DialogInterface.OnClickListener,
		DialogInterface.OnMultiChoiceClickListener, AdapterView.OnItemSelectedListener {

	private Context mContext;
	/**
	 * Holds the clicked list index, or the code of a non-OK button; pressing OK leaves it
	 * untouched.
	 */
	private int mSingleChoise;
	/**
	 * Holds the same array object the caller passed in, so check changes are written straight into
	 * the caller's array.
	 */
	boolean[] mMultiChoises;
	CheckBox[] mCheckBoxs;
	private View mInsertView;
	/**
	 * While this is null, show() takes the plain builder path.
	 */
	private View mPareView = null;

	public QAlertDialog(Context context) {
		super(context);
		setIcon(R.drawable.icon);
	}

	/**
	 * The single choice starts at item 0. OK keeps the chosen item for GetChoise; Cancel reports
	 * through the same onClick, so GetChoise then returns BUTTON_NEGATIVE.
	 */
	public QAlertDialog(Context context, String title, int singleChoiceItems) {
		super(context);
		mContext = context;
		setTitle(title);
		setSingleChoiceItems(singleChoiceItems, 0, this);
		setPositiveButton(mContext.getString(R.string.ok), this);
		setNegativeButton(mContext.getString(R.string.cancel), this);
		setIcon(R.drawable.icon);
	}

	public QAlertDialog(Context context, String title, int multiChoiceItems,
			boolean[] multiChoiceChecks, boolean onceOnly) {
		super(context);
		mContext = context;
		setTitle(title);
		// The array is not copied, so GetMultiChoise returns this same array with the user's edits
		// in it.
		mMultiChoises = multiChoiceChecks;
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ScrollView layout = (ScrollView)inflater.inflate(R.layout.scroll_linear, null);
        LinearLayout tLayout = (LinearLayout) layout.findViewById(R.id.container);
        // multiChoiceChecks needs an entry for each item here, because each box is seeded from it
        // by index.
        String[] tItems = context.getResources().getStringArray(multiChoiceItems);
        int size = tItems.length;
        mCheckBoxs = new CheckBox[size];
		for (int i = 0; i < size; i++) {
			mCheckBoxs[i] = new CheckBox(mContext);
			mCheckBoxs[i].setText(tItems[i]);
			mCheckBoxs[i].setChecked(multiChoiceChecks[i]);
			mCheckBoxs[i].setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
				        boolean isChecked) {
					Object[] tTemp = Arrays.copyOf(mCheckBoxs, mCheckBoxs.length);
					StringBuilder tBuilder = new StringBuilder();
					for (int i = 0; i < tTemp.length; i++) {
						if (((CheckBox)tTemp[i]).isChecked()) {
							tBuilder.append(i + ";");
						}
					}
					// Each checked box adds its index and a semicolon, so boxes 0 and 2 give
					// "0;2;" with length 4 and, with onceOnly, a second check is undone. That
					// setChecked(false) re-enters this listener, which then finds one box left
					// ("0;", length 2) and records false for the unchecked box.
					if (onceOnly && tBuilder.length() > 2) {
						buttonView.setChecked(false);
					}
					else {
						// the check boxes carry no ids, so find the index by position
						int index = Arrays.asList(mCheckBoxs).indexOf(buttonView);
						if (index >= 0) {
							mMultiChoises[index] = isChecked;
						}
					}
				}
				
			});
			tLayout.addView(mCheckBoxs[i], params);
		}		
		// The scroll view stands in for the builder's own multi-choice list, so here only the
		// check-box listeners above update mMultiChoises.
		setView(layout);
		setPositiveButton(mContext.getString(R.string.ok), this);
		setNegativeButton(mContext.getString(R.string.cancel), this);
		setIcon(R.drawable.icon);
	}

	public QAlertDialog(Context context, String title, View insertView,
			int button) {
		super(context);
		mContext = context;
		mInsertView = insertView;
		setView(mInsertView);
		setTitle(title);
		// Button code 1 gives OK, 2 gives OK and Cancel, 3 gives Cancel; any other value adds no
		// button.
		if (button == 1) {
			setPositiveButton(mContext.getString(R.string.ok), this);
		}
		if (button == 2) {
			setPositiveButton(mContext.getString(R.string.ok), this);
			setNegativeButton(mContext.getString(R.string.cancel), this);
		}
		if (button == 3) {
			setNegativeButton(mContext.getString(R.string.cancel), this);
		}
		// A dialog with any positive button code cannot be cancelled with Back, so it has to close
		// through a button.
		if (button > 0) {
			setCancelable(false);
		}
		setIcon(R.drawable.icon);
	}

	public QAlertDialog(Context context, String title, String msg, int button) {
		super(context);
		mContext = context;
		// OK leaves this at 0 and Cancel overwrites it with BUTTON_NEGATIVE, so GetChoise tells
		// the two apart.
		mSingleChoise = 0;
		setTitle(title);
		setMessage(msg);
		if (button == 1) {
			setPositiveButton(mContext.getString(R.string.ok), this);
		}
		if (button == 2) {
			setPositiveButton(mContext.getString(R.string.ok), this);
			setNegativeButton(mContext.getString(R.string.cancel), this);
		}

		if (button > 0) {
			setCancelable(false);
		}
		setIcon(R.drawable.icon);
	}

	public int GetChoise() {
		return mSingleChoise;
	}

	/**
	 * Works only after the custom-view constructor was given a TextView or a subclass of it;
	 * otherwise the cast or the null view throws.
	 */
	public String GetInputText() {
		TextView tInsert = (TextView) mInsertView;
		return tInsert.getText().toString();
	}

	public boolean[] GetMultiChoise() {
		return mMultiChoises;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// List item clicks pass indexes from 0 up and buttons pass negative constants, so this one
		// field can hold either kind.
		if (which != DialogInterface.BUTTON_POSITIVE) {
			mSingleChoise = which;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		mMultiChoises[which] = isChecked;
	}
	
	public void setInputText(String string) {
		TextView tInsert = (TextView) mInsertView;
		tInsert.setText(string);
	}

	/**
	 * With keep set to true, the inserted text view selects all of its text when it gains focus.
	 */
	public void setInputTextSelected(boolean keep) {
		TextView tInsert = (TextView) mInsertView;
		tInsert.setSelectAllOnFocus(keep);
	}
	
	public void setPareView(View view)
	{
		mPareView = view;
	}

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        
    }
    
    /**
     * With no parent view, this is the plain Builder.show(). Otherwise the dialog is attached to
     * the parent's window token and the created dialog is returned. Any exception returns null.
     */
    @Override
    public AlertDialog show() {
    	try {
    		if(mPareView == null)
		    	return super.show();
		    else{
		    	 	// create() builds the dialog without showing it, so the window token and type
		    	 	// can be changed before the first show.
		    	 	final AlertDialog dlag =  this.create();

					Window window = dlag.getWindow();

				        WindowManager.LayoutParams layoutParams = window.getAttributes();

					// The parent's token ties the dialog to that window; if the parent is not
					// attached yet, the token is null, showing fails, and the catch turns that
					// into a null return.
					layoutParams.token = mPareView.getWindowToken();
				        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

				        window.setAttributes(layoutParams);
				        // Because the window is focusable, this flag makes it act as one that does
				        // not need the input method, so it can sit on top of it.
				        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

					dlag.show();
					return dlag;
		    	 }
    	} catch(Exception e) {
    	}    	
		
    	return null;
    }
}
