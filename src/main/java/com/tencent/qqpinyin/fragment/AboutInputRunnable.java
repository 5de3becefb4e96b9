package com.tencent.qqpinyin.fragment;

/**
 * Wraps AboutInputSettingFragment.runUpdateCheck so the check can be passed along as a Runnable.
 */
final class AboutInputRunnable implements Runnable {
    final AboutInputSettingFragment fragment;

    AboutInputRunnable(AboutInputSettingFragment aboutInputSettingFragment) {
        this.fragment = aboutInputSettingFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AboutInputSettingFragment.runUpdateCheck(this.fragment);
    }
}
