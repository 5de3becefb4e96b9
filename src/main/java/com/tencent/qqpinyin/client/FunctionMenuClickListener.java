/*
 * Turns the checked items of the function-menu dialog into a bit mask, with item i setting bit i,
 * and saves it through the panel's settings before the panel rebuilds its grid. When nothing is
 * checked, it shows an alert whose OK button reopens the dialog, so this listener never stores an
 * empty menu.
 */
package com.tencent.qqpinyin.client;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.widget.QAlertDialog;

final class FunctionMenuClickListener implements DialogInterface.OnClickListener {
    final PanelCtrlView panel;
    final QAlertDialog dialog;
    FunctionMenuClickListener(PanelCtrlView panel, QAlertDialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface unused, final int which) {
        final boolean showMenu[] = dialog.GetMultiChoise();
        // bit of each function of R.array.func_menu_name in the function-menu value
        final int[] flag = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80};
        // Example: items 0 and 2 checked give 0x01 | 0x04 = 0x05, and masking with 0xFF keeps only
        // the eight function bits.
        int ret = 0;
        for (int i = 0; i < showMenu.length; i++) {
            if (showMenu[i]) {
                ret = ret | flag[i];
            }
        }
        ret = ret & 0x000000FF;
        if (ret == 0) {
            final QAlertDialog alert = new QAlertDialog(panel.context, panel.context.getString(R.string.alert), "至少选择一个功能", 1);
            alert.setPareView(panel.host.getInputView().getBottomView());
            alert.setPositiveButton(panel.context.getString(R.string.ok),
                    new RetryMenuClickListener(this));
            alert.show();
        } else {
            panel.settings.setFuncMenuValue(ret);
            panel.settings.commit();
            panel.refreshFunctionMenu();
        }
    }
}
