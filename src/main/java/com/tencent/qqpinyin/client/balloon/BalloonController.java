/*
 * Drives the key balloon for a skin panel: initSkin loads the balloon table and a TipsLayout built
 * from two skin panels into the renderer, and enable turns the balloon on. On each key, drawCell
 * chooses an entry, either from BalloonCache or built from the key's own strings, and binds it to
 * the renderer. A successful bind sets pending, and draw, drawWithOptions and clear forward to the
 * renderer only while pending and ready are both set. The skin field is set only by loadSkinTips,
 * so initSkin has to run before drawCell, which dereferences it.
 */
package com.tencent.qqpinyin.client.balloon;

import android.content.Context;
import android.graphics.Point;

import com.tencent.qqpinyin.skin.api.ElementList;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.PanelRenderer;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.SkinRepository;
import com.tencent.qqpinyin.skin.api.Token;
import com.tencent.qqpinyin.skin.api.TokenStore;
import com.tencent.qqpinyin.skin.api.ViewElement;
import com.tencent.qqpinyin.skin.config.PairTable;
import com.tencent.qqpinyin.skin.control.ButtonControl2;
import com.tencent.qqpinyin.skin.control.ButtonStyle;
import com.tencent.qqpinyin.skin.control.FilterControl;
import com.tencent.qqpinyin.skin.control.PanelHeader;
import com.tencent.qqpinyin.skin.control.QSPanel;
import com.tencent.qqpinyin.skin.control.SkinControl;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.shape.LineElement;
import com.tencent.qqpinyin.skin.shape.PolygonElement;
import com.tencent.qqpinyin.skin.shape.ShapeElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <PRE>
 * 气球显示控制类
 * </PRE>
 */
public final class BalloonController implements PanelRenderer
{
	/**
	 * Key code and low eight flag bits from the last drawCell, read back by draw.
	 */
	private int keyCode;
	
	private int flags;
	
	/**
	 * Set when drawCell has bound an entry to the renderer; cleared at the start of every drawCell
	 * and after clear commits.
	 */
	private boolean pending = false;

	/**
	 * Set only by enable; no method here sets it back to false.
	 */
	private boolean ready = false;

	/**
	 * Singleton renderer, so every controller drives the same balloon.
	 */
	private BalloonRenderer renderer = BalloonRenderer.getInstance();

	/**
	 * Constructor
	 * 
	 */
	public BalloonController()
	{
	}

	/**
	 * 清除气球提示
	 * 
	 */
	@Override
	public void clear()
	{
		// Commits only when drawCell has bound something, so repeated clears after one key commit
		// once.
		if (pending && ready) {
			renderer.commit(); // 清除气球提示
			pending = false;
		}
	}

	/**
	 * 设置气球提示的缩放比例
	 * 
	 * @param scale 缩放比例
	 * 
	 */
	public void setScale(float scale)
	{
		renderer.setScale(scale);
	}

	/**
	 * 画出提示的文字
	 * 
	 * @param keyCode 键
	 * @param Flags 键的标志
	 * @param node skin控制
	 * @param scale
	 * 
	 */
	@Override
	public void drawCell(int keyCode, int Flags, Node2 node, float scale)
	{
		if (!ready) {
			return;
		}

		// Resetting here means a key that finds no entry leaves draw and drawWithOptions inactive
		// instead of showing the previous key's balloon.
		pending = false;

		this.keyCode = keyCode;
		
		// Only the low byte is kept, e.g. 0x40003 becomes 3; the later tests in this method still
		// use the unmasked Flags.
		this.flags = Flags & 0xFF;

		// instanceof is false for null, so the second test alone covers both cases; the method
		// returns with pending false.
		if (node == null || !(node instanceof SkinControl)) { // 如果无skin控件
			return;
		}

		int codeId = node.getChildCount(1);

		// 获取key对应的文本
		String primary = this.skin.getResources().getStrings().getString(codeId);

		BalloonEntry entry = BalloonCache.find(keyCode, Flags & 0xff, primary);

		// A balloon is built only when no cached entry exists and the key text is non-empty; text
		// starting with a backslash qualifies only if it is at most two characters long.
		if (entry == null && primary != null && primary.length() > 0 && (!primary.startsWith("\\") || primary.length() <= 2)) {
			
			int defaultIndex = 0;
			
			// isLeft reverses the candidate order below. Example: scale 800 gives 400, so a
			// background width of 300 makes it true.
			boolean isLeft = scale / 2 > node.getBackground().width;

			List<String> values = null;

			// && binds tighter than ||, so this reads (engine present and state id not 2) or (key
			// code 1002 with flag bit 2), and the second half passes even without an engine.
			if (this.skin.getEngineHolder().getEngine() != null
					&& this.skin.getEngineHolder().getEngine().getSession().GetInfoContext().mStateId != 2
					|| keyCode == 1002
					&& (Flags & 2) != 0) {

				int keyTextId = ((SkinControl) node).getChildCount(1);
				String keyText = this.skin.getResources().getStrings().getString(keyTextId);

				int secondaryId = ((SkinControl) node).getChildCount(4096);
				String secondary = this.skin.getResources().getStrings().getString(secondaryId);

				String[] children = null;

				// Single-character digit keys on codes 2 and 14 with bit 1 get fixed candidate
				// arrays; the two codes differ only for '1', full-width versus ASCII punctuation.
				// Other characters go to default, where ! and : in either width put the key text
				// first, everything else puts the secondary text first, and a null on either side
				// leaves children null.
				if ((keyCode == 2 || keyCode == 14)
						&& ((Flags & 1) != 0) && keyText != null && keyText.length() == 1) {

					switch (keyText.charAt(0)) {
					case '1':
						if (keyCode == 2) {
							children = new String[] { "1", "：", "；", "、" };
						}
						else {
							children = new String[] { "1", ":", ";", "、" };
						}
						
						break;
					case '2':
						children = new String[] { "2", "A", "B", "C" };
						break;
					case '3':
						children = new String[] { "D", "E", "F", "3" };
						break;
					case '4':
						children = new String[] { "4", "G", "H", "I" };
						break;
					case '5':
						children = new String[] { "5", "J", "K", "L" };
						break;
					case '6':
						children = new String[] { "M", "N", "O", "6" };
						break;
					case '7':
						children = new String[] { "7", "P", "Q", "R", "S" };
						break;
					case '8':
						children = new String[] { "8", "T", "U", "V" };
						break;
					case '9':
						children = new String[] { "W", "X", "Y", "Z", "9" };
						break;
					case '0':
						children = new String[] { "0" };
						break;
					default:
						if (keyText != null && secondary != null) {
							if ("！".equals(keyText.trim()) || "!".equals(keyText.trim())) {
								children = new String[] { keyText, secondary };
								break;
							}
							if ("：".equals(keyText.trim()) || ":".equals(keyText.trim())) {
								children = new String[] { keyText, secondary };
								break;
							}
							children = new String[] { secondary, keyText };
						}
						break;
					}
				}

				// 上面没有得到候选时才按扩展字符取候选
				if (children == null
						&& ((keyCode == 14)
						|| (keyCode == 26)
						|| (keyCode == 1002)
						|| (keyCode == 4)
						|| (keyCode == 31)
						|| (keyCode == 2)) && (Flags & 2) != 0) {

					// The text from getChildCount(65536) is a third candidate. With all three
					// present the order is key, tertiary, secondary, reversed when isLeft. A lone
					// letter with no extra texts yields upper then lower case, e.g. "q" gives
					// {"Q","q"}; any other lone character leaves children null.
					int tertiaryId = ((SkinControl) node).getChildCount(65536);
					
					String tertiary = this.skin.getResources().getStrings().getString(tertiaryId);

					if (secondary != null && keyText != null && tertiary != null) {
						children = new String[] { keyText, tertiary, secondary };
						
						if (isLeft) {
							children = new String[] { secondary, tertiary, keyText };
						}
					}		
					else if (secondary != null && keyText != null) {
						children = new String[] { keyText, secondary };
						
						if (isLeft) {
							children = new String[] { secondary, keyText };
						}
					}
					else if (tertiary != null && keyText != null) {
						children = new String[] { keyText, tertiary };
						
						if (isLeft) {
							children = new String[] { tertiary, keyText };
						}
					}
					else if(keyText != null && keyText.length() == 1) {
						char c = keyText.toLowerCase().charAt(0);
						if (c >= 'a' && c <= 'z') {
							children = new String[] { keyText.toUpperCase(), keyText.toLowerCase() };
						} else {
							children = null;
						}
					}
				}

				// With no candidates, values stays null and defaultIndex stays 0.
				if (children == null) {
					values = null;
				}
				else {
					values = new ArrayList<String>();
					
					for (int i = 0; i < children.length; ++i) {
						values.add(children[i]);
					}
					
					// On digit keys without bit 0x40000, the arrays starting with D, M or W have
					// the digit last, so the default moves there: '3' gives {"D","E","F","3"} and
					// defaultIndex 3. Elsewhere the default is the first candidate when isLeft,
					// otherwise the last, e.g. {keyText, secondary} not left gives 1.
					if ((Flags & 0x40000) != 0x40000 
							&& (keyCode == 2 || keyCode == 14) 
							&& (Flags & 1) != 0){
						if("D".equals(children[0]) || "M".equals(children[0]) || "W".equals(children[0])){
							defaultIndex = values.size() - 1;
						}
						else {
							defaultIndex = 0;
						}
					}	
					else if (isLeft) {
						defaultIndex = 0;
					}
					else {
						defaultIndex = values.size() - 1;
					}
				}
			}

			// 获取skin布局里配置的提示文字
			String defaultValue = null;

			// primary is known to be non-null here because of the check above. Without bit 2, or
			// for a FilterControl, defaultValue stays null.
			if ((Flags & 2) != 0 && !(node instanceof FilterControl)) {
				if (primary.endsWith("。")) {
					defaultValue = primary;
				}
				else {
					if (((SkinControl) node).getDefaultIndex() > 0) {
						defaultValue = this.skin.getResources().getStrings().getString(((SkinControl) node).getDefaultIndex());
					}
				}
			}
			// Each of A to D is null when its id is zero or less; update stores them as the left,
			// up, right and down texts and values.
			String A = node.getChildCount(16) > 0 ? this.skin.getResources().getStrings().getString(node.getChildCount(16)) : null;
			String B = node.getChildCount(4096) > 0 ? this.skin.getResources().getStrings().getString(node.getChildCount(4096)) : null;
			String C = node.getChildCount(256) > 0 ? this.skin.getResources().getStrings().getString(node.getChildCount(256)) : null;
			String D = node.getChildCount(65536) > 0 ? this.skin.getResources().getStrings().getString(node.getChildCount(65536)) : null;
			// values serves as both tip texts and tip values, and defaultIndex lands in
			// tips.count; the returned object is the one shared entry, so an earlier built entry
			// is overwritten.
			entry = BalloonCache.update(defaultValue, A, B, C, D, values, values, defaultIndex);
		}

		if (entry != null) {
			pending = true;

			// In state 2 the balloon is suppressed when the entry has tip values, the first value
			// is not a backslash string longer than two characters, and flag bit 2 is clear.
			if (this.skin.getEngineHolder().getEngine() != null
					&& this.skin.getEngineHolder().getEngine().getSession().GetInfoContext().mStateId == 2 && entry.tips != null
					&& entry.tips.values != null && entry.tips.values.size() > 0
					&& (!((String) entry.tips.values.get(0)).startsWith("\\") || ((String) entry.tips.values.get(0)).length() <= 2)
					&& (Flags & 0x02) == 0) {

				pending = false;
			}

			if (pending)
			{
				// Without a painter view nothing is bound, so pending falls back to false and the
				// later calls do nothing.
				if (node.getPainter() == null || node.getPainter().getView() == null) {
					pending = false;
				}
				else {
					renderer.bind(entry, node.getBackground(), node.getPainter().getView());
				}
			}
		}
	}

	/**
	 * 设置按键点击的回调监听器
	 * 
	 * @param listener 监听器
	 * 
	 */
	public void setCallback(ClientEventListener listener)
	{
		if (this.renderer != null) {
			this.renderer.setListener(listener);
		}
	}

	/**
	 * 画出气球提示
	 * 
	 * @param point 按键的点
	 * 
	 */
	@Override
	public void draw(Point2 point)
	{
		if (pending && ready) {
			if(this.keyCode == 14 
				&& (this.flags & 1) != 0
				&& skin.getEngineHolder().getEngine() != null
				&& skin.getEngineHolder().getEngine().getSession().GetInfoContext().mStateId == 2){
				// key code 14 with flag 1 shows no balloon in state 2
			}
			else {
				// Converts the skin point to an android.graphics.Point for the renderer.
				renderer.onMove(new Point(point.x, point.y));
			}
		}
	}

	/**
	 * 画出气球提示(点击)
	 * 
	 * @param point 按键的点
	 * @param highLightImage 高亮前景图
	 * @param showHid 显示气球吗? true 显示, false 不显示
	 * 
	 */
	@Override
	public void drawWithOptions(Point2 point, boolean highLightImage,
			boolean showHid)
	{
		if (pending && ready) {
			renderer.start(new Point(point.x, point.y), highLightImage, showHid);
		}
	}

	/**
	 * 加载气球UI的配置文件
	 * 
	 * @param skin skin服务service
	 * 
	 * @return 成功时返回true
	 * 
	 */
	public boolean loadSkinTips(ServiceLocator skin)
	{
		// A null argument returns false and keeps any skin stored earlier.
		if (skin != null) {
			this.skin = skin;
		}
		else {
			return false;
		}
		// Returns true without calling setLayout, so the renderer keeps its earlier layout.
		if (this.skin == null || this.renderer == null || this.skin.getSkinRepository() == null) {
			return true;
		}
		// A fresh layout each call; every value not found in the skin keeps its default ({0}
		// arrays, 0 ints), and that layout still replaces the old one at the end.
		TipsLayout tips = new TipsLayout();
		SkinRepository repository = this.skin.getSkinRepository();
		QSPanel spTips = repository.loadSkinData("all_all_sp_tips");
		if (spTips != null) {
			int code = spTips.getType();
			ElementList elementList = this.skin.getResources().getElements();
			TokenStore tokenStore = this.skin.getResources().getStyles();
			PairTable table1 = this.skin.getResources().getStyles().getPairTable(code);
			if (table1 != null) {
				// Reads the second column of the first pair, so the panel's pair table has to
				// contain at least one pair.
				int index = table1.pairs[0][1];
				Token token = tokenStore.getToken(index);
				if (token != null && token instanceof PanelHeader) {
					index = ((PanelHeader) token).getId();
					ViewElement elem = elementList.getElement(index);
					if (elem != null && elem instanceof ShapeElement) {
						index = ((ShapeElement) elem).getFillIndex();
						// The fill element is cast without a type check, so its element has to be
						// a PolygonElement.
						PolygonElement polyElem = (PolygonElement) elementList.getElement(index);
						if (polyElem != null) {
							tips.setStartOffsets(polyElem.getIndices());
							tips.setEndScales(polyElem.getWeights());
						}
					}
				}
			}
			Node2 button = spTips.getChild(0);
			if (button != null && button instanceof ButtonControl2) {
				code = ((ButtonControl2) button).getCode();
				table1 = this.skin.getResources().getStyles().getPairTable(code);
				if (table1 != null) {
					// The button's style token is the pair table entry found by
					// findValue(33554432).
					int index = table1.findValue(33554432);
					Token token = tokenStore.getToken(index);
					if (token != null && token instanceof ButtonStyle) {
						code = ((ButtonStyle) token).getId();
						ViewElement elem = elementList.getElement(code);
						if (elem != null && elem instanceof ShapeElement) {
							ShapeElement shape = (ShapeElement) elem;
							index = shape.getFillIndex();
							PolygonElement polyElem = (PolygonElement) elementList.getElement(index);
							if (polyElem != null) {
								tips.setEndOffsets(polyElem.getIndices());
								tips.setScales(polyElem.getWeights());
							}
							index = shape.getBorderIndex();
							LineElement lineElem = (LineElement) elementList.getElement(index);
							if (lineElem != null) {
								// The border's line width is stored with setHeight and its colour
								// with setWidth, which TipsLayout returns as getStrokeWidth and
								// getStrokeColor.
								tips.setHeight(lineElem.getWidth());
								tips.setWidth(lineElem.getColor());
							}
						}
						// Stored as the radius, which TipsLayout returns as the balloon text
						// colour.
						int radius = ((ButtonStyle) token).getStyle();
						tips.setRadius(radius);
					}
				}
			}
		}
		// The long-press panel follows the same lookup chain; its header shape also provides the
		// layout size from its origin.
		QSPanel lpTips = repository.loadSkinData("all_all_lp_tips");
		if (lpTips != null) {
			int code = lpTips.getType();
			ElementList elementList = this.skin.getResources().getElements();
			TokenStore tokenStore = this.skin.getResources().getStyles();
			PairTable table1 = this.skin.getResources().getStyles().getPairTable(code);
			if (table1 != null) {
				int index = table1.pairs[0][1];
				Token token = tokenStore.getToken(index);
				if (token != null && token instanceof PanelHeader) {
					index = ((PanelHeader) token).getId();
					ViewElement elem = elementList.getElement(index);
					if (elem != null && elem instanceof ShapeElement) {
						ShapeElement shape = (ShapeElement) elem;
						index = shape.getFillIndex();
						PolygonElement polyElem = (PolygonElement) elementList.getElement(index);
						if (polyElem != null) {
							tips.setLeftMargins(polyElem.getIndices());
							tips.setLeftScales(polyElem.getWeights());
						}
						int width = (int) shape.getOriginX();
						int height = (int) shape.getOriginY();
						tips.setSize(new Point2(width, height));
					}
				}
			}
			Node2 button = lpTips.getChild(0);
			if (button != null && button instanceof ButtonControl2) {
				code = ((ButtonControl2) button).getCode();
				table1 = this.skin.getResources().getStyles().getPairTable(code);
				if (table1 != null) {
					int index = table1.findValue(33554432);
					Token token = tokenStore.getToken(index);
					if (token != null && token instanceof ButtonStyle) {
						code = ((ButtonStyle) token).getId();
						ViewElement elem = elementList.getElement(code);
						if (elem != null && elem instanceof ShapeElement) {
							ShapeElement shape = (ShapeElement) elem;
							index = shape.getFillIndex();
							PolygonElement polyElem = (PolygonElement) elementList.getElement(index);
							if (polyElem != null) {
								tips.setTopMargins(polyElem.getIndices());
								tips.setTopScales(polyElem.getWeights());
							}
							index = shape.getBorderIndex();
							LineElement lineElem = (LineElement) elementList.getElement(index);
							if (lineElem != null) {
								// Line width goes to setIndex and colour to setPadding.
								tips.setIndex(lineElem.getWidth());
								tips.setPadding(lineElem.getColor());
							}
						}
						int offsetX = ((ButtonStyle) token).getStyle();
						tips.setOffsetX(offsetX);
					}
					// A second style, found by findValue(16777216) in the same table, fills the
					// bottom arrays and offsetY, read back as the selected colours and selected
					// text colour.
					token = tokenStore.getToken(table1.findValue(16777216));
					if (token != null && token instanceof ButtonStyle) {
						code = ((ButtonStyle) token).getId();
						ViewElement elem = elementList.getElement(code);
						if (elem != null && elem instanceof ShapeElement) {
							index = ((ShapeElement) elem).getFillIndex();
							PolygonElement polyElem = (PolygonElement) elementList.getElement(index);
							if (polyElem != null) {
								tips.setBottomMargins(polyElem.getIndices());
								tips.setBottomScales(polyElem.getWeights());
							}
						}
						int offsetY = ((ButtonStyle) token).getStyle();
						tips.setOffsetY(offsetY);
					}
				}
			}
		}
		// Reached whenever the repository exists, even if neither panel loaded, in which case the
		// renderer gets an all-default layout.
		renderer.setLayout(tips);
		return true;
	}
	
	/**
	 * 初始化气球
	 * 
	 * @param skin skin服务service
	 * @param context android上下文
	 * 
	 * @return 成功时返回true
	 * 
	 */
	public boolean initSkin(ServiceLocator skin, Context context)
	{
		// Order matters: the renderer is initialised and the table loaded before loadSkinTips
		// stores the skin and sets the layout. The result of loadSkinTips is not checked, so a
		// non-null skin always returns true.
		if (skin != null) {
			renderer.init(context);
			
			BalloonCache.load(context);
			
			loadSkinTips(skin);
		}
		else {
			return false;
		}
		
		return true;
	}

	/**
	 * 启动气球UI
	 * 
	 */
	public void enable()
	{
		ready = true;
	}

	/**
	 * 隐藏UI气球
	 * 
	 */
	@Override
	public void invalidate()
	{
		// Hides without touching pending, so a later draw on the same key can still move the
		// balloon.
		if (renderer != null && ready) {
			renderer.hide();
		}
	}

	/**
	 * on detach刷新气球
	 * 
	 */
	@Override
	public void onDetach()
	{
		// Releases the renderer whether or not enable was called.
		if (renderer != null) {
			renderer.release();
		}
	}

	/**
	 * Set only by loadSkinTips with a non-null argument; drawCell and draw dereference it.
	 */
	private ServiceLocator skin;
}
