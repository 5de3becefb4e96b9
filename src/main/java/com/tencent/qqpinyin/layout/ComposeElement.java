/*
 * Draws the input string being composed as a skinned control. bind() loads default bounds, padding
 * and style ids from the skin's compose panel, read() can overwrite them from a 44-byte record,
 * and setName() stores the text and resizes both rectangles to fit it. attachPainter() draws the
 * background elements, picks fonts and colors from style tokens, and renders the text. Text wider
 * than the screen is cut from the front behind a leading "...". Otherwise it is split at
 * splitPosition into a focus-styled part and a normally styled rest. Interface getters are reused:
 * getWidth returns the control type and getColorState the bounds.
 */
package com.tencent.qqpinyin.layout;

import android.graphics.Typeface;

import com.tencent.qqpinyin.skin.api.ControlOwner;
import com.tencent.qqpinyin.skin.api.ControlType;
import com.tencent.qqpinyin.skin.api.FontStyle;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.Painter;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.Skinnable;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.config.PairTable;
import com.tencent.qqpinyin.skin.control.ImageInfo;
import com.tencent.qqpinyin.skin.control.QSPanel;
import com.tencent.qqpinyin.skin.control.StaticTextControl;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import com.tencent.qqpinyin.skin.geometry.ScaledSize;
import com.tencent.qqpinyin.skin.platform.QSCanvas;
import com.tencent.qqpinyin.util.ByteReader;

/**
 * 输入串显示控件
 *
 */
public final class ComposeElement extends Skinnable {
    /**
     * Child key looked up in the compose panel to find the focus-style text control.
     */
    private final String focusKey;

    /**
     * 要画的串
     */
    protected String text;

    /**
     * 这个串上分割线绘制的位置
     */
    protected long splitPosition;

    /**
     * 皮肤资源
     */
    protected ServiceLocator skin;

    /**
     * 终端显示属性，颜色大小
     */
    protected Painter canvas;

    /**
     * id
     */
    protected int controlId;

    /**
     * 控件的资源id
     */
    protected int resourceId;
    
    /*
     * 控件的资源focus id 
     */
    protected int focusResourceId;

    /**
     * 控件位置
     */
    protected FloatRect bounds2;

    /**
     * 背景
     */
    protected FloatRect innerBounds;

    /**
     * Last int of the 44-byte record; read() stores it and nothing else in this class uses it.
     */
    protected int extraFlags;

    /**
     * Text inset inside bounds2: bind() sets 8 on the left and right and 0 on top and bottom, and
     * read() can replace all four.
     */
    protected int paddingLeft;// 用于画文字的边界
    protected int paddingRight;
    protected int paddingTop;
    protected int paddingBottom;

    protected ControlOwner owner;

    /**
     * 有效
     */
    protected boolean enabled;

    /**
     * bind() resets it to null; nothing else in this class reads it.
     */
    protected Node2 cachedHandler;

    /**
     * Bounds and style ids stay unset until bind() or read(), yet setName() and attachPainter()
     * dereference bounds2 and innerBounds, so one of those must run first.
     */
    public ComposeElement(ServiceLocator skin) {
    	focusKey="text_focus";
        this.skin = skin;
        enabled = true;
        splitPosition = 0;
        paddingLeft = 0;
        paddingRight = 0;
        paddingTop = 0;
        paddingBottom = 0;
        canvas = new QSCanvas();
    }

    /**
     * The token's height selects a font, whose family gives the typeface, and its width is passed
     * to setStyle. A null or non-ImageInfo token sets only the fixed fallback style and leaves the
     * current typeface.
     */
    private void applyTextStyle(Token token){
    	if((token == null) || !(token instanceof ImageInfo)) {
            canvas.setStyle(-16777216);
    	} else {
    		ImageInfo styleInfo = (ImageInfo) token;
    		FontStyle font = skin.getResources().getFonts().getFont(styleInfo.getHeight());
    		if(font != null) {
    			Typeface typeface = skin.getResources().getFonts().getTypeface(font.getFamily());
    			canvas.applyTypeface(font, typeface);
    		}
    		canvas.setStyle(styleInfo.getWidth());
    	}
    }
    
    /**
     * Returns false when the id has no element. Elements whose index is 6 draw from the image
     * provider; all others draw from the element table.
     */
    private boolean drawSkinItem(int imgId, FloatRect bounds) {
		ViewElement element = skin.getResources().getElements().getElement(imgId);
		if(element == null)
			return false;
		if (element.getIndex() == 6) {
			return element.draw(canvas, bounds, skin.getResources().getImageProvider());
		} else {
			return element.draw(canvas, bounds, skin.getResources().getElements());
		}
    }
    
    /**
     * Restores the defaults (a 50 by 40 rectangle at the origin, 8-pixel side padding, resourceId
     * -1), then overrides them from the compose panel if the skin has one. This replaces any
     * values read earlier by read().
     */
    @Override
    public final void bind(ServiceLocator skin) {
        this.skin = skin;
        this.cachedHandler = null;
        this.bounds2 = new FloatRect(0.0F, 0.0F, 50.0F, 40.0F);
        this.innerBounds = new FloatRect(bounds2);

        controlId = ControlType.QS_CTRL_COMPOSE.value;
        
        paddingLeft = 8;
    	paddingRight = 8;
    	paddingTop = 0;
    	paddingBottom = 0;

    	resourceId = -1;
        QSPanel qsPanel = skin.getSkinRepository().loadSkinData("all_all_all_compose");
        if(qsPanel != null) {
            StaticTextControl control = (StaticTextControl) qsPanel.getChild(0);
            if(control != null) {
                PairTable table = skin.getResources().getStyles().getPairTable(control.getStyleRuleId());
                if((table != null)  && (table.pairs != null)) {
                    int[][] pairs = table.pairs;
                    // The first pair's second value becomes the style token id used for background
                    // and text; without a table, resourceId stays -1.
                    resourceId = pairs[0][1];
                }
                bounds2 = control.getColorState();
                // innerBounds is a separate copy, so later scaling and width changes are applied
                // to each rectangle on its own.
                innerBounds = new FloatRect(bounds2);
            }
            
            // When there is no focus child or table, focusResourceId keeps its earlier value,
            // which is 0 on a new object.
            StaticTextControl focusControl= (StaticTextControl) qsPanel.getChild(focusKey);
            if(focusControl != null) {
                PairTable table = skin.getResources().getStyles().getPairTable(focusControl.getStyleRuleId());
                if((table != null) && (table.pairs != null)) {
                	int[][] pairs = table.pairs;
                	focusResourceId= pairs[0][1];
                }
            }
            
        }
        
    }

    @Override
    public final int dispatchEvent(int event, int param1, int param2, Object object){
        // Events are not handled; 0 is returned for every event.
        return 0;
    }

    /**
     * 设置要显示的字符串
     */
    @Override
    public final void setName(String text) {


    	// Example: text measured 100 wide with 8-pixel side padding gives width 116. Only this
    	// width is copied to bounds2 and innerBounds; the computed height is not stored. For null
    	// or empty text the width comes from the unfilled FloatRect.
    	FloatRect size = new FloatRect();
    	this.text = text;
    	if((text != null) && (text.length() > 0)) {
    		ScaledSize dimen = canvas.getStyleByName(text);
    		size.y = 0;
    		size.x = 0;
    		size.width = dimen.width + paddingLeft+paddingRight;
    		size.height = dimen.height+ paddingTop+ paddingBottom;
    		size.height = size.height > bounds2.height ? size.height : bounds2.height;
    	}
		innerBounds.width = bounds2.width = size.width;

    	if(owner!= null) {
    		ControlOwner currentOwner = owner;
    	}
    }

    /**
     * 获取要显示的字符串
     */
    @Override
    public final String getName() {
    	return text;
    }

    /**
     * 设置分割线的位置
     */
    @Override
    public final void setId(long splitPosition){
    	this.splitPosition = splitPosition;
    }

    /**
     * 获取控件位置
     *
     * @return FloatRect
     */
    @Override
    public final FloatRect getColorState() {
        return bounds2;
    }
    
    @Override
    public final FloatRect getBackground() {
        return innerBounds;
    }

    /**
     *
     * @return 控件类型
     */
    @Override
    public final int getWidth() {
        return ControlType.QS_CTRL_COMPOSE.value;
    }

    /**
     * 从流中读取控件的基本信息.
     *
     * @return 读过的字节长度
     */
    @Override
    public final int read(byte[] data, int length, int offset) {
        // Returns 0 and changes nothing when data is null or length is under 44. Otherwise it
        // reads the control id, resource id, a 16-byte rectangle, four paddings and the flags.
        int bytes = 0;

        if(data != null && length >= available()) {

            controlId = ByteReader.readInt(data, offset);

            offset += 4;
            resourceId = ByteReader.readInt(data, offset);
            offset += 4;

            // 读取按钮的位置
            bounds2 = ByteReader.readRect(data, offset);
            offset += 16;

            paddingLeft = ByteReader.readInt(data, offset);
            offset += 4;
            paddingRight = ByteReader.readInt(data, offset);
            offset += 4;
            paddingTop = ByteReader.readInt(data, offset);
            offset += 4;
            paddingBottom = ByteReader.readInt(data, offset);
            offset += 4;

            extraFlags = ByteReader.readInt(data, offset);

            bytes = available();

        }
        return bytes;
    }

    /**
     * 缩放大小
     *
     * @param hxy float
     * @param hxb float
     */
    @Override
    public final void setSize(float hxy, float hxb) {
    	// Both rectangles are scaled by the same factors, then font and color are re-applied from
    	// the resourceId token.
    	if(bounds2 != null) {
            scaleBounds(bounds2, hxy, hxb);
    	}
        if(innerBounds != null) {
        	scaleBounds(innerBounds, hxy, hxb);
        }
    	super.setSize(hxy,hxb);
        Token token = skin.getResources().getStyles().getToken(resourceId);
        if(token != null) {
        	applyTextStyle(token);
        }
    }

    @Override
    public final void attachPainter(FloatRect rc, Painter painter) {

    	// The given painter replaces the canvas for this call and later ones, including the
    	// measuring done in setName().
    	this.canvas = painter;

        Token token = skin.getResources().getStyles().getToken(resourceId);
        if(token != null && token instanceof ImageInfo) {
        	ImageInfo text = (ImageInfo)token;
        	// The token's id and source id name two skin elements, drawn one after the other over
        	// innerBounds.
        	int imgId    = text.getId();//获取图元类型Id
        	int selector = text.getSourceId();

        	drawSkinItem(imgId, innerBounds);
        	drawSkinItem(selector, innerBounds);
        }

        // The normal text style is applied before any text is drawn; the split branch switches to
        // the focus style and then back.
        Token token2 = skin.getResources().getStyles().getToken(resourceId);
        applyTextStyle(token2);

        if((text != null) && (text.length() > 0)) {
        	// Text area: bounds2 moved by innerBounds' origin and inset by the padding.
        	int screenWidth = skin.getInputController().getWidth();
        	FloatRect bounds = new FloatRect(bounds2);
        	bounds.x += paddingLeft;
        	bounds.y += paddingTop;
        	bounds.width = bounds2.width - paddingLeft - paddingRight;
        	bounds.height = bounds2.height - paddingTop - paddingBottom;
        	bounds.x += innerBounds.x;
        	bounds.y += innerBounds.y;
        	// Overflow case: the width is clamped to the screen width less padding, and leading
        	// characters are dropped one at a time until "..." plus the rest fits. For "abcdef" it
        	// tries "...bcdef", then "...cdef", and draws the first that fits. If none fits,
        	// nothing is drawn, and the split position is not used.
        	if(bounds.width > screenWidth - paddingLeft - paddingRight) {
        		bounds.width = screenWidth-paddingLeft - paddingRight;
        		for(int i = 1; i < text.length();i++) {
        			if(canvas.getStyleByName("..." + text.substring(i)).width <= bounds.width) {
            			canvas.setColorByName("..." + text.substring(i), bounds);
            			return;
        			}
        		}
        		return;
        	}
        	// splitPosition must not exceed the text length, or substring throws. The first
        	// splitPosition characters are drawn in the focus style within disBounds, then the
        	// normal style is restored and both parts are passed together with bounds.
        	if(splitPosition > 0) {
            	String subStr = text.substring(0, (int)splitPosition);
            	String startStr = text.substring((int)splitPosition);

            	Token focusToken = skin.getResources().getStyles().getToken(focusResourceId);
            	if((focusToken == null) || !(focusToken instanceof ImageInfo)) {
            		canvas.setStyle(-16777216);
            	} else {
            		ImageInfo styleInfo = (ImageInfo) focusToken;
            		FontStyle font = skin.getResources().getFonts().getFont(styleInfo.getHeight());
            		if(font != null) {
            			Typeface typeface = skin.getResources().getFonts().getTypeface(font.getFamily());
            			canvas.applyTypeface(font, typeface);
            		}
            		canvas.setStyle(styleInfo.getWidth());
            	}

                if((text != null) && (text.length() > 0)) {
                  	FloatRect disBounds = new FloatRect(bounds2);
                	disBounds.x += paddingLeft;
                	disBounds.y += paddingTop;
                	disBounds.width = bounds2.width - paddingLeft - paddingRight;
                	disBounds.height = bounds2.height - paddingTop - paddingBottom;
                	disBounds.x += innerBounds.x;
                	disBounds.y += innerBounds.y;
                	canvas.setTextWithColor(null, subStr, disBounds);
                }

                if((token2 == null) || !(token2 instanceof ImageInfo)) {
                    canvas.setStyle(-16777216);
            	} else {
            		ImageInfo styleInfo = (ImageInfo) token2;
            		FontStyle font = skin.getResources().getFonts().getFont(styleInfo.getHeight());
            		if(font != null) {
            			Typeface typeface = skin.getResources().getFonts().getTypeface(font.getFamily());
            			canvas.applyTypeface(font, typeface);
            		}
            		canvas.setStyle(styleInfo.getWidth());
            	}
        		canvas.setTextWithColor(subStr, startStr, bounds);
        	} else {
        		canvas.setColorByName(text, bounds);
        	}
        }
    }

    @Override
    public final int available() {
        // 4 + 4 + 16 + 4×4 + 4 = 44 bytes, matching read().
        return 44;
    }
}
