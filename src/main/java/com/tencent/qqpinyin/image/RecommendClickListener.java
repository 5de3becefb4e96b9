/*
 * Row button handler: it first reports the click through FunctionReporter with FUNCTION_ID_4, the
 * app name and its id narrowed to int. Then it opens the jump URL with an ACTION_VIEW intent. Any
 * exception, such as no activity being able to handle the URL, is swallowed, so the click then
 * does nothing.
 */
package com.tencent.qqpinyin.image;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.qqpinyin.stat.FunctionReporter;

final class RecommendClickListener implements View.OnClickListener {
    final RecommendAdapter adapter;
    final long id;
    final String name;
    final String url;

    RecommendClickListener(RecommendAdapter recommendAdapter, String name, long id, String url) {
        this.adapter = recommendAdapter;
        this.name = name;
        this.id = id;
        this.url = url;
    }

    public final void onClick(View v) {
        try {
            FunctionReporter.getInstance(this.adapter.context).reportFunctionDetail(FunctionReporter.FUNCTION_ID_4, this.name, (int) this.id);
            Intent it = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
            this.adapter.context.startActivity(it);
        } catch (Exception e) {
        }
    }
}
