/*
 * Exercises privivik_RecordService under Robolectric, covering the floating record button and its
 * guide, the modes set through small helper services, the consent flow, the three-second
 * countdown, the recorder's settings and what happens when a recording ends. Setup creates the
 * service with a fixed 1080 by 2160 screen at density 480, and a mock projection whose
 * createVirtualDisplay returns a mock display. Tests drive the service through broadcasts (send),
 * touches on its views (touch), clicks and helper-service runs. after() moves the main looper's
 * clock so that delayed countdown and stop work fires. record() is the shortcut for a capture that
 * starts with the projection already held.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.service;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import device.DataManager;
import model.FileItem;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.activity.CaptureActivity;
import privivik.videocallrecorder.screenrecorder.socialmedia.activity.FirstActivity;
import privivik.videocallrecorder.screenrecorder.socialmedia.activity.ResultActivity;
import privivik.videocallrecorder.screenrecorder.socialmedia.activity.VideoListActivity;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static android.content.Context.NOTIFICATION_SERVICE;
import static org.robolectric.Shadows.shadowOf;
import static privivik.videocallrecorder.screenrecorder.socialmedia.Host.idle;
import static privivik.videocallrecorder.screenrecorder.socialmedia.Host.recordBroadcasts;
import static privivik.videocallrecorder.screenrecorder.socialmedia.Host.runService;

/**
 * Robolectric has no screen capture: the projection is a mock, and the tests check what the
 * service does with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {
    /**
     * The service is built fresh for each test; one test replaces it after shutdown to see what
     * persists.
     */
    private privivik_RecordService service;
    private MediaProjection projection;
    /**
     * This is the display the projection mock hands out, checked for release when a recording
     * stops.
     */
    private VirtualDisplay display;

    @Before
    public void startService() {
        // Mounted external storage lets the service write into the records folder that the
        // countdown test checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These are fixed screen metrics: the default capture size of 720 by 1440 checked later is
        // two thirds of 1080 by 2160.
        privivik_MainApplication.screenWidth = 1080;
        privivik_MainApplication.screenHeight = 2160;
        privivik_MainApplication.screenDensity = 480;
        // create() runs only onCreate and sends no start command, so tests reach the service
        // through broadcasts, fields and helper services.
        service = Robolectric.buildService(privivik_RecordService.class).create().get();
        idle();
        projection = mock(MediaProjection.class);
        display = mock(VirtualDisplay.class);
        // Any name, size, density, flags, surface, callback and handler returns the mock display,
        // so the real arguments can be checked later with verify.
        when(projection.createVirtualDisplay(anyString(), anyInt(), anyInt(), anyInt(), anyInt(), any(), any(), any())).thenReturn(display);
    }

    private static void send(String action) {
        // These broadcasts carry no extras; the action alone selects what the service does.
        privivik_MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.eaglemobi.gamerecorder." + action));
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all zero, because only the action and the
        // position matter to these tests.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void after(long ms) {
        // Advancing the main looper's clock runs every task posted with a delay that falls due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts with the projection held: the countdown, then the capture. */
    private void record() {
        // Setting the service's own field skips the consent screen that a null projection would
        // open.
        service.mediaProjection = projection;
        service.floatingView.performClick();
        idle();
        countDown();
    }

    /** The three seconds of the countdown pass. */
    private static void countDown() {
        // The loop makes three one-second steps, the interval at which the text goes from 3 to 2
        // to 1 before the capture starts.
        for (int second = 0; second < 3; second++) {
            after(1000);
        }
    }

    @Test
    public void theGuideComesWithTheButtonAndGoesForGoodOnTheFirstTouch() {
        // The promotion broadcast attaches the button and, while the guide is unconfirmed, the
        // guide view.
        send("getoverlaypromition");
        assertNotNull(service.floatingView.getParent());
        assertNotNull(service.guideView.getParent());

        // The first touch removes the guide, nulls its field and stores confirm_record_guide as
        // true.
        touch(service.floatingView, MotionEvent.ACTION_DOWN, 10, 10);
        assertNull(service.guideView);
        assertTrue(privivik_MainApplication.getPreferences().getBoolean("confirm_record_guide", false));

        // A new service finds the stored flag, so the button comes back without the guide.
        service.shutdown();
        service = Robolectric.buildService(privivik_RecordService.class).create().get();
        send("getoverlaypromition");
        assertNotNull(service.floatingView.getParent());
        assertNull(service.guideView);
    }

    @Test
    public void modeOneShowsTheButtonOverThePickedApp() {
        // Mode 1 is stored before the broadcast, so it is already in place when the button is
        // shown.
        privivik_MainApplication.getPreferences().edit().putInt("record_mode", 1).apply();
        send("showrecordbutton");
        assertFalse(service.hidden);
        // The button is added as an application overlay window.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) service.floatingView.getLayoutParams()).type);
    }

    @Test
    public void modesTwoAndThreeLeaveTheNotificationAsTheControl() {
        // the first pick's broadcast comes before the mode service has stored mode 1
        send("showrecordbutton");
        // Before any mode change, the broadcast attaches the button.
        assertNotNull(service.floatingView.getParent());
        NotificationManager manager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
        for (int mode : new int[]{2, 3}) {
            // The post time of the first active notification shows whether a mode change posts it
            // again.
            long postedBefore = shadowOf(manager).getActiveNotifications()[0].getPostTime();
            // One second passes first, so that a repost carries a later post time.
            after(1000);
            runService(new Intent(service, privivik_ChangeModeService.class).putExtra("mode", mode));
            assertTrue(shadowOf(manager).getActiveNotifications()[0].getPostTime() >= postedBefore + 1000);
            send("showrecordbutton");
            send("getoverlaypromition");
            // In mode 2 or 3 neither broadcast brings the button back.
            assertTrue(service.hidden);
            assertNull(service.floatingView.getParent());
        }
        // The notification with id 1 has its custom view inflated, to read which image the small
        // disable icon shows after mode 3.
        View shown = shadowOf(manager).getNotification(1).contentView.apply(service, null);
        assertEquals(R.mipmap.ic_mode_disable_on,
                shadowOf(((ImageView) shown.findViewById(R.id.mode_disable_small)).getDrawable()).getCreatedFromResId());
        service.mediaProjection = projection;
        // The state helper toggles recording: its first run starts a capture after the countdown,
        // and its second run stops it.
        runService(new Intent(service, privivik_ChangeStateService.class));
        countDown();
        assertTrue(service.recording);
        runService(new Intent(service, privivik_ChangeStateService.class));
        assertFalse(service.recording);
    }

    @Test
    public void withoutAProjectionConsentIsAskedAndAGrantCapturesAtOnce() {
        // With no projection held, the click asks for consent instead of counting down.
        service.floatingView.performClick();
        Intent consent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), consent.getComponent().getClassName());
        // NEW_TASK is needed because the activity is started from a service context rather than
        // from an activity.
        assertTrue((consent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(service.recording);

        // The granted projection arrives through the application's static field, not the service's
        // own.
        privivik_MainApplication.mediaProjection = projection;
        send("getscreenprojection");
        // Recording is already true with no countdown() call, so a fresh grant starts capturing at
        // once.
        assertTrue(service.recording);
        // At default settings the display is two thirds of the 1080 by 2160 screen, at the
        // screen's density of 480.
        verify(projection).createVirtualDisplay(eq("record"), eq(720), eq(1440), eq(480), anyInt(), any(), any(), any());
    }

    @Test
    public void aRefusedConsentGivesTheRetryToast() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // On setup, the capture screen asks for the projection with a request for a result.
        Intent request = shadowOf(capture).getNextStartedActivityForResult().intent;
        // Refusing finishes the screen and shows the retry toast, and nothing records.
        shadowOf(capture).receiveResult(request, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(capture.isFinishing());
        assertEquals(service.getString(R.string.projection_retry_error), ShadowToast.getTextOfLatestToast());
        assertFalse(service.recording);
    }

    @Test
    public void theCountdownShowsThreeTwoOneThenCapturesWithTheSettings() {
        // These option values produce the recorder settings asserted below; option_6 at 1 also
        // leaves the microphone off, as the next test shows.
        privivik_MainApplication.getPreferences().edit().putInt("option_0", 2).putInt("option_1", 1)
                .putInt("option_2", 1).putInt("option_6", 1).apply();
        service.mediaProjection = projection;
        service.floatingView.performClick();
        idle();
        assertEquals("3", service.countdownText.getText().toString());
        assertNotNull(service.countdownText.getParent());
        after(1000);
        assertEquals("2", service.countdownText.getText().toString());
        after(1000);
        assertEquals("1", service.countdownText.getText().toString());
        assertFalse(service.recording);
        after(1000);
        // On the third second the text is detached and the capture starts.
        assertNull(service.countdownText.getParent());
        assertTrue(service.recording);

        ShadowMediaRecorder recorder = shadowOf(service.mediaRecorder);
        // 480 by 960 is half of the default 720 by 1440.
        assertEquals(480, recorder.getVideoWidth());
        assertEquals(960, recorder.getVideoHeight());
        assertEquals(16000000, recorder.getVideoEncodingBitRate());
        assertEquals(60, recorder.getVideoFrameRate());
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder.getVideoSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.VideoEncoder.H264, recorder.getVideoEncoder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // Files go under the external storage's records folder and get an .mp4 name.
        assertTrue(recorder.getOutputPath().startsWith(Environment.getExternalStorageDirectory() + "/examplevendor/gamerecorder/records/"));
        assertTrue(recorder.getOutputPath().endsWith(".mp4"));
    }

    @Test
    public void theMicrophoneIsRecordedOnlyWhenAllowedAndSetOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        record();
        // With the permission granted and option_6 unset, the microphone is the audio source.
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(service.mediaRecorder).getAudioSource());
        // A click during a recording stops it.
        service.floatingView.performClick();

        privivik_MainApplication.getPreferences().edit().putInt("option_6", 1).apply();
        // Five seconds pass after the stop before recording again, the same wait the
        // projection-loss test uses.
        after(5000);
        record();
        // With option_6 at 1, the audio source stays 0 instead of MIC.
        assertEquals(0, shadowOf(service.mediaRecorder).getAudioSource());
    }

    @Test
    public void stopSavesTheVideoUnderThePickedAppAndOpensTheResult() {
        // The package stored in the session becomes the saved video's folder.
        privivik_MainApplication.sessionHolder.packageName = "com.example.game";
        List<String> sent = recordBroadcasts("com.eaglemobi.gamerecorder.addvideo");
        record();
        String path = shadowOf(service.mediaRecorder).getOutputPath();
        // A second click stops the capture and saves the video.
        service.floatingView.performClick();
        idle();

        assertFalse(service.recording);
        // Stopping releases the virtual display.
        verify(display).release();
        FileItem saved = DataManager.getInstance().getVideos().get(0);
        assertEquals(path, saved.path);
        assertEquals("com.example.game", saved.folder);
        assertEquals(1, sent.size());
        // After a normal stop, the result screen opens.
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());

        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        // Its back button opens the video list with openFirst set, so the group holding the new
        // video shows opened.
        screen.findViewById(R.id.imageview_back_homescan).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("openFirst", false));
    }

    @Test
    public void desktopVideosHaveNoFolder() {
        record();
        service.floatingView.performClick();
        // Without a session package set in this test, the saved video has a null folder.
        assertNull(DataManager.getInstance().getVideos().get(0).folder);
    }

    @Test
    public void losingTheProjectionSavesAndOffersARetry() {
        record();
        // The service registers a stop callback on the projection; capturing it lets the test end
        // the projection the way the system would.
        ArgumentCaptor<MediaProjection.Callback> callback = ArgumentCaptor.forClass(MediaProjection.Callback.class);
        verify(projection).registerCallback(callback.capture(), any(Handler.class));
        callback.getValue().onStop();
        after(5000);

        assertFalse(service.recording);
        // The partial recording is still saved, but no result screen opens; a dialog offers a
        // retry instead.
        assertEquals(1, DataManager.getInstance().getVideos().size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Declining only closes the dialog and starts nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        record();
        callback = ArgumentCaptor.forClass(MediaProjection.Callback.class);
        // The second recording registers a second callback, and getValue returns the latest one
        // captured.
        verify(projection, org.mockito.Mockito.times(2)).registerCallback(callback.capture(), any(Handler.class));
        callback.getValue().onStop();
        after(5000);
        // Accepting the retry opens the consent screen again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void droppingTheButtonOnTheCloseTargetStopsAndShutsDown() {
        privivik_MainApplication.getPreferences().edit().putInt("record_mode", 1).apply();
        send("showrecordbutton");
        // A home activity is running, so that its finishing can be checked when the service shuts
        // down.
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        touch(service.floatingView, MotionEvent.ACTION_DOWN, 10, 10);
        // Eleven moves to (300, 300) make a long drag that shows the close target without
        // vibrating yet.
        for (int i = 0; i < 11; i++) {
            touch(service.floatingView, MotionEvent.ACTION_MOVE, 300, 300);
        }
        idle();
        assertEquals(View.VISIBLE, service.controlsView.getVisibility());
        assertFalse(service.vibrating);

        int[] target = new int[2];
        service.controlsView.getLocationOnScreen(target);
        // These are the centre of the close target in screen coordinates.
        float x = target[0] + service.controlsView.getWidth() / 2f;
        float y = target[1] + service.controlsView.getHeight() / 2f;
        touch(service.floatingView, MotionEvent.ACTION_MOVE, x, y);
        // Over the target the vibrator starts; a repeat of -1 means its pattern does not repeat.
        assertTrue(service.vibrating);
        assertEquals(-1, shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).getRepeat());
        // Releasing over the target detaches both views, finishes home and has the service stop
        // itself.
        touch(service.floatingView, MotionEvent.ACTION_UP, x, y);

        assertNull(service.floatingView.getParent());
        assertNull(service.controlsView.getParent());
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aShortDragOnlyMovesTheButton() {
        privivik_MainApplication.getPreferences().edit().putInt("record_mode", 1).apply();
        send("showrecordbutton");
        touch(service.floatingView, MotionEvent.ACTION_DOWN, 10, 10);
        // There are more moves here than in the long drag, but only to (100, 100), so the shorter
        // distance, not the number of events, leaves the controls hidden at the end.
        for (int i = 0; i < 12; i++) {
            touch(service.floatingView, MotionEvent.ACTION_MOVE, 100, 100);
        }
        touch(service.floatingView, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(View.GONE, service.controlsView.getVisibility());
        assertNotNull(service.floatingView.getParent());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theNotificationsCloseAndOpenButtons() {
        FirstActivity home = Robolectric.buildActivity(FirstActivity.class).setup().get();
        record();
        // The notification's close helper stops and saves the recording, finishes home and has the
        // service stop itself.
        runService(new Intent(service, privivik_CloseService.class));
        assertFalse(service.recording);
        assertEquals(1, DataManager.getInstance().getVideos().size());
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The open helper starts home as a new task that clears any old one.
        runService(new Intent(service, privivik_OpenAppService.class));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, open.getFlags());
    }
}
