/* Stand-in for the ZlwAudioRecorder library (com.zlw.main.recorderlib, JitPack only): called members only; records through android.media.AudioRecord into a WAV file. */
package com.zlw.main.recorderlib;

import android.app.Application;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The app's recorder: holds the settings and listeners, starts and stops a recording. */
public class RecordManager {
    private static final String TAG = "RecordManager";
    private static RecordManager instance;

    private final RecordHelper helper = new RecordHelper();
    private Application context;
    private boolean showLog;
    private RecordConfig currentConfig = new RecordConfig();

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void init(Application application, boolean showLog) {
        this.context = application;
        this.showLog = showLog;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        currentConfig.setFormat(format);
    }

    public RecordConfig getRecordConfig() {
        return currentConfig;
    }

    public void changeRecordConfig(RecordConfig config) {
        currentConfig = config;
    }

    public void changeRecordDir(String recordDir) {
        currentConfig.setRecordDir(recordDir);
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        helper.setRecordSoundSizeListener(listener);
    }

    public void setRecordStateListener(RecordStateListener listener) {
        helper.setRecordStateListener(listener);
    }

    public void setRecordResultListener(RecordResultListener listener) {
        helper.setRecordResultListener(listener);
    }

    /** Starts recording into a new file named after the time, in the record folder. */
    public void start() {
        String dir = currentConfig.getRecordDir();
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Record").getAbsolutePath();
        }
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                + currentConfig.getFormat().getExtension();
        String path = new File(dir, name).getAbsolutePath();
        if (showLog) {
            Log.d(TAG, "start " + path);
        }
        helper.start(path, currentConfig);
    }

    /** Stops recording; the result listener then gets the file. */
    public void stop() {
        if (showLog) {
            Log.d(TAG, "stop");
        }
        helper.stop();
    }
}
