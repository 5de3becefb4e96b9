package com.tencent.qqpinyin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.tencent.qqpinyin.AppTestRunner;
import com.tencent.qqpinyin.QQPYInputMethodService;
import com.tencent.qqpinyin.activity.VoiceTrafficSettingActivity;
import com.tencent.qqpinyin.dialog.InputController;
import com.tencent.qqpinyin.pad.R;
import com.tencent.qqpinyin.settings.ConfigSettings;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import replacement.Servers;
import replacement.VoiceServer;

/**
 * Voice input from the keyboard service against the speech server's replacement (one test a job). The
 * microphone is Robolectric's AudioRecord, fed in real time by {@link #speak}.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class VoiceInputTest {
    private QQPYInputMethodService service;
    private EditText editor;
    private volatile int spokenSamples;
    private volatile int readSamples;
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    @Before
    public void startService() throws Exception {
        Servers.start();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        ReflectionHelpers.setStaticField(QQPYInputMethodService.class, "exitOnDestroy", false);
        ReflectionHelpers.setStaticField(ConfigSettings.class, "instance", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editor = new EditText(activity);
        activity.setContentView(editor);
        editor.requestFocus();
        service = new QQPYInputMethodService();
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
        service.onCreate();
        InputMethod ime = service.onCreateInputMethodInterface();
        Method setToken = service.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(service.getWindow(), new Binder());
        Configuration config = new Configuration(service.getResources().getConfiguration());
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
        service.getResources().updateConfiguration(config, service.getResources().getDisplayMetrics());
        EditorInfo info = new EditorInfo();
        ime.startInput(editor.onCreateInputConnection(info), info);
        service.showWindow(true);
        idle();
    }

    @After
    public void stop() {
        VoiceServer.failWith(0);
        VoiceRecognizerPopup popup = popup();
        if (popup != null) {
            popup.release();
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's messages until the condition holds (10 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    /** The microphone hears a 440 Hz tone of amplitude 8000 for this many ms, then silence, at 16 kHz. */
    private void speak(int ms) {
        spokenSamples = ms * 16;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    return 0;
                }
                for (int i = 0; i < size; i++, readSamples++) {
                    data[offset + i] = readSamples < spokenSamples
                            ? (short) (8000 * Math.sin(2 * Math.PI * 440 * readSamples / 16000)) : 0;
                }
                return size;
            }
        });
    }

    private InputController controller() {
        return (InputController) service.getImeController().getSkinContext().getEventHandler();
    }

    private VoiceRecognizerPopup popup() {
        return ReflectionHelpers.getField(controller(), "clipboardPanel");
    }

    /** The command of the voice key (4353). */
    private VoiceRecognizerPopup pressVoiceKey() {
        controller().dispatch(1013, 4353, 0);
        idle();
        return popup();
    }

    private static int level(VoiceRecognizerPopup popup) {
        return shadowOf(popup.micLabel.getDrawable()).getCreatedFromResId();
    }

    private void assertRecordingStopped(VoiceRecognizerPopup popup) throws InterruptedException {
        assertFalse(popup.popupWindow.isShowing());
        Thread.sleep(300);   // a read under way ends
        int read = readSamples;
        Thread.sleep(300);
        assertEquals(read, readSamples);
        assertEquals("", editor.getText().toString());
    }

    @Test
    public void voiceKeyRecordsSendsAndCommitsTheServersText() throws Exception {
        speak(500);
        VoiceRecognizerPopup popup = pressVoiceKey();
        assertTrue(popup.popupWindow.isShowing());
        waitFor(() -> level(popup) == R.drawable.voice_mic_1);
        waitFor(() -> readSamples > 12000);
        popup.overButton.performClick();
        waitFor(() -> editor.getText().length() > 0);
        // 0.5 s loud at 20 log10(8000 / sqrt(2) / 32768) dB
        assertEquals("0.5 s -15 dB", editor.getText().toString());
        assertFalse(popup.popupWindow.isShowing());

        Context context = RuntimeEnvironment.getApplication();
        waitFor(() -> context.getSharedPreferences("QQInputVoice.xml", 0).getLong("voice_lastest_download_flow", 0) > 0);
        VoiceTrafficSettingActivity traffic = Robolectric.buildActivity(VoiceTrafficSettingActivity.class).setup().get();
        assertNotEquals(context.getString(R.string.voice_traffic_last_set_summary, "0 KB"),
                traffic.findPreference(context.getString(R.string.voice_traffic_last_set_key)).getSummary().toString());
        assertTrue(traffic.findPreference(context.getString(R.string.voice_traffic_clear_set_key)).isEnabled());
    }

    @Test
    public void cancelStopsRecordingWithoutText() throws Exception {
        speak(500);
        VoiceRecognizerPopup popup = pressVoiceKey();
        waitFor(() -> readSamples > 4000);
        popup.cancelButton.performClick();
        assertRecordingStopped(popup);
    }

    @Test
    public void touchOutsideThePopupStopsRecording() throws Exception {
        speak(500);
        VoiceRecognizerPopup popup = pressVoiceKey();
        waitFor(() -> readSamples > 4000);
        popup.popupWindow.getContentView().getRootView()
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        idle();
        assertRecordingStopped(popup);
    }

    @Test
    public void withoutNetworkTheKeyOnlyWarns() {
        ConnectivityManager network = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setDefaultNetworkActive(false);
        assertNull(pressVoiceKey());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
    }

    @Test
    public void serverErrorReplyIsShownAndRecordingEnds() throws Exception {
        VoiceServer.failWith(-500);
        speak(500);
        VoiceRecognizerPopup popup = pressVoiceKey();
        waitFor(() -> popup.msgButton.getVisibility() == View.VISIBLE);
        assertEquals("get server time failed!", popup.msgLabel.getText().toString());
        popup.msgButton.performClick();
        assertTrue(popup.msgLabel.getText().toString().contains("4500"));
        popup.cancelButton.performClick();
        assertRecordingStopped(popup);
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    @Test
    public void silenceCommitsNothing() throws Exception {
        speak(0);
        VoiceRecognizerPopup popup = pressVoiceKey();
        waitFor(() -> readSamples > 8000);
        assertEquals(R.drawable.voice_mic_0, level(popup));
        popup.overButton.performClick();
        waitFor(() -> !popup.popupWindow.isShowing());
        assertEquals("", editor.getText().toString());
    }
}
