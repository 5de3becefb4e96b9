package com.tencent.qqpinyin.stat;

public final class StatConstants {
    public static int maxMethodId = 32;
    public static int extraMethodCount = 3;
    public static String[] methodNames = {"NONE_METHOD_ID", "PINYIN_METHOD", "PY3_METHOD", "PY4_METHOD", "WUBI_METHOD", "STROKE_METHOD", "ZHUYIN_METHOD", "RADICAL_METHOD", "CANGJIE_METHOD", "JIANYI_METHOD", "ABC_LOWER_METHOD", "ABC_UPPER_METHOD", "DIGIT_METHOD", "RUSSIAN_METHOD", "ENGLISH_METHOD", "VIETNAM_METHOD", "INDO_METHOD", "FRENCH_METHOD", "HINDI_METHOD", "GERMAN_METHOD", "THAI_METHOD", "MALAY_METHOD", "SPANISH_METHOD", "ARABIC_METHOD", "MULTITAP_METHOD", "QUICKSYMBOL_METHOD", "URL_METHOD", "EMAIL_ADDRESS_METHOD", "PHONE_METHOD", "UTILITY_METHOD", "HANDWRITING_METHOD", "SHUANGPIN_METHOD", "AUDIO_METHOD"};
    public static String[] extraMethodNames = {"SYMBOL_METHOD", "PASSWORD_SIMPLE_METHOD", "PASSWORD_INTRICACY_METHOD", "NUMBER_METHOD"};
    /**
     * These strings are stored as CommitWay and matched with equals on reload, so changing one
     * splits old and new counts.
     */
    public static String commitByCandidate = "CommitByCandidate";
    public static String commitByQuickSymbol = "CommitByQuickSymbol";
    public static String commitBySpace = "CommitBySpace";
    public static String commitByEnter = "CommitByEnter";
    public static String commitByLongPressBalloon = "CommitByLongPressBalloon";
    public static String commitBySlide = "CommitBySlide";
    public static String commitByKeyboard = "CommitByKeyborad";

    /**
     * Type names are concatenated with no separator, while orientation bits add "&". Example: 2 |
     * 65536 gives "QWERTY&PORTRAIT", and 0 gives "Unknown keyboardType0".
     */
    public static String describeKeyboardType(int keyboardType) {
        String name = "";
        if ((keyboardType & 1) != 0) {
            name = name + "DIGIT";
        }
        if ((keyboardType & 2) != 0) {
            name = name + "QWERTY";
        }
        if ((keyboardType & 4) != 0) {
            name = name + "HARDKEYBOARD_DIGIT";
        }
        if ((keyboardType & 8) != 0) {
            name = name + "HARDKEYBOARD_QWERTY";
        }
        if ((keyboardType & 16) != 0) {
            name = name + "NONE";
        }
        if ((65536 & keyboardType) != 0) {
            name = name + "&PORTRAIT";
        }
        if ((131072 & keyboardType) != 0) {
            name = name + "&LANDSCAPE";
        }
        if (name.length() <= 0) {
            return "Unknown keyboardType" + keyboardType;
        }
        return name;
    }

    public static String describeMethod(int method) {
        // Ids 0 to 32 index methodNames, and 1000 to 1003 index extraMethodNames. Anything else,
        // including 33 to 999 and negatives, gives "Unknown method" followed by the id.
        if (method > maxMethodId || method < 0) {
            return (method < 1000 || method > StatConstants.extraMethodCount + 1000) ? "Unknown method" + method : StatConstants.extraMethodNames[method - 1000];
        }
        return StatConstants.methodNames[method];
    }
}
