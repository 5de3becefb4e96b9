/*
 * Turns keyboard input into editor text and keyboard state for the input method. Soft key touches,
 * hardware key events, handwriting results and toolbar commands arrive as numbered events through
 * dispatch, which routes them to the layout switchers, the engine bridge, or the panel and dialog
 * launchers. Engine work goes through event 1014: the input runs through the loaded ImeEngine,
 * then inputFlags is resynchronised, the candidate and composition views are refreshed, and any
 * text the engine produced is committed. inputFlags is the shared state most handlers read and
 * write, while the current keyboard, the two candidate controllers and the stack of shown layouts
 * are rebuilt together by each layout switch. attach must run before anything else because it
 * wires the host services that nearly every path dereferences.
 */
package com.tencent.qqpinyin.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.qqpinyin.QQPYInputMethodService;
import com.tencent.qqpinyin.SettingsActivity;
import com.tencent.qqpinyin.activity.SkinPreviewActivity;
import com.tencent.qqpinyin.client.Candidate1View;
import com.tencent.qqpinyin.client.CandidateWindowManager;
import com.tencent.qqpinyin.client.HandwritingState;
import com.tencent.qqpinyin.client.HandwritingView;
import com.tencent.qqpinyin.client.VoiceRecognizerPopup;
import com.tencent.qqpinyin.cloud.CloudDictService;
import com.tencent.qqpinyin.userdata.UserDictManager;
import com.tencent.qqpinyin.global.GlobalState;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.server.IMContext;
import com.tencent.qqpinyin.server.IMOption;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.settings.DisplaySize;
import com.tencent.qqpinyin.skin.api.EventHandler;
import com.tencent.qqpinyin.skin.api.ImeConnector;
import com.tencent.qqpinyin.skin.api.ImeEngine;
import com.tencent.qqpinyin.skin.api.ItemProvider;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.SkinCatalog;
import com.tencent.qqpinyin.skin.api.SkinDrawables;
import com.tencent.qqpinyin.skin.api.SkinItem;
import com.tencent.qqpinyin.skin.api.SkinRepository;
import com.tencent.qqpinyin.skin.control.QSPanel;
import com.tencent.qqpinyin.skin.control.SkinControl;
import com.tencent.qqpinyin.skin.geometry.Point2;
import com.tencent.qqpinyin.skin.keyboard.DefaultKeyboard;
import com.tencent.qqpinyin.skin.keyboard.InputSchemeTables;
import com.tencent.qqpinyin.skin.keyboard.KeyboardTypeItem;
import com.tencent.qqpinyin.skin.platform.ImeController;
import com.tencent.qqpinyin.skin.candidate.CandidateController;
import com.tencent.qqpinyin.skin.candidate.ToolbarElement;
import com.tencent.qqpinyin.stat.FunctionCallStats;
import com.tencent.qqpinyin.stat.FunctionCodes;
import com.tencent.qqpinyin.stat.InputSequenceStatistics;
import com.tencent.qqpinyin.stat.KeyboardReporter;
import com.tencent.qqpinyin.task.ClipboardSyncTask;
import com.tencent.qqpinyin.task.StatusQueryTask;
import com.tencent.qqpinyin.util.Pair;
import com.tencent.qqpinyin.util.PopupState;
import com.tencent.qqpinyin.widget.QAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;

/**
 * Handles every event on the caller's thread, except the status query tasks started for cloud
 * clipboard commands, which run on their own Thread and report back through handler objects built
 * here.
 */
public final class InputController implements EventHandler {
    /**
     * Holds the nine punctuation codes added by the static block; mapPunctuation shifts a
     * character to or from its fullwidth form only when the ASCII form is in this set.
     */
    static Set punctuationChars = new HashSet();

    /**
     * Distance in Unicode between an ASCII character and its fullwidth form, e.g. ',' (44) + 65248
     * = 65292; mapPunctuation adds or subtracts it.
     */
    static int fullWidthOffset = 65248;

    /**
     * Controllers for the first and second candidate panels, recreated from the current keyboard's
     * children 0 and 1 on every layout change (children 3 to 5 for command 226); either may be
     * null when the skin has no such child.
     */
    private CandidateController candidate1;
    private CandidateController candidate2;

    /**
     * Engine for the current layout, or null when keyboardRegistry returned none;
     * dispatchToSession then reports nothing handled, and most engine-dependent branches test it
     * before use.
     */
    private ImeEngine imSession;

    /**
     * Bit field shared by all handlers: 0xf mirrors the engine state (1 idle, 2 composing, 4
     * other, per mapStateToFlag), 0xf0 the case mode (16, 32 or 128), 0x700 the mode cycled by
     * command 224, 0x3000000 the English case from setCaseState, 0x4000000 the full-screen flag,
     * and 0x18000000 the punctuation width used by mapPunctuation.
     */
    private int inputFlags;

    /**
     * Receives the low four bits of inputFlags as they were before the latest syncStateFlags
     * recomputed them.
     */
    private int modeFlags;

    /**
     * Set by event 5032 from the editor that gained focus, or null when that event carries no
     * EditorInfo; read for the number-only filter, the enter action and the URI variation check.
     */
    private EditorInfo editorInfo;

    private GlobalState globalState;

    /**
     * True while the hardware menu key is held, tracked from event 1015 using the key event's
     * action.
     */
    private boolean menuPressed;

    /**
     * Copied from the pinyin correction setting by loadSettings; when set, type 2 keyboards with
     * priority bit 1 send key touches to the engine as event 69 with the keyboard rect instead of
     * a key code.
     */
    private boolean keyTipEnabled;

    /**
     * Copied from the balloon hint setting; together with priority bit 1 it makes event 1000 ask
     * the engine controller to draw a hint.
     */
    private boolean keyTip2Enabled;

    /**
     * Keyboard type most recently requested; switchInputMode stores 26 as 14, attach starts it at
     * 3, and the hardware key path uses it for Shift+Space cycling and stroke-mode rules (type 5).
     */
    private int currentMode;

    /**
     * Shared ConfigSettings instance; switchInputMode records the last used layouts and commits,
     * setCaseState stores the English case unless the English override is on.
     */
    ConfigSettings settings;

    /**
     * Receives each engine commit string shorter than 128 characters after an engine event in
     * dispatch 1014.
     */
    private InputSequenceStatistics inputSequenceStats;

    /**
     * Created on first use by command 4353 and reused; reset and relayoutKeyboard cancel its
     * recognition and command 4355 releases it.
     */
    private VoiceRecognizerPopup clipboardPanel;

    /**
     * The input view's content view, cast in attach; commands 4103 and 4353 do nothing while its
     * state is not HW_IDLE, and the popup command in handleSpecialKey skips while it is writing on
     * keyboard type 30.
     */
    private HandwritingView handwritingView;

    /**
     * Repeat listener created by handleKeyRepeat for each press of a repeatable key and dropped by
     * cancelRepeat.
     */
    PageTimerListener pendingKeyAction;

    /**
     * Timer created by attach with no listener and reused for every held key; handleKeyRepeat
     * swaps its listener instead of creating new timers.
     */
    RestartableTimer repeatThread;

    /**
     * Dismissed and cleared by reset and relayoutKeyboard when it is showing.
     */
    AlertDialog menuDialog;

    private EventHandler callback;

    /**
     * Service locator set by attach; views, resources, engines and skins are all reached through
     * it, so calls before attach fail on null.
     */
    ServiceLocator host;

    /**
     * Connector that commits text and sends keys to the editor; its getCursorPosition value is
     * used as the region bits of a priority, compared with 131072 and ORed into the 0xf0000 range.
     */
    ImeConnector textCommitter;

    /**
     * Finds skin items by name key or by type and priority, and lists the keyboard type entries.
     */
    private SkinCatalog skinLookup;
    /**
     * Builds candidate controllers from skin child items.
     */
    private SkinRepository layoutFactory;
    /**
     * Holds the item that shows the composition text; layout switches and refreshInputState blank
     * its name and id.
     */
    private ItemProvider compositionView;
    /**
     * Loads the engine for a layout id and priority, and returns the current engine for the 169
     * event sent before relayouts.
     */
    private SkinDrawables keyboardRegistry;

    /**
     * Skin item of the keyboard on screen; its type (2, 3, 4, 5, 14, 26, 30, 31 and others) and
     * priority (low byte variant with bits 1 and 2, region in 0xf0000) drive most branches in this
     * class.
     */
    private SkinItem currentKeyboard;

    /**
     * Listener handed to handwritingView in attach.
     */
    private CharCommitAdapter uiListener;

    /**
     * Queue of text lengths committed by flushCommit on the English keyboards; onCursorMove polls
     * one entry per forward move to tell cursor moves caused by those commits from other moves,
     * and syncStateFlags empties it when the engine becomes idle.
     */
    private Queue pendingDeletes;

    /**
     * Type entry of the English layout last chosen in switchInputMode; a layout switch key with
     * value 14 and code 16 returns to its flags, or to priority 2 when it is null.
     */
    private KeyboardTypeItem secondaryEntry = null;
    /**
     * Type entry of the Chinese layout last chosen; handleSpecialKey command 3 on the English
     * keyboard switches back to it, or to type 2 with priority 1 when it is null.
     */
    private KeyboardTypeItem lastChineseEntry = null;
    /**
     * Signed length from the last English commit: positive for characters just committed, negative
     * for history characters that were dropped; onCursorMove sets it back to zero.
     */
    private int pendingCommitLength = 0;

    /**
     * Set by events 5021 and 5030 so the next key-up actions 1002 to 1006 are skipped; events 1000
     * and 1002 clear it.
     */
    private boolean suppressKeys = false;

    /**
     * Stack of shown layouts: switching to a Chinese type clears it, other types replace any entry
     * with the same type and variant and go on top, and handleSpecialKey command 3 pops to go
     * back.
     */
    private Stack keyboardStack = new Stack();

    private boolean[] keyPressed = new boolean[16];

    /**
     * When false, dispatchToSession forwards nothing to the engine and reports every event
     * unhandled.
     */
    private boolean inputEnabled = true;

    /**
     * Set when type 1002 is requested and cleared by reset; while set, setCaseState forces
     * non-user requests to the 0x1000000 case and does not save the case in settings.
     */
    public boolean englishOverride = false;

    ProgressDialog progressDialog = null;

    private final Handler handler = new ClipboardHandler(this);

    /**
     * Cleared by event 32 and dismissed by reset and relayoutKeyboard when showing.
     */
    private PopupWindow popupWindow = null;

    /**
     * Case bits (0xf0) of the English keyboard remembered across a switch to type 12; e.g. caps
     * 128 on English, switch to 12, back to 14 restores 128. Any switch made while the current
     * type is not 12 resets it to 16.
     */
    private int savedModeBits = 16;

    /**
     * Dialog, view, adapter and item list of the cloud clipboard list opened by command 4361;
     * dismissClipboardDialogs drops them before a new dialog is built.
     */
    AlertDialog clipboardDialog = null;
    View clipboardView = null;
    ArrayAdapter clipboardAdapter = null;
    ArrayList clipboardItems = null;
    /**
     * Last status query task started by commands 4360 or 4361; it runs on its own Thread.
     */
    StatusQueryTask cloudThread = null;
    ClipboardSyncTask cloudSyncTask = null;
    ClipboardSyncTask cloudFetchTask = null;

    /**
     * Number of history characters flushCommit last passed to setPage; onCursorMove compares
     * cursor moves against it and zeroes it.
     */
    private int committedLength = 0;

    static {
        // Runs once per class load; the nine codes here become the only characters mapPunctuation
        // converts by the fixed offset.
        final char[] punctChars = new char[] { 44, 46, 63, 33, 40, 41, 59, 39, 58 };

        for (int i = 0; i < punctChars.length; ++i) {
            punctuationChars.add(Character.valueOf(punctChars[i]));
        }
    }

    /**
     * Returns the Chinese form of '.', ',', '?' and '!' only on the Chinese keyboard types 2, 3,
     * 4, 5 and 31: '.' becomes 12290 and the other three become the character plus 65248, e.g. '?'
     * (63) gives 65311. Other characters and keyboards pass through unchanged.
     */
    private char toFullWidthPunct(char ch) {
        try {
            if (currentKeyboard.getType() == 2
                    || currentKeyboard.getType() == 3
                    || currentKeyboard.getType() == 4
                    || currentKeyboard.getType() == 31
                    || currentKeyboard.getType() == 5) {
                switch (ch) {
                    case '.':
                        ch = 12290;
                        break;
                    case ',':
                        ch = 65292;
                        break;
                    case '?':
                        ch = 65311;
                        break;
                    case '!':
                        ch = 65281;
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {

        }
        // Reached with ch untouched when the type is not one of the five or reading it threw, e.g.
        // with a null currentKeyboard, since the catch swallows any exception.
        return ch;
    }

    /**
     * Converts one character by the punctuation width bits of flags. With 0x8000000 set, a
     * character from punctuationChars gains fullWidthOffset, e.g. ',' (44) becomes 65292;
     * otherwise with 0x10000000 set, a fullwidth form of such a character loses it, and the two
     * listed characters become '.'. The first bit wins when both are set; with neither, ch is
     * returned as given.
     */
    public static char mapPunctuation(char ch, int flags) {
        if ((flags & 0x8000000) != 0) {
            if (punctuationChars.contains(ch)) {
                ch = (char) (fullWidthOffset + ch);
            }
        } else if ((flags & 0x10000000) != 0) {
            // Testing ch above the offset first keeps the subtraction from wrapping the char below
            // zero.
            if (ch > fullWidthOffset && punctuationChars.contains((char) (ch - fullWidthOffset))) {
                ch -= fullWidthOffset;
            } else if (ch == '\u3002' || ch == '\uE015') {
                ch = '.';
            }
        }
        return ch;
    }

    /**
     * Passes one event to the engine and returns a Pair: first tells the caller the event was
     * consumed, second that engine state may have changed, so dispatch 1014 resyncs flags, views
     * and commits. Event type 1 is a hardware key, 2 a soft key, 3 a handwriting buffer and 100 an
     * engine reset. The TimerState fields pendingCount, activeCount, lock and sessionLock are the
     * engine's four event arguments, and lock and sessionLock must hold Integers. Events the
     * engine does not require give (false, false).
     */
    private Pair dispatchToSession(int eventType, Object event) {
        Pair result = new Pair(Boolean.valueOf(false), Boolean.valueOf(false));
        if (imSession != null && inputEnabled) {
            switch (eventType) {
                case 1: {
                    TimerState key = (TimerState) event;
                    if (imSession.isRequiredEvent(key.pendingCount, key.activeCount, ((Integer) key.lock).intValue(),
                            ((Integer) key.sessionLock).intValue())) {
                        long code = imSession.handleEvent(key.pendingCount, key.activeCount, ((Integer) key.lock).intValue(),
                                ((Integer) key.sessionLock).intValue());
                        // 514 means the engine ignored the key, so nothing is consumed or
                        // refreshed and the key can fall back to default handling.
                        if (code == 514L) {
                            result = new Pair(Boolean.valueOf(false), Boolean.valueOf(false));
                        } else if (code == 515L) {
                            if (currentKeyboard.getType() == 30) {
                                result = new Pair(Boolean.valueOf(true), Boolean.valueOf(true));
                            } else {
                                result = new Pair(Boolean.valueOf(false), Boolean.valueOf(true));
                            }
                        } else {
                            result = new Pair(Boolean.valueOf(true), Boolean.valueOf(true));
                        }
                    }
                    break;
                }
                case 2: {
                    TimerState key = (TimerState) event;
                    if (imSession.isRequiredEvent(key.pendingCount, key.activeCount, ((Integer) key.lock).intValue(),
                            ((Integer) key.sessionLock).intValue())) {
                        // On keyboard type 30 while composing (state 2), keys 165, 164, 152 and 70
                        // first call setPage(1) before the engine handles them.
                        if (currentKeyboard.getType() == 30
                                && (key.activeCount == 165 || key.activeCount == 164 || key.activeCount == 152 || key.activeCount == 70)
                                && imSession.getSession().GetInfoContext().mStateId == 2) {
                            textCommitter.setPage(1);
                        }
                        long ret = imSession.handleEvent(key.pendingCount, key.activeCount, ((Integer) key.lock).intValue(),
                                ((Integer) key.sessionLock).intValue());
                        if (ret == 514L) {
                            result = new Pair(Boolean.valueOf(false), Boolean.valueOf(false));
                        } else if (ret == 515L) {
                            result = new Pair(Boolean.valueOf(false), Boolean.valueOf(true));
                        } else if (key.activeCount == 167) {
                            result = new Pair(Boolean.valueOf(true), Boolean.valueOf(false));
                        } else {
                            result = new Pair(Boolean.valueOf(true), Boolean.valueOf(true));
                        }
                    }
                    break;
                }
                case 3: {
                    char[] handWritingBuf = (char[]) event;
                    // Handwriting input is always treated as consumed and refreshed; dispatch 1014
                    // then checks handleGesture before anything else.
                    imSession.handleWriting(handWritingBuf);
                    result = new Pair(Boolean.valueOf(true), Boolean.valueOf(true));
                    break;
                }
                case 100: {
                    // Reset is also consumed and refreshed, so the views are blanked along with
                    // the engine.
                    imSession.reset();
                    result = new Pair(Boolean.valueOf(true), Boolean.valueOf(true));
                    break;
                }
                default:
                    break;
            }
        } else {
            // With no engine, or input disabled, nothing reaches the engine and the caller falls
            // back.
            result = new Pair(Boolean.valueOf(false), Boolean.valueOf(false));
        }
        return result;
    }

    /**
     * Builds the skin item name mode_region_type from three lookup tables: modeNames indexed by
     * the priority's low byte, regionNames by the priority's 0xf0000 bits (or 262144 while the
     * full-screen flag is set), and typeNames by type. E.g. priority 0x20002 with the flag clear
     * uses modeNames entry 2, regionNames entry 131072 and typeNames entry type.
     */
    private String buildSkinKey(int type, int priority) {
        String result = ((String) InputSchemeTables.modeNames.get(priority & 0xff)) + "_";

        if ((this.inputFlags & 0x4000000) != 0) {
            result = result + ((String) InputSchemeTables.regionNames.get(Integer.valueOf(262144))) + "_";
        } else {
            result = result + ((String) InputSchemeTables.regionNames.get(Integer.valueOf(0xf0000 & priority))) + "_";
        }

        result = result + ((String) InputSchemeTables.typeNames.get(type));

        return result;
    }

    /**
     * Sets the English case bits for command 236 (0x1000000) or 237 (0x2000000); other types are
     * ignored. log marks a user request: with englishOverride on, a non-user request is forced to
     * 0x1000000 while a user request still applies. The chosen bit is pushed to the keyboard
     * through event 501.
     */
    private void setCaseState(final int type, final boolean log) {
        int caseFlag = 16777216;
        int requested;
        if (type == 236) {
            requested = 16777216;
        } else {
            if (type != 237) {
                return;
            }
            requested = 33554432;
        }
        // with the English override active, only a user request may change the case
        if (!(!log & this.englishOverride)) {
            caseFlag = requested;
        }
        // The two case bits are exclusive: the mask clears both before one is set, e.g. 0x1000012
        // with caseFlag 0x2000000 gives 0x2000012.
        this.inputFlags &= 0xfcffffff;
        this.inputFlags |= caseFlag;
        // The setting is left alone under the override so the forced case is not saved as the
        // user's choice.
        if (!this.englishOverride) {
            this.settings.setEngKeyboardMode(type);
        }
        this.currentKeyboard.dispatchEvent(0, 501, caseFlag, Integer.valueOf(0));
    }

    /**
     * Runs the action of a touched key. Its output name comes from string resource
     * action.getChildCount(1); the resource loader turns it into a kind, code and value. A first
     * pass only records usage statistics, and a second pass acts on the kind: 1 function key, 2
     * special command for handleSpecialKey, 3 layout switch through dispatch 1011, 4 character
     * input.
     */
    private void dispatchKeyAction(final Node2 action) {
        final int textId = action.getChildCount(1);
        String outString = this.host.getResources().getStrings().getString(textId);
        // A key with no output name falls back to the English switch name when its default string
        // is "s_a_switchEn", else to an empty name, which kind 4 ignores.
        if (TextUtils.isEmpty((CharSequence) outString)) {
            final int defaultIndex = ((SkinControl) action).getDefaultIndex();
            if ("s_a_switchEn".equals(this.host.getResources().getStrings().getString(defaultIndex))) {
                outString = "\\method_qwerty_english";
            } else {
                outString = "";
            }
        }
        final KeyLookupResult lookupResult = this.host.getResourceLoader().loadResource(outString);
        final FunctionCallStats stats = FunctionCallStats.getInstance(this.host.getContext());
        // Statistics only; nothing here changes input state, and break recordUsage skips the
        // English nine-key check that follows the switch.
        recordUsage: {
            if (lookupResult.kind == 1) {
                switch (lookupResult.code) {
                    case 12:
                        stats.recordFunction(FunctionCodes.CLEAR_KEY);
                        break recordUsage;
                    // Code 13 records nothing itself but falls out of the switch to the English
                    // nine-key composing check below, as code 230 does.
                    case 13:
                        break;
                    // Records the pinyin nine-key statistic only on types 2 or 3 whose priority
                    // low 16 bits are 1; type 5 records the stroke statistic instead.
                    case 230:
                        if (this.currentKeyboard.getType() != 3 && this.currentKeyboard.getType() != 2
                                || (this.currentKeyboard.getPriority() & 0xffff) != 1) {
                            if (this.currentKeyboard.getType() == 5) {
                                stats.recordFunction(FunctionCodes.STROKE_T9_KEY);
                            }
                            break;
                        }
                        stats.recordFunction(FunctionCodes.PINYIN_T9_KEY);
                        break;
                    case 4098:
                        if (this.currentKeyboard.getType() != 3 && this.currentKeyboard.getType() != 2) {
                            if (this.currentKeyboard.getType() == 14) {
                                stats.recordFunction(FunctionCodes.ENGLISH_MODE_KEY);
                            }
                            break recordUsage;
                        }
                        stats.recordFunction(FunctionCodes.PINYIN_MODE_KEY);
                        break recordUsage;
                    case 4099:
                        stats.recordFunction(FunctionCodes.SWITCH_KEYBOARD_KEY);
                        break recordUsage;
                    case 4100:
                        stats.recordFunction(FunctionCodes.EXTRA_FUNCTION_KEY);
                        break recordUsage;
                    case 4103:
                        stats.recordFunction(FunctionCodes.SETTING_PANEL_KEY);
                        break recordUsage;
                    case 4104:
                        stats.recordFunction(FunctionCodes.UTILITY_PANEL_KEY);
                        break recordUsage;
                    case 4353:
                        stats.recordFunction(FunctionCodes.CLOUD_INPUT_KEY);
                        break recordUsage;
                    default:
                        break recordUsage;
                }
                // Counts keys pressed on the English nine-key layout (type 14, priority 1) while
                // the engine is composing (state 2).
                if (this.currentKeyboard.getType() == 14 && (this.currentKeyboard.getPriority() & 0xffff) == 1
                        && (this.inputFlags & 0xf) == 2) {
                    stats.recordFunction(FunctionCodes.ENGLISH_T9_COMPOSING_KEY);
                }
            } else if (lookupResult.kind == 4) {
                if (outString.equals("0") && (this.currentKeyboard.getPriority() & 0xffff) == 1) {
                    if (this.currentKeyboard.getType() != 3 && this.currentKeyboard.getType() != 2) {
                        if (this.currentKeyboard.getType() == 14) {
                            stats.recordFunction(FunctionCodes.ENGLISH_ZERO_KEY);
                        }
                    } else {
                        stats.recordFunction(FunctionCodes.PINYIN_ZERO_KEY);
                    }
                } else if (this.currentKeyboard.getType() == 5 && outString.equals("6")) {
                    stats.recordFunction(FunctionCodes.STROKE_SIX_KEY);
                }
            } else if (lookupResult.kind == 2) {
                if (lookupResult.code == 3 && this.currentKeyboard.getType() == 14) {
                    stats.recordFunction(FunctionCodes.LAYOUT_SWITCH_KEY);
                }
            } else if (lookupResult.kind == 3 && lookupResult.code == 2) {
                stats.recordFunction(FunctionCodes.LAYOUT_SWITCH_KEY);
            }
        }

        // Acts on the key; the statistics above do not affect which branch runs.
        switch (lookupResult.kind) {
            case 1: {
                int eventCode;
                // Maps the function code to an engine key code, with 0 meaning the engine is
                // skipped and dispatch 1013 handles the code as a command.
                switch (lookupResult.code) {
                    case 8:
                        eventCode = 184;
                        break;
                    // Code 13 goes to the engine as 152 only while composing; otherwise it becomes
                    // the enter command.
                    case 13:
                        if ((this.inputFlags & 2) != 0) {
                            eventCode = 152;
                            break;
                        }
                        eventCode = 0;
                        break;
                    // Code 32 selects a candidate while composing (166 on English with auto space,
                    // else 164), also selects in state 4 on non-English keyboards when space
                    // selects associations, and otherwise becomes a plain space command.
                    case 32:
                        if ((this.inputFlags & 2) != 0) {
                            if (this.currentKeyboard != null && this.currentKeyboard.getType() == 14 && this.settings.isAutoAddSpace()) {
                                eventCode = 166;
                                break;
                            }
                            eventCode = 164;
                            break;
                        }
                        if ((this.inputFlags & 4) != 0 && this.currentKeyboard != null && this.currentKeyboard.getType() != 14
                                && this.settings.isChineseAssnSpaceSel()) {
                            eventCode = 164;
                            break;
                        }
                        eventCode = 0;
                        break;
                    // Code 230 sends 2 on a type 2 keyboard with priority bit 0 set, else 150.
                    case 230:
                        if (this.currentKeyboard != null && this.currentKeyboard.getType() == 2
                                && (this.currentKeyboard.getPriority() & 1) != 0) {
                            eventCode = 2;
                            break;
                        }
                        eventCode = 150;
                        break;
                    // Code 4098 sends 2 only while composing on a type 2 keyboard with priority
                    // bit 0; otherwise 145.
                    case 4098:
                        if ((this.inputFlags & 2) != 0 && this.currentKeyboard != null && this.currentKeyboard.getType() == 2
                                && (this.currentKeyboard.getPriority() & 1) != 0) {
                            eventCode = 2;
                            break;
                        }
                        eventCode = 145;
                        break;
                    default:
                        eventCode = 0;
                        break;
                }
                int handled;
                if (this.imSession != null && eventCode != 0) {
                    final TimerState key = new TimerState();
                    key.pendingCount = 2;
                    key.activeCount = eventCode;
                    // 164 is sent as a candidate selection: key 165 with the selected candidate id
                    // and sessionLock 2; 166 keeps its own code with the same arguments.
                    if (eventCode == 164) {
                        key.activeCount = 165;
                        key.lock = this.candidate1.getSelectedCandId();
                        key.sessionLock = 2;
                    } else if (eventCode == 166) {
                        key.lock = this.candidate1.getSelectedCandId();
                        key.sessionLock = 2;
                    } else if (eventCode == 145) {
                        // While composing on a layout with priority bit 0 clear, key 145 reaches
                        // the engine only on English after a full reset; on other types this break
                        // leaves the outer switch, so the key does nothing at all.
                        if ((this.inputFlags & 2) != 0 && (this.currentKeyboard.getPriority() & 1) == 0) {
                            if (this.currentKeyboard.getType() != 14) {
                                break;
                            }
                            this.reset();
                            key.lock = -1;
                            key.sessionLock = 0;
                        } else {
                            key.lock = -1;
                            key.sessionLock = 0;
                        }
                    } else {
                        key.lock = 0;
                        key.sessionLock = 0;
                    }
                    if (this.dispatch(1014, Integer.valueOf(2), key) == 1) {
                        // When code 8 leaves the engine idle (state 1), the held-key repeat is
                        // stopped and the action gets flag 33554432; breaking here also skips the
                        // fallback command.
                        if (lookupResult.code == 8 && this.imSession != null
                                && this.imSession.getSession().GetInfoContext().mStateId == 1) {
                            this.cancelRepeat();
                            action.setFlags(33554432);
                            break;
                        }
                        handled = 1;
                    } else {
                        handled = 0;
                    }
                } else {
                    handled = 0;
                }
                // Unconsumed function keys become commands, e.g. code 8 sends KEYCODE_DEL through
                // dispatch 1013.
                if (handled == 0) {
                    this.dispatch(1013, Integer.valueOf(lookupResult.code), Integer.valueOf(0));
                }
                break;
            }
            // Special commands are dropped while composing unless the keyboard is type 30, type
            // 26, or English with variant 2.
            case 2: {
                if (this.currentKeyboard.getType() != 30
                        && (this.currentKeyboard.getType() != 14 || (this.currentKeyboard.getPriority() & 0xff) != 2)
                        && this.currentKeyboard.getType() != 26 && this.imSession != null
                        && this.imSession.getSession().GetInfoContext().mStateId == 2) {
                    break;
                }
                this.handleSpecialKey(lookupResult.code, lookupResult.value);
                break;
            }
            case 3: {
                // Switches to layouts 12, 10 or 14 are dropped under the same composing rule as
                // special commands.
                if (lookupResult.value instanceof Integer && this.currentKeyboard.getType() != 30
                        && (this.currentKeyboard.getType() != 14 || (this.currentKeyboard.getPriority() & 0xff) != 2)
                        && this.currentKeyboard.getType() != 26
                        && (((Integer) lookupResult.value).intValue() == 12 || ((Integer) lookupResult.value).intValue() == 10
                        || ((Integer) lookupResult.value).intValue() == 14)
                        && this.imSession != null && this.imSession.getSession().GetInfoContext().mStateId == 2) {
                    break;
                }
                // Value 14 with code 16 means return to English: the remembered English entry's
                // flags are used, or 2 when none was remembered.
                if (((Integer) lookupResult.value).intValue() == 14 && lookupResult.code == 16) {
                    if (this.secondaryEntry != null) {
                        lookupResult.code = secondaryEntry.flags;
                    } else {
                        lookupResult.code = 2;
                    }
                }
                // The code is the target priority; the region bits come from the full-screen flag
                // (0x40000) or from the connector, e.g. code 2 in region 131072 gives 0x20002.
                if ((this.inputFlags & 0x4000000) != 0) {
                    this.dispatch(1011, lookupResult.value, Integer.valueOf(lookupResult.code | 0x40000));
                    break;
                }
                this.dispatch(1011, lookupResult.value, Integer.valueOf(lookupResult.code | this.textCommitter.getCursorPosition()));
                break;
            }
            case 4: {
                // Character keys are ignored while the input view animates and when the output
                // name is empty.
                if (this.host.getInputView() != null && this.host.getInputView().isAnimating() || outString == null
                        || outString.length() == 0) {
                    break;
                }
                // A non-zero code means the first character is a digit or letter the engine takes
                // as a key (see mapKeyToCode).
                int keyCode = mapKeyToCode(outString.length() > 0 ? (int) outString.charAt(0) : 0);
                int handled;
                if (outString.length() == 1 && keyCode != 0) {
                    final TimerState keyEvent = new TimerState();
                    // With correction on, type 2 keyboards with priority bit 1 send event 69
                    // carrying the keyboard rect x and y instead of the key code.
                    if (this.currentKeyboard.getType() == 2 && this.keyTipEnabled && (this.currentKeyboard.getPriority() & 2) != 0) {
                        keyEvent.pendingCount = 2;
                        keyEvent.activeCount = 69;
                        keyEvent.lock = this.currentKeyboard.getRect().x;
                        keyEvent.sessionLock = this.currentKeyboard.getRect().y;
                    } else if (this.currentKeyboard.getType() != 14 && this.currentKeyboard.getType() != 26) {
                        keyEvent.pendingCount = 2;
                        keyEvent.activeCount = keyCode;
                        // 0x20 is a one-shot shift: lock 139 marks the key shifted and the case
                        // drops back to 16; 0x80 marks every key shifted.
                        if ((this.inputFlags & 0x20) != 0) {
                            keyEvent.lock = 139;
                            this.applyCaseMask(16);
                        } else if ((this.inputFlags & 0x80) != 0) {
                            keyEvent.lock = 139;
                        } else {
                            keyEvent.lock = 0;
                        }
                        keyEvent.sessionLock = 0;
                    } else {
                        // On English keyboards with priority bit 1 and case bit 0x1000000, text
                        // bypasses the engine and is committed with the shift or caps state
                        // applied.
                        if ((this.inputFlags & 0x1000000) != 0 && (this.currentKeyboard.getPriority() & 2) != 0) {
                            if ((this.inputFlags & 0x20) != 0) {
                                outString = outString.toUpperCase();
                                this.applyCaseMask(16);
                            } else if ((this.inputFlags & 0x80) != 0) {
                                outString = outString.toUpperCase();
                            }
                            this.textCommitter.commitText(outString);
                            break;
                        }
                        final char ch = outString.toLowerCase().charAt(0);
                        // numeric fields only accept digits on the English keyboard
                        if (this.editorInfo != null && this.currentKeyboard.getType() == 14
                                && (this.editorInfo.inputType & 0xf) == 2 && ('0' > ch || ch > '9')) {
                            break;
                        }
                        // On English keyboards the engine gets the raw key code, shifted only for
                        // letters and digits.
                        keyEvent.pendingCount = 2;
                        keyEvent.activeCount = keyCode;
                        keyEvent.lock = 0;
                        keyEvent.sessionLock = 0;
                        if ((ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')) {
                            if ((this.inputFlags & 0x20) != 0) {
                                keyEvent.lock = 139;
                                this.applyCaseMask(16);
                            } else if ((this.inputFlags & 0x80) != 0) {
                                keyEvent.lock = 139;
                            }
                        }
                    }
                    if (this.dispatch(1014, Integer.valueOf(2), keyEvent) == 1) {
                        handled = 1;
                    } else {
                        handled = 0;
                    }
                } else {
                    handled = 0;
                }
                // Unhandled or multi-character output falls through a chain of attempts, each
                // stopping at the first that succeeds.
                if (handled == 0) {
                    // ';' on keyboard type 31 is offered to the engine as character event 70
                    // before anything else.
                    if (this.currentKeyboard.getType() == 31 && outString.length() == 1 && outString.charAt(0) == ';') {
                        TimerState charEvent = new TimerState();
                        charEvent.pendingCount = 2;
                        charEvent.activeCount = 70;
                        charEvent.lock = (int) outString.charAt(0);
                        charEvent.sessionLock = 0;
                        if (this.dispatch(1014, Integer.valueOf(2), charEvent) == 1) {
                            break;
                        }
                    }
                    if ((this.inputFlags & 0x1000000) != 0
                            && (this.currentKeyboard.getType() == 14 || this.currentKeyboard.getType() == 26)
                            && (this.currentKeyboard.getPriority() & 2) != 0) {
                        if ((this.inputFlags & 0x20) != 0) {
                            outString = outString.toUpperCase();
                            this.applyCaseMask(16);
                        } else if ((this.inputFlags & 0x80) != 0) {
                            outString = outString.toUpperCase();
                        }
                        this.textCommitter.commitText(outString);
                        break;
                    }
                    // text is the output after punctuation width conversion by applyCapsToString.
                    TimerState state = new TimerState();
                    String text = this.applyCapsToString(outString);
                    state.pendingCount = 2;
                    // On Chinese keyboards while composing, the first candidate is committed by
                    // selecting id 0, then the text is committed after it and the input state
                    // reset.
                    if ((this.currentKeyboard.getType() == 2 || this.currentKeyboard.getType() == 3
                            || this.currentKeyboard.getType() == 31 || this.currentKeyboard.getType() == 4
                            || this.currentKeyboard.getType() == 5) && (this.inputFlags & 2) != 0) {
                        state.pendingCount = 2;
                        state.sessionLock = 2;
                        state.activeCount = 165;
                        state.lock = 0;
                        this.dispatch(1014, Integer.valueOf(2), state);
                        this.textCommitter.commitText(text);
                        this.refreshInputState();
                        handled = 1;
                    }
                    if (handled == 0) {
                        // Multi-character output is committed as is; a single character is offered
                        // to the engine as event 70 first.
                        if (text.length() > 1) {
                            this.textCommitter.commitText(text);
                            this.refreshInputState();
                            handled = 1;
                        } else {
                            state.pendingCount = 2;
                            state.activeCount = 70;
                            state.lock = (int) text.charAt(0);
                            state.sessionLock = 0;
                            if (this.dispatch(1014, Integer.valueOf(2), state) == 1) {
                                handled = 1;
                            }
                        }
                    }
                    if (handled == 0) {
                        // Last resort commits the text directly, applying the shift or caps state
                        // only for keyboard type 1002.
                        if (this.currentKeyboard.getType() == 1002) {
                            if ((this.inputFlags & 0x20) != 0) {
                                text = text.toUpperCase();
                                this.applyCaseMask(16);
                            } else if ((this.inputFlags & 0x80) != 0) {
                                text = text.toUpperCase();
                            }
                        }
                        this.textCommitter.commitText(text);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Scales an item to the current screen ratios. Region 65536 divides ratioX by the item's scale
     * X and ratioY by its scale Y; region 131072 swaps the two ratios; other regions keep 1. Items
     * with a zero scale are left alone to avoid dividing by zero.
     */
    private void applyScale(SkinItem item) {
        if (item != null && item.getScaleX() != 0.0f && item.getScaleY() != 0.0f) {
            int orientation = textCommitter.getInputMethodService().getResources().getConfiguration().orientation;
            float scaleX;
            float scaleY;

            if ((item.getPriority() & 0xf0000) == 65536) {
                scaleX = ImeController.scaleRatioX / item.getScaleX();
                scaleY = ImeController.scaleRatioY / item.getScaleY();
            } else if ((item.getPriority() & 0xf0000) == 131072) {
                scaleX = ImeController.scaleRatioY / item.getScaleX();
                scaleY = ImeController.scaleRatioX / item.getScaleY();
            } else {
                scaleY = 1.0f;
                scaleX = 1.0f;
            }

            // Resizes only when a factor differs from 1 by more than 0.01, e.g. ratios 1.5 and 1.2
            // with item scales 1.0 and 1.2 give 1.5 and 1.0, so the item is resized.
            if (Math.abs(scaleY - 1.0f) > 0.01 || Math.abs(scaleX - 1.0f) > 0.01) {
                item.setSize(scaleX, scaleY);
            }
        }
    }

    /**
     * On a key press (event 1000) starts the repeat timer for the five named keys and drops any
     * listener for other keys; any other event stops repeating. Always returns true.
     */
    private boolean handleKeyRepeat(int event, Node2 action) {
        if (event == 1000) {
            String name = host.getResources().getStrings().getString(action.getChildCount(1));

            if (name != null) {
                // only these keys repeat while held
                if (!name.equals("\\key_backspace") && !name.equals("\\key_top") && !name.equals("\\key_left")
                        && !name.equals("\\key_right") && !name.equals("\\key_bottom")) {
                    repeatThread.setListener(null);
                } else {
                    // A new listener is made for each press so the timer repeats this key's
                    // action.
                    pendingKeyAction = new ToggleAnimator(this, action);
                    if (repeatThread == null) {
                        repeatThread = new RestartableTimer(pendingKeyAction);
                    }
                    // The timer is marked deferred before it starts, then restarted with the new
                    // listener.
                    repeatThread.markDeferred();
                    repeatThread.setListener(pendingKeyAction);
                    repeatThread.start();
                }
            }
        } else {
            cancelRepeat();
        }

        return true;
    }

    /**
     * Runs a named action without the statistics, composing checks or engine routing of
     * dispatchKeyAction: function codes become commands, special commands go to handleSpecialKey,
     * layout switches to dispatch 1011, and characters are committed after punctuation width
     * conversion. Always returns true.
     */
    private boolean dispatchActionKey(String keyName) {
        KeyLookupResult lookupResult = host.getResourceLoader().loadResource(keyName);
        switch (lookupResult.kind) {
            case 1: {
                dispatch(1013, Integer.valueOf(lookupResult.code), Integer.valueOf(0));
                break;
            }
            case 2: {
                handleSpecialKey(lookupResult.code, lookupResult.value);
                break;
            }
            case 3: {
                dispatch(1011, lookupResult.value, Integer.valueOf(lookupResult.code | textCommitter.getCursorPosition()));
                break;
            }
            case 4: {
                // The key name itself is the text committed.
                String val = applyCapsToString(keyName);
                textCommitter.commitText(val);
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Runs special command codes and returns 1 when a switch or popup happened. 1 and 2 do
     * nothing; 3 goes back a layout; 4 and 5 switch to type 2 with priority bit 0 or bit 1; 6
     * shows a popup panel named by param; 7 restores the preferred layout; unknown codes count as
     * consumed.
     */
    private int handleSpecialKey(int command, Object param) {
        int consumed = 0;
        switch (command) {
            case 1:
                break;
            case 2:
                if (imSession != null && imSession.getSession().GetInfoContext().mStateId == 2 && currentKeyboard != null
                        && currentKeyboard.getType() != 30) {
                }
                break;
            case 3: {
                // Type 29 first ends text selection in the editor.
                if (currentKeyboard != null && currentKeyboard.getType() == 29) {
                    host.getInputController().performContextMenuAction(android.R.id.stopSelectingText);
                }
                // From English, back returns to the last Chinese layout, or to type 2 with
                // priority 1 when none was remembered, without touching the stack.
                if (currentKeyboard != null && currentKeyboard.getType() == 14) {
                    consumed = lastChineseEntry == null
                            ? dispatch(1011, Integer.valueOf(2), Integer.valueOf(host.getInputController().getCursorPosition() | 1))
                            : dispatch(1011, Integer.valueOf(lastChineseEntry.code),
                                    Integer.valueOf(host.getInputController().getCursorPosition() | lastChineseEntry.flags));
                    break;
                }
                // Pops the shown layout and switches to the one below it; its low priority byte is
                // kept and the region comes from the connector.
                if (keyboardStack.size() > 0) {
                    keyboardStack.pop();
                }
                SkinItem previous = null;
                if (keyboardStack.size() != 0) {
                    previous = (SkinItem) keyboardStack.peek();
                }
                if (previous != null) {
                    Integer type = previous.getType();
                    int cursor = host.getInputController().getCursorPosition();
                    consumed = dispatch(1011, type, Integer.valueOf(previous.getPriority() & 0xff | cursor));
                    break;
                }
                // With nothing left on the stack, the preference's getWidth value is used as the
                // type and getHeight as the priority.
                DisplaySize preference = DisplaySize.read(settings);
                consumed = dispatch(1011, Integer.valueOf(preference.getWidth()),
                        Integer.valueOf(preference.getHeight() | textCommitter.getCursorPosition()));
                break;
            }
            case 4:
                if (currentKeyboard != null) {
                    // Runs only when bit 0 is clear; bit 1 is swapped for bit 0 and the region
                    // kept, e.g. 0x10002 becomes 0x10001.
                    int priority = currentKeyboard.getPriority();
                    if ((priority & 1) == 0) {
                        consumed = dispatch(1011, Integer.valueOf(2), Integer.valueOf(priority & ~2 | 1));
                    }
                }
                break;
            case 5:
                if (currentKeyboard != null) {
                    int priority = currentKeyboard.getPriority();
                    if ((priority & 2) == 0) {
                        consumed = dispatch(1011, Integer.valueOf(2), Integer.valueOf(priority & ~1 | 2));
                    }
                }
                break;
            case 6: {
                // The popup is refused while the second candidate panel (type 1) has cells, with
                // no first candidate controller, with no attached bottom view window, or while
                // handwriting is in progress on type 30.
                if (candidate2 != null && candidate2.getPanelType() == 1 && candidate2.getGridCount() > 0 || candidate1 == null
                        || host.getInputView().getBottomView() == null
                        || host.getInputView().getBottomView().getWindowToken() == null
                        || currentKeyboard != null && currentKeyboard.getType() == 30 && handwritingView != null
                        && handwritingView.isWriting()) {
                    break;
                }
                // Popup skins use type 1000 with variant 0x10 in the current region.
                String key = buildSkinKey(1000, currentKeyboard.getPriority() & 0xf0000 | 0x10);
                SkinItem popup = skinLookup.getItemByName(key);
                if (popup != null) {
                    applyScale(popup);
                    refreshInputState();
                    host.getInputView().addSkinItemNamed(popup, (String) param);
                    consumed = 1;
                }
                break;
            }
            case 7: {
                int cursor = textCommitter.getCursorPosition();
                DisplaySize preference = DisplaySize.read(settings);
                int type = preference.getWidth();
                int priority = preference.getHeight();
                // When the preferred type and priority cannot be enabled, the item getItemAt
                // returns supplies them instead, keeping only its low 16 priority bits.
                if (skinLookup != null && !skinLookup.setItemEnabled(type, priority, true)) {
                    SkinItem fallback = skinLookup.getItemAt(type, priority);
                    if (fallback != null) {
                        type = fallback.getType();
                        priority = fallback.getPriority() & 0xffff;
                    }
                }
                consumed = dispatch(1011, Integer.valueOf(type), Integer.valueOf(priority | cursor));
                break;
            }
            default:
                consumed = 1;
                break;
        }
        return consumed;
    }

    /**
     * Switches layout for the hardware keyboard path: the soft input view is hidden, the engine is
     * loaded with priority 8, a DefaultKeyboard stands in for a skin item, candidates are rebuilt
     * and the engine reset. silent suppresses the toast shown for the stroke keyboard (type 5).
     */
    private void switchKeyboard(int type, boolean silent) {
        host.getInputView().setVisible(false);
        currentMode = type;
        int engineType = mapModeToLayoutId(type);
        // Priority 8 marks the hardware path; updateModeStatus stores type as the last hardware
        // method when it sees 8.
        ImeEngine engine = keyboardRegistry.loadEngine(engineType, 8);
        if (engine != null) {
            if (editorInfo != null) {
                // URI fields ((inputType & 0xff0) == 16, TYPE_TEXT_VARIATION_URI) set engine flag
                // 0x1000000 for types 26 and 14; other fields clear it for 14. Every branch that
                // edits options clears mFlagEx bit 4.
                if ((editorInfo.inputType & 0xff0) == 16) {
                    if (type == 26 || type == 14) {
                        IMOption option = engine.getOption();
                        option.mFlag |= 0x1000000L;
                        option.mFlagEx &= ~4L;
                        engine.setOption(option);
                    }
                } else if (type == 14) {
                    IMOption option = engine.getOption();
                    option.mFlag &= ~0x1000000L;
                    option.mFlagEx &= ~4L;
                    engine.setOption(option);
                }
            } else if (type == 26) {
                IMOption option = engine.getOption();
                option.mFlag |= 0x1000000L;
                option.mFlagEx &= ~4L;
                engine.setOption(option);
            } else if (type == 14) {
                IMOption option = engine.getOption();
                option.mFlag &= ~0x1000000L;
                option.mFlagEx &= ~4L;
                engine.setOption(option);
            }
            imSession = engine;
        } else {
            imSession = null;
        }
        // The keyboard gets flags region | 8 and the requested type so later type checks see the
        // hardware layout.
        currentKeyboard = new DefaultKeyboard(host);
        currentKeyboard.getInfo().flags = textCommitter.getCursorPosition() | 8;
        currentKeyboard.getInfo().type = type;
        if (candidate1 != null) {
            candidate1.reset();
        }
        // Candidate controllers are rebuilt from the new keyboard's children 0 and 1 and told the
        // idle state.
        candidate1 = layoutFactory.createCandidate(currentKeyboard.getChildAt(0));
        if (candidate1 != null) {
            candidate1.reset();
            candidate1.dispatchEvent(0, 501, mapStateToFlag(1), Integer.valueOf(0));
            host.getInputView().setSkin(candidate1);
        }
        if (candidate2 != null) {
            candidate2.reset();
        }
        candidate2 = layoutFactory.createCandidate(currentKeyboard.getChildAt(1));
        if (candidate2 != null) {
            candidate2.reset();
            candidate2.dispatchEvent(0, 501, mapStateToFlag(1), Integer.valueOf(0));
        }
        host.getInputView().invalidateAll();
        host.getInputView().recycle();
        if (compositionView.getItem() != null) {
            compositionView.getItem().setName("");
            compositionView.getItem().setId(0L);
        }
        host.getInputView().onResume();
        host.getInputView().onStop();
        host.getInputView().onPause();
        // Resets the engine through dispatch so flags, views and commit state are resynchronised
        // too.
        dispatch(1014, Integer.valueOf(100), Integer.valueOf(0));
        updateStatusIcon(type);
        updateModeStatus(type, 8);
        if (!silent && type == 5) {
            Toast.makeText(host.getContext(), R.string.switch_keyboard_stroke_message, 200).show();
        }
    }

    /**
     * Switches the soft keyboard to type and priority: finds the skin item by name (falling back
     * to English variant 2 in the current region), loads and configures the engine, pushes the
     * item onto the keyboard stack, rebuilds the candidate controllers and records the choice in
     * settings. Returns false only when even the fallback finds no item.
     */
    private boolean switchInputMode(int type, int priority) {
        boolean result = true;

        host.getInputView().getSettings().dismissPanel();
        int cursor = host.getInputController().getCursorPosition();
        KeyboardReporter.getInstance(textCommitter.getInputMethodService()).setKeyboardInfo(cursor | priority & 0xff, type,
                (inputFlags & 0x4000000) != 0);
        // Remembers English case bits when moving to type 12, so a return to English restores
        // them.
        if (type == 12 && currentKeyboard != null && currentKeyboard.getType() == 14) {
            savedModeBits = inputFlags & 0xf0;
        } else if (currentKeyboard != null && currentKeyboard.getType() != 12) {
            savedModeBits = 16;
        }
        // Type 1002 is English with the override on and the case forced to 0x1000000.
        if (type == 1002) {
            englishOverride = true;
            inputFlags &= 0xfcffffff;
            inputFlags |= 0x1000000;
            type = 14;
        }
        host.getInputView().setVisible(true);
        host.getInputView().setTheme(priority);
        // Type 26 counts as English for currentMode.
        if (type == 26) {
            currentMode = 14;
        } else {
            currentMode = type;
        }
        int engineType = mapModeToLayoutId(type);
        String key = buildSkinKey(type, priority);
        SkinItem item = skinLookup.getItemByName(key);
        // The fallback uses type 14 with variant 2 in the connector's region; getItem may still
        // return null.
        if (item == null) {
            currentMode = 14;
            priority = cursor | 2;
            item = skinLookup.getItem(currentMode, priority);
            type = 14;
            engineType = mapModeToLayoutId(type);
        }
        if (host != null && host.getSymbolStore() != null) {
            host.getSymbolStore().reset();
        }
        applyScale(item);
        // The engine is loaded before the item is checked, so imSession changes even when no item
        // is found.
        ImeEngine engine = keyboardRegistry.loadEngine(engineType, priority);
        if (engine != null) {
            // Options by field: URI fields clear 0x40 and make 0x1000000 and 0x400000 exclusive by
            // type; English elsewhere ties 0x400000 and mFlagEx bit 4 to priority bit 0; type 2
            // with bit 0 sets mFlagEx bit 4; others clear it.
            if (editorInfo != null && type != 32) {
                if ((editorInfo.inputType & 0xff0) == 16) {
                    if (type == 26) {
                        IMOption option = engine.getOption();
                        option.mFlag &= ~0x40L;
                        option.mFlag |= 0x1000000L;
                        option.mFlag &= ~0x400000L;
                        option.mFlagEx &= ~4L;
                        engine.setOption(option);
                    } else {
                        IMOption option = engine.getOption();
                        option.mFlag &= ~0x40L;
                        option.mFlagEx &= ~4L;
                        option.mFlag &= ~0x1000000L;
                        option.mFlag |= 0x400000L;
                        engine.setOption(option);
                    }
                } else if (type == 14) {
                    IMOption option = engine.getOption();
                    option.mFlag &= ~0x1000000L;
                    option.mFlag &= ~0x40L;
                    if ((priority & 1) != 0) {
                        option.mFlag |= 0x400000L;
                        option.mFlagEx |= 4L;
                    } else {
                        option.mFlag &= ~0x400000L;
                        option.mFlagEx &= ~4L;
                    }
                    engine.setOption(option);
                } else if (type == 2 && (priority & 1) != 0) {
                    IMOption option = engine.getOption();
                    option.mFlagEx |= 4L;
                    engine.setOption(option);
                } else {
                    IMOption option = engine.getOption();
                    option.mFlagEx &= ~4L;
                    engine.setOption(option);
                }
            } else {
                IMOption option = engine.getOption();
                option.mFlagEx &= ~4L;
                engine.setOption(option);
            }
            // The engine is reset and flags resynced so the new layout starts idle.
            imSession = engine;
            imSession.reset();
            syncStateFlags();
        } else {
            imSession = null;
        }
        // English restores the remembered case bits; other layouts start at 16.
        if (type == 14) {
            applyCaseMask(savedModeBits);
        } else {
            applyCaseMask(16);
        }
        if (item != null) {
            // Chinese types clear the stack; other types replace any entry with the same type and
            // low priority byte and go on top, e.g. [A, E, N] pushing E gives [A, N, E].
            if (isChineseMode(type)) {
                keyboardStack.clear();
                keyboardStack.push(item);
            } else if (keyboardStack.size() > 0) {
                int index = 0;
                SkinItem existing;
                while (true) {
                    if (index >= keyboardStack.size()) {
                        existing = null;
                        break;
                    }
                    if (((SkinItem) keyboardStack.get(index)).getType() == item.getType()
                            && (((SkinItem) keyboardStack.get(index)).getPriority() & 0xff) == (item.getPriority() & 0xff)) {
                        existing = (SkinItem) keyboardStack.get(index);
                        break;
                    }
                    index++;
                }
                if (existing != null) {
                    keyboardStack.remove(existing);
                }
                keyboardStack.push(item);
            } else {
                keyboardStack.push(item);
            }
            // From here the new item is the current keyboard, so later type checks see it.
            currentKeyboard = item;
            // Chinese keyboards with priority bit 1 get the punctuation width bits.
            if ((currentKeyboard.getPriority() & 2) != 0
                    && (currentKeyboard.getType() == 2 || currentKeyboard.getType() == 3 || currentKeyboard.getType() == 31
                    || currentKeyboard.getType() == 4 || currentKeyboard.getType() == 5)) {
                currentKeyboard.dispatchEvent(0, 501, inputFlags & 0x18000000, Integer.valueOf(0));
            }
            // Type 2 with bit 1 hands its key layout to the engine.
            if (imSession != null && item.getType() == 2 && (currentKeyboard.getPriority() & 2) != 0) {
                imSession.setKeyboardParam(currentKeyboard.getKeyLayout());
            }
            currentKeyboard.dispatchEvent(0, 501, mapStateToFlag(1), Integer.valueOf(0));
            // English receives its case bits with 0x100000 added; others get 1048592, which is
            // 0x100010.
            if (type == 14) {
                currentKeyboard.dispatchEvent(0, 501, savedModeBits | 0x100000, Integer.valueOf(0));
            } else {
                currentKeyboard.dispatchEvent(0, 501, 1048592, Integer.valueOf(0));
            }
            // The item is added to the input view; type 30 is detached right away.
            host.getInputView().addSkinItem(currentKeyboard);
            if (currentKeyboard.getType() == 30) {
                host.getInputView().detachSkinItem(currentKeyboard);
            } else {
                host.getInputView().onStop();
            }
            if (candidate1 != null) {
                candidate1.reset();
                host.getInputView().setSkin(candidate1);
            }
            candidate1 = layoutFactory.createCandidate(currentKeyboard.getChildAt(0));
            if (candidate1 != null) {
                candidate1.reset();
                candidate1.dispatchEvent(0, 501, mapStateToFlag(1), Integer.valueOf(0));
                host.getInputView().setSkin(candidate1);
            }
            if (candidate2 != null) {
                candidate2.reset();
            }
            candidate2 = layoutFactory.createCandidate(currentKeyboard.getChildAt(1));
            if (candidate2 != null) {
                candidate2.reset();
                candidate2.dispatchEvent(0, 501, mapStateToFlag(1), Integer.valueOf(0));
            }
            host.getInputView().invalidateAll();
            host.getInputView().recycle();
            if (compositionView.getItem() != null) {
                compositionView.getItem().setName("");
                compositionView.getItem().setId(0L);
            }
            host.getInputView().onResume();
            host.getInputView().onPause();
            hideStatusIcon();
            updateModeStatus(type, 0xffff & priority);
            int layoutPriority = 0xffff & priority;
            // The English nine-key layout needs the item (14, 65537); without it a toast is shown
            // and variant 2 is recorded instead.
            if (type == 14) {
                if (layoutPriority == 1 && skinLookup.getItem(14, 65537) == null) {
                    Toast.makeText(host.getContext(),
                            "\u8be5\u76ae\u80a4\u6682\u4e0d\u652f\u6301\u82f1\u6587\u4e5d\u5bab\u683c\uff0c\u52aa\u529b\u66f4\u65b0\u4e2d",
                            0).show();
                    layoutPriority = 2;
                }
                // Remembers the English type entry whose code and flags match, for later returns
                // to English.
                List entries = skinLookup.getTypeItems();
                for (int i = 0; i < entries.size(); i++) {
                    KeyboardTypeItem entry = (KeyboardTypeItem) entries.get(i);
                    if (entry.code == type && entry.flags == layoutPriority) {
                        secondaryEntry = entry;
                        break;
                    }
                }
                settings.setLastSoftEnglishMethod(type, layoutPriority);
            }
            // Chinese types remember their entry in lastChineseEntry and save the method in
            // settings.
            int chinesePriority = priority & 0xffff;
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 30:
                case 31: {
                    List entries = skinLookup.getTypeItems();
                    for (int i = 0; i < entries.size(); i++) {
                        KeyboardTypeItem entry = (KeyboardTypeItem) entries.get(i);
                        if (entry.code == type && entry.flags == chinesePriority) {
                            lastChineseEntry = entry;
                            break;
                        }
                    }
                    settings.setLastSoftPinyinMethod(type, chinesePriority);
                    break;
                }
                default:
                    break;
            }
            // The stored English case is reapplied as a non-user request, then settings are
            // committed.
            setCaseState(settings.getEngKeyboardMode(), false);
            settings.commit();
        } else {
            // Without an item, the case is still reapplied and settings committed before reporting
            // failure.
            setCaseState(settings.getEngKeyboardMode(), false);
            settings.commit();
            result = false;
        }
        return result;
    }

    /**
     * Commits an alternate key output. Null, and names longer than two characters starting with a
     * backslash, are ignored. While composing on non-English keyboards nothing is committed.
     * Always returns true.
     */
    private boolean commitText(String text) {
        if (text != null && (!text.startsWith("\\") || text.length() <= 2)) {
            // English with priority bit 1: case bit 0x1000000 commits with the shift or caps
            // state; otherwise the first character goes to the engine as event 70.
            if (currentKeyboard != null && (this.currentKeyboard.getType() == 14 || this.currentKeyboard.getType() == 26)
                    && (this.currentKeyboard.getPriority() & 2) != 0) {
                if ((this.inputFlags & 0x1000000) != 0) {
                    if ((this.inputFlags & 0x1000000) != 0) {
                        if ((this.inputFlags & 0x20) != 0) {
                            text = text.toUpperCase();
                            applyCaseMask(16);
                        } else if ((this.inputFlags & 0x80) != 0) {
                            text = text.toUpperCase();
                        }
                        textCommitter.commitText(text);
                    }
                } else {
                    TimerState keyEvent = new TimerState();
                    keyEvent.pendingCount = 2;
                    keyEvent.activeCount = 70;
                    keyEvent.lock = (int) text.charAt(0);
                    keyEvent.sessionLock = 0;
                    dispatch(1014, Integer.valueOf(2), keyEvent);
                }
            } else if ((inputFlags & 1) != 0 || (inputFlags & 4) != 0) {
                if ((inputFlags & 4) != 0) {
                    refreshInputState();
                }
                dispatch(1012, text, Integer.valueOf(0));
            }
        }
        return true;
    }

    /**
     * Maps a character to an engine key code: digits '0' to '9' give 1 to 10, letters of either
     * case give 43 to 68, apostrophe gives 138, anything else 0. E.g. '5' (53) gives 6; 'c' (99)
     * and 'C' (67) both give 45.
     */
    private static int mapKeyToCode(int key) {
        int action = 0;
        switch (key) {
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57: {
                action = key + 1 - 48;
                break;
            }
            // The ASCII and Chinese punctuation listed here stay 0 so they are not taken as key
            // codes.
            case 12290:
            case 33:
            case 44:
            case 46:
            case 63:
            case 65281:
            case 65292:
            case 65311: {
                action = 0;
                break;
            }
            case 39: {
                action = 138;
                break;
            }
            default: {
                if (key >= 97 && key <= 122) {
                    action = key + 43 - 97;
                    break;
                }
                if (key >= 65 && key <= 90) {
                    action = key + 43 - 65;
                    break;
                }
                break;
            }
        }
        return action;
    }

    /**
     * Shows a short toast in the input method service's context.
     */
    void showToast(String text) {
        Toast.makeText(textCommitter.getInputMethodService(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lets helper classes that hold only this instance show a toast.
     */
    static void showToast(InputController owner, String text) {
        owner.showToast(text);
    }

    /**
     * Rebuilds the same layout for a new priority, as for a full-screen toggle or event 5033,
     * keeping the loaded engine. Returns false when no skin item matches the key, leaving the
     * keyboard as it was.
     */
    private boolean relayoutKeyboard(int type, int priority) {
        boolean result = false;

        host.getInputView().getSettings().dismissPanel();
        // The view is shown again only when the engine is idle.
        if ((this.inputFlags & 0x1) != 0x0) {
            this.host.getInputView().setVisible(true);
        }

        host.getInputView().setTheme(priority);

        // Event 169 is sent to the current engine before the layout changes.
        ImeEngine session = this.keyboardRegistry.getEngine();
        if (session != null) {
            session.handleEvent(2, 169, 2, 0);
        }

        // Unlike switchInputMode, no fallback is tried when the item is missing.
        SkinItem item = this.skinLookup.getItemByName(buildSkinKey(type, priority));
        if (item != null) {
            if (host != null && host.getSymbolStore() != null) {
                host.getSymbolStore().reset();
            }
            // Screen size follows the full-screen region 262144 or the requested priority.
            if ((inputFlags & 0x4000000) != 0) {
                ((QQPYInputMethodService) host.getContext()).getImeController().applyScreenSize(262144);
            } else {
                ((QQPYInputMethodService) host.getContext()).getImeController().applyScreenSize(priority);
            }
            applyScale(item);
            if (item != null) {
                if (isChineseMode(type)) {
                    keyboardStack.clear();
                    keyboardStack.push(item);
                } else if (keyboardStack.size() > 0) {
                    int index = 0;
                    SkinItem existing;
                    while (true) {
                        if (index >= keyboardStack.size()) {
                            existing = null;
                            break;
                        }
                        if (((SkinItem) keyboardStack.get(index)).getType() == item.getType()
                                && (((SkinItem) keyboardStack.get(index)).getPriority() & 0xff) == (item.getPriority() & 0xff)) {
                            existing = (SkinItem) keyboardStack.get(index);
                            break;
                        }
                        index++;
                    }
                    if (existing != null) {
                        keyboardStack.remove(existing);
                    }
                    keyboardStack.push(item);
                } else {
                    keyboardStack.push(item);
                }
                // Width 1048576 is set on the input view before the new keyboard is added.
                host.getInputView().setWidth(1048576);
                currentKeyboard = item;
                // Current engine state, case mode and punctuation width are replayed to the new
                // keyboard so it matches the state kept in inputFlags.
                currentKeyboard.dispatchEvent(0, 501, inputFlags & 0xf, Integer.valueOf(0));
                currentKeyboard.dispatchEvent(0, 501, inputFlags & 0xf0, Integer.valueOf(0));
                currentKeyboard.dispatchEvent(0, 501, inputFlags & 0x18000000, Integer.valueOf(0));
                host.getInputView().addSkinItem(currentKeyboard);
                if (currentKeyboard.getType() == 30) {
                    host.getInputView().detachSkinItem(currentKeyboard);
                } else {
                    host.getInputView().onStop();
                }
                if (candidate1 != null) {
                    candidate1.reset();
                    host.getInputView().setSkin(candidate1);
                }
                candidate1 = layoutFactory.createCandidate(currentKeyboard.getChildAt(0));
                if (candidate1 != null) {
                    candidate1.reset();
                    candidate1.dispatchEvent(0, 501, mapStateToFlag(1), Integer.valueOf(0));
                    host.getInputView().setSkin(candidate1);
                }
                if (candidate2 != null) {
                    candidate2.reset();
                }
                candidate2 = layoutFactory.createCandidate(currentKeyboard.getChildAt(1));
                if (candidate2 != null) {
                    candidate2.reset();
                    candidate2.dispatchEvent(0, 501, mapStateToFlag(1), Integer.valueOf(0));
                }
                host.getInputView().invalidateAll();
                host.getInputView().recycle();
                if (compositionView.getItem() != null) {
                    compositionView.getItem().setName("");
                    compositionView.getItem().setId(0L);
                }
                host.getInputView().onResume();
                // A popup still animating is removed from the view.
                if (host.getInputView().isAnimating()) {
                    String key = buildSkinKey(1000, currentKeyboard.getPriority() & 0xf0000 | 0x10);
                    SkinItem popup = skinLookup.getItemByName(key);
                    if (key != null) {
                        applyScale(popup);
                        host.getInputView().removeSkinItem(popup);
                    }
                }
                host.getInputView().update();
                if (clipboardPanel != null) {
                    clipboardPanel.cancelRecognition();
                }
                // Repeat timer, menu dialog and popup window are closed so nothing tied to the old
                // layout stays open.
                host.getEngineController().onDetach();
                if (repeatThread != null) {
                    repeatThread.fireDismiss();
                    repeatThread.setListener(null);
                }
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.dismiss();
                    menuDialog = null;
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (imSession != null && item.getType() == 2 && (currentKeyboard.getPriority() & 2) != 0) {
                    imSession.setKeyboardParam(currentKeyboard.getKeyLayout());
                }
                hideStatusIcon();
                updateModeStatus(type, 0xffff & priority);
                updateViews(255);
                // 239 is every flush bit except 0x10, so panels are updated but nothing is
                // committed.
                flushCommit(239);
                if (candidate1 != null) {
                    // Candidate controllers receive the engine state bits too.
                    candidate1.dispatchEvent(0, 501, inputFlags & 0xf, Integer.valueOf(0));
                }
                if (candidate2 != null) {
                    candidate2.dispatchEvent(0, 501, inputFlags & 0xf, Integer.valueOf(0));
                }
                setCaseState(settings.getEngKeyboardMode(), false);
                result = true;
            }
        }

        return result;
    }

    /**
     * Converts a single punctuation character between half and full width
     * according to the input flags on the Chinese keyboards.
     */
    private String applyCapsToString(String str) {
        String result = str;

        if (((currentKeyboard.getPriority() & 2) != 0) &&
                (this.currentKeyboard.getType() == 2
                        || this.currentKeyboard.getType() == 3
                        || this.currentKeyboard.getType() == 31
                        || this.currentKeyboard.getType() == 4
                        || this.currentKeyboard.getType() == 5)) {
            if (this.host.getInputView() == null || !this.host.getInputView().isAnimating()) {
                if ((str != null) && (str.length() == 1)) {
                    char ch = str.charAt(0);
                    // E.g. ',' with 0x8000000 set becomes 65292; strings longer than one character
                    // come back as given.
                    char newCh = mapPunctuation(ch, this.inputFlags);

                    if (newCh != ch) {
                        result = String.valueOf(newCh);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Replaces the case nibble (0xf0) with flags and tells the keyboard. Nothing happens when
     * flags has no bit in 0xf0, when all its bits are already set, or without a keyboard; e.g.
     * inputFlags 0x22 with flags 16 becomes 0x12.
     */
    private void applyCaseMask(int flags) {
        if (((flags & 0xF0) != 0x0) && (inputFlags & flags) != flags && currentKeyboard != null) {
            inputFlags &= ~0xf0;
            inputFlags |= flags;
            currentKeyboard.dispatchEvent(0, 501, flags, Integer.valueOf(0));
        }
    }

    /**
     * Stores the last layout for types isChineseMode accepts, except 1002 and 26: priorities 8 and
     * 4 save the type as the hardware method, others save activity type 2 for English and 1 for
     * the rest.
     */
    private void updateModeStatus(int type, int priority) {
        if (isChineseMode(type) && (type != 1002) && (type != 26)) {
            if (priority != 8 && priority != 4) {
                if (type == 14) {
                    settings.setLastActivityKeyboardType(2);
                } else {
                    settings.setLastActivityKeyboardType(1);
                }
            } else {
                settings.setLastHardInputMethod(type);
            }
        }
    }

    /**
     * True for the six listed types, which include 14 and exclude 3.
     */
    private static boolean isChineseMode(int type) {
        switch (type) {
            case 2:
            case 4:
            case 5:
            case 14:
            case 30:
            case 31:
                return true;

            default:
                return false;
        }
    }

    /**
     * Enters full-screen when mode is 0x4000000 and leaves it when mode is 0; returns 0 when
     * already in that mode, 1 after relayout. E.g. command 176 passes 0x4000000 when the flag is
     * clear and 0 when set.
     */
    private int toggleFlagMode(int mode) {
        int priority = 262144;
        int result;

        if (mode == (this.inputFlags & 0x4000000)) {
            result = 0;
        } else {
            ImeEngine session = keyboardRegistry.getEngine();
            if (session != null) {
                session.handleEvent(2, 169, 2, 0);
            }

            // Only the low priority byte is kept; the region is replaced by 0x40000 in full-screen
            // or by the connector's value.
            int keyPriority = currentKeyboard.getPriority() & 0xff;

            if (mode == 67108864) {
                inputFlags |= 0x4000000;
                relayoutKeyboard(currentKeyboard.getType(), keyPriority | 0x40000);
            } else {
                priority = host.getInputController().getCursorPosition();
                inputFlags &= 0xfbffffff;
                relayoutKeyboard(currentKeyboard.getType(), keyPriority | priority);
            }

            // priority still holds 262144 when entering, or the connector's value when leaving.
            host.getInputView().getFullScreenView().updateLayout(priority);
            host.getInputView().setTheme(priority);
            host.getEngineController().clear();
            result = 1;
        }
        return result;
    }

    /**
     * Stops the repeat timer and drops its listener.
     */
    private void cancelRepeat() {
        if (repeatThread != null) {
            repeatThread.cancel();
            repeatThread.fireDismiss();
            pendingKeyAction = null;
        }
    }

    /**
     * Refreshes views by flags bits: 1 the first candidate panel, 2 the second, 4 the composition
     * text from the engine.
     */
    void updateViews(int flags) {
        if (((flags & 1) > 0) && candidate1 != null) {
            host.getInputView().setWidth(4096);
            candidate1.refreshCandidates();
        }

        if (((flags & 2) > 0) && candidate2 != null) {
            candidate2.refreshCandidates();
        }

        if ((flags & 4) > 0 && imSession != null && compositionView.getItem() != null) {
            IMContext context = imSession.getSession();
            // A non-empty composition is shown with two engine characters replaced by display
            // forms; an empty one blanks the item.
            if (context.GetComp().mLen > 0L) {
                compositionView.getItem().setName(context.GetComp().mCompBuffer.toString()
                        .replace('\uff1f', '*').replace('\u4e5b', '\u3125'));
                // Only the English nine-key layout (type 14, bit 0) shows the engine's caret.
                if (currentKeyboard.getType() == 14 && (currentKeyboard.getPriority() & 1) != 0) {
                    compositionView.getItem().setId(context.GetComp().mSelCaret);
                }
            } else {
                compositionView.getItem().setName("");
                compositionView.getItem().setId(0L);
            }
        }
    }

    /**
     * Drops the clipboard adapter and items and dismisses the dialog if it shows.
     */
    final void dismissClipboardDialogs() {

        if (clipboardAdapter != null) {
            clipboardAdapter = null;
        }

        if (clipboardItems != null) {
            clipboardItems.clear();
            clipboardItems = null;
        }

        if (clipboardDialog != null && clipboardDialog.isShowing()) {
            clipboardDialog.dismiss();
            clipboardDialog = null;
        }
    }

    /**
     * Applies engine results to the views by flags bits: 1, 2 and 4 show or hide the candidate and
     * composition panels by each engine section's 0x10 flag, and 0x10 commits the engine's text.
     * Runs only with an engine.
     */
    private void flushCommit(int flags) {
        IMContext context = null;
        int count = 1;

        if (imSession != null) {
            context = imSession.getSession();

            if ((flags & 1) > 0 && candidate1 != null) {
                if (candidate1.getPanelType() == 0) {
                    host.getInputView().setSkin(candidate1);
                } else if (candidate1.getPanelType() == 4) {

                    if ((context.GetCand1().mFlag & 0x10L) != 0L) {
                        host.getInputView().removeSkin(candidate1);
                    } else {
                        host.getInputView().invalidateAll();
                    }
                }
            }

            if ((flags & 2) > 0 && candidate2 != null) {
                if (candidate2.getPanelType() == 1) {
                    if ((context.GetCand2().mFlag & 0x10L) != 0L) {
                        host.getInputView().detachSkin(candidate2);
                    } else {
                        host.getInputView().recycle();
                    }
                } else if (candidate2.getPanelType() == 5) {
                    host.getInputView().applySkin(candidate1, true, candidate2, true, false);
                } else if (candidate2.getPanelType() == 3) {
                    if ((context.GetCand2().mFlag & 0x10L) != 0L) {
                        host.getInputView().attachSkin(candidate2);
                    } else {
                        host.getInputView().invalidateAll();
                    }
                }
            }

            if ((flags & 4) > 0 && compositionView.getItem() != null) {
                if ((context.GetComp().mFlag & 0x10L) != 0L) {
                    host.getInputView().setItem(compositionView.getItem());
                } else {
                    host.getInputView().onResume();
                }
            }

            // Non-English keyboards commit the commit buffer; English keyboards reconcile it with
            // the history already in the editor.
            if ((flags & 0x10) > 0) {
                if (currentKeyboard.getType() != 14 && currentKeyboard.getType() != 26) {

                    if (context.GetCommit().mLen > 0L) {
                        // Counts Chinese commits for the user dictionary.
                        UserDictManager.cnUnsavedCount++;
                        textCommitter.commitText(context.GetCommit().mCommitBuffer.toString());
                        committedLength = 0;
                    }
                } else {
                    // With the commit at least as long as the history, count becomes the number of
                    // trailing history characters the commit does not keep.
                    if (context.GetComp().mHistoryLen <= context.GetCommit().mLen) {
                        String committedText = null;
                        // find how much of the previously shown text is still a prefix of the commit
                        if (!context.GetCommit().mCommitBuffer.toString().startsWith(context.GetComp().mHistoryBuffer.toString())) {
                            // Shortens the history one character at a time until it is a prefix;
                            // e.g. history "teh" and commit "the " match at "t", so count 2 and
                            // committed "he ". When none match, count becomes -1.
                            while (true) {
                                if (count >= context.GetComp().mHistoryLen) {
                                    count = -1;
                                    committedText = null;
                                    break;
                                }

                                if (context.GetCommit().mCommitBuffer.toString().startsWith(context.GetComp().mHistoryBuffer.toString()
                                        .substring(0, (int) (context.GetComp().mHistoryLen - count)))) {
                                    committedText = context.GetCommit().mCommitBuffer.toString().substring(
                                            (int) (context.GetComp().mHistoryLen - count));
                                    break;
                                }

                                count++;
                            }
                        } else {
                            // When the whole history is a prefix only the new tail is committed,
                            // e.g. "hel" then "help" commits "p".
                            committedText = context.GetCommit().mCommitBuffer.toString().substring((int) context.GetComp().mHistoryLen);
                            count = 0;
                        }

                        // count history characters go to setPage; the negative pending length
                        // records them until the commit below.
                        if (count > 0) {
                            textCommitter.setPage(count);
                            committedLength = count;
                            pendingCommitLength = 0 - count;
                        } else if (count == 0) {
                            pendingCommitLength = 0;
                            committedLength = 0;
                        } else {
                            // With no shared prefix the whole history goes to setPage and the full
                            // commit buffer is committed.
                            textCommitter.setPage((int) context.GetComp().mHistoryLen);
                            committedLength = (int) context.GetComp().mHistoryLen;
                            pendingCommitLength = 0 - ((int) context.GetComp().mHistoryLen);
                            committedText = context.GetCommit().mCommitBuffer.toString();
                        }

                        // pendingCommitLength becomes the committed length and is queued for
                        // onCursorMove.
                        if (committedText != null) {
                            UserDictManager.enUnsavedCount++;
                            textCommitter.commitText(committedText);
                            pendingCommitLength = committedText.length();
                        }

                        if (pendingCommitLength > 0) {
                            pendingDeletes.add(pendingCommitLength);
                        }

                    } else {
                        // A commit shorter than the history gives setPage the difference; the
                        // pending length is then negative, so nothing is queued.
                        textCommitter.setPage((int) (context.GetComp().mHistoryLen - context.GetCommit().mLen));
                        committedLength = (int) (context.GetComp().mHistoryLen - context.GetCommit().mLen);
                        pendingCommitLength = (int) (context.GetCommit().mLen - context.GetComp().mHistoryLen);
                        if (pendingCommitLength > 0) {
                            pendingDeletes.add(pendingCommitLength);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a keyboard type to the engine layout id: 2 becomes 3, 1002 becomes 10, 26 becomes 14,
     * the other listed types keep their value, and unknown types give 0.
     */
    private static int mapModeToLayoutId(int type) {
        switch (type) {
            case 0:
            case 6:
            case 7:
            case 8:
            case 9:
            case 32:
                break;
            case 2:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
            case 10:
            case 1002:
                type = 10;
                break;
            case 11:
                type = 11;
                break;
            case 12:
                type = 12;
                break;
            case 14:
            case 26:
                type = 14;
                break;
            case 30:
                type = 30;
                break;
            case 31:
                type = 31;
                break;
            default:
                type = 0;
                break;
        }

        return type;
    }

    /**
     * Handles a handwriting gesture from the engine's command value: backspace, enter, forward
     * delete or space, each after an engine reset, with a toast naming it. Returns false for any
     * other value so dispatch 1014 continues normally.
     */
    private boolean handleGesture() {
        String message;
        switch ((char) (int) imSession.getSession().GetInfoContext().mHWCommond) {
            case '\b':
                dispatch(1014, Integer.valueOf(100), Integer.valueOf(0));
                this.textCommitter.sendKeyWithModifier(KeyEvent.KEYCODE_DEL, 0);
                message = host.getContext().getString(R.string.gesture_backspace);
                break;
            case '\r':
                dispatch(1014, Integer.valueOf(100), Integer.valueOf(0));
                this.textCommitter.sendKeyWithModifier(KeyEvent.KEYCODE_ENTER, 0);
                message = host.getContext().getString(R.string.gesture_enter);
                break;
            case '\u001e':
                dispatch(1014, Integer.valueOf(100), Integer.valueOf(0));
                this.textCommitter.deleteForward();
                message = host.getContext().getString(R.string.gesture_delete);
                break;
            case ' ':
                dispatch(1014, Integer.valueOf(100), Integer.valueOf(0));
                this.textCommitter.commitText(" ");
                message = host.getContext().getString(R.string.gesture_space);
                break;
            default:
                return false;
        }

        if (message != null) {
            Toast.makeText(host.getContext(), message, 50).show();
        }

        return true;
    }

    /**
     * Synchronizes the input flags with the engine state and notifies the
     * keyboard and candidate views.
     */
    private void syncStateFlags() {
        boolean itemEnabled = true;
        if (imSession != null) {
            final IMContext context = imSession.getSession();
            // The old engine state bits are saved before the low nibble is rebuilt.
            this.modeFlags = (this.inputFlags & 15);
            int nFlags = this.inputFlags & ~0xf;
            // State 2 sets 2, state 1 sets 1 and empties pendingDeletes, any other state sets 4.
            if (context.GetInfoContext().mStateId == 2) {
                nFlags |= 0x2;
            } else if (context.GetInfoContext().mStateId == 1) {
                nFlags |= 0x1;
                if (this.pendingDeletes != null && this.pendingDeletes.size() > 0) {
                    this.pendingDeletes.clear();
                }
            } else {
                nFlags |= 0x4;
            }
            if (nFlags != this.inputFlags) {
                // Visibility changes only when bit 0 flips: shown when idle, hidden otherwise.
                if ((this.inputFlags & 0x1) != (nFlags & 0x1)) {
                    this.host.getInputView().setVisible((nFlags & 0x1) == 0 ? false : itemEnabled);
                }
                this.inputFlags = nFlags;
            }

            // A first panel of type 4 with no composition shown is rebuilt through command 225;
            // argument 100 skips the extra refresh.
            if (this.candidate1 != null && this.candidate1.getPanelType() == 4 && (context.GetComp().mFlag & 0x10L) == 0x0L) {
                this.dispatch(1013, Integer.valueOf(225), Integer.valueOf(100));
            }

            // The keyboard gets the whole flag word, while the candidates get only the state flag.
            if (this.currentKeyboard != null) {
                this.currentKeyboard.dispatchEvent(0, 501, this.inputFlags, Integer.valueOf(0));
            }
            if (this.candidate1 != null) {
                this.candidate1.dispatchEvent(0, 501, mapStateToFlag(context.GetInfoContext().mStateId), Integer.valueOf(0));
            }
            if (this.candidate2 != null) {
                this.candidate2.dispatchEvent(0, 501, mapStateToFlag(context.GetInfoContext().mStateId), Integer.valueOf(0));
            }
        }
    }

    private void hideStatusIcon() {
        host.getInputController().getInputMethodService().hideStatusIcon();
    }

    /**
     * Picks a drawable by keyboard type (default syb_icon) and passes it to the connector's
     * moveCursor.
     */
    private void updateStatusIcon(int type) {
        int id = R.drawable.syb_icon;
        ImeConnector connector = host.getInputController();
        switch (type) {
            case 2:
                id = R.drawable.py_icon;
                break;
            case 4:
                id = R.drawable.wb_icon;
                break;
            case 5:
                id = R.drawable.bh_icon;
                break;
            case 12:
                id = R.drawable.num_icon;
                break;
            case 14:
                id = R.drawable.en_icon;
                break;
            case 31:
                id = R.drawable.shuang_icon;
                break;
            default:
                break;
        }

        connector.moveCursor(id);
    }

    /**
     * Engine state 1 gives 1, state 2 gives 2, anything else 4, matching the low nibble of
     * inputFlags.
     */
    private static int mapStateToFlag(int newState) {
        int mode;
        switch (newState) {
            case 1:
                mode = 1;
                break;

            case 2:
                mode = 2;
                break;

            default:
                mode = 4;
                break;
        }

        return mode;
    }

    /**
     * Clears composition, resets both candidate controllers and their panels, then resets the
     * engine and resyncs flags; without an engine the flags are left as they were.
     */
    private void refreshInputState() {
        if (compositionView != null) {
            if (compositionView.getItem() != null) {
                compositionView.getItem().setName("");
                compositionView.getItem().setId(0L);
            }
        }
        host.getInputView().onResume();
        if (candidate1 != null) {
            candidate1.reset();
            if (candidate1.getPanelType() == 0) {
                host.getInputView().setSkin(candidate1);
            } else if (candidate1.getPanelType() == 4) {
                host.getInputView().invalidateAll();
            }
        }

        if (candidate2 != null) {
            candidate2.reset();
            if (candidate2.getPanelType() == 1) {
                host.getInputView().recycle();
            } else if (candidate2.getPanelType() == 3) {
                host.getInputView().invalidateAll();
            }
        }

        if (imSession != null) {
            imSession.reset();
            syncStateFlags();
        }
    }

    private void openSettings() {
        Context context;
        context = this.textCommitter.getInputMethodService();
        // Without a network an alert is shown over the top view instead of opening settings.
        if (!CloudDictService.isNetworkConnected(context)) {
            QAlertDialog dialog = new QAlertDialog(
                    context.getApplicationContext(),
                    context.getString(R.string.alert),
                    context.getString(R.string.no_network_message),
                    1);
            dialog.setPareView(host.getInputView().getTopView());
            dialog.show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this.textCommitter.getInputMethodService(), SettingsActivity.class);
            // NEW_TASK is required to start an activity from the input method service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            // The bundle asks settings for the personal center with login type 1.
            bundle.putString("request", "personalcenter");
            bundle.putInt("loginType", 1);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Entry point for all events: what picks the handler, arg1 and arg2 carry its data. Returns 1
     * unless the handler reports failure or an unconsumed key, so unknown events also return 1.
     */
    @Override
    public final int dispatch(int what, Object arg1, Object arg2) {
        boolean returnValue = true;

        switch (what) {
            // A popup closed: the field and shared popup state are cleared.
            case 32:
                popupWindow = null;
                PopupState.clear();
                break;

            // Key press: stops any repeat, clears suppression, draws the pressed key and starts
            // repeating for repeatable keys.
            case 1000: {
                cancelRepeat();
                suppressKeys = false;

                Node2 action = (Node2) arg1;

                // With fewer than two stored symbols the press is drawn directly; otherwise the
                // controller is invalidated first and drawn with the first option false.
                int length = host.getSymbolStore() != null ? host.getSymbolStore().size() : 0;
                host.getEngineController().drawCell(currentKeyboard.getType(), currentKeyboard.getPriority(), action,
                        currentKeyboard.getOpacity());
                boolean hintKey = keyTip2Enabled && (currentKeyboard.getPriority() & 2) != 0;
                if (length < 2) {
                    if (hintKey) {
                        host.getEngineController().drawWithOptions((Point2) arg2, true, true);
                    } else {
                        host.getEngineController().drawWithOptions((Point2) arg2, true, false);
                    }
                } else {
                    host.getEngineController().invalidate();
                    if (hintKey) {
                        host.getEngineController().drawWithOptions((Point2) arg2, false, true);
                    } else {
                        host.getEngineController().drawWithOptions((Point2) arg2, false, false);
                    }
                }
                handleKeyRepeat(what, action);
                break;
            }

            // Key release: clears the drawing and stops repeating.
            case 1001:
                host.getEngineController().clear();
                if (arg1 instanceof Node2) {
                    handleKeyRepeat(what, (Node2) arg1);
                }
                break;

            // Key action after release unless suppressed; suppression covers only this one action.
            case 1002:
                if (!suppressKeys) {
                    dispatchKeyAction((Node2) arg1);
                }
                suppressKeys = false;
                break;

            // Alternate outputs read the string ids at child 16, 256, 4096 and 65536 and commit
            // them unless suppressed; suppression is not cleared here.
            case 1003:
                if (!suppressKeys) {
                    commitText(this.host.getResources().getStrings().getString(((Node2) arg1).getChildCount(16)));
                }
                break;

            case 1004:
                if (!suppressKeys) {
                    commitText(this.host.getResources().getStrings().getString(((Node2) arg1).getChildCount(256)));
                }
                break;

            case 1005:
                if (!suppressKeys) {
                    commitText(this.host.getResources().getStrings().getString(((Node2) arg1).getChildCount(4096)));
                }
                break;

            case 1006:
                if (!suppressKeys) {
                    commitText(this.host.getResources().getStrings().getString(((Node2) arg1).getChildCount(65536)));
                }
                break;

            // Soft layout switch: arg1 is the type, arg2 the priority. The state bits are set to
            // idle and the input view disabled even when the switch fails.
            case 1011:
                if (!switchInputMode(((Integer) arg1).intValue(), ((Integer) arg2).intValue())) {
                    returnValue = false;
                }
                inputFlags &= ~0xf;
                inputFlags |= 1;
                host.getInputView().setEnabled(false);
                break;

            // Commits text with punctuation width conversion.
            case 1012: {
                String val = applyCapsToString((String) arg1);
                this.textCommitter.commitText(val);
                break;
            }

            // Runs a command code from arg1; unknown codes return 0 so callers can fall back.
            case 1013: {
                int command = (Integer) arg1;
                boolean handled;

                switch (command) {
                    case -1:
                        handled = true;
                        break;

                    // Sends KEYCODE_DEL and sets modifier state 2097152.
                    case 8:
                        textCommitter.sendKeyWithModifier(67, 0);
                        host.getInputView().getSettings().setModifierState(2097152);
                        handled = true;
                        break;

                    // Sends KEYCODE_TAB.
                    case 9:
                        textCommitter.sendKeyWithModifier(61, 0);
                        handled = true;
                        break;

                    // Resets the engine, passing arg2 along.
                    case 12: {
                        dispatch(1014, Integer.valueOf(100), arg2);
                        handled = true;
                        break;
                    }

                    // Enter: resets the engine, then runs the editor's action when it is
                    // IME_ACTION_NEXT without IME_FLAG_NO_ENTER_ACTION, otherwise sends
                    // KEYCODE_ENTER.
                    case 13: {
                        dispatch(1014, Integer.valueOf(100), Integer.valueOf(0));
                        if (editorInfo != null) {
                            int imeOptions = editorInfo.imeOptions;
                            int actionId = imeOptions & 0xff;
                            if (actionId == 5 && (0x40000000 & editorInfo.imeOptions) != 1073741824) {
                                textCommitter.performEditorAction(actionId);
                            } else {
                                textCommitter.sendKeyWithModifier(66, 0);
                            }
                        } else {
                            textCommitter.sendKeyWithModifier(66, 0);
                        }
                        handled = true;
                        break;
                    }

                    case 16:
                        handled = true;
                        break;

                    case 32: {
                        dispatch(1014, Integer.valueOf(100), Integer.valueOf(0));
                        textCommitter.commitText(" ");
                        handled = true;
                        break;
                    }

                    // These codes are handled by the settings panel.
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 46:
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 54:
                        host.getInputView().getSettings().handleKeyAction(command);
                        handled = true;
                        break;

                    // Sends DPAD_UP and DPAD_DOWN keys, wrapped in the connector's move
                    // preparation.
                    case 52:
                        textCommitter.prepareMoveUp();
                        textCommitter.sendKeyWithModifier(19, 0);
                        handled = true;
                        break;

                    case 53:
                        textCommitter.prepareMoveDown();
                        textCommitter.sendKeyWithModifier(20, 0);
                        textCommitter.prepareMoveDown();
                        handled = true;
                        break;

                    case 57:
                        host.getInputView().onPause();
                        handled = true;
                        break;

                    // Toggles full-screen: passes 0x4000000 when the flag is clear, 0 when set.
                    case 176: {
                        toggleFlagMode(0x4000000 & ~(inputFlags & 0x4000000));
                        handled = true;
                        break;
                    }

                    case 224:
                        // cycles 0x100 -> 0x200 -> 0x400 -> 0x100 outside of composition
                        if ((inputFlags & 2) == 0) {
                            if ((inputFlags & 0x100) != 0) {
                                inputFlags &= ~0x100;
                                inputFlags |= 0x200;
                            } else if ((inputFlags & 0x200) != 0) {
                                inputFlags &= ~0x200;
                                inputFlags |= 0x400;
                            } else if ((inputFlags & 0x400) != 0) {
                                inputFlags &= ~0x400;
                                inputFlags |= 0x100;
                            }
                            // The keyboard returns the flag word that replaces inputFlags.
                            inputFlags = currentKeyboard.dispatchEvent(0, 501, 4, Integer.valueOf(inputFlags));
                        }
                        handled = true;
                        break;

                    // Rebuilds both candidate controllers from children 0 and 1 and refreshes
                    // them, unless arg2 is 100.
                    case 225:
                        host.getInputView().invalidateAll();
                        if (candidate1 != null) {
                            candidate1.reset();
                        }
                        candidate1 = layoutFactory.createCandidate(currentKeyboard.getChildAt(0));
                        candidate2 = layoutFactory.createCandidate(currentKeyboard.getChildAt(1));
                        if (!(arg2 instanceof Integer && ((Integer) arg2).intValue() == 100)) {
                            dispatch(1019, Integer.valueOf(3), Integer.valueOf(0));
                            dispatch(1018, Integer.valueOf(3), Integer.valueOf(0));
                        }
                        handled = true;
                        break;

                    // Expands a candidate panel: panel 0 uses children 4 and 5, panel 1 uses child
                    // 3; nothing happens when it has no candidates.
                    case 226: {
                        int panelIndex = (Integer) arg2;
                        if (panelIndex == 0) {
                            if (candidate1 == null || !candidate1.isCandidateAvailable()) {
                                handled = true;
                                break;
                            }
                            candidate1 = layoutFactory.createCandidate(currentKeyboard.getChildAt(4));
                            candidate2 = layoutFactory.createCandidate(currentKeyboard.getChildAt(5));
                            dispatch(1019, Integer.valueOf(3), Integer.valueOf(0));
                            dispatch(1018, Integer.valueOf(3), Integer.valueOf(0));
                        } else if (panelIndex == 1) {
                            if (candidate2 == null || !candidate2.isCandidateAvailable()) {
                                handled = true;
                                break;
                            }
                            candidate2 = layoutFactory.createCandidate(currentKeyboard.getChildAt(3));
                            dispatch(1019, Integer.valueOf(2), Integer.valueOf(0));
                            dispatch(1018, Integer.valueOf(2), Integer.valueOf(0));
                        }
                        handled = true;
                        break;
                    }

                    // Resets the input state and asks the editor to hide the keyboard.
                    case 227:
                        reset();
                        textCommitter.requestHide();
                        handled = true;
                        break;

                    // Case modes: 233 normal (16), 234 caps (128), 235 one-shot shift (32).
                    case 233:
                        applyCaseMask(16);
                        handled = true;
                        break;

                    case 234:
                        applyCaseMask(128);
                        handled = true;
                        break;

                    case 235:
                        applyCaseMask(32);
                        handled = true;
                        break;

                    // English case commands are ignored while composing and count as user
                    // requests.
                    case 236:
                    case 237:
                        if (imSession != null && imSession.getSession().GetInfoContext().mStateId == 2) {
                            handled = true;
                            break;
                        }
                        setCaseState(command, true);
                        handled = true;
                        break;

                    // Punctuation width: 239 selects the 0x8000000 form and 240 the 0x10000000
                    // form, each clearing the other.
                    case 239: {
                        inputFlags &= 0xe7ffffff;
                        inputFlags |= 0x8000000;
                        currentKeyboard.dispatchEvent(0, 501, inputFlags, Integer.valueOf(0));
                        handled = true;
                        break;
                    }

                    case 240: {
                        inputFlags &= 0xe7ffffff;
                        inputFlags |= 0x10000000;
                        currentKeyboard.dispatchEvent(0, 501, inputFlags, Integer.valueOf(0));
                        handled = true;
                        break;
                    }

                    case 4099: {
                        // Panel names by screen: full-screen "f", region 131072 "l", otherwise
                        // "p".
                        String panelType = ((inputFlags & 0x4000000) != 0)
                                ? "all_f_all_switchkeyboard"
                                : (textCommitter.getCursorPosition() == 131072)
                                        ? "all_l_all_switchkeyboard"
                                        : "all_p_all_switchkeyboard";
                        QSPanel panel = host.getSkinRepository().loadSkinData(panelType);
                        if (panel != null) {
                            host.getInputView().setPanel(panel);
                            host.getInputView().getSettings().setButtonStyle(currentKeyboard.getType(), currentKeyboard.getPriority());
                            ((ToolbarElement) ((Candidate1View) host.getInputView().getBottomView()).getToolbar()).pressButton(3);
                        }
                        handled = true;
                        break;
                    }

                    // Opens the website manager activity, closing the type 4 first panel first.
                    case 4102:
                        if (textCommitter != null && textCommitter.getInputMethodService() != null) {
                            if (candidate1 != null && candidate1.getPanelType() == 4) {
                                host.getInputView().invalidateAll();
                            }
                            Intent intent = new Intent("com.tencent.qqpinyin.action.WEBSITEMGR");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            textCommitter.getInputMethodService().startActivity(intent);
                        }
                        handled = true;
                        break;

                    // Opens the setting panel and presses toolbar button 0; returns 0 when the
                    // skin has no such panel. Ignored while handwriting.
                    case 4103: {
                        if (handwritingView != null && handwritingView.getState() != HandwritingState.HW_IDLE) {
                            handled = true;
                            break;
                        }

                        String panelType = ((inputFlags & 0x4000000) != 0)
                                ? "all_f_all_settingpanel"
                                : (textCommitter.getCursorPosition() == 131072)
                                        ? "all_l_all_settingpanel"
                                        : "all_p_all_settingpanel";
                        QSPanel panel = host.getSkinRepository().loadSkinData(panelType);
                        if (panel != null) {
                            host.getInputView().setPanel(panel);
                            host.getInputView().getSettings().refreshFunctionMenu();
                            ((ToolbarElement) ((Candidate1View) host.getInputView().getBottomView()).getToolbar()).pressButton(0);
                            handled = true;
                            break;
                        }
                        handled = false;
                        break;
                    }

                    // Opens the utility panel and presses toolbar button 2; returns 0 when the
                    // panel is missing.
                    case 4104: {
                        String panelType = ((inputFlags & 0x4000000) != 0)
                                ? "none_f_utility"
                                : (textCommitter.getCursorPosition() == 131072)
                                        ? "none_l_utility"
                                        : "none_p_utility";
                        QSPanel panel = host.getSkinRepository().loadSkinData(panelType);
                        if (panel != null) {
                            host.getInputView().setPanel(panel);
                            host.getInputView().getSettings().setModifierState(2097152);
                            ((ToolbarElement) ((Candidate1View) host.getInputView().getBottomView()).getToolbar()).pressButton(2);
                            handled = true;
                            break;
                        }
                        handled = false;
                        break;
                    }

                    // Selects all text in the editor and deletes it.
                    case 4105:
                        textCommitter.performContextMenuAction(android.R.id.selectAll);
                        textCommitter.sendKeyWithModifier(67, 0);
                        handled = true;
                        break;

                    // Starts recognition in clipboardPanel with the setting panel style and
                    // presses toolbar button 1; ignored while handwriting.
                    case 4353: {
                        if (handwritingView != null && handwritingView.getState() != HandwritingState.HW_IDLE) {
                            handled = true;
                            break;
                        }
                        // Without a network a dialog is shown, but only when the top view is shown
                        // and attached.
                        if (!CloudDictService.isNetworkConnected(host.getContext())) {
                            final Context context = host.getContext();
                            final View parentView = host.getInputView().getTopView();
                            if (context != null && parentView != null && parentView.isShown() && parentView.getWindowToken() != null) {
                                QAlertDialog dialog = new QAlertDialog(context);
                                dialog.setCancelable(true);
                                dialog.setIcon(R.drawable.icon);
                                dialog.setNegativeButton("\u786e\u5b9a", null);
                                dialog.setTitle(context.getString(R.string.tooltip_title));
                                dialog.setMessage("\u6ca1\u6709\u7f51\u7edc\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5");
                                AlertDialog alertDialog = dialog.create();
                                Window window = alertDialog.getWindow();
                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                layoutParams.token = parentView.getWindowToken();
                                // Window type 1003 is TYPE_APPLICATION_ATTACHED_DIALOG; with the
                                // view's token it lets the dialog show from the input method
                                // window.
                                layoutParams.type = 1003;
                                window.setAttributes(layoutParams);
                                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                alertDialog.show();
                            }
                            handled = true;
                            break;
                        }

                        if (clipboardPanel == null) {
                            clipboardPanel = new VoiceRecognizerPopup(host);
                        }

                        String panelType = ((inputFlags & 0x4000000) != 0)
                                ? "all_f_all_settingpanel"
                                : (textCommitter.getCursorPosition() == 131072)
                                        ? "all_l_all_settingpanel"
                                        : "all_p_all_settingpanel";
                        clipboardPanel.applyStyle(host.getSkinRepository().loadSkinData(panelType));
                        clipboardPanel.startRecognition();
                        ((ToolbarElement) ((Candidate1View) this.host.getInputView().getBottomView()).getToolbar()).pressButton(1);
                        handled = true;
                        break;
                    }

                    // Cancels or releases the recognition panel when it exists.
                    case 4354:
                        if (clipboardPanel != null) {
                            clipboardPanel.cancelRecognition();
                        }
                        handled = true;
                        break;

                    case 4355:
                        if (clipboardPanel != null) {
                            clipboardPanel.release();
                        }
                        handled = true;
                        break;

                    // Opens skin preview, settings, or settings at dictionary management, each
                    // closing the panel.
                    case 4100: {
                        Intent intent = new Intent();
                        intent.setClass(host.getContext(), SkinPreviewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        host.getContext().startActivity(intent);
                        host.getInputView().getSettings().dismissPanel();
                        handled = true;
                        break;
                    }

                    case 4356: {
                        Intent intent = new Intent();
                        intent.setClass(host.getContext(), SettingsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        host.getContext().startActivity(intent);
                        host.getInputView().getSettings().dismissPanel();
                        handled = true;
                        break;
                    }

                    case 4357: {
                        Intent intent = new Intent();
                        intent.setClass(host.getContext(), SettingsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("request", "dictmanage");
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        host.getContext().startActivity(intent);
                        host.getInputView().getSettings().dismissPanel();
                        handled = true;
                        break;
                    }

                    // Keyboard adjustment is unavailable in full-screen and shows a toast there.
                    case 4358:
                        host.getInputView().getSettings().dismissPanel();

                        if ((inputFlags & 0x4000000) != 0) {
                            Context context = host.getContext();
                            Toast.makeText(context,
                                    context.getResources().getString(R.string.keyboard_adjust_not_available_notification),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            CandidateWindowManager manager = (CandidateWindowManager) host.getInputView();
                            manager.getKeyboardAdjustView().setListener(new ClipboardClientCallback(this));
                            manager.layoutKeyboard();
                        }
                        handled = true;
                        break;

                    // Closes the panel and opens the personal center in settings.
                    case 4359:
                        host.getInputView().getSettings().dismissPanel();
                        openSettings();
                        handled = true;
                        break;

                    // Copies the editor clipboard to the cloud: needs a network, a clipboard
                    // manager and text.
                    case 4360: {
                        host.getInputView().getSettings().dismissPanel();

                        View layout = host.getInputView().getBottomView();
                        if (!CloudDictService.isNetworkConnected(textCommitter.getInputMethodService())) {
                            InputMethodService ims = textCommitter.getInputMethodService();
                            QAlertDialog dialog = new QAlertDialog(
                                    ims,
                                    ims.getString(R.string.alert),
                                    ims.getString(R.string.no_network_message),
                                    1);
                            if (layout != null) {
                                dialog.setPareView(layout);
                            }
                            dialog.show();
                        } else {
                            final Context context = textCommitter.getInputMethodService();
                            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboardManager == null) {
                                showToast(context.getString(R.string.clipboard_q_system_error_msg));
                            } else if (clipboardManager.hasText()) {
                                String clipboardText = clipboardManager.getText().toString();

                                // Text longer than 256 characters is cut to its first 255 after a
                                // toast.
                                if (clipboardText.length() > 256) {
                                    showToast(context.getString(R.string.clipboard_q_copytocloud_maxlength_msg));
                                    clipboardText = clipboardText.substring(0, 255);
                                }

                                final ProgressDialog progressDialog = new ProgressDialog(context);
                                CloudCopyResultHandler handler = new CloudCopyResultHandler(this, context, progressDialog);
                                MemberCheckHandler memberCheckHandler =
                                        new MemberCheckHandler(this, context, handler, clipboardText, progressDialog);
                                String qq = ConfigSettings.getInstance().getQqNo();
                                String qqPwd = ConfigSettings.getInstance().getQQSign();
                                // With both stored account values present the status query runs on
                                // a new Thread while a progress dialog shows; otherwise settings
                                // open with login type 2 and the text.
                                if (qq != null && !qq.equals("") && qqPwd != null && !qqPwd.equals("")) {
                                    // The status query runs on its own thread and gets
                                    // memberCheckHandler, which shares progressDialog with the
                                    // cancel and back-key listeners.
                                    cloudThread = new StatusQueryTask(textCommitter.getInputMethodService(), memberCheckHandler);
                                    (new Thread(cloudThread)).start();
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setIcon(R.drawable.icon);
                                    progressDialog.setTitle(context.getString(R.string.clipboard_q_copytocloud_title_msg));
                                    progressDialog.setMessage(context.getString(R.string.clipboard_q_copytocloud_progress_msg));
                                    progressDialog.setButton(context.getString(R.string.cancel),
                                            new ProgressCancelListener(this, progressDialog));
                                    progressDialog.setOnKeyListener(new DialogBackKeyListener(this, progressDialog));
                                    Window window = progressDialog.getWindow();
                                    WindowManager.LayoutParams lp = window.getAttributes();
                                    lp.token = layout.getWindowToken();
                                    lp.type = 1003;
                                    window.setAttributes(lp);
                                    window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                    progressDialog.show();
                                } else {
                                    Intent i = new Intent();
                                    i.setClass(context, SettingsActivity.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Bundle b = new Bundle();
                                    b.putString("request", "personalcenter");
                                    b.putInt("loginType", 2);
                                    b.putString("copytocloudContent", clipboardText);
                                    i.putExtras(b);
                                    context.startActivity(i);
                                }
                            } else {
                                showToast(context.getString(R.string.clipboard_q_copytocloud_noselection_msg));
                            }
                        }
                        handled = true;
                        break;
                    }

                    // Loads the cloud clipboard list: with a network and stored account values it
                    // builds the list dialog and starts the status query; otherwise settings open
                    // with login type 3.
                    case 4361: {
                        host.getInputView().getSettings().dismissPanel();

                        View layout = host.getInputView().getBottomView();
                        if (!CloudDictService.isNetworkConnected(textCommitter.getInputMethodService())) {
                            InputMethodService ims = textCommitter.getInputMethodService();
                            QAlertDialog dialog = new QAlertDialog(
                                    ims,
                                    ims.getString(R.string.alert),
                                    ims.getString(R.string.no_network_message),
                                    1);
                            if (layout != null) {
                                dialog.setPareView(layout);
                            }
                            dialog.show();
                        } else {
                            String qq = ConfigSettings.getInstance().getQqNo();
                            String qqPwd = ConfigSettings.getInstance().getQQSign();
                            if (qq != null && !qq.equals("") && qqPwd != null && !qqPwd.equals("")) {
                                String[] args = new String[5];
                                ClipboardLoadHandler loadHandler = new ClipboardLoadHandler(this, args);
                                ClipboardCheckHandler handler = new ClipboardCheckHandler(this, loadHandler);

                                // Any earlier clipboard dialog is closed before this one is built.
                                dismissClipboardDialogs();

                                clipboardDialog = new QAlertDialog(textCommitter.getInputMethodService()).create();

                                InputMethodService service = textCommitter.getInputMethodService();
                                textCommitter.getInputMethodService();
                                LayoutInflater inflater =
                                        (LayoutInflater) service.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                clipboardView = inflater.inflate(R.layout.clipboard_dialog_q, null);
                                clipboardDialog.setView(clipboardView);
                                clipboardDialog.setIcon(R.drawable.icon);
                                clipboardDialog.setTitle(textCommitter.getInputMethodService().getString(R.string.clipboard_q_loading_title_str));
                                clipboardDialog.setOnKeyListener(new CancelBackKeyListener(this));

                                View waitLayout = clipboardView.findViewById(R.id.waitlayout);
                                waitLayout.setOnTouchListener(new TouchBlocker(this));

                                clipboardDialog.setButton(
                                        DialogInterface.BUTTON1, textCommitter.getInputMethodService().getString(R.string.clipboard_q_btn_clipboardmgr_str),
                                        new ClipboardLoginClickListener(this));
                                clipboardDialog.setButton(
                                        DialogInterface.BUTTON2, textCommitter.getInputMethodService().getString(R.string.clipboard_q_btn_cancel_str),
                                        new ClipboardClearClickListener(this));
                                waitLayout.setVisibility(View.VISIBLE);
                                ListView listView = (ListView) clipboardView.findViewById(R.id.listview);

                                clipboardItems = new ArrayList();

                                clipboardAdapter =
                                        new ArrayAdapter(
                                                textCommitter.getInputMethodService(),
                                                R.layout.clipboard_item_q, R.id.text_clipboard_q,
                                                clipboardItems);

                                listView.setAdapter(clipboardAdapter);
                                listView.setOnItemClickListener(new ClipboardItemClickListener(this));

                                Window window = clipboardDialog.getWindow();
                                WindowManager.LayoutParams lp = window.getAttributes();
                                lp.token = layout.getWindowToken();
                                lp.type = 1003;
                                window.setAttributes(lp);
                                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                clipboardDialog.show();
                                // BUTTON1 is disabled right after showing the dialog.
                                clipboardDialog.getButton(DialogInterface.BUTTON1).setEnabled(false);
                                cloudThread = new StatusQueryTask(textCommitter.getInputMethodService(), handler);
                                (new Thread(cloudThread)).start();
                            } else {
                                Intent i = new Intent();
                                i.setClass(textCommitter.getInputMethodService(), SettingsActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Bundle b = new Bundle();
                                b.putString("request", "personalcenter");
                                b.putInt("loginType", 3);
                                i.putExtras(b);
                                textCommitter.getInputMethodService().startActivity(i);
                            }
                        }
                        handled = true;
                        break;
                    }

                    // Open popup panels through handleSpecialKey command 6 with the names given.
                    case 4368:
                        host.getInputView().getSettings().dismissPanel();
                        handleSpecialKey(6, "\u8868\u60c5");
                        handled = true;
                        break;

                    case 4369:
                        host.getInputView().getSettings().dismissPanel();
                        handleSpecialKey(6, "\u7f51\u5740");
                        handled = true;
                        break;

                    case 4370:
                        host.getInputView().getSettings().showFunctionDialog();
                        handled = true;
                        break;

                    case 4610:
                        openSettings();
                        handled = true;
                        break;

                    default:
                        handled = false;
                        break;
                }

                if (!handled) {
                    returnValue = false;
                }
                break;
            }

            // Engine event: arg1 is the event type, arg2 its data; gestures end handling,
            // otherwise the commit is recorded and flags, views and commits resynced with 255.
            case 1014: {
                Pair result = dispatchToSession(((Integer) arg1).intValue(), arg2);
                if ((Boolean) result.second) {
                    if (((Integer) arg1).intValue() == 3 && handleGesture()) {
                        break;
                    }
                    // Only commits shorter than 128 characters are recorded for input statistics.
                    if (imSession.getSession().GetCommit().mCommitBuffer.length() > 0) {
                        String commitString = imSession.getCommitString();
                        if (commitString != null && commitString.length() > 0 && commitString.length() < 128) {
                            inputSequenceStats.appendInput(commitString);
                        }
                    }
                    syncStateFlags();
                    updateViews(255);
                    flushCommit(255);
                }
                // Returns 0 when the engine did not consume the event.
                if (!(Boolean) result.first) {
                    returnValue = false;
                }
                break;
            }

            // Hardware key: arg1 holds the key code in activeCount and the KeyEvent in lock, arg2
            // tells whether it is pressed.
            case 1015: {
                TimerState key = (TimerState) arg1;
                int keycode = key.activeCount;
                KeyEvent event = (KeyEvent) key.lock;
                boolean pressed = (Boolean) arg2;
                if (keycode == KeyEvent.KEYCODE_MENU) {
                    menuPressed = event.getAction() == KeyEvent.ACTION_DOWN;
                }
                boolean handled;
                keyHandling: {
                    // Releases, Alt and Shift keys (57 to 60) and back are not handled; back
                    // resets the input first.
                    if (!pressed) {
                        handled = false;
                    } else if (keycode != 57 && keycode != 58 && keycode != 59 && keycode != 60 && keycode != KeyEvent.KEYCODE_BACK) {
                        // D-pad keys are not handled while the view animates; other keys close the
                        // animating view first.
                        if (keycode != KeyEvent.KEYCODE_DPAD_LEFT && keycode != KeyEvent.KEYCODE_DPAD_RIGHT
                                && keycode != KeyEvent.KEYCODE_DPAD_UP && keycode != KeyEvent.KEYCODE_DPAD_DOWN
                                || !host.getInputView().isAnimating()) {
                            if (host.getInputView().isAnimating()) {
                                host.getInputView().onPause();
                            }

                            boolean switched;
                            // Shift+Space moves to the type skinLookup gives for currentMode, or
                            // the last hardware method when that is 0.
                            if (keycode == KeyEvent.KEYCODE_SPACE && event.isShiftPressed()) {
                                int nextType = skinLookup.getCountOf(currentMode);
                                if (nextType == 0) {
                                    nextType = settings.getLastHardInputMethod();
                                }
                                textCommitter.isKeyHandled(event.getMetaState());
                                switchKeyboard(nextType, false);
                                updateStatusIcon(nextType);
                                switched = true;
                            } else if (keycode == KeyEvent.KEYCODE_SPACE && event.isAltPressed()) {
                                textCommitter.isKeyHandled(event.getMetaState());
                                if (currentKeyboard != null) {
                                    String newKey;
                                    switch (currentKeyboard.getType()) {
                                        case 2:
                                            newKey = "\u4e2d\u6587";
                                            break;
                                        case 10:
                                        case 14:
                                        case 1002:
                                            newKey = "\u82f1\u6587";
                                            break;
                                        case 26:
                                            newKey = "\u7f51\u5740";
                                            break;
                                        default:
                                            newKey = "\u4e2d\u6587";
                                            break;
                                    }
                                    switched = handleSpecialKey(6, newKey) > 0;
                                } else {
                                    switched = false;
                                }
                            } else {
                                switched = false;
                            }

                            charHandling: {
                                if (!switched) {
                                    short modeId;
                                    // With no engine the key is treated as idle.
                                    if (imSession != null) {
                                        modeId = imSession.getSession().GetInfoContext().mStateId;
                                    } else {
                                        modeId = 1;
                                    }

                                    int unicodeChar = event.getUnicodeChar();
                                    int shiftState = ((QQPYInputMethodService) textCommitter.getInputMethodService()).getModifierState();
                                    int ch;
                                    // With a shift state, the shifted character is used; when idle
                                    // and it differs from the plain one it is committed directly.
                                    if (shiftState != 1 && shiftState != 2) {
                                        ch = unicodeChar;
                                    } else {
                                        ch = event.getUnicodeChar(2);
                                        if (modeId == 1 && ch != unicodeChar) {
                                            textCommitter.commitText(String.valueOf(toFullWidthPunct((char) ch)));
                                            break charHandling;
                                        }
                                    }

                                    // While composing, digits 1 to 8 within the grid count select
                                    // a candidate; other digits do nothing. Idle digits are
                                    // committed.
                                    if (ch >= '0' && ch <= '9') {
                                        if (modeId != 1) {
                                            // digits select a candidate while composing
                                            if (ch > '0' && ch < '9' && ch - '0' <= candidate1.getGridCount()) {
                                                TimerState selectEvent = new TimerState();
                                                selectEvent.pendingCount = 2;
                                                selectEvent.activeCount = 165;
                                                // E.g. '3' with last candidate id 10 gives 3 + 1 +
                                                // 10 - 2 = 12.
                                                selectEvent.lock = ch + 1 - '0' + candidate1.getLastCandId() - 2;
                                                selectEvent.sessionLock = 2;
                                                dispatch(1014, Integer.valueOf(1), selectEvent);
                                            }
                                            handled = true;
                                            break keyHandling;
                                        }
                                        textCommitter.commitText(String.valueOf(toFullWidthPunct((char) ch)));
                                    } else {
                                        // Keys without a character code map to 130, 137, 135 and
                                        // 136 for center, space, enter and delete.
                                        int code = mapKeyToCode(ch);
                                        if (code == 0) {
                                            switch (keycode) {
                                                case KeyEvent.KEYCODE_DPAD_CENTER:
                                                    code = 130;
                                                    break;
                                                case KeyEvent.KEYCODE_SPACE:
                                                    code = 137;
                                                    break;
                                                case KeyEvent.KEYCODE_ENTER:
                                                    code = 135;
                                                    break;
                                                case KeyEvent.KEYCODE_DEL:
                                                    code = 136;
                                                    break;
                                                default:
                                                    code = 0;
                                                    break;
                                            }
                                        }

                                        // While not idle, the d-pad moves through a type 0
                                        // candidate panel and center selects.
                                        if (candidate1 != null && candidate1.getPanelType() != 4) {
                                            boolean processed;
                                            if (imSession != null && imSession.getSession().GetInfoContext().mStateId != 1
                                                    && candidate1 != null
                                                    && (candidate1.getPanelType() == 0 || candidate1.getPanelType() == 4)) {
                                                switch (keycode) {
                                                    case KeyEvent.KEYCODE_DPAD_UP:
                                                        candidate1.dispatch(5006, Integer.valueOf(0), Integer.valueOf(0));
                                                        processed = true;
                                                        break;
                                                    case KeyEvent.KEYCODE_DPAD_DOWN:
                                                        candidate1.dispatch(5005, Integer.valueOf(0), Integer.valueOf(0));
                                                        processed = true;
                                                        break;
                                                    case KeyEvent.KEYCODE_DPAD_LEFT:
                                                        if (candidate1.getPanelType() != 4) {
                                                            candidate1.dispatch(5004, Integer.valueOf(0), Integer.valueOf(0));
                                                            processed = true;
                                                            break;
                                                        }
                                                        processed = false;
                                                        break;
                                                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                                                        if (candidate1.getPanelType() != 4) {
                                                            candidate1.dispatch(5003, Integer.valueOf(0), Integer.valueOf(0));
                                                            processed = true;
                                                            break;
                                                        }
                                                        processed = false;
                                                        break;
                                                    case KeyEvent.KEYCODE_DPAD_CENTER:
                                                        candidate1.dispatch(5007, Integer.valueOf(0), Integer.valueOf(0));
                                                        processed = true;
                                                        break;
                                                    default:
                                                        processed = false;
                                                        break;
                                                }
                                            } else {
                                                processed = false;
                                            }
                                            if (processed) {
                                                break charHandling;
                                            }
                                        }

                                        // Shifted capitals are consumed without input except in
                                        // mode 10.
                                        if (currentMode == 10 || !event.isShiftPressed()
                                                || event.getUnicodeChar() < 'A' || event.getUnicodeChar() > 'Z') {
                                            // On a type 4 panel only lowercase letters reach the
                                            // engine, or in stroke mode only the six listed
                                            // letters; others rebuild candidates or are dropped.
                                            if (candidate1 != null && candidate1.getPanelType() == 4) {
                                                if (currentMode != 5) {
                                                    if (event.getUnicodeChar() < 'a' || event.getUnicodeChar() > 'z') {
                                                        dispatch(1013, Integer.valueOf(225), Integer.valueOf(0));
                                                        break charHandling;
                                                    }
                                                } else {
                                                    boolean allowed;
                                                    switch (event.getUnicodeChar()) {
                                                        case 'a':
                                                        case 'd':
                                                        case 'e':
                                                        case 'q':
                                                        case 's':
                                                        case 'w':
                                                            allowed = true;
                                                            break;

                                                        default:
                                                            allowed = false;
                                                            break;
                                                    }
                                                    if (!allowed) {
                                                        break charHandling;
                                                    }
                                                }
                                            }

                                            // In state 5, space and enter reset the engine and go
                                            // to the editor unless space selects associations.
                                            if ((code != 137 && code != 135) || modeId != 5 || settings.isChineseAssnSpaceSel()) {
                                                TimerState state = new TimerState();
                                                if (code <= 0 || code > 9) {
                                                    state.pendingCount = 1;
                                                    state.activeCount = code;
                                                    state.lock = 0;
                                                    state.sessionLock = 0;
                                                }

                                                // Space with candidates selects the current one: 166
                                                // on English, 165 elsewhere.
                                                if (code == 137 && this.candidate1 != null) {
                                                    state.pendingCount = 2;
                                                    state.activeCount = currentMode == 14 ? 166 : 165;
                                                    state.lock = this.candidate1.getSelectedCandId();
                                                    state.sessionLock = 2;
                                                }

                                                boolean consumed = this.dispatch(1014, Integer.valueOf(1), state) == 1;

                                                if (!consumed) {
                                                    TimerState fallback = new TimerState();
                                                    // If unconsumed, stroke mode resends the code;
                                                    // otherwise the character goes as event 70 after
                                                    // full width conversion.
                                                    if (this.currentMode == 5 && code != 0 && code != 138 && modeId != 1) {
                                                        fallback.pendingCount = 1;
                                                        fallback.activeCount = code;
                                                        fallback.lock = 0;
                                                        fallback.sessionLock = 0;
                                                    } else {
                                                        fallback.pendingCount = 1;
                                                        fallback.activeCount = 70;
                                                        fallback.lock = (int) toFullWidthPunct((char) ch);
                                                        fallback.sessionLock = 0;
                                                    }
                                                    consumed = this.dispatch(1014, Integer.valueOf(1), fallback) == 1;
                                                }

                                                if (!consumed) {
                                                    KeyEvent keyEvent = null;
                                                    // Still unconsumed, delete, space and enter go to
                                                    // the editor as key-down events; '.', '?', '!' and
                                                    // ',' are committed converted.
                                                    if (code == 136) {
                                                        keyEvent = new KeyEvent(0, 67);
                                                    } else if (code == 137) {
                                                        keyEvent = new KeyEvent(0, 62);
                                                    } else if (code == 135) {
                                                        keyEvent = new KeyEvent(0, 66);
                                                    }
                                                    if (keyEvent != null) {
                                                        textCommitter.sendKeyEvent(keyEvent);
                                                    } else if (ch != '.' && ch != '?' && ch != '!' && ch != ',') {
                                                        if (currentMode == 5 && event.getUnicodeChar() >= '0' && event.getUnicodeChar() <= '9') {
                                                            handled = false;
                                                            break keyHandling;
                                                        }
                                                        // Other characters are left to the editor, except
                                                        // stroke-mode letter codes, which count as handled.
                                                        if (currentMode != 5 || code == 0 || code == 130 || code == 138) {
                                                            handled = false;
                                                            break keyHandling;
                                                        }
                                                    } else {
                                                        textCommitter.commitText(String.valueOf(toFullWidthPunct((char) ch)));
                                                    }
                                                } else {
                                                    // A consumed key rebuilds a type 4 panel and clears
                                                    // Alt meta state.
                                                    if (candidate1 != null && candidate1.getPanelType() == 4) {
                                                        dispatch(1013, Integer.valueOf(225), Integer.valueOf(0));
                                                    }
                                                    if (event.isAltPressed()) {
                                                        textCommitter.isKeyHandled(event.getMetaState());
                                                    }
                                                }
                                            } else {
                                                KeyEvent keyEvent = code == 137 ? new KeyEvent(0, 62) : new KeyEvent(0, 66);
                                                dispatch(1014, Integer.valueOf(100), Integer.valueOf(0));
                                                textCommitter.sendKeyEvent(keyEvent);
                                            }
                                        }
                                    }
                                }
                            }
                            handled = true;
                        } else {
                            handled = false;
                        }
                    } else {
                        if (keycode == KeyEvent.KEYCODE_BACK) {
                            reset();
                        }
                        handled = false;
                    }
                }

                if (!handled) {
                    returnValue = false;
                }
                break;
            }

            // Draws at the point in arg2.
            case 1016:
                host.getEngineController().draw((Point2) arg2);
                break;

            // Hardware layout switch with type and silent flag; re-enables the input view.
            case 1017:
                switchKeyboard(((Integer) arg1).intValue(), ((Boolean) arg2).booleanValue());
                host.getInputView().setEnabled(true);
                break;

            case 1018:
                flushCommit(((Integer) arg1).intValue());
                break;

            case 1019:
                updateViews(((Integer) arg1).intValue());
                break;

            // Reapplies the current layout.
            case 1021: {
                switchInputMode(currentKeyboard.getType(), currentKeyboard.getPriority());
                break;
            }

            // Records the full-screen statistic and toggles by arg1.
            case 1046: {
                FunctionCallStats.getInstance(textCommitter.getInputMethodService()).recordFunction(FunctionCodes.FULL_SCREEN_TOGGLE);
                toggleFlagMode(((Integer) arg1).intValue());
                break;
            }

            case 5020: {
                dispatchActionKey((String) arg1);
                break;
            }

            // Suppresses the next key action and resets input.
            case 5021:
                suppressKeys = true;
                refreshInputState();
                break;

            // Suppresses the next key action, then runs this one now.
            case 5030:
                suppressKeys = true;
                if (arg1 instanceof SkinControl) {
                    dispatchKeyAction((Node2) arg1);
                }
                break;

            case 5031:
                if (keyboardStack != null) {
                    keyboardStack.clear();
                }
                break;

            // Stores the editor info, or null when arg2 is not one.
            case 5032:
                if (arg2 != null && arg2 instanceof EditorInfo) {
                    editorInfo = (EditorInfo) arg2;
                    break;
                }
                editorInfo = null;
                break;

            // Relayout with type and priority; returns 0 when no item exists.
            case 5033:
                if (!relayoutKeyboard(((Integer) arg1).intValue(), ((Integer) arg2).intValue())) {
                    returnValue = false;
                }
                break;

            default:
                break;
        }
        return returnValue ? 1 : 0;
    }

    public final SkinItem getCurrentKeyboard() {
        return this.currentKeyboard;
    }

    /**
     * Keeps composition only for cursor moves caused by this class's own commits on English QWERTY
     * or type 26 keyboards. A forward move must equal the queued length minus committedLength,
     * e.g. queued 3 with committedLength 0 matches a move of 3; a backward move must equal
     * committedLength. Any mismatch resets input.
     */
    public final void onCursorMove(int direction) {
        if (this.currentKeyboard != null
                && ((this.currentKeyboard.getType() == 14 && (this.currentKeyboard.getPriority() & 0x1) == 0x0)
                || this.currentKeyboard.getType() == 26)
                && !this.repeatThread.isCompleted()) {
            if (direction > 0) {
                if (this.pendingDeletes.size() > 0) {
                    int value = ((Integer) this.pendingDeletes.poll()).intValue();
                    if (value > 0 && value != this.committedLength + direction) {
                        this.refreshInputState();
                    }
                } else {
                    this.refreshInputState();
                }
                this.committedLength = 0;
            } else if (-direction != this.committedLength) {
                this.refreshInputState();
            } else {
                this.committedLength = 0;
            }
            this.pendingCommitLength = 0;
        }
    }

    public final void setInputEnabled(Boolean enabled) {
        this.inputEnabled = enabled;
    }

    /**
     * Wires services from the locator and starts with fullwidth punctuation (0x8000000). Always
     * returns false.
     */
    public final boolean attach(ServiceLocator serviceLocator, EventHandler eventHandler) {

        this.host = serviceLocator;
        this.callback = eventHandler;
        // Created before the null check so onCursorMove and flushCommit can use it.
        this.pendingDeletes = new LinkedList();

        if (this.host != null) {
            textCommitter = this.host.getInputController();
            skinLookup = this.host.getViewHolder();
            layoutFactory = this.host.getSkinRepository();
            keyboardRegistry = this.host.getEngineHolder();
            menuPressed = false;
            currentMode = 3;
            repeatThread = new RestartableTimer(null);
            compositionView = this.host.getModelProvider();
            settings = ConfigSettings.getInstance();
            uiListener = new CharCommitAdapter(this.host);
            handwritingView = (HandwritingView) this.host.getInputView().getContentView();
            handwritingView.setListener(uiListener);
            inputSequenceStats = InputSequenceStatistics.getInstance(this.textCommitter.getInputMethodService());
            this.textCommitter.getInputMethodService();
            globalState = GlobalState.getInstance();
        }

        inputFlags |= 0x8000000;

        return false;
    }

    /**
     * Pops the top layout, or returns null when the stack is empty.
     */
    public final SkinItem popKeyboard() {
        SkinItem item = null;
        if (this.keyboardStack.size() <= 0) {
            item = null;
        } else {
            item = (SkinItem) this.keyboardStack.pop();
        }
        return item;
    }

    /**
     * Passes the current and given orientation to the controller's scale setting.
     */
    public final void updateOrientation(int orientation) {
        ((QQPYInputMethodService) host.getContext()).getImeController().setScaleFactor(
                host.getContext().getResources().getConfiguration().orientation, orientation);
    }

    /**
     * Resets input, ends the English override and closes recognition, repeat, menu dialog and
     * popup.
     */
    public final void reset() {
        refreshInputState();
        englishOverride = false;
        if (clipboardPanel != null) {
            clipboardPanel.cancelRecognition();
        }
        host.getInputView().onStop();
        host.getInputView().onPause();
        host.getInputView().update();
        host.getEngineController().onDetach();
        if (repeatThread != null) {
            repeatThread.fireDismiss();
            repeatThread.setListener(null);
        }
        if (menuDialog != null && menuDialog.isShowing()) {
            menuDialog.dismiss();
            menuDialog = null;
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Reloads the two key hint settings.
     */
    public final void loadSettings() {
        final boolean correctionOn = ConfigSettings.getInstance().isPinyinCorrectionOn();
        this.keyTipEnabled = correctionOn;
        this.keyTip2Enabled = ConfigSettings.getInstance().isBalloonHintOn();
    }

    public final int getFlags() {
        return this.inputFlags;
    }
}
