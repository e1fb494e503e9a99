package com.dratelor.xiaowei.multiplay.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.dratelor.common.utils.ToastUtil;
import com.dratelor.xiaowei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限工具
 */
public class PermissionUtils {

    /**
     * 所有权限均已授予时返回 true
     */
    public static boolean checkSelfPermissions(Activity activity, String[] permissions) {
        return getDeniedPermissions(activity, permissions).isEmpty();
    }

    /**
     * 检查权限，未授予时向系统申请（结果回到 Activity 的 onRequestPermissionsResult）
     *
     * @return 已全部授予时返回 true
     */
    public static boolean checkAndApplyfPermissionActivity(Activity activity, String[] permissions, int requestCode) {
        List<String> denied = getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        return false;
    }

    /**
     * 检查权限，未授予时由 Fragment 向系统申请（结果回到 Fragment 的 onRequestPermissionsResult）
     *
     * @return 已全部授予时返回 true
     */
    public static boolean checkAndApplyfPermissionFragment(Fragment fragment, String[] permissions, int requestCode) {
        List<String> denied = getDeniedPermissions(fragment.getActivity(), permissions);
        if (denied.isEmpty()) {
            return true;
        }
        fragment.requestPermissions(denied.toArray(new String[denied.size()]), requestCode);
        return false;
    }

    /**
     * 申请结果：非空且全部授予时返回 true
     */
    public static boolean checkPermission(int[] grantResults) {
        if (null == grantResults || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 提示用户到设置中开启被拒绝的权限
     */
    public static void showPermissionsToast(Activity activity, String[] permissions) {
        if (null == activity) {
            return;
        }
        PackageManager pm = activity.getPackageManager();
        StringBuilder names = new StringBuilder();
        for (String permission : getDeniedPermissions(activity, permissions)) {
            CharSequence label = permission;
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                label = info.loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(label);
        }
        ToastUtil.show(activity, activity.getString(R.string.permission_denied_tips, names.toString()));
    }

    private static List<String> getDeniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        if (null == permissions) {
            return denied;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
