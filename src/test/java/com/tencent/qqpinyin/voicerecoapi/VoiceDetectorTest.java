package com.tencent.qqpinyin.voicerecoapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qqpinyin.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class VoiceDetectorTest {

    /** As the voice popup does: the recognizer loads the library, then the detector runs on each block. */
    @Test
    public void quietBlockIsSilenceAndLoudBlockIsSpeech() {
        new VoiceRecognizer2(RuntimeEnvironment.getApplication());
        VoiceDetector detector = new VoiceDetector();
        assertEquals(0, detector.startEngine());

        short[] block = new short[1600];
        for (int i = 0; i < block.length; i++) {
            block[i] = (short) (i % 2 == 0 ? 40 : -40);
        }
        DetectionResult quiet = new DetectionResult();
        detector.detect(block, block.length, quiet);
        assertEquals(1, quiet.resultType);
        assertEquals(0, quiet.volume);

        for (int i = 0; i < block.length; i++) {
            block[i] = (short) (6000 * Math.sin(2 * Math.PI * 220 * i / 16000.0));
        }
        DetectionResult loud = new DetectionResult();
        detector.detect(block, block.length, loud);
        assertEquals(2, loud.resultType);
        assertTrue(loud.volume > 0);
        assertEquals(0, detector.stopEngine());
    }
}
