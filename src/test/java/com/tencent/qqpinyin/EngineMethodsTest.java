package com.tencent.qqpinyin;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The engine's 9-key English and stroke methods, typed by touch on their keyboards (one test a job). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class EngineMethodsTest {
    private final KeyboardsTest ime = new KeyboardsTest();   // the service shown on an editor, touched

    @Before
    public void startService() throws Exception {
        ime.startService();
    }

    @Test
    public void nineKeyEnglishDigitsGiveWords() {
        ime.switchTo("\\method_digit_english");
        ime.typeKeys("4355");
        assertEquals("hell", ime.composition());   // the letters of the best word over the digits
        ime.tap("\\key_space");
        assertEquals("hello", ime.text());
    }

    @Test
    public void strokeKeysGiveCharacters() {
        ime.switchTo("\\method_digit_stroke");
        ime.typeKeys("2512");
        assertEquals("丨ㄥ一丨", ime.composition());   // the view shows the turning stroke so
        ime.tap("\\key_space");
        assertEquals("中", ime.text());
    }
}
