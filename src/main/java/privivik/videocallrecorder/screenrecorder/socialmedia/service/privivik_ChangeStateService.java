/*
 * Turns a non-null intent into the changestate local broadcast. ServiceCommandReceiver handles
 * that broadcast by stopping a running recording or starting a new one.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.service;

import android.app.IntentService;
import android.content.Intent;

import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

public class privivik_ChangeStateService extends IntentService {
    public privivik_ChangeStateService() {
        super("privivik_ChangeStateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            privivik_MainApplication.getBroadcastManager().sendBroadcast(
                    new Intent("com.eaglemobi.gamerecorder.changestate"));
        }
    }
}
