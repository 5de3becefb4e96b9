package com.tencent.qqpinyin.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.util.ByteEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** An incremental category-dictionary update: GBK lines "+ word" / "- word", hex-encoded by the server. */
@RunWith(AppTestRunner.class)
public class DictUpdateApplyTaskTest {

    @Test
    public void addedWordsAreCountedAndListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigSettings.getInstance(); // a first start puts the category dictionaries in place
        Bundle params = new Bundle();
        params.putString("Content", ByteEncoder.encode(
                "header\r\n+ 中国\r\n- 旧词\r\n+ 你好\r\n".getBytes("GBK")));
        params.putInt("Version", 7);
        params.putString("ModifyTime", "2012-01-01");

        DictUpdateApplyTask task = new DictUpdateApplyTask(context, params);
        task.run();

        Message result = task.getMessage();
        assertEquals(1, result.what);
        String text = result.getData().getString("result");
        assertTrue(text, text.contains(context.getString(R.string.check_update_add) + "2"));
        assertTrue(text, text.contains("中国\n你好\n"));
        assertEquals(7, result.getData().getInt("Version"));
    }
}
