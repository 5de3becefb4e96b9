/*
 * Stand-in for the contacts plugin, a separate app that the project does not hold (the app offers to install
 * it from assets/plugin/ContactsPlugin.apk, which is absent): not part of the app. A bound service that answers
 * the plugin's contract (stubs/java/com/tencent/qqpinyin/plugin/contacts/IRemoteContactsService) from the
 * device's contacts (ContactsContract). A test installs it on its device under PACKAGE.
 */
package replacement;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;
import com.tencent.qqpinyin.plugin.contacts.IRemoteContactsService;
import java.util.ArrayList;
import java.util.List;

public final class ContactsPluginService extends Service {
    public static final String PACKAGE = "com.tencent.qqpinyin.plugin.contacts";

    @Override
    public IBinder onBind(Intent intent) {
        return new IRemoteContactsService.Stub() {
            @Override
            public String[] getContactNames() {
                List<String> names = new ArrayList<>();
                try (Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                        new String[] {ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
                    while (c != null && c.moveToNext()) {
                        names.add(c.getString(0));
                    }
                }
                return names.toArray(new String[0]);
            }
        };
    }
}
