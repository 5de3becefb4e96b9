package com.tencent.qqpinyin.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.qqpinyin.QQPYInputMethodApplication;

import java.util.Map;

/**
 * Caches one SharedPreferences file in memory. Writes are staged in an editor and reach the file
 * only on commit(). Other processes are told to reload through a broadcast whose action carries
 * this file's name.
 */
public class PrefStore implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final String tag = PrefStore.class.getName();
    // Application context
    private Context context;
    // Configuration file name id
    private int prefResId;
    // Configuration file mode
    private int prefMode;
    // Editor
    private SharedPreferences.Editor editor;
    // Sharedpreferences
    private SharedPreferences prefs;

    /**
     * In-memory copy of the file, filled by reloadPrefs(). Each key must always be written and
     * read with the same type, because the getters cast the cached object.
     */
    private Map values;

    private String actionPrefix;

    private String action;

    /**
     * True while the editor holds changes not yet written; only putIfChanged() and clearAll() set
     * it.
     */
    private boolean dirty;

    /**
     * Field initialisers run before the constructor body, so the receiver exists before
     * registerReceiver() below.
     */
    private final BroadcastReceiver receiver = new ConfigChangeReceiver(this);

    public PrefStore(int resId) {
        prefResId = -1;
        prefMode = 0;
        editor = null;
        prefs = null;
        context = QQPYInputMethodApplication.getAppContext();
        values = null;
        actionPrefix = "com.tencent.qqpinyin.config_change_";
        action = null;
        dirty = false;

        prefResId = resId;
        // Multi-process mode makes getSharedPreferences() reread the file. Without it,
        // reloadPrefs() in another process could see stale values.
        prefMode = Context.MODE_MULTI_PROCESS;
        // One action per preference file, so a change to one store does not reload the other.
        action = actionPrefix
                + context.getResources().getString(prefResId);
        // Loaded without a broadcast, because creating a store changes nothing for other
        // processes.
        reloadPrefs(false);
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // From Android 13 a receiver of the app's own broadcasts is registered as not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Put modifications, if and cached values comparison, unchanged items do
     * not put
     * 
     * @param key   The corresponding value of key
     * @param value The values of key
     *              
     * @return true if put, or do not put false
     */
    private boolean putIfChanged(String key, Object value) {
        // prevent write setting values if not updated
        boolean isChanged;
        // The cache is updated at once, so getters see the new value before commit(). The first
        // write of a key always counts as a change, because there is no old value to compare.
        Object oldValue = values.put(key, value);
        // equals() also compares types, so Integer 1 and Long 1 are treated as different.
        if (oldValue != null && oldValue.equals(value)) {
            isChanged = false;
        } else {
            isChanged = true;
            dirty = true;
        }
        return isChanged;
    }

    /**
     * Broadcasts that this store has changed so other processes reload it
     */
    private void broadcastChange() {
        Intent intent = new Intent();
        intent.setAction(action);
        // Receivers compare this pid with their own and skip the reload in the sending process.
        intent.putExtra("broadcastPid", android.os.Process.myPid());
        context.sendBroadcast(intent);
    }

    /**
     * Put Int data
     * 
     * @param name  The name of configuration item
     * @param value The value of configration item
     */
    public final void putInt(String name, int value) {
        if (putIfChanged(name, Integer.valueOf(value))) {
            // Only staged; nothing reaches the file until commit().
            editor = editor.putInt(name, value);
        }
    }

    /**
     * Put long data
     * 
     * @param name  The name of configuration item
     * @param value The value of configration item
     */

    public final void putLong(String name, long value) {
        if (putIfChanged(name, Long.valueOf(value))) {
            editor = editor.putLong(name, value);
        }
    }

    /**
     * Put String data
     * 
     * @param name  The name of configuration item
     * @param value The value of configration item
     */
    public final void putString(String name, String value) {
        if (putIfChanged(name, value)) {
            editor = editor.putString(name, value);
        }
    }

    /**
     * Put Boolean data
     * 
     * @param name  The name of configuration item
     * @param value The value of configration item
     */
    public final void putBoolean(String name, boolean value) {
        if (putIfChanged(name, Boolean.valueOf(value))) {
            editor = editor.putBoolean(name, value);
        }
    }

    /**
     * Get the boolean data
     * 
     * @param name         The name of configuration item
     * @param defaultValue The defalt value of configration item
     */
    public final boolean getBoolean(String name, boolean defaultValue) {
        // A null value or a missing key gives the default. A value of another type throws
        // ClassCastException.
        Boolean value = (Boolean) values.get(name);
        return value != null ? value.booleanValue() : defaultValue;
    }

    /**
     * Get the String data
     * 
     * @param name         The name of configuration item
     * @param defaultValue The defalt value of configration item
     */
    public final String getString(String name, String defaultValue) {
        String value = (String) values.get(name);
        return value == null ? defaultValue : value;
    }

    /**
     * Get the Integer data
     * 
     * @param name         The name of configuration item
     * @param defaultValue The defalt value of configration item
     */
    public final int getInt(String name, int defaultValue) {
        Integer value = (Integer) values.get(name);
        return value != null ? value.intValue() : defaultValue;
    }

    /**
     * Get the Long data
     * 
     * @param name         The name of configuration item
     * @param defaultValue The defalt value of configration item
     */
    public final long getLong(String name, long defaultValue) {
        Long value = (Long) values.get(name);
        return value != null ? value.longValue() : defaultValue;
    }

    /**
     * Reload the configuration file
     * 
     * @param broadcast Whether send broadcast
     */
    public final void reloadPrefs(boolean broadcast) {
        // Replaces both the editor and the cache, so any uncommitted put is lost, while the values
        // returned by getters stay unchanged until the next put.
        prefs = context.getSharedPreferences(context.getResources().getString(
                prefResId), prefMode);
        editor = prefs.edit();
        dirty = false;
        if (values != null) {
            values.clear();
        }
        values = prefs.getAll();
        if (broadcast) {
            // Send notice
            broadcastChange();
        }
    }

    /**
     * Commit changes
     * 
     * @return If commit successfully
     */
    public final boolean commit() {
        boolean isValueChanged = false;
        // Broadcasts only after the editor wrote successfully. It returns false when nothing was
        // pending or the write failed; in the failed case dirty stays true.
        if (dirty && editor != null && editor.commit()) {
            dirty = false;
            broadcastChange();
            isValueChanged = true;
        }
        return isValueChanged;
    }

    /**
     * Clears the file, the cache and any pending edits, then commits and broadcasts at once. The
     * getters then return their defaults.
     */
    public final boolean clearAll() {
        boolean isValueClear = false;
        if ((editor != null)) {
            editor.clear();
            values.clear();
            dirty = true;
            isValueClear = commit();
        }
        return isValueClear;
    }

    /**
     * Left empty; changes from other processes arrive through ConfigChangeReceiver instead.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
    }

}
