package privivik.videocallrecorder.screenrecorder.socialmedia;

import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

import app.device.IconCache;
import app.device.InstalledApps;
import device.DataManager;

/**
 * The app as the tests start it: each test gets a new application, so the static caches made
 * for one process, the app's and the broadcast manager's, are cleared before it starts.
 */
public class FreshApplication extends privivik_MainApplication {
    @Override
    public void onCreate() {
        try {
            clear(LocalBroadcastManager.class, "mInstance");
            closeStore();
            clear(DataManager.class, "instance");
            clear(IconCache.class, "instance");
            clear(InstalledApps.class, "cachedApps");
            clear(InstalledApps.class, "appsByPackage");
            Field activities = privivik_MainApplication.class.getDeclaredField("activities");
            activities.setAccessible(true);
            activities.set(null, new ArrayList<>());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        recordService = null;
        mediaProjection = null;
        overlayPromotionShown = false;
        sessionHolder.packageName = null;
        super.onCreate();
    }

    private static void closeStore() throws ReflectiveOperationException {
        Field field = DataManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        if (field.get(null) != null) {
            ((DataManager) field.get(null)).close();
        }
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
