/*
 * Manages video ads in the same way as the splash manager, using the "_video" suffix for listeners
 * and stored adapters. requestAd registers the listener and runs an InitRunnable; rotations set
 * the active ration and post a HandleAdRunnable to the handler, which calls handle. Unlike the
 * splash flow, handle only requests the ad. The app shows it later through playVideo, and
 * destoryVideoView releases the stored adapter.
 */
package com.dratelor.xiaowei.adview.manager;

import android.content.Context;

import com.dratelor.xiaowei.adview.InitConfiguration;
import com.dratelor.xiaowei.adview.adapters.AdViewAdapter;
import com.dratelor.xiaowei.adview.interfaces.AdViewVideoListener;
import com.dratelor.xiaowei.adview.util.AdViewUtil;
import com.dratelor.xiaowei.adview.util.obj.Ration;

import java.util.concurrent.TimeUnit;

public class AdViewVideoManager extends AdViewManager{

	/**
	 * Created lazily by getInstance; only the context from the first call is used.
	 */
	protected static AdViewVideoManager mInstance = null;

	private AdViewVideoManager(Context context) {
		super(context);
	}

	public static AdViewVideoManager getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new AdViewVideoManager(context);
		}

		return mInstance;
	}

	public void init(InitConfiguration config, String[] adKeys) {
		// The "_video" suffix keeps these keys apart from the same keys used for other ad types.
		super.init(config, adKeys, "_video");
	}

	public void requestAd(Context context, String key, AdViewVideoListener listener) {
		// The listener is registered before the init task runs so that handle can look it up.
		setAdListener(key, "_video", listener);
		getScheduler().execute(new InitRunnable(context, this, key, "_video"));
	}

	@Override
	@Deprecated
	protected void rotateThreadedDelayed(String key) {

	}

	@Override
	protected void rotateAd(String key) {
		AdViewUtil.logInfo("Rotating Ad");
		Ration ration = this.getRollover(getAdRation(key).getRollovers());

		// set activeRation
		getAdRation(key).setActiveRation(ration);

		// Posted to the handler so that handle runs on the handler's thread.
		handler.post(new HandleAdRunnable(this, key));
	}

	@Override
	protected void rotateThreadedPri(String key, int time) {
		// Schedules the priority rotation the given number of seconds later.
		getScheduler().schedule(new RotatePriAdRunnable(this, key), time, TimeUnit.SECONDS);
	}

	@Override
	protected void rotatePriAd(String key) {
		AdViewUtil.logInfo("Rotating Pri Ad");
		Ration ration = getRollover(getAdRation(key).getRollovers());

		// set activeRation
		getAdRation(key).setActiveRation(ration);

		handler.post(new HandleAdRunnable(this, key));
	}
	
	public void playVideo(Context context, String key){
        // The adapter is found only after handle has stored it for this key; before that the
        // lookup returns nothing and the call just logs.
        AdViewAdapter adapter = getAdAdapter(key + "_video");
        if(adapter != null){
    		adapter.showInstl(context);
        }else{
    		AdViewUtil.logInfo("video adapter is null ,show ad failed");
        }
	}
	
    /***
     * 销毁视频广告视图
     */
    public void destoryVideoView(String key) {
        // Does nothing when no adapter is stored under the suffixed key.
        AdViewAdapter adapter = getAdAdapter(key + "_video");
        if(adapter != null){
        	adapter.clean();
        }
    }

	@Override
	protected void handle(String key) {
		try {
			Ration ration = getAcitveRation(key);
			AdViewVideoListener listener = (AdViewVideoListener) getAdInteface(key, "_video");

			if (ration == null) {
				AdViewUtil.logDebug("nextRation is null!");
				if (null != listener)
					listener.onAdFailed(key.replace("_video", ""));
				return;
			}

			boolean ok = false;
			ok = AdViewUtil.isConnectInternet(applicationContext);
			if (ok == false) {
				AdViewUtil.logInfo("network is unavailable");
				if (null != listener)
					listener.onAdFailed(key.replace("_video", ""));
				return;
			}

			// 在控制台监控 app 正在请求哪个广告商的广告
			AdViewUtil.logDebug(String.format("Showing ad:\nname: %s", ration.name));
            
            // The callback is attached and the adapter stored before onRequest, so playVideo can
            // find the adapter once it loads.
            AdViewAdapter adapter = AdViewAdapter.handleAd(getAdRationContext(key), this, ration);
            if (adapter != null) {
                InnerManagerInterface imi = new InnerManagerInterface();
                adapter.setAdapterCallback(imi);
                storeAdapter(key, adapter);
                imi.onRequest(applicationContext, this,ration,key);
            }

		} catch (Throwable e) {
			AdViewUtil.logWarn("Caught an exception in adapter:", e);
			rotatePriAd(key);
		}
	}
}
