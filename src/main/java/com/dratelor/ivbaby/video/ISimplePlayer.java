/*
 * Callback contract through which a player reports state codes and playback start.
 */
package com.dratelor.ivbaby.video;

public interface ISimplePlayer {
    public void onReceiveState(int stateCode);
    public void onPlayStart();
}
