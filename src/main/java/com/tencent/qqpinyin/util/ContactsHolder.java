package com.tencent.qqpinyin.util;

import android.content.Context;
import android.database.Cursor;

import com.tencent.qqpinyin.plugin.contacts.IRemoteContactsService;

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

}
