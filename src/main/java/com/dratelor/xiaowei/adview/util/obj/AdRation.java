package com.dratelor.xiaowei.adview.util.obj;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The config of one placement (key + suffix): its network entries (rations), the order in which
 * they are tried after a failure (rollovers), the entry in use, how many ads a request asks for,
 * and the context that asked.
 */
public class AdRation {
    /** The placement key as the app knows it (without suffix). */
    public String adKey;
    private String suffix;
    private List<Ration> ration = new ArrayList<Ration>();
    private Iterator<Ration> rollovers;
    private Ration activeRation;
    private int adCount = 1;
    private boolean hasAdFill;
    private Extra extra;
    private WeakReference<Context> contextReference;

    public AdRation(String adKey, String suffix, List<Ration> ration, boolean hasAdFill, Extra extra) {
        this.adKey = adKey;
        this.suffix = suffix;
        if (ration != null) {
            this.ration = ration;
        }
        this.hasAdFill = hasAdFill;
        this.extra = extra;
        this.rollovers = this.ration.iterator();
    }

    /** The config key: placement key plus suffix, e.g. "abc_banner". */
    public String getKey() {
        return adKey + suffix;
    }

    public String getSuffix() {
        return suffix;
    }

    public List<Ration> getRation() {
        return ration;
    }

    public void setRation(List<Ration> ration) {
        this.ration = ration;
    }

    public Iterator<Ration> getRollovers() {
        return rollovers;
    }

    public void setRollovers(Iterator<Ration> rollovers) {
        this.rollovers = rollovers;
    }

    public Ration getActiveRation() {
        return activeRation;
    }

    public void setActiveRation(Ration activeRation) {
        this.activeRation = activeRation;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    /** Whether the config has the fill-in entry (type 997) that is put first or last. */
    public boolean isHasAdFill() {
        return hasAdFill;
    }

    public Extra getExtra() {
        return extra;
    }

    public Context getContextReference() {
        return contextReference == null ? null : contextReference.get();
    }

    public void setContextReference(Context context) {
        contextReference = context == null ? null : new WeakReference<Context>(context);
    }
}
