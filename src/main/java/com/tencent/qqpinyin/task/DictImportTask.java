/*
 * Imports or builds a category dictionary from a .dic file through IMProxy. With useBuild, a fixed
 * eight-entry int array goes to IMBuildDictFileFromQpydFile; otherwise
 * IMImportDictFileFromQpydFile is called. Both calls get dir and dir + ".temp". The engine's
 * return value is stored in arg1, and what becomes 1 when it is positive, else 2.
 */
package com.tencent.qqpinyin.task;

import android.content.Context;

import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.server.IMEngineDef;

public final class DictImportTask extends BaseTask {
    private String dir;
    private String filePath;
    private boolean useBuild;
    private IMProxy proxy;

    public DictImportTask(Context context, String dir, String filePath, boolean useBuild) {
        super(context, null);
        this.dir = dir;
        this.filePath = filePath;
        this.useBuild = useBuild;
        proxy = IMProxy.GetInstance();
    }

    @Override
    public final void run() {
        finished = false;
        int[] arrayInit = null;
        if (useBuild) {
            arrayInit = new int[8];
            arrayInit[0] = 0;
            arrayInit[1] = 4000;
            arrayInit[2] = 7000;
            arrayInit[3] = 7000;
            arrayInit[4] = 3000;
            arrayInit[5] = 2000;
            arrayInit[6] = 1000;
            arrayInit[7] = 1000;
        }
        // 从".dic"处向前找到最近的'/'，取出文件名
        int nameStart = filePath.indexOf(".dic");
        // filePath must contain ".dic", or indexOf gives -1 and substring(-1) throws. For example,
        // "/a/b/x.dic" has ".dic" at 6, the loop finds '/' at 4, and fileName is "x.dic". With no
        // '/', "x.dic" yields ".dic".
        for (int i = nameStart; i >= 0; i--) {
            if (filePath.charAt(i) == '/') {
                nameStart = i + 1;
                break;
            }
        }
        String fileName = filePath.substring(nameStart);
        message.arg1 = (arrayInit != null ? proxy.IMBuildDictFileFromQpydFile(IMEngineDef.IM_BLOCK_TYPE_ZH_CAT_DICT_ID, fileName,
                dir, filePath, dir + ".temp", arrayInit, null)
                : proxy.IMImportDictFileFromQpydFile(IMEngineDef.IM_BLOCK_TYPE_ZH_CAT_DICT_ID, fileName,
                        dir, filePath, dir + ".temp", null));
        // A zero or negative engine result counts as failure.
        message.what = message.arg1 > 0 ? 1 : 2;
        if (handler != null) {
            handler.sendMessage(message);
        }
        finished = true;
    }
}
