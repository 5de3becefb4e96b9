/*
 * Runs the dictionary settings operations: update check, update and category downloads, dictionary
 * import and user dictionary restore. Most start a progress dialog, a task on loadThread and a
 * waiter on workerThread that polls the task and posts its result message to a Handler, which
 * closes the dialog and may start the next step. The fields from context to currentTask are shared
 * with those helpers and the cancel paths, and the start methods overwrite them, so cancel or
 * stopTasks reaches only the latest operation. Chains run checkUpdate, UpdateCheckHandler,
 * downloadCateDict, CateDictDownloadHandler, importDict, ImportResultHandler2, and
 * downloadCateCatalog, CateCatalogDownloadHandler, startCatalogParse, CateCatalogHandler.
 */
package com.tencent.qqpinyin.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.qqpinyin.activity.CateDictFrtCataActivity;
import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.dict.DictListManager;
import com.tencent.qqpinyin.fragment.DictManagerSettingFragment;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.process.LoginStarter;
import com.tencent.qqpinyin.server.IMContext;
import com.tencent.qqpinyin.server.IMDict;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.task.BaseTask;
import com.tencent.qqpinyin.task.CateDictUpdateTask;
import com.tencent.qqpinyin.task.ConfigCheckTask;
import com.tencent.qqpinyin.task.DictImportTask;
import com.tencent.qqpinyin.task.DictUpdateApplyTask;
import com.tencent.qqpinyin.task.DictVersionTask;
import com.tencent.qqpinyin.task.IncrementUpdateTask;
import com.tencent.qqpinyin.task.SyncTask;
import com.tencent.qqpinyin.userdata.UserDictManager;
import com.tencent.qqpinyin.widget.QAlertDialog;

public final class DictUpdateController {
    Context context = null;
    /**
     * One dialog at a time: each start method replaces it, and the handlers cancel it when their
     * result arrives.
     */
    ProgressDialog progressDialog = null;
    /**
     * Runs currentTask, except in restoreUserDict where it runs the waiter; the waiters stop
     * polling and post nothing once it is null or interrupted.
     */
    Thread loadThread = null;
    /**
     * Runs the waiter, or the file import in restoreUserDict; CateDictDownloadHandler later reuses
     * it for the report upload thread.
     */
    Thread workerThread = null;
    /**
     * Polled by the waiters through getFinished and getMessage, and flagged by setCancelled when
     * the user cancels.
     */
    BaseTask currentTask = null;

    ConfigSettings settingsHelper = null;
    IMProxy imProxy = null;
    public DictUpdateController(Context context) {
        this.context = context;
        this.settingsHelper = ConfigSettings.getDefault();
        this.imProxy = IMProxy.GetInstance();
    }

    /**
     * Builds a CancelableProgressDialog, so Back cancels the work even when isCancel adds no
     * Cancel button.
     */
    private ProgressDialog createProgressDialog(String title, String msg, int style, Context context,
                                        View view, boolean isCancel)
    {
        ProgressDialog dialog = new CancelableProgressDialog(this,context);
        dialog.setProgressStyle(style);
        // The horizontal bar goes to 100 because the download handlers post progress as a fraction
        // times 100.
        if (style == ProgressDialog.STYLE_HORIZONTAL)
            dialog.setMax(100);
        dialog.setTitle(title);
        dialog.setIcon(R.drawable.icon);
        if (msg != null)
            dialog.setMessage(msg);
        if (isCancel)
            dialog.setButton(this.context.getString(R.string.cancel), new CancelDownloadListener(this));
        // With a view, the dialog takes that view's window token and the attached-dialog type, so
        // it is attached to the window holding the view.
        if (view != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.token = view.getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        return dialog;
    }

    // Parses the downloaded category catalog file and opens the catalog screen when done.
    static boolean startCatalogParse(DictUpdateController controller, String path, View view) {
        // Called from CateCatalogDownloadHandler after it cancelled the download dialog; this
        // spinner replaces it, and the method always returns true.
        controller.progressDialog = controller.createProgressDialog(controller.context.getString(R.string.download_dic),
                controller.context.getString(R.string.wait_analy_xml_msg), ProgressDialog.STYLE_SPINNER,
                controller.context, view, true);
        controller.progressDialog.show();
        Handler cateCatalogHandler = new CateCatalogHandler(controller);
        // ConfigCheckTask reads the catalog at path; CateCatalogWaiter forwards its result to
        // CateCatalogHandler.
        controller.currentTask = new ConfigCheckTask(controller.context, path);
        Runnable workerMessageWaiter = new CateCatalogWaiter(controller, cateCatalogHandler);
        controller.loadThread = new Thread(controller.currentTask);
        controller.loadThread.start();
        controller.workerThread = new Thread(workerMessageWaiter);
        controller.workerThread.start();
        return true;
    }

    /**
     * Opens the top-level category catalog, number "0", in a new task, like CateCatalogHandler's
     * success path.
     */
    static void openCateCatalog(DictUpdateController controller) {
        Intent intent = new Intent();
        intent.setClass(controller.context, CateDictFrtCataActivity.class);
        intent.setFlags(0x14000000);
        intent.putExtra("dictCataNo", "0");
        intent.putExtra("cataTitle", controller.context.getString(R.string.classify_lib_category_title));
        controller.context.startActivity(intent);
    }

    /**
     * Sets the same settings flag that ImportResultHandler2 sets after a successful import.
     */
    static void requestRestart(DictUpdateController controller) {
        controller.settingsHelper.setNeedRestart(true);
    }

    /**
     * Hard stop without a result. Nulling loadThread makes any waiter exit without posting, and
     * clearing the dialog makes the null-checking handlers drop late messages. Unlike the cancel
     * paths, it leaves currentTask and the native and cloud work alone.
     */
    public void stopTasks() {
        if (loadThread != null) {
            loadThread.interrupt();
            loadThread = null;
        }
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    public void startImport(Bundle bundle, View view, IMContext imContext)  {
        progressDialog =  createProgressDialog(context.getString(R.string.check_update_import_title),
                context.getString(R.string.check_update_import_msg), ProgressDialog.STYLE_SPINNER, context, view, false);
        progressDialog.show();

        UpdateResultHandler updateResultHandler = new UpdateResultHandler(this, imContext, view);
        // DictUpdateApplyTask gets the bundle, and UpdateSuccessRunnable is handed
        // UpdateResultHandler; the dialog has no Cancel button, only Back.
        currentTask = new DictUpdateApplyTask(context, bundle);
        Runnable workerMessageWaiter =
                new UpdateSuccessRunnable(this, updateResultHandler);
        loadThread = new Thread(currentTask);
        loadThread.start();
        workerThread = new Thread(workerMessageWaiter);
        workerThread.start();
    }

    public void restoreUserDict(String path, DictManagerSettingFragment fragmentController) {
        // A null path only shows the failure alert; no dialog or thread starts.
        if (path == null)
        {
            QAlertDialog qaD = new QAlertDialog(context,
                    context.getString(R.string.add_user_dic),
                    context.getString(R.string.add_fail_message), 1);
            qaD.show();
        }
        else
        {
            progressDialog = createProgressDialog(context.getString(R.string.recover_wait),
                    context.getString(R.string.recover_wait_message), ProgressDialog.STYLE_SPINNER, context, null, true);
            progressDialog.show();

            // No BaseTask here: UserDictLoadTask runs importTextFile on the shared UserDictManager
            // while UserDictRestoreWaiter polls that manager's import result. currentTask keeps
            // its previous value.
            UserDictRestoreHandler userDictRestoreHandler = new UserDictRestoreHandler(this, fragmentController);
            UserDictManager userdicManager = new UserDictManager(context);
            Runnable workerMessageWaiter =
                    new UserDictRestoreWaiter(this, userdicManager,userDictRestoreHandler);
            Runnable fileImporter = new UserDictLoadTask(this, userdicManager, path);
            // Roles are swapped: loadThread runs the waiter, so interrupting loadThread ends that
            // poll.
            loadThread = new Thread(workerMessageWaiter);
            loadThread.start();
            workerThread = new Thread(fileImporter);
            workerThread.start();
        }
    }
    public void downloadDict(String currDictName, String guid, View view, IMContext imContext) {
        // The same LoginStarter call, with 2, that ImportResultHandler2 makes after an incremental
        // import.
        LoginStarter.start(context, 2);
        progressDialog = createProgressDialog(context.getString(R.string.download),
                null, ProgressDialog.STYLE_HORIZONTAL, context, view, false);
        progressDialog.show();
        // The handler is given to both IncrementUpdateTask and DownloadWaiter.
        DownloadHandler downloadHanlder = new DownloadHandler(this, view, imContext);
        currentTask = new IncrementUpdateTask(context, downloadHanlder, currDictName, guid);
        Runnable workerMessageWaiter =
                new DownloadWaiter(this, downloadHanlder);
        loadThread = new Thread(currentTask);
        loadThread.start();
        workerThread = new Thread(workerMessageWaiter);
        workerThread.start();

    }

    public void importDict(String currDictName, String orgDictName, View view, boolean isUpdate, IMContext imContext) {
        // A null file name shows the failure alert and starts nothing.
        if (currDictName == null) {
            QAlertDialog qaD = new QAlertDialog(context,
                    context.getString(R.string.alert),
                    context.getString(R.string.add_fail_message), 1);
            qaD.show();
            return;
        }

        // The same temp path goes to DictImportTask and to ImportResultHandler2, which on success
        // deletes orgDictName's file and renames the temp file onto it.
        String tempfile = context.getString(R.string.cate_lib_temp_file);
        progressDialog = createProgressDialog(context.getString(R.string.import_dic),
                context.getString(R.string.operation_wait_message), ProgressDialog.STYLE_SPINNER, context, view, true);
        progressDialog.show();

        ImportResultHandler2 importHandler = new ImportResultHandler2(this, isUpdate,
                currDictName, orgDictName, tempfile, imContext, view);
        currentTask = new DictImportTask(context, currDictName, tempfile, isUpdate);
        Runnable workerMessageWaiter =
                new ImportWaiter(this, importHandler);
        loadThread = new Thread(currentTask);
        loadThread.start();
        workerThread = new Thread(workerMessageWaiter);
        workerThread.start();
    }

    public void downloadCateDict(String catalog, String targetfile, String orgDictName, View view, boolean isUpdate, IMContext imContext) {
        progressDialog = createProgressDialog(context.getString(R.string.download_dic), context.getString(R.string.download_wait_message), ProgressDialog.STYLE_HORIZONTAL, context, view, true);
        progressDialog.show();

        // Start time for the elapsed-time log written on success.
        long startTime  = System.currentTimeMillis();
        // Report upload that CateDictDownloadHandler runs after the download ends.
        Runnable reportTask = new DownloadCateDictTask(this);
        Handler downloadHandler = new CateDictDownloadHandler(
                this,
                reportTask, startTime, targetfile, orgDictName, view, isUpdate, imContext);
        // No waiter: SyncTask posts to the handler directly, and workerThread stays as the
        // previous operation left it until the handler replaces it.
        currentTask = new SyncTask(context, downloadHandler, catalog, targetfile);
        loadThread = new Thread(currentTask);
        loadThread.start();

    }


    public void downloadCateCatalog() {
        // Without a network only an alert is shown.
        if (!CloudDictService.isNetworkConnected(context)) {
            QAlertDialog qaD = new QAlertDialog(context,
                    context.getString(R.string.alert),
                    context.getString(R.string.no_network_message), 1);
            qaD.show();
            return;
        }

        progressDialog = createProgressDialog(context.getString(R.string.download_dic), context.getString(R.string.download_wait_message), ProgressDialog.STYLE_HORIZONTAL, context, null, true);
        progressDialog.show();
        // The same handler is given to both the task and UpdateCheckRunnable.
        CateCatalogDownloadHandler cateCatlogHandler = new CateCatalogDownloadHandler(this);
        currentTask = new CateDictUpdateTask(context, cateCatlogHandler);
        Runnable workerMessageWaiter =
                new UpdateCheckRunnable(this, cateCatlogHandler);
        loadThread = new Thread(currentTask);
        loadThread.start();
        workerThread = new Thread(workerMessageWaiter);
        workerThread.start();
    }

    public void checkUpdate() {

        if (!CloudDictService.isNetworkConnected(context)) {
            QAlertDialog qaD = new QAlertDialog(context,
                    context.getString(R.string.check_update_network_error_title),
                    context.getString(R.string.check_update_network_error_msg), 1);
            qaD.show();
            return;
        }
        progressDialog = createProgressDialog(context.getString(R.string.check_update_title), context.getString(R.string.check_update_msg), ProgressDialog.STYLE_SPINNER, context, null, false);
        progressDialog.show();

        // IMGetDictInfo fills this IMDict with the installed category library's guid and version.
        // These go to DictVersionTask and are kept by UpdateCheckHandler for a later downloadDict.
        IMDict imDict = new IMDict("", true, true, 3);
        IMProxy imProxy = IMProxy.GetInstance();
        DictListManager.getInstance(context);
        imProxy.IMGetDictInfo(DictListManager.getCateLib1FileName(), imDict);
        String guid = imDict.guid;
        String version = String.valueOf(imDict.version);
        UpdateCheckHandler updateHandler = new UpdateCheckHandler(this, guid, version);
        // Null handler: only CheckUpdateWaiter delivers this task's message.
        currentTask = new DictVersionTask(context, null, guid, version);
        Runnable workerMessageWaiter =
                new CheckUpdateWaiter(this, updateHandler);
        loadThread = new Thread(currentTask);
        loadThread.start();
        workerThread = new Thread(workerMessageWaiter);
        workerThread.start();
    }


    /**
     * Shows a spinner without starting any thread; the caller closes it with dismissDialog.
     */
    public void popupWaitDialog() {
        progressDialog = createProgressDialog(context.getString(R.string.add), context.getString(R.string.operation_wait_message), ProgressDialog.STYLE_SPINNER, context, null, false);
        progressDialog.show();
    }

    /**
     * Clearing the field makes the null-checking download handlers ignore later messages.
     */
    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
