/*
 * Listener notified with a progress position and a finish reason.
 */
package com.obrotia.redlips.view.playerview.media;

public interface IMediaElementListener {
    void OnProgress(long total_pos);


    void OnFinish(int reason);

}
