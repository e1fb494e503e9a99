/*
 * Turns pan-tilt-zoom commands into JSON requests and hands them to SettingsUtil.octRemoteConfig
 * together with a connection handle. Methods that need nothing beyond a method name and channel
 * delegate wholly to SettingsUtil.octSimpleRequest. The rest take a base object from
 * getOctBaseData(method, user, pwd) and a channel object from getOctBaseParams(channel), add their
 * own fields to the channel object, nest it under "param", serialize it and send it. Apart from
 * the log tag no state is shared, so calls need no particular order. In the methods that build
 * their own request, true means only that building and sending threw no exception.
 */
package com.dratelor.encode;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class OctPtzUtil {
    private static final String TAG = "OctPtzUtil";

    /**
     * Sends ptz_move_stat_get through octSimpleRequest and returns only its boolean, so no speed
     * value comes back through this method.
     */
    public static boolean getPtzSpeed(int handle, int channel, String user, String pwd) {
        return SettingsUtil.octSimpleRequest("ptz_move_stat_get", handle, channel, user, pwd);
    }

    /**
     * Starts movement or zoom on one channel; the speed travels as a signed value in exactly one
     * of panLeft, tiltUp or zoomIn, and the other two stay 0.
     */
    public static boolean ptzMoveStart(int handle, int channel, int direction, int speed, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_move_start", user, pwd);

            JSONObject param = SettingsUtil.getOctBaseParams(channel);
            int panLeft = 0;
            int tiltUp = 0;
            int zoomIn = 0;

            // Direction picks the axis and the sign: 1 and 3 set panLeft to +speed and -speed, 2
            // and 4 do the same for tiltUp, and 5 and 6 for zoomIn. For example, direction 4 with
            // speed 30 gives panLeft 0, tiltUp -30, zoomIn 0. Any other direction leaves all three
            // at 0, and the request is still sent.
            switch (direction) {
                case 1:
                    panLeft = speed;
                    break;

                case 2:
                    tiltUp = speed;
                    break;

                case 4:
                    tiltUp = -speed;
                    break;

                case 3:
                    panLeft = -speed;
                    break;
                case 5: //放大
                    zoomIn = speed;
                    break;
                case 6: //缩小
                    zoomIn = -speed;
                    break;
            }

            // All three keys are always written, even when they are 0, so each unused axis reaches
            // the device as an explicit 0.
            param.put("panLeft", panLeft);
            param.put("tiltUp", tiltUp);
            param.put("zoomIn", zoomIn);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzMoveStart: method=ptz_move_start, channel=" + channel + ", panLeft=" + panLeft + ", tiltUp=" + tiltUp + ", zoomIn=" + zoomIn);

            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Carries no direction or speed; only the method name, channel and credentials go to
     * octSimpleRequest.
     */
    public static boolean ptzMoveStop(int handle, int channel, String user, String pwd) {
        return SettingsUtil.octSimpleRequest("ptz_move_stop", handle, channel, user, pwd);
    }

    /**
     * Same build-and-send pattern as ptzMoveStart, with a single signed focus value in place of
     * three axes.
     */
    public static boolean ptzFocusStart(int handle, int channel, int direction, int speed, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_fi_start", user, pwd);

            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            int focusFar = 0;

            // Direction 1 gives focusFar = +speed and 2 gives -speed; any other value leaves 0.
            // For example, direction 2 with speed 5 sends focusFar -5.
            switch (direction) {
                case 1:
                    focusFar = speed;
                    break;
                case 2:
                    focusFar = -speed;
                    break;
            }

            param.put("focusFar", focusFar);
            // irisOpen is written as the string "0", not as a number, so in the JSON it appears
            // quoted, unlike focusFar.
            param.put("irisOpen", "0");
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzFocusStart: method=ptz_fi_start, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends ptz_fi_stop, the stop method paired with the ptz_fi_start request that ptzFocusStart
     * builds.
     */
    public static boolean ptzFocusStop(int handle, int channel, String user, String pwd) {
        return SettingsUtil.octSimpleRequest("ptz_fi_stop", handle, channel, user, pwd);
    }


    public static boolean getPtzAbility(int handle, int channel, String user, String pwd) {
        return SettingsUtil.octSimpleRequest("ptz_ability_get", handle, channel, user, pwd);
    }

    /**
     * Like every octSimpleRequest wrapper, this returns only a boolean; the preset list itself
     * does not come back through this method.
     */
    public static boolean ptzPresetGet(int handle, int channel, String user, String pwd) {
        return SettingsUtil.octSimpleRequest("ptz_presets_get", handle, channel, user, pwd);
    }

    /**
     * Saves a preset number with a name under the lowercase key presetno, the same key that
     * ptzPresetLocate and ptzPresetDelete send.
     */
    public static boolean ptzPresetSet(int handle, int channel, int presetNo, String name, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_preset_set", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("presetno", presetNo);
            param.put("name", name);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzPresetSet: method=ptz_preset_set, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean ptzPresetLocate(int handle, int channel, int presetNo, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_preset_locate", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("presetno", presetNo);
            // movespeed is a fixed string constant, so callers cannot choose a speed for the move
            // to a preset.
            param.put("movespeed", "254");
            data.put("param", param);


            String dataJson = data.toString();
            Log.e(TAG, "function=ptzPresetLocate: method=ptz_preset_locate, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the preset number names the preset to delete; the name given to ptzPresetSet plays no
     * part.
     */
    public static boolean ptzPresetDelete(int handle, int channel, int presetNo, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_preset_delete", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("presetno", presetNo);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzPresetDelete: method=ptz_preset_delete, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unlike the simple getters, this one also sends a patrolid under param.
     */
    public static boolean ptzPatrolsGet(int handle, int channel, int patrolid, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_patrols_get", user, pwd);

            JSONObject param = SettingsUtil.getOctBaseParams(channel);
            param.put("patrolid", patrolid);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzPatrolsGet: method=ptz_patrols_get, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates a patrol from the channel and credentials alone; the caller supplies no patrol id.
     */
    public static boolean ptzPatrolCreate(int handle, int channel, String user, String pwd) {
        return SettingsUtil.octSimpleRequest("ptz_patrol_create", handle, channel, user, pwd);
    }

    /**
     * Sends the singular method name ptz_patrol_delete, although the Java method name is plural.
     */
    public static boolean ptzPatrolsDelete(int handle, int channel, int patrolid, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_patrol_delete", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("patrolid", patrolid);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzPatrolsDelete: method=ptz_patrol_delete, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The patrol speed goes under the key speed, the same key ptzPatrolSetSpeed uses.
     */
    public static boolean ptzPatrolsLocate(int handle, int channel, int patrolid, int patrolspeed, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_patrol_locate", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("patrolid", patrolid);
            param.put("speed", patrolspeed);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzPatrolsLocate: method=ptz_patrol_locate, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same request shape as ptzPatrolsDelete; only the method name differs.
     */
    public static boolean ptzPatrolsStop(int handle, int channel, int patrolid, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_patrol_stop", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("patrolid", patrolid);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzPatrolsStop: method=ptz_patrol_stop, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends only the patrol id with the channel; any node list the device returns is not read
     * here.
     */
    public static boolean ptzPatrolsGetNodes(int handle, int channel, int patrolid, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_patrol_get_nodes", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("patrolid", patrolid);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzPatrolsGetNodes: method=ptz_patrol_get_nodes, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A node joins a preset number and a stay time. The key is camel-case staySeconds, unlike
     * stayseconds in ptzGuardSet, so the two spellings are not interchangeable.
     */
    public static boolean ptzPatrolAddNodes(int handle, int channel, int patrolid, int presetno, int staySeconds, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_patrol_add_node", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("patrolid", patrolid);
            param.put("presetno", presetno);
            param.put("staySeconds", staySeconds);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzPatrolAddNodes: method=ptz_patrol_add_node, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The node is named by the key presetindex, a different key from the presetno sent when the
     * node is added.
     */
    public static boolean ptzPatrolDelNode(int handle, int channel, int patrolid, int presetindex, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_patrol_del_node", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("patrolid", patrolid);
            param.put("presetindex", presetindex);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzPatrolDelNode: method=ptz_patrol_del_node, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same speed key as ptzPatrolsLocate, sent with the ptz_patrol_set_speed method.
     */
    public static boolean ptzPatrolSetSpeed(int handle, int channel, int patrolid, int speed, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_patrol_set_speed", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("patrolid", patrolid);
            param.put("speed", speed);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzPatrolSetSpeed: method=ptz_patrol_set_speed, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the camel-case staySeconds key, matching ptzPatrolAddNodes.
     */
    public static boolean ptzPatrolSetStaySeconds(int handle, int channel, int patrolid, int staySeconds, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_patrol_set_stay_seconds", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("patrolid", patrolid);
            param.put("staySeconds", staySeconds);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzPatrolSetStaySeconds: method=ptz_patrol_set_stay_seconds, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * fastjson writes bstart as a JSON true or false, so this one method covers both starting and
     * ending a trail recording.
     */
    public static boolean ptzTrailRec(int handle, int channel, int trailid, boolean start, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_trail_rec", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("trailid", trailid);
            param.put("bstart", start);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzTrailRec: method=ptz_trail_rec, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same shape as ptzTrailRec (trailid plus boolean bstart); only the method name
     * ptz_trail_action differs.
     */
    public static boolean ptzTrailAction(int handle, int channel, int trailid, boolean start, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_trail_action", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("trailid", trailid);
            param.put("bstart", start);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzTrailAction: method=ptz_trail_action, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sends only the trail id with the channel.
     */
    public static boolean ptzTrailGet(int handle, int channel, int trailid, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_trail_get", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("trailid", trailid);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzTrailGet: method=ptz_trail_get, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean ptzGuardGet(int handle, int channel, String user, String pwd) {
        return SettingsUtil.octSimpleRequest("ptz_guard_get", handle, channel, user, pwd);
    }

    /**
     * The guard key is preset, not presetno as in the preset methods, and the stay time uses
     * lowercase stayseconds.
     */
    public static boolean ptzGuardSet(int handle, int channel, int preset, int staySeconds, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_guard_set", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("preset", preset);
            param.put("stayseconds", staySeconds);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzGuardSet: method=ptz_guard_set, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The action flag goes out as the JSON boolean bstart, the same key the trail methods use.
     */
    public static boolean ptzGuardAction(int handle, int channel, boolean action, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_guard_action", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("bstart", action);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzGuardAction: method=ptz_guard_action, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The pause flag goes out under its own key, bpause, as a JSON boolean.
     */
    public static boolean ptzGuardPause(int handle, int channel, boolean pause, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_guard_pause", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("bpause", pause);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzGuardPause: method=ptz_guard_pause, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean ptzTimeTaskListGet(int handle, int channel, String user, String pwd) {
        return SettingsUtil.octSimpleRequest("ptz_time_task_list_get", handle, channel, user, pwd);
    }

    /**
     * Asks for a single task by taskid, whereas ptzTimeTaskListGet sends no id.
     */
    public static boolean ptzTimeTaskGet(int handle, int channel, int taskid, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_time_task_get", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("taskid", taskid);
            data.put("param", param);

            String dataJson = data.toString();
            Log.e(TAG, "function=ptzTimeTaskGet: method=ptz_time_task_get, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The caller's task array is placed under param as it is and serialized inline, and its
     * entries are not checked here. The whole request, including the array, is logged before it is
     * sent.
     */
    public static boolean ptzTimeTaskSet(int handle, int channel, JSONArray task, String user, String pwd) {
        try {
            JSONObject data = SettingsUtil.getOctBaseData("ptz_time_task_set", user, pwd);
            JSONObject param = SettingsUtil.getOctBaseParams(channel);

            param.put("task", task);
            data.put("param", param);


            String dataJson = data.toString();
            Log.e(TAG, "function=ptzTimeTaskSet: method=ptz_time_task_set, dataJson=" + dataJson);
            SettingsUtil.octRemoteConfig(handle, dataJson);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
