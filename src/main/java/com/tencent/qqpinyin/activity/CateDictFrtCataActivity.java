/*
 * Lets the user walk a tree of category dictionary catalogs and download dictionaries from it.
 * navStack holds the path of visited directories, each entry carrying a catalog key in name and a
 * display title in url. refreshCatalog turns that path into a breadcrumb title and loads the
 * catalog for currentCataNo from LexiconManager into the list. Tapping a directory pushes a level,
 * the back key pops one, and tapping a file sends a statistics packet and then, after network,
 * already-installed and count checks, starts the download. The more button fetches a partial
 * catalog file on a background thread behind a progress dialog.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqpinyin.image.CategoryAdapter;
import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.dict.DictListManager;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.CateDictInfo;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.DictUpdateController;
import com.tencent.qqpinyin.settings.LexiconManager;
import com.tencent.qqpinyin.stat.ReportCache;
import com.tencent.qqpinyin.stat.ReportPacket;
import com.tencent.qqpinyin.util.MiscUtils;
import com.tencent.qqpinyin.util.StorageUtils;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class CateDictFrtCataActivity extends Activity implements AdapterView.OnItemClickListener, View.OnKeyListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

    Context context;

    private TextView titleView;

    private ListView catalogList;
    private Button moreButton;

    /**
     * Catalog currently shown; its entries list is the one handed to the list adapter, so a click
     * position indexes it directly. It is null when LexiconManager returned nothing for the
     * current key.
     */
    CateDictInfo currentCatalog;

    CloudDictService netUtil;

    private DictUpdateController downloader;

    private com.tencent.qqpinyin.stat.ReportCache statManager;

    LexiconManager catalogManager;
    /**
     * Key passed to LexiconManager.getLexicon; after onCreate, each push and each pop it equals
     * the name of the top navStack entry, as currentTitle equals its url.
     */
    private String currentCataNo;
    private String currentTitle;
    /**
     * Navigation path, root first. The bottom entry comes from the launching intent and is never
     * popped, because onKey stops popping once one entry is left.
     */
    private Stack navStack;

    @Override
    public boolean onKey(View v,
            int keyCode,
            KeyEvent event) {
        // Only the back key is handled; every other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // At the root level the key is not consumed and goes on to normal back handling.
            if (navStack.size() == 1) {
                return false;
            }
            // Both the down and up events of a press are consumed, but only the up event pops, so
            // one press climbs exactly one level.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                navStack.pop();
                currentCataNo = ((com.tencent.qqpinyin.activity.CateDictInfo) navStack.lastElement()).name;
                currentTitle = ((com.tencent.qqpinyin.activity.CateDictInfo) navStack.lastElement()).url;
                refreshCatalog();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView parent,
            View view,
            int position,
            long id) {
        // Clicks are ignored until some catalog has been loaded.
        if (currentCatalog == null) {
            return;
        }
        //目录
        if (((CateDictInfo) currentCatalog.entries.get(position)).dictId == LexiconManager.TYPE_DIR) {
            // An entry whose dictId equals LexiconManager.TYPE_DIR is a subfolder: its dictName
            // becomes the new catalog key and its guid the breadcrumb title, pushed as a new level
            // before reloading.
            currentCataNo = ((CateDictInfo) currentCatalog.entries.get(position)).dictName;
            currentTitle = ((CateDictInfo) currentCatalog.entries.get(position)).guid;
            com.tencent.qqpinyin.activity.CateDictInfo listItem = new com.tencent.qqpinyin.activity.CateDictInfo(this);
            listItem.name = currentCataNo;
            listItem.url = currentTitle;
            navStack.push(listItem);
            refreshCatalog();
        }
        //文件
        else {
            // Any other entry is a downloadable dictionary, fetched from detail.url.
            String listUrl = ((CateDictInfo) currentCatalog.entries.get(position)).detail.url;

            //--------统计

            ReportPacket packet = new ReportPacket((short) 1001);
            // Statistics packet of type 1001: the dictionary's name, id and version plus time,
            // GUID and its type, app version and network type, as one JSON object.
            JSONObject object = new JSONObject();
            try {
                ConfigSettings cs = ConfigSettings.getInstance();
                object.put("CateDictName", ((CateDictInfo) currentCatalog.entries.get(position)).detail.name);
                object.put("CateDictId", ((CateDictInfo) currentCatalog.entries.get(position)).detail.id);
                object.put("CateDictVersion", ((CateDictInfo) currentCatalog.entries.get(position)).detail.version);
                object.put("DownloadTime", MiscUtils.getCurrentTimestamp());
                object.put("GUIDType", cs.getGuidType());
                object.put("GUID", cs.getOrCreateGuid());
                object.put("Version", context.getString(R.string.version_string));
                object.put("NetworkType", CloudDictService.getNetworkType(context));
                String jsonstr = object.toString();
                // Length and data both come from the JSON text encoded with the platform default
                // charset.
                packet.length = jsonstr.getBytes().length;
                packet.data = jsonstr.getBytes();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The packet is queued in the shared report cache and the cache is uploaded under
            // Report_DownloadCateDict before any of the checks below, so it is sent even when no
            // download follows.
            statManager.addPacket(packet);
            netUtil.uploadStream(statManager.buildUploadStream(
                    "Report_DownloadCateDict"));

            String stringFile;
            // Local .qpyd path: the internal package path when external storage is not mounted,
            // otherwise the external data path; a dictionary named Foo gives package path +
            // /Foo.qpyd in the first case.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                stringFile = getString(R.string.package_path) + "/"
                        + ((CateDictInfo) currentCatalog.entries.get(position)).detail.name + ".qpyd";
            } else {
                stringFile = StorageUtils.getExternalStoragePath() + getString(R.string.sdcard_data_path)
                        + "/" + ((CateDictInfo) currentCatalog.entries.get(position)).detail.name + ".qpyd";
            }
            // Checks run in order: no network shows an alert; an installed dictionary of the same
            // name asks whether to reimport; 15 or more category dictionaries shows a limit alert;
            // only otherwise does the download start.
            if (!CloudDictService.isNetworkConnected(context)) {
                new QAlertDialog(context, getString(R.string.alert),
                        context.getString(R.string.no_network_message),
                        1).show();
            } else
            // 判断是否已经安装过该词库
            if (DictListManager.getInstance(context).hasUserDict(
                    ((CateDictInfo) currentCatalog.entries.get(position)).detail.name)) {
                String msg = context.getString(R.string.have_install_dict)
                        + "【" + ((CateDictInfo) currentCatalog.entries.get(position)).detail.name + "】" +
                        context.getString(R.string.dict) + "，" +
                        context.getString(R.string.reimport_cate_dict_msg);
                QAlertDialog dialog = new QAlertDialog(context, getString(R.string.download_dic), msg,
                        2);
                // Confirming hands the .qpyd path and download url to the confirm listener;
                // declining goes to the cancel listener.
                dialog.setPositiveButton(context.getString(R.string.yes),
                        new DictDownloadConfirmListener(this,
                                stringFile,
                                listUrl));
                dialog.setNegativeButton(context.getString(R.string.no),
                        new CateDictCancelListener(this));
                dialog.show();
            } else if (ConfigSettings.getInstance().getCateCount() >= 15) {
                new QAlertDialog(context, getString(R.string.alert),
                        getString(R.string.too_much_catelib_message),
                        1).show();
            } else {
                String zipFile = stringFile;
                String dicFile;
                // Strips the directory and the five-character .qpyd suffix: .../Foo.qpyd gives
                // Foo, so the second path becomes package path + /Foo.dic.
                dicFile = stringFile.substring(stringFile.lastIndexOf('/') + 1,
                        stringFile.length() - 5);
                stringFile = context.getString(R.string.package_path) + "/" +
                        dicFile + ".dic";
                // Downloads listUrl to the .qpyd path, passing the .dic path as the second file
                // argument.
                downloader.downloadCateDict(listUrl, zipFile,
                        stringFile, null, false, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        //点更多词库弹出框
        String stringFile = getString(R.string.package_path) + "/catalog_part.xml";
        if (!CloudDictService.isNetworkConnected(context)) {
            new QAlertDialog(context, getString(R.string.alert),
                    context.getString(R.string.no_network_message),
                    1)
                    .show();
        } else {
            // Horizontal progress dialog scaled 0 to 100 with a cancel button; the handler gets
            // this dialog and the target path, and the runnable runs on a new thread with that
            // handler to report back through.
            ProgressDialog dlg = new ProgressDialog(context);
            dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dlg.setTitle(context.getString(R.string.download_dic));
            dlg.setIcon(R.drawable.icon);
            dlg.setMax(100);
            dlg.setMessage(context.getString(R.string.download_wait_message));
            dlg.setButton(context.getString(R.string.cancel),
                    new CateDictConfirmListener(this));
            dlg.show();
            DictDownloadHandler handler = new DictDownloadHandler(this, dlg, stringFile);
            DictInfoFetchRunnable task = new DictInfoFetchRunnable(this, stringFile, handler);
            new Thread(task).start();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView parent,
            View view,
            int position,
            long id) {
        // Long presses are left unconsumed.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.cate_dict_update_catalog);

        catalogList = (ListView) findViewById(R.id.cate_dict_cata_list);
        catalogList.setOnItemClickListener(this);
        catalogList.setOnKeyListener(this);

        titleView = (TextView) findViewById(R.id.cate_dict_cata_title);

        moreButton = (Button) findViewById(R.id.more_dict);
        moreButton.setOnClickListener(this);

        // Intent extras dictCataNo and cataTitle seed the root catalog key and title, which become
        // the single bottom navStack entry.
        Intent intent = getIntent();
        currentCataNo = intent.getStringExtra("dictCataNo");
        currentTitle = intent.getStringExtra("cataTitle");

        catalogManager = LexiconManager.getInstance();

        netUtil = CloudDictService.getInstance(context.getApplicationContext());

        statManager = ReportCache.getInstance(context.getApplicationContext());
        downloader = new DictUpdateController(context);

        // Every field refreshCatalog reads (the views, catalogManager and navStack) is set before
        // this first refresh.
        navStack = new Stack<com.tencent.qqpinyin.activity.CateDictInfo>();
        com.tencent.qqpinyin.activity.CateDictInfo tmp = new com.tencent.qqpinyin.activity.CateDictInfo(this);
        tmp.name = currentCataNo;
        tmp.url = currentTitle;
        navStack.push(tmp);
        refreshCatalog();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending dictionary download tasks are stopped whenever the activity leaves the
        // foreground, and settings are written out.
        downloader.stopTasks();
        ConfigSettings.getInstance().commit();
    }

    final void refreshCatalog() {
        String stringTitle = "";
        if (catalogManager != null) {
            // Breadcrumb joins the url of each navStack entry from root upward with ->; a stack
            // titled Dicts then Games shows Dicts->Games.
            for (int i = 0; i < navStack.size(); i++) {
                if (i != 0) {
                    stringTitle += "->";
                }
                stringTitle += ((com.tencent.qqpinyin.activity.CateDictInfo) navStack.get(i)).url;
            }
            titleView.setText(stringTitle);
            currentCatalog = catalogManager.getLexicon(currentCataNo);
            // A directory without entries has no catalog of its own; the list then stays as it was.
            if (currentCatalog != null) {
                CategoryAdapter catalogAdapter = new CategoryAdapter(context, currentCatalog.entries);
                catalogList.setAdapter(catalogAdapter);
                // More is offered when fewer entries are loaded than the catalog's size: 20 loaded
                // of 50 shows the button, 50 of 50 hides it. A null entries list counts as zero.
                int entryCount = 0;
                if (currentCatalog.entries != null) {
                    entryCount = currentCatalog.entries.size();
                }
                moreButton.setVisibility(entryCount < currentCatalog.size ? View.VISIBLE
                        : View.INVISIBLE);
            }
        }
    }
}
