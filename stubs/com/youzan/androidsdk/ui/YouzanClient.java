/* Stand-in for the Youzan shop SDK, X5 variant (com.youzan.*, not served by any registry): plain, called members only. */
package com.youzan.androidsdk.ui;

import com.youzan.androidsdk.event.Event;

/** A shop page host that passes the page's requests (login, file choice, share) to the subscribed events. */
public interface YouzanClient {
    void subscribe(Event event);
}
