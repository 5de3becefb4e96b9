/*
 * Builds and owns the skin and input components of the input method, links them through one
 * SkinEnvironment in init, and passes service events on to them. Editor starts, input-type
 * changes, keys and configuration changes become numbered dispatch commands on the
 * InputController. A skin change reads skin.dat again and hands it section by section to the
 * tables. Screen scaling lives in public static ratios that applyScreenSize and setScaleFactor
 * update. init must succeed before the other methods run, because several of them use its
 * components without null checks; release drops the components and unregisters the receivers that
 * init registered.
 */
package com.tencent.qqpinyin.skin.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.tencent.qqpinyin.QQPYInputMethodService;
import com.tencent.qqpinyin.client.CandidateWindowManager;
import com.tencent.qqpinyin.client.KeyFeedback;
import com.tencent.qqpinyin.client.balloon.BalloonController;
import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.dict.DictListManager;
import com.tencent.qqpinyin.dict.DictResourceLoader;
import com.tencent.qqpinyin.dialog.InputController;
import com.tencent.qqpinyin.dialog.KeyMapper;
import com.tencent.qqpinyin.dialog.TimerState;
import com.tencent.qqpinyin.layout.ElementGroup;
import com.tencent.qqpinyin.log.Logger;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMContext;
import com.tencent.qqpinyin.server.IMDict;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.DisplaySize;
import com.tencent.qqpinyin.skin.api.ImeEngine;
import com.tencent.qqpinyin.skin.api.ImePlatform;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.SkinItem;
import com.tencent.qqpinyin.skin.config.PanelLayoutList;
import com.tencent.qqpinyin.skin.config.SettingTable;
import com.tencent.qqpinyin.skin.config.SkinData;
import com.tencent.qqpinyin.skin.config.SkinFile;
import com.tencent.qqpinyin.skin.engine.SymbolProvider;
import com.tencent.qqpinyin.skin.keyboard.ModeSlotTable;
import com.tencent.qqpinyin.skin.keyboard.SoftKeyboardLayout;
import com.tencent.qqpinyin.skin.table.SkinResourceTable;
import com.tencent.qqpinyin.skinmanager.EmptyHeaderReader;
import com.tencent.qqpinyin.skinmanager.HeaderParser;
import com.tencent.qqpinyin.task.QueryResultTask;
import com.tencent.qqpinyin.userdata.DictUpdateManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImeController implements ImePlatform {

	private HeaderParser skinRegistry;
	private ModeSlotTable skinLoader;
	private SettingTable skinLayout;
	private SoftKeyboardLayout skinRenderer;
	private SkinFile skinMetrics;
	private EmptyHeaderReader skinManagerLoader;
	private SkinHelper skinHelper;
	private com.tencent.qqpinyin.skin.engine.ImeController skinEditor;
	private ImeEngine skinDecor;
	private KeyMapper inputContext;
	InputController inputHandler;
	private CandidateWindowManager skinCache;
	QQPYInputMethodService service;
	SkinEnvironment skinContext;
	private SkinResourceTable skinPainter;
	IMContext imContext;
	private KeyEventHandler skinCallback;
	private ElementGroup keyboardView;
	private InputServiceWrapper windowHelper;
	private SymbolProvider skinDataCache;
	
	private List listenerList;
	private SkinData skinHolder;
	private PanelLayoutList skinBitmapCache;
	private ConfigSettings settings;
	private BalloonController skinSync;

	/**
	 * Package-visible so that applyDictAction can save user data through it; resetSkin and init
	 * also load symbol data from it.
	 */
	DictResourceLoader dataManager;
	private DictUpdateManager assetManager;
	
	/**
	 * Holds the last orientation and hard-keyboard state, which onConfigurationChanged compares
	 * against; only orientation is updated there.
	 */
	private Configuration lastConfig;
	/**
	 * Set by readSkinFile to the folder of skin.dat plus a trailing separator, even when the read
	 * then fails.
	 */
	public static String skinDir = "";
	/**
	 * Ratios of the current panel sides to the design sides (X short, Y long), written by
	 * applyScreenSize.
	 */
	public static float scaleRatioX = 1.0f;
	public static float scaleRatioY = 1.0f;
	/**
	 * User factors from setScaleFactor, always kept within 0.5 to 1.5; they stretch the panel's
	 * long side in portrait or its short side in landscape.
	 */
	public static float portraitScale = 1.0f;
	public static float landscapeScale = 1.0f;
	/**
	 * Sums of the header's portrait and landscape margins, set in init and used as bases by
	 * setScaleFactor.
	 */
	public static float baseWidth = 0.0f;
	public static float baseHeight = 0.0f;
	/**
	 * Defaults that init overwrites with the skin header's offset and length.
	 */
	public static float designWidth = 1280.0f;
	public static float designHeight = 800.0f;
	
	/**
	 * Panel sides from the previous applyScreenSize, so the next call can rescale elements by new
	 * over old; init seeds them with the design size.
	 */
	private float lastLongSide = 0.0f;
	private float lastShortSide = 0.0f;

	/**
	 * Cleared by reloadSkinsAsync before each background build starts.
	 */
	List pendingList = new ArrayList<>();
	
	/**
	 * Only records state and fetches the shared managers; every skin component stays null until
	 * init runs.
	 */
	public ImeController(QQPYInputMethodService inputService)
	{
		service = inputService;
        fallbackWidth = 768;
    	fallbackHeight = 768;
    	fallbackLongSide = 1280;
    	lastConfig = new Configuration();
		// Captured here so the first onConfigurationChanged has a baseline to compare against.
		lastConfig.orientation = service.getResources().getConfiguration().orientation;
		lastConfig.hardKeyboardHidden = service.getResources().getConfiguration().hardKeyboardHidden;
		settings = ConfigSettings.getDefault();
		
		// Key events are refused until setInputEnabled(true) is called.
		keyEventEnabled = false;
    	
		initialized = true;
		currentDir = "";
		lastTimestamp = 0;
		lastCounter = 0;
		dataManager = DictResourceLoader.getInstance(service);
		assetManager = DictUpdateManager.create(service);
		ready = false;
		logger = Logger.getInstance();
	}

	/**
	 * Actions 1 (sent when a settings screen that reads the user dictionary opens) and 2 write
	 * the learned words to the user dictionary files; any other value is ignored.
	 */
	static void applyDictAction(ImeController controller, int action)
	{
		switch (action)
		{
		case 1:
			controller.dataManager.saveUserData();
			break;
		case 2:
			controller.dataManager.saveUserData();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rebuilds the skin only when the skin id or default skin size differs from the last build, or
	 * when reset is true; the settings reload after the block runs on every call. For example,
	 * with id and size unchanged and reset false, only the applySettings, refreshTypeItems,
	 * loadSettings, vibrate and enable calls run.
	 */
	private void refreshSkin(boolean reset)
	{
		if (lastTimestamp != settings.getSkinId() || lastCounter != settings.getDefaultSkinSize() || reset)
		{
			lastTimestamp = settings.getSkinId();
			lastCounter = settings.getDefaultSkinSize();
			// The keyboard in use is read before the release, which empties it.
			SkinItem shown = this.inputHandler.getCurrentKeyboard();
			int shownType = shown != null ? shown.getType() : 0;
			int shownPriority = shown != null ? shown.getPriority() : 0;
			// Each table is released before it is re-initialised, so loadSkinData below refills
			// empty tables from the new skin.dat.
			skinHolder.release();
			skinRenderer.release();
			skinPainter.release();
			keyboardView.clearElements();
			skinBitmapCache.release();
			
			skinHolder.init(skinContext, service);
			skinRenderer.attachHost(skinContext);
			skinPainter.clearCache();
			skinBitmapCache.reset();
			skinCache.resetCanvases();
    		
    		loadSkinData();
    		keyboardView.reset();
    		skinSync.loadSkinTips(skinContext);
    		
    		// Sent after loadSkinData and the tips reload, so the handler sees the new tables
    		// before the keyboard is laid out again.
    		this.inputHandler.dispatch(32, 0, 0);
    		// The running keyboard is laid out again from the new tables, under their toolbar.
    		if (shown != null)
    		{
    			skinCache.setTheme(shownPriority);
    			this.inputHandler.dispatch(5033, shownType, shownPriority);
    		}
		}
		
		// These reapply the current settings to each component whether or not a rebuild happened;
		// a null component is skipped.
		if (skinCache != null)
		{
			skinCache.applySettings();
		}
    	if (skinEditor != null)
    	{
    		skinEditor.applySettings();
    	}
		if (skinRenderer != null)
		{
			skinRenderer.refreshTypeItems();
		}
		if (this.inputHandler != null)
		{
			this.inputHandler.loadSettings();
		}
		if (clientHelper != null)
		{
			clientHelper.reloadVibrateSetting();
		}
		if (skinSync != null)
		{
			skinSync.enable();
		}
	}

	/**
	 * Starts DictListBuilder with a DictQueueHandler on a new thread and returns at once. An
	 * exception while creating or starting the thread is ignored, so callers get no sign of it.
	 */
	private void reloadSkinsAsync()
	{
		pendingList.clear();
		
		try
		{
			Thread loader = new Thread(new DictListBuilder(this, new DictQueueHandler(this)));
			loader.start();
		}
		catch (Exception e) {
		}
	}

	/**
	 * Returns false when skin.dat cannot be read; only the bitmap table has been cleared at that
	 * point. Otherwise the sections are consumed in a fixed order. Each read returns the bytes it
	 * used, which advances offset, and the next table gets the remaining length. For example, if a
	 * 1000-byte file has a 64-byte first section, the next reader gets 936 bytes starting at 64.
	 * Changing the order would give a table another table's bytes.
	 */
	private boolean loadSkinData()
	{
		if ((skinHolder != null) && (skinHolder.bitmapTable != null))
		{
			skinHolder.bitmapTable.clear();
		}
		byte[] fileData = readSkinFile();
		if (fileData != null)
		{
			int total_len = fileData.length;
			int offset = 0;

			skinRenderer.markUnready();
			skinPainter.reset();

			offset += skinMetrics.read(fileData, total_len, offset);
			offset += skinHolder.read(fileData, total_len - offset, offset);
			offset += skinRenderer.read(fileData, total_len - offset, offset);
			offset += skinBitmapCache.read(fileData, total_len - offset, offset);
			offset += skinPainter.read(fileData, total_len - offset, offset);

			skinCache.resetToolbarMode();

			skinCache.setWidth(0x100000);
			return true;
		}
		return false;
	}
	
	/**
	 * Reads all of skin.dat into one array sized from the file length, using a single read call.
	 * It returns null when the file is missing, on an I/O error, or when read returns -1. An empty
	 * file yields an empty array, because read into a zero-length buffer returns 0. The stream is
	 * closed whenever it was opened.
	 */
	private byte[] readSkinFile() {
		String path = service.getString(R.string.skin_file_folder) + "/skin.dat"; 

		File fd = new File(path);
		skinDir = fd.getParent() + File.separator;
		int i,len = (int)fd.length();
		byte[] buf = new byte[len];
        FileInputStream is = null;

        try {
            is = new FileInputStream(fd);
            i = is.read(buf);
        }
        catch(FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        catch(IOException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if( is != null ) {
                try { is.close(); } catch( IOException e ) { e.printStackTrace(); }
            }
        }
        if( i != -1 ) {
            return buf;
        }
		return null;
	}
	
	/**
	 * Sets the portrait (heightType 1) or landscape (heightType 2) user scale so that the panel
	 * takes the requested height. It returns 1 on success. It returns 0, storing nothing, for
	 * another type, a zero base, or a factor above 1.5 or below 0.5.
	 */
	public final int setScaleFactor(int heightType, int height)
	{
		int base = 0;
		
		switch( heightType )
		{
		case 1:
		{
			// The margin base is scaled by the current ratio with the old factor divided out.
			// Example: baseWidth 300, scaleRatioY 1.2 and portraitScale 1.0 give base 360; a
			// height of 450 gives factor 1.25, which is within range and stored.
			base = (int)((int)baseWidth * (scaleRatioY / portraitScale));
			if (base == 0)
			{
				return 0;
			}
			float factor = (float)height / base;
			if ((factor > 1.5) || (factor < 0.5))
			{
				return 0;
			}
			portraitScale = factor;
			break;
		}
		case 2:
		{
			base = (int)((int)baseHeight * (scaleRatioX / landscapeScale));
			if (base == 0)
			{
				return 0;
			}
			float factor = (float)height / base;
			if ((factor > 1.5) || (factor < 0.5))
			{
				return 0;
			}
			landscapeScale = factor;
			break;
		}
		default:
		{
			return 0;
		}
		}

		// The current keyboard's priority is fed to applyScreenSize so the new factor takes effect
		// at once; command 1021 and a full-screen layout refresh follow.
		if (this.inputHandler != null)
		{
			if (this.inputHandler.getCurrentKeyboard() != null)
			{
				applyScreenSize(this.inputHandler.getCurrentKeyboard().getPriority());
			}
		}
		this.inputHandler.dispatch(1021, null, null);
		
		skinCache.getFullScreenView().refreshLayout();
		
		return 1;
	}
	
	/**
	 * Tries the top view and then the bottom view of the input view, returning the first whose
	 * window token exists and whose binder is alive. Null means neither is attached to a live
	 * window; callers such as DictUpdateReceiver then skip work that needs one.
	 */
	public final View getCurrentView() {
		
		View curWindow = skinContext.getInputView().getTopView();
        if (curWindow != null)
        {
            IBinder windowToken = curWindow.getWindowToken();
            if ((windowToken != null) && (windowToken.isBinderAlive()))
            {
            	return curWindow;
            }
        }
        curWindow = skinContext.getInputView().getBottomView();
        if (curWindow != null)
        {
            IBinder windowToken = curWindow.getWindowToken();
            if ((windowToken != null) && (windowToken.isBinderAlive()))
            {
            	return curWindow;
            }
        }
        
        return null;
	}
	
	/**
	 * Recomputes scaling from the window size. The bits softMode & 0xf0000 choose how the tables
	 * are scaled. onConfigurationChanged uses 0x10000 (65536) for portrait and 0x20000 (131072)
	 * for landscape; for the latter the two axes are swapped. 0x40000 (262144) resets every table
	 * to 1. Any other value scales only the element groups and balloons.
	 */
	public final void applyScreenSize(int softMode)
	{
		int softSize = softMode & 0xf0000;

		float panelWidth = windowHelper.getWidth();
		float panelHeight = windowHelper.getScreenHeight();
		// After this swap panelWidth is always the short side and panelHeight the long side,
		// whatever the orientation.
		if( !(panelHeight > panelWidth) )
		{
			float temp = panelWidth;
			panelWidth = panelHeight;
			panelHeight = temp;
		}
		if( service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			panelHeight *= portraitScale;
		}
		else if( service.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			panelWidth *= landscapeScale;
		}

		// scaleX and scaleY compare with the previous call and rescale elements that are already
		// scaled; scaleRatioX and scaleRatioY compare with the design size. Example: a short side
		// of 720 after 800 gives scaleX 0.9, and with a design short side of 800, scaleRatioX is
		// also 0.9.
		float scaleX = (float)(panelWidth / lastShortSide);
		float scaleY = (float)(panelHeight / lastLongSide);
		// 设计小边
		scaleRatioX = (float)(panelWidth / skinMetrics.header.length);
		// 设计大边
		scaleRatioY = (float)(panelHeight / skinMetrics.header.offset);
		
		lastShortSide = panelWidth;
		lastLongSide = panelHeight;
		
		// If both sides changed by 1% or less, the element and balloon rescale is skipped, while
		// the stored sides above still move to the new size.
		if ((Math.abs(scaleX - 1) > 0.01) || (Math.abs(scaleY - 1) > 0.01))
		{
			// The 0x10000 group gets (scaleX, scaleY) and the 0x20000 group the swapped pair,
			// matching how the tables below are scaled per mode.
			skinPainter.scaleElements(65536, scaleX, scaleY);
			skinPainter.scaleElements(131072, scaleY, scaleX);
			skinSync.setScale(scaleX);
		}
					
		if( softSize == 131072 )
		{
			skinHolder.elementTable.setScale(scaleRatioY, scaleRatioX);
			skinHolder.fontTable.setScale(scaleRatioY, scaleRatioX);
			skinHolder.gridTable.setScale(scaleRatioY, scaleRatioX);
			
			keyboardView.setScale(scaleRatioX);
		}
		else if( softSize == 65536 )
		{
			skinHolder.elementTable.setScale(scaleRatioX, scaleRatioY);
			skinHolder.fontTable.setScale(scaleRatioX, scaleRatioY);
			skinHolder.gridTable.setScale(scaleRatioX, scaleRatioY);
			
			keyboardView.setScale(scaleRatioY);
		}
		else if( softSize == 262144 )
		{
			skinHolder.elementTable.setScale(1.0f, 1.0f);
			skinHolder.fontTable.setScale(1.0f, 1.0f);
			skinHolder.gridTable.setScale(1.0f, 1.0f);
			
			keyboardView.setScale(1.0f);
		}
	}
	
	/**
	 * Re-dispatches the keyboard after an orientation change. The popped keyboard gives the mode
	 * and type; if no keyboard was popped, the user default from DisplaySize gives them. Unless
	 * the type is in the 0x40000 size group, its low byte is kept and the size group is set from
	 * the new orientation. Example: type 0x10003 in landscape becomes 0x20003. Command 5033 is
	 * sent only when the orientation changed and the hard-keyboard state matches lastConfig.
	 */
	public final void onConfigurationChanged(Configuration newConfig) {
		
		if ( inputHandler.getCurrentKeyboard() != null && windowHelper != null)
		{
			// A type-29 keyboard first asks the editor to stop selecting text.
			if (inputHandler.getCurrentKeyboard().getType() == 29)
			{
				windowHelper.performContextMenuAction(android.R.id.stopSelectingText);
			}
		}
		
		SkinItem item = inputHandler.popKeyboard();
		
		int softMode;
		int softModeType;
		
		// 如果当前还未输入，使用用户设定的默认键盘和默认键盘尺寸
		if (item == null)
		{
			DisplaySize softSize = DisplaySize.read(settings);
			softMode = softSize.getWidth();
			softModeType = softSize.getHeight();
		}
		else
		{
			softMode = item.getType();
			softModeType = item.getPriority();
		}
    	
        boolean change = false;
        if (lastConfig.orientation != newConfig.orientation)
        {
        	change = true;
        }
        
        // Orientation is stored before the early return below, so a later call does not see the
        // same change again.
        lastConfig.orientation = newConfig.orientation;
        
        
        if( ( softModeType & 0xf0000 ) != 262144 )
        {
        	if (lastConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        	{
        		softModeType &= 0xFF;
        		softModeType |= 0x10000;
        	}
        	else if (lastConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        	{
        		softModeType &= 0xFF;
        		softModeType |= 0x20000;
        	}
        }
        if (change)
        {
			if (lastConfig.hardKeyboardHidden != newConfig.hardKeyboardHidden)
			{
				return;
			}
            if ((softModeType & 0xf0000) != 262144)
			{
				this.inputHandler.dispatch(5033, softMode, softModeType);
			}
        }
	}

	/**
	 * Picks the hard-keyboard input mode for a new editor. A null EditorInfo starts from mode 2.
	 * Otherwise the saved mode is the start, and number, phone and datetime fields, plus URI,
	 * email, postal and password text, force mode 10. Modes 2, 4 and 5 are replaced by the saved
	 * mode if that is 2, 4, 5, 10, 14 or 31. Example: a null EditorInfo with saved mode 10 ends at
	 * 10. If setItemEnabled rejects the mode, getCountOf gives a substitute. The result is saved,
	 * then commands 5032 and 1017 are sent.
	 */
	public final void onStartInput(EditorInfo attribute)
	{
		editorInfo = attribute;
		int softMode;
		if (editorInfo == null)
		{
			softMode = 2;
		}
		else
		{
			softMode = settings.getLastHardInputMethod();
			
			int class_text = 0;
			int variation_text = 0;
			//get textype and figure out current softkeyboard type
			if( editorInfo != null )
			{
				class_text = editorInfo.inputType & InputType.TYPE_MASK_CLASS;
				variation_text = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
			}
			
			switch( class_text )
			{
			case InputType.TYPE_CLASS_TEXT:
				switch( variation_text )
				{
				case InputType.TYPE_TEXT_VARIATION_URI:
				case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
				case InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS:
				case InputType.TYPE_TEXT_VARIATION_PASSWORD:
				case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
					softMode = 10;
					break;
				}
				break;
			case InputType.TYPE_CLASS_NUMBER:
				softMode = 10;
				break;
			case InputType.TYPE_CLASS_PHONE:
				softMode = 10;
				break;
			case InputType.TYPE_CLASS_DATETIME:
				softMode = 10;
				break;
			}
		}
		
		int mode = softMode;
	   	switch( softMode )
    	{
    	case 2:
    	case 4:
    	case 5:
    	{
    		int saved = settings.getLastHardInputMethod();
    	    
    	   	if( saved == 2
    	   	|| saved == 5
    	   	|| saved == 4
    	   	|| saved == 14
    	   	|| saved == 10
	   	    || saved == 31)
    	   	{
    	   		mode = saved;
    	   	}
    	    break;
    	}
    	}

    	boolean toggle = skinRenderer.setItemEnabled( mode, 0, false );
    	if( !toggle )
    	{
    		mode = skinRenderer.getCountOf(mode);
    	}
    	settings.setLastHardInputMethod(mode);
    	int focused = 0;
    	this.inputHandler.dispatch(5032, focused, editorInfo);
    	this.inputHandler.dispatch(1017, mode, false);
	}

	/**
	 * handleKeyDown and handleKeyUp return false without dispatching while this is false, which is
	 * also the state after construction.
	 */
	public final void setInputEnabled(boolean enabled) {
		keyEventEnabled = enabled;
	}
	
	/**
	 * Settings are reloaded first, so the restart steps and refreshSkin see the new values. With
	 * needRestart, default dictionaries are copied, the engine is reinitialised, the symbol
	 * provider is reloaded, the background build starts, and then the restart flag is cleared.
	 * backgroundChanged forces a full rebuild in refreshSkin even when the skin id and size are
	 * unchanged.
	 */
	public final void resetSkin(boolean needRestart, boolean backgroundChanged) {
		settings.reloadDefaults();
 		if (needRestart)
		{
			if (dataManager != null)
			{
				dataManager.copyDefaultDicts();
			}
	    	if (skinEditor != null)
	    	{
	    		skinEditor.reinitEngine();
	    	}
	    	if (skinDataCache != null)
	    	{
	    		skinDataCache.release();
	    		skinDataCache.initialize(dataManager.loadSymbolData(), dataManager.loadSymbolFreqData());
	    	}
	    	reloadSkinsAsync();
	    	
	    	settings.setNeedRestart(false);
		}
		refreshSkin(backgroundChanged);
		// Answers a restore of the defaults, which waits for the running keyboard to reload.
		service.sendBroadcast(new Intent("com.tencent.qqpinyin.skin_load"));
	}
	
	/**
	 * Wraps the key code and event in a TimerState and dispatches command 1015 with true for key
	 * down; a nonzero result means the handler consumed the key.
	 */
	public final boolean handleKeyDown(int keyCode, KeyEvent event) {
		if (!keyEventEnabled)
		{
			return false;
		}
		TimerState para = new TimerState();
		para.activeCount = keyCode;
		para.lock = event;
		if (inputHandler.dispatch(1015, para, true) != 0)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Does nothing before init or after release, when inputHandler is null.
	 */
	public final void sendCommand(int commandCode) {
		if (inputHandler != null)
		{
			inputHandler.onCursorMove(commandCode);
		}
	}
	
	/**
	 * Picks the soft keyboard for the focused field. It starts from the user default in
	 * DisplaySize. If setItemEnabled refuses that, getItemAt supplies the mode and a type masked
	 * to its low 16 bits. The field class then overrides the choice: URI gives 26, email 14 and
	 * password 1002, each with type 2. Number, datetime and phone give 12 with type 1. Other text
	 * variations keep the default. A null attribute keeps the stored editorInfo and applies no
	 * override.
	 */
	public final void updateInputType(EditorInfo attribute) {
		
		int inputType = 0;
		int variation = 0;
		if (attribute != null)
    	{
			editorInfo = attribute;
			inputType = editorInfo.inputType & InputType.TYPE_MASK_CLASS;
			variation = editorInfo.inputType & InputType.TYPE_MASK_VARIATION;
    	}
		
		// applyScreenSize reads only the 0xf0000 bits of this value, and the whole value is ORed
		// into the type sent with command 1011.
		int selIndex = windowHelper.getCursorPosition();
    	
		DisplaySize softSize = DisplaySize.read(settings);
		int softMode = softSize.getWidth();
		int softModeType = softSize.getHeight();
				
		boolean toggle = false;
		if (skinRenderer != null)
		{
			toggle = skinRenderer.setItemEnabled(softMode, softModeType, true);
			if (!toggle)
			{
				SkinItem item = skinRenderer.getItemAt(softMode, softModeType);
				if (item != null)
				{
					softMode = item.getType();
					softModeType = item.getPriority() & 0xFFFF;
				}
			}
			
			if ((inputHandler.getFlags() & 0x4000000) != 0)
			{
				selIndex = 262144;
			}
			applyScreenSize(selIndex);
		}
		
    	switch( inputType )
    	{
    	case InputType.TYPE_CLASS_TEXT:
    	{
    		switch( variation )
    		{
    		case InputType.TYPE_TEXT_VARIATION_NORMAL:
    		case InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT:
    		case InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE:
			case InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE:
    		case InputType.TYPE_TEXT_VARIATION_PERSON_NAME:
    		case InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS:
    		case InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT:
    		case InputType.TYPE_TEXT_VARIATION_FILTER:
    		case InputType.TYPE_TEXT_VARIATION_PHONETIC:
				break;
    		case InputType.TYPE_TEXT_VARIATION_URI:
    			softMode = 26;
    			softModeType = 2;
    			break;
    		case InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS:
    			softMode = 14;
    			softModeType = 2;
    			break;
    		case InputType.TYPE_TEXT_VARIATION_PASSWORD:
    		case InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD:
    			softMode = 1002;
    			softModeType = 2;
    			break;
    		}
    		break;
    	}
    	case InputType.TYPE_CLASS_NUMBER:
    	case InputType.TYPE_CLASS_DATETIME:
    	case InputType.TYPE_CLASS_PHONE:
    	{
    		softModeType = 1;
    		softMode = 12;
    		break;
    	}
    	}
    	
	   	int mode = softMode;

    	if (inputHandler != null)
    	{
    		int focused = 0;
    		
    		// These go out in this order, and they carry the attribute argument, which may be
    		// null, rather than the stored editorInfo.
    		this.inputHandler.dispatch(5032, focused, attribute);
	        this.inputHandler.dispatch(5031, focused, focused);
    		this.inputHandler.dispatch(1011, mode, softModeType | selIndex);
    	}
	}
	
	public final void setVisible(boolean visible) {
		if (inputHandler != null)
		{
			inputHandler.setInputEnabled(visible);
		}
	}
	
	private boolean initialized = false;
	private int fallbackWidth;
	private int fallbackHeight;
	private int fallbackLongSide;
	private boolean keyEventEnabled;
	/**
	 * lastTimestamp holds the skin id and lastCounter the default skin size of the last build;
	 * refreshSkin compares them with the settings to decide whether to rebuild.
	 */
	private int lastCounter;
	private long lastTimestamp;
	private String currentDir;
	/**
	 * Read by DictUpdateReceiver to choose between a download by guid and version or the category
	 * dictionary named by dictName.
	 */
	boolean dictUpdatePending;
	String dictName;
	private EditorInfo editorInfo;
	/**
	 * Package-visible; refreshSkin reloads its vibrate setting when it is not null.
	 */
	KeyFeedback clientHelper;
	private Logger logger;
	
	private boolean ready = false;
	/**
	 * Build order matters. All components are registered in skinContext before attachHost and
	 * loadSkinData, because they reach each other through it. A failure in checkUpdate is only
	 * logged, but a failing engine ImeController constructor makes init return false before the receivers
	 * are registered.
	 */
	public final boolean init() {
		try {
			assetManager.checkUpdate();
		} catch(Resources.NotFoundException e) {
			
			e.printStackTrace();
		}
		// Set before any component exists; release sets it back to false.
		ready = true;
		skinContext = new SkinEnvironment();
		skinHolder = new SkinData();
		skinHolder.init(skinContext, service);
		inputContext = new KeyMapper(skinContext);
    	skinRegistry = new HeaderParser();
    	skinLayout = new SettingTable();
		skinLoader = new ModeSlotTable();
    	skinRenderer = new SoftKeyboardLayout();
    	skinMetrics = new SkinFile();
    	skinCallback = new KeyEventHandler();
    	skinBitmapCache = new PanelLayoutList(skinContext);
    	skinBitmapCache.reset();
    	clientHelper =  KeyFeedback.create(service);
    	skinSync = new BalloonController();
    	skinSync.setCallback(new InputEventListener(this));
    	inputHandler = new InputController();
    	try
    	{
    		skinEditor = new com.tencent.qqpinyin.skin.engine.ImeController(this.inputHandler, service);
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    		return false;
    	}
    	skinDataCache = new SymbolProvider(skinContext);
		skinDataCache.initialize(dataManager.loadSymbolData(), dataManager.loadSymbolFreqData());
    	imContext = new IMContext();
    	skinCache = new CandidateWindowManager();
    	skinPainter = new SkinResourceTable(skinContext);
    	skinPainter.clearCache();
    	keyboardView = new ElementGroup(skinContext);
    	skinHelper = new SkinHelper();
    	windowHelper = new InputServiceWrapper(service);
        
		// If this check fails, init returns false before anything is registered in skinContext or
		// any receiver is registered.
		if (!((skinContext != null) && (skinRenderer != null)
	    		&& (skinRegistry != null) && (skinLoader != null) && (skinLayout != null)
	    		&& (skinHelper != null) && (inputHandler != null) && (skinEditor != null)
	    		&& (windowHelper != null) && (skinCallback != null) && (skinHolder != null)))
		{
			return false;
		}

		skinContext.setSkinStatusBar(skinHolder);
		skinContext.setContext(service);
		skinContext.setSkinTheme(inputHandler);
		skinContext.setSkinAnimations(inputContext);
		skinContext.setSkinFonts(skinLoader);
		skinContext.setSkinFloatingWindow(skinRegistry);
		skinContext.setSkinInputService(windowHelper);
		skinContext.setSkinCandidateView(skinLayout);
		skinContext.setSkinDrawables(skinEditor);
		skinContext.setSkinPalette(skinRenderer);
		skinContext.setSkinBackground(skinPainter);
		skinContext.setSkinIcons(keyboardView);
		skinContext.setSkinCursor(skinHelper);
		skinContext.clearInputView();
		skinContext.setSkinKeyboard(skinManagerLoader);
		skinContext.setSkinCandidateList(skinDataCache);
		skinContext.setSkinKeyboard(skinManagerLoader);
		skinContext.setSkinSettings(skinCache);
		skinContext.setSkinBorders(skinSync);
		skinContext.setSkinLayout(skinBitmapCache);
		skinContext.setImeClient(clientHelper);
		skinManagerLoader = new EmptyHeaderReader(skinContext);
		skinRenderer.attachHost(skinContext);

		loadSkinData();
		keyboardView.reset();
		skinSync.initSkin(skinContext, service);
		skinCache.setSkinConfig(skinContext);
		skinCache.initialize(service);
		skinCallback.attach(this, skinContext);
		DisplaySize softSize = DisplaySize.read(settings);
		softSize.getWidth();
		softSize.getHeight();
		windowHelper.getCursorPosition();
		inputHandler.attach(skinContext, skinCallback);
			
		// The header's offset is the design long side and its length the short side. The last
		// sides start at these values, so the first applyScreenSize scales relative to the design
		// size.
		designWidth = skinMetrics.header.offset;
		designHeight = skinMetrics.header.length;
		lastShortSide = designHeight;
		lastLongSide = designWidth;
		
		// These margin sums are the bases that setScaleFactor multiplies by the current ratio.
		baseWidth = skinMetrics.header.portraitTopMargin + skinMetrics.header.portraitBottomMargin;
		baseHeight = skinMetrics.header.landscapeTopMargin + skinMetrics.header.landscapeBottomMargin;
		
		// Seeding these with the current values means the refreshSkin call below rebuilds only if
		// the background-changed setting asks for it.
		lastTimestamp = settings.getSkinId();
		lastCounter = settings.getDefaultSkinSize();
		refreshSkin(settings.isBackgroundChanged());
		reloadSkinsAsync();
		// The receivers are registered last, after every component exists, so no broadcast can
		// reach resetSkin earlier.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.qqpinyin.config_change");
		registerAppReceiver(configChangeReceiver, filter);
		IntentFilter userDict = new IntentFilter();
		userDict.addAction("com.tencent.qqpinyin.userdict_change");
		registerAppReceiver(userDictChangeReceiver, userDict);
		
		return true;
	}
	
	/**
	 * From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts from other
	 * apps do not reach it; older platforms use the plain overload.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			service.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			service.registerReceiver(receiver, filter);
		}
	}
	
	/**
	 * Same as handleKeyDown, but passes false as the third argument of command 1015 to mark key
	 * up.
	 */
	public final boolean handleKeyUp(int keyCode, KeyEvent event) {
		if (!keyEventEnabled)
		{
			return false;
		}
		TimerState para = new TimerState();
		para.activeCount = keyCode;
		para.lock = event;
		if (inputHandler.dispatch(1015, para, false) != 0)
		{
			return true;
		}
		return false;
	}
	
	int retryCount = 0;
	
	
	public final CandidateWindowManager getSkinCache() {
		return skinCache;
	}
	
	public final ServiceLocator getSkinContext() {
		return skinContext;
	}
	
	/**
	 * Releases or drops each component and clears its field, marks the controller not ready, and
	 * unregisters the two receivers from init. An exception from unregistering, such as for a
	 * receiver never registered, is ignored. Methods that use components without a null check,
	 * such as setScaleFactor, need init to run again after this.
	 */
	public final void release() {
		if (skinRenderer != null)
    	{
			skinRenderer.release();
			skinRenderer = null;
    	}
    	if (inputContext != null)
    	{
    		inputContext.release();
    		inputContext = null;
    	}
    	if (skinRegistry != null)
    	{
    		skinRegistry = null;
    	}
    	if (skinLoader != null)
    	{
    		skinLoader.dispose();
    		skinLoader = null;
    	}
    	if (skinLayout != null)
    	{
    		skinLayout = null;
    	}
    	if (skinDataCache != null)
    	{
    		skinDataCache.release();
    		skinDataCache = null;
    	}
    	if (skinHelper != null)
    	{
    		skinHelper = null;
    	}
    	if (skinEditor != null)
    	{
    		skinEditor = null;
    	}
    	
		if (skinDecor != null)
    	{
			skinDecor.terminate();
			skinDecor = null;
    	}
		if (skinDataCache != null)
    	{
			skinDataCache.release();
			skinDataCache = null;
    	}
		
		if (inputHandler != null)
		{
			inputHandler = null;
		}
		if (windowHelper != null)
		{
			windowHelper = null;
		}
    	if (skinPainter != null)
    	{
    		skinPainter.release();
    		skinPainter = null;
    	}
    	if (keyboardView != null)
    	{
    		keyboardView.clearElements();
    		keyboardView = null;
    	}
    	if (skinCallback != null)
    	{
    		skinCallback = null;
    	}
    	if (listenerList != null)
    	{
    		listenerList.clear();
    		listenerList = null;
    	}	
	    if (skinManagerLoader != null)
	    {
	    	skinManagerLoader = null;
	    }
	    if (skinBitmapCache != null)
	    {
	    	skinBitmapCache.release();
	    	skinBitmapCache = null;
	    }
	    
	    if (skinHolder != null)
	    {
	    	skinHolder.release();
	    	skinHolder = null;
	    }
	    
	    if (skinContext != null)
	    {
	    	skinContext = null;
	    }
	    
	    ready = false;
	    
	    try {
	    service.unregisterReceiver(configChangeReceiver);
	    service.unregisterReceiver(userDictChangeReceiver);
	    } catch (Exception e) {
	    	
	    }
	}
	
	/**
	 * Resets the input handler and the mode slot table; it does nothing once inputHandler is null.
	 */
	public final void pause() {
		if (inputHandler != null)
		{
			inputHandler.reset();
			skinLoader.reset();
		}
	}
	
	/**
	 * A type-30 keyboard is detached from the candidate window first. The update check then runs
	 * only with a network connection and when more than 24 hours have passed: after 23 hours
	 * nothing happens, after 25 it runs. The time is stored before the check starts, so the next
	 * check waits a full day whatever the result. The category dictionary's guid and version feed
	 * UpdateCheckHandler through a QueryResultTask thread, and an AutoUpdateRunnable starts on its
	 * own thread.
	 */
	public final void checkDictUpdate()
	{
		if ( inputHandler != null && inputHandler.getCurrentKeyboard() != null )
		{
			if (inputHandler.getCurrentKeyboard().getType() == 30)
			{
				skinCache.detachSkinItem(inputHandler.getCurrentKeyboard());
			}
		}
		
		if (CloudDictService.isNetworkConnected(service))
		{		
			long cur = System.currentTimeMillis();
			if ((cur - ConfigSettings.getInstance().getLastUpdateTime()) > 86400000L) // 24h
			{
				ConfigSettings.getDefault().setLastUpdateTime(cur);
				IMDict lib = new IMDict("",true,true,3);
				IMProxy proxy = IMProxy.GetInstance();
				DictListManager.getInstance(service);
				proxy.IMGetDictInfo(DictListManager.getCateLib1FileName(), lib);
				String guid = lib.guid;
				String version = String.valueOf(lib.version);
				CateDictUpdateHandler cateDictUpdate = new CateDictUpdateHandler(this);
				UpdateCheckHandler updateCandidator = new UpdateCheckHandler(this, cateDictUpdate, guid, version);
				
				new Thread(new QueryResultTask(service, updateCandidator, QueryResultTask.OK_FLAG)).start();
				new Thread(new AutoUpdateRunnable(this)).start();
			}
		}
	}
	
	/**
	 * Package-visible and, unlike the two receivers below, neither registered nor unregistered by
	 * this class; it unregisters itself after its first broadcast.
	 */
	final BroadcastReceiver dictUpdateReceiver = new DictUpdateReceiver(this);
	
    /**
     * Registered in init through registerAppReceiver and unregistered in release.
     */
    private final BroadcastReceiver configChangeReceiver = new ConfigChangeReceiver(this);
    private final BroadcastReceiver userDictChangeReceiver = new UserDictChangeReceiver(this);
}
