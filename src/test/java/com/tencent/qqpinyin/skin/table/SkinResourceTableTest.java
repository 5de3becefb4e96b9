package com.tencent.qqpinyin.skin.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.QQPYInputMethodService;
import com.tencent.qqpinyin.skin.api.SkinRepository;
import com.tencent.qqpinyin.skin.candidate.CandidateController;
import com.tencent.qqpinyin.skin.candidate.ToolbarElement;
import com.tencent.qqpinyin.skin.control.QSPanel;

@RunWith(AppTestRunner.class)
public class SkinResourceTableTest {

    /** Named panels of the loaded skin: the kind follows the name, names match in any case, unknown names give null. */
    @Test
    public void panelKindFollowsItsName() {
        QQPYInputMethodService service = Robolectric.buildService(QQPYInputMethodService.class).create().get();
        SkinRepository panels = service.getImeController().getSkinContext().getSkinRepository();

        CandidateController bar = panels.createCandidate("all_p_all_singlecand1");
        assertNotNull(bar);
        assertSame(bar, panels.createCandidate("all_p_all_singlecand1"));
        assertTrue(panels.loadSkinData("ALL_P_ALL_TOOLBAR") instanceof ToolbarElement);
        QSPanel other = panels.loadSkinData("all_p_all_switchkeyboard");
        assertEquals(QSPanel.class, other.getClass());
        assertNull(panels.createCandidate("all_p_all_switchkeyboard"));
        assertNull(panels.loadSkinData("all_p_all_nothing"));
    }
}
