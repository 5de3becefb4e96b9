/*
 * Shows the skins stored on the device in a grid, lets the user import more, and refreshes the
 * grid on each return. onCreate inflates the grid into the layout, hooks the import button and
 * grid clicks to listener classes bound to this activity, and registers a receiver for media-eject
 * broadcasts on file URIs. onActivityResult handles two request codes: 1003 imports a skin from a
 * chosen file path through SkinManager, and 1002 writes a returned bitmap as a PNG into the
 * temporary folder on external storage. The receiver is registered in onCreate and onRestart and
 * removed in onStop.
 */
package com.tencent.qqpinyin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.SkinInfo;
import com.tencent.qqpinyin.settings.SkinManager;
import com.tencent.qqpinyin.util.StorageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalSkinPreviewActivity extends Activity {
    private com.tencent.qqpinyin.settings.SkinManager skinManager;
    private GridView skinGrid;
    Context context;
    private com.tencent.qqpinyin.settings.ConfigSettings settings;
    com.tencent.qqpinyin.image.SkinGridAdapter2 skinAdapter;
    LinearLayout contentLayout;
    LocalSkinReceiver skinReceiver = null;

    /**
     * Reloads the adapter data and sets the adapter on the grid again so the grid rebuilds its
     * cells; called on every resume.
     */
    final void refreshSkins() {
        skinAdapter.refresh();
        skinGrid.setAdapter(skinAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so the extras of data are read only after a
        // successful result.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1003:
                        Bundle bundle = data.getExtras();
                        String selectFileName = bundle.getString("selectFileName");
                        // The import result comes back through a handler bound to this activity,
                        // which SkinManager also receives together with the grid.
                        LocalSkinRefreshHandler cropMsgHandler = new LocalSkinRefreshHandler(this);
                        skinManager.importSkinFromPath(context, cropMsgHandler, selectFileName,
                                2, skinGrid);
                        break;
                    case 1002:
                        Bundle extras = data.getExtras();
                        Bitmap bitmap = (Bitmap) extras.get("data");
                        File imgFile = null;
                        BufferedOutputStream bos = null;
                        FileOutputStream fos = null;
                        // Always writes to test.png in the temp folder, so a later result replaces
                        // the earlier file.
                        imgFile = new File(StorageUtils.getExternalStoragePath()
                                + getString(R.string.sdcard_temp_path) + "/test.png");
                        try {
                            fos = new FileOutputStream(imgFile);
                            bos = new BufferedOutputStream(fos);
                            // PNG is lossless, so the quality argument 0 does not change the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                            bos.flush();
                            bos.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Closing fos in finally covers a compress or flush that throws before
                            // bos.close runs; after a normal close, closing again has no further
                            // effect.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
                break;

            default:
                break;
        }

        SkinInfo skin = new SkinInfo();
        skin = skinManager.getSkinById(settings.getSkinId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.skin_local);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.skin_grid, null);
        contentLayout = (LinearLayout) findViewById(R.id.Local_LinearLayout);
        contentLayout.addView(view);

        findViewById(R.id.full_screen_loading).setVisibility(View.GONE);
        skinManager = SkinManager.create(this);
        settings = ConfigSettings.getInstance();

        findViewById(R.id.bt_import_skin).setOnClickListener(new LocalSkinImportClickListener(this));
        skinGrid = (GridView) findViewById(R.id.skinGrid);

        skinGrid.setOnItemClickListener(new LocalSkinItemClickListener(this));
        skinAdapter = new com.tencent.qqpinyin.image.SkinGridAdapter2(this);
        skinGrid.setAdapter(skinAdapter);
        // Registered here so that the first onStop has a registration to remove.
        skinReceiver = new LocalSkinReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        registerReceiver(skinReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bitmaps held by the adapter; the receiver has already been removed in
        // onStop.
        skinAdapter.clearBitmaps();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Registers again after each stop, because onStop removed the registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        registerReceiver(skinReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSkins();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Registration happens in onCreate and onRestart, so each onStop follows one
        // registration.
        try {
            unregisterReceiver(skinReceiver);
        } catch (Exception e) {

        }
    }
}
