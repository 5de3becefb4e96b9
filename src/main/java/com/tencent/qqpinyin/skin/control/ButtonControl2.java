/*
 * Models a single-state skin button that adds a text string id and a second rectangle, bounds4, to
 * what SkinControl holds. read fills both from a skin byte buffer after the base fields, and
 * setSize, setSize3 and setBounds keep bounds4 in step with layout. attachPainter draws the base
 * control and then the text through isEnabledFor, using the style token at resolvedIndex. setText
 * builds a new style table in which every ButtonStyle carries the given text, and points the
 * control at it through setFlags.
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.skin.config.PairTable;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.util.ByteReader;

public final class ButtonControl2 extends SkinControl {
    protected int textId;
    protected FloatRect bounds4;

    public ButtonControl2() {
    }

    public ButtonControl2(Node2 parent, ServiceLocator context) {
        super(parent, context);
        this.type = ControlType.QS_CTRL_BUTTON_SINGLE.value;
    }

    /**
     * Copies only when both controls are ButtonControl2 and otherwise does nothing; bounds4 gets
     * its own new FloatRect, so the two controls do not share one rectangle, and a null bounds4
     * stays null.
     */
    public static void copyState(SkinControl target, SkinControl source) {
        if (target instanceof ButtonControl2 && source instanceof ButtonControl2) {
            SkinControl.copyFrom(target, source);
            ((ButtonControl2) target).textId = ((ButtonControl2) source).textId;
            FloatRect srcBounds = ((ButtonControl2) source).bounds4;
            ((ButtonControl2) target).bounds4 = srcBounds == null ? null : new FloatRect(srcBounds);
        }

    }

    @Override
    public final int available() {
        return 20;
    }

    public final void setTextId(int textId) {
        this.textId = textId;
    }

    @Override
    public final int getDefaultIndex() {
        return this.textId;
    }

    public final int getTextIndex() {
        return this.textId;
    }

    public final int getCode() {
        return this.stateId;
    }

    @Override
    public final int read(byte[] data, int limit, int pos) {
        // The base fields are read first and their byte count becomes the offset. With 40 base
        // bytes, for example, the total is 60, limit must be at least 60, textId comes from pos+40
        // and bounds4 from pos+44. On a short or null buffer it returns 0 and leaves both fields
        // unchanged.
        int size = super.read(data, limit, pos);
        pos += size;
        size += 20;
        if (data != null && limit >= size) {
            this.textId = ByteReader.readInt(data, pos);
            pos += 4;
            this.bounds4 = ByteReader.readRect(data, pos);
        } else {
            size = 0;
        }

        return size;
    }

    @Override
    public final void setSize(float width, float height) {
        if (this.bounds4 != null) {
            scaleBounds(this.bounds4, width, height);
        }

        super.setSize(width, height);
    }

    @Override
    public final void attachPainter(FloatRect rect, Painter painter) {
        super.attachPainter(rect, painter);
        this.isEnabledFor(this.context.getResources().getStyles().getToken(this.resolvedIndex));
    }

    public final void setText(String text) {
        if (this.context != null) {
            // Starts from the pair table of the current state and edits the table returned by
            // copyTable, not pt itself; with no table for the state, nothing changes.
            PairTable pt = this.context.getResources().getStyles().getPairTable(this.stateId);
            if (pt == null) {
                return;
            }
            PairTable pairs = this.context.getResources().getStyles().copyTable(pt);

            // Replace every button style in the copied table with a copy carrying the new text
            int i;
            for (i = 0; i < pairs.pairCount; ++i) {
                Token token = this.context.getResources().getStyles().getToken(pairs.pairs[i][1]);
                if (token != null && token instanceof ButtonStyle) {
                    ButtonStyle style = ButtonStyle.copyOf((ButtonStyle) token);
                    style.setText(text);
                    pairs.pairs[i][1] = this.context.getResources().getStyles().addToken(style);
                }
            }

            if (pairs != null) {
                // The edited table is registered as a new table, and its index is handed to
                // setFlags.
                i = this.context.getResources().getStyles().addTable(pairs);
                this.setFlags(i);
            }

        }
    }

    @Override
    protected final boolean isEnabledFor(Token token) {
        boolean flag = false;
        // The token must be a ButtonStyle or null. A null token draws nothing and yields false;
        // otherwise the string with id textId is drawn in bounds4 with the style's style value and
        // texture id, and drawText's result is returned.
        ButtonStyle buttonStyle = (ButtonStyle) token;
        if (buttonStyle == null) {
            return flag;
        } else {
            flag = super.drawText(this.bounds4, this.textId, buttonStyle.getStyle(), buttonStyle.getTextureId());
            return flag;
        }
    }

    public final void setSize3(float width, float height) {
        if (this.bounds4 == null) {
            this.bounds4 = new FloatRect(0.0F, 0.0F, width, height);
        } else {
            this.bounds4.x = 0.0F;
            this.bounds4.y = 0.0F;
            this.bounds4.width = width;
            this.bounds4.height = height;
        }

        this.layout();
    }

    public final ButtonControl2 matchName(String name) {
        ButtonControl2 obj = this;
        if (name == null) {
            obj = null;
        } else {
            // Returns this control only when the string stored under textId equals name exactly; a
            // null name or a missing string gives null.
            String string = this.context.getResources().getStrings().getString(this.textId);
            if (string == null || !name.equals(string)) {
                obj = null;
            }
        }

        return obj;
    }

    public final void setBounds(FloatRect bounds) {
        if (this.bounds4 == null) {
            this.bounds4 = new FloatRect(bounds);
        } else {
            FloatRect.copy(this.bounds4, bounds);
        }

    }
}
