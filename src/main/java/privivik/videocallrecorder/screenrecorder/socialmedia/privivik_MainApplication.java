/*
 * Process-wide holder of static state: application context, local broadcast manager, the
 * "easyrecorder" preferences, the list of live activities, screen size, media projection, record
 * service, notification views and the shared session item. The context, manager and preferences
 * are set in onCreate, so their getters return null before it runs. The Volley queue is created on
 * first use. sendBroadcast is overridden to go through the local manager, keeping broadcasts sent
 * on the application object inside this process.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.projection.MediaProjection;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import model.FileItem;

import device.DataManager;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

import privivik.videocallrecorder.screenrecorder.socialmedia.service.privivik_RecordService;

public class privivik_MainApplication extends Application {
    public static final String TAG = privivik_MainApplication.class.getSimpleName();
    private static Context appContext;
    private static LocalBroadcastManager broadcastManager;
    private static SharedPreferences preferences;
    /**
     * Activities add themselves in onCreate and remove themselves in onDestroy; registerActivity
     * skips duplicates.
     */
    private static List<Activity> activities = new ArrayList<Activity>();
    private static privivik_MainApplication instance;
    public static boolean overlayPromotionShown = false;
    public static int screenHeight;
    public static int screenWidth;
    public static int screenDensity;
    public static MediaProjection mediaProjection;
    public static privivik_RecordService recordService;
    public static RemoteViews notificationView;
    public static RemoteViews notificationBigView;
    /**
     * The reference is final but its fields change; for example goHome clears its packageName.
     */
    public static final FileItem sessionHolder = new FileItem();

    public static void startRecordService(){
        // Starts the service only while recordService is null; nothing in this class assigns it.
        if (recordService == null){
            appContext.startService(new Intent(appContext, privivik_RecordService.class));
        }
    }


    private RequestQueue requestQueue;

    public static void registerActivity(Activity activity){
        int index = activities.indexOf(activity);
        if (index == -1){
            activities.add(activity);
        }
    }

    public static void finishAllActivities(){
        // finish() does not destroy an activity synchronously, so onDestroy's unregisterActivity
        // cannot shrink the list during this loop.
        for (int i = 0; i < activities.size(); i++){
            Activity activity = activities.get(i);
            activity.finish();
        }
        // Replacing the list afterwards means later unregisterActivity calls find nothing to
        // remove.
        activities = new ArrayList<Activity>();

    }

    public static void unregisterActivity(Activity activity){
        int index = activities.indexOf(activity);
        if(index != -1){
            activities.remove(index);
        }
    }

    public static LocalBroadcastManager getBroadcastManager(){
        return broadcastManager;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static synchronized privivik_MainApplication getInstance() {
        return instance;
    }

    public static SharedPreferences getPreferences(){
        return preferences;
    }



    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, the class's simple name.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        DataManager.getInstance();
        broadcastManager = LocalBroadcastManager.getInstance(appContext);
        // Mode 0 is MODE_PRIVATE, so only this app can read the preferences file.
        preferences = appContext.getSharedPreferences("easyrecorder", 0);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // broadcastManager is set in onCreate, so this depends on onCreate having run.
        broadcastManager.sendBroadcast(intent);
    }

}
