/*
 * Adapts a native-ad loader to the adapter framework. load registers the class under "998_native",
 * but only when the loader class is present. initAdapter takes the ration's suffix key and the
 * Activity for that key, and handle then creates the loader and requests as many ads as the
 * manager holds for that key. The loader's callbacks turn its list of maps into NativeAdInfo
 * objects and pass results, failures and download status on to the base adapter.
 */
package com.dratelor.xiaowei.adview.natives.adapters;

import android.app.Activity;
import android.content.Context;

import com.dratelor.xiaowei.adview.AdViewAdRegistry;
import com.dratelor.xiaowei.adview.adapters.AdViewAdapter;
import com.dratelor.xiaowei.adview.manager.AdViewManager;
import com.dratelor.xiaowei.adview.natives.NativeAdInfo;
import com.dratelor.xiaowei.adview.sub.loader.AdViewNativeManager;
import com.dratelor.xiaowei.adview.sub.loader.loaderInterface.AdViewNativeListener;
import com.dratelor.xiaowei.adview.util.AdViewUtil;
import com.dratelor.xiaowei.adview.util.obj.Ration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdViewBIDAdapter extends AdViewAdapter implements AdViewNativeListener {
    private AdViewNativeManager adNative;
    private Activity activity;
    private String key;


    private static int networkType() {
        return 998;
    }

    public static void load(AdViewAdRegistry adRegistry) {
        try {
            // Class.forName throws when the loader class is missing, so registration is skipped
            // then; when it returns, the non-null check always passes.
            if (Class.forName("com.dratelor.xiaowei.adview.sub.loader.AdViewNativeManager") != null)
                adRegistry.registerClass(networkType() + "_native", AdViewBIDAdapter.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        this.key = ration.suffixKey;
        // getAdRationContext must return an Activity for this key, or the cast throws; initAdapter
        // must run before handle, which uses activity and key.
        this.activity = (Activity) adViewManager.getAdRationContext(key);
    }

    @Override
    public void handle() {
        super.handle();
        this.adNative = new AdViewNativeManager(activity, ration.key,ration.key2, this);
        // The number of ads requested comes from the manager's ad count for this key.
        adNative.requestAd(adViewManagerReference.get().getAdCount(key));
    }


    @Override
    public void onNativeAdReceived(List nativeDatas) {
        try {
            // The loader's raw list is treated as a list of maps; any exception during conversion
            // or delivery is printed and not passed on.
            super.onAdReturned(activity, key, ration, toNativeInfoList(nativeDatas));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNativeAdReceiveFailed(String errorCode) {
        try {
            AdViewUtil.logInfo("AdviewBID failure, ErrorCode=" + errorCode);
            super.onAdFailed(activity, key, ration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadStatusChange(int status) {
        AdViewUtil.logInfo("status:" + status);
        super.onAdStatusChange(activity, key, ration, status);
    }
    
	/**
	 * Copies each map's fields into a NativeAdInfo by fixed key names, keeping list order; an
	 * empty list gives an empty result. Each item is linked to the active ration and to the loader
	 * as its origin. Any exception, such as a value of the wrong type, makes the whole method
	 * return null instead of a partial list.
	 */
	public List<NativeAdInfo> toNativeInfoList(List<HashMap> listMap)
    {
		try {
			List<NativeAdInfo> dataNativeADInfoList = new ArrayList<NativeAdInfo>();
	    	for(int i=0; i<listMap.size();i++)
	    	{
	    		NativeAdInfo nativeAD = new NativeAdInfo();
	    		HashMap item = listMap.get(i);
	    		
	    		nativeAD.setAdIconFlag((String) item.get("adFlagIcon"));
	    		nativeAD.setAdLogoFlag((String) item.get("adFlagLogo"));
	    		nativeAD.setDescription((String) item.get("description"));
	    		nativeAD.setImageUrl((String) item.get("adImage"));
	    		nativeAD.setImageWidth((Integer) item.get("imageWidth"));
	    		nativeAD.setImageHeight((Integer) item.get("imageHeight"));
	    		nativeAD.setIconUrl((String) item.get("adIcon"));
	    		nativeAD.setIconWidth((Integer) item.get("iconWidth"));
	    		nativeAD.setIconHeight((Integer) item.get("iconHeight"));
	    		nativeAD.setTitle((String) item.get("title"));
	    		nativeAD.setRation(ration);
	    		nativeAD.setOrigin(adNative);
	    		nativeAD.setId((String) item.get("adId"));
	    		
	    		dataNativeADInfoList.add(nativeAD);
	    	}
	    	return dataNativeADInfoList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }
}
