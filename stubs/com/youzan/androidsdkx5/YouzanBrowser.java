/* Stand-in for the Youzan shop SDK, X5 variant (com.youzan.*, not served by any registry): plain, called members only. */
package com.youzan.androidsdkx5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.Event;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.ui.YouzanClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop web view: an X5 WebView that loads the URLs it is given, carries the shop login
 * cookie set by sync, and passes share requests to the subscribed share events.
 */
public class YouzanBrowser extends WebView implements YouzanClient {
    private final List<Event> events = new ArrayList<Event>();
    private boolean loggedIn;

    public YouzanBrowser(Context context) {
        super(context);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void subscribe(Event event) {
        events.add(event);
    }

    /** Loads the shop page; a page opened before the shop login asks the app for its user's login (the auth events). */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        if (!loggedIn) {
            for (Event event : new ArrayList<Event>(events)) {
                if (event instanceof AbsAuthEvent) {
                    ((AbsAuthEvent) event).call(getContext(), true);
                }
            }
        }
    }

    /** Puts the login cookie on the current page's site and reloads the page so it sees the login. */
    public void sync(YouzanToken token) {
        String url = getUrl();
        if (token == null || url == null) {
            return;
        }
        loggedIn = token.getAccessToken() != null;
        if (token.getCookieKey() != null) {
            String host = Uri.parse(url).getHost();
            if (host != null) {
                CookieManager.getInstance().setCookie(host, token.getCookieKey() + "=" + token.getCookieValue());
            }
        }
        reload();
    }

    /** Shares the page shown: its title and address go to the subscribed share events. */
    public void sharePage() {
        GoodsShareModel model = new GoodsShareModel(getTitle(), getUrl(), getTitle(), null);
        for (Event event : new ArrayList<Event>(events)) {
            if (event instanceof AbsShareEvent) {
                ((AbsShareEvent) event).call(getContext(), model);
            }
        }
    }

    /**
     * Hands a file chosen for the page back to it. Pages ask for files through their own file
     * chooser, which this stand-in never opens, so no request is waiting and the result is dropped.
     */
    public void receiveFile(int requestCode, Intent data) {
    }
}
