/* Stand-in for the Youzan shop SDK, X5 variant (com.youzan.*, not served by any registry): plain, called members only. */
package com.youzan.androidsdk.event;

/** Something a shop page asks of the app (common type of the events a YouzanClient takes). */
public interface Event {
}
