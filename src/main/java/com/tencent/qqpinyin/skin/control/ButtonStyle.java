/*
 * Holds a button's drawing style, read from skin bytes after the ElementHeader fields: a style
 * value, a visibility flag, and a font index kept in textureId. copyOf and setText let
 * ButtonControl2 derive a restyled copy without touching the original.
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.shape.TextElement;
import com.tencent.qqpinyin.util.ByteReader;

public final class ButtonStyle extends ElementHeader {
    private boolean visible;
    private int style;
    private int textureId;

    public ButtonStyle(ServiceLocator context) {
        super(context);
        this.pageIndex = 528;
    }

    public static ButtonStyle copyOf(ButtonStyle buttonStyle) {
        ButtonStyle copyButtonStyle = null;
        if (buttonStyle != null) {
            copyButtonStyle = new ButtonStyle(buttonStyle.env);
            copyButtonStyle.visible = buttonStyle.visible;
            copyButtonStyle.width = buttonStyle.width;
            copyButtonStyle.height = buttonStyle.height;
            copyButtonStyle.style = buttonStyle.style;
            copyButtonStyle.textureId = buttonStyle.textureId;
            copyButtonStyle.pageIndex = buttonStyle.pageIndex;
        }

        return copyButtonStyle;
    }

    @Override
    public final int available() {
        return super.available() + 12;
    }

    @Override
    public final int read(byte[] data, int limit, int pos) {
        // Needs super.available() plus 12 bytes. With a 16-byte header it needs 28: it reads the
        // header, then style, then visible in a 4-byte slot, and textureId last. Too few bytes
        // return 0 without reading.
        int size = super.available() + 12;
        if (data != null && limit >= size) {
            pos += super.read(data, limit, pos);
            this.style = ByteReader.readInt(data, pos);
            pos += 4;
            this.visible = ByteReader.readBoolean(data, pos);
            pos += 4;
            this.textureId = ByteReader.readInt(data, pos);
        } else {
            size = 0;
        }

        return size;
    }

    public final void setText(String text) {
        // textureId serves as a font index here: the font is copied, its name is set to text, and
        // the index of the resulting font replaces textureId.
        TextElement textElement = TextElement.copyOf((TextElement) this.env.getResources().getFonts().getFont(this.textureId));
        textElement.setFontName(text);
        this.textureId = this.env.getResources().getFonts().getFontIndex(textElement);
    }

    public final int getStyle() {
        return this.style;
    }

    public final int getTextureId() {
        return this.textureId;
    }
}
