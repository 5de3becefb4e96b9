package com.tencent.qqpinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.qqpinyin.activity.VoiceTrafficSettingActivity;
import com.tencent.qqpinyin.client.VoiceRecognizerPopup;
import com.tencent.qqpinyin.pad.R;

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

import replacement.Servers;
import replacement.VoiceServer;

/**
 * Voice input from the keyboard's voice key against the speech server's replacement (one test a job). The
 * microphone is Robolectric's AudioRecord, fed in real time by {@link #speak}.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp-port-mdpi")
public class VoiceInputTest {
    /** The service shown on an editor, and its keys touched. */
    private final KeyboardsTest ime = new KeyboardsTest();
    private volatile int spokenSamples;
    private volatile int readSamples;
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    @Before
    public void startService() throws Exception {
        Servers.start();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        ime.startService();
    }

    @After
    public void stop() {
        VoiceServer.failWith(0);
        VoiceRecognizerPopup popup = popup();
        if (popup != null) {
            popup.release();
        }
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** Runs the main thread's messages until the condition holds (10 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            KeyboardsTest.idle();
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

    private VoiceRecognizerPopup popup() {
        return ReflectionHelpers.getField(ime.controller(), "clipboardPanel");
    }

    /** A view or window of the popup. */
    private <T> T part(String name) {
        return ReflectionHelpers.getField(popup(), name);
    }

    private VoiceRecognizerPopup pressVoiceKey() {
        ime.switchTo("\\method_none_voice");
        ime.tap("\\key_showvoice");
        return popup();
    }

    private int level() {
        return shadowOf(this.<ImageView>part("micLabel").getDrawable()).getCreatedFromResId();
    }

    private boolean showing() {
        return this.<PopupWindow>part("popupWindow").isShowing();
    }

    private void assertRecordingStopped() throws InterruptedException {
        assertFalse(showing());
        Thread.sleep(300);   // a read under way ends
        int read = readSamples;
        Thread.sleep(300);
        assertEquals(read, readSamples);
        assertEquals("", ime.text());
    }

    @Test
    public void voiceKeyRecordsSendsAndCommitsTheServersText() throws Exception {
        speak(500);
        pressVoiceKey();
        assertTrue(showing());
        // the skin's voice panel colours the hint and the buttons' text (white when pressed)
        assertEquals(0xFF202020, this.<TextView>part("msgLabel").getCurrentTextColor());
        assertEquals(0xFFFFFFFF, this.<TextView>part("overButton").getTextColors().getColorForState(
                new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, 0));
        waitFor(() -> level() == R.drawable.voice_mic_1);
        waitFor(() -> readSamples > 12000);
        this.<View>part("overButton").performClick();
        waitFor(() -> !ime.text().isEmpty());
        // 0.5 s loud at 20 log10(8000 / sqrt(2) / 32768) dB
        assertEquals("0.5 s -15 dB", ime.text());
        assertFalse(showing());

        Context context = RuntimeEnvironment.getApplication();
        waitFor(() -> context.getSharedPreferences("QQInputVoice.xml", 0).getLong("voice_lastest_download_flow", 0) > 0);
        VoiceTrafficSettingActivity traffic = Robolectric.buildActivity(VoiceTrafficSettingActivity.class).setup().get();
        assertNotEquals(context.getString(R.string.voice_traffic_last_set_summary, "0 KB"),
                traffic.findPreference(context.getString(R.string.voice_traffic_last_set_key)).getSummary().toString());
        assertTrue(traffic.findPreference(context.getString(R.string.voice_traffic_clear_set_key)).isEnabled());
    }

    @Test
    public void throughTheApnProxyEachFrameIsARequestOfItsOwn() throws Exception {
        // no Wi-Fi, and the preferred APN names a proxy (here this machine's port 80: the server takes the
        // proxied requests itself)
        MobileData.use(ime.service, () -> {
            MatrixCursor apn = new MatrixCursor(new String[] {"proxy", "port"});
            apn.addRow(new Object[] {"apn-proxy.example", "80"});
            return apn;
        });
        speak(300);
        pressVoiceKey();
        waitFor(() -> readSamples > 8000);
        this.<View>part("overButton").performClick();
        waitFor(() -> !ime.text().isEmpty());
        assertEquals("0.3 s -15 dB", ime.text());
    }

    @Test
    public void endOfSpeechSendsTheAudio() throws Exception {
        speak(500);
        pressVoiceKey();
        waitFor(() -> !ime.text().isEmpty());   // a second of silence after the speech ends the recording
        assertEquals("0.5 s -15 dB", ime.text());
    }

    @Test
    public void cancelStopsRecordingWithoutText() throws Exception {
        speak(500);
        pressVoiceKey();
        waitFor(() -> readSamples > 4000);
        this.<View>part("cancelButton").performClick();
        assertRecordingStopped();
    }

    @Test
    public void touchOutsideThePopupStopsRecording() throws Exception {
        speak(500);
        pressVoiceKey();
        waitFor(() -> readSamples > 4000);
        this.<PopupWindow>part("popupWindow").getContentView().getRootView()
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        KeyboardsTest.idle();
        assertRecordingStopped();
    }

    @Test
    public void withoutNetworkTheKeyOnlyWarns() {
        ConnectivityManager network = (ConnectivityManager) ime.service.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setDefaultNetworkActive(false);
        assertNull(pressVoiceKey());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void serverErrorReplyIsShownAndRecordingEnds() throws Exception {
        VoiceServer.failWith(-500);
        speak(500);
        pressVoiceKey();
        View details = part("msgButton");
        waitFor(() -> details.getVisibility() == View.VISIBLE);
        assertEquals("get server time failed!", this.<TextView>part("msgLabel").getText().toString());
        details.performClick();
        assertTrue(this.<TextView>part("msgLabel").getText().toString().contains("4500"));
        this.<View>part("cancelButton").performClick();
        assertRecordingStopped();
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    @Test
    public void silenceCommitsNothing() throws Exception {
        speak(0);
        pressVoiceKey();
        waitFor(() -> readSamples > 8000);
        assertEquals(R.drawable.voice_mic_0, level());
        this.<View>part("overButton").performClick();
        waitFor(() -> !showing());
        assertEquals("", ime.text());
    }
}
