package com.tencent.qqpinyin.util;

import android.content.Context;
import android.database.Cursor;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.plugin.contacts.IRemoteContactsService;
import com.tencent.qqpinyin.server.IMEngineDef;
import com.tencent.qqpinyin.server.IMProxy;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Carries the information about contacts.
 *
 */
public final class ContactsHolder {
    
    private static Context appContext = null;
    
    private static Cursor contactCursor = null;
    private static Cursor contactCursorAlt = null;
    /**
     * Remote contacts service.
     */
    private static IRemoteContactsService contactsService = null;
    
    /**
     * Sets contacts service interface.
     * @param contactsService Contacts service instance.
     */
    public static void setContactsService(IRemoteContactsService contactsService) {
        // The service is kept in a static field and shared by the whole process. The last call
        // wins, and passing null clears it.
        ContactsHolder.contactsService = contactsService;
    }

    /**
     * Reads the contacts' names through the plugin service and has the engine build the contact
     * dictionary from them, each name under the pinyin the engine gives its characters (a name
     * it has none for is left out). Returns the number of names in the dictionary; 0 or less
     * means none was written.
     */
    public static int importContacts(Context context) {
        appContext = context.getApplicationContext();
        IMProxy proxy = IMProxy.GetInstance();
        String text = appContext.getString(R.string.package_path) + "/contacts.txt";
        try {
            StringBuilder lines = new StringBuilder();
            for (String name : contactsService.getContactNames()) {
                String code = proxy.IMGetPhraseDefaultEncode(3, name, '\'', 0);
                if (code.length() > 0) {
                    lines.append(code).append('\t').append(name).append("\t1\n");
                }
            }
            FileOutputStream out = new FileOutputStream(text);
            try {
                out.write(lines.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return proxy.IMBuildDictFromText(IMEngineDef.IM_BLOCK_TYPE_ZH_CAT_CONTACT_DICT_ID, "contact", text,
                    appContext.getString(R.string.contact_lib_file), "");
        } catch (Exception e) { // the plugin's RemoteException, or the text file's IOException
            e.printStackTrace();
            return -1;
        } finally {
            new File(text).delete();
        }
    }
}
