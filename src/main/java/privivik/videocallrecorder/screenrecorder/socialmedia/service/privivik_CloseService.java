/*
 * Sends the closeapp local broadcast, which ServiceCommandReceiver handles by calling the record
 * service's shutdown. Unlike the change-state service, it sends even when the intent is null.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.service;

import android.app.IntentService;
import android.content.Intent;

import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

public class privivik_CloseService extends IntentService {
    public privivik_CloseService() {
        super("privivik_CloseService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        privivik_MainApplication.getBroadcastManager().sendBroadcast(
                new Intent("com.eaglemobi.gamerecorder.closeapp"));
    }
}
