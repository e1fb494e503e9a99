/*
 * Manages splash ("spread") ads through one shared instance that holds display settings
 * (background colour or picture, logo, notification type, container and skip view) and exposes
 * them through getters. request stores the container and skip view, registers the listener under
 * the "_spread" suffix and runs an InitRunnable on the scheduler. Each rotation picks a rollover
 * ration, marks it active and posts a HandleAdRunnable to the handler. handle then checks the
 * ration and the network, reports failures to the listener, or builds an adapter, stores it and
 * starts its splash display. Any exception in handle moves on to the next rollover.
 */
package com.dratelor.xiaowei.adview.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dratelor.xiaowei.adview.InitConfiguration;
import com.dratelor.xiaowei.adview.adapters.AdViewAdapter;
import com.dratelor.xiaowei.adview.interfaces.AdViewSpreadListener;
import com.dratelor.xiaowei.adview.util.AdViewUtil;
import com.dratelor.xiaowei.adview.util.obj.Ration;

import java.util.concurrent.TimeUnit;

public class AdViewSpreadManager extends AdViewManager{
	
    /**
     * Created lazily by getInstance; only the context from the first call is used.
     */
    protected static AdViewSpreadManager mInstance=null;
	private int picResId;
	public  static boolean hasJumped=false;
	
	/**
	 * Default notification type until setSpreadNotifyType is called.
	 */
	public static final int NOTIFY_COUNTER_NULL = 0;
	public static final int NOTIFY_COUNTER_NUM = 1;//在系统通知栏展示一个广告的数量。
	public static final int NOTIFY_COUNTER_TEXT = 2;//在系统通知栏显示一个文案。
	public static final int NOTIFY_COUNTER_CUSTOM = 3;//用户自己showNotification。
	
	public View skipView;  //开屏广告跳过按钮
	public ViewGroup viewGroup; //可以传递进来一个ViewGroup类型的布局容器
	private String logoUri; //logo Uri
	private int logoResId; //Logo res id
	private int color; //背景色
	private int notifyType = NOTIFY_COUNTER_NULL;
	
    private AdViewSpreadManager(Context context) 
    {
    	super(context);
	}
    
    /**
     * The first call builds the instance; later calls return it and ignore their context argument.
     */
    public static AdViewSpreadManager getInstance(Context context)
    {
    	if(null==mInstance)
    	{
    		mInstance = new AdViewSpreadManager(context);
    	}
		
		return mInstance;
	}
    
    public void init(InitConfiguration config, String[] adKeys)
	{
    	// The "_spread" suffix keeps these keys apart from the same keys used for other ad types.
    	super.init(config, adKeys, "_spread");
	}
    
    /**
     * 请求开屏广告
     * @param context
     * @param key
     */
	public void request(Context context, String key, AdViewSpreadListener listener, ViewGroup container, View skipV)
	{
		// Stored before the init task is scheduled, so they are already set when the adapter later
		// runs.
		viewGroup = container;
		skipView=skipV;
		// Registered before scheduling so handle can fetch the listener through getAdInteface with
		// the same suffix.
		setAdListener(key, "_spread", listener);
		getScheduler().execute(new InitRunnable(context, this, key, "_spread"));
	}
	
	/**
	 * 设置notify样式
	 * @param type
	 * NOTIFY_COUNTER_NUM :在系统通知栏展示一个广告的数量。
	 * NOTIFY_COUNTER_TEXT:在系统通知栏显示一个文案。
	 * NOTIFY_COUNTER_CUSTOM:用户自己showNotification。
	 */
	public void setSpreadNotifyType(int type)
	{
		notifyType = type;
	}
	
	/**
	 * 设置开屏背景色
	 * @param color
	 */
	public void setSpreadBackgroudColor(int color)
	{
		this.color = color;
	}
	
	/**
	 * 设置开屏背景图片
	 * @param picId
	 */
	public void setSpreadBackgroudPic(int picId)
	{
		this.picResId=picId;
	}
	
	/**
	 * 设置开屏logo(url)
	 * @param uri
	 */
	public void setSpreadLogo(String uri)
	{
		logoUri = uri;
	}
	
	/**
	 * 设置开屏logo(res id)
	 * @param resId
	 */
	public void setSpreadLogo(int resId)
	{
		logoResId = resId;
	}
	
	@Override
	protected void rotateAd(String key) 
	{
		AdViewUtil.logInfo("Rotating Ad");
		// The chosen rollover becomes the active ration, which handle reads back through
		// getAcitveRation.
		Ration ration = this.getRollover(getAdRation(key).getRollovers());
		
		//set activeRation
		getAdRation(key).setActiveRation(ration);

		// Handling is posted to the handler rather than run inline, so it runs on the handler's
		// thread.
		handler.post(new HandleAdRunnable(this,key));
	}
	
	@Override
	protected void rotateThreadedPri(String key, int time) 
	{
		// Delays the priority rotation by the given number of seconds on the scheduler; for
		// example, a time of 3 runs RotatePriAdRunnable three seconds later.
		getScheduler().schedule(new RotatePriAdRunnable(this,key), time, TimeUnit.SECONDS);
	}
	
	@Override
	protected void rotatePriAd(String key) 
	{
		AdViewUtil.logInfo("Rotating Pri Ad");
		Ration ration = getRollover(getAdRation(key).getRollovers());
		
		//set activeRation
		getAdRation(key).setActiveRation(ration);

		handler.post(new HandleAdRunnable(this,key));
	}
	
	@Override
	@Deprecated
	protected void rotateThreadedDelayed(String key) 
	{
	}
	
	@Override
	protected void handle(String key)
	{
		try {
            Ration ration = getAcitveRation(key);
            // Cast to the splash listener type; this relies on request having registered an
            // AdViewSpreadListener for this key and suffix.
            AdViewSpreadListener listener = (AdViewSpreadListener) getAdInteface(key,"_spread");
            
            if (ration == null) {
                AdViewUtil.logDebug("nextRation is null!");
                // Strips the suffix so the app sees its own key; for example, "k_spread" becomes
                // "k", and a key without the suffix passes through unchanged.
                if(null!=listener) listener.onAdFailed(key.replace("_spread", ""));
                return;
            }
            
            boolean ok = false;
			ok = AdViewUtil.isConnectInternet(applicationContext);
            // Without a connection the request is not rotated; the listener is told it failed and
            // handling stops.
            if(ok==false)
            {
                AdViewUtil.logInfo("network is unavailable");
                if(null!=listener) listener.onAdFailed(key.replace("_spread", ""));
                return;
            }
            
            // 在控制台监控 app 正在请求哪个广告商的广告
            AdViewUtil.logDebug(String.format("Showing ad:\nname: %s", ration.name));
            
            // The callback is set and the adapter stored before onRequest, so later callbacks and
            // destroySpread can find it by key.
            AdViewAdapter adapter = AdViewAdapter.handleAd(getAdRationContext(key), this, ration);
            if (adapter != null) {
                InnerManagerInterface imi = new InnerManagerInterface();
                adapter.setAdapterCallback(imi);
                storeAdapter(key, adapter);
                imi.onRequest(applicationContext, this,ration,key);
            }
            adapter.maualSpread();
            
        } catch (Throwable e) {
            AdViewUtil.logWarn("Caught an exception in adapter:", e);
            rotatePriAd(key);
        }
	}
	
	public int getBackPic()
	{
		return picResId;
	}
	
	
	public int getColor()
	{
		return color;
	}
	
	public String getLogoUri()
	{
		return logoUri;
	}
	
	public int getLogoResId()
	{
		return logoResId;
	}
	
	public int getNotifyType()
	{
		return notifyType;
	}
	
	 /***
     * 取消开屏广告
     * @param key
     */
    public void destroySpread(String key) 
    {
    	try {
			// Adapters are looked up under the suffixed key; any exception from clean is printed
			// and swallowed.
			if (getAdAdapter(key + "_spread") != null){
				getAdAdapter(key + "_spread").clean();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    
}
