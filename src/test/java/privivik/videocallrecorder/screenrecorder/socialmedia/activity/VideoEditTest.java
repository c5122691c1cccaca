/*
 * Robolectric tests for the video editor, its preview screen, the music picker and the media
 * mixer. Setup mounts storage, records every MediaPlayer created, registers two song lengths and
 * opens the editor on a test clip whose player reports 60 s. Tests then drag the trim handles with
 * raw-x move events, press buttons, and run a mix by polling until the editor finishes. For the
 * trim tests the Timeline and Written shadows replace the extractor and the muxer, and each
 * written sample is turned into a short string that a test can compare. The fixed 400dp-wide
 * screen keeps the track's pixel-to-time maths repeatable.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import device.DataManager;
import model.AudioItem;
import model.FileItem;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privivik.videocallrecorder.screenrecorder.socialmedia.Host.idle;
import static privivik.videocallrecorder.screenrecorder.socialmedia.Host.recordBroadcasts;

/**
 * Robolectric's media shadows stand in for the codecs and the media files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class VideoEditTest {
    /**
     * The test clip the editor is opened on; its path is the video the mix reads and overwrites.
     */
    private FileItem clip;
    /**
     * Kept so a test can drive the editor's pause, stop and destroy steps.
     */
    private ActivityController<VideoEditActivity> editor;
    private VideoEditActivity edit;
    /**
     * Every MediaPlayer created during a test, in creation order, so the last entry is the newest
     * song player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** The device's audio files, as MediaStore lists them. */
    public static class AudioStore extends ContentProvider {
        /**
         * The last cursor handed out, kept so a test can check that the picker closed it.
         */
        static Cursor given;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Values are placed by position against whatever projection the caller passes, so they
            // only line up if the picker asks for its five columns in this order. MatrixCursor
            // rejects a row whose length differs from the projection. The durations 3000 and 65000
            // match the song lengths given to the player shadow in setup.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{3000, "Ann", 7, "intro.mp3", "/music/intro.mp3"});
            cursor.addRow(new Object[]{65000, "Bob", 8, "theme.mp3", "/music/theme.mp3"});
            given = cursor;
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openTheEditor() throws IOException {
        // The mix writes its temp and output files under external storage, so it must report as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Also records the players that the activities create for songs, not just those made by
        // the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (String song : new String[]{"/music/intro.mp3", "/music/theme.mp3"}) {
            // Registers each song path with its length (intro 3000 ms, theme 65000 ms) so song
            // players can be prepared.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(song.contains("intro") ? 3000 : 65000, 0));
        }
        clip = VideoListTest.video(null, 1);
        Intent intent = new Intent();
        // Copies the clip's fields into the extras the editor reads at start.
        clip.fillIntent(intent);
        // visible() attaches the editor to a window, so layout runs and the track measurements
        // exist.
        editor = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().visible();
        edit = editor.get();
        idle();
        VideoView video = edit.findViewById(R.id.videoview_video_edit);
        // Sets the video length used by the editor's time maths, so the track's right end maps to
        // 60000 ms.
        prepare(video, 60000);
    }

    /** The video view's player is ready with a video of the given length. */
    private static MediaPlayer prepare(VideoView video, int duration) throws IOException {
        // Registers the length under the view's own video path, then prepares a fresh player on
        // that path and passes it to the view's prepared listener, which is the call the view
        // itself would make.
        String path = shadowOf(video).getVideoPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        return player;
    }

    private static AudioItem song(String name, int duration) {
        AudioItem item = new AudioItem();
        item.name = name;
        // The path is built the same way as the paths registered in setup, so players for these
        // songs can be prepared.
        item.path = "/music/" + name;
        item.duration = duration;
        return item;
    }

    /** A media file as the extractor reads it: ten samples a track, ten minutes apart, each third a key frame. */
    @Implements(MediaExtractor.class)
    public static class Timeline extends ShadowMediaExtractor {
        /**
         * Index of the current sample; it is reset to 0 whenever a track is selected.
         */
        private int sample;

        @Override
        @Implementation
        protected void selectTrack(int index) {
            super.selectTrack(index);
            sample = 0;
        }

        @Override
        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            // After the tenth sample, reads return -1, which MediaExtractor uses to mark the end
            // of the track.
            if (sample == 10) {
                return -1;
            }
            // Each sample is 100 zero bytes.
            buffer.put(new byte[100]);
            return 100;
        }

        @Override
        @Implementation
        protected boolean advance() {
            // Pre-increments and reports false once the index reaches 10, so samples 0 to 9 exist.
            return ++sample < 10;
        }

        @Implementation
        protected long getSampleTime() {
            // 600,000,000 µs is 10 minutes, so sample n sits at minute 10n.
            return sample * 600000000L;
        }

        @Implementation
        protected int getSampleFlags() {
            // Samples 0, 3, 6 and 9 are key frames.
            return sample % 3 == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            // 1,800,000,000 µs is 30 minutes, or three samples, and integer division lands on the
            // key frame at or before the time. For example, 40.5 min = 2,430,000,000 µs gives 1,
            // which becomes sample 3 at minute 30. The mode argument is ignored.
            sample = (int) (timeUs / 1800000000L) * 3;
        }
    }

    /** Keeps each sample the muxer is given, as track:size@minutes, with * for a key frame. */
    @Implements(MediaMuxer.class)
    public static class Written extends ShadowMediaMuxer {
        static final List<String> samples = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void nativeWriteSampleData(long muxer, int track, ByteBuffer data, int offset, int size, long timeUs, int flags) {
            // Minutes are floored from timeUs / 60,000,000. A key-frame flag adds "*", no flag
            // adds nothing, and any other flag adds "!" and its value.
            samples.add(track + ":" + size + "@" + timeUs / 60000000 + (flags == MediaCodec.BUFFER_FLAG_KEY_FRAME ? "*" : flags == 0 ? "" : "!" + flags));
            // Hands the call on to the base shadow so the muxer's own bookkeeping goes on.
            ShadowMediaMuxer.nativeWriteSampleData(muxer, track, data, offset, size, timeUs, flags);
        }
    }

    /** Starts the mix and waits until it has finished the screen. */
    private PopupWindow mix() throws InterruptedException {
        // The list is static and shared across tests, so it is emptied before each mix.
        Written.samples.clear();
        edit.findViewById(R.id.imageview_feedback_res).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Polls for up to 100 × 20 ms = 2 s, idling the main looper each time so the mixer's
        // posted updates and its finish can run.
        for (int i = 0; i < 100 && !edit.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(edit.isFinishing());
        return popup;
    }

    private static void drag(View view, float rawX) {
        // Only a move is sent, with no down first. With no offset applied, the event's raw x
        // equals the x given here.
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, rawX, 0, 0);
        view.dispatchTouchEvent(move);
    }

    @Test
    public void theVideoStopsOnItsFirstFrameThenPlaysTheTrimmedRange() {
        ShadowVideoView video = shadowOf(edit.videoView);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(edit.videoView, "mOnInfoListener");
        // The rendering-start signal is delivered by hand. It pauses the video on its first frame
        // and marks the editor ready.
        info.onInfo(null, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertTrue(edit.ready);

        // A quarter of the track maps to 15000 ms of 60000, and three quarters maps to 45000.
        drag(edit.startHandle, edit.trackLeft + edit.trackWidth / 4f);
        drag(edit.endHandle, edit.trackLeft + edit.trackWidth * 3 / 4f);
        edit.effectAdapter.addMusic(song("intro.mp3", 3000));
        // Play seeks to the range start and starts the newest song from its beginning.
        edit.playButton.performClick();
        assertEquals(15000, edit.videoView.getCurrentPosition());
        MediaPlayer intro = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("/music/intro.mp3"), shadowOf(intro).getDataSource());
        assertTrue(intro.isPlaying());
        assertEquals(0, intro.getCurrentPosition());
        assertEquals(View.VISIBLE, edit.seekThumb.getVisibility());
        edit.videoView.seekTo(30000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        // 30000 of 60000 ms is half the video, so the thumb's margin is half the track width. The
        // thumb is placed against the whole video, not against the trimmed range.
        assertEquals(edit.trackWidth / 2, ((android.view.ViewGroup.MarginLayoutParams) edit.seekThumb.getLayoutParams()).leftMargin);

        // Reaching the range end pauses the video, rewinds it to the range start, hides the thumb
        // and stops the song.
        edit.videoView.seekTo(45000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(15000, edit.videoView.getCurrentPosition());
        assertEquals(View.INVISIBLE, edit.seekThumb.getVisibility());
        assertFalse(edit.bgmPlayer.isPlaying());

        edit.playButton.performClick();
        assertTrue(edit.bgmPlayer.isPlaying());
        // Tearing the editor down must stop the song and remove the pending progress callback.
        editor.pause().stop().destroy();
        assertFalse(edit.bgmPlayer.isPlaying());
        assertFalse(edit.handler.hasCallbacks(edit.progressUpdater));
    }

    @Test
    public void previewControlsToggleAndPlaybackEndsBackAtTheStart() throws IOException {
        // Only a path is given, so the preview plays the whole clip from 0.
        Intent intent = new Intent().putExtra("videoPath", clip.path);
        tools_VideoPreviewActivity preview = Robolectric.buildActivity(tools_VideoPreviewActivity.class, intent).setup().visible().get();
        idle();
        prepare(preview.videoView, 10000);
        // Playback starts as soon as the player is prepared, with the controls hidden.
        assertTrue(preview.videoView.isPlaying());
        assertEquals(View.INVISIBLE, preview.playIcon.getVisibility());
        preview.findViewById(R.id.container_preview).performClick();
        assertEquals(View.VISIBLE, preview.playIcon.getVisibility());

        preview.playIcon.performClick();
        assertTrue(preview.paused);
        assertFalse(preview.videoView.isPlaying());
        preview.playIcon.performClick();
        assertTrue(preview.videoView.isPlaying());

        // Reaching the end pauses playback and rewinds it to 0.
        preview.videoView.seekTo(10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        assertTrue(preview.paused);
        assertFalse(preview.videoView.isPlaying());
        assertEquals(0, preview.videoView.getCurrentPosition());

        preview.findViewById(R.id.container_preview).performClick();
        assertEquals(View.INVISIBLE, preview.playIcon.getVisibility());
        preview.findViewById(R.id.button_close_preview).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void handlesStayInTheTrackAndAtLeast100PxApart() {
        int left = edit.trackLeft;
        int right = edit.trackRight;
        // A handle dragged past either end of the track is clamped to that end.
        drag(edit.startHandle, left - 50);
        assertEquals(left, edit.startHandleX);
        drag(edit.endHandle, right + 50);
        assertEquals(right, edit.endHandleX);
        // The start handle stops 100 px short of the end handle, and the end handle stops 100 px
        // after the start handle.
        drag(edit.startHandle, right);
        assertEquals(right - 100, edit.startHandleX);
        drag(edit.endHandle, left);
        assertEquals(edit.startHandleX + 100, edit.endHandleX);
        // Pixels outside the track clamp to 0 and 60000 ms, and the track's midpoint maps to
        // 30000.
        assertEquals(0, edit.pixelToTime(left - 10));
        assertEquals(60000, edit.pixelToTime(left + edit.trackWidth + 10));
        assertEquals(30000, edit.pixelToTime(left + edit.trackWidth / 2));
    }

    @Test
    public void songsArePickedFromTheDeviceAddedAndRemoved() {
        // "media" is the MediaStore authority, so the picker's audio query reaches AudioStore.
        Robolectric.setupContentProvider(AudioStore.class, "media");
        RecyclerView songs = edit.findViewById(R.id.container_resolutions);
        songs.getChildAt(0).findViewById(R.id.music_add).performClick();
        idle();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(MusicSelectActivity.class.getName(), pick.getComponent().getClassName());

        MusicSelectActivity picker = Robolectric.buildActivity(MusicSelectActivity.class, pick).setup().get();
        idle();
        RecyclerView found = picker.findViewById(R.id.music_list);
        assertEquals(2, found.getChildCount());
        assertTrue(AudioStore.given.isClosed());
        // 65000 ms is 1 min 5 s, shown as "01:05".
        assertEquals("01:05", ((TextView) found.getChildAt(1).findViewById(R.id.music_duration)).getText().toString());
        // Adding a song removes it from the picker's list and hands it to the editor.
        found.getChildAt(1).findViewById(R.id.music_add).performClick();
        idle();
        assertEquals(1, found.getChildCount());
        assertEquals("intro.mp3", ((TextView) found.getChildAt(0).findViewById(R.id.music_title)).getText().toString());

        assertEquals(1, edit.effectAdapter.getMusicList().size());
        AudioItem song = edit.effectAdapter.getMusicList().get(0);
        assertEquals("/music/theme.mp3", song.path);
        assertEquals(65000, song.duration);
        assertEquals("theme.mp3", ((TextView) songs.getChildAt(0).findViewById(R.id.music_title)).getText().toString());
        songs.getChildAt(0).findViewById(R.id.music_remove).performClick();
        idle();
        assertTrue(edit.effectAdapter.getMusicList().isEmpty());
    }

    @Test
    public void previewPlaysTheTrimmedRangeWithTheSongsInsteadOfTheVideosSound() throws IOException {
        edit.effectAdapter.addMusic(song("intro.mp3", 3000));
        edit.effectAdapter.addMusic(song("theme.mp3", 65000));
        // A tenth of the track is about 6000 ms, hence the check that begin is past 5000.
        drag(edit.startHandle, edit.trackLeft + edit.trackWidth / 10f);
        edit.findViewById(R.id.imageview_rate_res).performClick();
        Intent intent = shadowOf(edit).getNextStartedActivity();
        int begin = edit.pixelToTime(edit.startHandleX);
        assertTrue(begin > 5000);
        assertEquals(begin, intent.getIntExtra("videoBegin", 0));
        // The end handle was not moved, so the range still ends at the video's end.
        assertEquals(60000, intent.getIntExtra("videoEnd", 0));
        Parcelable[] songs = intent.getParcelableArrayExtra("audioList");
        assertEquals("/music/theme.mp3", ((AudioItem) songs[1]).path);

        ActivityController<tools_VideoPreviewActivity> screen = Robolectric.buildActivity(tools_VideoPreviewActivity.class, intent).setup().visible();
        tools_VideoPreviewActivity preview = screen.get();
        idle();
        assertEquals(clip.path, shadowOf(preview.videoView).getVideoPath());
        assertEquals(begin, preview.videoView.getCurrentPosition());
        // After clearing, index 0 is the player made by prepare and index 1 is the first song
        // player the preview starts.
        players.clear();
        MediaPlayer own = prepare(preview.videoView, 60000);
        // The video's own sound is muted so that only the songs are heard.
        assertEquals(0f, shadowOf(own).getLeftVolume(), 0);
        assertEquals(DataSource.toDataSource("/music/intro.mp3"), shadowOf(players.get(1)).getDataSource());
        assertTrue(players.get(1).isPlaying());

        // scrubbing to the middle of the range, which lies in the second song
        View thumb = preview.seekThumb;
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(preview.videoView.isPlaying());
        drag(thumb, preview.trackLeft + preview.trackView.getWidth() / 2f);
        // The preview's track spans only the trimmed range, so its midpoint maps to begin + (60000
        // − begin) / 2, within 1 ms.
        assertEquals(begin + (60000 - begin) / 2, preview.videoView.getCurrentPosition(), 1);
        thumb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        MediaPlayer theme = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("/music/theme.mp3"), shadowOf(theme).getDataSource());
        // Songs play back to back from the range start, so intro takes the first 3000 ms. If begin
        // were 6000, the midpoint would be 27000 ms into the range and theme would be at 27000 −
        // 3000 = 24000 ms.
        assertEquals((60000 - begin) / 2 - 3000, theme.getCurrentPosition(), 50);

        // Pausing the screen stops both the video and the song and marks the preview paused.
        screen.pause();
        assertFalse(preview.videoView.isPlaying());
        assertFalse(preview.bgmPlayer.isPlaying());
        assertTrue(preview.paused);
    }

    @Test
    public void theMixFollowsTheMixersProgressAndReplacesTheVideo() throws InterruptedException {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
        format.setLong(MediaFormat.KEY_DURATION, 60000000L);
        // Under the default extractor shadow the clip gets one 60 s video track holding 4096
        // bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), format, new byte[4096]);
        List<String> sent = recordBroadcasts("com.eaglemobi.gamerecorder.recordupdated");
        // The size before the mix, used to show the file was rewritten.
        long size = new File(clip.path).length();

        PopupWindow popup = mix();
        assertEquals(100, ((ProgressBar) popup.getContentView().findViewById(R.id.progress_mix)).getProgress());
        assertFalse(popup.isShowing());
        assertTrue(new File(clip.path).length() > 0);
        assertTrue(new File(clip.path).length() != size);
        // The mixed file has replaced the clip, and the temp copy has been removed.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "examplevendor/gamerecorder/temp/clip1").exists());
        assertTrue(DataManager.getInstance().getVideos().get(0).modifiedTime > 0);
        // Exactly one broadcast that the record was updated.
        assertEquals(1, sent.size());
        Intent result = shadowOf(edit).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
    }

    @Test
    @Config(shadows = {Timeline.class, Written.class})
    public void aTrimOfAnHourAndAHalfStartsOnTheKeyFrameBeforeItAndKeepsEachTracksSamples() throws Exception {
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // 5,400,000,000 µs is 90 minutes.
        video.setLong(MediaFormat.KEY_DURATION, 5400000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), new byte[0]);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), video, new byte[0]);
        // The same 90 minutes in milliseconds, so handle positions map onto the extractor's
        // timeline.
        prepare(edit.videoView, 5400000);
        // from minute 40.5 to minute 72
        drag(edit.startHandle, edit.trackLeft + edit.trackWidth * 0.45f);
        // 0.8 × 90 is minute 72.
        drag(edit.endHandle, edit.trackLeft + edit.trackWidth * 0.8f);
        mix();
        // The seek to 40.5 min lands on sample 3 at minute 30, and samples at minutes 30, 40, 50,
        // 60 and 70 are kept, while minute 80 lies past 72. Times are rebased to 0, and key frames
        // at minutes 30 and 60 show as 0* and 30*. One track is written in full before the other.
        assertEquals(Arrays.asList("1:100@0*", "1:100@10", "1:100@20", "1:100@30*", "1:100@40",
                "0:100@0*", "0:100@10", "0:100@20", "0:100@30*", "0:100@40"), Written.samples);
    }

    @Test
    @Config(shadows = {Timeline.class, Written.class})
    public void eachSongWithSoundIsMixedInAfterTheOneBeforeIt() throws Exception {
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 320, 240);
        video.setLong(MediaFormat.KEY_DURATION, 5400000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.path), video, new byte[0]);
        for (String song : new String[]{"intro.mp3", "theme.mp3"}) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource("/music/" + song), MediaFormat.createAudioFormat("audio/mpeg", 44100, 2), new byte[0]);
        }
        prepare(edit.videoView, 5400000);
        // silent.mp3 has no extractor track registered, so it adds no samples.
        edit.effectAdapter.addMusic(song("silent.mp3", 1000));
        edit.effectAdapter.addMusic(song("intro.mp3", 3000));
        edit.effectAdapter.addMusic(song("theme.mp3", 65000));
        mix();
        int frames = 0;
        int sounds = 0;
        for (String sample : Written.samples) {
            frames += sample.startsWith("0:100@") ? 1 : 0;
            sounds += sample.startsWith("1:100@") ? 1 : 0;
        }
        // The video is untrimmed, so all 10 of its samples are written. The two songs with tracks
        // give 10 each, for 20.
        assertEquals(10, frames);
        assertEquals(20, sounds);
    }

    @Test
    public void backWhileMixingShowsTheTipAndADoubleBackCancels() throws InterruptedException {
        // A snapshot of the running threads, so the mixer's thread can be found later.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        edit.findViewById(R.id.imageview_feedback_res).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The first back press only shows a tip, and the mix keeps running.
        edit.onBackPressed();
        assertEquals(edit.getString(R.string.backPressMusicTip), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        // The second back press cancels the mix and dismisses the popup but keeps the editor open.
        // Only a third press finishes it.
        edit.onBackPressed();
        assertFalse(popup.isShowing());
        assertNull(edit.mixTask);
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        // the cancelled mixer's thread ends here, before the next test resets the storage
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread)) {
                thread.join(10000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void mixProgressWeighsVideoAndAudioAndStaysWithinZeroToHundred() {
        final List<Integer> progress = new ArrayList<>();
        privivik_MainApplication.getBroadcastManager().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                progress.add(intent.getIntExtra("progress", -1));
            }
        }, new android.content.IntentFilter("com.eaglemobi.gamerecorder.updatemixprogress"));
        app.device.MediaMixer mixer = new app.device.MediaMixer();
        // The expected values fit a weighted average: (8 × 500 + 2 × 250) / ((8 + 2) × 1000) =
        // 45%.
        ReflectionHelpers.setField(mixer, "videoWeight", 8.0);
        ReflectionHelpers.setField(mixer, "audioWeight", 2.0);
        ReflectionHelpers.setField(mixer, "durationUs", 1000L);
        ReflectionHelpers.setField(mixer, "videoTimeUs", 500L);
        ReflectionHelpers.setField(mixer, "audioTimeUs", 250L);
        ReflectionHelpers.callInstanceMethod(mixer, "updateProgress");
        // With the weights swapped: (2 × 500 + 8 × 250) / 10000 = 30%.
        ReflectionHelpers.setField(mixer, "videoWeight", 2.0);
        ReflectionHelpers.setField(mixer, "audioWeight", 8.0);
        ReflectionHelpers.callInstanceMethod(mixer, "updateProgress");
        // (2 × 500 + 8 × 3000) / 10000 would be 250%, which is capped at 100.
        ReflectionHelpers.setField(mixer, "audioTimeUs", 3000L);
        ReflectionHelpers.callInstanceMethod(mixer, "updateProgress");
        // After cancel, an update sends nothing, so only three values arrive.
        mixer.cancel();
        ReflectionHelpers.setField(mixer, "audioTimeUs", 500L);
        ReflectionHelpers.callInstanceMethod(mixer, "updateProgress");
        // Delivers the queued progress broadcasts to the receiver.
        idle();
        assertEquals(java.util.Arrays.asList(45, 30, 100), progress);
    }
}
