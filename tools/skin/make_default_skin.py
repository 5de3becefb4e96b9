#!/usr/bin/env python3
"""Writes the built-in skin package assets/skins/default.qis: a zip holding skin.dat, preview.jpg and the keyboard background pictures.

skin.dat follows the readers in skin/config, skin/control, skin/keyboard and skin/table, in the byte format of
util/ByteReader (little-endian; rects are 4 floats; strings UTF-16LE). Control type codes and property bits are
those of skin.api.ControlType and PropFlag; header values are in SkinFileHeader's order.
Run from the project root: python3 tools/skin/make_default_skin.py
"""
import struct, zipfile, zlib, io

PANEL, BUTTON, STATIC, GRID, TOOLBAR, SYMBOL_PANEL, LINE, KEYBOARD = 1, 2, 7, 8, 10, 11, 15, 16   # ControlType values
SHOW_ENABLE = 1 | 2                                       # PropFlag QS_PROP_SHOW | QS_PROP_ENABLE
PRESSED = 0x1000000                                       # state bit of a pressed control
P, L, F = 0x10000, 0x20000, 0x40000                       # region bits (InputSchemeTables)

strings = [""]                      # string 0 stays empty: a key without slot 1 reads it


def sid(s):
    if s not in strings:
        strings.append(s)
    return strings.index(s)


def i32(v): return struct.pack('<i', v)
def i16(v): return struct.pack('<h', v)
def argb(v): return struct.pack('<I', v)
def rect(x, y, w, h): return struct.pack('<4f', x, y, w, h)


# Elements (skin/shape): 0 FillElement, 2 LineElement, 8 PathElement
def fill(color): return i16(0) + i16(0) + argb(color) + i32(1) + i32(0)


elements = [fill(0xFFD5D8DC),       # E0 keyboard background
            fill(0xFFFFFFFF),       # E1 key
            fill(0xFF3B6EA8),       # E2 pressed key
            fill(0xFFAEB4BC),       # E3 function key
            fill(0xFFF2F3F5),       # E4 candidate bar / toolbar background
            i16(2) + i16(-1) + argb(0xFF808890) + i32(0) + i16(1) + i16(0),   # E5 toolbar divider line
            i16(8) + i16(-1) + i32(-1) + i32(5) + i32(-1) + i32(0)]                     # E6 toolbar border path


def header_token(bg): return i32(256) + i32(0) + i32(bg)                     # PanelHeader: background element


def button_style(bg, text, font):                                           # ButtonStyle
    return i32(528) + i32(bg) + i32(-1) + argb(text) + i32(1) + i32(font)


BLACK, WHITE = 0xFF202020, 0xFFFFFFFF
tokens = [header_token(0),                  # T0 keyboard background
          button_style(1, BLACK, 0),        # T1 key
          button_style(2, WHITE, 0),        # T2 pressed key
          button_style(3, BLACK, 0),        # T3 function key
          button_style(-1, BLACK, 1),       # T4 candidate
          button_style(2, WHITE, 1),        # T5 pressed candidate
          header_token(4),                  # T6 bar background
          i32(1280) + i32(6),               # T7 ResourceRef: the toolbar border path
          i32(768) + i32(1) + i32(-1) + argb(BLACK) + i32(1) + i32(1),   # T8 ImageInfo: composition text
          i32(768) + i32(2) + i32(-1) + argb(WHITE) + i32(1) + i32(1)]   # T9 ImageInfo: its focused part
# Pair tables, chosen by a control's state id or a panel's type2 (0 means no background, so #0 is a dummy)
pairs = [[(0, 0)], [(0, 0)], [(0, 1), (PRESSED, 2)], [(0, 3), (PRESSED, 2)], [(0, 4), (PRESSED, 5)], [(0, 6)],
         [(0, 7)], [(0, 8)], [(0, 9)], [(0, 2)]]
KB_BG, KEY, FN, CAND, BAR_BG, BORDER, COMPOSE, FOCUS, ON = 1, 2, 3, 4, 5, 6, 7, 8, 9   # ON: a key of a mode that is on
fonts = [(30, sid("default")), (28, sid("default"))]     # (size, family); an unknown family is the default face
# keyboard background pictures, files in the skin's folder (the background screen writes p_/l_kb_bkg.jpg, its reset
# puts back p_/l_def_kb_bkg.jpg): an ImageElement each, drawn by the keyboard panels of that orientation
bitmaps = [sid("p_kb_bkg.jpg"), sid("l_kb_bkg.jpg")]
KB_PIC = {}
for r, n in (('p', 0), ('l', 1)):
    elements.append(i16(6) + i16(-1) + i32(n) + i32(0) + i32(255) + rect(0, 0, 0, 0))
    tokens.append(header_token(len(elements) - 1))
    pairs.append([(0, len(tokens) - 1)])
    KB_PIC[r] = len(pairs) - 1


def add(table, record):
    table.append(record)
    return len(table) - 1


# the key balloon (BalloonController.loadSkinTips): each tips panel's background is a ShapeElement (4) whose fill is a
# PolygonElement (1: gradient colours and positions in 1/10000), its button's style (state 0x2000000) the inner fill and
# border line, and the text colour; the long-press strip's pressed style (state PRESSED) marks the chosen item
def poly(c1, c2): return i16(1) + i16(0) + i32(0) + i32(2) + argb(c1) + argb(c2) + i32(0) + i32(10000)
def shape(fill, border): return i16(4) + i16(-1) + i32(fill) + i32(border) + i32(-1) + struct.pack('<2f', 8, 8) + i16(0)


outer = add(elements, shape(add(elements, poly(0xFF808890, 0xFF606870)), -1))
edge = add(elements, i16(2) + i16(-1) + argb(0xFF3B6EA8) + i32(0) + i16(2) + i16(0))
inner = add(elements, shape(add(elements, poly(0xFFFFFFFF, 0xFFF2F3F5)), edge))
chosen = add(elements, shape(add(elements, poly(0xFF3B6EA8, 0xFF3B6EA8)), -1))
TIPS_BG = add(pairs, [(0, add(tokens, header_token(outer)))])
TIPS_KEY = add(pairs, [(0x2000000, add(tokens, button_style(inner, BLACK, 0))),
                       (PRESSED, add(tokens, button_style(chosen, WHITE, 0)))])


def panel(name, type2, x, y, w, h, children, kind=PANEL):
    body = b''.join(children)
    return (i16(kind) + i16(sid(name)) + i32(type2) + i32(SHOW_ENABLE) + rect(x, y, w, h) + rect(0, 0, 0, 0)
            + i32(len(children)) + body)


def key(label, command, x, y, w, h, state=KEY, name="", shown=True):
    """ButtonControl2 with slot 1 = the command string and the label drawn over the whole key."""
    return (i16(BUTTON) + i16(sid(name)) + rect(x, y, w, h) + rect(0, 0, 0, 0) + i32(SHOW_ENABLE if shown else 2)
            + i16(1) + i16(state) + i32(1) + i32(sid(command)) + i32(sid(label)) + rect(0, 0, w, h))


def grid(x, y, w, h, item_w, item_h, style=CAND, mode=0, name=""):
    """GridPanel; layout mode 0: cells as wide as their text, 2: cells of item_w"""
    return (i16(GRID) + i16(sid(name)) + i32(0) + i32(SHOW_ENABLE) + rect(x, y, w, h) + i16(item_w) + i16(item_h)
            + i16(4) + i16(0) + rect(0, 0, 0, 0) + i16(8) + i16(0) + rect(0, 0, 0, 0) + i32(mode) + i32(style))


def static_text(name, style, w, h):
    return i16(STATIC) + i16(sid(name)) + i32(style) + i32(0) + rect(0, 0, w, h) + rect(0, 0, 0, 0) + i32(0)


def rows(width, height, spec):
    """spec: rows of keys (label, command, weight[, state[, name]]); each row fills the width, rows share the height.
    A key of weight 0 starts hidden in the place of the key before it (the code shows one of the two)."""
    out, rh = [], height / len(spec)
    for r, row in enumerate(spec):
        unit = width / sum(k[2] for k in row)
        x = 0.0
        for k in row:
            w = k[2] * unit
            box = (x + 2, r * rh + 2, w - 4, rh - 4) if w else box
            out.append(key(k[0], k[1], *box, *k[3:], shown=w > 0))
            x += w
    return out


def letters(s): return [(c, c, 1) for c in s]


BACK = ("Del", "\\key_backspace", 1.5, FN)
ENTER = ("Enter", "\\key_enter", 2, FN)
SPACE = ("space", "\\key_space", 4, KEY)
MENU = ("Menu", "\\key_showmenu", 1.5, FN)
# the symbol popup (the symbols keyboard hosted over the keyboard) opened on a category of the symbol data
SYMBOLS = ("#+=", "\\switch_symbol_标点", 1.5, FN)
# one of each group is shown at a time (LayoutPanel: s_lower / s_capsTemp / s_capsLock by the case state,
# s_SBCcase / s_DBCcase by full or half width, s_character / s_abc by letter or word mode); each names the state
SHIFT = [("Shift", "\\key_firstupper", 1.5, FN, "s_lower"), ("SHIFT", "\\key_upper", 0, ON, "s_capsTemp"),
         ("CAPS", "\\key_lower", 0, ON, "s_capsLock")]
WIDTH = [("全角", "\\key_dbccase", 1.5, FN, "s_SBCcase"), ("半角", "\\key_sbccase", 0, FN, "s_DBCcase")]
CASE = [("Letters", "\\key_abc", 1.5, FN, "s_character"), ("Words", "\\key_character", 0, FN, "s_abc")]
TOP = [letters("qwertyuiop"), letters("asdfghjkl"), SHIFT + letters("zxcvbnm") + [BACK]]
QWERTY = lambda cn: TOP + [[("123", "\\method_digit_digit", 1.5, FN), SYMBOLS] + (WIDTH if cn else CASE) + [
    (",", ",", 1), SPACE, (".", ".", 1),
    ("EN", "\\method_qwerty_english", 1.5, FN) if cn else ("中", "\\method_qwerty_pinyin", 1.5, FN), MENU, ENTER]]
SHUANGPIN = [TOP[0], TOP[1] + [(";", ";", 1)]] + QWERTY(True)[2:]     # ';' is a final's key in some schemes
URL = TOP + [[("123", "\\method_digit_digit", 1.5, FN), ("/", "/", 1), (":", ":", 1), (".", ".", 1),
              ("www.", "www.", 1.5), (".com", ".com", 1.5), ("Sites", "\\key_urlmanage", 1.5, FN),
              ("中", "\\method_qwerty_pinyin", 1.5, FN), ENTER]]
# the left column's keys lie under the spellings list (singlecand2), shown over them while composing
NINE = lambda cn: [[(",", ",", 1), ("'", "1", 1), ("abc", "2", 1), ("def", "3", 1), BACK[:2] + (1, FN)],
                   [(".", ".", 1), ("ghi", "4", 1), ("jkl", "5", 1), ("mno", "6", 1), ("Menu", "\\key_showmenu", 1, FN)],
                   [("?", "?", 1), ("pqrs", "7", 1), ("tuv", "8", 1), ("wxyz", "9", 1), ENTER[:2] + (1, FN)],
                   [SYMBOLS[:2] + (1, FN), ("123", "\\method_digit_digit", 1, FN), SPACE[:2] + (2,),
                    ("EN", "\\method_digit_english", 1, FN) if cn else ("中", "\\method_digit_pinyin", 1, FN)]]
DIGITS = [[("1", "1", 1), ("2", "2", 1), ("3", "3", 1), BACK[:2] + (1, FN)],
          [("4", "4", 1), ("5", "5", 1), ("6", "6", 1), (".", ".", 1)],
          [("7", "7", 1), ("8", "8", 1), ("9", "9", 1), ENTER[:2] + (1, FN)],
          [("Back", "\\switch_previous", 1, FN), ("0", "0", 1), SPACE[:2] + (1,), ("@", "@", 1)]]
SYMBOL_KEYS = [[("Back", "\\switch_previous", 2, FN), ("，", "，", 1), ("。", "。", 1), SPACE[:2] + (3,),
                BACK[:2] + (2, FN), ENTER[:2] + (2, FN)]]
# the stroke keys are the digits 1-5 (horizontal, vertical, left-falling, dot, turning)
STROKE = [[("一", "1", 1), ("丨", "2", 1), ("丿", "3", 1), BACK[:2] + (1, FN)],
          [("丶", "4", 1), ("乛", "5", 1), ("Menu", "\\key_showmenu", 1, FN)],
          [("，", "，", 1), ("。", "。", 1), ENTER[:2] + (1, FN)],
          [SYMBOLS[:2] + (1, FN), ("123", "\\method_digit_digit", 1, FN), SPACE[:2] + (1,),
           ("中", "\\method_qwerty_pinyin", 1, FN)]]
SIDE = [[BACK[:2] + (1, FN)], [SPACE[:2] + (1,)], [ENTER[:2] + (1, FN)], [("Menu", "\\key_showmenu", 1, FN)],
        [("中", "\\method_qwerty_pinyin", 1, FN)]]
VOICE = [[("说话 Speak", "\\key_showvoice", 1)], [BACK[:2] + (1, FN), SPACE[:2] + (2,), ENTER[:2] + (1, FN)],
         [("Menu", "\\key_showmenu", 1, FN), ("中", "\\method_qwerty_pinyin", 1, FN)]]
UTILITY = [[("Left", "\\key_left", 1, FN), ("Up", "\\key_top", 1, FN), ("Right", "\\key_right", 1, FN),
            ("Down", "\\key_bottom", 1, FN)],
           [("Home", "\\key_home", 1, FN), ("End", "\\key_end", 1, FN), ("Select", "\\key_select", 1, FN, "s_unselect"),
            ("Selecting", "\\key_notselect", 0, ON, "s_select"), ("All", "\\key_selectall", 1, FN)],
           [("Copy", "\\key_copy", 1, FN), ("Cut", "\\key_cut", 1, FN), ("Paste", "\\key_paste", 1, FN),
            BACK[:2] + (1, FN)],
           [("Tab", "\\key_tab", 1, FN), ("Clear", "\\key_clearall", 1, FN)]]


def handwrite_keyboard(w, h):
    """The writing area (hw_panel: the handwriting board is shown over it) and a column of keys beside it."""
    area = w * 3 // 4
    return [panel("", KB_BG, 0, 0, area, h, [key("", "", 2, 2, area - 4, h - 4, KEY, "hw_panel")]),
            panel("", KB_BG, area, 0, w - area, h, rows(w - area, h, SIDE))]


# (scheme name, mode bits, type, key rows or a function of (w, h) giving the keyboard's panels); the scheme name
# must be a key of InputSchemeTables.schemeConfigs
KEYBOARDS = [("q_%s_pinyin", 2, 2, QWERTY(True)), ("q_%s_english", 2, 14, QWERTY(False)),
             ("d_%s_pinyin", 1, 2, NINE(True)), ("d_%s_english", 1, 14, NINE(False)),
             ("d_%s_digit", 1, 12, DIGITS), ("d_%s_stroke", 1, 5, STROKE),
             ("none_%s_handwrite", 16, 30, handwrite_keyboard), ("q_%s_wubi", 2, 4, QWERTY(True)),
             ("q_%s_shuangpin", 2, 31, SHUANGPIN), ("q_%s_url", 2, 26, URL),
             ("q_%s_password", 2, 1002, QWERTY(False)), ("none_%s_voice", 16, 32, VOICE),
             ("none_%s_utility", 16, 29, UTILITY + [[("Back", "\\switch_previous", 1, FN)]])]
# region bits, width, keyboard height, bar height (f: the floating keyboard)
SIZES = {'p': (P, 800, 320, 60), 'l': (L, 1280, 280, 50), 'f': (F, 600, 240, 44)}


def panel_keys(name, w, h, spec):
    return panel(name, KB_BG, 0, 0, w, h, rows(w, h, spec))


def symbol_keyboard(w, h):
    """A SymbolPanel (category bar, symbol grid and its paging buttons; the symbols come from the SymbolSource)
    above a row of keys."""
    top, side, row = h // 4, w // 8, h // 4
    body = h - row - top
    cats = panel("", 0, 0, 0, w, top, [grid(0, 0, w, top, 100, top, FN)], TOOLBAR)
    pages = [key("<", "\\key_pageup", w - side + 2, top + 2, side - 4, body // 2 - 4, FN, "btn_expendCand_pageup"),
             key(">", "\\key_pagedown", w - side + 2, top + body // 2 + 2, side - 4, body // 2 - 4, FN,
                 "btn_expend_pagedown")]
    symbols = panel("", KB_BG, 0, 0, w, h - row, [cats, grid(0, top, w - side, body, (w - side) // 7, body // 2, KEY, 2)]
                    + pages, SYMBOL_PANEL)
    return [symbols, panel("", KB_BG, 0, h - row, w, row, rows(w, row, SYMBOL_KEYS))]


KEYBOARDS.append(("none_%s_symbol", 16, 1000, symbol_keyboard))


keyboards, resources = [], []
for r, (region, w, h, bar) in SIZES.items():
    KB_BG = KB_PIC.get(r, 1)             # the floating keyboard keeps the plain background
    for name, mode, kind, spec in KEYBOARDS:
        kid = name % r
        children = spec(w, h) if callable(spec) else [panel_keys("", w, h, spec)]
        keyboards.append(i16(KEYBOARD) + i16(sid(kid)) + i32(0) + rect(0, 0, w, h) + i32(len(children))
                         + i32(region | mode) + i32(kind) + b''.join(children))
    # candidate bars named by the schemes (hq: hardware keyboard): one row (singlecand1), the expanded list (multicand1)
    for c in ["all_%s_all_singlecand1", "hq_%s_all_singlecand1", "q_%s_english_singlecand1", "q|hq_%s_english_singlecand1"]:
        resources.append(panel(c % r, BAR_BG, 0, 0, w, bar, [grid(0, 0, w, bar, 80, bar)]))
    for c in ["all_%s_all_multicand1", "q_%s_english|url_multicand1", "q|hq_%s_english|url_multicand1",
              "d_%s_english_multiCand1", "q|d|none_%s_wubi|handwrite|voice_multicand1",
              "q|d|none|hq_%s_wubi|handwrite|voice_multicand1"]:
        resources.append(panel(c % r, BAR_BG, 0, 0, w, h, [grid(0, 0, w, h, 100, h // 4)]))
    # 9-key pinyin: the spellings of the digits (singlecand2) over the left column, one a row; all of them (singlecand4)
    # and the expanded list's spellings (multicand2) as the expanded list
    resources.append(panel("d_%s_pinyin|stroke_singlecand2" % r, BAR_BG, 0, 0, w // 5, h * 3 // 4,
                           [grid(0, 0, w // 5, h * 3 // 4, w // 5, h // 8, CAND, 2)]))
    for c in ["d_%s_pinyin|stroke_singlecand4", "d|q_%s_pinyin|stroke|shuangpin_multicand2",
              "d|q|hq_%s_pinyin|stroke|shuangpin_multicand2"]:
        resources.append(panel(c % r, BAR_BG, 0, 0, w, h, [grid(0, 0, w, h, 100, h // 4)]))
    # toolbar: the border line with its path style and the btn_q button that ToolbarElement copies into 6 buttons
    border = i16(LINE) + i16(sid("rect_border")) + rect(0, 0, w, bar) + i32(SHOW_ENABLE) + i32(BORDER)
    resources.append(panel("all_%s_all_toolbar" % r, BAR_BG, 0, 0, w, bar,
                           [border, panel("", 0, 0, 0, w, bar,
                                          [key("\ue019", "\\key_showtoolkit", 4, 4, 70, bar - 8, FN, "btn_q")])]))
    for pname, spec in [("all_%s_all_switchkeyboard", [
            [("拼音 Qwerty", "\\method_qwerty_pinyin", 1, FN), ("拼音 9-key", "\\method_digit_pinyin", 1, FN)],
            [("English Qwerty", "\\method_qwerty_english", 1, FN), ("English 9-key", "\\method_digit_english", 1, FN)],
            [("123", "\\method_digit_digit", 1, FN), ("Symbols", "\\switch_symbol_标点", 1, FN)],
            [("笔画 Stroke", "\\method_digit_stroke", 1, FN), ("手写 Handwriting", "\\method_none_handwrite", 1, FN)],
            [("五笔 Wubi", "\\method_qwerty_wubi", 1, FN), ("双拼 Shuangpin", "\\method_qwerty_shuangpin", 1, FN),
             ("语音 Voice", "\\method_none_voice", 1, FN)]]),
                        ("none_%s_utility", UTILITY)]:
        resources.append(panel_keys(pname % r, w, h, spec))
    # the settings panel: its keys, and below them the function menu's choice (grid_setting, filled by PanelCtrlView)
    resources.append(panel("all_%s_all_settingpanel" % r, KB_BG, 0, 0, w, h, rows(w, h // 2, [
        [("Settings", "\\key_qpanelsetting", 1, FN), ("Skins", "\\key_showskin", 1, FN), ("Dict", "\\key_qpaneldict", 1, FN),
         ("Clipboard", "\\key_qpanelclipboard", 1, FN), ("Keyboard", "\\key_qpanelkbadjust", 1, FN)],
        [("Personal", "\\key_qpanelpersonal", 1, FN), ("表情 Emoji", "\\key_qpanelsymbol", 1, FN),
         ("网址 Web", "\\key_qpanelwebaddr", 1, FN), ("云 Cloud", "\\key_qpanelcopytocloud", 1, FN),
         ("菜单 Menu", "\\key_qpanelmanager", 1, FN)]])
        + [grid(0, h // 2, w, h // 2, w // 5, h // 4, KEY, 2, "grid_setting")]))


# the composition window: its text style and the style of its focused part (layout/ComposeElement)
for tips in ("all_all_sp_tips", "all_all_lp_tips"):
    resources.append(panel(tips, TIPS_BG, 0, 0, 80, 80, [key("", "", 0, 0, 80, 80, TIPS_KEY)]))
resources.append(panel("all_all_all_compose", 0, 0, 0, 200, 40,
                       [static_text("", COMPOSE, 200, 40), static_text("text_focus", FOCUS, 200, 40)]))
# the voice popup (VoiceRecognizerPopup): the panel's background (state 0x2000000), btn_style_1's text colour for the
# hint and btn_style_2's normal / pressed / disabled backgrounds and text colours for the buttons; MultiButtons
# (type 5) without texts, each style a StateList (560: background, no overlay, 1 colour, 1 flag, 1 font)
def plain(c): return add(elements, shape(add(elements, poly(c, c)), -1))
def states(bg, text): return add(tokens, i32(560) + i32(bg) + i32(-1) + i32(1) + argb(text) + i32(1) + i32(0))
def multi(name, state): return i16(5) + i16(sid(name)) + rect(0, 0, 0, 0) * 2 + i32(SHOW_ENABLE) + i16(0) + i16(state) + i32(0)


resources.append(panel("none_all_voice", add(pairs, [(0x2000000, add(tokens, header_token(plain(0xFFD5D8DC))))]),
                       0, 0, 400, 200, [multi("btn_style_1", add(pairs, [(0x2000000, states(-1, BLACK))])),
                                        multi("btn_style_2", add(pairs, [(0x2000000, states(plain(0xFFFFFFFF), BLACK)),
                                                                         (PRESSED, states(plain(0xFF3B6EA8), WHITE)),
                                                                         (0x4000000, states(plain(0xFFAEB4BC), 0xFF505860))]))]))


def sized(records): return i32(len(records)) + b''.join(i32(len(x)) + x for x in records)


def table(records): return i32(len(records)) + b''.join(records)


data = (i32(len(strings)) + b''.join(i32(len(s)) for s in strings) + b''.join(s.encode('utf-16-le') for s in strings)
        + table(tokens) + i32(len(pairs))
        + b''.join(i32(len(p)) + b''.join(i32(m) + i32(t) for m, t in p) for p in pairs)
        + table(elements)
        + table([i32(0) + i32(-1) + i16(size) + i16(1000) + i32(0) + i32(0) + i32(family) for size, family in fonts])
        + table([i32(b) for b in bitmaps]) + i32(0)   # bitmaps, no glow parameters
        + sized(keyboards) + i32(0) + sized(resources))   # keyboards, panel layouts (unused), named panels
# header: size, version, design long and short side, portrait / landscape top and bottom margins (bar and keyboard
# heights), the portrait and landscape keyboard width, height and bar height, 2 spare values, 8 empty path ranges
head = [2, 1280, 800, 60, 320, 50, 280, 800, 320, 60, 1280, 280, 50, 0, 0] + [0] * 18
skin = i32(4 + 4 * len(head)) + b''.join(i32(v) for v in head) + data


def png(w, h, rgb):
    raw = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


out = io.BytesIO()
with zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
    for n, d in ([("skin.dat", skin), ("preview.jpg", png(80, 32, (0xD5, 0xD8, 0xDC)))]   # a PNG; BitmapFactory reads either
                 + [(f, png(8, 4, (0xD5, 0xD8, 0xDC))) for f in ["p_kb_bkg.jpg", "l_kb_bkg.jpg", "p_def_kb_bkg.jpg", "l_def_kb_bkg.jpg"]]):
        info = zipfile.ZipInfo(n, (2024, 1, 1, 0, 0, 0))
        info.compress_type = zipfile.ZIP_DEFLATED
        z.writestr(info, d)
open("assets/skins/default.qis", "wb").write(out.getvalue())
print("assets/skins/default.qis: skin.dat %d bytes, %d strings, %d keyboards, %d panels"
      % (len(skin), len(strings), len(keyboards), len(resources)))
