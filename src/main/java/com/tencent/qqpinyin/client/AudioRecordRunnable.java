package com.tencent.qqpinyin.client;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.qqpinyin.voicerecoapi.DetectionResult;

/**
 * Records 16 kHz mono PCM for the voice popup: each block goes through the voice detector (its
 * level lights the microphone icon, message 202) and on to the recognizer. stopRecord ends the
 * recording and sends the last block; forceStopRecord ends it without; releaseRecord frees the
 * recorder and the detector.
 */
final class AudioRecordRunnable implements Runnable {
	private static final int SAMPLE_RATE = 16000;

	private final VoiceRecognizerPopup popup;
	private AudioRecord record;
	private volatile boolean recording;
	private volatile boolean sendLast = true;
	private boolean stopped;

	AudioRecordRunnable(VoiceRecognizerPopup popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		int status = popup.recognizer.start();
		if (status != 0) {
			popup.onError(status, "");
			return;
		}
		int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (size <= 0) {
			popup.onError(-1, "");
			return;
		}
		AudioRecord recorder;
		synchronized (this) {
			if (stopped) {
				if (sendLast) {
					popup.recognizer.sendAudio(null, 0, true);
				}
				return;
			}
			recorder = record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size);
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				record.release();
				record = null;
				popup.onError(-1, "");
				return;
			}
			popup.recognizerParams.startEngine();
			record.startRecording();
			recording = true;
		}
		short[] samples = new short[size / 2];
		byte[] bytes = new byte[size];
		DetectionResult detection = new DetectionResult();
		while (recording) {
			int read = recorder.read(samples, 0, samples.length);
			if (read <= 0) {
				break;
			}
			popup.recognizerParams.detect(samples, read, detection);
			popup.handler.obtainMessage(202, detection.volume, 0).sendToTarget();
			// the detector heard the speech end: this buffer goes, then the last packet
			recording = recording && detection.resultType != 3;
			for (int i = 0; i < read; i++) {
				bytes[2 * i] = (byte) samples[i];
				bytes[2 * i + 1] = (byte) (samples[i] >> 8);
			}
			popup.recognizer.sendAudio(bytes, read * 2, false);
		}
		if (sendLast) {
			popup.recognizer.sendAudio(null, 0, true);
		}
	}

	final synchronized void stopRecord() {
		stopped = true;
		recording = false;
	}

	final synchronized void forceStopRecord() {
		sendLast = false;
		stopped = true;
		recording = false;
	}

	final synchronized void releaseRecord() {
		stopped = true;
		if (record != null) {
			if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				record.stop();
			}
			record.release();
			record = null;
			popup.recognizerParams.stopEngine();
		}
	}
}
