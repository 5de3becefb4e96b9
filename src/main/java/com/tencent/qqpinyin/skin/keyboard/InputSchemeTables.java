/*
 * Builds, once at class initialization, static lookup tables for keyboard input schemes. A string
 * key of the form mode_region_type maps to a KeyboardLayoutConfig. The first number of each config
 * is a region code plus a mode code, and the second is a type code, all taken from the name tables
 * filled in the same block. The name tables map codes to short names. The code tables are their
 * inverses, made by invert only after every name table is complete, so the static block's order
 * matters.
 */
package com.tencent.qqpinyin.skin.keyboard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Has only static members; all state lives in the public maps below and is set by the static
 * initializer.
 */
public final class InputSchemeTables
{
  /**
   * Keyed by strings such as "q_p_pinyin". In every entry the two numbers agree with the key's
   * parts: for "q_p_pinyin", 65538 is p (65536) plus q (2), and 2 is pinyin. The five strings
   * follow the same underscore pattern, use "|" to join alternatives and "all" in place of a part,
   * or are empty.
   */
  public static Map schemeConfigs;
  /**
   * Maps a type code to its name. After the static block, code 1002 yields "password", so
   * "simplePassword" keys still carry a type that names back as "password".
   */
  public static Map typeNames;
  /**
   * Region codes are the single bits 65536, 131072 and 262144, all above every mode code. Adding a
   * mode to a region therefore never carries into the region bits, and either part can be split
   * back out with a mask.
   */
  public static Map regionNames;
  /**
   * Mode codes 1, 2, 4, 8 and 16 are distinct bits, so a region plus a mode equals their bitwise
   * OR: 131072 + 8 = 131080 for "hq_l".
   */
  public static Map modeNames;
  /**
   * Inverse of typeNames, so it holds "password" to 1002 and has no "simplePassword" key; a lookup
   * of that name returns null.
   */
  public static Map typeCodes;
  /**
   * Inverse of regionNames, e.g. "f" to 262144. It is built once and does not follow later changes
   * to regionNames.
   */
  public static Map regionCodes;
  /**
   * Inverse of modeNames. It includes "hd" to 4, although no schemeConfigs key uses "hd".
   */
  public static Map modeCodes;

  static
  {
    // The code maps are not created here; they come from invert at the end of this block.
    schemeConfigs = new HashMap();
    typeNames = new HashMap();
    regionNames = new HashMap();
    modeNames = new HashMap();

    // Digit layouts fill only the first and third strings; their second, fourth and fifth are
    // empty.
    schemeConfigs.put("d_l_digit", new KeyboardLayoutConfig(131073, 12, "all_l_all_singlecand1", "", "all_l_all_multicand1", "", ""));
    schemeConfigs.put("d_l_english", new KeyboardLayoutConfig(131073, 14, "q|hq_l_english_singlecand1", "d_l_pinyin|stroke_singlecand2", "d_l_english_multiCand1", "d|q|hq_l_pinyin|stroke|shuangpin_multicand2", "d_l_pinyin|stroke_singlecand4"));
    schemeConfigs.put("d_l_pinyin", new KeyboardLayoutConfig(131073, 2, "all_l_all_singlecand1", "d_l_pinyin|stroke_singlecand2", "all_l_all_multicand1", "d|q|hq_l_pinyin|stroke|shuangpin_multicand2", "d_l_pinyin|stroke_singlecand4"));
    schemeConfigs.put("d_l_stroke", new KeyboardLayoutConfig(131073, 5, "all_l_all_singlecand1", "d_l_pinyin|stroke_singlecand2", "all_l_all_multicand1", "d|q|hq_l_pinyin|stroke|shuangpin_multicand2", "d_l_pinyin|stroke_singlecand4"));
    schemeConfigs.put("d_p_digit", new KeyboardLayoutConfig(65537, 12, "all_p_all_singlecand1", "", "all_p_all_multicand1", "", ""));
    schemeConfigs.put("d_p_english", new KeyboardLayoutConfig(65537, 14, "q_p_english_singlecand1", "d_p_pinyin|stroke_singlecand2", "d_p_english_multiCand1", "d|q_p_pinyin|stroke|shuangpin_multicand2", "d_p_pinyin|stroke_singlecand4"));
    schemeConfigs.put("d_p_pinyin", new KeyboardLayoutConfig(65537, 2, "all_p_all_singlecand1", "d_p_pinyin|stroke_singlecand2", "all_p_all_multicand1", "d|q_p_pinyin|stroke|shuangpin_multicand2", "d_p_pinyin|stroke_singlecand4"));
    schemeConfigs.put("d_p_stroke", new KeyboardLayoutConfig(65537, 5, "all_p_all_singlecand1", "d_p_pinyin|stroke_singlecand2", "all_p_all_multicand1", "d|q_p_pinyin|stroke|shuangpin_multicand2", "d_p_pinyin|stroke_singlecand4"));

    // In the hq group, the fourth string is set only for pinyin, shuangpin and stroke, and the
    // second and fifth stay empty.
    schemeConfigs.put("hq_l_english", new KeyboardLayoutConfig(131080, 14, "q|hq_l_english_singlecand1", "", "q|hq_l_english|url_multicand1", "", ""));
    // The lower layouts set only the first string.
    schemeConfigs.put("hq_l_lower", new KeyboardLayoutConfig(131080, 10, "hq_l_all_singlecand1", "", "", "", ""));
    schemeConfigs.put("hq_l_password", new KeyboardLayoutConfig(131080, 1002, "hq_l_all_singlecand1", "", "all_l_all_multicand1", "", ""));
    schemeConfigs.put("hq_l_pinyin", new KeyboardLayoutConfig(131080, 2, "hq_l_all_singlecand1", "", "all_l_all_multicand1", "d|q|hq_l_pinyin|stroke|shuangpin_multicand2", ""));
    schemeConfigs.put("hq_l_shuangpin", new KeyboardLayoutConfig(131080, 31, "hq_l_all_singlecand1", "", "all_l_all_multicand1", "d|q|hq_l_pinyin|stroke|shuangpin_multicand2", ""));
    schemeConfigs.put("hq_l_simplePassword", new KeyboardLayoutConfig(131080, 1002, "hq_l_all_singlecand1", "", "all_l_all_multicand1", "", ""));
    schemeConfigs.put("hq_l_stroke", new KeyboardLayoutConfig(131080, 5, "hq_l_all_singlecand1", "", "all_l_all_multicand1", "d|q|hq_l_pinyin|stroke|shuangpin_multicand2", ""));
    schemeConfigs.put("hq_l_url", new KeyboardLayoutConfig(131080, 26, "hq_l_all_singlecand1", "", "q|hq_l_english|url_multicand1", "", ""));
    schemeConfigs.put("hq_l_wubi", new KeyboardLayoutConfig(131080, 4, "hq_l_all_singlecand1", "", "q|d|none|hq_l_wubi|handwrite|voice_multicand1", "", ""));

    // The first and third strings here use "q_p_english" names in place of the hq_p "all" names
    // used by the other hq_p entries.
    schemeConfigs.put("hq_p_english", new KeyboardLayoutConfig(65544, 14, "q_p_english_singleCand1", "", "q_p_english|url_multicand1", "", ""));
    schemeConfigs.put("hq_p_lower", new KeyboardLayoutConfig(65544, 10, "hq_p_all_singlecand1", "", "", "", ""));
    schemeConfigs.put("hq_p_password", new KeyboardLayoutConfig(65544, 1002, "hq_p_all_singlecand1", "", "all_p_all_multicand1", "", ""));
    schemeConfigs.put("hq_p_pinyin", new KeyboardLayoutConfig(65544, 2, "hq_p_all_singlecand1", "", "all_p_all_multicand1", "d|q_p_pinyin|stroke|shuangpin_multicand2", ""));
    schemeConfigs.put("hq_p_shuangpin", new KeyboardLayoutConfig(65544, 31, "hq_p_all_singlecand1", "", "all_p_all_multicand1", "d|q_p_pinyin|stroke|shuangpin_multicand2", ""));
    schemeConfigs.put("hq_p_simplePassword", new KeyboardLayoutConfig(65544, 1002, "hq_p_all_singlecand1", "", "all_p_all_multicand1", "", ""));
    schemeConfigs.put("hq_p_stroke", new KeyboardLayoutConfig(65544, 5, "hq_p_all_singlecand1", "", "all_p_all_multicand1", "d|q_p_pinyin|stroke|shuangpin_multicand2", ""));
    schemeConfigs.put("hq_p_url", new KeyboardLayoutConfig(65544, 26, "hq_p_all_singlecand1", "", "q_p_english|url_multicand1", "", ""));
    schemeConfigs.put("hq_p_wubi", new KeyboardLayoutConfig(65544, 4, "hq_p_all_singlecand1", "", "q|d|none_p_wubi|handwrite|voice_multiCand1", "", ""));

    // The none mode's region-plus-mode values are 131088 for l, 65552 for p and 262160 for f, from
    // adding 16.
    schemeConfigs.put("none_l_handwrite", new KeyboardLayoutConfig(131088, 30, "all_l_all_singlecand1", "", "q|d|none|hq_l_wubi|handwrite|voice_multicand1", "", ""));
    // Symbol layouts, in all three regions, leave every string empty.
    schemeConfigs.put("none_l_symbol", new KeyboardLayoutConfig(131088, 1000, "", "", "", "", ""));
    schemeConfigs.put("none_l_utility", new KeyboardLayoutConfig(131088, 29, "all_l_all_singlecand1", "", "all_l_all_multicand1", "", ""));
    schemeConfigs.put("none_l_voice", new KeyboardLayoutConfig(131088, 32, "all_l_all_singlecand1", "", "q|d|none|hq_l_wubi|handwrite|voice_multicand1", "", ""));

    schemeConfigs.put("none_p_handwrite", new KeyboardLayoutConfig(65552, 30, "all_p_all_singlecand1", "", "q|d|none_p_wubi|handwrite|voice_multicand1", "", ""));
    schemeConfigs.put("none_p_symbol", new KeyboardLayoutConfig(65552, 1000, "", "", "", "", ""));
    schemeConfigs.put("none_p_utility", new KeyboardLayoutConfig(65552, 29, "all_p_all_singlecand1", "", "all_p_all_multicand1", "", ""));
    schemeConfigs.put("none_p_voice", new KeyboardLayoutConfig(65552, 32, "all_p_all_singlecand1", "", "q|d|none_p_wubi|handwrite|voice_multicand1", "", ""));

    // The q group has no digit, stroke or lower keys, so lookups such as "q_l_digit" return null.
    schemeConfigs.put("q_l_english", new KeyboardLayoutConfig(131074, 14, "q|hq_l_english_singlecand1", "", "q|hq_l_english|url_multicand1", "", ""));
    schemeConfigs.put("q_l_password", new KeyboardLayoutConfig(131074, 1002, "all_l_all_singlecand1", "", "all_l_all_multicand1", "", ""));
    schemeConfigs.put("q_l_pinyin", new KeyboardLayoutConfig(131074, 2, "all_l_all_singlecand1", "", "all_l_all_multicand1", "d|q|hq_l_pinyin|stroke|shuangpin_multicand2", ""));
    schemeConfigs.put("q_l_shuangpin", new KeyboardLayoutConfig(131074, 31, "all_l_all_singlecand1", "", "all_l_all_multicand1", "d|q|hq_l_pinyin|stroke|shuangpin_multicand2", ""));
    schemeConfigs.put("q_l_simplePassword", new KeyboardLayoutConfig(131074, 1002, "all_l_all_singlecand1", "", "all_l_all_multicand1", "", ""));
    schemeConfigs.put("q_l_url", new KeyboardLayoutConfig(131074, 26, "all_l_all_singlecand1", "", "q|hq_l_english|url_multicand1", "", ""));
    schemeConfigs.put("q_l_wubi", new KeyboardLayoutConfig(131074, 4, "all_l_all_singlecand1", "", "q|d|none|hq_l_wubi|handwrite|voice_multicand1", "", ""));

    schemeConfigs.put("q_p_english", new KeyboardLayoutConfig(65538, 14, "q_p_english_singlecand1", "", "q_p_english|url_multicand1", "", ""));
    schemeConfigs.put("q_p_password", new KeyboardLayoutConfig(65538, 1002, "all_p_all_singlecand1", "", "all_p_all_multicand1", "", ""));
    schemeConfigs.put("q_p_pinyin", new KeyboardLayoutConfig(65538, 2, "all_p_all_singlecand1", "", "all_p_all_multicand1", "d|q_p_pinyin|stroke|shuangpin_multicand2", ""));
    schemeConfigs.put("q_p_shuangpin", new KeyboardLayoutConfig(65538, 31, "all_p_all_singlecand1", "", "all_p_all_multicand1", "d|q_p_pinyin|stroke|shuangpin_multicand2", ""));
    schemeConfigs.put("q_p_simplePassword", new KeyboardLayoutConfig(65538, 1002, "all_p_all_singlecand1", "", "all_p_all_multicand1", "", ""));
    schemeConfigs.put("q_p_url", new KeyboardLayoutConfig(65538, 26, "all_p_all_singlecand1", "", "q_p_english|url_multicand1", "", ""));
    schemeConfigs.put("q_p_wubi", new KeyboardLayoutConfig(65538, 4, "all_p_all_singlecand1", "", "q|d|none_p_wubi|handwrite|voice_multicand1", "", ""));

    // Region f has d, none and q entries but no hq entries, so "hq_f_pinyin" is absent.
    schemeConfigs.put("d_f_digit", new KeyboardLayoutConfig(262145, 12, "all_f_all_singlecand1", "", "all_f_all_multicand1", "", ""));
    schemeConfigs.put("d_f_english", new KeyboardLayoutConfig(262145, 14, "q_f_english_singlecand1", "d_f_pinyin|stroke_singlecand2", "d_f_english_multiCand1", "d|q_f_pinyin|stroke|shuangpin_multicand2", "d_f_pinyin|stroke_singlecand4"));
    schemeConfigs.put("d_f_pinyin", new KeyboardLayoutConfig(262145, 2, "all_f_all_singlecand1", "d_f_pinyin|stroke_singlecand2", "all_f_all_multicand1", "d|q_f_pinyin|stroke|shuangpin_multicand2", "d_f_pinyin|stroke_singlecand4"));
    schemeConfigs.put("d_f_stroke", new KeyboardLayoutConfig(262145, 5, "all_f_all_singlecand1", "d_f_pinyin|stroke_singlecand2", "all_f_all_multicand1", "d|q_f_pinyin|stroke|shuangpin_multicand2", "d_f_pinyin|stroke_singlecand4"));

    schemeConfigs.put("none_f_handwrite", new KeyboardLayoutConfig(262160, 30, "all_f_all_singlecand1", "", "q|d|none_f_wubi|handwrite|voice_multicand1", "", ""));
    schemeConfigs.put("none_f_symbol", new KeyboardLayoutConfig(262160, 1000, "", "", "", "", ""));
    schemeConfigs.put("none_f_utility", new KeyboardLayoutConfig(262160, 29, "all_f_all_singlecand1", "", "all_f_all_multicand1", "", ""));
    schemeConfigs.put("none_f_voice", new KeyboardLayoutConfig(262160, 32, "all_f_all_singlecand1", "", "q|d|none_f_wubi|handwrite|voice_multicand1", "", ""));

    schemeConfigs.put("q_f_english", new KeyboardLayoutConfig(262146, 14, "q_f_english_singlecand1", "", "q_f_english|url_multicand1", "", ""));
    schemeConfigs.put("q_f_password", new KeyboardLayoutConfig(262146, 1002, "all_f_all_singlecand1", "", "all_f_all_multicand1", "", ""));
    schemeConfigs.put("q_f_pinyin", new KeyboardLayoutConfig(262146, 2, "all_f_all_singlecand1", "", "all_f_all_multicand1", "d|q_f_pinyin|stroke|shuangpin_multicand2", ""));
    schemeConfigs.put("q_f_shuangpin", new KeyboardLayoutConfig(262146, 31, "all_f_all_singlecand1", "", "all_f_all_multicand1", "d|q_f_pinyin|stroke|shuangpin_multicand2", ""));
    schemeConfigs.put("q_f_simplePassword", new KeyboardLayoutConfig(262146, 1002, "all_f_all_singlecand1", "", "all_f_all_multicand1", "", ""));
    schemeConfigs.put("q_f_url", new KeyboardLayoutConfig(262146, 26, "all_f_all_singlecand1", "", "q_f_english|url_multicand1", "", ""));
    schemeConfigs.put("q_f_wubi", new KeyboardLayoutConfig(262146, 4, "all_f_all_singlecand1", "", "q|d|none_f_wubi|handwrite|voice_multicand1", "", ""));

    // Each put maps one code to one name. A repeated code keeps only the last put, as 1002 does
    // below.
    typeNames.put(Integer.valueOf(12), "digit");
    typeNames.put(Integer.valueOf(14), "english");
    typeNames.put(Integer.valueOf(2), "pinyin");
    typeNames.put(Integer.valueOf(5), "stroke");
    typeNames.put(Integer.valueOf(1002), "simplePassword");
    typeNames.put(Integer.valueOf(4), "wubi");
    typeNames.put(Integer.valueOf(30), "handwrite");
    typeNames.put(Integer.valueOf(29), "utility");
    typeNames.put(Integer.valueOf(31), "shuangpin");
    typeNames.put(Integer.valueOf(10), "lower");
    typeNames.put(Integer.valueOf(1000), "symbol");
    typeNames.put(Integer.valueOf(32), "voice");
    typeNames.put(Integer.valueOf(26), "url");
    // Code 6 gets a name, but no schemeConfigs entry uses type 6.
    typeNames.put(Integer.valueOf(6), "zhuyin");
    // Shares code 1002 with "simplePassword" and replaces it
    typeNames.put(Integer.valueOf(1002), "password");

    // These three keys are the only region codes; a first number from schemeConfigs minus its mode
    // bits must land on one of them to resolve.
    regionNames.put(Integer.valueOf(131072), "l");
    regionNames.put(Integer.valueOf(65536), "p");
    regionNames.put(Integer.valueOf(262144), "f");

    modeNames.put(Integer.valueOf(2), "q");
    modeNames.put(Integer.valueOf(1), "d");
    modeNames.put(Integer.valueOf(8), "hq");
    modeNames.put(Integer.valueOf(4), "hd");
    modeNames.put(Integer.valueOf(16), "none");

    // Runs only after all three name maps are full; an earlier call would invert partial tables.
    // Each map's names are distinct, so each inverse has as many entries as its source.
    typeCodes = invert(typeNames);
    regionCodes = invert(regionNames);
    modeCodes = invert(modeNames);
  }

  // Builds a map from each value back to its key
  private static Map invert(Map map)
  {
    // A new map is built, so the inverse and the source hold separate entries.
    Map reversedMap = new HashMap();
    // HashMap gives no iteration order, so if two keys shared one value, which key survived in the
    // inverse would be unspecified. The tables given here hold no such shared value.
    for (Iterator i = map.entrySet().iterator(); i.hasNext(); ) {
      Map.Entry entry = (Map.Entry)i.next();
      // Swaps each pair, so the value becomes the key; a later put for the same value replaces the
      // earlier key.
      reversedMap.put(entry.getValue(), entry.getKey());
    }
    // Returns a map of the raw type, with keys and values typed like the source's values and keys.
    return reversedMap;
  }

}
