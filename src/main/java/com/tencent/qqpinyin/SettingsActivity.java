/*
 * Main settings screen of the input method: a multi-pane PreferenceActivity whose headers come
 * from R.xml.mainsetting. Helper classes in this package call back into it and share its fields.
 * The login listeners use loginDialog, loginProgressDialog and loginManager; the cloud copy uses
 * copyProgressDialog and cloudTask; restore defaults uses recoverProgressDialog, recoverReceiver
 * and receiverRegistered. onCreate sends an incoming request extra to a header, may open the login
 * dialog, shows the external-storage prompt or the default input method guide, and checks for
 * dictionary updates. showHeaderFragment switches the right pane and highlights the header using
 * the positions stored by onBuildHeaders.
 */
package com.tencent.qqpinyin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.qqpinyin.activity.GuideDialogActivity;
import com.tencent.qqpinyin.activity.GuideFutureActivity;
import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.cloud.LoginController;
import com.tencent.qqpinyin.dict.DictResourceLoader;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.process.LoginStarter;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.stat.DeviceInfo;
import com.tencent.qqpinyin.stat.ReportCache;
import com.tencent.qqpinyin.stat.ReportPacket;
import com.tencent.qqpinyin.task.ClipboardSyncTask;
import com.tencent.qqpinyin.task.StatusQueryTask;
import com.tencent.qqpinyin.task.WloginTask;
import com.tencent.qqpinyin.userdata.DictUpdateManager;
import com.tencent.qqpinyin.widget.InitColorCBP;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * qq拼音的设置
 */
public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener,Preference.OnPreferenceClickListener {

    /**
     * 配置文件接口
     */
    ConfigSettings settings;

    /**
     * 辞库配置加载器
     */
    private DictUpdateManager configLoader;

    /**
     * recover广播是否已经接收
     */
    boolean receiverRegistered=false;

    /**
     * 恢复状态
     */
    private boolean recovering = false;

    /**
     * 输入设置标题
     */
    private PreferenceScreen inputSettingHeader = null;

    /**
     * 辞库管理标题
     */
    private PreferenceScreen dictManagerHeader = null;

    /**
     * 个人中心标题
     */
    private PreferenceScreen personalCenterHeader = null;

    /**
     * 引导帮助标题
     */
    private PreferenceScreen guideHelpHeader = null;

    /**
     * 颜色选择
     */
    private InitColorCBP colorPicker = null;

    /**
     * 关于输入法标题
     */
    private PreferenceScreen aboutHeader = null;

    /**
     * 皮肤设置标题
     */
    private PreferenceScreen skinHeader = null;

    /**
     * 版本升级标题
     */
    private PreferenceScreen updateHeader = null;

    /**
     * 退出标题
     */
    private PreferenceScreen exitHeader = null;

    /**
     * 恢复默认时对应的进度框
     */
    ProgressDialog recoverProgressDialog = null;

    /**
     * 组件对应的上下文
     */
    private Context activityContext = null;

    /**
     * 更新标题使用
     */
    protected HashMap headerPositions = new HashMap();

    /**
     * 恢复默认后返回广播
     */
    final BroadcastReceiver recoverReceiver = new RecoverDefaultReceiver(this);

    /**
     * 复制到云
     */
    final Handler settingsHandler = new CloudCopyResultHandler(this);

    /**
     * 对应的复制提示进度条
     */
    ProgressDialog copyProgressDialog = null;

    /**
     * 对应的复制任务
     */
    StatusQueryTask cloudTask = null;

    /**
     * Q账号登录信息框
     */
    AlertDialog loginDialog = null;

    /**
     * 云依赖的剪切板
     */
    ClipboardSyncTask dataStore = null;

    /**
     * Q账号登录管理器
     */
    LoginController loginManager = null;

    /**
     * Q账号登录等待进度框
     */
    ProgressDialog loginProgressDialog = null;

    /**
     * 还原默认配置
     */
    private static boolean restoringDefaults = false;

    /**
     * Exit ends the process; a host that must outlive it (a test JVM) clears this.
     */
    static boolean exitOnQuit = true;

    /**
     * The JVM exits with status 0 only while exitOnQuit is true; otherwise the method returns
     * normally.
     */
    static void exitProcess() {
        if (exitOnQuit) {
            System.exit(0);
        }
    }

    /**
     * Only names with the fragment package prefix are accepted. All five class names in
     * showHeaderFragment carry that prefix, so a fragment outside that package would be refused.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return fragmentName.startsWith("com.tencent.qqpinyin.fragment.");
    }


    /**
     * 关闭复制等待进度框
     */
    final void dismissCopyProgress() {
        // Only a dialog that is showing is cancelled and cleared; a non-null dialog that is not
        // showing keeps its reference.
        if(copyProgressDialog != null && copyProgressDialog.isShowing()) {
            copyProgressDialog.cancel();
            copyProgressDialog = null;
        }
    }

    /**
     * 上报登录结果
     */
    void reportLoginResult(int flag,String qq_number){
        // The report is skipped only for a null number; an empty string is still reported.
        if(qq_number !=null) {
            JSONObject uploadJson = new JSONObject();

            int cmd = 1010;
            // The command id is narrowed to short for the ReportPacket constructor.
            ReportPacket packet = new ReportPacket((short) cmd);

            try {
                ConfigSettings conf = ConfigSettings.getInstance();
                int guidType = conf.getGuidType();
                String guid = conf.getOrCreateGuid();
                uploadJson.put("GUIDType", guidType);
                uploadJson.put("GUID", guid);
                uploadJson.put("QQ", qq_number);
                // Succ carries the raw result code as text; for example, flag 5 is sent as "5".
                // Callers pass WloginTask.defaultFlag for a success.
                uploadJson.put("Succ", String.valueOf(flag));
                String version = getString(R.string.version_string);
                uploadJson.put("Version",version);

                String message = uploadJson.toString();
                // length is the byte count of the default-charset encoding rather than the string
                // length, so a non-ASCII character can count as more than one.
                packet.length = message.getBytes().length;
                packet.data = message.getBytes();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ReportCache cache = ReportCache.getInstance(getApplicationContext());

            cache.addPacket(packet);

            // The packet is already cached before ReportLoginRunnable starts on its own thread
            // with the same cache.
            Runnable runner=new ReportLoginRunnable(this,cache);
            new Thread(runner).start();
        }

    }

    /**
     * 关闭登录对话框
     */
    final void dismissLoginDialog() {
        // Called by onPause, LoginBackKeyListener and LoginCancelListener; it does nothing when no
        // dialog is showing.
        if(loginDialog != null && loginDialog.isShowing()) {
            loginDialog.cancel();
            loginDialog = null;
        }
    }

    /**
     * 显示登录对话框
     */
    void showLoginDialog(int type, String copyContent) {
        LayoutInflater loginInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = loginInflater.inflate(R.layout.login, null);
        final EditText qqId = (EditText)layout.findViewById(R.id.qq_id);
        EditText qqPass = (EditText)layout.findViewById(R.id.qq_pass);

        String initQQNo = ConfigSettings.getInstance().getQqNo();
        // getQqNo must not return null here because length() is called on it. A stored number is
        // filled in and focus moves to the password field.
        if(initQQNo.length() != 0) {
            qqId.setText(initQQNo);
            qqPass.requestFocus();
        }
        qqId.setTypeface(Typeface.SANS_SERIF);
        qqPass.setTypeface(Typeface.SANS_SERIF);

        // SelectionHandler holds copyContent for the cloud copy; LoginResultHandler passes it on
        // to StatusQueryTask only when type is 2.
        Handler currentHandler = new SelectionHandler(this,copyContent);

        final Handler loginHandler = new LoginResultHandler(this,type,currentHandler);


        // Each dialog gets a fresh LoginController, and the wait-spinner listeners replace it
        // again after a cancel.
        loginManager = new LoginController(this);
        loginDialog = new QAlertDialog(this).create();
        loginDialog.setTitle(getString(R.string.login_title));
        loginDialog.setView(layout);
        // The dialog is not cancelable, so an outside touch does not close it; the Back key is
        // handled by LoginBackKeyListener.
        loginDialog.setCancelable(false);
        loginDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                new LoginConfirmListener(this,qqId,qqPass,loginHandler));
        loginDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                new LoginCancelListener(this));
        loginDialog.setOnKeyListener(new LoginBackKeyListener(this));
        loginDialog.show();
    }

    /**
     * 关闭登录等待进度框
     */
    final void dismissLoginProgress() {
        if(loginProgressDialog != null && loginProgressDialog.isShowing()) {
            loginProgressDialog.cancel();
            loginProgressDialog = null;
        }
    }

    /**
     * 如果输入法不是默认，进行引导设置
     */
    final void showGuideIfNotDefault() {
        // DEFAULT_INPUT_METHOD holds the component id of the current default input method, so a
        // containment check on the package name tells whether this app is the default.
        String currId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // A null value, as when no default is set, also opens the guide.
        if(currId == null || !currId.contains(getPackageName())) {
            Intent guideInt = new Intent();
            guideInt.setClass(this, GuideDialogActivity.class);
            startActivity(guideInt);
        }
    }
    /*
     * 处理有边框的情况，跳转到相应的界面
     */

    public final void showHeaderFragment(int direct, Bundle args)
    {
        String className = "";
        int titleID = -1;

        Bundle bundle = args;

        // Unknown ids, including 0, fall to the default case and show input settings, with direct
        // rewritten so that header is the one highlighted.
        switch (direct)
        {
            case R.id.main_set_input_set_item:
                className = "com.tencent.qqpinyin.fragment.InputSettingFragment";
                titleID = R.string.main_set_input_set_title;
                break;
            case R.id.main_set_dict_set_item:
                className = "com.tencent.qqpinyin.fragment.DictManagerSettingFragment";
                titleID = R.string.main_set_dict_set_title;
                break;
            case R.id.main_set_personal_center_set_item:
                className = "com.tencent.qqpinyin.fragment.PersonalCenterSettingFragment";
                titleID = R.string.main_set_personall_center_set_title;
                break;
            case R.id.main_set_guide_help_set_item:
                className = "com.tencent.qqpinyin.fragment.GuideHelpFragment";
                titleID = R.string.main_set_guide_help_set_title;
                break;
            case R.id.main_set_about_intput_set_item:
                className = "com.tencent.qqpinyin.fragment.AboutInputSettingFragment";
                titleID = R.string.main_set_about_intput_set_title;
                break;
            default:
                direct = R.id.main_set_input_set_item;
                className = "com.tencent.qqpinyin.fragment.InputSettingFragment";
                titleID = R.string.main_set_input_set_title;
                break;
        }

        if (className == "" || titleID == -1 )  return;

        // switchToHeader replaces the right pane with the named fragment and the given bundle.
        switchToHeader(className,bundle);

        if (direct != 0)
        {
            // headerPositions maps header ids to the list indexes recorded in onBuildHeaders; an
            // id not found there skips the highlight.
            Integer position = (Integer) headerPositions.get(direct);
            if (position != null)
            {
                // The matching row of the header list is checked and scrolled into view.
                getListView().setItemChecked(position, true);
                getListView().smoothScrollToPosition(position);
            }
        }

        // title
        Resources res = getResources();
        String str = res.getString(titleID);

        // The same title string is used for both the full and the short bread crumb.
        showBreadCrumbs(str, str);
    }

    /**
     * 直接切换到指定应用(String)的设置界面
     * @param packageName
     */
    public final void openAppDetails(String packageName){
        Intent intent = new Intent();
        int sdkVersion = Build.VERSION.SDK_INT;
        // From API 9 on, the APPLICATION_DETAILS_SETTINGS action with a package: URI is used.
        if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else {
            // 2.2 或 2.1
            String pkgKey = "com.android.settings.ApplicationPkgName";
            // API 8 reads the package from the pkg extra and older releases from
            // com.android.settings.ApplicationPkgName, both on the InstalledAppDetails activity.
            if (sdkVersion == Build.VERSION_CODES.FROYO) {
                pkgKey = "pkg";
            }
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                                "com.android.settings.InstalledAppDetails");
            intent.putExtra(pkgKey, packageName);
        }
        this.startActivity(intent);
    }

    /*
     * (non-Javadoc)
     * @see android.preference.PreferenceActivity#onBuildHeaders(java.util.List)
     */
    @Override
    public void onBuildHeaders(List target)
    {
        // After the headers load, each header id is mapped to its list index so showHeaderFragment
        // can highlight it; for example, the third header maps to 2.
        loadHeadersFromResource(R.xml.mainsetting, target);

        int size = target.size();
        for (int i = 0; i < size; i++)
        {
            PreferenceActivity.Header header = (PreferenceActivity.Header) target.get(i);
            // Header ids are longs; the int cast matches the int resource ids used as keys in
            // showHeaderFragment.
            int headerId = (int) header.id;
            if (target.get(i) == header)
            {
                headerPositions.put(headerId, i);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.preference.PreferenceActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activityContext = this;
        this.settings=ConfigSettings.getInstance();
        this.receiverRegistered=false;
        this.recovering=false;
        // DictUpdateManager is built on the application context rather than the activity.
        this.configLoader=DictUpdateManager.create(this.getApplicationContext());
        //检测词库
        DictResourceLoader.copyCategoryDicts();

        // The stored version is read here and compared with the device value at the end of
        // onCreate to decide whether to check for dictionary updates.
        final int instVersion = settings.getSoftVersionNo();
        final int nowVersion = DeviceInfo.getDeviceVersion(this);

        final Intent intent = getIntent();
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                final String str = extras.getString("request");
                // A request is acted on only when headers are shown in multi-pane mode, because
                // showHeaderFragment drives the header list.
                if (str != null && !onIsHidingHeaders() && onIsMultiPane())
                {
                    int id = -1;

                    // update and dictmanage only choose a header id, which is shown below with
                    // extras as its arguments. personalcenter handles login here and leaves id at
                    // -1.
                    if(str.equals("update")){
                        //切换到“关于”
                        id=R.id.main_set_about_intput_set_item;
                    }else if(str.equals("dictmanage"))
                    {
                        //切换到“词库管理”
                        id=R.id.main_set_dict_set_item;
                    }
                    else if(str.equals("personalcenter"))
                    {
                        int loginType = extras.getInt("loginType");
                        // loginType 0, which is also the value when the extra is missing, does
                        // nothing.
                        if (loginType != 0)
                        {
                            if (loginType == 4)
                            {
                                // Type 4 also calls LoginStarter.start with 300 before the usual
                                // check.
                                LoginStarter.start(this, 300);
                            }
                            String copyContent = extras.getString("copytocloudContent");
                            if(!CloudDictService.isNetworkConnected(this)) {
                                QAlertDialog alertDialog = new QAlertDialog(this,
                                                                           getString(R.string.alert),
                                        getString(R.string.no_network_message), 1);
                                alertDialog.show();
                            } else {
                                String qq=ConfigSettings.getInstance().getQqNo();
                                String sign=ConfigSettings.getInstance().getQQSign();
                                // Both a number and a sign must be stored. If either is missing or
                                // empty, the login dialog opens with this loginType.
                                if(qq == null || "".equals(qq) || sign == null || "".equals(sign)) {
                                    showLoginDialog(loginType, copyContent);
                                }
                                else
                                {
                                    // With stored credentials, the personal center opens with no
                                    // arguments, and the report uses defaultFlag as the result
                                    // code together with the stored number.
                                    showHeaderFragment(R.id.main_set_personal_center_set_item, null);

                                    //假装个登录成功
                                    reportLoginResult(WloginTask.defaultFlag,qq);
                                }
                            }
                        }
                    }
                    if(id!=-1)
                    {
                        showHeaderFragment(id, extras);
                    }
                }
            }
        }

        //检测是否应用迁移到SD
        PackageManager pm = this.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            // A NameNotFoundException for this package skips both the move prompt and the default
            // input method guide.
            appInfo = pm.getApplicationInfo("com.tencent.qqpinyin.pad", 0);
            // 是否应用迁移到SD卡
            int sdkVersion = Build.VERSION.SDK_INT;
            Boolean needsFlag = ConfigSettings.getInstance().needsShowMoveApp();
            // The prompt needs the app on external storage, API 8 or later, and needsShowMoveApp
            // returning true; otherwise the default input method guide runs instead.
            if (((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) && sdkVersion >= 8 && needsFlag) {
                // 提示用户是否转移
                AlertDialog dialog = new QAlertDialog(this).create();
                dialog.setTitle(R.string.important_notification);
                dialog.setMessage(getString(R.string.move_app_to_phone));
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.ok), new MoveToPhoneListener(this));
                // OK goes to MoveToPhoneListener, which opens the app details page, and Cancel
                // goes to ClearDataListener.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.cancel), new ClearDataListener(this));
                dialog.show();
            } else {
                this.showGuideIfNotDefault();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Dictionary updates are checked only when the stored and device versions differ and no
        // restore is in progress. A missing-resource error is logged, and onCreate carries on.
        if (instVersion != nowVersion && !restoringDefaults) {
            try {
                this.configLoader.checkUpdate();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Menu.FIRST is restore defaults and Menu.FIRST + 1 is exit; onOptionsItemSelected
        // switches on these ids.
        menu.add(0, Menu.FIRST, 0, R.string.load_default_setting);
        menu.add(0, Menu.FIRST + 1, 0, R.string.main_set_menu_eixt);
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * @see android.preference.PreferenceActivity#onHeaderClick
     * (android.preference.PreferenceActivity.Header, int)
     */
    @Override
    public void onHeaderClick(Header header, int position) {
        // Only the personal center header is intercepted; every other header goes straight to the
        // superclass.
        if(header.id == R.id.main_set_personal_center_set_item) {
            // 点击个人中心
             /*
              *判断网络是否可连接，如果不可用则提示用户
              */
            if(!CloudDictService.isNetworkConnected(this)) {
                QAlertDialog alertDialog = new QAlertDialog(this,
                        getString(R.string.alert),
                        getString(R.string.no_network_message),
                        1);

                alertDialog.show();
                // Returning early leaves the pane unchanged when there is no network.
                return;
            } else {
                String qq=ConfigSettings.getInstance().getQqNo();
                String sign=ConfigSettings.getInstance().getQQSign();
                if(qq == null || "".equals(qq) || sign == null || "".equals(sign) ) {
                    // Type 1 makes LoginResultHandler open the personal center after a successful
                    // login; the header click itself is dropped.
                    this.showLoginDialog(1, null);
                    return;
                }
                else
                {
                    //假装个登录成功
                    reportLoginResult(WloginTask.defaultFlag,qq);
                }
            }
        }
        //调用父类的事件处理
        super.onHeaderClick(header, position);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case Menu.FIRST:
                // 恢复默认
                recovering = true;
                // The dialog is created before the task starts, so RecoverDefaultReceiver can
                // cancel it when skin_load arrives.
                this.recoverProgressDialog = new ProgressDialog(this);
                this.recoverProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.recoverProgressDialog.setTitle(getString(R.string.main_set_recover_default_set_title));
                this.recoverProgressDialog.setMessage(getString(R.string.main_set_recover_default_wait_msg));
                this.recoverProgressDialog.show();

                // RestoreDefaultsTask runs on a new thread; it registers the receiver, clears the
                // configuration and relaunches this activity.
                new Thread(new RestoreDefaultsTask(this)).start();
                break;
            case Menu.FIRST + 1:
                // 退出
                if (this.settings.isExitSettingDirect())
                {
                    // When isExitSettingDirect is set, the activity finishes and exitProcess runs
                    // without asking the user.
                    finish();
                    exitProcess();
                }
                else
                {
                    LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View dialogCheckView = factory.inflate(R.layout.dialog_have_check_box, null);
                    TextView tv = (TextView) dialogCheckView.findViewById(R.id.dialog_msg);
                    tv.setText(getString(R.string.main_set_exit_message));
                    final CheckBox checkBox = (CheckBox) dialogCheckView.findViewById(R.id.dialg_check_btn);
                    checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
                    final QAlertDialog alertView = new QAlertDialog(
                        this,
                        getString(R.string.main_set_exit_title),
                        dialogCheckView,
                        2);
                    alertView.setPositiveButton(getString(R.string.ok), new ExitClickListener(this));
                    alertView.setNegativeButton(getString(R.string.cancel), new CancelClickListener(this));
                    alertView.show();
                }
                break;
        }
        // true is returned for every item, including ids the switch does not handle.
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        // The receiver is unregistered only if RestoreDefaultsTask set the flag. The flag is never
        // cleared here, so later pauses try again, and any exception they raise is swallowed.
        if(this.receiverRegistered) {
            try {
                this.unregisterReceiver(this.recoverReceiver);
            } catch(Exception exc) {
                // do nothing
            }
        }
        /*
         * 页面退出时，关闭登录对话框
         */
        dismissLoginDialog();
    }

    /*
     * (non-Javadoc)
     * @see android.preference.Preference.OnPreferenceChangeListener
     * #onPreferenceChange(android.preference.Preference, java.lang.Object)
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.preference.Preference.OnPreferenceClickListener#
     * onPreferenceClick(android.preference.Preference)
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        key.equals(this.getString(R.string.main_set_personal_center_set_key));
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // System.gc is only a request, and the runtime may ignore it.
        System.gc();

    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
    @Override
	protected void onStart() {
		super.onStart();
		// 是否显示功能介绍
		Boolean needShowFeature = ConfigSettings.getInstance()
				.needsShowFeature();
		// The flag is cleared before GuideFutureActivity starts, so the feature guide opens only
		// once each time the flag is set.
		if (needShowFeature) {
			ConfigSettings.getInstance().setNeedsShowFeature(false);
			Intent intent = new Intent();
			intent.setClass(this, GuideFutureActivity.class);
			startActivity(intent);
		}
	}
}
