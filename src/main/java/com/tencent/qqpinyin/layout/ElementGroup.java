/*
 * Keeps a list of ComposeElement controls and one current element. reset() creates the list and
 * leaves a single bound element, so it must run before read() or available(). read() rebuilds the
 * list from a count followed by element records, binding each one and making the last current.
 * setScale() passes scale ratios to every element.
 */
package com.tencent.qqpinyin.layout;

import com.tencent.qqpinyin.skin.api.ItemProvider;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Skinnable;
import com.tencent.qqpinyin.util.ByteReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 元素组
 */
public final class ElementGroup implements ItemProvider {
    /**
     * 静态串控件
     */
    protected List elements;

    /**
     * The item getItem() returns: the last element created.
     */
    protected Skinnable currentElement;

    protected ServiceLocator skin;

    // 上次缩放率
    private float prevScale = 1.0F;
    // 当前缩放率
    private float scale = 1.0F;


    public ElementGroup(ServiceLocator skin) {
        this.skin = skin;
    }

    private Skinnable createElement() {
    	Skinnable element = new ComposeElement(skin);
    	elements.add(element);
    	return element;
    }

    /**
     * 读取元素组信息
     *
     * @param data 数据
     * @param length 数据长度
     * @param offset 偏移位置
     * @return 读过的byte长度
     */
    @Override
    public final int read(byte[] data, int length, int offset) {
    	int bytes = 0;

        if(data != null) {

        	elements.clear();
        	if(currentElement != null)
        		currentElement = null;

        	// Example: count 2 with 44-byte records gives 4 + 88 = 92 bytes, and offset moves by
        	// the same amount. Each element gets the remaining length, so it can reject a short
        	// record. With count 0, currentElement stays null.
        	int count = ByteReader.readInt(data, offset);
        	bytes += 4;
        	offset += 4;

        	Skinnable element = null;
        	// 生成子控件
        	for(int i = 0; i < count; i++) {
        		element = createElement();

                if(element != null) {
                	int read = element.read(data, length - bytes, offset);
                	bytes += read;
                	offset += read;
            		// bind() runs after read(), so when the skin has a compose panel its values
            		// replace those just read.
            		element.bind(skin);
            	}
        	}
        	currentElement = element;

        }
        return bytes;
    }

    /**
     * 重置
     */
    public final void reset() {

		if(elements == null)
			elements = new ArrayList();
		else
			elements.clear();
		if(currentElement != null) {
			currentElement = null;
		}
		currentElement = createElement();
		if(currentElement != null) {
			currentElement.bind(skin);
		}
    }

    /**
     * 设置缩放率
     */
    public final void setScale(float scale) {

        // The element factors are 1/prevScale and the new scale over the stored scale; prevScale
        // is only ever 1, so the first factor is 1. Example: stored 1.0 and new 1.5 call
        // setSize(1.0, 1.5) and store 1.5. A new value of 1.005 is under the 1% threshold, so
        // nothing changes and 1.0 stays stored.
        float invScaleX = 1.0F / prevScale;
        float invScaleY = scale / this.scale;
        boolean builtinSkinScaleFlag = false;
        if(Math.abs(invScaleX - 1.0F) >= 0.01  ||  Math.abs(invScaleY - 1.0F) >= 0.01) {
            builtinSkinScaleFlag = true;
        }

        if(builtinSkinScaleFlag) {
        	// 设置所有元素的缩放率
	        if(elements != null && elements.size() > 0) {
	            for(int i = 0; i < elements.size(); i++) {
	            	Skinnable element = (Skinnable) elements.get(i);
	            	element.setSize(invScaleX, invScaleY);
	            }
	        }

        	prevScale = 1.0F;
            this.scale = scale;

        } //end if(bi...
    }

    /**
     * 获取当前面板项
     */
    @Override
    public final Skinnable getItem() {
        return currentElement;
    }

    /**
     * After this, reset() must run before read() or available() can use the list.
     */
    public final void clearElements() {
    	if(elements != null) {
    		elements.clear();
    		elements = null;
    	}
    }

    /**
     * 得到整个元素组信息的长度
     */
    @Override
    public final int available() {
        // 4 bytes for the count plus each element's own size.
        int len = 4;
        for(int i = 0; i < elements.size(); i++) {
        	Skinnable element = (Skinnable) elements.get(i);
            len += element.available();
        }
        return len;
    }

}
