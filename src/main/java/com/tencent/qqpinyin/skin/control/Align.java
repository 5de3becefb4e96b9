package com.tencent.qqpinyin.skin.control;

/**
 * Text alignment of a StaticTextControl; the skin file codes are 0 left, 1 right, 2 centre.
 */
public enum Align {
    EQSAlign_Left,
    EQSAlign_Right,
    EQSAlign_Center
}
