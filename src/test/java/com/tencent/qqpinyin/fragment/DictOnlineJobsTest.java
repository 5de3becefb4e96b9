package com.tencent.qqpinyin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.QQPYInputMethodService;
import com.tencent.qqpinyin.activity.CateDictFrtCataActivity;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.plugin.contacts.IRemoteContactsService;
import com.tencent.qqpinyin.server.IMCandItem;
import com.tencent.qqpinyin.server.IMContext;
import com.tencent.qqpinyin.server.IMDict;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.ConfigSettingsTest;
import com.tencent.qqpinyin.settings.LexiconManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacement.ContactsPluginService;
import replacement.DictServer;
import replacement.Servers;

/** The dictionary manager's online category dictionaries and contact dictionary, against the replacements. */
@RunWith(AppTestRunner.class)
public class DictOnlineJobsTest {
    private Context context;
    private ActivityController<Activity> host;
    private DictManagerSettingFragment screen;
    private QQPYInputMethodService service;

    @Before
    public void openScreen() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ConfigSettingsTest.freshInstall(context);
        service = Robolectric.buildService(QQPYInputMethodService.class).create().get();
        host = Robolectric.buildActivity(Activity.class).setup();
        screen = new DictManagerSettingFragment();
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shownMessage(), done.getAsBoolean());
    }

    private static String shownMessage() {
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        return shown == null ? "" : String.valueOf(shadowOf(shown).getMessage());
    }

    private void click(int key) {
        screen.findPreference(context.getString(key)).performClick(screen.getPreferenceScreen());
    }

    /** The screen is left, so its settings are committed and the keyboard's engine restarts with them. */
    private void leaveAndComeBack() {
        host.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the engine offers for these letters. */
    private static List<String> candidates(String letters) {
        IMProxy proxy = IMProxy.GetInstance();
        IMContext ctx = new IMContext();
        for (char c : letters.toCharArray()) {
            proxy.IMEventHandler(2, c - 'a' + 43, 0, 0, ctx);
        }
        List<String> list = new ArrayList<>();
        proxy.IMCandSeekToBegin(2);
        IMCandItem item = new IMCandItem();
        while (proxy.IMCandNextItem(2, item) != -1) {
            list.add(item.mCandBuffer);
            item = new IMCandItem();
        }
        proxy.IMReset(ctx);
        return list;
    }

    private CateDictFrtCataActivity openCatalogue() throws InterruptedException {
        Servers.start();
        // a new process: the catalogue is read from the app's own file, not one an earlier test opened
        ReflectionHelpers.setStaticField(LexiconManager.class, "instance", null);
        click(R.string.dict_mgr_download_category_dict_set_key);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = started[0] != null ? started[0] : shadowOf(host.get()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(CateDictFrtCataActivity.class, started[0]).setup().get();
    }

    @Test
    public void catalogueListsItsCategoriesAndMoreFetchesTheRestOfOne() throws Exception {
        CateDictFrtCataActivity catalogue = openCatalogue();
        ListView list = catalogue.findViewById(R.id.cate_dict_cata_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("城市", list.getAdapter().getItem(0));

        catalogue.onItemClick(list, null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("北京", list.getAdapter().getItem(0));
        catalogue.findViewById(R.id.more_dict).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("上海", list.getAdapter().getItem(1));
    }

    @Test
    public void downloadedCategoryDictionaryIsListedAndItsWordsComeUp() throws Exception {
        CateDictFrtCataActivity catalogue = openCatalogue();
        ListView list = catalogue.findViewById(R.id.cate_dict_cata_list);
        catalogue.onItemClick(list, null, 0, 0);
        catalogue.onItemClick(list, null, 0, 0);
        waitFor(() -> screen.dictItems.size() == 3);
        assertEquals(context.getString(R.string.add_success_message) + "3" + context.getString(R.string.tiao),
                shownMessage());

        leaveAndComeBack();
        waitFor(() -> candidates("gugong").contains("故宫"));
        new File(context.getString(R.string.package_path), "北京.dic").delete();
    }

    @Test
    public void updateCheckFindsTheNewVersionAppliesItAndThenFindsNone() throws Exception {
        Servers.start();
        // the server's new words lose 网购 and gain 笑星
        DictServer.publish("1", "wei'xin\t微信\t600", "xiao'xing\t笑星\t450");
        click(R.string.dict_mgr_update_category_dict_set_key);
        waitFor(() -> shownMessage().startsWith(context.getString(R.string.check_update_size_msg).split("%s")[0]));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shownMessage().contains("笑星"));

        click(R.string.dict_mgr_update_category_dict_set_key);
        waitFor(() -> shownMessage().equals(context.getString(R.string.check_update_is_new_msg)));
        leaveAndComeBack();
        waitFor(() -> candidates("xiaoxing").contains("笑星"));
        assertFalse(candidates("wanggou").contains("网购"));
    }

    @Test
    public void dailyCheckOfTheKeyboardNotifiesAndItsNotificationAppliesTheUpdate() throws Exception {
        Servers.start();
        int latest = DictServer.publish("1", "wei'xin\t微信\t600", "xiao'xing\t笑星\t450");
        // automatic dictionary updates switched on (CheckUpdateSettingFragment)
        ConfigSettings.getInstance().setAutoUpdateDict(true);
        ConfigSettings.getInstance().setLastUpdateTime(0);   // over a day since an earlier test's check
        // the keyboard is shown on the window the system gives it
        Method setToken = service.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(service.getWindow(), new Binder());
        EditorInfo editor = new EditorInfo();
        service.onCreateInputMethodInterface().startInput(new EditText(host.get()).onCreateInputConnection(editor), editor);
        service.showWindow(true);
        NotificationManager notices = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notices).getNotification(2) != null);

        shadowOf(notices).getNotification(2).contentIntent.send();
        waitFor(() -> shownMessage().contains("笑星"));
        IMDict newWords = new IMDict("", true, true, 3);
        IMProxy.GetInstance().IMGetDictInfo(context.getString(R.string.cate_lib1_file), newWords);
        assertEquals(latest, newWords.version);
    }

    /** The device's contacts, as the contacts provider gives their names. */
    public static class Contacts extends ContentProvider {
        private final List<String> names = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            names.add(values.getAsString(ContactsContract.Contacts.DISPLAY_NAME));
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            for (String name : names) {
                rows.addRow(new Object[] {name});
            }
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void withoutThePluginTheImportOffersToInstallIt() {
        click(R.string.dict_mgr_import_contact_dict_set_key);
        assertEquals(context.getString(R.string.dict_mgr_install_contacts_plugin_summary), shownMessage());
    }

    @Test
    public void contactsImportedThroughThePluginComeUpUntilCleared() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        for (String name : new String[] {"李小明", "马天"}) {
            ContentValues contact = new ContentValues();
            contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
            context.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        }
        // the plugin installed: its service answers the contract's action
        ComponentName plugin = new ComponentName(ContactsPluginService.PACKAGE, ContactsPluginService.class.getName());
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.addServiceIfNotPresent(plugin);
        packages.addIntentFilterForService(plugin, new IntentFilter(IRemoteContactsService.class.getName()));
        shadowOf((Application) context).setComponentNameAndServiceForBindService(plugin,
                Robolectric.setupService(ContactsPluginService.class).onBind(null));

        click(R.string.dict_mgr_import_contact_dict_set_key);
        waitFor(() -> shownMessage().equals(context.getString(R.string.add_success_message) + "2"
                + context.getString(R.string.tiao)));
        leaveAndComeBack();
        waitFor(() -> candidates("lixiaoming").contains("李小明"));
        assertTrue(candidates("matian").contains("马天"));

        click(R.string.dict_mgr_clear_contact_dict_set_key);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(context.getString(R.string.contact_lib_file)).exists());
        leaveAndComeBack();
        waitFor(() -> !candidates("lixiaoming").contains("李小明"));
    }
}
