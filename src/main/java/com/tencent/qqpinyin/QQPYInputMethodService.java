/*
 * Runs the input method. onCreate builds an ImeController and takes its candidate window manager
 * as the input view, registers a shutdown receiver and a call-state listener, and loads saved
 * reports. onDestroy saves and releases these and, by default, ends the process. Each key event
 * first updates the Alt modifier state, then goes to the controller, and reaches the platform only
 * when the controller does not handle it. Start, finish and hide callbacks are skipped for
 * switchIntervalMs after each configuration change, and the public helpers do nothing when there
 * is no current InputConnection.
 */
package com.tencent.qqpinyin;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.InputConnection;

import com.tencent.qqpinyin.activity.GuideFutureActivity;
import com.tencent.qqpinyin.client.FullScreenView;
import com.tencent.qqpinyin.client.CandidateWindowManager;
import com.tencent.qqpinyin.stat.StatCollectorFactory;
import com.tencent.qqpinyin.stat.ActiveDayStatistics;
import com.tencent.qqpinyin.stat.ReportCache;
import com.tencent.qqpinyin.stat.KeyboardReporter;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMProxy;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.skin.platform.ImeController;
import com.tencent.qqpinyin.userdata.UserDictManager;
import com.tencent.qqpinyin.process.LoginStarter;
import com.tencent.qqpinyin.task.LanguageSwitchTask;

/**
 * QQPYInputMethodService - the class for main input method service
 */
public class QQPYInputMethodService extends InputMethodService {
	/**
	 * Registered for ACTION_SHUTDOWN in onCreate and unregistered in onDestroy; a repeated
	 * onCreate unregisters the existing one before replacing it.
	 */
	ShutdownReceiver shutdownReceiver;
	/**
	 * Built and initialised in onCreate; most callbacks use it without a null check, so they
	 * assume onCreate has run.
	 */
	private ImeController imeController;
	/**
	 * Taken from the controller's getSkinCache; it supplies the full-screen view that
	 * onCreateInputView returns and that insets and layout refreshes use.
	 */
	private CandidateWindowManager inputView;
	// time of the last configuration change; lifecycle callbacks arriving within
	// switchIntervalMs after it are ignored
	private long lastEventTime = 0;

	/**
	 * Refreshed from getCurrentInputConnection by sendKeyEvent, commitText and onStartInputView;
	 * the other helpers use a local variable instead.
	 */
	private InputConnection inputConnection;
	/**
	 * With 600 ms, a callback 400 ms after onConfigurationChanged is skipped and one at 600 ms or
	 * later runs; Math.abs in the checks compares by distance even if the clock moved backwards.
	 */
	private static long switchIntervalMs = 600;
	/**
	 * Written out with saveAll in onDestroy; the static unsaved counters of its class decide in
	 * onWindowHidden whether background tasks start.
	 */
	UserDictManager statsCollector;
	/**
	 * Report cache singleton; onCreate adds default packets before loading the file, and onDestroy
	 * writes the file back.
	 */
	ReportCache dictionaryLoader;
	private String logTag = "Service";
	/**
	 * Absolute length of the current selection from onUpdateSelection; 0 makes
	 * performContextAction drop cut and copy, and moveCursorToEnd adds it to the measured text
	 * length.
	 */
	private int selectionLength = 0;
	private int modifierState = 0; // 0: unpressed 1: pressed 2:twice pressed
	/**
	 * When true, onDestroy ends the process with System.exit(0) after all other cleanup.
	 */
	static boolean exitOnDestroy = true;
	/**
	 * Registered for LISTEN_CALL_STATE in onCreate and removed with LISTEN_NONE in onDestroy.
	 */
	private PhoneStateListener callStateListener;
	
	/**
	 * Returns the Alt state kept by onKeyDown and onKeyUp; onFinishInput resets it to 0.
	 */
	public final int getModifierState() {
        return modifierState;
    }
	
	/**
	 * Runs a context menu action on the editor; cut and copy are dropped when selectionLength is
	 * 0, while other ids go through whenever a connection exists.
	 */
	public final void performContextAction(int id) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if ((id == android.R.id.cut || id == android.R.id.copy) && (selectionLength == 0)) {
            return;
        }
        ic.performContextMenuAction(id);
    }
	
	/**
	 * Sends one key tap, optionally wrapped in a modifier press: 1 uses Menu, 2 left Shift, 3 left
	 * Alt, and any other value sends the key alone. Events go out as modifier down, key down, key
	 * up, modifier up. They are built before the connection is checked, so a null connection just
	 * drops them.
	 */
	public final void sendKeyWithModifier(int primaryCode, int modifier) {
        KeyEvent keyModifierDown = null;
        KeyEvent keyModifierUp = null;
        switch (modifier) {
            case 1:
                keyModifierDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
                keyModifierUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
                break;
            case 2:
                keyModifierDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT);
                keyModifierUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SHIFT_LEFT);
                break;
            case 3:
                keyModifierDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ALT_LEFT);
                keyModifierUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ALT_LEFT);
                break;
            default:
                keyModifierDown = null;
                keyModifierUp = null;
                break;
        }
        KeyEvent keyDown = null;
        KeyEvent keyUp = null;
        switch (primaryCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Arrow keys get explicit timestamps and soft-keyboard, keep-touch-mode and
                // editor-action flags; every other key uses the plain two-argument constructor.
                long time = SystemClock.uptimeMillis();
                keyDown = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_EDITOR_ACTION);
                keyUp = new KeyEvent(time, time, KeyEvent.ACTION_UP, primaryCode, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE | KeyEvent.FLAG_EDITOR_ACTION);
                break;
            default:
                keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, primaryCode);
                keyUp = new KeyEvent(KeyEvent.ACTION_UP, primaryCode);
                break;
        }
        
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (keyModifierDown != null) {
            ic.sendKeyEvent(keyModifierDown);
        }
        ic.sendKeyEvent(keyDown);
        ic.sendKeyEvent(keyUp);
        if (keyModifierUp != null) {
            ic.sendKeyEvent(keyModifierUp);
        }
	}
	
	public final void sendKeyEvent(KeyEvent key) {
        inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.sendKeyEvent(key);
        }
    }
	
	public final void commitText(CharSequence commitText) {
        inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.commitText(commitText, 1);
        }
    }
	
	/**
	 * Shows the candidates area when the input view is shown or a hardware keyboard is exposed,
	 * and only if its hidden visibility is not already VISIBLE.
	 */
	public final void refreshCandidatesView() {
        if (isInputViewShown() || getResources().getConfiguration().hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            if (getCandidatesHiddenVisibility() != View.VISIBLE) {
                setCandidatesViewShown(true);
            }
        }
    }

	public final void sendEditorAction(int actionCode) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.performEditorAction(actionCode);
        }
    }
	
	public final void clearSelection() {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // Start and end of 0 put the cursor at the very beginning of the text with nothing
            // selected.
            ic.setSelection(0, 0);
        }
    }
	
	public final void deleteBeforeCursor(int length) {
        if (getCurrentInputConnection() != null) {
            // Removes length characters before the cursor and none after it.
            getCurrentInputConnection().deleteSurroundingText(length, 0);
        }
    }
	
	public final void moveCursorToEnd() {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            // Measures up to 100000 characters on each side of the cursor to find the end: with 3
            // before, 5 after and a 2-character selection, the cursor goes to 3 + 5 + 2 = 10.
            // Either side returning null leaves the cursor where it is.
            CharSequence afterText = ic.getTextAfterCursor(100000, 0);
            CharSequence beforeText = ic.getTextBeforeCursor(100000, 0);
            if (afterText == null || beforeText == null) {
                return;
            }
            ic.setSelection(afterText.length() + beforeText.length() + selectionLength, afterText.length()
                    + beforeText.length() + selectionLength);
        }
    }
	
	public final void hideInputWindow() {
        // Hides the candidates area as well as the whole input window.
        setCandidatesViewShown(false);
        requestHideSelf(0);
    }
	
	public final ImeController getImeController() {
        return imeController;
    }
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.inputmethodservice.InputMethodService#onComputeInsets(android
	 * .inputmethodservice.InputMethodService.Insets)
	 */
	@Override
	public void onComputeInsets(Insets outInsets) {
		// Bit 1 of the full-screen view's static flags picks the mode. When it is set, both insets
		// equal the screen height, so the app content is not pushed up. Otherwise the platform
		// values are computed and then both tops are forced to 0. The whole frame stays touchable
		// in both cases.
		inputView.getFullScreenView();
		if ((FullScreenView.getStateFlags() & 1) != 0) {
			outInsets.visibleTopInsets = this.getResources().getDisplayMetrics().heightPixels;
			outInsets.contentTopInsets = this.getResources()
					.getDisplayMetrics().heightPixels;
			outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_FRAME;
		} else {
			super.onComputeInsets(outInsets);
			outInsets.visibleTopInsets = 0;
			outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_FRAME;
			outInsets.contentTopInsets = 0;
		}
	}

	/**
	 * Re-evaluates fullscreen mode and input view visibility, hands the new configuration to the
	 * controller, re-lays out the full-screen view and resets canvases, then stamps lastEventTime
	 * so the guarded callbacks that follow within switchIntervalMs are ignored.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		updateFullscreenMode();
		updateInputViewShown();
		this.imeController.onConfigurationChanged(newConfig);
		inputView.getFullScreenView().refreshLayout();
		inputView.resetCanvases();
		lastEventTime = System.currentTimeMillis();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A controller left from an earlier create is released and the IMProxy terminated before a
		// new one is built, so the old instance does not stay alive beside the new one.
		if (imeController != null) {
			imeController.release();
			imeController = null;
			IMProxy.GetInstance().IMTerminate();			
		}
		// Removes a receiver left from an earlier create, so that registering the new one does not
		// leave both registered.
		if (shutdownReceiver != null) {
			unregisterReceiver(shutdownReceiver);
		}

		imeController = new ImeController(this);
		imeController.init();
		inputView = imeController.getSkinCache();
		statsCollector = new UserDictManager(this);
        shutdownReceiver = new ShutdownReceiver(this);
        IntentFilter x=new IntentFilter(Intent.ACTION_SHUTDOWN);
        registerReceiver(shutdownReceiver, x);
        StatCollectorFactory.getInstance(this).getCollector((short) 1006);
        // load the usage reports saved by the last run
        dictionaryLoader = ReportCache.getInstance(this);
        dictionaryLoader.addDefaultPackets();
        // onDestroy saves to this same path, so the two strings must match.
        dictionaryLoader.loadFromFile(getString(R.string.package_path) + "/shouxie.dic");
        // Announces the service start with a custom broadcast action.
        sendBroadcast(new Intent().setAction("com.tencent.qqpinyin.intent.action.start"));
        TelephonyManager phoneManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        callStateListener = new PhoneStateListener();
        phoneManager.listen(callStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        
	}

	
	@Override
	public View onCreateCandidatesView() {
		// No separate candidates view is created; onCreateInputView supplies the only view.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.inputmethodservice.InputMethodService#onCreateInputView()
	 */
	@Override
	public View onCreateInputView() {
		return inputView.getFullScreenView();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Finishes the still-started input while the controller is alive; the reports are then
		// saved and the controller released before the IMProxy is terminated. Settings are
		// committed before the process exits.
		super.onDestroy();
		// Both stores are written first, while the controller is still alive; the controller is
		// released only afterwards.
		statsCollector.saveAll();
		dictionaryLoader.saveToFile(getString(R.string.package_path) + "/shouxie.dic");
		if (imeController != null) {
			imeController.release();
			imeController = null;
		}
		// These calls undo the registrations made in onCreate, and shutdownReceiver is not
		// null-checked, so onDestroy assumes onCreate has run.
		unregisterReceiver(shutdownReceiver);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		LoginStarter.sendCommand(this, 2);
		ConfigSettings.getInstance().commit();
		IMProxy.GetInstance().IMTerminate();
		// This ends the process at the end, so static state such as the unsaved
		// counters starts fresh on the next create. A host that must outlive the service (a test
		// JVM) clears exitOnDestroy.
		if (exitOnDestroy) {
			System.exit(0);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.inputmethodservice.InputMethodService#onEvaluateFullscreenMode
	 * ()
	 */
	@Override
	public boolean onEvaluateFullscreenMode() {
		// Fullscreen (extract) mode is never used, whatever the orientation or screen size.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.inputmethodservice.InputMethodService#onExtractedTextClicked()
	 */
	@Override
	public void onExtractedTextClicked() {
		// Because onEvaluateFullscreenMode returns false, the default click handling normally
		// runs.
		if (!isFullscreenMode()) {
			super.onExtractedTextClicked();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.inputmethodservice.InputMethodService#onFinishCandidatesView(
	 * boolean)
	 */
	@Override
	public void onFinishCandidatesView(boolean finishingInput) {
		super.onFinishCandidatesView(finishingInput);
	}

	@Override
	public void onFinishInput() {
		// Skipped within switchIntervalMs of a configuration change; otherwise it clears the Alt
		// state, hides the controller and finishes the input.
		if (Math.abs(System.currentTimeMillis() - lastEventTime) >= switchIntervalMs) {
			modifierState = 0;
			imeController.setVisible(false);
			super.onFinishInput();
		}
	}

	@Override
	public void onFinishInputView(boolean finishingInput) {
		if (Math.abs(System.currentTimeMillis() - lastEventTime) >= switchIntervalMs) {
			// Records the keyboard's dock state for reporting, then pauses the controller and
			// resets canvases before the platform finishes the view.
			KeyboardReporter reporter = KeyboardReporter.getInstance(this);
            reporter.setKeyboardLocation(inputView.getFullScreenView().getDockState());
            if (imeController != null) {
                imeController.pause();
            }
            inputView.resetCanvases();
            super.onFinishInputView(finishingInput);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.inputmethodservice.InputMethodService#onKeyDown(int,
	 * android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each Alt press steps modifierState 0 to 1 to 2 and back to 0. onKeyUp drops 1 back to 0
		// when a non-Alt key is released, so only back-to-back Alt presses reach 2.
		if (keyCode == KeyEvent.KEYCODE_ALT_LEFT || keyCode == KeyEvent.KEYCODE_ALT_RIGHT) {
            switch (modifierState) {
                case 0:
                    modifierState = 1;
                    break;
                case 1:
                    modifierState = 2;
                    break;
                default:
                    modifierState = 0;
                    break;
            }
        }
		// Alt+Space goes to the platform when no input view was requested, or when the bottom view
		// exists but is hidden. Every other key goes to the controller first and reaches the
		// platform only if the controller returns false.
		if (!isShowInputRequested() && event.isAltPressed() && keyCode == KeyEvent.KEYCODE_SPACE) {
			return super.onKeyDown(keyCode, event);
		} else if (event.isAltPressed() && keyCode == KeyEvent.KEYCODE_SPACE
				&& inputView != null && inputView.getBottomView() != null
				&& inputView.getBottomView().getVisibility() != View.VISIBLE) {
			return super.onKeyDown(keyCode, event);			
		} else {
			if (!imeController.handleKeyDown(keyCode, event)) {
				return super.onKeyDown(keyCode, event);
			}
		}
		// Returning true marks the key as consumed, so the editor does not receive it.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.inputmethodservice.InputMethodService#onKeyUp(int,
	 * android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing a non-Alt key after a single Alt press clears the state, so one Alt press
		// applies to one following key; state 2 is not cleared here.
		if (keyCode != KeyEvent.KEYCODE_ALT_LEFT && keyCode != KeyEvent.KEYCODE_ALT_RIGHT && modifierState == 1) {
            modifierState = 0;
        }
		if (!imeController.handleKeyUp(keyCode, event)) {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onShowInputRequested(int flags, boolean configChange) {
		// Always agrees to show the input view, whatever the flags or whether the request came
		// from a configuration change.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.inputmethodservice.InputMethodService#onStartCandidatesView(android
	 * .view.inputmethod.EditorInfo, boolean)
	 */
	@Override
	public void onStartCandidatesView(EditorInfo attribute, boolean restarting) {
		super.onStartCandidatesView(attribute, restarting);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.inputmethodservice.InputMethodService#onStartInput(android
	 * .view.inputmethod.EditorInfo, boolean)
	 */
	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		if (Math.abs(System.currentTimeMillis() - lastEventTime) >= switchIntervalMs) {
			if (imeController != null) {
				// The input type is read from getCurrentInputEditorInfo. TYPE_NULL disables input
				// in the controller and any other type enables it. The controller is then made
				// visible, paused and the candidates area hidden, and the active-day mask updated.
				if (getCurrentInputEditorInfo().inputType == InputType.TYPE_NULL) {
					imeController.setInputEnabled(false);
				} else {
					imeController.setInputEnabled(true);
				}
				imeController.setVisible(true);
				if (imeController != null) {
					imeController.pause();
					this.setCandidatesViewShown(false);
				}
				ActiveDayStatistics.getInstance(this).updateDayMask();
			}
			super.onStartInput(attribute, restarting);
		}
	}

	@Override
	public void onStartInputView(EditorInfo info, boolean restarting) {
		if (Math.abs(System.currentTimeMillis() - lastEventTime) >= switchIntervalMs) {
			// Records the editor's package name for reporting and refreshes the stored connection
			// before the controller reads the editor info.
			KeyboardReporter.getInstance(getApplicationContext()).setAppName(info.packageName);
			inputConnection = getCurrentInputConnection();
			// With the hardware keyboard hidden only the input type is updated; when it is exposed
			// or undefined, the controller fully starts input.
			if(getResources().getConfiguration().hardKeyboardHidden==Configuration.HARDKEYBOARDHIDDEN_YES){
				imeController.updateInputType(info);				
			}else{
				imeController.onStartInput(info);
			}
			updateInputViewShown();
			updateFullscreenMode();
			setCandidatesViewShown(true);
			// The full-screen view is re-laid out both through the skin context and through
			// inputView after the candidates area is shown.
			imeController.getSkinContext().getInputView().getFullScreenView().refreshLayout();
			inputView.getFullScreenView().refreshLayout();
			super.onStartInputView(info, restarting);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.inputmethodservice.InputMethodService#onUpdateExtractedText(int,
	 * android.view.inputmethod.ExtractedText)
	 */
	@Override
	public void onUpdateExtractedText(int token, ExtractedText text) {
		super.onUpdateExtractedText(token, text);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.inputmethodservice.InputMethodService#onUpdateSelection(int,
	 * int, int, int, int, int)
	 */
	@Override
	public void onUpdateSelection(int oldSelStart, int oldSelEnd,
			int newSelStart, int newSelEnd, int candidatesStart,
			int candidatesEnd) {
		// Stores the absolute selection length, so a backwards selection from 8 to 5 gives 3.
		selectionLength = Math.abs(newSelEnd - newSelStart);
		if (imeController != null) {
			// The controller gets newSelEnd minus the smaller old bound: a cursor moving from 4 to
			// 7 sends 3, and one moving from 7 to 4 sends -3.
			imeController.sendCommand((newSelEnd - (oldSelStart <= oldSelEnd ? oldSelStart : oldSelEnd )));
		}
		super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd,
				candidatesStart, candidatesEnd);
	}

	@Override
	public void onWindowHidden() {
		if (Math.abs(System.currentTimeMillis() - lastEventTime) >= switchIntervalMs) {			
			// When 20 or more CN or EN entries are unsaved, a LanguageSwitchTask for that language
			// runs on its own new thread, so hiding does not wait for it; both tasks can start on
			// the same hide.
			if (UserDictManager.cnUnsavedCount >= 20) {
				LanguageSwitchTask task = new LanguageSwitchTask(statsCollector, "CN");
				Thread taskThread = new Thread(task);
				taskThread.start();
			}
			if (UserDictManager.enUnsavedCount >= 20) {
				LanguageSwitchTask task = new LanguageSwitchTask(statsCollector, "EN");
				Thread taskThread = new Thread(task);
				taskThread.start();
			}
			
			// The skin event handler gets dispatch(1013, 4355, 0) and any settings panel is
			// dismissed before the platform hides the window.
			if (imeController.getSkinContext() != null) {
				if (imeController.getSkinContext().getEventHandler() != null) {
					imeController.getSkinContext().getEventHandler().dispatch(1013, 4355, 0);
				}
				if (imeController.getSkinContext().getInputView().getSettings() != null) {
					imeController.getSkinContext().getInputView().getSettings().dismissPanel();
				}
			}
			super.onWindowHidden();
			inputView.onWindowHidden();		
			hideStatusIcon();
		}
	}

	@Override
	public void onWindowShown() {
		// Unlike the other show and hide callbacks, this one is not skipped after a configuration
		// change; it also checks for dictionary updates each time.
		setCandidatesViewShown(true);
		super.onWindowShown();
		imeController.checkDictUpdate();
		if(ConfigSettings.getInstance().needsShowFeature()) {
			// The flag is cleared before the activity starts, so the feature guide shows once even
			// if starting it throws.
			ConfigSettings.getInstance().setNeedsShowFeature(false);
			try {
				Intent dialogIntent = new Intent();
				dialogIntent.setClass(this, GuideFutureActivity.class);
				// NEW_TASK is required because the activity is started from a service rather than
				// from an activity context.
				dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(dialogIntent);
			} catch(Exception ex) {
			}
		}
	}
}
