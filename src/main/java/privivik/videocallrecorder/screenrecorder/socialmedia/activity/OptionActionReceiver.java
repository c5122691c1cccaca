/*
 * Receiver owned by the options screen that turns two app broadcasts into view intents started
 * from that activity; any other action is ignored.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * showrate opens this app's store page, showfacebook the Facebook page.
 */
class OptionActionReceiver extends BroadcastReceiver {
    final OptionActivity activity;

    OptionActionReceiver(OptionActivity optionActivity) {
        activity = optionActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the constant's side keeps an intent with no action from throwing.
        if ("com.eaglemobi.gamerecorder.showrate".equals(intent.getAction())) {
            // The store link is built from this app's own package name.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } else if ("com.eaglemobi.gamerecorder.showfacebook".equals(intent.getAction())) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/")));
        }
    }
}
