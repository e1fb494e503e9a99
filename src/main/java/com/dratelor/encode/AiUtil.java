/*
 * Builds JSON request bodies for face detection history and face recognition library operations
 * and passes them to SettingsUtil with loginHandle. Every method follows the same order:
 * getOctBaseData gives a root object for the method name and credentials, a param object is filled
 * (either from getOctBaseParams with the channel or from scratch), param is attached under
 * "param", and the root is serialized, logged and sent. The send call's result is ignored, so the
 * boolean reports only whether building or sending threw. Most sends use octRemoteConfigHasTimeout
 * with 3 as the third argument; the import uses 10, and the single-history lookup uses
 * octRemoteConfigRequest.
 */
package com.dratelor.encode;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Holds no state besides TAG, so each call builds its request from nothing.
 */
public class AiUtil {
	private final static String TAG = "AiUtil";

	/**
	 * 人脸侦测历史结果列表
	 * 
	 * @param loginHandle
	 * @param channelNumber
	 * @param bRemoveDup
	 * @param threshold
	 * @param startTime
	 * @param endTime
	 * @param pageNum
	 * @param pageSize
	 * @param username
	 * @param password
	 * @return
	 */
	public static boolean getFaceDetectHistoryList(int loginHandle,
			int channelNumber, boolean bRemoveDup, int threshold,
			String startTime, String endTime, int pageNum, int pageSize,
			String username, String password) {
		try {
			/**
			 * 请求的人脸侦测结果列表
			 */
			String method = "ivp_facercg_get_face_det_history_list";

			JSONObject rootJson = SettingsUtil.getOctBaseData(method,
					username, password);
			JSONObject paramJson = SettingsUtil.getOctBaseParams(channelNumber);
			// Database search and the vector and recognition flags are switched off, and the name
			// and id filters are left blank, so the time window, duplicate settings and paging are
			// the only values taken from the caller.
			paramJson.put("bSearchDb", false);
			paramJson.put("personname", "");
			paramJson.put("idnumber", "");
			paramJson.put("faceVector", 0);
			paramJson.put("faceRcg", 0);
			paramJson.put("startTime", startTime);
			paramJson.put("endTime", endTime);
			// threshold is sent under the key threshold_removeDup next to bRemoveDup, and
			// bInverseOrder is always true for this list.
			paramJson.put("bRemoveDup", bRemoveDup);
			paramJson.put("threshold_removeDup", threshold);
			paramJson.put("bInverseOrder", true);
			// pageNum and pageSize are forwarded without any range check.
			paramJson.put("pageNum", pageNum);
			paramJson.put("pageSize", pageSize);
			rootJson.put("param", paramJson);
			String dataJson = rootJson.toString();
			// Only paramJson is logged, not rootJson.
			Log.e(TAG, "function=" + method + ": method=" + method
					+ ", param=" + paramJson);

			SettingsUtil.octRemoteConfigHasTimeout(loginHandle, dataJson, 3);

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including one from the send call, is printed and turned into false;
			// nothing is rethrown.
			return false;
		}
		return true;
	}

	/**
	 * 人脸侦测去重结果列表
	 * 
	 * @param loginHandle
	 * @param channelNumber
	 * @param faceDetID
	 * @param faceDetTime
	 * @param threshold
	 * @param pageNum
	 * @param pageSize
	 * @param username
	 * @param password
	 * @return
	 */
	public static boolean getFaceDetectRemovedUpList(int loginHandle,
			int channelNumber, int faceDetID, String faceDetTime,
			int threshold, int pageNum, int pageSize, String username,
			String password) {
		try {
			/**
			 * 请求的人脸侦测历史的结果
			 */
			String method = "ivp_facercg_get_face_det_removedup_list";

			JSONObject rootJson = SettingsUtil.getOctBaseData(method,
					username, password);
			JSONObject paramJson = SettingsUtil.getOctBaseParams(channelNumber);
			// bRemoveDup is always false here, and the reference detection is given by faceDetID
			// together with faceDetTime.
			paramJson.put("bRemoveDup", false);
			paramJson.put("faceDetID", faceDetID);
			paramJson.put("faceDetTime", faceDetTime);
			// channelNumber goes both into the base params and into chn_faceByFace, and threshold
			// is sent as threshold_faceByFace rather than threshold_removeDup.
			paramJson.put("chn_faceByFace", channelNumber);
			paramJson.put("threshold_faceByFace", threshold);
			paramJson.put("bInverseOrder", true);
			paramJson.put("pageNum", pageNum);
			paramJson.put("pageSize", pageSize);
			rootJson.put("param", paramJson);
			String dataJson = rootJson.toString();
			Log.e(TAG, "function=" + method + ": method=" + method
					+ ", param=" + paramJson);

			SettingsUtil.octRemoteConfigHasTimeout(loginHandle, dataJson, 3);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 人脸侦测历史单个结果
	 * 
	 * @param loginHandle
	 * @param channelNumber
	 * @param faceDetID
	 * @param faceDetTime
	 * @param username
	 * @param password
	 * @return
	 */
	public static boolean getFaceDetectHistory(int loginHandle,
			int channelNumber, int faceDetID, String faceDetTime,
			String username, String password) {
		try {
			/**
			 * 请求的人脸侦测历史的结果
			 */
			String method = "ivp_facercg_get_face_det_history";

			JSONObject rootJson = SettingsUtil.getOctBaseData(method,
					username, password);
			JSONObject paramJson = SettingsUtil.getOctBaseParams(channelNumber);
			paramJson.put("faceDetID", faceDetID);
			paramJson.put("faceDetTime", faceDetTime);
			// bReadRcgBase is always true, and no paging fields are sent, only the ID and time of
			// one detection.
			paramJson.put("bReadRcgBase", true);
			rootJson.put("param", paramJson);
			String dataJson = rootJson.toString();
			Log.e(TAG, "function=" + method + ": method=" + method
					+ ", param=" + paramJson);

			// Unlike the other requests in this class, this one goes through
			// octRemoteConfigRequest, which takes no third argument.
			SettingsUtil.octRemoteConfigRequest(loginHandle, dataJson);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 查询出现各个日期的人脸侦测次数
	 * 
	 * @param loginHandle
	 * @param startDate
	 * @param endDate
	 * @param username
	 * @param password
	 * @return
	 */
	public static boolean getFaceHistoryStatistics(int loginHandle,
			String startDate, String endDate, String username, String password) {
		try {

			String method = "ivp_facercg_history_statistics";
			JSONObject rootJson = SettingsUtil.getOctBaseData(method,
					username, password);
			// Starts from an empty param object, so no base channel params are included; only the
			// date range is sent.
			JSONObject paramJson = new JSONObject();
			// startDate and endDate are forwarded unchanged; their format is not checked here.
			paramJson.put("startDate", startDate);
			paramJson.put("endDate", endDate);
			rootJson.put("param", paramJson);
			String dataJson = rootJson.toString();
			Log.e(TAG, "function=" + method + ": method=" + method
					+ ", param=" + paramJson);

			SettingsUtil.octRemoteConfigHasTimeout(loginHandle, dataJson, 3);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 导入单张人脸的数据
	 * 
	 * @param loginHandle
	 * @param channelNumber
	 * @param idNumber
	 * @param personName
	 * @param gender
	 *            0为男 1为女
	 * @param facePic
	 * @param faceVector
	 *            未使用
	 * @param username
	 * @param password
	 * @return
	 */
	public static boolean faceRcgImport(int loginHandle, int channelNumber,
			String idNumber, String personName, int gender, String facePic,
			String faceVector, String username, String password) {
		try {
			/**
			 * 导入人脸图
			 */
			String method = "ivp_facercg_import_jpeg";
			JSONObject rootJson = SettingsUtil.getOctBaseData(method,
					username, password);
			JSONObject paramJson = SettingsUtil.getOctBaseParams(channelNumber);
			// Library type is fixed at 0, faceLevel at general, age at 0 and both times empty; the
			// caller's idNumber is sent as faceID and personName as faceRcgName.
			paramJson.put("faceRcgLibType", 0);
			paramJson.put("faceID", idNumber);
			paramJson.put("faceRcgName", personName);
			paramJson.put("faceLevel", "general");
			paramJson.put("gender", gender);
			paramJson.put("age", 0);
			paramJson.put("startTime", "");
			paramJson.put("endTime", "");
			rootJson.put("param", paramJson);
			String dataJson = rootJson.toString();
			Log.e(TAG, "function=" + method + ": method=" + method
					+ ", param=" + paramJson);

			SettingsUtil.octRemoteConfigHasTimeout(loginHandle, dataJson, 10);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 删除一张录入的人脸图
	 * 
	 * @param loginHandle
	 * @param channelNumber
	 * @param faceRcgID
	 * @param faceID
	 * @param bDelAll
	 * @param username
	 * @param password
	 * @return
	 */
	public static boolean faceRcgDel(int loginHandle, int channelNumber,
			int faceRcgID, int faceID, boolean bDelAll, String username,
			String password) {
		try {
			/**
			 * 删除人脸图
			 */
			String method = "ivp_facercg_face_rcg_del";
			JSONObject rootJson = SettingsUtil.getOctBaseData(method,
					username, password);
			JSONObject paramJson = SettingsUtil.getOctBaseParams(channelNumber);
			// faceRcgID and faceID are sent as integers here, while faceRcgMod and getFaceRcg send
			// faceID as a String; bDelAll is passed through unchanged.
			paramJson.put("faceRcgLibType", 0);
			paramJson.put("faceRcgID", faceRcgID);
			paramJson.put("faceID", faceID);
			paramJson.put("bDelAll", bDelAll);
			rootJson.put("param", paramJson);
			String dataJson = rootJson.toString();
			Log.e(TAG, "function=" + method + ": method=" + method
					+ ", param=" + paramJson);

			SettingsUtil.octRemoteConfigHasTimeout(loginHandle, dataJson, 3);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 删除人脸库中部分人脸图
	 * 
	 * @param loginHandle
	 * @param faceRcgItems
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	public static boolean faceRcgDelPart(int loginHandle,
			JSONArray faceRcgItems, String username, String password) {
		try {

			String method = "ivp_facercg_face_rcg_del_items";
			JSONObject rootJson = SettingsUtil.getOctBaseData(method,
					username, password);
			// The caller-built faceRcgItems array goes into param as is; its element layout is
			// decided by the caller, and no channel fields are added.
			JSONObject paramJson = new JSONObject();
			paramJson.put("faceRcgItems", faceRcgItems);
			rootJson.put("param", paramJson);
			String dataJson = rootJson.toString();
			Log.e(TAG, "function=" + method + ": method=" + method
					+ ", param=" + paramJson);

			SettingsUtil.octRemoteConfigHasTimeout(loginHandle, dataJson, 3);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 修改一张录入的人脸图
	 * 
	 * @param loginHandle
	 * @param channelNumber
	 * @param faceRcgID
	 * @param faceID
	 * @param name
	 * @param gender
	 * @param faceLevel
	 * @param faceVector
	 * @param username
	 * @param password
	 * @return
	 */
	public static boolean faceRcgMod(int loginHandle, int channelNumber,
			int faceRcgID, String faceID, String name, int gender,
			String faceLevel, String faceVector, String username,
			String password) {
		try {
			/**
			 * 变更人脸图信息
			 */
			String method = "ivp_facercg_face_rcg_mod";
			JSONObject rootJson = SettingsUtil.getOctBaseData(method,
					username, password);
			JSONObject paramJson = new JSONObject();
			paramJson.put("faceRcgLibType", 0);
			// The entry is given by faceRcgID; the other fields use the same layout as the import
			// request, with library type 0, level general, age 0 and empty times.
			paramJson.put("faceRcgID", faceRcgID);
			paramJson.put("faceID", faceID);
			paramJson.put("faceRcgName", name);
			paramJson.put("faceLevel", "general");
			paramJson.put("gender", gender);
			paramJson.put("age", 0);
			paramJson.put("startTime", "");
			paramJson.put("endTime", "");
			rootJson.put("param", paramJson);
			String dataJson = rootJson.toString();
			Log.e(TAG, "function=" + method + ": method=" + method
					+ ", param=" + paramJson);

			SettingsUtil.octRemoteConfigHasTimeout(loginHandle, dataJson, 3);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 获取人脸库列表
	 * 
	 * @param loginHandle
	 * @param channelNumber
	 * @param personName
	 * @param idNumber
	 * @param gender
	 * @param pageNum
	 * @param pageSize
	 * @param username
	 * @param password
	 * @return
	 */
	public static boolean getFaceRcgList(int loginHandle, int channelNumber,
			String personName, String idNumber, int gender, int pageNum,
			int pageSize, String username, String password) {
		try {
			/**
			 * 获取所有或者单个人脸信息
			 */
			String method = "ivp_facercg_get_face_rcg_list";
			JSONObject rootJson = SettingsUtil.getOctBaseData(method,
					username, password);
			JSONObject paramJson = new JSONObject();
			// Library type is fixed at 0, and paging uses the keys faceRcgPageNum and
			// faceRcgPageSize, not the pageNum and pageSize keys of the detection lists.
			paramJson.put("faceRcgLibType", 0);
			paramJson.put("personname", personName);// 姓名
			paramJson.put("idnumber", idNumber);// 证件id
			paramJson.put("gender", gender);// 性别 0为男 1为女
			paramJson.put("faceRcgPageNum", pageNum);// 当前页
			paramJson.put("faceRcgPageSize", pageSize);// 每页数量
			rootJson.put("param", paramJson);

			String dataJson = rootJson.toString();
			Log.e(TAG, "function=" + method + ": method=" + method
					+ ", param=" + paramJson);

			SettingsUtil.octRemoteConfigHasTimeout(loginHandle, dataJson, 3);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 获取所有或者单个人脸信息
	 * 
	 * @param loginHandle
	 * @param channelNumber
	 * @param faceRcgID
	 * @param faceID
	 * @param username
	 * @param password
	 * @return
	 */
	public static boolean getFaceRcg(int loginHandle, int channelNumber,
			int faceRcgID, String faceID, String username, String password) {
		try {
			/**
			 * 获取所有或者单个人脸信息
			 */
			String method = "ivp_facercg_get_face_rcg";

			JSONObject rootJson = SettingsUtil.getOctBaseData(method,
					username, password);
			JSONObject paramJson = new JSONObject();
			// Sends library type 0 with the given faceRcgID and faceID.
			paramJson.put("faceRcgLibType", 0);
			paramJson.put("faceRcgID", faceRcgID);
			paramJson.put("faceID", faceID);
			rootJson.put("param", paramJson);

			String dataJson = rootJson.toString();
			Log.e(TAG, "function=" + method + ": method=" + method
					+ ", param=" + paramJson);
			SettingsUtil.octRemoteConfigHasTimeout(loginHandle, dataJson, 3);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 查询有人脸侦测结果的日期
	 * 
	 * @param loginHandle
	 * @param month
	 * @param username
	 * @param password
	 * @return
	 */
	public static boolean faceRcgHistoryDate(int loginHandle, String month,
			String username, String password) {
		try {

			String method = "ivp_facercg_get_history_date";
			JSONObject rootJson = SettingsUtil.getOctBaseData(method,
					username, password);
			JSONObject paramJson = new JSONObject();
			// month is forwarded as given; its format is not checked here.
			paramJson.put("month", month);
			rootJson.put("param", paramJson);
			String dataJson = rootJson.toString();
			Log.e(TAG, "function=" + method + ": method=" + method
					+ ", param=" + paramJson);

			SettingsUtil.octRemoteConfigHasTimeout(loginHandle, dataJson, 3);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
