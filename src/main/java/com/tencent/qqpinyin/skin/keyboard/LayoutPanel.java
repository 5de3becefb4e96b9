/*
 * Builds and drives one keyboard layout panel from binary skin data. read parses a 36-byte header,
 * creates one child control per child record, and sorts each child's items by dictionary id into
 * key groups and single key fields. Later calls go through those children. dispatchEvent hit-tests
 * touch events against child bounds, applies mode flags to the key groups through the `state`
 * bitfield, and forwards other events to all children. setSize and attachPainter pass scaled size
 * and clipped drawing bounds down the same way. read must run before any method that iterates
 * `info.childCount` over `children`, and refresh clears both again.
 */
package com.tencent.qqpinyin.skin.keyboard;

import android.graphics.Rect;

import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.DictionaryStore;
import com.tencent.qqpinyin.skin.api.ImeEngine;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.Selector;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.SkinItem;
import com.tencent.qqpinyin.skin.candidate.CandidateController;
import com.tencent.qqpinyin.skin.config.RectUtil;
import com.tencent.qqpinyin.skin.control.GridControl;
import com.tencent.qqpinyin.skin.control.GridPanel;
import com.tencent.qqpinyin.skin.control.QSPanel;
import com.tencent.qqpinyin.skin.control.SymbolPanel;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.util.ByteReader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LayoutPanel extends SkinItem {
    /**
     * Written by every setSize call from the scaled panel bounds, so it holds the values of the
     * most recent call on any instance.
     */
    public static float baseHeight;

    public static float baseWidth;

    private Node2 abcKey;

    /**
     * Items with id "s_capsLock", collected by read and toggled by the 0xf0 flag group in event
     * 501. read starts them unselected.
     */
    private ArrayList capsLockKeys;

    /**
     * Items with id "s_capsTemp", toggled by the same 0xf0 group and also started unselected by
     * read.
     */
    private ArrayList capsTempKeys;

    private Node2 characterKey;

    /**
     * One control per child record, so its length equals `info.childCount` after read. getRootNode
     * returns the first entry.
     */
    private Node2[] children;

    protected Rect clipRect;

    private Node2 dbcKey;

    /**
     * Symbol store from the host. Event 3 queries its per-pointer slots, and event 2 calls
     * selectAt on it when a touch hits no child.
     */
    private Selector dispatcher;

    /**
     * Items whose id starts with "s_e" and is longer than five characters. They are selected only
     * when the low state nibble is 2.
     */
    private List keysE;

    /**
     * Items whose id starts with "s_i" and is longer than five characters. They are selected only
     * when the low state nibble is 1.
     */
    private List keysI;

    protected Rect panelRect;

    /**
     * Items whose label is a single character from 'a' to 'z'. getKeyLayout indexes its table by
     * that letter.
     */
    private List letterKeys;

    private Node2 selectKey;

    /**
     * Item with id "hw_panel". getColor returns its background, or null if read found none.
     */
    private Node2 handwritePanel;

    /**
     * Scratch rectangles reused for every child in attachPainter, and recreated there if null.
     */
    protected Rect tempRect;

    protected FloatRect tempBounds;

    /**
     * Bitfield holding the flags last applied by event 501, in five independent groups: 0xf, 0xf0,
     * 0x300000, 0x3000000 and 0x18000000. A group only changes when the incoming flags have bits
     * set in it and those bits differ from the stored ones.
     */
    private int state;

    /**
     * Point of the latest event 1, stored even when the press is swallowed by the candidate
     * window. getRect returns it.
     */
    private Point2 lastPoint;

    /**
     * Items with ids longer than five characters that start with "s_" but whose third character is
     * neither 'e' nor 'i'.
     */
    private List otherKeys;

    private Node2 sbcKey;

    /**
     * Items with id "s_lower". They are selected when the 0xf0 group becomes 16.
     */
    private ArrayList lowerKeys;

    /**
     * Set from the raw bounds in read and replaced by the scaled bounds in setSize.
     */
    private float width;

    private DictionaryStore resources;

    private Node2 unselectKey;

    /**
     * Created here and refilled by read. refresh sets it to null.
     */
    private PanelInfo info;

    private float height;
    private ServiceLocator host;

    /**
     * `resources` and `dispatcher` are only filled when a host is given, otherwise they stay null.
     * The rectangles are allocated once here and reused afterwards.
     */
    public LayoutPanel(ServiceLocator serviceLocator) {
        state = 0;
        letterKeys = new ArrayList();
        otherKeys = new ArrayList();
        keysE = new ArrayList();
        keysI = new ArrayList();
        handwritePanel = null;
        capsLockKeys = new ArrayList();
        lowerKeys = new ArrayList();
        capsTempKeys = new ArrayList();
        lastPoint = null;
        tempRect = null;
        panelRect = null;
        clipRect = null;
        tempBounds = null;
        info = new PanelInfo();
        host = serviceLocator;
        state = 0;
        if (host != null) {
            resources = host.getResources().getStrings();
            dispatcher = host.getSymbolStore();
        }
        tempRect = new Rect();
        panelRect = new Rect();
        clipRect = new Rect();
        tempBounds = new FloatRect();
    }

    /**
     * Returns the index of the first child whose background contains `p`, or -1. Edges count as
     * inside: with bounds x=0 and width=100, p.x=100 still hits. On overlap the child with the
     * lower index wins, and children without a background are skipped.
     */
    private int hitTest(Point2 p) {
        if(p == null){
            return -1;
        }
        if(info == null){
            return -1;
        }
        if(children == null){
            return -1;
        }
        for (int i = 0; i < info.childCount; i++) {
            FloatRect bounds = children[i].getBackground();
            if(bounds == null){
                continue;
            }
            if(p.x < bounds.x || p.x > bounds.x + bounds.width || p.y < bounds.y || p.y > bounds.y + bounds.height){
                continue;
            }
            return i;
        }
        return -1;
    }

    /**
     * A null list is a no-op, and each entry is cast to Node2.
     */
    private static void setListEnabled(ArrayList keys, boolean enabled) {
        if(keys == null){
           return;
        }

        Iterator ite = keys.iterator();
        while(ite.hasNext()){
           ((Node2)ite.next()).setSelected(enabled);
        }
    }
 
    /**
     * Sets the selection of every key in the group. The three methods below are called together so
     * that exactly one group ends up selected.
     */
    private void setKeysEEnabled(boolean enabled) {
        for (int i = 0; i < keysE.size(); i++) {
            Node2 keyE = (Node2) keysE.get(i);
            keyE.setSelected(enabled);
        }

    }

    private void setKeysIEnabled(boolean enabled) {
        for (int i = 0; i < keysI.size(); i++) {
            Node2 keyI = (Node2) keysI.get(i);
            keyI.setSelected(enabled);
        }

    }

    private void setOtherKeysEnabled(boolean enabled) {
        for (int i = 0; i < otherKeys.size(); i++) {
            Node2 key = (Node2) otherKeys.get(i);
            key.setSelected(enabled);
        }

    }

    /**
     * Resolves `layoutId` through the string dictionary into the name used as the key into
     * `InputSchemeTables.schemeConfigs`.
     */
    private String getSkinName() {
        if (info != null) {
            return host.getResources().getStrings().getString(info.layoutId);
        } else {
            return null;
        }
    }

    /**
     * Events 1, 2 and 3 go to the child under the point when one is hit. Event 501 applies mode
     * flags, event 3003 refreshes the painter fill, and any other type is sent to every child with
     * pointer 0. Every path returns 0.
     */
    @Override
    public int dispatchEvent(int pointerId, int eventType, int flags,Object data) {
        switch (eventType) {
            case 1:
                int panelIndex = -1;
                lastPoint = (Point2)data;
                //如果有联想窗，并且位于当前面板上，则点击联想窗时，候选处理
                if (getType() == 2
                        &&  (getPriority() & 1) != 0 
                        && (host.getSymbolStore().size()>0) 
                        && host.getInputView().isReady()
                        ) 
                {
                    // A press strictly inside the candidate window's bounds ends here, before
                    // onKeyFeedback and the hit test, so no key under the window reacts.
                    CandidateController candidate = host.getSkinRepository().createCandidate(getChildAt(1));
                    if (candidate != null) {
                        FloatRect candidateRect = candidate.getBackground();
                        if((lastPoint.x>candidateRect.x ) && (lastPoint.x<candidateRect.x+candidateRect.width)
                                && lastPoint.y>candidateRect.y && lastPoint.y<candidateRect.y+candidateRect.height)
                            break;
                    }
                    
                }
                // Feedback fires before the hit test, so it runs even when no child is hit.
                this.host.getClientAdapter().onKeyFeedback();
                panelIndex = hitTest(lastPoint);
                // A hit hands the event to that child and returns at once. A miss only breaks out.
                if (-1 != panelIndex) {
                    children[panelIndex].dispatchEvent(pointerId, eventType, flags, data);
                    return 0;
                }
                break;
                
            // When the panel is type 2 with priority bit 1 and the input view is ready, a pointer
            // that has no slot in the dispatcher is dropped here.
            case 3:
            	//如果有联想窗，并且位于当前面板上，则点击联想窗时，候选处理
            	if (getType() == 2
            			&& ( getPriority() & 1) != 0 
            			&&  host.getInputView().isReady()
            			&&  dispatcher!=null  
            			&&  dispatcher.getSlot(pointerId)==null )
            	{
            		break;	
            	}    	
            	
            	//分发给该指针对应的slot
            	ImeEngine ime = host.getEngineHolder().getEngine();
            	// While the engine's state id is 2, on panels other than types 14 and 26, a
            	// pointer's slot listener receives the event with the slot's own data instead of
            	// the point. With no slot or listener, the event falls through to the hit test.
            	if(  (ime!=null)
            		&&(ime.getSession().GetInfoContext().mStateId == 2)
            		&&(info.type!=14)
            		&&(info.type!=26)
            		&&(dispatcher!=null))
                {            		
            		ModeSlot slot = dispatcher.getSlot(pointerId);
            		if(slot!=null && slot.listener!=null){
            			slot.listener.dispatchEvent(pointerId, eventType, flags, slot.data);
            			break;
                	}                		
                }
            	
                panelIndex = hitTest((Point2)data);
                if (-1 != panelIndex) {
                    children[panelIndex].dispatchEvent(pointerId, eventType, flags, data);
                    return 0;
                }
                // A miss makes the symbol store select for this pointer with a null argument.
                if (3 == eventType) {
                    host.getSymbolStore().select(pointerId, 0, null, data);
                } else if (2 == eventType) {
                    host.getSymbolStore().selectAt(pointerId, 0, data);
                }
            	
            	break;
            	
            case 2:
                // On panels other than types 30, 14 and 26, event 2 is ignored entirely while the
                // engine's state id is 2.
                if ((info.type != 30)
                   && (info.type != 14)
                   && (info.type != 26)) {
                    ImeEngine holder = host.getEngineHolder().getEngine();
                    if ((holder != null)
                     && (holder.getSession().GetInfoContext().mStateId == 2)) {
                        break;
                    }
                }
                int panelIndex2 = hitTest((Point2)data);
                if (-1 != panelIndex2) {
                    children[panelIndex2].dispatchEvent(pointerId, eventType, flags, data);
                    return 0;
                }
                if (3 == eventType){
                    dispatcher.select(pointerId, 0, null, data);
                }else if(2 == eventType){
                    dispatcher.selectAt(pointerId, 0, data);
                }
                break;
                
            case 501 :     
                // Low nibble: 1 selects only keysI, 2 selects only keysE, and any other nonzero
                // value selects only otherKeys. For example, flags 0x21 give a nibble of 1, so
                // keysI is selected and the rest are cleared.
                if ((flags & 0xf) > 0) {
                    if ((state & 0xf) != (flags & 0xf)) {
                        state &= ~0xf;
                        state |= flags & 0xf;
                        switch (state & 0xf) {
                            case 1:
                                setKeysIEnabled(true);
                                setKeysEEnabled(false);
                                setOtherKeysEnabled(false);
                                break;
                            case 2:
                                setKeysEEnabled(true);
                                setKeysIEnabled(false);
                                setOtherKeysEnabled(false);
                                break;
                            default:
                                setOtherKeysEnabled(true);
                                setKeysIEnabled(false);
                                setKeysEEnabled(false);                                    
                                break;
                        }
                    }
                }
                
                //caps lock / lowercase / caps temp
                if((flags & 0xf0) > 0)
                {
                    // Only 16, 32 and 128 change key selection. Any other value in this group is
                    // still stored in `state`, but virtualKeyCode stays -1, so children are
                    // neither notified nor repainted.
                    if ((state & 0xf0) != (flags & 0xf0)) {
                        state &= ~0xf0;
                        state |= flags & 0xf0;
                        int virtualKeyCode = -1;
                        switch (state & 0xf0) {
                            case 16:
                                virtualKeyCode = 8388608;
                                setListEnabled(lowerKeys,true);
                                setListEnabled(capsLockKeys,false);
                                setListEnabled(capsTempKeys,false);
                                break;
                            case 32:
                                virtualKeyCode = 8912896;
                                setListEnabled(lowerKeys,false);
                                setListEnabled(capsLockKeys,false);
                                setListEnabled(capsTempKeys,true);
                                break;
                            case 128:
                                virtualKeyCode = 8912896;
                                setListEnabled(lowerKeys,false);
                                setListEnabled(capsLockKeys,true);
                                setListEnabled(capsTempKeys,false);
                                break;
                        }
                        // Every child receives event 503 with the code boxed as data, then
                        // painter.end is called once after the loop.
                        if (virtualKeyCode != -1) {
                            if(info != null){
                                for (int i = 0; i < info.childCount; i++) {
                                    children[i].dispatchEvent(0, 503, 8912896, Integer.valueOf(virtualKeyCode));                                
                                }
                                if (painter != null) {
                                    painter.end();
                                }
                            }  
                        }
                    }                
                }
                
               
                // Both keys must have been found by read. Otherwise the new bits are not stored,
                // so the same flags are compared again on the next event.
                if ((flags & 0x3000000) > 0
                    && (state & 0x3000000) != (flags & 0x3000000)
                    && characterKey != null 
                    && abcKey != null) {
                    state &= ~0x3000000;
                    state |= flags & 0x3000000;
                    switch (state & 0x3000000) {
                        case 16777216:
                            characterKey.setSelected(true);
                            abcKey.setSelected(false);
                            break;
                        case 33554432:
                            characterKey.setSelected(false);
                            abcKey.setSelected(true);
                            break;
                    }
                }
                
                // Like the group above, this needs both keys present. A change here also sends
                // event 503 to every child and ends the painter.
                if ((flags & 0x18000000) > 0
                    && (state & 0x18000000) != (flags & 0x18000000)
                    && sbcKey != null
                    && dbcKey != null) {
                    state &= ~0x18000000;
                    state |= flags & 0x18000000;
                    int virtualKeyCode = -1;
                    switch (state & 0x18000000) {
                        case 134217728:
                            virtualKeyCode = 8388608;
                            sbcKey.setSelected(true);
                            dbcKey.setSelected(false);
                            break;
                        case 268435456:
                            virtualKeyCode = 8388616;
                            dbcKey.setSelected(true);
                            sbcKey.setSelected(false);
                            break;
                    }
                    if (virtualKeyCode != -1 && info != null) {
                        for (int i = 0; i < info.childCount; i++) {
                            children[i].dispatchEvent(0, 503, 8388616,Integer.valueOf(virtualKeyCode));
                        }
                        if (painter != null) {
                            painter.end();
                        }
                    }
                }
                // Unlike the groups above, this one does not need its keys: the bits are stored
                // anyway and each key is null-checked on its own.
                if ((flags & 0x300000) > 0
                    && (state & 0x300000) != (flags & 0x300000)) {
                    state &= ~0x300000;
                    state |= flags & 0x300000;
                    switch (state & 0x300000) {
                        case 1048576:
                            if (selectKey != null) {
                               selectKey.setSelected(true);   
                            }
                            if (unselectKey != null) {
                                unselectKey.setSelected(false); 
                            }
                            break;
                        case 2097152:
                            if (selectKey != null) {
                                selectKey.setSelected(false);
                             }
                             if (unselectKey != null) {
                                 unselectKey.setSelected(true);
                             }
                            break;
                    }
                }
                break;
            case 3003 :
                // Hands the panel bounds to the painter as its fill.
                if (this.painter != null) {
                    this.painter.setFillColor(this.info.bounds);
                }
                break;
            default :
                // Any other event type is forwarded to every child with pointer 0.
                for (int i = 0; i < info.childCount; i++) {
                    this.children[i].dispatchEvent(0, eventType, flags, data);
                }
                break;
        }
        return 0;
    }

    @Override
    public int read(byte[] buf, int len, int off) {
        int totalReadLen = 36;
        if (buf == null) {
            return totalReadLen;
        }
        if(totalReadLen >= len){
            return totalReadLen;
        }
        info.version = ByteReader.readShort(buf, off);
        off += 2;

        info.layoutId = ByteReader.readShort(buf, off);
        off += 2;

        String layoutIdStr = host.getResources().getStrings().getString(info.layoutId);
        // flags and type are not read from buf. They come from the scheme config stored under the
        // layout's name, so an entry for that name must exist.
        info.flags = ((KeyboardLayoutConfig)InputSchemeTables.schemeConfigs.get(layoutIdStr)).flags;
        info.type = ((KeyboardLayoutConfig)InputSchemeTables.schemeConfigs.get(layoutIdStr)).type;
        info.param = ByteReader.readInt(buf, off);
        off += 4;

        FloatRect bounds = ByteReader.readRect(buf, off);
        height = bounds.height;
        width = bounds.width;
        if (info.bounds == null) {
            info.bounds = new FloatRect(bounds);
        } else {
            FloatRect.copy(info.bounds, bounds);
        }
        off += 16;

        info.childCount = ByteReader.readInt(buf, off);
        off += 4;

        //跳过后面两个字段
        off += 4;
        off += 4;
        
        children = new Node2[info.childCount];
        
        int strLenMoveForward = 0;
        int childType = ControlType.QS_CTRL_UNKNOWN.value;
        // Each child receives the bytes left after the header and earlier children as its length,
        // and advances `off` by what it consumed.
        int remainLen = len - totalReadLen;

        for (int i = 0; i < info.childCount; i++) {
            childType = ByteReader.readShort(buf, off);
            if (childType == ControlType.QS_CTRL_PANEL.value) {
                children[i] = new QSPanel(this, host);
            }else if (childType == ControlType.QS_CTRL_GRID.value) {
                children[i] = new GridPanel(this, host);
            }else if (childType == ControlType.QS_CTRL_TOOLBAR.value) {
                children[i] = new GridControl(this, host);
            }else if (childType == ControlType.QS_CTRL_SYMBOL_PANEL.value) {
                children[i] = new SymbolPanel(this,host);
            }
            strLenMoveForward = children[i].read(buf, remainLen, off);
            off += strLenMoveForward;
            remainLen -= strLenMoveForward;
            totalReadLen += strLenMoveForward;
            
            // Scan the child's items and sort them by dictionary id into the key groups used by
            // dispatchEvent case 501 and getKeyLayout.
            for( int j = 0; j< ((QSPanel)children[i]).getChildCount(); j++){
                Node2 item = ((QSPanel)children[i]).getChild(j);
                int idInt = item.getState();
                String id = host.getResources().getStrings().getString(idInt);
                //查找其中的手写绘制区域
                if (id != null && id.equals("hw_panel")) {
                    handwritePanel = item;
                }
                //查找其中的26字母
                String text = host.getResources().getStrings().getString(item.getChildCount(1));
                // Only a one-character label from 'a' to 'z' counts as a letter key. getKeyLayout
                // relies on this to index its table.
                if (text != null && text.length() == 1 
                        && text.charAt(0) >= 'a' && text.charAt(0) <= 'z') {
                    letterKeys.add(item);
                }
                // Exact ids are matched first. After that, ids longer than five characters that
                // start with "s_" are grouped by their third character: "s_e123" goes to keysE,
                // while "s_e12" is too short and is not added to any group.
                if (id != null) {
                    if ("s_character".equals(id)) {
                        // Initial selection: character, SBC and unselect start selected, while
                        // abc, capsLock, capsTemp, DBC and select start unselected. Lower keys
                        // keep their own state.
                        characterKey = item ;
                        characterKey.setSelected(true) ; 
                    } else if ("s_abc".equals(id)) {
                        abcKey = item ;
                        abcKey.setSelected(false);
                    }else if ("s_capsLock".equals(id)) {
                        item.setSelected(false);
                        capsLockKeys.add(item);
                    }else if ("s_lower".equals(id)) {
                        lowerKeys.add(item);
                    }else if ("s_capsTemp".equals(id)) {
                        item.setSelected(false);
                        capsTempKeys.add(item);
                    } else if ("s_SBCcase".equals(id)) {
                        sbcKey = item ;
                        item.setSelected(true);
                    }else if ("s_DBCcase".equals(id)) {
                        dbcKey = item;
                        item.setSelected(false);
                    }else if ("s_select".equals(id)) {
                        selectKey = item;
                        selectKey.setSelected(false);
                    }else if ("s_unselect".equals(id)) {
                        unselectKey = item;
                        unselectKey.setSelected(true);
                    }else if (id.length()>5 && id.subSequence(0, 2).equals("s_")) {
                        switch (id.charAt(2)) {
                        case 'e':
                            keysE.add(item);
                            break;
                        case 'i':
                            keysI.add(item);
                            break;
                        default:
                            otherKeys.add(item);
                            break;
                        }
                    }
                }
            }
        }
        // Matches the sum that available computes from the same children.
        return totalReadLen;
    }

    @Override
    public FloatRect getColorState() {
        return info.bounds;
    }

    @Override
    public void setSize(float width,float height) {
        super.setSize(width,height);
        scaleBounds(info.bounds,width,height);
        this.height = baseHeight = info.bounds.height;
        this.width = baseWidth = info.bounds.width;
        for (int i = 0; i < info.childCount; i++) {
            this.children[i].setSize(width,height);
        }
        if (painter != null) {
            painter.setFillColor(info.bounds);
        }
    }

    @Override
    public void attachPainter(FloatRect bounds,Painter painter) {
        if (bounds != null && painter != null) {
            this.painter = painter;
            this.panelRect.left = (int)bounds.x;
            this.panelRect.top = (int)bounds.y;
            this.panelRect.right = (int)(bounds.x + bounds.width);
            this.panelRect.bottom = (int)(bounds.y + bounds.height);
            if (info != null) {
                for (int i = 0; i < info.childCount; i++) {
                    FloatRect childBounds = this.children[i].getBackground();
                    if(childBounds == null){
                        continue;
                    }
                    if(this.tempRect == null)
                    {
                        this.tempRect = new Rect();
                    }
                    if(this.clipRect == null)
                    {
                        this.clipRect = new Rect();
                    }
                    this.tempRect.left = (int)childBounds.x;
                    this.tempRect.top = (int)childBounds.y;
                    this.tempRect.right = (int)(childBounds.x + childBounds.width);
                    this.tempRect.bottom = (int)(childBounds.y + childBounds.height);
                    if (RectUtil.intersect(this.panelRect,this.tempRect,this.clipRect)) {
                        if (this.tempBounds == null) {
                            this.tempBounds = new FloatRect();
                        }
                        this.tempBounds.x = this.clipRect.left;
                        this.tempBounds.y = this.clipRect.top;
                        this.tempBounds.width = this.clipRect.right
                                - this.clipRect.left;
                        this.tempBounds.height = this.clipRect.bottom
                                - this.clipRect.top;
                        this.children[i].attachPainter(this.tempBounds,this.painter);
                    }
                }
            }
        }
        this.host.getInputView().flush();
    }

    @Override
    public int getType() {
        if(info != null){
            return info.type;
        }else {
            return -1;
        }
    }

    @Override
    public Node2 getChild(String id) {
        if (info != null) {
            for (int i = 0; i < info.childCount; i++) {
                Node2 child = children[i].getChild(id);
                if (child != null) {
                    return child;
                }
            }
            return null;
        }else {
            return null;
        }
    }

    @Override
    public FloatRect getBackground() {
        return info.bounds;
    }

    @Override
    public int getWidth() {
        return info.version;
    }

    @Override
    public String getChildAt(int type) {
        String skinName = getSkinName();
        if (skinName != null) {
            KeyboardLayoutConfig config = (KeyboardLayoutConfig) InputSchemeTables.schemeConfigs.get(skinName);
            if (config != null) {
                return config.getPanelName(type);
            }else {
                return null;
            }
        }else {
            return null;
        }
    }

    @Override
    public int available() {
        int totalSize = 36;
        for (int i = 0; i < info.childCount; i++) {
            totalSize += children[i].available();
        }
        return totalSize;
    }

    @Override
    public void layout() {
        for (int i = 0; i < children.length; i++) {
            children[i].layout();
        }
    }

    @Override
    public int getPriority() {
        return info == null ? -1 : info.flags;
    }

    @Override
    public PanelInfo getInfo() {
        return info;
    }

    @Override
    public Node2 getRootNode() {
        return (children != null) ? children[0] : null;
    }

    @Override
    public float getOpacity() {
        return width;
    }

    @Override
    public FloatRect getColor() {
        return (handwritePanel != null) ? handwritePanel.getBackground() : null;
    }

    @Override
    public int[] getKeyLayout() {
        int[] padding = new int[26*6];
        for (int i = 0; i < letterKeys.size(); i++) {
            String label = host.getResources().getStrings().getString(((Node2) letterKeys.get(i)).getChildCount(1));
            int a = label.charAt(0) - 'a';
            FloatRect bound = ((Node2) letterKeys.get(i)).getBackground();
            padding[a * 6 + 0] = (int)bound.x;
            padding[a * 6 + 1] = (int)bound.y;
            padding[a * 6 + 2] = (int)(bound.x + bound.width);
            padding[a * 6 + 3] = (int)(bound.y + bound.height);
            padding[a * 6 + 4] = (int)(bound.x + bound.width / 2.0f);
            padding[a * 6 + 5] = (int)(bound.y + bound.height / 2.0f);
        }
        return padding;
    }


    @Override
    public void refresh() {
        for (int i = 0; i < info.childCount; i++) {
            children[i].refresh();
        }
        letterKeys.clear();
        otherKeys.clear();
        keysE.clear();
        keysI.clear();
        children = null;
        info = null;
    }

    @Override
    public int getState() {
        return info.layoutId;
    }
    
    @Override
    public Point2 getRect() {
        return lastPoint;
    }
}
