/*
 * Holds the handwriting tablet area, reads its fixed 28-byte record, and passes touch events 1, 2
 * and 3 straight on to the context's event handler. position is bounds moved by the parent's
 * background origin in layout and scaled with bounds in setSize; isAnimating fills it with the
 * painter. The SHOW flag, toggled by setSelected, controls whether it shows.
 */
package com.tencent.qqpinyin.skin.control;

import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.PropFlag;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.util.ByteReader;

public final class TabletPanel extends BaseControl {
    /**
     * Read from the record; nothing in this class reads it after that.
     */
    protected int layoutMode;
    protected FloatRect position;
    /**
     * The point from the latest press or move event; it is kept as a reference to the caller's
     * Point2 object.
     */
    protected Point2 selectedItem;

    public TabletPanel(Node2 parent, ServiceLocator context) {
        this.parent = parent;
        this.context = context;
        this.listener = this.context.getEventHandler();
        type = ControlType.QS_CTRL_TABLET.value;
        flags = PropFlag.QS_PROP_SHOW.value | PropFlag.QS_PROP_ENABLE.value;
        position = new FloatRect();
    }

    @Override
    public final int dispatchEvent(int controlId, int eventType, int argc, Object argv) {
        int ret = 0;

        switch (eventType) {
            case 1:
                selectedItem = (Point2) argv;
                listener.dispatch(1, 0, argv);
                break;

            case 2:
                // The new coordinates are copied into the previously stored Point2 before the
                // reference is replaced, so the older object ends up holding the latest position
                // too.
                if (selectedItem != null)
                    copyPoint(selectedItem, (Point2) argv);
                selectedItem = (Point2) argv;
                listener.dispatch(2, 0, argv);
                break;

            case 3:
                listener.dispatch(3, 0, argv);
                break;
        }
        return ret;
    }

    private static void copyPoint(Point2 dest, Point2 src) {
        dest.x = src.x;
        dest.y = src.y;
    }

    @Override
    public final int dispatch(int eventId, Object param1, Object param2) {
        return listener.dispatch(eventId, param1, param2);
    }

    @Override
    public final int read(byte buf[], int len, int offset) {
        if (null == buf || 28 > len)
            return 0;
        type = ByteReader.readShort(buf, offset);
        offset += 2;

        stringId = ByteReader.readShort(buf, offset);
        offset += 2;

        layoutMode = ByteReader.readInt(buf, offset);
        offset += 4;

        flags = ByteReader.readInt(buf, offset);
        offset += 4;

        bounds = ByteReader.readRect(buf, offset);
        return 28;
    }

    @Override
    public final void setSize(float w, float h) {
        scaleBounds(bounds, w, h);
        scaleBounds(position, w, h);
    }

    @Override
    public final void attachPainter(FloatRect bounds, Painter painter) {
        // The strokes are drawn by the handwriting view; the tablet area itself paints nothing.
    }

    @Override
    public final void setSelected(boolean selected) {
        if (selected)
            flags |= PropFlag.QS_PROP_SHOW.value;
        else
            flags &= ~PropFlag.QS_PROP_SHOW.value;
    }

    @Override
    public final boolean isAnimating() {
        painter.setFillColor(position);
        return true;
    }

    @Override
    public final int getWidth() {
        return ControlType.QS_CTRL_TABLET.value;
    }

    @Override
    public final int available() {
        return 28;
    }

    @Override
    public final void layout() {
        FloatRect.copy(position, bounds);
        if (parent != null) {
            position.x += parent.getBackground().x;
            position.y += parent.getBackground().y;
        }
    }
}
