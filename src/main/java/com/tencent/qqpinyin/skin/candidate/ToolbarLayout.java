package com.tencent.qqpinyin.skin.candidate;

/**
 * Size of the toolbar and of its generated buttons, in design units: total width and height, the
 * width of one button, the gap between buttons and the margin at both ends.
 */
final class ToolbarLayout {
    final float width;
    final int height;
    final int buttonWidth;
    final int spacing;
    final int margin;

    ToolbarLayout(float width, int height, int buttonWidth, int spacing, int margin) {
        this.width = width;
        this.height = height;
        this.buttonWidth = buttonWidth;
        this.spacing = spacing;
        this.margin = margin;
    }
}
