/*
 * Base control for skin elements. read fills type, bounds, offset, flags, a pair-table key and
 * mask/value slot pairs from a binary record. layout turns bounds into padding placed at the
 * parent's background origin, and attachPainter draws the two elements named by the style token
 * chosen for the current state. The state word flags2 has a high byte and low 24 bits that
 * isFlagSet and onFocusChanged replace separately, and changes re-resolve resolvedIndex through
 * findStateIndex against the table keyed by stateId. dispatchEvent turns pointer event types 1 to
 * 5 and 501 into listener events according to the slide setting, keeping the press point so a
 * release can be classed by direction.
 */
package com.tencent.qqpinyin.skin.control;

import android.graphics.Typeface;

import com.tencent.qqpinyin.dialog.InputController;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.FontStyle;
import com.tencent.qqpinyin.skin.api.PropFlag;
import com.tencent.qqpinyin.skin.api.ScaleParams;
import com.tencent.qqpinyin.skin.api.SettingKey;
import com.tencent.qqpinyin.skin.api.SettingsReader;
import com.tencent.qqpinyin.skin.api.Selector;
import com.tencent.qqpinyin.skin.api.SlideMode;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.config.PairTable;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.util.ByteReader;

public class SkinControl extends BaseControl {

    /**
     * Shared by every instance. Each read overwrites it with 80% of the smaller side of the bounds
     * just read, e.g. 100 by 60 gives 48, so the last control read sets the slide distance for all
     * of them.
     */
    public static int slideThreshold = 30;
    /**
     * A single scratch rectangle reused by every drawText call; its contents hold only until the
     * next call.
     */
    public static FloatRect scratchRect = new FloatRect();

    // Maps the movement since the press point to a slide direction code.
    private int slideDirection(Object pt) {
        // 1002 means no slide. It is kept when no press was recorded, or when the squared distance
        // is under the squared threshold, which avoids a square root. pt must be a Point2 whenever
        // a press is recorded.
        int direction = 1002;
        if (this.holdState != null) {
            Point2 delta = (Point2) pt;
            long dx = delta.x - this.holdState.startPoint.x;
            long dy = delta.y - this.holdState.startPoint.y;
            long distSq = (dx * dx) + (dy * dy);
            long threshold = slideThreshold * slideThreshold;
            if (distSq >= threshold) {
                // The horizontal codes 1004 (dx > 0) and 1003 (dx <= 0) win ties; 1006 is chosen
                // when dy > 0 dominates, and 1005 when -dy does. E.g. from (0,0) to (10,-40) with
                // threshold 30: 1700 >= 900 and 40 > 10, so the result is 1005.
                if (dx > 0) {
                    if (dy > 0) {
                        direction = dy > dx ? 1006 : 1004;
                    } else {
                        direction = -dy > dx ? 1005 : 1004;
                    }
                } else if (dy > 0) {
                    direction = dy > -dx ? 1006 : 1003;
                } else {
                    direction = -dy > -dx ? 1005 : 1003;
                }
            }
        }
        return direction;
    }

    /**
     * Copies state field by field. The three rectangles are fresh copies, while slot entries,
     * listener, painter, parent and the other objects are shared by reference; layoutDirty and
     * boundsCache keep dest's values.
     */
    public static void copyFrom(SkinControl dest, SkinControl src) {
        dest.leftOverflow = src.leftOverflow;
        dest.topOverflow = src.topOverflow;
        dest.bottomOverflow = src.bottomOverflow;
        dest.rightOverflow = src.rightOverflow;
        dest.stringId = src.stringId;
        dest.flags = src.flags;
        dest.flags2 = src.flags2;
        dest.slotCount = src.slotCount;
        dest.stateId = src.stateId;
        dest.resolvedIndex = src.resolvedIndex;
        dest.type = src.type;
        dest.listener = src.listener;
        dest.parent = src.parent;
        dest.holdState = src.holdState;
        dest.painter = src.painter;
        dest.context = src.context;
        dest.styleSet = src.styleSet;

        if (src.slots != null) {
            if (dest.slots == null) {
                // An existing dest array is reused and must have room for src.slots.length
                // entries; only a missing array is sized to match.
                dest.slots = new ItemBinding[src.slots.length];
            }
            System.arraycopy(src.slots, 0, dest.slots, 0, src.slots.length);
        }

        dest.padding = new FloatRect(src.padding);
        dest.bounds = new FloatRect(src.bounds);
        dest.offset = new FloatRect(src.offset);
        dest.dispatcher = src.dispatcher;
    }

    /**
     * Key of this control's pair table in the style store; findStateIndex and isAnimating both
     * look it up.
     */
    protected int stateId;
    /**
     * Margins by which the elements' scale parameters reach beyond padding; isAnimating only ever
     * raises them.
     */
    protected float leftOverflow = 0;
    protected float topOverflow = 0;
    protected float bottomOverflow = 0;
    protected float rightOverflow = 0;
    /**
     * True once isAnimating has computed boundsCache; setSize, setFlags and layout clear it so the
     * next isAnimating call recomputes.
     */
    protected boolean layoutDirty = false;
    /**
     * Mask/value pairs searched by getChildCount; slotCount, not the array length, bounds the
     * search.
     */
    protected ItemBinding[] slots;
    protected int slotCount;

    /**
     * Copies area into bounds so later changes to area do not leak in, then lays out again to
     * recompute padding.
     */
    public final void setBaseRect(FloatRect area) {
        if (this.bounds == null) {
            this.bounds = new FloatRect(area);
        } else {
            FloatRect.copy(this.bounds, area);
        }
        layout();
    }

    /**
     * Keeps the current slots and returns false when items is null or count is 0; otherwise it
     * stores the caller's array itself, with count as its used length.
     */
    public final boolean setSlots(ItemBinding[] items, int count) {
        boolean success = false;
        if (items != null && count != 0) {
            if (this.slots != null) {
                this.slotCount = 0;
            }
            this.slots = items;
            this.slotCount = count;
            success = true;
        }
        return success;
    }

    public SkinControl() {
    }

    public SkinControl(Node2 parent, ServiceLocator context) {
        this.parent = parent;
        this.context = context;
        this.stateId = -1;
        this.slots = null;
        this.slotCount = 0;
        this.resolvedIndex = -1;
        // 0x2800000 is high byte 0x02 plus low bits 0x800000. Bit 0x4000000 is clear, so isHidden
        // returns true and dispatchEvent takes the full event path.
        this.flags2 = 41943040;
        this.type = (short) ControlType.QS_CTRL_UNKNOWN.value;
        this.flags = PropFlag.QS_PROP_SHOW.value;
        // These services are fetched once here; the event paths test listener for null before each
        // use.
        this.listener = this.context.getEventHandler();
        this.dispatcher = this.context.getSymbolStore();
        this.styleSet = this.context.getInputService();
        this.bounds = new FloatRect();
        this.offset = new FloatRect();
        this.padding = new FloatRect();
    }

    protected FloatRect offset;
    protected int resolvedIndex;
    protected int flags2;
    protected Selector dispatcher;
    protected SettingsReader styleSet;
    protected HoldState holdState;

    /**
     * Press point of a held key; slideDirection measures the slide from it.
     */
    protected static final class HoldState {
        public Point2 startPoint;

        HoldState(SkinControl owner) {
        }
    }

    /**
     * Returns the element's own draw result, or false when no painter has been attached yet or
     * elementId names no element.
     */
    private boolean drawElement(int elementId, FloatRect rect) {
        boolean drawn = false;
        if (this.painter != null) {
            ViewElement element = this.context.getResources().getElements().getElement(elementId);
            if (element != null) {
                // Elements of type 6 draw from a separate resource set.
                drawn = element.getIndex() == 6
                        ? element.draw(this.painter, rect, this.context.getResources().getImageProvider())
                        : element.draw(this.painter, rect, this.context.getResources().getElements());
            }
        }
        return drawn;
    }

    /**
     * Returns the value of the first slot, in index order, whose mask shares a bit with ctrlType
     * so that the AND is positive, or -1 when none does. E.g. slots {mask 3, value 7} and {mask 4,
     * value 9} give 7 for ctrlType 1 and 9 for ctrlType 4.
     */
    @Override
    public final int getChildCount(int ctrlType) {
        if (this.slots != null) {
            for (int i = 0; i < this.slotCount; ++i) {
                if ((this.slots[i].mask & ctrlType) > 0) {
                    return this.slots[i].value;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Sets the flag that lets drawText shrink the font when the clip is wider than bounds.
     */
    public final void enableAutoText() {
        this.flags |= PropFlag.QS_PROP_AUTO_TEXT.value;
    }

    /**
     * Returns 1 for any event type once the slide setting is known, and 0 on the isHidden-false
     * path or when the setting is -1.
     */
    @Override
    public int dispatchEvent(int sender, int eventType, int actionType, Object pt) {
        int result = 0;
        // With bit 0x4000000 set (isHidden false), only a release (type 3) is handled, by
        // selection alone, and no listener event fires.
        if (!isHidden()) {
            if (eventType == 3) {
                this.dispatcher.select(sender, 0, this, pt);
            }
        } else {
            int slideType = SlideMode.QS_SLIDE_HOLD.value;
            slideType = this.styleSet.getSetting(SettingKey.QS_SETTING_SLIDE_TYPE);
            if (slideType != -1) {
                if (slideType == SlideMode.QS_SLIDE_HOLD.value) {
                    switch (eventType) {
                        case 1:
                            this.dispatcher.selectNode(sender, this, pt);
                            // 0x1000000 is above 0xFFFFFF, so isFlagSet swaps the high byte to
                            // 0x01, keeps the low bits and re-resolves the style.
                            this.isFlagSet(16777216);
                            if (this.listener != null) {
                                this.listener.dispatch(1000, this, pt);
                            }
                            this.holdState = null;
                            // The press point is kept so slideDirection can measure the release
                            // against it; a later press replaces it.
                            this.holdState = new HoldState(this);
                            this.holdState.startPoint = (Point2) pt;
                            break;
                        case 2:
                            if (this.listener != null) {
                                this.listener.dispatch(1016, this, pt);
                            }
                            break;
                        case 3:
                            this.dispatcher.select(sender, 0, this, pt);
                            // Only bit 0x2000000 is tested, so once a release has set high byte
                            // 0x02, a repeated release or type 4 fires no further events.
                            if ((this.flags2 & 0x2000000) != 33554432) {
                                this.isFlagSet(33554432);
                                // The direction must be computed before holdState is cleared
                                // below, or it would be 1002. Here 1001 comes before the direction
                                // event, which carries actionType; type 4 sends the direction
                                // first, with pt.
                                int direction = this.slideDirection(pt);
                                if (this.listener != null) {
                                    this.listener.dispatch(1001, this, pt);
                                }
                                if (this.listener != null) {
                                    this.listener.dispatch(direction, this, actionType);
                                }
                                this.holdState = null;
                            }
                            break;
                        case 4:
                            // actionType 1 only moves the state to 0x02, without events.
                            if (actionType == 1) {
                                this.isFlagSet(33554432);
                            } else if ((this.flags2 & 0x2000000) != 33554432) {
                                this.isFlagSet(33554432);
                                int direction = this.slideDirection(pt);
                                if (this.listener != null) {
                                    this.listener.dispatch(direction, this, pt);
                                }
                                if (this.listener != null) {
                                    this.listener.dispatch(1001, this, pt);
                                }
                                this.holdState = null;
                            }
                            break;
                        case 5:
                            if (this.listener != null) {
                                this.listener.dispatch(1016, this, pt);
                            }
                            break;
                        // 501 applies actionType as a raw state value through isFlagSet.
                        case 501:
                            this.isFlagSet(actionType);
                            break;
                        default:
                            break;
                    }
                    result = 1;
                } else {
                    // Any other slide setting keeps no press point, and releases send 1002 instead
                    // of a direction.
                    switch (eventType) {
                        case 1:
                            this.dispatcher.selectNode(sender, this, pt);
                            this.isFlagSet(16777216);
                            if (this.listener != null) {
                                this.listener.dispatch(1000, this, pt);
                            }
                            break;
                        case 2:
                            // Moves go to the symbol store instead of the listener.
                            this.context.getSymbolStore().selectByNode(this, pt);
                            break;
                        case 3:
                            this.dispatcher.select(sender, 0, this, pt);
                            this.isFlagSet(33554432);
                            if (this.listener != null) {
                                this.listener.dispatch(1002, this, 0);
                                this.listener.dispatch(1001, this, pt);
                            }
                            break;
                        case 4:
                            // Sends 1002 only when the state is not already 0x02, so no second
                            // 1002 follows a release.
                            if ((this.flags2 & 0x2000000) != 33554432) {
                                this.isFlagSet(33554432);
                                if (this.listener != null) {
                                    this.listener.dispatch(1002, this, 0);
                                }
                            }
                            break;
                        // Type 5 returns the state to 0x01 and repeats the press event, with 0 in
                        // place of the point.
                        case 5:
                            this.isFlagSet(16777216);
                            if (this.listener != null) {
                                this.listener.dispatch(1000, this, 0);
                            }
                            break;
                        case 501:
                            this.isFlagSet(actionType);
                            break;
                        default:
                            break;
                    }
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * Forwards only 1002 to the listener, with this control as source; any other code returns 0.
     */
    @Override
    public final int dispatch(int eventCode, Object data, Object filter) {
        int result = 0;
        switch (eventCode) {
            case 1002:
                if (this.listener != null) {
                    result = this.listener.dispatch(1002, this, 0);
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Record layout: type and stringId shorts, bounds and offset rects of 16 bytes each, a flags
     * int, and slotCount and stateId shorts, 44 bytes in all. Then come 8 bytes per slot, a mask
     * int followed by a value int.
     */
    @Override
    public int read(byte[] data, int length, int offset) {
        int total = 0;
        this.type = ByteReader.readShort(data, offset);
        int pos = offset + 2;
        this.stringId = ByteReader.readShort(data, pos);
        pos += 2;
        this.bounds = ByteReader.readRect(data, pos);
        pos += 16;
        float minDim = this.bounds.width > this.bounds.height ? this.bounds.height : this.bounds.width;
        slideThreshold = (int) (minDim * 0.8);
        this.offset = ByteReader.readRect(data, pos);
        pos += 16;
        this.flags = ByteReader.readInt(data, pos);
        pos += 4;
        this.slotCount = ByteReader.readShort(data, pos);
        pos += 2;
        this.stateId = ByteReader.readShort(data, pos);
        pos += 2;
        // This size matches available(), e.g. 3 slots need 24 + 44 = 68 bytes. A shorter length
        // returns 0 and skips the slots, though the header fields above are already assigned.
        int slotBytes = this.slotCount * 2 * 4;
        int availableSize = slotBytes + 8 + 32 + 4;
        if (length >= availableSize) {
            // With slotCount 0 no array is made, and any earlier slots stay.
            if (slotBytes > 0) {
                this.slots = new ItemBinding[this.slotCount];
                for (int i = 0; i < this.slotCount; ++i) {
                    this.slots[i] = new ItemBinding(this);
                    this.slots[i].mask = ByteReader.readInt(data, pos);
                    pos += 4;
                    this.slots[i].value = ByteReader.readInt(data, pos);
                    pos += 4;
                }
            }
            total = availableSize;
        }
        return total;
    }

    /**
     * Scales the three rectangles through scaleBounds and clears layoutDirty so isAnimating
     * rebuilds boundsCache.
     */
    @Override
    public void setSize(float width, float height) {
        this.layoutDirty = false;
        if (this.bounds != null) {
            scaleBounds(this.bounds, width, height);
        }
        if (this.padding != null) {
            scaleBounds(this.padding, width, height);
        }
        if (this.offset != null) {
            scaleBounds(this.offset, width, height);
        }
    }

    /**
     * Stores the painter for later drawing. resolvedIndex is resolved here only while it is still
     * -1, e.g. after a focus change found no match.
     */
    @Override
    public void attachPainter(FloatRect clipRect, Painter painter) {
        this.painter = painter;
        if (this.resolvedIndex == -1) {
            this.resolvedIndex = this.findStateIndex(this.flags2);
        }
        // The style token must be an ElementHeader: its getId value names the base element drawn
        // over padding, and its getPageCount value names the overlay.
        ElementHeader ruleSet = (ElementHeader) this.context.getResources().getStyles().getToken(this.resolvedIndex);
        if (ruleSet != null) {
            int id = ruleSet.getId();
            int overlayId = ruleSet.getPageCount();
            this.drawElement(id, this.padding);
            // The overlay is placed at offset measured from the padding origin: padding (10,20)
            // and offset (5,5,30,30) give (15,25,30,30).
            FloatRect transformedOffset = new FloatRect(
                    this.padding.x + this.offset.x,
                    this.padding.y + this.offset.y,
                    this.offset.width,
                    this.offset.height
            );
            this.drawElement(overlayId, transformedOffset);
        }
    }

    protected boolean isEnabledFor(Token element) {
        return true;
    }

    /**
     * Copies rect's values over offset; nothing is added.
     */
    public final void addOffset(FloatRect rect) {
        FloatRect.copy(this.offset, rect);
    }

    /**
     * Sets or clears QS_PROP_SHOW in flags. isAnimating, which hands boundsCache to the painter,
     * runs only when the bit actually changed.
     */
    @Override
    public final void setSelected(boolean selected) {
        boolean changed = false;
        if (selected) {
            if ((this.flags & PropFlag.QS_PROP_SHOW.value) != PropFlag.QS_PROP_SHOW.value) {
                this.flags |= PropFlag.QS_PROP_SHOW.value;
                changed = true;
            }
        } else if ((this.flags & PropFlag.QS_PROP_SHOW.value) == PropFlag.QS_PROP_SHOW.value) {
            this.flags &= ~PropFlag.QS_PROP_SHOW.value;
            changed = true;
        }
        if (changed) {
            this.isAnimating();
        }
    }

    /**
     * Replaces the high byte with 0x02 on focus or 0x04 without it, keeping the low bits. 0x04
     * sets bit 0x4000000, which makes isHidden false and limits dispatchEvent to releases. The
     * index is re-resolved every time and can become -1.
     */
    @Override
    public final void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            this.flags2 &= 0xFFFFFF;
            this.flags2 |= 0x2000000;
        } else {
            this.flags2 &= 0xFFFFFF;
            this.flags2 |= 0x4000000;
        }
        this.resolvedIndex = this.findStateIndex(this.flags2);
    }

    /**
     * Returns false only when textId has no string or clip is null; a painter must already be
     * attached. The text is drawn through setColorByName at clip shifted by the padding origin.
     */
    final boolean drawText(FloatRect clip, int textId, int targetId, int fontId) {
        boolean success = true;
        int fontIndex = 0;
        String text = this.context.getResources().getStrings().getString(textId);
        if (text != null && clip != null) {
            // Only one-character texts are changed. a-z is upper-cased when flags2 has both bits
            // 0x800000 and 0x80000, and any other character goes through mapPunctuation in one of
            // two modes chosen by bits 0x800000 and 0x8.
            if (text.length() == 1) {
                if (text.charAt(0) >= 'a' && text.charAt(0) <= 'z') {
                    if ((this.flags2 & 0x880000) == 8912896) {
                        text = text.toUpperCase();
                    }
                } else {
                    char mapped;
                    if ((this.flags2 & 0x800008) == 8388616) {
                        mapped = InputController.mapPunctuation(text.charAt(0), 268435456);
                    } else {
                        mapped = InputController.mapPunctuation(text.charAt(0), 134217728);
                    }
                    // The text is replaced only when the mapping changed the character.
                    if (mapped != text.charAt(0)) {
                        text = String.valueOf(mapped);
                    }
                }
            }
            this.painter.setStyle(targetId);
            FontStyle fontStyle = this.context.getResources().getFonts().getFont(fontId);
            if (fontStyle != null) {
                Typeface typeface = this.context.getResources().getFonts().getTypeface(fontStyle.getFamily());
                // The font weight keys the scale parameters whose sizes and steps are passed to
                // drawGlow.
                ScaleParams scaleParams = this.context.getResources().getScaleParamsTable().find((short) fontStyle.getWeight());
                if (scaleParams != null) {
                    this.painter.drawGlow(scaleParams.getMinSize(), scaleParams.getMaxSize(), scaleParams.getSteps(), scaleParams.getStep());
                }
                this.painter.applyTypeface(fontStyle, typeface);
                if ((this.flags & PropFlag.QS_PROP_AUTO_TEXT.value) > 0) {
                    fontIndex = 1;
                }
                // Auto-text shrinks the font by the ratio of clip width to bounds width, never
                // below 1: size 30 with clip 200 and bounds 100 gives ratio 2 and size 15.
                if (fontIndex != 0 && clip.width > this.bounds.width) {
                    float ratio = clip.width / this.bounds.width;
                    short newSize = (short) (fontStyle.getSize() / ratio);
                    newSize = newSize == 0 ? (short) 1 : newSize;
                    FontStyle scaledStyle = fontStyle.copy();
                    if (scaledStyle != null) {
                        scaledStyle.setSize(newSize);
                        this.painter.applyTypeface(scaledStyle, null);
                    }
                }
            }
            // scratchRect is shared, so it is filled right before the call that reads it.
            scratchRect.x = clip.x + this.padding.x;
            scratchRect.y = clip.y + this.padding.y;
            scratchRect.width = clip.width;
            scratchRect.height = clip.height;
            this.painter.setColorByName(text, scratchRect);
        } else {
            success = false;
        }
        return success;
    }

    /**
     * Always returns true. On the first call after layoutDirty was cleared, it walks every pair of
     * the stateId table to widen the margins; every call then hands boundsCache to the painter if
     * one is attached.
     */
    @Override
    public final boolean isAnimating() {
        if (!this.layoutDirty) {
            int[][] dataPairs = this.context.getResources().getStyles().getPairTable(this.stateId).pairs;
            for (int i = 0; i < dataPairs.length; ++i) {
                int dataId = dataPairs[i][1];
                Token ruleSet = this.context.getResources().getStyles().getToken(dataId);
                if (ruleSet != null) {
                    int elementId = ruleSet.getId();
                    ViewElement scale = this.context.getResources().getElements().getElement(elementId);
                    if (scale != null) {
                        // Scale parameters are looked up only for elements with a non-negative
                        // size.
                        int scaleRef = scale.getSize();
                        if (scaleRef >= 0) {
                            ScaleParams scaleParams = this.context.getResources().getScaleParamsTable().find((short) scaleRef);
                            if (scaleParams != null) {
                                float minVal = scaleParams.getMinSize();
                                float maxVal = scaleParams.getMaxSize();
                                // A positive min widens the right margin and a negative one the
                                // left; a max of 0 or more widens the bottom and a negative one
                                // the top. Each margin keeps the largest value seen.
                                if (minVal > 0) {
                                    if (this.rightOverflow < minVal) {
                                        this.rightOverflow = minVal;
                                    }
                                } else if (minVal < 0) {
                                    if (this.leftOverflow < Math.abs(minVal)) {
                                        this.leftOverflow = Math.abs(minVal);
                                    }
                                }
                                if (maxVal >= 0) {
                                    if (this.bottomOverflow < maxVal) {
                                        this.bottomOverflow = maxVal;
                                    }
                                } else if (maxVal < 0) {
                                    if (this.topOverflow < Math.abs(maxVal)) {
                                        this.topOverflow = Math.abs(maxVal);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            this.layoutDirty = true;
            // boundsCache is padding grown by the margins plus 1 on every side: padding
            // (10,10,50,40) with left 3, right 5, top 0 and bottom 2 gives (6,9,60,44).
            this.boundsCache.x = this.padding.x - this.leftOverflow - 1;
            this.boundsCache.y = this.padding.y - this.topOverflow - 1;
            this.boundsCache.width = this.padding.width + this.leftOverflow + this.rightOverflow + 2;
            this.boundsCache.height = this.padding.height + this.topOverflow + this.bottomOverflow + 2;
        }
        if (this.painter != null) {
            this.painter.setFillColor(this.boundsCache);
        }
        return true;
    }

    /**
     * Stores flags as the pair-table key and clears layoutDirty so the margins are read again;
     * resolvedIndex is not recomputed here.
     */
    @Override
    public final void setFlags(int flags) {
        this.layoutDirty = false;
        this.stateId = flags;
    }

    protected FloatRect boundsCache = new FloatRect();

    // Values above 0xFFFFFF replace the high state bits, others the low bits.
    @Override
    public final boolean isFlagSet(int flags) {
        // Returns true in every case, and an unchanged part returns before any work. E.g. flags2
        // 0x2800000 with 0x1000000 becomes 0x1800000.
        if (flags > 0xFFFFFF) {
            if ((this.flags2 & 0xFF000000) == flags) {
                return true;
            }
            this.flags2 &= 0xFFFFFF;
        } else {
            if ((this.flags2 & 0xFFFFFF) == flags) {
                return true;
            }
            this.flags2 &= 0xFF000000;
        }
        this.flags2 |= flags;
        int flags2 = this.findStateIndex(this.flags2);
        // When no pair matches, resolvedIndex keeps its old value.
        if (-1 != flags2) {
            this.resolvedIndex = flags2;
            // The value 0x880000 skips the boundsCache update.
            if (flags != 8912896) {
                this.isAnimating();
            }
        }
        return true;
    }

    /**
     * True while bit 0x4000000 of flags2 is clear.
     */
    @Override
    public final boolean isHidden() {
        boolean visible = (this.flags2 & 0x4000000) == 0;
        return visible;
    }

    /**
     * Returns the control type read from the record, which GridControl.read compares with
     * QS_CTRL_GRID.
     */
    @Override
    public final int getWidth() {
        return this.type;
    }

    /**
     * Picks the pair whose key best fits flags and returns its second value, or -1 when there is
     * no table or no fitting key.
     */
    public final int findStateIndex(int flags) {
        int index;
        int selectedIndex;
        int bestDiff;
        int combined;
        PairTable ruleSet = this.context.getResources().getStyles().getPairTable(this.stateId);
        if (ruleSet == null) {
            index = -1;
        } else {
            index = -1;
            selectedIndex = -1;
            bestDiff = Integer.MAX_VALUE;
            for (int i = 0; i < ruleSet.pairCount; ++i) {
                // key + (key ^ flags) equals flags exactly when every bit of key, the sign bit
                // aside, is also in flags; diff is then the flags bits that key lacks. The
                // smallest diff wins, and the earliest pair wins ties. E.g. for flags 0x1800000,
                // key 0x800000 leaves 0x1000000 and key 0x1800000 leaves 0, so the latter is
                // chosen; key 0 fits any flags.
                int diff = ruleSet.pairs[i][0] ^ flags;
                combined = ruleSet.pairs[i][0] + diff;
                if (combined == flags && diff < bestDiff) {
                    selectedIndex = i;
                    bestDiff = diff;
                }
            }
            if (bestDiff != Integer.MAX_VALUE) {
                index = ruleSet.pairs[selectedIndex][1];
            }
        }
        return index;
    }

    public int getDefaultIndex() {
        return -1;
    }

    /**
     * Exposes the whole state word.
     */
    @Override
    public final int getHeight() {
        return this.flags2;
    }

    /**
     * 44 header bytes plus 8 per slot, the same size read consumes.
     */
    @Override
    public int available() {
        return this.slotCount * 8 + 44;
    }

    /**
     * Rebuilds padding from bounds moved by the parent's background origin, keeping the bounds'
     * size, and clears layoutDirty; parent must be set.
     */
    @Override
    public final void layout() {
        this.layoutDirty = false;
        if (this.padding == null) {
            this.padding = new FloatRect(this.bounds);
        } else {
            FloatRect.copy(this.padding, this.bounds);
        }
        FloatRect parentRect = this.parent.getBackground();
        this.padding.x += parentRect.x;
        this.padding.y = parentRect.y + this.padding.y;
    }
}
