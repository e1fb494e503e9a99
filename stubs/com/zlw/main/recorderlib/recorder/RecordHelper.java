/* Stand-in for the ZlwAudioRecorder library (com.zlw.main.recorderlib, JitPack only): called members only; records through android.media.AudioRecord into a WAV file. */
package com.zlw.main.recorderlib.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone on a worker thread into a mono PCM WAV file. The listeners are called
 * on the main thread: states, sound size while recording, and the file once it is closed.
 */
public class RecordHelper {
    private static final String TAG = "RecordHelper";
    private static final int WAV_HEADER_SIZE = 44;

    public enum RecordState {
        /** Not recording. */
        IDLE,
        /** Recording. */
        RECORDING,
        /** Stop asked; the file is being closed. */
        STOP,
        /** The file is closed and handed to the result listener. */
        FINISH
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile RecordState state = RecordState.IDLE;
    private RecordStateListener stateListener;
    private RecordSoundSizeListener soundSizeListener;
    private RecordResultListener resultListener;

    public void setRecordStateListener(RecordStateListener listener) {
        stateListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        soundSizeListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        resultListener = listener;
    }

    public synchronized void start(String filePath, RecordConfig config) {
        if (state != RecordState.IDLE && state != RecordState.FINISH) {
            Log.w(TAG, "start ignored, state " + state);
            return;
        }
        setState(RecordState.RECORDING);
        new RecordThread(new File(filePath), config).start();
    }

    public synchronized void stop() {
        if (state == RecordState.RECORDING) {
            setState(RecordState.STOP);
        }
    }

    private void setState(final RecordState newState) {
        state = newState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChange(newState);
                }
            }
        });
    }

    private void fail(final String error) {
        Log.e(TAG, error);
        state = RecordState.IDLE;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onError(error);
                    stateListener.onStateChange(RecordState.IDLE);
                }
            }
        });
    }

    private class RecordThread extends Thread {
        private final File file;
        private final RecordConfig config;

        RecordThread(File file, RecordConfig config) {
            super("RecordThread");
            this.file = file;
            this.config = config;
        }

        @Override
        public void run() {
            int encoding = config.getEncodingConfig();
            int bufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(), AudioFormat.CHANNEL_IN_MONO, encoding);
            if (bufferSize <= 0) {
                fail("unsupported recording settings: " + config.getSampleRate() + " Hz, encoding " + encoding);
                return;
            }
            AudioRecord audioRecord;
            try {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, config.getSampleRate(),
                        AudioFormat.CHANNEL_IN_MONO, encoding, bufferSize);
            } catch (RuntimeException e) {
                fail("cannot open the microphone: " + e);
                return;
            }
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                fail("cannot open the microphone");
                return;
            }
            RandomAccessFile out = null;
            try {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                out = new RandomAccessFile(file, "rw");
                out.setLength(0);
                out.write(new byte[WAV_HEADER_SIZE]);
                byte[] buffer = new byte[bufferSize];
                long dataSize = 0;
                long bytesPerSecond = (long) config.getSampleRate() * config.getBitsPerSample() / 8;
                long startTime = System.currentTimeMillis();
                audioRecord.startRecording();
                while (state == RecordState.RECORDING) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        throw new IOException("microphone read error " + read);
                    }
                    if (read == 0) {
                        Thread.sleep(10);
                        continue;
                    }
                    out.write(buffer, 0, read);
                    dataSize += read;
                    reportSoundSize(decibels(buffer, read, config.getBitsPerSample()));
                    // a microphone delivers in real time; a source that answers faster is paced to it
                    long ahead = dataSize * 1000 / bytesPerSecond - (System.currentTimeMillis() - startTime);
                    if (ahead > 0) {
                        Thread.sleep(ahead);
                    }
                }
                audioRecord.stop();
                out.seek(0);
                out.write(wavHeader(dataSize, config.getSampleRate(), config.getBitsPerSample()));
                out.close();
                out = null;
            } catch (Exception e) {
                audioRecord.release();
                closeQuietly(out);
                file.delete();
                fail("recording failed: " + e);
                return;
            }
            audioRecord.release();
            state = RecordState.FINISH;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (stateListener != null) {
                        stateListener.onStateChange(RecordState.FINISH);
                    }
                    if (resultListener != null) {
                        resultListener.onResult(file);
                    }
                }
            });
        }

        private void reportSoundSize(final int db) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (soundSizeListener != null) {
                        soundSizeListener.onSoundSize(db);
                    }
                }
            });
        }
    }

    private static void closeQuietly(RandomAccessFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Loudness of the samples as 20*log10(rms) on the 16-bit scale (0 for silence, about 90 at full scale). */
    static int decibels(byte[] data, int length, int bitsPerSample) {
        double sum = 0;
        int count = 0;
        if (bitsPerSample == 8) {
            for (int i = 0; i < length; i++) {
                int sample = ((data[i] & 0xff) - 128) << 8;
                sum += (double) sample * sample;
                count++;
            }
        } else {
            for (int i = 0; i + 1 < length; i += 2) {
                int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
                sum += (double) sample * sample;
                count++;
            }
        }
        if (count == 0) {
            return 0;
        }
        double rms = Math.sqrt(sum / count);
        return rms > 1 ? (int) (20 * Math.log10(rms)) : 0;
    }

    /** The 44-byte RIFF/WAVE header of a mono PCM file holding dataSize bytes of samples. */
    static byte[] wavHeader(long dataSize, int sampleRate, int bitsPerSample) {
        int channels = 1;
        int blockAlign = channels * bitsPerSample / 8;
        long byteRate = (long) sampleRate * blockAlign;
        byte[] h = new byte[WAV_HEADER_SIZE];
        putAscii(h, 0, "RIFF");
        putIntLE(h, 4, 36 + dataSize);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putIntLE(h, 16, 16);
        putShortLE(h, 20, 1);
        putShortLE(h, 22, channels);
        putIntLE(h, 24, sampleRate);
        putIntLE(h, 28, byteRate);
        putShortLE(h, 32, blockAlign);
        putShortLE(h, 34, bitsPerSample);
        putAscii(h, 36, "data");
        putIntLE(h, 40, dataSize);
        return h;
    }

    private static void putAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void putIntLE(byte[] b, int off, long v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static void putShortLE(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
    }
}
