/*
 * Builds the dictionary-management settings screen. onCreate loads the preference XML and wires
 * every screen it finds to this activity's click listener. It enables the clear and export entries
 * only when the contacts file exists or the user dictionary reports items, then rebuilds one
 * preference group per category dictionary from ConfigSettings. onPreferenceClick dispatches on
 * the clicked key: it shows confirmation dialogs, binds the contacts plugin service, calls
 * DictUpdateController, or opens FileGridActivity with a request code whose chosen path comes back
 * through onActivityResult. dictPreferences holds the rebuilt PreferenceRefs in dictionary order,
 * and onPause writes each checkbox state back to ConfigSettings and commits.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.tencent.qqpinyin.dict.DictListManager;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.plugin.contacts.IRemoteContactsService;
import com.tencent.qqpinyin.server.IMDict;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.DictUpdateController;
import com.tencent.qqpinyin.settings.PreferenceRefs;
import com.tencent.qqpinyin.userdata.UserDictManager;
import com.tencent.qqpinyin.util.ContactsHolder;
import com.tencent.qqpinyin.util.StorageUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class DictManagerSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	// Object Declare
	Context context;
	/**
	 * Shared ConfigSettings singleton; it supplies the category dictionaries by index and receives
	 * their enabled flags in onPause.
	 */
	ConfigSettings dictManager;
	/**
	 * Writes the user dictionary to a text file when request code 1 returns in onActivityResult.
	 */
	UserDictManager userDictExporter;
	/**
	 * Runs update checks, catalog download, dictionary import and the wait dialog; its tasks are
	 * stopped in every onPause.
	 */
	private DictUpdateController dictSyncHelper;
	/**
	 * Set in onCreate and not cleared in this class, so getInstance returns the most recently
	 * created activity, or null before any onCreate.
	 */
	private static DictManagerSettingActivity instance = null;
	private PreferenceScreen rootScreen = null; // root
	private PreferenceScreen importContactScreen = null;
	PreferenceScreen clearContactScreen = null;
	PreferenceScreen exportUserDictScreen  = null;
	private PreferenceScreen importUserDictScreen  = null;
	PreferenceScreen clearUserDictScreen = null;
	private PreferenceScreen downloadCategoryScreen  = null;
	private PreferenceScreen updateCategoryScreen  = null;
	private PreferenceScreen importCategoryScreen  = null;
	PreferenceScreen manageCategoryScreen = null;
	/**
	 * One PreferenceRefs per category dictionary, in the same index order as
	 * dictManager.getDict(i); refilled by rebuildDictPreferences and read back in onPause.
	 */
	public LinkedList dictPreferences = new LinkedList();
	
	// for contacts dict
	IRemoteContactsService contactsService = null;

    /**
     * Assigned only when the contacts plugin is bound from onPreferenceClick; onDestroy unbinds it
     * and swallows any exception from unbinding.
     */
    private ServiceConnection contactsConnection = null;

	/**
	 * Get instance
	 * 
	 * @return instance
	 */
	public static DictManagerSettingActivity getInstance() {
		return instance;
	}

	/**
	 * Hand the bound contacts service over
	 */
	void applyContactsService() {
		// Passes the current field value, which may still be null, to ContactsHolder;
		// onPreferenceClick does the same handoff directly when a live binder already exists.
		ContactsHolder.setContactsService(contactsService);
	}

	/**
	 * Syn Checkbox status
	 */
	private void syncCheckStates() {
		// Rebuilding first makes dictPreferences hold exactly getCateCount() entries, so index i
		// is valid for both the rows and dictManager.getDict(i).
		this.rebuildDictPreferences();
		for (int i = 0; i < dictPreferences.size(); i++) {
			IMDict d = dictManager.getDict(i);
			PreferenceRefs pref = ((PreferenceRefs) dictPreferences.get(i));
			pref.checkBoxPref.setChecked(d.enabled);
		}
	}

	/**
	 * Start Dict update task
	 * 
	 */
	private boolean startDictUpdate() {
		// Starts the controller's update check and, on a separate new thread,
		// PopularDictCheckTask; the method returns true unconditionally.
		dictSyncHelper.checkUpdate();
		new Thread(new PopularDictCheckTask(this)).start();
		return true;
	}

	/**
	 * Rebuild preference list
	 * 
	 */
	public final void rebuildDictPreferences() {
		// Clears and refills manageCategoryScreen, adding four preferences per dictionary: a
		// category header, an info entry, an enable checkbox and a delete-or-update entry.
		int count = dictManager.getCateCount();
		manageCategoryScreen.removeAll();
		dictPreferences.clear();
		for (int i = 0; i < count; i++) {
			// Both key arrays are indexed by dictionary position, so each needs at least
			// getCateCount() entries or deleteKeys[i] throws ArrayIndexOutOfBoundsException.
			String[] deleteKeys = getResources().getStringArray(R.array.cate_lib_delete_key_array);
			String[] updateKeys = getResources().getStringArray(R.array.cate_lib_update_key_array);

			IMDict d = dictManager.getDict(i);
			PreferenceCategory prefCategory = new PreferenceCategory(this);
			Preference pref1 = new Preference(this);
			Preference pref2 = new Preference(this);
			Preference pref3 = new Preference(this);
			CheckBoxPreference checkBoxPref = new CheckBoxPreference(this);

			// category
			prefCategory.setTitle(d.dictName);
			// first preference - info
			pref1.setTitle(getString(R.string.cate_lib_info_title));
			// The summary is two lines: the update time, then the item count.
			pref1.setSummary(getString(R.string.update_time_title) 
					+ d.updateTime + "\n" 
					+ getString(R.string.cate_total_title)
					+ String.valueOf(d.dictItemNum));
			// second preference - enable/disable
			checkBoxPref.setChecked(d.enabled);
			checkBoxPref.setTitle(getString(R.string.cate_lib_enabled_title));
			// Type 3 dictionaries cannot be switched off: the checkbox is disabled and its
			// on-summary uses the default-open text.
			checkBoxPref.setSummaryOn(d.type == 3 ? getString(R.string.open_default) : getString(R.string.open));
			checkBoxPref.setSummaryOff(getString(R.string.close));
			checkBoxPref.setEnabled(d.type == 3 ? false : true);
			
			// third preference - delete/update
			pref2.setKey(deleteKeys[i]);
			// Index 0 and type 3 dictionaries show "update" on this entry. The click handler
			// treats an entry titled "update" as an update, not a delete.
			pref2.setTitle((d.type == 3 || i == 0) ? getString(R.string.cate_lib_update_title) : getString(R.string.cate_lib_delete_title));  
			pref2.setOnPreferenceClickListener(this);
			// Type 2 dictionaries get a disabled delete/update entry, so they can be neither
			// deleted nor updated from this screen.
			pref2.setEnabled(d.type == 2 ? false : true);
			
			// fourth preference - update
			pref3.setKey(updateKeys[i]);
			pref3.setTitle(getString(R.string.cate_lib_update_title));
			pref3.setOnPreferenceClickListener(this);

			// Add preference and push to preference list
			manageCategoryScreen.addPreference(prefCategory);
			manageCategoryScreen.addPreference(pref1);
			manageCategoryScreen.addPreference(checkBoxPref);
			manageCategoryScreen.addPreference(pref2);
			// Keeps references to the created preferences so that syncCheckStates and onPause can
			// reach the checkbox and the category title by index.
			PreferenceRefs refs = new PreferenceRefs();
			refs.checkBoxPref = checkBoxPref;
			refs.preference = pref1;
			refs.prefCategory = prefCategory;
			refs.secondPreference = pref2;
			refs.thirdPreference = pref3;
			
			dictPreferences.add(refs);
		}
	}

	/**
	 * Handle result
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled picker changes nothing; data is then read
		// unconditionally, so the picker must return extras containing selectFileName.
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle b = data.getExtras();
			String selectFileName = b.getString("selectFileName");
			switch (requestCode) {
			case 1:
				// exportTextFile returns the number of exported items; a count of zero or less
				// deletes the file it left behind before the failure message is shown.
				int count = userDictExporter.exportTextFile(selectFileName);// Export UserDict
				if (count <= 0) {
					new File(selectFileName).delete();
				}
				QAlertDialog dialog = new QAlertDialog(context, getString(R.string.export_user_dic),count > 0 ? getString(R.string.export_user_dict_success_message) : getString(R.string.export_user_dict_fail_message), 1);
				dialog.show();
				break;
			case 3:
				// Drops the directory part and the last five characters, the length of ".qpyd";
				// for example "/sdcard/dicts/food.qpyd" gives "food".
				String dictFileName = selectFileName.substring(selectFileName.lastIndexOf('/') + 1,selectFileName.length() - 5);
				// One fixed dictionary name is imported onto the file named by cate_lib1_file, and
				// any other name goes to package_path/<name>.dic, such as package_path/food.dic;
				// the same comparison is passed to importDict as a flag.
				String targetFilePath = dictFileName
						.equals("最新流行词(手机版)") ? context
						.getString(R.string.cate_lib1_file)
						: context.getString(R.string.package_path) + '/' + dictFileName
								+ ".dic";
				dictSyncHelper.importDict(selectFileName, targetFilePath, null, dictFileName.equals("最新流行词(手机版)"), null); // Import Dict
				break;
			}
			break;
		}
	}

	/**
	 * On create, just for init
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// notify that the user dictionary changed
		Intent broadcast = new Intent();
		// A user-dictionary change of type 1 is broadcast every time this screen is created,
		// before any preference is loaded.
		broadcast.setAction("com.tencent.qqpinyin.userdict_change");
		broadcast.putExtra("userDictChangeType", 1);
		sendBroadcast(broadcast);

		// Show preference
		addPreferencesFromResource(R.xml.dictmanagersetting);

		// Get object's reference
		this.context = this;
		// These must be set before syncCheckStates at the end of onCreate, which reads
		// dictManager.
		dictManager = ConfigSettings.getInstance();
		instance = this;
		userDictExporter = new UserDictManager(context);
		dictSyncHelper = new DictUpdateController(context);

		// Get handle of preference screen
		rootScreen = this.getPreferenceScreen();
		if (rootScreen != null) {
			rootScreen.setOnPreferenceChangeListener(this);
			rootScreen.setOnPreferenceClickListener(this);
		}

		// Get each preference screen
		importContactScreen = (PreferenceScreen) rootScreen
				.findPreference(context.getString(R.string.dict_mgr_import_contact_dict_set_key));
		if (importContactScreen != null) {
			importContactScreen.setOnPreferenceClickListener(this);
		}
		clearContactScreen = (PreferenceScreen) rootScreen
				.findPreference(context.getString(R.string.dict_mgr_clear_contact_dict_set_key));
		if (clearContactScreen != null) {
			clearContactScreen.setOnPreferenceClickListener(this);
			
			File file = new File(context.getString(R.string.contact_lib_file));
			// The clear-contacts entry is enabled only while the contacts dictionary file exists;
			// this state is computed once, at creation.
			if (file.exists()) {
				clearContactScreen.setEnabled(true);
			} else {
				clearContactScreen.setEnabled(false);
			}
		}

		exportUserDictScreen = (PreferenceScreen) rootScreen
				.findPreference(context.getString(R.string.dict_mgr_export_user_dict_set_key));
		if (exportUserDictScreen != null) {
			exportUserDictScreen.setOnPreferenceClickListener(this);
		}
		importUserDictScreen = (PreferenceScreen) rootScreen
				.findPreference(context.getString(R.string.dict_mgr_import_user_dict_set_key));
		if (importUserDictScreen != null) {
			importUserDictScreen.setOnPreferenceClickListener(this);
		}
		clearUserDictScreen = (PreferenceScreen) rootScreen
				.findPreference(context.getString(R.string.dict_mgr_clear_user_dict_set_key));
		if (clearUserDictScreen != null) {
			clearUserDictScreen.setOnPreferenceClickListener(this);
			
			// A temporary IMDict filled by IMGetDictInfo; only its dictItemNum is read afterwards.
			IMDict dict = new IMDict("", false, false, 1);
			if (IMProxy.GetInstance().IMGetDictInfo(
					context.getString(R.string.user_v2_cn_lib_file), dict)) {
				// Clearing and exporting are offered only when the user dictionary reports at
				// least one item; a failed info lookup disables both.
				clearUserDictScreen.setEnabled(dict.dictItemNum > 0);
			    exportUserDictScreen.setEnabled(dict.dictItemNum > 0);
			       
			} else {
				clearUserDictScreen.setEnabled(false);
				exportUserDictScreen.setEnabled(false);
			}

		}

		downloadCategoryScreen = (PreferenceScreen) rootScreen
				.findPreference(context.getString(R.string.dict_mgr_download_category_dict_set_key));
		if (downloadCategoryScreen != null) {
			downloadCategoryScreen.setOnPreferenceClickListener(this);
		}
		updateCategoryScreen = (PreferenceScreen) rootScreen
				.findPreference(context.getString(R.string.dict_mgr_update_category_dict_set_key));
		if (updateCategoryScreen != null) {
			updateCategoryScreen.setOnPreferenceClickListener(this);
		}
		importCategoryScreen = (PreferenceScreen) rootScreen
				.findPreference(context.getString(R.string.dict_mgr_import_category_dict_set_key));
		if (importCategoryScreen != null) {
			importCategoryScreen.setOnPreferenceClickListener(this);
		}
		manageCategoryScreen = (PreferenceScreen) rootScreen
				.findPreference(context.getString(R.string.dict_mgr_mgr_category_dict_set_key));
		if (manageCategoryScreen != null) {
			manageCategoryScreen.setOnPreferenceClickListener(this);
		}

		// Set Check states
		syncCheckStates();
	}

	/**
	 * Destory
	 * 
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			this.unbindService(contactsConnection);
			contactsService = null;
		} catch (Exception ex) {
		}
	}

	/**
	 * On pause, save settings and exit
	 * 
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// Controller tasks are stopped each time the activity leaves the foreground, before the
		// settings are saved.
		dictSyncHelper.stopTasks();

		// Save settings
		int count = 0;
		DictListManager dictListManager = DictListManager
				.getInstance(context);
		// If DictListManager holds more dictionaries than there are rows, the row count bounds the
		// loop; otherwise it runs getCateCount() times. For example, 5 listed dictionaries and 4
		// rows save 4 entries.
		if (dictListManager.getDictCount() > this.dictPreferences.size()) {
			count = this.dictPreferences.size();
		} else {
			count = dictManager.getCateCount();
		}

		for (int i = 0; i < count; i++) {
			// Each dictionary is saved under its category title, which rebuildDictPreferences set
			// from dictName, together with the current checkbox state.
			dictManager.addDict(
					(String) ((PreferenceRefs) dictPreferences.get(i)).prefCategory
							.getTitle(),
					((PreferenceRefs) dictPreferences.get(i)).checkBoxPref
							.isChecked());
		}
		// A single commit after the loop persists all the entries written above.
		dictManager.commit(); // commit
	}

	/**
	 * preference change
	 * 
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning false rejects any change reported through this listener; in this class only
		// rootScreen registers it.
		return false;
	}

	/**
	 * Handle each click
	 * 
	 */
	public boolean onPreferenceClick(Preference pref) {
		// The first if-chain handles the fixed screens by key; a separate check after it handles
		// the per-dictionary delete keys. key must be non-null, since equals is called on it.
		String key = pref.getKey();

		// Import contacts dictionary/Clear contacts dictionary/Export user dictionary/Import user dictionary
		// /Clear user dcitionary
		if (key
				.equals(context
						.getString(R.string.dict_mgr_import_contact_dict_set_key))) {
			// A live binder is reused at once; otherwise the plugin is looked up by a service
			// intent whose action is the IRemoteContactsService class name.
			if (contactsService != null && contactsService.asBinder().isBinderAlive())
				ContactsHolder.setContactsService(contactsService);
			else {
				// check if contacts plugin is installed
				PackageManager packageMgr = getPackageManager();
				List<ResolveInfo> resolveinfo = packageMgr
						.queryIntentServices(new Intent(IRemoteContactsService.class.getName()),
						PackageManager.GET_SERVICES);
				// Any service that matches the intent counts as the installed plugin.
				boolean isPluginExist = resolveinfo.size() > 0;
				if (!isPluginExist) {   // Contacts plugin is not installed, tip user to install
					QAlertDialog adialog = new QAlertDialog(context,context.getString(R.string.import_contact),context.getString(R.string.dict_mgr_install_contacts_plugin_summary),2);
					adialog.setPositiveButton(context.getString(R.string.ok), new ContactsPluginInstallListener(this));
					adialog.setNegativeButton(context.getString(R.string.cancel), null);
					adialog.show();
				} else { // Contacts plugin is installed, bind the plugin 
					// Call progress dialog
					dictSyncHelper.popupWaitDialog();
					// Bind remote service
				
					contactsConnection = new ContactsServiceConnection(this);
					// If bindService returns false, no connection will arrive, so the wait dialog
					// shown above is dismissed here and a failure dialog replaces it.
					boolean isSuccessBind = bindService(
								new Intent(IRemoteContactsService.class.getName()),
								contactsConnection, Context.BIND_AUTO_CREATE);
					if(!isSuccessBind){
						dictSyncHelper.dismissDialog();
						QAlertDialog adialog = new QAlertDialog(context,context.getString(R.string.import_failed_message),context.getString(R.string.import_fail_message),1);
						adialog.show();
					}
				 }
			    
			}
		} else if (key
				.equals(context
						.getString(R.string.dict_mgr_clear_contact_dict_set_key))) {
			QAlertDialog dialog = new QAlertDialog(this,getString(R.string.clear_title),
					getString(R.string.clear_contact_dict_msg), 2);
			// The contacts dictionary is cleared by ContactLibClearListener only after the user
			// confirms.
			dialog.setPositiveButton(getString(R.string.ok),new ContactLibClearListener(this));
			dialog.show();
		} else if (key
				.equals(context
						.getString(R.string.dict_mgr_export_user_dict_set_key))) {
			// Export needs mounted external storage and an existing user dictionary file before
			// the folder picker opens with request code 1.
			if (!StorageUtils.isExternalStorageMounted()) {
				QAlertDialog dialog = new QAlertDialog(this,getString(R.string.alert), getString(R.string.no_sdcard_message), 1);
				dialog.show();
			}else{
				if(new File(context.getString(R.string.user_v2_cn_lib_file)).exists()){
					Intent intent = new Intent();
					intent.setClass(context, FileGridActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString(context.getString(R.string.dict_mgr_file_type),
							context.getString(R.string.dict_mgr_file_type_folder));
					bundle.putString(context
							.getString(R.string.dict_mgr_file_root_path),
							StorageUtils.getExternalStoragePath());
					// viewType selects the picker's layout; the folder file type makes the picker
					// ask for a file name before it returns.
					bundle.putString("viewType", "export");
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);				
				}else{
					QAlertDialog dialog = new QAlertDialog(context,context.getString(R.string.alert),context.getString(R.string.lib_file_not_exist_message), 1);
					dialog.show();
				}
								
			}

		} else if (key.equals(context.getString(R.string.dict_mgr_import_user_dict_set_key))) {
			if (!StorageUtils.isExternalStorageMounted()) {
				QAlertDialog dialog = new QAlertDialog(this,
						getString(R.string.alert),
						getString(R.string.no_sdcard_message),
						1);
				dialog.show();
			} else {
				// Opens the picker in file mode, limited to names ending in "txt" and starting at
				// the external storage root.
				Intent intent = new Intent();
				intent.setClass(context, FileGridActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(context.getString(R.string.dict_mgr_file_type), context.getString(R.string.dict_mgr_file_type_file));
				bundle.putString(context.getString(R.string.dict_mgr_file_filter), "txt");
				bundle.putString(context.getString(R.string.dict_mgr_file_root_path), StorageUtils.getExternalStoragePath());
				bundle.putString("viewType", "import");
				intent.putExtras(bundle);
			    startActivityForResult(intent, 2);
			}
		} else if (key
				.equals(context
						.getString(R.string.dict_mgr_clear_user_dict_set_key))) {
			QAlertDialog dialog = new QAlertDialog(this,
					getString(R.string.clear_user_dic),
					getString(R.string.clear_user_dict_msg),
					2);
			dialog.setPositiveButton(getString(R.string.ok),
					new UserDictClearListener(this));
			dialog.show();

		// Import category dictionary(online)/Update category dictionary(online) 
		// /Import category dictionary(local)
		} else if (key.equals(context.getString(R.string.dict_mgr_download_category_dict_set_key))) {
			dictSyncHelper.downloadCateCatalog();
		} else if (key.equals(context.getString(R.string.dict_mgr_update_category_dict_set_key))) {
			startDictUpdate();
		} else if (key.equals(context.getString(R.string.dict_mgr_import_category_dict_set_key))) {
			// Local import is refused once 15 or more category dictionaries are listed; this check
			// comes before the storage check.
			if (DictListManager.getInstance(context).getDictCount() >= 15) {
				QAlertDialog dialog = new QAlertDialog(this,getString(R.string.alert),getString(R.string.too_much_catelib_message),1);
				dialog.show();
			} else if (!StorageUtils.isExternalStorageMounted()) {
				QAlertDialog dialog = new QAlertDialog(this,getString(R.string.alert),getString(R.string.no_sdcard_message),1);
				dialog.show();
			} else {
				Intent intent = new Intent();
				intent.setClass(context, FileGridActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString(context.getString(R.string.dict_mgr_file_type),
						context.getString(R.string.dict_mgr_file_type_file));
				bundle.putString(context.getString(R.string.dict_mgr_file_filter), "qpyd");
				bundle.putString(context.getString(R.string.dict_mgr_file_root_path), StorageUtils.getExternalStoragePath());
				bundle.putString("viewType", "import");
				intent.putExtras(bundle);
				// Request code 3 returns through onActivityResult, which removes the ".qpyd"
				// suffix to name the target file.
				startActivityForResult(intent, 3);
			}
		}

		// Manage category dictionary
		else if (pref.equals(context
				.equals(R.string.dict_mgr_mgr_category_dict_set_key))) {
		}
		// Matches the per-dictionary entries keyed from cate_lib_delete_key_array, relying on both
		// "cate_lib" and "delete_key" appearing in the key.
		if (key.contains("cate_lib") && key.contains("delete_key")) { 
			// Update, this is special
			if (key.equals("cate_lib_0_delete_key")
					|| getString(R.string.cate_lib_update_title).equals(String.valueOf(pref.getTitle()))) { 
				// Syn the first category dictionary
				startDictUpdate();
			} else {
				// Delete other categroy dictionary
				QAlertDialog dialog = new QAlertDialog(this,
						getString(R.string.del),
						getString(R.string.delete_cate_lib_confirm_message),
						2);
				// The key is handed to DictDeleteListener, which runs only when the user confirms
				// the dialog.
				dialog.setPositiveButton(getString(R.string.ok),
						new DictDeleteListener(this, key));
				dialog.show();
			}
		} 
		

		// Returning false keeps the default click handling, so PreferenceScreen entries still open
		// their sub-screens.
		return false;
	}
}
