/*
 * Drives VideoListActivity under Robolectric against videos placed in the DataManager store and
 * backed by real files in the app's files directory, then checks the list through the rows the
 * RecyclerView has laid out. Each test builds its videos with video(), opens the screen with
 * open(), and may change things afterwards through send(), which broadcasts the same actions the
 * recorder uses. rows() and row() idle first, so pending updates are drawn before they read.
 * Header rows read as the group name plus its count, and video rows as a single text, so each
 * assertion covers the whole visible list in order.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.device.InstalledApps;
import device.DataManager;
import model.FileItem;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privivik.videocallrecorder.screenrecorder.socialmedia.Host.idle;
import static privivik.videocallrecorder.screenrecorder.socialmedia.Host.installApp;
import static privivik.videocallrecorder.screenrecorder.socialmedia.Host.recordBroadcasts;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class VideoListTest {
    /**
     * Set by open(); every helper that reads views goes through it, so open() must run before
     * rows(), row() or any click.
     */
    private VideoListActivity activity;

    @Before
    public void runTasksAtOnce() {
        // AsyncTasks run inline on the thread that executes them, so the activity's background
        // loading finishes inside open() instead of waiting on an executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // "Game" is the label the headers show for videos whose folder is com.example.game; a null
        // folder shows as "Desktop" instead.
        installApp("com.example.game", "Game", true);
    }

    static FileItem video(String folder, long dateAdded) throws IOException {
        // The file name comes from dateAdded, so each test uses distinct dates; a repeated date
        // would reuse the same file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip" + dateAdded + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes only make the file exist on disk; the missing-file test deletes it to
            // reach the not-found path.
            out.write(new byte[1000]);
        }
        // 125000 ms is 125 s, which the first test expects to read as 02:05 in the row's title
        // view.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        FileItem video = new FileItem();
        video.path = file.getPath();
        video.folder = folder;
        // Folder and package name are the same value, and both are null for a Desktop video.
        video.packageName = folder;
        video.dateAdded = dateAdded;
        // The video is stored before any broadcast, so when an addvideo arrives the store already
        // holds that video.
        DataManager.getInstance().addVideo(video);
        return video;
    }

    /**
     * With openFirst true the newest group opens under its header; with false only headers show,
     * as the second test checks.
     */
    private void open(boolean openFirst) {
        // home has listed the installed apps by then
        InstalledApps.getInstalledApps();
        // setup() takes the activity through create, start and resume, and idle() then lets posted
        // loading and layout run.
        activity = Robolectric.buildActivity(VideoListActivity.class,
                new Intent().putExtra("openFirst", openFirst)).setup().get();
        idle();
    }

    /** The texts of each shown row, in order. */
    private List<String> rows() {
        idle();
        RecyclerView list = activity.findViewById(R.id.channel_videoFolder);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = row.findViewById(R.id.folder_name);
            // A row that has a folder_name view is a header, read as name and count, e.g. "Game 2
            // Videos". Any other row is a video, read from its video_duration view, which these
            // tests expect to hold the file name without its extension, e.g. "clip3".
            rows.add(name != null ? name.getText() + " " + ((TextView) row.findViewById(R.id.video_count)).getText()
                    : ((TextView) row.findViewById(R.id.video_duration)).getText().toString());
        }
        return rows;
    }

    private View row(int index) {
        idle();
        // The index counts laid-out rows with headers included, so row(1) is the first video under
        // an open first group.
        return ((RecyclerView) activity.findViewById(R.id.channel_videoFolder)).getChildAt(index);
    }

    private static EditText nameInput(AlertDialog dialog) {
        // The name field is the first child of the dialog's custom-view container.
        return (EditText) ((android.view.ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
    }

    private static void send(String action, FileItem video) {
        // The action is the shared prefix plus addvideo, recordupdated or deletevideo in these
        // tests.
        Intent intent = new Intent("com.eaglemobi.gamerecorder." + action);
        // The video's fields go into the intent extras, so the list can tell which item to add,
        // update or remove.
        video.fillIntent(intent);
        // The intent goes through the application's own broadcast manager, and the idle lets the
        // list update before the next assertion.
        privivik_MainApplication.getBroadcastManager().sendBroadcast(intent);
        idle();
    }

    @Test
    public void videosAreGroupedByAppNewestGroupFirstAndHeadersToggle() throws IOException {
        video("com.example.game", 1);
        video(null, 2);
        video("com.example.game", 3);
        open(true);

        // With videos present, the root layout is hidden.
        assertEquals(View.GONE, activity.rootLayout.getVisibility());
        // Game's newest clip (3) is newer than Desktop's (2), so Game comes first; openFirst opens
        // it with its clips newest first.
        assertEquals(Arrays.asList("Game 2 Videos", "clip3", "clip1", "Desktop 1 Videos"), rows());
        assertEquals("02:05", ((TextView) row(1).findViewById(R.id.video_title)).getText().toString());
        assertEquals("1m", ((TextView) row(1).findViewById(R.id.video_info)).getText().toString());

        // Opening Desktop closes Game, since only one group is open at a time, and Desktop's
        // header moves up to index 1.
        row(3).performClick();
        assertEquals(Arrays.asList("Game 2 Videos", "Desktop 1 Videos", "clip2"), rows());
        // Row 1 is now Desktop's header, so a second click closes it and leaves only headers.
        row(1).performClick();
        assertEquals(Arrays.asList("Game 2 Videos", "Desktop 1 Videos"), rows());
        row(0).performClick();
        assertEquals(Arrays.asList("Game 2 Videos", "clip3", "clip1", "Desktop 1 Videos"), rows());
    }

    @Test
    public void withoutOpenFirstOnlyHeadersShowNewestGroupFirstEvenMonthsApart() throws IOException {
        video(null, 2);
        // Thirty days in milliseconds is 2,592,000,000; groups still order by their newest
        // timestamp, so Game leads.
        video("com.example.game", 30 * 86400000L);
        open(false);
        assertEquals(Arrays.asList("Game 1 Videos", "Desktop 1 Videos"), rows());
    }

    @Test
    public void broadcastsAddUpdateAndRemoveRows() throws IOException {
        video(null, 2);
        open(false);
        FileItem recorded = video("com.example.game", 5);
        send("addvideo", recorded);
        // Game's header goes above Desktop and opens with the new clip.
        assertEquals(Arrays.asList("Game 1 Videos", "clip5", "Desktop 1 Videos"), rows());

        FileItem older = video(null, 1);
        send("addvideo", older);
        // The group that receives the added clip moves to the top and opens with that clip first,
        // even though clip1 is older than clip2 and Desktop's newest date (2) is below Game's (5).
        assertEquals(Arrays.asList("Desktop 2 Videos", "clip1", "clip2", "Game 1 Videos"), rows());

        older.dateAdded = 9;
        // Changing only dateAdded and sending recordupdated leaves the order as it was.
        send("recordupdated", older);
        assertEquals(Arrays.asList("Desktop 2 Videos", "clip1", "clip2", "Game 1 Videos"), rows());

        send("deletevideo", older);
        // Deleting drops the row and lowers the count from 2 to 1, and Desktop stays open.
        assertEquals(Arrays.asList("Desktop 1 Videos", "clip2", "Game 1 Videos"), rows());
    }

    @Test
    public void emptiedGroupsBeforeAndAfterTheOpenOneLeaveTheRightRows() throws IOException {
        FileItem game = video("com.example.game", 5);
        FileItem first = video(null, 1);
        FileItem second = video(null, 2);
        open(false);
        // Rows start as Game and then Desktop, so clicking row 1 opens Desktop.
        row(1).performClick();
        send("deletevideo", game);
        // Removing the only Game video takes its header away from above the open group, and
        // Desktop's rows shift up intact.
        assertEquals(Arrays.asList("Desktop 2 Videos", "clip2", "clip1"), rows());

        send("addvideo", video("com.example.game", 6));
        send("addvideo", video("com.example.game", 7));
        // Game is now the open group at the top, so deleting from Desktop below it only lowers
        // Desktop's count.
        send("deletevideo", first);
        assertEquals(Arrays.asList("Game 2 Videos", "clip7", "clip6", "Desktop 1 Videos"), rows());
        // Deleting Desktop's last video removes its header from below the open group.
        send("deletevideo", second);
        assertEquals(Arrays.asList("Game 2 Videos", "clip7", "clip6"), rows());
    }

    @Test
    public void aFileTheRetrieverCantReadStillListsWithoutItsDetails() throws IOException {
        FileItem clip = video(null, 1);
        // The retriever throws for this path, as it would for a file it cannot read.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(clip.path), new IllegalArgumentException());
        open(true);
        assertEquals(Arrays.asList("Desktop 1 Videos", "clip1"), rows());
        // The title, which otherwise shows the duration, stays empty.
        assertEquals("", ((TextView) row(1).findViewById(R.id.video_title)).getText().toString());
    }

    @Test
    public void thumbnailPlaysAndShareSendsTheFile() throws IOException {
        FileItem clip = video(null, 1);
        open(true);
        row(1).findViewById(R.id.thumbnail_view).performClick();
        idle();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // Tapping the thumbnail starts the preview screen and passes the file's path.
        assertEquals(tools_VideoPreviewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.path, play.getStringExtra("videoPath"));

        row(1).findViewById(R.id.video_share).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/mp4", share.getType());
        // The file is shared as a file Uri of its path.
        assertEquals(Uri.fromFile(new File(clip.path)), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void renameKeepsTheFolderAndExtensionAndAnEmptyNameChangesNothing() throws IOException {
        FileItem clip = video(null, 1);
        open(true);
        row(1).findViewById(R.id.video_rename).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = nameInput(dialog);
        // The field starts with the current name, without its .mp4 extension.
        assertEquals("clip1", name.getText().toString());

        // A name of one space counts as empty, so the file keeps its path.
        name.setText(" ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(clip.path).exists());

        row(1).findViewById(R.id.video_rename).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        nameInput(dialog).setText("holiday");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The new name keeps the old directory and gains the .mp4 extension.
        File renamed = new File(new File(clip.path).getParent(), "holiday.mp4");
        assertFalse(new File(clip.path).exists());
        assertTrue(renamed.exists());
        // The store's entry now points at the new path, and the row shows the new name.
        assertEquals(renamed.getPath(), DataManager.getInstance().getVideos().get(0).path);
        assertEquals(Arrays.asList("Desktop 1 Videos", "holiday"), rows());
    }

    @Test
    public void deleteRemovesFileStoreAndRowAndCancelKeepsAll() throws IOException {
        FileItem clip = video(null, 1);
        // The size check below expects this list to gain one entry for each deletevideo broadcast
        // sent after this point.
        List<String> sent = recordBroadcasts("com.eaglemobi.gamerecorder.deletevideo");
        open(true);
        row(1).findViewById(R.id.video_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.delete_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancel closes the dialog and leaves both the file and the store as they were.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(new File(clip.path).exists());
        assertEquals(1, DataManager.getInstance().getVideos().size());

        row(1).findViewById(R.id.video_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(clip.path).exists());
        assertTrue(DataManager.getInstance().getVideos().isEmpty());
        assertEquals(1, sent.size());
        assertEquals(new ArrayList<String>(), rows());
    }

    @Test
    public void moreOpensTheEditorForThatVideo() throws IOException {
        FileItem clip = video("com.example.game", 1);
        open(true);
        row(1).findViewById(R.id.video_more).performClick();
        idle();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the whole item, and the path is checked on its own as well, so the
        // test does not rely on equality alone.
        assertEquals(clip, FileItem.fromIntent(edit));
        assertEquals(clip.path, FileItem.fromIntent(edit).path);
    }

    @Test
    public void aMissingFileGivesTheNotFoundToastOnEveryAction() throws IOException {
        FileItem clip = video(null, 1);
        open(true);
        // The file is deleted after the list has loaded, so the row still shows but every action
        // finds no file.
        new File(clip.path).delete();
        for (int button : new int[]{R.id.thumbnail_view, R.id.video_share, R.id.video_rename, R.id.video_more}) {
            // The toasts are cleared on each pass, so the one checked is the toast this click
            // raised.
            ShadowToast.reset();
            row(1).findViewById(button).performClick();
            idle();
            assertEquals(activity.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());
            // No screen opens for a missing file.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void backOpensAFreshHome() {
        open(false);
        activity.findViewById(R.id.option_back).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), home.getComponent().getClassName());
        // The flags are exactly these two, so home starts as a new task that clears the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }
}
