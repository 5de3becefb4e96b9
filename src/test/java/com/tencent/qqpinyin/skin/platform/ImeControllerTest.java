package com.tencent.qqpinyin.skin.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import android.os.Looper;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.QQPYInputMethodService;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.SkinCatalog;
import com.tencent.qqpinyin.skin.api.SkinItem;

@RunWith(AppTestRunner.class)
public class ImeControllerTest {

    /** Service start installs the built-in skin and loads its skin.dat; each keyboard it holds is found by its name. */
    @Test
    public void builtinSkinLoadsAndEachKeyboardIsFoundByName() {
        QQPYInputMethodService service = Robolectric.buildService(QQPYInputMethodService.class).create().get();
        ServiceLocator skin = service.getImeController().getSkinContext();
        assertEquals(1280f, ImeController.designWidth, 0f);
        SkinCatalog keyboards = skin.getViewHolder();
        for (String mode : new String[] {"p", "l"}) {
            for (String scheme : new String[] {"q_%s_pinyin", "q_%s_english", "d_%s_pinyin", "d_%s_english",
                    "d_%s_digit", "none_%s_symbol"}) {
                String name = String.format(scheme, mode);
                SkinItem keyboard = keyboards.getItemByName(name);
                assertNotNull(name, keyboard);
                assertEquals(name, skin.getResources().getStrings().getString(keyboard.getState()));
            }
        }
        assertNull(keyboards.getItemByName("q_p_none"));
    }

    /** A settings commit with another skin id reaches the controller, which reads the skin file again. */
    @Test
    public void skinChangeRebuildsTheKeyboards() {
        QQPYInputMethodService service = Robolectric.buildService(QQPYInputMethodService.class).create().get();
        SkinCatalog keyboards = service.getImeController().getSkinContext().getViewHolder();
        SkinItem before = keyboards.getItemByName("q_p_pinyin");
        ConfigSettings settings = ConfigSettings.getInstance();
        settings.setSkinId(settings.getSkinId() + 1);
        settings.commit();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        SkinItem after = keyboards.getItemByName("q_p_pinyin");
        assertNotNull(after);
        assertNotSame(before, after);
    }
}
