package com.tencent.qqpinyin;

import static org.junit.Assert.assertNotNull;
import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import com.tencent.qqpinyin.client.Candidate1View;
import com.tencent.qqpinyin.client.ScrollGridView;
import com.tencent.qqpinyin.dialog.InputController;
import com.tencent.qqpinyin.settings.ConfigSettings;
import com.tencent.qqpinyin.skin.api.Node2;
import com.tencent.qqpinyin.skin.api.ServiceLocator;
import com.tencent.qqpinyin.skin.api.SkinItem;
import com.tencent.qqpinyin.skin.control.ButtonControl2;
import com.tencent.qqpinyin.skin.control.GridPanel;
import com.tencent.qqpinyin.skin.control.QSPanel;
import com.tencent.qqpinyin.skin.geometry.FloatRect;
import java.lang.reflect.Method;
import java.time.Duration;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The input method as Android runs it on a tablet, for the tests that drive it: the service is created, bound
 * to an editor and shown, and keys are touched on its views.
 */
public abstract class InputServiceHarness {
    protected QQPYInputMethodService service;
    protected EditText editor;
    protected InputMethod ime;
    protected EditorInfo info;
    protected int lastKeyCode;

    @Before
    public void startService() throws Exception {
        QQPYInputMethodService.exitOnDestroy = false;
        ReflectionHelpers.setStaticField(ConfigSettings.class, "instance", null);   // settings of this test's device
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity) {
            private int selStart, selEnd;

            @Override
            protected void onSelectionChanged(final int start, final int end) {
                // the system reports each new selection of the editor to the input method once the edit is done
                final int oldStart = selStart, oldEnd = selEnd;
                selStart = start;
                selEnd = end;
                post(() -> service.onUpdateSelection(oldStart, oldEnd, start, end, -1, -1));
            }
        };
        activity.setContentView(editor);
        editor.requestFocus();
        service = new QQPYInputMethodService() {
            @Override
            public void requestHideSelf(int flags) {
                hideWindow();   // what the system answers
            }
        };
        // As on a device, the service's context inflates views for the service itself (Robolectric's shared
        // context would hand them the Application).
        final Application app = RuntimeEnvironment.getApplication();
        Context base = new ContextWrapper(app.getBaseContext()) {
            @Override
            public Object getSystemService(String name) {
                return LAYOUT_INFLATER_SERVICE.equals(name) ? LayoutInflater.from(app).cloneInContext(service)
                        : super.getSystemService(name);
            }
        };
        ReflectionHelpers.callInstanceMethod(Service.class, service, "attach", ClassParameter.from(Context.class, base),
                ClassParameter.from(ActivityThread.class, RuntimeEnvironment.getActivityThread()),
                ClassParameter.from(String.class, "QQPYInputMethodService"), ClassParameter.from(IBinder.class, null),
                ClassParameter.from(Application.class, app), ClassParameter.from(Object.class, null));
        setHardKeyboardHidden(Configuration.HARDKEYBOARDHIDDEN_YES);   // the device as the service is created
        service.onCreate();
        ime = service.onCreateInputMethodInterface();
        // the window token the system hands over in attachToken (Robolectric has no display area for it)
        Method setToken = service.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(service.getWindow(), new Binder());
        startInput(Configuration.HARDKEYBOARDHIDDEN_YES);
    }

    /** Input starts on the editor, on a device whose hardware keyboard is hidden (YES) or exposed (NO). */
    protected void startInput(int hardKeyboardHidden) {
        setHardKeyboardHidden(hardKeyboardHidden);
        // a new connection to the editor as it is now (its input type fills info)
        info = new EditorInfo();
        // the system hands key events from the input method on to the focused editor (Robolectric's does not)
        InputConnection connection = new InputConnectionWrapper(editor.onCreateInputConnection(info), false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                lastKeyCode = event.getKeyCode();
                return editor.dispatchKeyEvent(event);
            }
        };
        ime.startInput(connection, info);
        service.showWindow(true);
        idle();
    }

    private void setHardKeyboardHidden(int hardKeyboardHidden) {
        Resources res = service.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.hardKeyboardHidden = hardKeyboardHidden;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    protected ServiceLocator host() {
        return service.getImeController().getSkinContext();
    }

    protected InputController controller() {
        return (InputController) host().getEventHandler();
    }

    protected String text() {
        return editor.getText().toString();
    }

    protected String composition() {
        return host().getModelProvider().getItem().getName();
    }

    protected Node2 find(Node2 node, String command) {
        if (node instanceof QSPanel) {
            QSPanel panel = (QSPanel) node;
            for (int i = 0; i < panel.getChildCount(); i++) {
                Node2 found = find(panel.getChild(i), command);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        return command.equals(host().getResources().getStrings().getString(node.getChildCount(1))) ? node : null;
    }

    /** A finger down and up on the key of the shown keyboard that carries the command. */
    protected void tap(String command) {
        tapKey(host().getInputView().getTopView(), key(command), command);
    }

    protected Node2 key(String command) {
        Node2 key = null;
        for (Node2 part : (Node2[]) ReflectionHelpers.getField(controller().getCurrentKeyboard(), "children")) {
            key = key != null ? key : find(part, command);
        }
        return key;
    }

    /** The same on a key of the panel the input view shows over the keyboard. */
    protected void tapPanel(String panel, String command) {
        tap(host().getInputView().getSettings(), host().getSkinRepository().loadSkinData(panel), command);
    }

    /** The same on a button of the candidate bar's toolbar. */
    protected void tapToolbar(String command) {
        Candidate1View bar = (Candidate1View) host().getInputView().getBottomView();
        tap(bar, bar.getToolbar(), command);
    }

    protected void tap(View view, Node2 root, String command) {
        tapKey(view, find(root, command), command);
    }

    protected static void tapKey(View view, Node2 key, String command) {
        assertNotNull(command, key);
        FloatRect r = key.getBackground();
        float x = r.x + r.width / 2, y = r.y + r.height / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected void typeKeys(String keys) {
        for (char c : keys.toCharArray()) {
            tap(String.valueOf(c));
        }
    }

    /** How many categories the symbol popup's bar holds. */
    protected int symbolCategories() {
        Object bar = ReflectionHelpers.getField(host().getInputView(), "symbolHorizontalGrid");
        return ((QSPanel) ReflectionHelpers.getField(bar, "selectedItem")).getChildCount();
    }

    /** Taps the first place of the symbol popup's grid (it scrolls, in a view of its own); gives the symbol shown there. */
    protected String tapFirstSymbol() {
        ScrollGridView symbols = ReflectionHelpers.getField(host().getInputView(), "symbolGrid");
        Node2 first = ((GridPanel) ReflectionHelpers.getField(symbols, "callback")).getChild(0);
        String symbol = label(first);
        tapKey(symbols, first, symbol);
        return symbol;
    }

    /** Pages the symbol popup's grid on, and lets it scroll there. */
    protected void nextSymbolPage() {
        View popup = ReflectionHelpers.getField(host().getInputView(), "symbolPanel");
        tap(popup, ((SkinItem) ReflectionHelpers.getField(popup, "layout")).getRootNode(), "\\key_pagedown");
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the grid scrolls smoothly
    }

    /** The text a button of the skin shows. */
    protected String label(Node2 item) {
        return host().getResources().getStrings().getString(((ButtonControl2) item).getTextIndex());
    }

    /** Menu key, then the keyboard's key on the switch panel. */
    protected void switchTo(String method) {
        tap("\\key_showmenu");
        tapPanel("all_p_all_switchkeyboard", method);
    }
}
