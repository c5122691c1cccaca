/*
 * Robolectric tests for the home screen, FirstActivity, and the picker it opens. Each test first
 * seeds state: installed apps through Host, the DataManager singleton, shared preferences and the
 * static AdConfig flag. Only then does it build the activity, because the assertions expect that
 * state to show up after setup. Tests act through views and lifecycle calls, then read the results
 * from Robolectric shadows: started activities and services, popups, toasts and recorded
 * broadcasts.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import device.DataManager;
import model.AppInfo;
import model.AppType;
import model.FileItem;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;
import privivik.videocallrecorder.screenrecorder.socialmedia.service.privivik_ChangeModeService;
import privivik.videocallrecorder.screenrecorder.socialmedia.splash.AdConfig;
import privivik.videocallrecorder.screenrecorder.socialmedia.splash.LetsGoActivity;
import privivik.videocallrecorder.screenrecorder.socialmedia.splash.LoadingDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privivik.videocallrecorder.screenrecorder.socialmedia.Host.idle;
import static privivik.videocallrecorder.screenrecorder.socialmedia.Host.installApp;
import static privivik.videocallrecorder.screenrecorder.socialmedia.Host.recordBroadcasts;
import static privivik.videocallrecorder.screenrecorder.socialmedia.Host.runStartedServices;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * AdConfig.exitThroughLetsGo is static and outlives a test, so it is cleared after every test;
     * otherwise backThroughLetsGoLeavesItAlone would change the back behaviour of the tests that
     * run after it.
     */
    @After
    public void resetExit() {
        AdConfig.exitThroughLetsGo = false;
    }

    /**
     * Runs Robolectric's full setup lifecycle and then idle(), so each caller reads views only
     * after that.
     */
    private static FirstActivity home() {
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads the app_name label of each child the RecyclerView has attached, in layout order; a
     * tile the grid has not attached is not counted.
     */
    private static List<String> tiles(FirstActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recylerview_apps);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.app_name)).getText().toString());
        }
        return names;
    }

    /**
     * Clicks the first attached tile whose label matches exactly, then idles. Throws
     * AssertionError when no tile matches, so a wrong label fails the test instead of passing
     * silently.
     */
    private static void tapTile(Activity activity, int gridId, String name) {
        RecyclerView grid = activity.findViewById(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (((TextView) tile.findViewById(R.id.app_name)).getText().toString().equals(name)) {
                tile.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(name + " is not shown");
    }

    /**
     * The path is built from the timestamp, e.g. 2 gives "/records/2.mp4", so distinct values give
     * distinct paths.
     */
    private static void addVideo(long dateAdded) {
        FileItem video = new FileItem();
        video.path = "/records/" + dateAdded + ".mp4";
        video.dateAdded = dateAdded;
        DataManager.getInstance().addVideo(video);
    }

    /**
     * Gamma is picked before Alpha, and a package that was never installed sits between them. The
     * expected grid keeps the picking order, drops that package and leaves out Beta, which is
     * installed but not picked. Desktop and Select apps always close the grid.
     */
    @Test
    public void homeShowsPickedInstalledAppsInPickingOrderAndCountsVideos() {
        installApp("com.example.alpha", "Alpha", true);
        installApp("com.example.beta", "Beta", true);
        installApp("com.example.gamma", "Gamma", true);
        DataManager.getInstance().addSelectedApp("com.example.gamma");
        DataManager.getInstance().addSelectedApp("com.example.removed");
        DataManager.getInstance().addSelectedApp("com.example.alpha");
        addVideo(1);
        addVideo(2);

        FirstActivity activity = home();
        TextView count = activity.findViewById(R.id.videolist_text);

        assertEquals(java.util.Arrays.asList("Gamma", "Alpha", "Desktop", "Select apps"), tiles(activity));
        assertEquals("2 Videos", count.getText().toString());
        // The add broadcast alone moves the count from 2 to 3, with no new DataManager video; two
        // delete broadcasts then bring it to 1.
        privivik_MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.eaglemobi.gamerecorder.addvideo"));
        idle();
        assertEquals("3 Videos", count.getText().toString());
        privivik_MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.eaglemobi.gamerecorder.deletevideo"));
        privivik_MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.eaglemobi.gamerecorder.deletevideo"));
        idle();
        assertEquals("1 Videos", count.getText().toString());
    }

    /**
     * Recording starts before the activity is built, so no broadcast sent during setup is missed.
     * The guide broadcast arrives only after the result for request code 102 comes back, here with
     * empty arrays.
     */
    @Test
    public void overlaysAllowedAskForMissingPermissionsThenSendTheGuide() {
        List<String> sent = recordBroadcasts("com.eaglemobi.gamerecorder.getoverlaypromition");
        ShadowSettings.setCanDrawOverlays(true);
        FirstActivity activity = home();

        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(sent.isEmpty());
        activity.onRequestPermissionsResult(102, new String[0], new int[0]);
        idle();
        assertEquals(1, sent.size());
    }

    /**
     * When overlays are refused, setup requests no permission at all.
     */
    @Test
    public void overlaysNotAllowedAskForNothing() {
        ShadowSettings.setCanDrawOverlays(false);
        FirstActivity activity = home();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    /**
     * The controller is kept so the finished home can be destroyed before the picker is built from
     * the intent home started.
     */
    @Test
    public void pickingMovesAppsBetweenGridsAndHomeShowsThemAfterBack() {
        installApp("com.example.alpha", "Alpha", true);
        installApp("com.example.beta", "Beta", true);
        DataManager.getInstance().addSelectedApp("com.example.alpha");
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class).setup();
        FirstActivity activity = controller.get();
        idle();

        tapTile(activity, R.id.recylerview_apps, "Select apps");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.destroy();

        AppSelectActivity select = Robolectric.buildActivity(AppSelectActivity.class, next).setup().get();
        idle();
        assertEquals(1, select.selectedAppsAdapter.getItemCount());
        // Tapping Beta in the unselected grid selects it, and tapping Alpha in the selected grid
        // unselects it. DataManager then holds only Beta.
        tapTile(select, R.id.recylerview_unselected, "Beta");
        tapTile(select, R.id.recylerview_selected, "Alpha");
        idle();
        // Alpha is now the one app left unselected, so the count minus one is zero.
        assertEquals(0, select.unselectedAppsAdapter.getItemCount() - 1);
        assertEquals("com.example.beta", DataManager.getInstance().getSelectedApps().get(0).packageName);
        assertEquals(1, DataManager.getInstance().getSelectedApps().size());

        // Back relaunches home in a cleared new task; a home built from that intent shows the new
        // pick.
        select.findViewById(R.id.back_btn).performClick();
        Intent back = shadowOf(select).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
        assertEquals(java.util.Arrays.asList("Beta", "Desktop", "Select apps"),
                tiles(Robolectric.buildActivity(FirstActivity.class, back).setup().get()));
    }

    /**
     * The stored record_mode reads as the default 0, so the first tap opens the mode popup instead
     * of launching. Choosing the notification button closes the popup, stores 2 and updates the
     * notification icons. It then launches the app's Main activity and sends one showrecordbutton
     * broadcast.
     */
    @Test
    public void firstTapAsksForTheRecordModeAndTheChoiceIsStored() {
        installApp("com.example.alpha", "Alpha", true);
        DataManager.getInstance().addSelectedApp("com.example.alpha");
        List<String> sent = recordBroadcasts("com.eaglemobi.gamerecorder.showrecordbutton");
        FirstActivity activity = home();
        // Runs the services started during setup before the tap.
        runStartedServices();

        tapTile(activity, R.id.recylerview_apps, "Alpha");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        popup.getContentView().findViewById(R.id.popup_button_notification).performClick();
        assertFalse(popup.isShowing());
        runStartedServices();
        assertEquals(2, privivik_MainApplication.getPreferences().getInt("record_mode", 0));
        View notification = privivik_MainApplication.notificationView.apply(RuntimeEnvironment.getApplication(), null);
        assertEquals(R.mipmap.ic_mode_notification_on, shadowOf(((ImageView) notification.findViewById(R.id.mode_notification_small)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_mode_floating_off, shadowOf(((ImageView) notification.findViewById(R.id.mode_floating_small)).getDrawable()).getCreatedFromResId());
        assertEquals("com.example.alpha.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, sent.size());
    }

    /**
     * Cancel must leave no service and no activity behind, only a closed popup.
     */
    @Test
    public void cancelOnlyClosesTheModePopup() {
        FirstActivity activity = home();
        runStartedServices();
        tapTile(activity, R.id.recylerview_apps, "Desktop");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_button_cancel).performClick();

        assertFalse(popup.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * With mode 1 already stored, a tile skips the popup. Alpha records its package in
     * sessionHolder and is launched. Quiet was installed without a launcher activity, so nothing
     * starts and the exact toast text is shown. Desktop clears the session package and opens a
     * home-category intent.
     */
    @Test
    public void withAModeStoredTilesLaunchDirectly() {
        installApp("com.example.alpha", "Alpha", true);
        installApp("com.example.nolauncher", "Quiet", false);
        DataManager.getInstance().addSelectedApp("com.example.alpha");
        DataManager.getInstance().addSelectedApp("com.example.nolauncher");
        privivik_MainApplication.getPreferences().edit().putInt("record_mode", 1).apply();
        FirstActivity activity = home();

        tapTile(activity, R.id.recylerview_apps, "Alpha");
        assertEquals("com.example.alpha", privivik_MainApplication.sessionHolder.packageName);
        assertEquals("com.example.alpha.Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tapTile(activity, R.id.recylerview_apps, "Quiet");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Launch Faild!", ShadowToast.getTextOfLatestToast());

        tapTile(activity, R.id.recylerview_apps, "Desktop");
        assertNull(privivik_MainApplication.sessionHolder.packageName);
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * The first press only shows the toast; a second press inside the window finishes the
     * activity.
     */
    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        FirstActivity activity = home();
        activity.onBackPressed();
        assertEquals("click back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * The main looper is advanced 2001 ms, just past two seconds, so the second press is treated
     * as a first press and only warns again.
     */
    @Test
    public void backAfterTwoSecondsOnlyWarnsAgain() {
        FirstActivity activity = home();
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2001));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    /**
     * With the flag set, one press is enough: it starts LetsGoActivity in a cleared new task and
     * finishes home.
     */
    @Test
    public void backThroughLetsGoLeavesItAlone() {
        AdConfig.exitThroughLetsGo = true;
        FirstActivity activity = home();
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LetsGoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(activity.isFinishing());
    }

    /**
     * executePendingTransactions commits the LoadingDialog so that it can be looked up. The ad
     * classes in this document post a no-fill error on the main looper, and idle() delivers it.
     * After that the dialog is removed and OptionActivity, or VideoListActivity for the second
     * home, is started. Each button uses a fresh home, because the first home finishes.
     */
    @Test
    public void homeButtonsGoThroughTheInterstitialsToSettingsAndVideos() {
        FirstActivity first = home();
        first.findViewById(R.id.action_start_record).performClick();
        first.getFragmentManager().executePendingTransactions();
        android.app.Fragment loading = first.getFragmentManager().findFragmentByTag("");
        idle();
        assertEquals(OptionActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loading instanceof LoadingDialog);
        assertFalse(loading.isAdded());
        assertTrue(first.isFinishing());

        FirstActivity second = home();
        second.findViewById(R.id.action_video_list).performClick();
        second.getFragmentManager().executePendingTransactions();
        loading = second.getFragmentManager().findFragmentByTag("");
        idle();
        assertEquals(VideoListActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertFalse(loading.isAdded());
    }

    /**
     * Alpha is installed but not picked, so home starts with only the two fixed tiles. addApp puts
     * Alpha ahead of them.
     */
    @Test
    public void addingAnAppKeepsTheTilesLast() {
        installApp("com.example.alpha", "Alpha", true);
        FirstActivity activity = home();
        AppInfo app = new AppInfo();
        app.type = AppType.NORMAL;
        app.label = "Alpha";
        app.packageName = "com.example.alpha";
        activity.appsAdapter.addApp(app);
        idle();
        assertEquals(java.util.Arrays.asList("Alpha", "Desktop", "Select apps"), tiles(activity));
    }
}
