/*
 * Saves the website edit dialog. The name and URL are checked first, and a failed check returns
 * before dismissEditDialog is called. After that the dialog is dismissed and the work splits on
 * editingItem: non-null replaces an existing entry, null adds a new one. Each entry is written to
 * the dictionary through imProxy as the phrase name:url under a primary encode, then again under a
 * name code and a URL code when those exist. The items list, the preference screen and the count
 * label are then brought in line.
 */
package com.tencent.qqpinyin.activity;

import android.content.DialogInterface;

import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMSCDictItem;

final class WebSiteSaveClickListener implements
        DialogInterface.OnClickListener {

    final WebSiteMgrActivity activity;

    WebSiteSaveClickListener(WebSiteMgrActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // dirty is set before any check, so every early return below leaves it true and
        // WebSiteResetClickListener keeps the typed text. The edit path and a successful add clear
        // it again.
        activity.dirty = true;
        String siteName = activity.siteNameInput.getText()
                .toString();
        // The name must be non-blank and at most 10 chars, so an 11-char name is refused.
        if (WebSiteMgrActivity.isBlankInput(siteName)) {
            WebSiteMgrActivity.showToast(activity,
                    R.string.web_site_tip_sitename_not_null);
            return;
        } else if (siteName.length() > 10) {
            WebSiteMgrActivity.showToast(activity,
                    R.string.web_site_tip_sitename_too_long);
            return;
        } else if (-1 != siteName.indexOf(":") || -1 != siteName.indexOf("："))
        // 网址名称同时包含网名 和 网址 的时候 会利用“ : ” 做分割。
        // 因而网名中不允许含有 英文输入和中文输入法输入的 ：
        {
            WebSiteMgrActivity
                    .showToast(
                            activity,
                            R.string.web_site_tip_sitename_contain_invalid_char);
            return;
        }

        // The URL is lowercased before its checks, so every later comparison and stored value uses
        // the lowercase form. More than 45 chars is refused.
        String siteUrl = activity.siteUrlInput.getText()
                .toString().toLowerCase();
        if (WebSiteMgrActivity.isBlankInput(siteUrl)) {
            WebSiteMgrActivity.showToast(activity,
                    R.string.web_site_tip_siteurl_note_null);
            return;
        } else if (siteUrl.length() > 45) {
            WebSiteMgrActivity.showToast(activity,
                    R.string.web_site_tip_siteurl_too_long);
            return;
        }

        // The primary encode is derived from the name with argument 3. It goes into the entry, the
        // preference key and the first dictionary item.
        String encode = WebSiteMgrActivity.buildEncode(
                activity,
                siteName, 3);
        // From here on the dialog is already closed, so duplicate refusals and dictionary failures
        // are reported by toast or tip dialog.
        WebSiteMgrActivity.dismissEditDialog(activity);
        // 1. 编辑已有项目
        if (activity.editingItem != null) {
            activity.dirty = false;
            // 如果名称并未改变
            if (siteName
                    .equalsIgnoreCase(activity.editingItem.siteName)
                    && siteUrl
                    .equalsIgnoreCase(activity.editingItem.siteUrl)) {
                // Name and URL are compared ignoring case. Changing only "news" to "News"
                // therefore counts as unchanged: success is shown and nothing is written.
                WebSiteMgrActivity
                        .showTipDialog(
                                activity,
                                activity.getString(
                                        R.string.web_site_tip_site_edit_succ,
                                        siteName));
                return;
            } else {
                // 检测是否与现有的项目重复
                boolean hit = false;
                // Skips the entry being edited, matched by equals on name, URL and encode. It
                // refuses when any other entry has the same name ignoring case, because the
                // exact-match branch and the same-name, different-URL branch show the same
                // message.
                for (WebSiteEntry e : activity.items) {
                    if (e.equals(activity.editingItem)) {
                        continue;
                    } else if (siteName
                            .equalsIgnoreCase(e.siteName)
                            && siteUrl
                            .equalsIgnoreCase(e.siteUrl)) {

                        WebSiteMgrActivity
                                .showToastText(
                                        activity,
                                        activity.getString(
                                                R.string.web_site_tip_site_has_exist,
                                                siteName,
                                                "无法编辑"));
                        return;
                    } else if (siteName
                            .equalsIgnoreCase(e.siteName)
                            && !siteUrl
                            .equalsIgnoreCase(e.siteUrl)) {
                        hit = true;
                        break;
                    }
                }
                if (hit) {
                    WebSiteMgrActivity
                            .showToastText(
                                    activity,
                                    activity.getString(
                                            R.string.web_site_tip_site_has_exist,
                                            siteName, "无法编辑"));
                    return;
                }
            }
        } else {
            // 2. 添加 只判断是否存在、是否是空白的判断，在前面已经做完了
            // 检测是否与现有的项目重复
            Object existItem = activity.preferenceScreen.findPreference(
                    WebSiteMgrActivity.buildKey(siteName, siteUrl,
                            encode));
            // A preference already keyed by buildKey for these three values means the site is
            // present.
            if (existItem != null) {
                WebSiteMgrActivity
                        .showToastText(
                                activity,
                                activity.getString(
                                        R.string.web_site_tip_site_has_exist,
                                        siteName, "无法添加"));
                return;
            }
            // 另外一种可能是与别的项目的名称相同
            for (WebSiteEntry e : activity.items) {
                // A different URL under a name that matches ignoring case is also refused, so an
                // add never puts a second such name into items.
                if (siteName.equalsIgnoreCase(e.siteName)
                        && !siteUrl
                        .equalsIgnoreCase(e.siteUrl)) {
                    WebSiteMgrActivity
                            .showToastText(
                                    activity,
                                    activity.getString(
                                            R.string.web_site_tip_site_has_exist,
                                            siteName, "无法添加"));
                    return;
                }
            }
        }
        if (activity.editingItem != null) {
            // When deleteEntry returns false, the entry stays as it was and only the failure tip
            // is shown.
            if (WebSiteMgrActivity.deleteEntry(
                    activity, activity.editingItem)) {
                // The old values are kept so the entry can be restored if the new write fails.
                String oldName = activity.editingItem.siteName;
                String oldUrl = activity.editingItem.siteUrl;
                String oldEncode = activity.editingItem.encode;
                activity.editingItem.siteName = siteName;
                activity.editingItem.siteUrl = siteUrl;
                activity.editingItem.encode = encode;
                IMSCDictItem item = new IMSCDictItem();
                item.mPhrase = siteName + ":" + siteUrl;
                item.mEncode = encode;
                // mFixPos and mKBType are set to 1 here and in every other item this listener
                // writes.
                item.mFixPos = 1;
                item.mKBType = 1;
                // items.add runs only when the append succeeds, because && short-circuits; if
                // either one fails, control goes to the restore branch.
                if (activity.imProxy
                        .IMSCDictAppend(activity.dictId, item)
                        && activity.items.add(activity.editingItem)) {
                    StringBuffer sb = new StringBuffer();
                    // The note starts with the primary encode and gains "、code" for each extra
                    // code whose append succeeds. For example, primary "abc", name code "xyz" and
                    // a URL code equal to "xyz" give the note "abc、xyz".
                    sb.append(encode);

                    // 追加名称的编码
                    String pyStr = WebSiteMgrActivity
                            .buildEncode(activity,
                                    siteName, 1);
                    if (null != pyStr) {
                        item.mEncode = pyStr;
                        if (activity.imProxy
                                .IMSCDictAppend(
                                        activity.dictId,
                                        item)) {
                            sb.append("、" + pyStr);
                        }
                    }

                    // 追加网址的编码
                    String urlStr = WebSiteMgrActivity
                            .buildEncode(activity,
                                    siteUrl, 500);
                    // The URL code is skipped when it equals the name code, so the same code is
                    // not appended twice.
                    if (null != urlStr
                            && !urlStr.equals(pyStr)) {
                        item.mEncode = urlStr;
                        if (activity.imProxy
                                .IMSCDictAppend(
                                        activity.dictId,
                                        item)) {
                            sb.append("、" + urlStr);
                        }
                    }

                    activity.editingItem.note = sb
                            .toString();

                    // 3.修改结束 更新视图
                    if (activity.clickedPreference != null) {
                        // The pressed preference is updated in place with the new key, title and
                        // summary, instead of the full rebuild the add path does.
                        activity.clickedPreference.setKey(
                                WebSiteMgrActivity.buildKey(
                                        siteName,
                                        siteUrl,
                                        encode));
                        activity.clickedPreference.setTitle(siteName);
                        activity.clickedPreference.setSummary(siteUrl);
                    }
                    WebSiteMgrActivity
                            .showTipDialog(
                                    activity,
                                    activity.getString(
                                            R.string.web_site_tip_site_edit_succ,
                                            siteName));
                } else {
                    // 恢复已删除的原有项目
                    activity.editingItem.siteName = oldName;
                    activity.editingItem.siteUrl = oldUrl;
                    activity.editingItem.encode = oldEncode;
                    IMSCDictItem oldItem = new IMSCDictItem();
                    oldItem.mPhrase = oldName + ":" + oldUrl;
                    oldItem.mFixPos = 1;
                    oldItem.mKBType = 1;
                    // The old codes come from the note, or from the old encode alone when note is
                    // null. A note of "abc、xyz" is split into two appends of the old phrase.
                    String oldNote = activity.editingItem.note;
                    for (String code : (oldNote != null ? oldNote
                            : oldEncode).split("、")) {
                        oldItem.mEncode = code;
                        activity.imProxy.IMSCDictAppend(activity.dictId,
                                oldItem);
                    }
                    activity.items.add(activity.editingItem);
                    WebSiteMgrActivity
                            .showTipDialog(
                                    activity,
                                    activity.getString(R.string.web_site_tip_site_edit_fail));
                }
            } else {
                WebSiteMgrActivity
                        .showTipDialog(
                                activity,
                                activity.getString(R.string.web_site_tip_site_edit_fail));
            }
        } else {
            // 添加项目
            IMSCDictItem item = new IMSCDictItem();
            // With no imProxy, nothing is added and no message is shown; only the count label
            // updates.
            if (activity.imProxy != null) {
                item.mPhrase = siteName + ":" + siteUrl;
                item.mEncode = encode;
                item.mFixPos = 1;
                item.mKBType = 1;
                // The new WebSiteEntry is created only after the primary append succeeds, so a
                // failed append leaves items unchanged.
                if (activity.imProxy
                        .IMSCDictAppend(activity.dictId, item)) {
                    // 新增对应的项目
                    WebSiteEntry eEntry = new WebSiteEntry(activity);
                    eEntry.siteName = siteName;
                    eEntry.siteUrl = siteUrl;
                    eEntry.encode = encode;
                    activity.items.add(eEntry);
                    StringBuffer sb = new StringBuffer();
                    sb.append(encode);
                    // 追加名称的编码
                    String pyStr = WebSiteMgrActivity
                            .buildEncode(activity,
                                    siteName, 1);
                    if (null != pyStr) {
                        item.mEncode = pyStr;
                        if (activity.imProxy
                                .IMSCDictAppend(
                                        activity.dictId,
                                        item)) {
                            sb.append("、" + pyStr);
                        }
                    }

                    // 追加网址的编码
                    String urlStr = WebSiteMgrActivity
                            .buildEncode(activity,
                                    siteUrl, 500);
                    if (null != urlStr
                            && !urlStr.equals(pyStr)) {
                        item.mEncode = urlStr;
                        if (activity.imProxy
                                .IMSCDictAppend(
                                        activity.dictId,
                                        item)) {
                            sb.append("、" + urlStr);
                        }
                    }

                    eEntry.note = sb.toString();

                    // The screen is emptied and repopulated, then onContentChanged is called, so
                    // the new entry shows in the list.
                    activity.preferenceScreen.removeAll();
                    activity.populatePreferences();
                    activity.onContentChanged();
                    activity.dirty = false;// 用户按了保存，去掉dirty标志

                    WebSiteMgrActivity
                            .showTipDialog(
                                    activity,
                                    activity.getString(
                                            R.string.web_site_tip_site_add_succ,
                                            siteName));
                } else {
                    // A failed add keeps the dirty flag set at the start of onClick.
                    WebSiteMgrActivity
                            .showTipDialog(
                                    activity,
                                    activity.getString(R.string.web_site_tip_site_add_fail));
                }
            }
        }
        // Reached by every path that does not return early, including failures and the no-imProxy
        // case.
        activity.updateCountLabel();
    }

}
