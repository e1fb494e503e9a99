/*
 * Restarts the alarm service through a periodic job. A plain startService call reaches
 * onStartCommand, which schedules job id 1 that targets this same class. Each run of the job
 * checks the running services for OfflineAlarmService and starts it if it is absent. When
 * destroyed it starts ProtectService.
 */
package com.dratelor.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dratelor.xiaowei.utils.MyLog;

import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class OfflineAlarmService2 extends JobService {

    private static String TAG = "OfflineAlarmService2";

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(this, OfflineAlarmService2.class));
        // JobScheduler raises periods below its minimum (15 minutes since Android 7.0), so a
        // 10-second period is not honored there.
        builder.setPeriodic(10_000);
        JobInfo jobInfo = builder.build();
        JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
        // Scheduling with the same job id replaces the pending job, so repeated starts do not
        // stack jobs.
        jobScheduler.schedule(jobInfo);

        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which schedules the job again.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        try {
             MyLog.e("service-start-all", "1-OfflineAlarmService2-ProtectService");
            Intent localIntent = new Intent(OfflineAlarmService2.this, ProtectService.class);  // 销毁时重新启动Service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                MyLog.e("service-start", "1-OfflineAlarmService2-ProtectService");
                // A background start is refused here; the service must then call startForeground.
                localIntent.putExtra("foreground", true);
                startForegroundService(localIntent);
            }else{
                startService(localIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.e(TAG, "onStartJob: jobParameters : " + jobParameters.describeContents());

        // On 8.0+ this plain startService runs from a job, which is counted as an allowed
        // background start, so no foreground start is needed.
        if (isServiceWork(OfflineAlarmService2.this, OfflineAlarmService.class.getName()) == false) {
            try {
                 MyLog.e("service-start-all", "2-OfflineAlarmService2-OfflineAlarmService");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    MyLog.e("service-start", "2-OfflineAlarmService2-OfflineAlarmService");
                    startService(new Intent(this, OfflineAlarmService.class));
                }else{
                    startService(new Intent(this, OfflineAlarmService.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The work finishes synchronously, so false tells the system the job is done and no
        // jobFinished call is needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False asks the system not to retry an interrupted run; the periodic schedule itself is
        // unaffected.
        return false;
    }

    //Service状态的判断
    public boolean isServiceWork(Context context, String mName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // At most 100 entries are returned; since Android 8.0 the list holds only this app's own
        // services, which is enough for this check.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(100);
        int runningServiceSize = runningService.size();
        if(runningServiceSize <= 0) {
            return false;
        }
        boolean isWork = false;
        for (int i = 0; i < runningService.size(); i++) {
            // Matches on the fully qualified class name, so callers must pass Class.getName() as
            // onStartJob does.
            if (runningService.get(i).service.getClassName().equals(mName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
}
