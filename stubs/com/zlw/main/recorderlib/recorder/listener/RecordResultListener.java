/* Stand-in for the ZlwAudioRecorder library (com.zlw.main.recorderlib, JitPack only): called members only; records through android.media.AudioRecord into a WAV file. */
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

/** Told the finished recording file. */
public interface RecordResultListener {
    void onResult(File result);
}
