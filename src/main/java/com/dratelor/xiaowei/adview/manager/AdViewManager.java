/*
 * Base class for the per-format ad managers (banner, interstitial, spread, native, video). All
 * instances share static maps of ad configs, listeners, layouts and cached adapters, keyed by a
 * parent key plus a format suffix such as "_banner". The usual order is: init loads the SDK;
 * initConfig fetches configs into adConfigList; InitRunnable picks a weighted Ration for a key and
 * posts HandleAdRunnable to the main thread; adapter events then come back through
 * InnerManagerInterface. Those events are forwarded to the app's listener by reflection and
 * reported through ConfigReportManager. Subclasses supply the rotation and handling logic through
 * the abstract methods.
 */
package com.dratelor.xiaowei.adview.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dratelor.xiaowei.adview.AdViewLayout;
import com.dratelor.xiaowei.adview.ConfigReportManager;
import com.dratelor.xiaowei.adview.InitConfiguration;
import com.dratelor.xiaowei.adview.adapters.AdViewAdapter;
import com.dratelor.xiaowei.adview.interfaces.AdViewBannerListener;
import com.dratelor.xiaowei.adview.interfaces.AdViewInstlListener;
import com.dratelor.xiaowei.adview.interfaces.AdViewNativeListener;
import com.dratelor.xiaowei.adview.interfaces.AdViewSpreadListener;
import com.dratelor.xiaowei.adview.interfaces.AdViewVideoListener;
import com.dratelor.xiaowei.adview.interfaces.ConfigInterface;
import com.dratelor.xiaowei.adview.interfaces.InnerCallback;
import com.dratelor.xiaowei.adview.natives.NativeAdInfo;
import com.dratelor.xiaowei.adview.sub.loader.InitSDKManager;
import com.dratelor.xiaowei.adview.sub.loader.loaderInterface.InitSDKInterface;
import com.dratelor.xiaowei.adview.util.AdViewUtil;
import com.dratelor.xiaowei.adview.util.obj.AdRation;
import com.dratelor.xiaowei.adview.util.obj.Extra;
import com.dratelor.xiaowei.adview.util.obj.Ration;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

public abstract class AdViewManager {
	/**
	 * Event type codes passed to ConfigReportManager.clientReport by InnerManagerInterface for
	 * request, success, failure, impression and click.
	 */
	public final static String REQUEST_TYPE = "req";// 请求
	public final static String REQUEST_SUCCESSED_TYPE = "sreq";// 请求成功
	public final static String REQUEST_FALIED_TYPE = "freq";// 请求失败
	public final static String IMPRESSION_TYPE = "show";// 展现
	public final static String CLICK_TYPE = "click";// 点击
	/**
	 * Format suffixes appended to an app key to form the parent key under which configs, listeners
	 * and layouts are stored, e.g. "abc" plus "_banner" gives "abc_banner".
	 */
	public final static String BANNER_SUFFIX = "_banner";
	public final static String INSTL_SUFFIX = "_instl";
	public final static String SPREAD_SUFFIX = "_spread";
	public final static String NATIVE_SUFFIX = "_native";
	public final static String VIDEO_SUFFIX = "_video";
	/**
	 * Static, so every manager subclass shares the one configuration set by the latest initConfig
	 * call.
	 */
	private static InitConfiguration configuration = null;
	/**
	 * Filled only by AdConfigInterface.update, keyed by AdRation.getKey(); most lookups here
	 * assume an entry exists for the key.
	 */
	private static HashMap<String, AdRation> adConfigList;// 广告得配置信息
	/**
	 * Soft references let an unused banner layout be collected; getView rebuilds one when the
	 * reference has been cleared.
	 */
	private static HashMap<String, SoftReference<AdViewLayout>> adLayoutList = new HashMap<String, SoftReference<AdViewLayout>>();// banner广告得view集合
	private static HashMap<String, AdViewBannerListener> bannerListenerList;
	private static HashMap<String, AdViewInstlListener> instlListenerList;
	private static HashMap<String, AdViewSpreadListener> spreadListenerList;
	private static HashMap<String, AdViewNativeListener> nativeListenerList;
	private static HashMap<String, AdViewVideoListener> videoListenerList;
	/**
	 * Adapters stored by storeAdapter and read by getAdAdapter; both recreate the cache if it is
	 * null.
	 */
	private static LruCache<String, AdViewAdapter> adListCache;
	/**
	 * Bound to the main looper, so runnables posted here, such as HandleAdRunnable, run on the UI
	 * thread.
	 */
	protected Handler handler = null;// 处理广告请求得handler
	protected Context applicationContext;

	/**
	 * Keeps only the application context so the manager does not hold on to an Activity; the
	 * handler field is always null at this point, so a new main-looper Handler is created for each
	 * instance.
	 */
	protected AdViewManager(Context context) {
		this.applicationContext = context.getApplicationContext();
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	/**
	 * Configs are fetched only after the SDK loader reports success; on failure the message is
	 * only logged and no config is ever requested. argsKeys must hold at least one element,
	 * because its first key is passed to the SDK loader.
	 */
	protected void init(final InitConfiguration sConfig, final String[] argsKeys,
			final String argsSuffix) {
		InitSDKManager.getInstance().init(applicationContext, argsKeys[0],
				new InitSDKInterface() {

					@Override
					public void updateStatus(int downSchedule) {

					}

					@Override
					public void initSuccessed() {
						initConfig(sConfig, argsKeys, argsSuffix);
					}

					@Override
					public void initFailed(String msg) {
						AdViewUtil.logInfo("load SDK failed " + msg);
					}
				});
	}

	/**
	 * Stores the configuration, lazily creates every shared map and then asks ConfigReportManager
	 * for configs, whose results arrive in AdConfigInterface.
	 */
	private void initConfig(InitConfiguration sConfig, String[] argsKeys,
			String argsSuffix) {
		configuration = sConfig;
		// Passing the keys through a HashSet drops duplicates; the resulting array order is not
		// the input order.
		Set<String> keySet = new HashSet<String>(Arrays.asList(argsKeys));
		String[] keys = new String[keySet.size()];
		keySet.toArray(keys);
		if (adConfigList == null) {
			adConfigList = new HashMap<String, AdRation>();
		}
		if (adListCache == null) {
			// The cast binds before the division, so maxMemory is converted to int and then
			// divided by eight to give the LruCache capacity.
			int memClass = (int) Runtime.getRuntime().maxMemory() / 8;
			AdViewUtil.logInfo("cache size is : " + memClass);
			adListCache = new LruCache<String, AdViewAdapter>(memClass);
		}
		if (adLayoutList == null) {
			adLayoutList = new HashMap<String, SoftReference<AdViewLayout>>();
		}

		if (bannerListenerList == null) {
			bannerListenerList = new HashMap<String, AdViewBannerListener>();
		}
		if (instlListenerList == null) {
			instlListenerList = new HashMap<String, AdViewInstlListener>();
		}
		if (spreadListenerList == null) {
			spreadListenerList = new HashMap<String, AdViewSpreadListener>();
		}
		if (nativeListenerList == null) {
			nativeListenerList = new HashMap<String, AdViewNativeListener>();
		}
		if (videoListenerList == null) {
			videoListenerList = new HashMap<String, AdViewVideoListener>();
		}
		// The third getConfig argument is true only for UpdateMode.EVERYTIME and false for any
		// other mode.
		if (sConfig.updateMode == InitConfiguration.UpdateMode.EVERYTIME) {
			ConfigReportManager.getInstance(applicationContext).getConfig(keys,
					argsSuffix, true, new AdConfigInterface());
		} else {
			ConfigReportManager.getInstance(applicationContext).getConfig(keys,
					argsSuffix, false, new AdConfigInterface());
		}

	}

	/**
	 * Call only for a key that already has a config; a missing key makes the map lookup return
	 * null.
	 */
	public Extra getExtra(String parentKey) {
		AdRation adConfigOjb = adConfigList.get(parentKey);
		return adConfigOjb.getExtra();
	}

	public static InitConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * call when activity/context is destory
	 */
	public void destroy() {
		// Because the maps and the scheduler are static or shared through ConfigReportManager,
		// this clears state for every manager, not just this one. Any exception is caught and
		// printed.
		try {
			if (getScheduler() != null) {
				getScheduler().shutdownNow();
			}
			if (adLayoutList != null)
				adLayoutList.clear();
			if (adConfigList != null)
				adConfigList.clear();
			if (adListCache != null) {
				adListCache.evictAll();
			}
			if (bannerListenerList != null)
				bannerListenerList.clear();
			if (instlListenerList != null)
				instlListenerList.clear();
			if (spreadListenerList != null)
				spreadListenerList.clear();
			if (nativeListenerList != null)
				nativeListenerList.clear();
			if (videoListenerList != null)
				videoListenerList.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Listeners are stored under parentKey plus suffix, e.g. "abc" with "_banner" becomes
	 * "abc_banner". obj must implement the listener type that matches the suffix, or the cast
	 * throws; an unknown suffix is only logged.
	 */
	protected void setAdListener(String parentKey, String suffix, Object obj) {

		if (suffix.equals(BANNER_SUFFIX)) {
			if (bannerListenerList == null) {
				bannerListenerList = new HashMap<String, AdViewBannerListener>();
			}
			bannerListenerList.put(parentKey + suffix, (AdViewBannerListener) obj);
		} else if (suffix.equals(INSTL_SUFFIX)) {
			if (instlListenerList == null) {
				instlListenerList = new HashMap<String, AdViewInstlListener>();
			}
			instlListenerList.put(parentKey + suffix, (AdViewInstlListener) obj);
		} else if (suffix.equals(SPREAD_SUFFIX)) {
			if (spreadListenerList == null) {
				spreadListenerList = new HashMap<String, AdViewSpreadListener>();
			}
			spreadListenerList.put(parentKey + suffix, (AdViewSpreadListener) obj);
		} else if (suffix.equals(NATIVE_SUFFIX)) {
			if (nativeListenerList == null) {
				nativeListenerList = new HashMap<String, AdViewNativeListener>();
			}
			nativeListenerList.put(parentKey + suffix, (AdViewNativeListener) obj);
		} else if (suffix.equals(VIDEO_SUFFIX)) {
			if (videoListenerList == null) {
				videoListenerList = new HashMap<String, AdViewVideoListener>();
			}
			videoListenerList.put(parentKey + suffix, (AdViewVideoListener) obj);
		} else {
			AdViewUtil.logInfo("error suffix");
		}

	}

	/**
	 * Returns the listener stored by setAdListener. The suffix is appended only when the key does
	 * not already end with a known suffix: "abc" with "_banner" looks up "abc_banner", while
	 * "abc_banner" is used as it is.
	 */
	public Object getAdInteface(String key, String suffix) {
		AdViewUtil.logInfo(key + "  :  " + suffix);

		String newParentKey = key;
		if (!TextUtils.isEmpty(suffix)) {
			if (!key.endsWith(BANNER_SUFFIX) && !key.endsWith(INSTL_SUFFIX) && !key.endsWith(SPREAD_SUFFIX)
					&& !key.endsWith(NATIVE_SUFFIX) && !key.endsWith(VIDEO_SUFFIX))
				newParentKey = key + suffix;
		}
		if (suffix.equals(BANNER_SUFFIX)) {
			return bannerListenerList.get(newParentKey);
		} else if (suffix.equals(INSTL_SUFFIX)) {
			return instlListenerList.get(newParentKey);
		} else if (suffix.equals(SPREAD_SUFFIX)) {
			return spreadListenerList.get(newParentKey);
		} else if (suffix.equals(NATIVE_SUFFIX)) {
			return nativeListenerList.get(newParentKey);
		} else if (suffix.equals(VIDEO_SUFFIX)) {
			return videoListenerList.get(newParentKey);
		} else {
			AdViewUtil.logInfo("error suffix");
			return null;
		}
	}

	/**
	 * Reads the count set by InitRunnable through setAdCount; the key must already have a config.
	 */
	public int getAdCount(String parentKey) {
		AdRation adConfigOjb = adConfigList.get(parentKey);
		return adConfigOjb.getAdCount();
	}

	protected void setAdCount(String parentKey, int adCount) {
		AdRation adConfigOjb = adConfigList.get(parentKey);
		adConfigOjb.setAdCount(adCount);
	}

	/**
	 * Stores the context on the config only if one exists for the key; AdConfigInterface.update
	 * copies this context onto a refreshed config.
	 */
	private void setAdRationContext(String parentKey, Context context) {
		if (adConfigList.size() != 0) {
			if (adConfigList.get(parentKey) != null) {
				adConfigList.get(parentKey).setContextReference(context);
			}
		}
	}

	public Context getAdRationContext(String parentKey) {
		if (adConfigList.get(parentKey) == null) {
			return null;
		} else {
			return adConfigList.get(parentKey).getContextReference();
		}

	}

	protected ScheduledExecutorService getScheduler() {
		return ConfigReportManager.getInstance(applicationContext).getScheduler();
	}

	/**
	 * synchronized on this instance, but the map itself is static and shared by all managers.
	 */
	protected synchronized AdRation getAdRation(String parentKey) {
		return adConfigList.get(parentKey);
	}

	protected synchronized Ration getAcitveRation(String parentKey) {
		if (adConfigList.get(parentKey) == null) {
			return null;
		} else {
			return adConfigList.get(parentKey).getActiveRation();
		}
	}

	/**
	 * Logs every cached key after the insert. LruCache.get counts as an access, so the logging
	 * loop also changes each entry's recency.
	 */
	protected void storeAdapter(String adapterKey, AdViewAdapter adapter) {
		if (adListCache == null) {
			int memClass = (int) Runtime.getRuntime().maxMemory() / 8;
			AdViewUtil.logInfo("cache size is : " + memClass);
			adListCache = new LruCache<String, AdViewAdapter>(memClass);
			AdViewUtil.logInfo("cache has been released," + "init again");
		}
		adListCache.put(adapterKey, adapter);
		AdViewUtil.logInfo("adapter size is : " + adListCache.size());
		Iterator keys = adListCache.snapshot().keySet().iterator();
		for (int i = 0; i < adListCache.size(); i++) {
			String key = (String) keys.next();
			AdViewUtil.logInfo("adapter has key=" + key + " adapter =" + adListCache.get(key));
		}
	}

	// 通过key获取广告商得AdViewAdapter
	protected AdViewAdapter getAdAdapter(String adapterKey) {

		// A null cache is recreated empty, so the lookup can only miss and returns null at once.
		if (adListCache == null) {
			int memClass = (int) Runtime.getRuntime().maxMemory() / 8;
			AdViewUtil.logInfo("cache size is : " + memClass);
			adListCache = new LruCache<String, AdViewAdapter>(memClass);
			AdViewUtil.logInfo("cache has been released,init again");
			return null;
		}

		Iterator keys = adListCache.snapshot().keySet().iterator();
		for (int i = 0; i < adListCache.size(); i++) {
			String key = (String) keys.next();
			AdViewUtil.logInfo("getAdpter Maps " + key + " : " + adListCache.get(key));
		}

		// Returns null when the key is absent or has been evicted.
		if (adListCache.get(adapterKey) == null) {
			return null;
		} else {
			return adListCache.get(adapterKey);
		}
	}

	/**
	 * Posted to the main handler by InitRunnable; it calls the subclass's handle for the key
	 * unless the manager has been collected.
	 */
	static protected class HandleAdRunnable implements Runnable {
		private String key;

		public HandleAdRunnable(AdViewManager adViewLayout, String parentKey) {
			key = parentKey;
			adViewLayoutReference = new SoftReference<>(adViewLayout);
		}

		private SoftReference<AdViewManager> adViewLayoutReference;

		@Override
		public void run() {
			AdViewManager adViewLayout = adViewLayoutReference.get();
			if (adViewLayout != null) {
				adViewLayout.handle(key);
			}
		}
	}

	/**
	 * Uses the context saved on the key's config by InitRunnable, so it returns a layout built
	 * with a null context if no config or context has been stored.
	 */
	@Deprecated
	public synchronized AdViewLayout getView(AdViewManager adViewManager, String parentKey) {
		return getView(getAdRationContext(parentKey), adViewManager, parentKey);
	}

	/**
	 * With isNewPolicy a fresh layout is always built and replaces the cached one for the key;
	 * without it, the cached layout is reused through the three-argument getView. Exceptions are
	 * printed and yield null.
	 */
	@Deprecated
	public synchronized AdViewLayout getView(AdViewManager adViewManager, String parentKey, boolean isNewPolicy) {
		AdViewLayout adViewLayout = null;
		try {
			if (isNewPolicy) {
				if (adLayoutList == null) {
					adLayoutList = new HashMap<String, SoftReference<AdViewLayout>>();
				}
				adViewLayout = new AdViewLayout(getAdRationContext(parentKey), adViewManager);
				if (configuration.bannerSwitcher == InitConfiguration.BannerSwitcher.CANCLOSED) {
					adViewLayout.setCloceBtn(true);
				} else {
					adViewLayout.setCloceBtn(false);
				}
				adLayoutList.put(parentKey, new SoftReference<>(adViewLayout));

				Ration actRation = getAcitveRation(parentKey);
				if (actRation != null) {
					adViewLayout.updateRation(actRation);
				}
			} else {
				adViewLayout = getView(getAdRationContext(parentKey), adViewManager, parentKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adViewLayout;
	}

	/**
	 * Reuses the soft-referenced layout for parentKey when it is still alive, otherwise builds one
	 * whose close button follows bannerSwitcher. In both cases the layout is updated with the
	 * key's active Ration if one is set. Exceptions are printed and null may be returned.
	 */
	protected synchronized AdViewLayout getView(Context context, AdViewManager adViewManager, String parentKey) {
		AdViewLayout adViewLayout = null;
		try {
			if (adLayoutList == null) {
				adLayoutList = new HashMap<String, SoftReference<AdViewLayout>>();
			}
			if (adLayoutList.get(parentKey) != null) {
				adViewLayout = adLayoutList.get(parentKey).get();
			}
			if (adViewLayout == null) {
				adViewLayout = new AdViewLayout(context, adViewManager);

				if (configuration.bannerSwitcher == InitConfiguration.BannerSwitcher.CANCLOSED) {
					adViewLayout.setCloceBtn(true);
				} else {
					adViewLayout.setCloceBtn(false);
				}

				adLayoutList.put(parentKey, new SoftReference<>(adViewLayout));
			}
			Ration actRation = getAcitveRation(parentKey);
			if (actRation != null) {
				adViewLayout.updateRation(actRation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adViewLayout;

	}

	/**
	 * Resolves the first ad for a key. run appends the suffix to the key, saves context and count
	 * on the config, picks a Ration by weight, and either starts priority rotation or posts
	 * handling to the main thread.
	 */
	protected class InitRunnable implements Runnable {

		private WeakReference<AdViewManager> adViewManagerReference;
		private Context context;
		private String key;
		private String parentKey;
		private String suffix;
		private int adCount;

		/**
		 * adCount is kept only in the range 1 to 5 and any other value becomes 1, e.g. 3 stays 3,
		 * while 0 or 7 becomes 1.
		 */
		public InitRunnable(Context context, AdViewManager adViewManager, String parentKey, String suffix, int adCount) {
			adViewManagerReference = new WeakReference<>(adViewManager);
			key = parentKey;
			this.context = context;
			if (adCount > 0 && adCount <= 5) {
				this.adCount = adCount;
			} else {
				this.adCount = 1;
			}
			this.suffix = suffix;
		}

		/**
		 * adCount is left at its default of 0 here, and run passes that 0 to setAdCount.
		 */
		public InitRunnable(Context context, AdViewManager adViewManager, String parentKey, String suffix) {
			adViewManagerReference = new WeakReference<>(adViewManager);
			this.context = context;
			key = parentKey;
			this.suffix = suffix;
		}

		@Override
		public synchronized void run() {

			try {
				parentKey = key + suffix;
				AdViewUtil.logInfo("InitRunnable: " + key);
				// With no config yet for key plus suffix, the app listener receives onAdFailed
				// with the bare key.
				if (hasConfig(parentKey)) {
					if (context != null) {
						setAdRationContext(parentKey, context);
					}
					setAdCount(parentKey, adCount);

					Ration ration = getRation(getAdRation(parentKey));
					// No Ration selected hands the key to the subclass's priority rotation instead
					// of handling it directly.
					if (ration == null) {
						adViewManagerReference.get().rotatePriAd(parentKey);
					} else {
						// The selected Ration becomes the active one before handling is posted,
						// because getView and addSubView read it through getAcitveRation.
						adConfigList.get(parentKey).setActiveRation(ration);
						handler.post(new HandleAdRunnable(adViewManagerReference.get(), parentKey));
						ConfigReportManager.getInstance(context).reportAppStart(ration.startReportUrl, ration);
					}

				} else {
					AdViewUtil.logInfo("Can not find the config with key, plz check later");
					notifyInterface(adViewManagerReference.get(), key, suffix, "onAdFailed",
							new Object[] { key });
				}
			} catch (Exception e) {
				e.printStackTrace();
				notifyInterface(adViewManagerReference.get(), key, suffix, "onAdFailed",
						new Object[] { key });
			}

		}

	}

	/**
	 * Picks a Ration. In dispatchMode 0 it walks the full list, adding weights until the running
	 * total reaches a random number in [0, 100). Weights 30, 50 and 20 with a draw of 65.2 give
	 * 30, then 80 ≥ 65.2, so the second entry is chosen. In any other mode it takes the next entry
	 * of the rollover iterator.
	 */
	protected synchronized Ration getRation(AdRation adRation) {

		if (adRation == null) {
			AdViewUtil.logInfo("getRation is null");
		}
		Ration selected = null;
		double no = new Random().nextDouble() * 100; // 该次请求出的随机数量
		double counter = 0.0;
		Iterator<Ration> it;
		if (AdViewUtil.dispatchMode == 0) {
			it = adRation.getRation().iterator();
		} else {
			it = adRation.getRollovers(); // 获取 Rollovers信息
		}

		// If the weights never reach the draw, the loop ends on the last entry, which is returned;
		// an empty list returns null.
		while (it.hasNext()) {
			selected = it.next();
			if (AdViewUtil.dispatchMode != 0) {
				break;
			}
			counter += selected.weight;
			if (counter >= no) {
				break;
			}
		}
		return selected;
	}

	/**
	 * Advances the given iterator by one; a null or exhausted iterator gives null.
	 */
	protected synchronized Ration getRollover(Iterator<Ration> it) {
		Ration rolloverRation = null;
		if (it == null) {
			return null;
		}
		if (it.hasNext()) {
			rolloverRation = it.next();
		}
		return rolloverRation;
	}

	protected synchronized int getAdListSize() {
		int adlist = 0;
		if (adConfigList != null) {
			adlist = adConfigList.size();
		}
		return adlist;
	}

	/**
	 * True only when the shared map exists, is non-empty and holds a config for parentKey;
	 * InitRunnable checks this before touching the config.
	 */
	protected boolean hasConfig(String parentKey) {
		// 当前key对应的adView或当前key配置项没有获取到
		if (adConfigList == null || adConfigList.size() == 0 || adConfigList.get(parentKey) == null) {
			return false;
		}
		return true;
	}

	/**
	 * Rebuilds a config's rotation order. If the helper class can be loaded and the config has ad
	 * fill, resetList repositions the ad-fill entry using the banner counters. The finally block
	 * always restarts the rollover iterator at the start of the ration list, even when the class
	 * is not found.
	 */
	protected synchronized void resetRollover(AdRation adRation) {

		try {
			Class<?> adViewUtilClazz = Class.forName("com.dratelor.xiaowei.adview.sub.util.AdViewUtils");
			List oBJs = null;
			if (adConfigList != null) {
				oBJs = (List) adConfigList.get(adRation.getKey() + adRation.getSuffix());
			}
			if (oBJs != null) {
				adRation.setRation(oBJs);
			}

			if (adViewUtilClazz != null && adRation.isHasAdFill()) {
				resetList(adRation.getRation(), adRation.getKey(), adRation.getSuffix(), AdViewUtil.adfill_count_banner,
						AdViewUtil.common_count_banner, AdViewUtil.adfill_precent_banner);
			}
		} catch (ClassNotFoundException e) {
			// 没有工具类时保留原有列表
		} finally {
			adRation.setRollovers(adRation.getRation().iterator());
		}

	}

	/**
	 * Moves the ad-fill Ration in the list, which it changes in place and also returns.
	 */
	protected List<Ration> resetList(List<Ration> list, String key, String suffix, int adfill_count, int common_count,
			double adfill_precent) {
		int adfillCount = adfill_count;
		int commonCount = common_count;
		double adfillPercent = adfill_precent;
		int sum = adfillCount + commonCount;

		// 从集合去除AD_FILL
		for (int i = 0; i < list.size(); i++) {
			// Only the first entry with type 997 is removed, because the loop breaks after one
			// removal.
			if (list.get(i).type == 997) {
				list.remove(i);
				break;
			}
		}

		// With counts, the ad-fill share decides its position: 3 ad-fill and 7 common give 3/10 =
		// 0.3, so with a percent of 0.2 it is appended at the end, and with 0.5 it is inserted
		// first.
		if (sum != 0) {
			if ((double) adfillCount / sum > adfillPercent) {
				if (list.isEmpty()) {
					list.add(0, ConfigReportManager.getInstance(applicationContext).getAdFill(key, suffix));
				} else {
					list.add(list.size(), ConfigReportManager.getInstance(applicationContext).getAdFill(key, suffix));
				}

			} else {
				list.add(0, ConfigReportManager.getInstance(applicationContext).getAdFill(key, suffix));
			}
		} else {
			// With both counts zero it is always appended; the empty check yields index 0, which
			// equals size() anyway.
			int index = list.isEmpty() ? 0 : list.size();
			list.add(index, ConfigReportManager.getInstance(applicationContext).getAdFill(key, suffix));
		}
		return list;
	}

	/**
	 * Callback that adapters invoke. It turns adapter events into listener calls by method name,
	 * rotation steps and client reports; the format suffix is recovered from each Ration.
	 */
	public static class InnerManagerInterface implements InnerCallback {

		/**
		 * Reports only; the app listener is not notified of a request.
		 */
		@Override
		public void onRequest(Context context, AdViewManager adViewManager, Ration ration, String parentKey) {
			ConfigReportManager.getInstance(adViewManager.applicationContext).clientReport(getSuffixByRation(ration), AdViewManager.REQUEST_TYPE,
					ration);
		}

		/**
		 * Strips the parent key from the suffixed key, e.g. suffixKey "abc_banner" and parentKey
		 * "abc" give "_banner".
		 */
		private String getSuffixByRation(Ration ration) {
			if (ration == null) {
				return null;
			}
			return ration.suffixKey.replace(ration.parentKey, "");
		}

		/**
		 * Banners schedule the next delayed rotation instead of notifying, native managers do
		 * neither here (their data comes through onReturn), and other formats receive
		 * onAdRecieved. The rollover is then reset to the start of the list before the success is
		 * reported.
		 */
		@Override
		public void onSuccesed(Context context, AdViewManager adViewManager, Ration ration, String parentKey) {
			AdViewUtil.logDebug("-------------------onSuccesed------------------");
			if (adViewManager instanceof AdViewBannerManager) {
				// banner 在成功的时候进行轮播
				adViewManager.rotateThreadedDelayed(ration.suffixKey);
			} else if (adViewManager instanceof AdViewNativeManager) {

			} else {
				adViewManager.notifyInterface(adViewManager, ration.parentKey, getSuffixByRation(ration),
						"onAdRecieved", new Object[] { adViewManager.removeSuffix(parentKey) });
			}
			adViewManager.resetRollover(adViewManager.getAdRation(ration.suffixKey));

			ConfigReportManager.getInstance(adViewManager.applicationContext).clientReport(getSuffixByRation(ration), AdViewManager.REQUEST_SUCCESSED_TYPE,
					ration);
		}

		/**
		 * Banner and spread managers leave failure handling to rotation, so their listeners get no
		 * onAdFailed here. Every format then moves on through rotatePriAd and reports the failure.
		 */
		@Override
		public void onFailed(Context context, AdViewManager adViewManager, Ration ration, String parentKey) {

			AdViewUtil.logDebug("-------------------onFailed------------------");
			if (adViewManager instanceof AdViewBannerManager || adViewManager instanceof AdViewSpreadManager) {
				// 交由轮播处理
			} else {
				adViewManager.notifyInterface(adViewManager, ration.parentKey, getSuffixByRation(ration),
						"onAdFailed", new Object[] { adViewManager.removeSuffix(parentKey) });
			}
			adViewManager.rotatePriAd(ration.suffixKey);
			ConfigReportManager.getInstance(adViewManager.applicationContext).clientReport(getSuffixByRation(ration), AdViewManager.REQUEST_FALIED_TYPE,
					ration);
		}

		/**
		 * Method names passed to notifyInterface must match the listener interface exactly,
		 * because they are looked up by reflection.
		 */
		@Override
		public void onAdReady(Context context, AdViewManager adViewManager, Ration ration, String parentKey) {
			String type = ration.suffixKey.replace(ration.parentKey, "");// 获取广告尾缀
			adViewManager.notifyInterface(adViewManager, ration.parentKey, type, "onAdReady", new Object[] { adViewManager.removeSuffix(parentKey) });
		}

		/**
		 * Notifies onAdDisplay and reports an impression.
		 */
		@Override
		public void onImpression(Context context, AdViewManager adViewManager, Ration ration, String parentKey) {
			String type = ration.suffixKey.replace(ration.parentKey, "");// 获取广告尾缀
			adViewManager.notifyInterface(adViewManager, ration.parentKey, type, "onAdDisplay", new Object[] { adViewManager.removeSuffix(parentKey) });

			ConfigReportManager.getInstance(adViewManager.applicationContext).clientReport(getSuffixByRation(ration), AdViewManager.IMPRESSION_TYPE,
					ration);
		}

		/**
		 * Notifies onAdClick and reports a click.
		 */
		@Override
		public void onClicked(Context context, AdViewManager adViewManager, Ration ration, String parentKey) {
			String type = ration.suffixKey.replace(ration.parentKey, "");// 获取广告尾缀
			adViewManager.notifyInterface(adViewManager, ration.parentKey, type, "onAdClick", new Object[] { adViewManager.removeSuffix(parentKey) });

			ConfigReportManager.getInstance(adViewManager.applicationContext).clientReport(getSuffixByRation(ration), AdViewManager.CLICK_TYPE, ration);

		}

		/**
		 * Interstitial managers receive onAdDismiss; every other manager receives onAdClose.
		 */
		@Override
		public void onClosed(Context context, AdViewManager adViewManager, Ration ration, String parentKey) {

			String type = ration.suffixKey.replace(ration.parentKey, "");// 获取广告尾缀
			if (adViewManager instanceof AdViewInstlManager) {
				adViewManager.notifyInterface(adViewManager, ration.parentKey, type, "onAdDismiss", new Object[] { adViewManager.removeSuffix(parentKey) });
			} else {
				adViewManager.notifyInterface(adViewManager, ration.parentKey, type, "onAdClose", new Object[] { adViewManager.removeSuffix(parentKey) });
			}

		}

		/**
		 * Restarts the rollover list, then schedules the next delayed rotation for the key.
		 */
		@Override
		public void onRotated(Context context, AdViewManager adViewManager, Ration ration, String parentKey) {
			adViewManager.resetRollover(adViewManager.getAdRation(ration.suffixKey));
			adViewManager.rotateThreadedDelayed(ration.suffixKey);

		}

		/**
		 * Passes the native ad list with the bare key to onAdRecieved.
		 */
		@Override
		public void onReturn(Context context, AdViewManager adViewManager, Ration ration, String parentKey, List<NativeAdInfo> views) {
			String type = ration.suffixKey.replace(ration.parentKey, "");// 获取广告尾缀
			adViewManager.notifyInterface(adViewManager, ration.parentKey, type, "onAdRecieved",
					new Object[] { adViewManager.removeSuffix(parentKey), views });
		}

		/**
		 * The priority is boxed to Integer, which invokeInterface maps back to int when it looks
		 * up onAdStatusChanged.
		 */
		@Override
		public void onStatusChange(Context context, AdViewManager adViewManager, Ration ration, String key, int priority) {

			String type = ration.suffixKey.replace(ration.parentKey, "");// 获取广告尾缀
			adViewManager.notifyInterface(adViewManager, ration.parentKey, type, "onAdStatusChanged",
					new Object[] { adViewManager.removeSuffix(key), priority });

		}

		/**
		 * The ViewGroup and both ints are forwarded to onAdSpreadNotifyCallback; layout classes
		 * and Integer are mapped to ViewGroup and int when the method is looked up.
		 */
		@Override
		public void onAdSpreadNotifyCallback(Context context, AdViewManager adViewManager, Ration ration, String key, ViewGroup viewGroup, int clickType,
				int adDataType) {

			String type = ration.suffixKey.replace(ration.parentKey, "");// 获取广告尾缀
			adViewManager.notifyInterface(adViewManager, ration.parentKey, type, "onAdSpreadNotifyCallback",
					new Object[] { adViewManager.removeSuffix(key), viewGroup, clickType, adDataType });
		}

		/**
		 * Playback start is reported as an impression, the same as onImpression.
		 */
		@Override
		public void onAdStartPlay(Context context, AdViewManager adViewManager, Ration ration, String key) {

			String type = ration.suffixKey.replace(ration.parentKey, "");// 获取广告尾缀
			adViewManager.notifyInterface(adViewManager, ration.parentKey, type, "onAdPlayStart",
					new Object[] { adViewManager.removeSuffix(key) });
			ConfigReportManager.getInstance(adViewManager.applicationContext).clientReport(getSuffixByRation(ration), AdViewManager.IMPRESSION_TYPE,
					ration);
		}

		@Override
		public void onAdEndPlay(Context context, AdViewManager adViewManager, Ration ration, String key, Boolean isComplete) {

			String type = ration.suffixKey.replace(ration.parentKey, "");// 获取广告尾缀
			adViewManager.notifyInterface(adViewManager, ration.parentKey, type, "onAdPlayEnd",
					new Object[] { adViewManager.removeSuffix(key), isComplete });

		}

	}

	/**
	 * Receives configs from ConfigReportManager, possibly first from cache and later from the
	 * network; both paths merge through update.
	 */
	private class AdConfigInterface implements ConfigInterface {

		@Override
		public void onConfigLoadedFromCache(List<AdRation> configs) {
			AdViewUtil.logInfo("onConfigLoadedFromCache");
			update(configs);

		}

		@Override
		public void onConfigLoadedFromInternet(List<AdRation> configs) {
			AdViewUtil.logInfo("onConfigLoadedFromInternet");
			update(configs);
		}

		@Override
		public void onConfigLoadedFialed(String msg) {
			AdViewUtil.logInfo("onConfigLoadedFialed " + msg);
		}

		/**
		 * Each config replaces the one under the same key, but inherits the old config's context
		 * reference so a context saved earlier by InitRunnable survives a refresh. Exceptions are
		 * printed and stop the remaining updates.
		 */
		private void update(List<AdRation> configs) {
			try {

				for (final AdRation config : configs) {
					if (adConfigList.containsKey(config.getKey())) {
						AdRation oldConfig = adConfigList.get(config.getKey());
						if (oldConfig != null) {
							config.setContextReference(oldConfig.getContextReference());
						}
					}
					adConfigList.put(config.getKey(), config);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Replaces the layout's content with child, sized by the Ration's type. Existing views are
	 * removed before the Ration is checked, so a null Ration leaves the layout empty.
	 */
	public void pushSubView(AdViewLayout adViewLayout, View child, Ration aRation) {

		if (adViewLayout == null) {
			return;
		}
		if (child == null) {
			return;
		}
		try {
			Context context = adViewLayout.getContext();
			adViewLayout.removeAllViews();

			if (aRation == null) {
				return;
			}

			RelativeLayout.LayoutParams layoutParams2 = null;
			// The default density of 2.0 is used when the reflective getDensity call fails.
			double density = 2.0;
			Object obj = "2.0";
			try {
				obj = AdViewUtil.invokeMethod("com.dratelor.xiaowei.adview.sub.utils.AdViewUtils", "getDensity", new Class[]{Context.class},
						new Object[]{context});
				density = Double.valueOf(obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (aRation.type == 28 || aRation.type == 24) {
				layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			} else if (aRation.type == 7 || aRation.type == 64) {
				// Full width and a height of 50 times density, e.g. 100 px at density 2.0.
				layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (density * 50));
			} else if (aRation.type == 3) {
				// Uses the display metrics density instead of the reflected value, giving 320x50
				// scaled, e.g. 960x150 px at density 3.
				float densityF = adViewLayout.getContext().getResources().getDisplayMetrics().density;
				layoutParams2 = new RelativeLayout.LayoutParams(Math.round(320.0F * densityF), Math
						.round(densityF * 50.0F));
				layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
			} else if (aRation.type == 998 || aRation.type == 997) {
				// Starts at 320x50 scaled by density, used for any adSize not listed below.
				int sizeWidth = (int) (320 * density);
				int sizeHeight = (int) (50 * density);
				switch (getConfiguration().adSize) {
					case BANNER_AUTO_FILL:
						sizeWidth = AdViewUtil.getDeviceWidth(context);
						// Auto fill keeps a 6.4:1 ratio of device width, e.g. 1080 px wide gives a
						// height of 168 px.
						sizeHeight = (int) (sizeWidth / 6.4);
						break;
					case BANNER_480X75:
						sizeWidth = (int) (480 * density);
						sizeHeight = (int) (75 * density);
						break;
					case BANNER_728X90:
						sizeWidth = (int) (728 * density);
						sizeHeight = (int) (90 * density);
						break;
					default:
						break;
				}
				layoutParams2 = new RelativeLayout.LayoutParams(sizeWidth, sizeHeight);
			} else {
				layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);

			// Index 0 puts the child beneath any views added later.
			adViewLayout.addView(child, 0, layoutParams2);
			adViewLayout.updateRation(aRation);
			adViewLayout.invalidate();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 将广告控件添加到父控件
	 */
	public void addSubView(AdViewLayout adViewLayout, View nestView, String parentKey) {
		// Places nestView for the key's active banner Ration. Existing views are cleared first, so
		// a missing Ration leaves the layout empty.
		if (adViewLayout == null || nestView == null) {
			return;
		}
		RelativeLayout.LayoutParams layoutParams2 = null;
		double density = 2.0;
		Object obj = "2.0";
		try {
			obj = AdViewUtil.invokeMethod("com.dratelor.xiaowei.adview.sub.utils.AdViewUtils", "getDensity", new Class[]{Context.class},
					new Object[]{applicationContext});
			density = Double.valueOf(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		adViewLayout.removeAllViews();
		// Always resolves the banner config, e.g. "abc" becomes "abc_banner", while "abc_banner"
		// is left unchanged.
		if (!parentKey.endsWith(BANNER_SUFFIX)) {
			parentKey += BANNER_SUFFIX;
		}
		Ration activaRation = getAcitveRation(parentKey);
		if (activaRation == null) {
			AdViewUtil.logInfo("activaRtion is null");
			return;
		}

		if (activaRation.type == 33 || activaRation.type == 42) {
			layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
			// For these types an empty LinearLayout is added first; nestView then goes to index 0,
			// below it.
			adViewLayout.addView(new LinearLayout(adViewLayout.getContext()));
		} else if (activaRation.type == 59) {
			// For type 59 the height follows configuration.adGdtSize: BANNER gives 50 times
			// density, any other value wraps content.
			switch (configuration.adGdtSize) {
				case BANNER:
					layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (50 * density));
					layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					break;
				default:
					layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					break;
			}
		} else {
			layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}

		adViewLayout.addView(nestView, 0, layoutParams2);
		adViewLayout.updateRation(activaRation);
	}

	/**
	 * Defers rotatePriAd for a key, and skips it if the manager has been collected.
	 */
	protected static class RotatePriAdRunnable implements Runnable {
		private String key;

		@Override
		public void run() {
			AdViewManager mAdViewManager = adViewManagerReference.get();
			if (mAdViewManager != null)
				mAdViewManager.rotatePriAd(key);
		}

		private SoftReference<AdViewManager> adViewManagerReference;

		public RotatePriAdRunnable(AdViewManager adViewManager, String parentKey) {
			this.key = parentKey;
			adViewManagerReference = new SoftReference<>(adViewManager);
		}

	}

	/**
	 * Defers rotateAd for a key, and skips it if the manager has been collected.
	 */
	protected static class RotateAdRunnable implements Runnable {
		private SoftReference<AdViewManager> adViewManagerReference;
		private String key;

		public RotateAdRunnable(AdViewManager adViewManager, String rollingKey) {
			this.key = rollingKey;
			adViewManagerReference = new SoftReference<>(adViewManager);
		}

		@Override
		public void run() {
			AdViewManager mAdViewManager = adViewManagerReference.get();
			if (mAdViewManager != null)
				mAdViewManager.rotateAd(key);
		}

	}

	/**
	 * Subclass hooks: rotatePriAd runs when no Ration is chosen and on failure, handle runs from
	 * HandleAdRunnable, and rotateThreadedDelayed runs after a banner succeeds and in onRotated.
	 */
	abstract protected void rotateAd(String parentKey);

	abstract protected void rotatePriAd(String parentKey);

	abstract protected void handle(String parentKey);

	abstract protected void rotateThreadedPri(String parentKey, int pri);

	abstract protected void rotateThreadedDelayed(String parentKey);

	/**
	 * Maps the suffix to a listener interface, looks up the listener for key plus suffix and
	 * invokes methodName on it; an unknown suffix does nothing.
	 */
	protected void notifyInterface(AdViewManager adViewManager, final String key, String suffix, final String methodName, final Object[] objs) {
		final Class<?> listenerClass = getClassType(suffix);
		if (listenerClass != null) {
			final Object listener = adViewManager.getAdInteface(key, suffix);
			invokeInterface(listenerClass, methodName, listener, objs);
		}
	}

	/**
	 * Removes every occurrence of each known suffix anywhere in the key, e.g. "abc_banner" becomes
	 * "abc".
	 */
	protected String removeSuffix(String key) {
		return key.replace(BANNER_SUFFIX, "").replace(INSTL_SUFFIX, "").replace(SPREAD_SUFFIX, "").replace(NATIVE_SUFFIX, "").replace(VIDEO_SUFFIX, "");
	}

	/**
	 * Builds the parameter types from the arguments' runtime classes, so every argument must be
	 * non-null. RelativeLayout, LinearLayout and FrameLayout are looked up as ViewGroup and
	 * Integer as int; any other class must match the declared parameter exactly. A null listener
	 * is only logged, and reflection errors are printed and ignored.
	 */
	protected void invokeInterface(final Class<?> listenerClass, final String methodName, final Object listener, final Object[] objs) {
		try {
			if (listener == null) {
				AdViewUtil.logInfo("interfaces is null");
				return;
			}
			// 新建一个方法参数类型的数组
			Class<?>[] objsClass = new Class<?>[objs.length];
			for (int i = 0; i < objs.length; i++) {
				// 过滤layout
				if (objs[i].getClass() == RelativeLayout.class || objs[i].getClass() == LinearLayout.class || objs[i].getClass() == FrameLayout.class) {
					objsClass[i] = ViewGroup.class;
				} else if (objs[i].getClass() == Integer.class) {
					objsClass[i] = int.class;
				} else {
					objsClass[i] = objs[i].getClass();
				}
			}

			// 根据类型取得方法，参数是一个方法名以及一个类型数组
			final Method thisMethod = listenerClass.getMethod(methodName, objsClass);
			// 调用方法，传递参数给方法 listener 对象上的类方法，数组上各个参数；
			thisMethod.invoke(listener, objs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the listener interface for a format suffix, or null for any other value;
	 * notifyInterface treats null as nothing to notify.
	 */
	protected Class<?> getClassType(String suffix) {

		if (suffix.equals(BANNER_SUFFIX)) {
			return AdViewBannerListener.class;
		} else if (suffix.equals(INSTL_SUFFIX)) {
			return AdViewInstlListener.class;
		} else if (suffix.equals(SPREAD_SUFFIX)) {
			return AdViewSpreadListener.class;
		} else if (suffix.equals(NATIVE_SUFFIX)) {
			return AdViewNativeListener.class;
		} else if (suffix.equals(VIDEO_SUFFIX)) {
			return AdViewVideoListener.class;
		} else {
			return null;
		}

	}

}
