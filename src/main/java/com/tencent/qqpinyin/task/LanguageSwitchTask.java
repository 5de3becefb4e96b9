/*
 * Compares the stored language with the literals "CN" and "EN" using == and calls saveCnDict or
 * saveEnDict on a match; otherwise it does nothing.
 */
package com.tencent.qqpinyin.task;

import com.tencent.qqpinyin.userdata.UserDictManager;

public final class LanguageSwitchTask implements Runnable {

    private UserDictManager controller;
    private String language;

    public LanguageSwitchTask(UserDictManager controller2, String lang) {
        controller = controller2;
        language = lang;
    }

    @Override
    public void run() {
        // save old dict
    	if(language == "CN")
    		controller.saveCnDict();
    	if(language == "EN")
    		controller.saveEnDict();
    }
}
