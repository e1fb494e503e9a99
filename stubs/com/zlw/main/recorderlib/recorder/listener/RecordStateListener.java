/* Stand-in for the ZlwAudioRecorder library (com.zlw.main.recorderlib, JitPack only): called members only; records through android.media.AudioRecord into a WAV file. */
package com.zlw.main.recorderlib.recorder.listener;

import com.zlw.main.recorderlib.recorder.RecordHelper;

public interface RecordStateListener {
    void onStateChange(RecordHelper.RecordState state);

    void onError(String error);
}
