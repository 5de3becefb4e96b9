/*
 * Keeps a static table of balloon entries read from the raw balloon resource, keyed by strings of
 * the form code_flags_value. load fills the table, find looks an entry up with fallbacks that put
 * 5555 in place of the code, the flags or both, and update builds an entry at run time by
 * overwriting one shared instance. All three work on static state, so load has to run before find
 * can return anything, and every caller of update gets the same object back.
 */
package com.tencent.qqpinyin.client.balloon;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqpinyin.pad.R;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BalloonCache
{
	private static Map cache = new HashMap();

	private static BalloonEntry sharedEntry;

	/**
	 * Tries four keys in turn and returns the first hit, or null if none matches. For code 14,
	 * Flags 3 and value "a" the keys are 14_3_a, 5555_3_a, 14_5555_a and 5555_5555_a; a null value
	 * is concatenated as the text null.
	 */
	public static BalloonEntry find(int code, int Flags, String value)
	{
		BalloonEntry entry;

		entry = (BalloonEntry) cache.get(String.valueOf(code) + "_" + Flags + "_" + value);
		
		if (entry != null) { // 首先匹配 code_Flags_value.
			return entry;
		}
		
		entry = (BalloonEntry) cache.get("5555_" + Flags + "_" + value);
		
		if (entry != null) { // 其次匹配 5555_Flags_value.
			return entry;
		}
		
		entry = (BalloonEntry) cache.get(String.valueOf(code) + "_5555_" + value);

		if (entry != null) { // 再次匹配 code_5555_value.
			return entry;
		}
		
		entry = (BalloonEntry) cache.get("5555_5555_" + value);

		if (entry != null) { // 最后匹配 5555_5555_value.
			return entry;
		}
		
		return entry;
	}

	/**
	 * Overwrites and returns one shared entry, so an earlier result's fields change too. The first
	 * argument fills defaultText, defaultValue, currentText and currentValue.
	 */
	public static BalloonEntry update(Object primary, Object secondary, Object tertiary, Object quaternary, Object quinary, List texts, List values, int count)
	{
		if (sharedEntry == null) {
			sharedEntry = new BalloonEntry(new BalloonStrings(), new BalloonTips());
		}

		sharedEntry.balloon.defaultText = primary;

		sharedEntry.balloon.leftText = secondary;

		sharedEntry.balloon.upText = tertiary;

		sharedEntry.balloon.rightText = quaternary;

		sharedEntry.balloon.downText = quinary;

		sharedEntry.balloon.defaultValue = primary;

		sharedEntry.balloon.leftValue = secondary;

		sharedEntry.balloon.upValue = tertiary;

		sharedEntry.balloon.rightValue = quaternary;

		sharedEntry.balloon.downValue = quinary;

		sharedEntry.balloon.currentText = primary;

		sharedEntry.balloon.currentValue = primary;

		sharedEntry.tips.texts = texts;

		sharedEntry.tips.values = values;

		sharedEntry.tips.count = count;

		return sharedEntry;
	}

	public static void load(Context context)
	{
		DataInputStream in = null;

		// Clearing first makes a reload replace the whole table; if reading fails part way, the
		// records read before the error stay in it.
		cache.clear();

		try {
			in = new DataInputStream(context.getResources().openRawResource(R.raw.balloon));

			// Each record is a UTF key, a flag followed by ten UTF strings if set, then a flag
			// followed by two ints and the text/value pairs if set; the loop stops when
			// available() reports no more bytes.
			while (in.available() > 0) {
				String code = in.readUTF(); // "code_flags_value".
				
				BalloonStrings strings = null;
				
				if (in.readBoolean()) {
					strings = new BalloonStrings();

					// Read order: default, up, down, left, right, each text followed by its value.
					// Changing it misreads the file.
					strings.defaultText = nonEmpty(in.readUTF());

					strings.defaultValue = nonEmpty(in.readUTF());

					strings.upText = nonEmpty(in.readUTF());

					strings.upValue = nonEmpty(in.readUTF());

					strings.downText = nonEmpty(in.readUTF());

					strings.downValue = nonEmpty(in.readUTF());

					strings.leftText = nonEmpty(in.readUTF());

					strings.leftValue = nonEmpty(in.readUTF());

					strings.rightText = nonEmpty(in.readUTF());

					strings.rightValue = nonEmpty(in.readUTF());
				}
				
				BalloonTips tips = null;
			
				if (in.readBoolean()) {
					tips = new BalloonTips();
					
					// The first int counts the pairs that follow; the second is stored as
					// tips.count and does not drive the loop. A count of zero or less leaves both
					// lists empty.
					int count = in.readInt();
					
					tips.count = in.readInt();
					
					tips.texts = new ArrayList();
					
					tips.values = new ArrayList();

					if (count > 0) {
						for (int i=0; i<count; ++i) {
							String text = in.readUTF();
							String value = in.readUTF();
							
							tips.texts.add(text);
							tips.values.add(value);
						}
					}
				}

				// Either part can be null when its flag was false, and a repeated key overwrites
				// the earlier record.
				cache.put(code, new BalloonEntry(strings, tips));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * TextUtils.isEmpty is true for null as well as "", so callers only have to test for null.
	 */
	private static String nonEmpty(String value)
	{
		return (TextUtils.isEmpty(value)) ? null : value;
	}
}
