package com.tencent.qqpinyin;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class ApplicationTest {
    @Test
    public void applicationFromManifestHandsOutItsContext() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertSame(QQPYInputMethodApplication.class, app.getClass());
        assertSame(app, QQPYInputMethodApplication.getAppContext());
    }
}
