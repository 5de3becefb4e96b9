/*
 * Draws a text label with a background and a foreground image as a leaf in the skin node tree.
 * read loads a 48-byte record, and layout turns baseBounds into absolute bounds using the parent's
 * background origin. setSize scales those bounds, and attachPainter draws through the first style
 * pair of styleRuleId. bounds stays null until layout runs, so layout must come before setSize or
 * attachPainter. The control has no children, ignores events, and its visibility is the show flag
 * that setSelected toggles.
 */
package com.tencent.qqpinyin.skin.control;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.EventHandler;
import com.tencent.qqpinyin.skin.api.FontStyle;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.PropFlag;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.config.PairTable;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.util.ByteReader;

public final class StaticTextControl implements Node2 {
    protected int type = ControlType.QS_CTRL_STATIC_TEXT.value;
    protected int flags = PropFlag.QS_PROP_SHOW.value | PropFlag.QS_PROP_ENABLE.value;
    protected Node2 parent;
    protected ServiceLocator context;
    protected EventHandler skinLoader;
    protected FloatRect bounds;
    protected Painter painter;
    protected int nameId;
    protected int styleRuleId;
    protected FloatRect baseBounds;
    protected FloatRect offsetBounds;
    protected int styleIndex;
    protected Align align;
    protected String text;

    /**
     * context must be non-null. The event handler is taken from it, no string is selected yet, and
     * text is centred until read sets the alignment.
     */
    public StaticTextControl(Node2 parent, ServiceLocator context) {
        this.parent = parent;
        this.context = context;
        this.skinLoader = context.getEventHandler();
        this.styleIndex = -1;
        this.align = Align.EQSAlign_Center;
    }

    @Override
    public final int getChildCount(int type) {
        return 0;
    }

    @Override
    public final int dispatchEvent(int i, int j, int k, Object obj) {
        return 0;
    }

    @Override
    public final int dispatch(int i, Object obj, Object obj1) {
        return 0;
    }

    @Override
    public final int read(byte[] data, int limit, int pos) {
        // The record holds a 2-byte type and nameId, a 4-byte styleRuleId and alignment code, two
        // 16-byte rectangles and a 4-byte styleIndex, so size counts back up to 48. A short or
        // null buffer returns 0 and changes nothing.
        int size = this.available();
        if (data != null && limit >= size) {
            size = 0;
            this.type = ByteReader.readShort(data, pos);
            pos += 2;
            size += 2;
            this.nameId = ByteReader.readShort(data, pos);
            pos += 2;
            size += 2;
            this.styleRuleId = ByteReader.readInt(data, pos);
            pos += 4;
            size += 4;
            int alignCode = ByteReader.readInt(data, pos);
            Align align = Align.EQSAlign_Center;
            // Code 0 maps to left, 1 to right, and 2 or any other value to centre.
            switch (alignCode) {
                case 0:
                    align = Align.EQSAlign_Left;
                    break;
                case 1:
                    align = Align.EQSAlign_Right;
                    break;
                case 2:
                    align = Align.EQSAlign_Center;
            }

            this.align = align;
            pos += 4;
            size += 4;
            this.baseBounds = ByteReader.readRect(data, pos);
            pos += 16;
            size += 16;
            this.offsetBounds = ByteReader.readRect(data, pos);
            pos += 16;
            size += 16;
            this.styleIndex = ByteReader.readInt(data, pos);
            size += 4;
            // The label text is the string stored under styleIndex, resolved once at read time.
            this.text = this.context.getResources().getStrings().getString(this.styleIndex);
        } else {
            size = 0;
        }

        return size;
    }

    @Override
    public final int available() {
        return 48;
    }

    @Override
    public final Node2 findChild(String s, int i) {
        return null;
    }

    @Override
    public final Node2 getChild(String name) {
        StaticTextControl obj = this;
        if (name == null) {
            obj = null;
        } else {
            // Returns this control only when the string stored under nameId equals name exactly; a
            // null name or a missing string gives null.
            String string = this.context.getResources().getStrings().getString(this.nameId);
            if (string == null || !name.equals(string)) {
                obj = null;
            }
        }

        return obj;
    }

    @Override
    public final FloatRect getBackground() {
        return this.bounds;
    }

    @Override
    public final boolean isVisible() {
        return (this.flags & PropFlag.QS_PROP_SHOW.value) != 0;
    }

    @Override
    public final boolean isHidden() {
        boolean flags = false;
        return flags;
    }

    @Override
    public final boolean isFlagSet(int i) {
        boolean flag = false;
        return flag;
    }

    @Override
    public final void setPainter(Painter painter) {
        this.painter = painter;
    }

    @Override
    public final Painter getPainter() {
        return painter;
    }

    @Override
    public final void attachPainter(FloatRect rect, Painter painter) {
        this.painter = painter;
        PairTable pairTable = this.context.getResources().getStyles().getPairTable(this.styleRuleId);
        // Nothing is drawn unless the style rule has at least one pair. Its first pair must name
        // an ImageInfo token or none.
        if (pairTable != null && pairTable.pairCount != 0) {
            ImageInfo imageInfo = (ImageInfo) this.context.getResources().getStyles().getToken(pairTable.pairs[0][1]);
            ImageInfo imageInfo2 = imageInfo;
            if (imageInfo != null) {
                int backgroundId = imageInfo2.getId();
                int foregroundId = imageInfo2.getSourceId();
                // The background is drawn at the laid-out bounds.
                this.drawElement(backgroundId, this.bounds);
                // The foreground takes its position from bounds plus the offset rectangle and its
                // size from the offset alone. Bounds at (10, 20) with offset (4, 6, 30, 12) give
                // (14, 26, 30, 12).
                FloatRect foregroundRect = new FloatRect(this.bounds.x + this.offsetBounds.x, this.bounds.y + this.offsetBounds.y, this.offsetBounds.width, this.offsetBounds.height);
                this.drawElement(foregroundId, foregroundRect);
                // Text is handed to the painter only when non-empty. The font comes from the
                // ImageInfo's height used as a font index; when no font is found, the typeface is
                // not changed here.
                if (imageInfo2 != null && !TextUtils.isEmpty(this.text)) {
                    FontStyle fontStyle = this.context.getResources().getFonts().getFont(imageInfo2.getHeight());
                    if (fontStyle != null) {
                        Typeface typeface = this.context.getResources().getFonts().getTypeface(fontStyle.getFamily());
                        this.painter.applyTypeface(fontStyle, typeface);
                    }

                    this.painter.setStyle(imageInfo2.getWidth());
                    this.painter.setColorByName(this.text, this.bounds);
                }
            }
        }
    }

    private boolean drawElement(int elementId, FloatRect rect) {
        boolean flag = false;
        if (this.painter != null) {
            ViewElement viewElement = this.context.getResources().getElements().getElement(elementId);
            if (viewElement != null) {
                // Elements whose index is 6 draw from the image provider and all others from the
                // element collection; no painter or no element yields false.
                flag = viewElement.getIndex() == 6 ? viewElement.draw(this.painter, rect, this.context.getResources().getImageProvider()) : viewElement.draw(this.painter, rect, this.context.getResources().getElements());
            }
        }

        return flag;
    }

    @Override
    public final void setSize(float width, float height) {
        // Scales position and size by the factors, so bounds (10, 20, 100, 40) with factors 2 and
        // 0.5 become (20, 10, 200, 20). Repeated calls compound until layout resets bounds from
        // baseBounds.
        this.bounds.width = this.bounds.width * width;
        this.bounds.height = this.bounds.height * height;
        this.bounds.x = this.bounds.x * width;
        this.bounds.y = this.bounds.y * height;
    }

    @Override
    public final void setSelected(boolean isFocused) {
        // Focus here only sets or clears the show flag that isVisible reports.
        if (isFocused) {
            this.flags |= PropFlag.QS_PROP_SHOW.value;
        } else {
            this.flags &= ~PropFlag.QS_PROP_SHOW.value;
        }

    }

    @Override
    public final void setHandler(EventHandler skinLoader) {
        this.skinLoader = skinLoader;
    }

    public final int getStyleRuleId() {
        return this.styleRuleId;
    }

    @Override
    public final void setFlags(int i) {
    }

    @Override
    public final int getState() {
        return this.nameId;
    }

    @Override
    public final void layout() {
        // bounds is rebuilt from baseBounds each time and then shifted by the parent's background
        // origin, giving absolute coordinates; a parent must have a non-null background.
        if (bounds == null) {
            bounds = new FloatRect(baseBounds);
        } else {
            FloatRect.copy(bounds, baseBounds);
        }

        if (parent != null) {
            bounds.x += parent.getBackground().x;
            bounds.y += parent.getBackground().y;
        }

    }

    @Override
    public final int getWidth() {
        // Returns the control type code read from the record, not a pixel width.
        return this.type;
    }

    @Override
    public final int getHeight() {
        return 0;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final FloatRect getColorState() {
        return baseBounds;
    }
}
