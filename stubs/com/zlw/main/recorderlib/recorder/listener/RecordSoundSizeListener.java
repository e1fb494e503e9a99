/* Stand-in for the ZlwAudioRecorder library (com.zlw.main.recorderlib, JitPack only): called members only; records through android.media.AudioRecord into a WAV file. */
package com.zlw.main.recorderlib.recorder.listener;

/** Told the loudness of the sound being recorded, in decibels, while recording. */
public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
