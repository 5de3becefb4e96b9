package com.tencent.qqpinyin.fragment;

/**
 * Runs AboutInputSettingFragment.copyDicFolder off the UI thread after the feedback page opens.
 */
final class AboutInputRunnable implements Runnable {
    final AboutInputSettingFragment fragment;

    AboutInputRunnable(AboutInputSettingFragment aboutInputSettingFragment) {
        this.fragment = aboutInputSettingFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AboutInputSettingFragment.copyDicFolder(this.fragment);
    }
}
