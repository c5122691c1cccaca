/*
 * Robolectric tests for the options screen, the notification screen and several app helpers: a
 * drawable decoder, the request queue and an easing curve. Each screen is built through its full
 * lifecycle, and the main looper is drained with idle() before its views are read back. The
 * settings test walks one round trip: rows are read, a row opens a choice dialog, the pick is
 * saved to preferences and the row is redrawn. Broadcasts on the application's broadcast manager
 * make the options screen start view intents. The helper classes are called directly, with no
 * screen involved.
 */
package privivik.videocallrecorder.screenrecorder.socialmedia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import animation.CubicInOutInterpolator;
import app.drawable.DrawableDecoder;
import app.drawable.DrawableResources;
import privivik.videocallrecorder.screenrecorder.socialmedia.R;
import privivik.videocallrecorder.screenrecorder.socialmedia.privivik_MainApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static privivik.videocallrecorder.screenrecorder.socialmedia.Host.idle;

@RunWith(RobolectricTestRunner.class)
public class OptionsAndPartsTest {
    /**
     * Collects the text of the view with the given id from each child the list currently has laid
     * out, in screen order, and skips children without such a view. This lets headers and items be
     * read apart, but only rows already bound count, so the list must be set up and idled first.
     */
    private static List<String> texts(RecyclerView menu, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView text = menu.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void settingsShowTheirChoiceAndStoreTheOnePicked() {
        OptionActivity options = Robolectric.buildActivity(OptionActivity.class).setup().get();
        // Drains posted main-thread work so the adapter has bound its rows before they are
        // counted.
        idle();
        RecyclerView menu = options.findViewById(R.id.container_homescan);
        assertEquals(View.GONE, options.adContainer.getVisibility());
        // The header is its own row, so it sits at child 0 ahead of the four setting rows.
        assertEquals(Arrays.asList("Video settings"), texts(menu, R.id.menu_header));
        assertEquals(Arrays.asList("Resolution", "Bit rate", "Frame rate", "Record audio"), texts(menu, R.id.item_title));
        // Each status lines up with the title above it, so these are the default choices of the
        // four settings.
        assertEquals(Arrays.asList("720p", "8 Mbps", "30 FPS", "On"), texts(menu, R.id.item_status));

        // Child 3 is the Frame rate row, because child 0 is the header: header, Resolution, Bit
        // rate, Frame rate.
        menu.getChildAt(3).performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[30 FPS, 60 FPS, 24 FPS]", Arrays.toString(shadowOf(choices).getItems()));
        // Item 1 is "60 FPS". It is stored under "option_2", the third setting counting from 0,
        // and the row redraws with the new label.
        shadowOf(choices).clickOnItem(1);
        idle();
        // The preference keeps the index of the choice, not its label.
        assertEquals(1, privivik_MainApplication.getPreferences().getInt("option_2", 0));
        assertEquals(Arrays.asList("720p", "8 Mbps", "60 FPS", "On"), texts(menu, R.id.item_status));

        options.findViewById(R.id.imageview_back_homescan).performClick();
        Intent home = shadowOf(options).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal exactly this pair, so home opens as a fresh task with nothing above
        // it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void rateAndFacebookOpenTheirPages() {
        OptionActivity options = Robolectric.buildActivity(OptionActivity.class).setup().get();
        // The options screen listens on the application's broadcast manager. This action opens the
        // store page for the app's own package id.
        privivik_MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.eaglemobi.gamerecorder.showrate"));
        // Delivers the queued broadcast, which is what starts the view activity.
        idle();
        Intent rate = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + options.getPackageName()), rate.getData());

        // A second action on the same manager opens a web page in the same way.
        privivik_MainApplication.getBroadcastManager().sendBroadcast(new Intent("com.eaglemobi.gamerecorder.showfacebook"));
        idle();
        Intent facebook = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(Uri.parse("https://www.facebook.com/"), facebook.getData());
    }

    @Test
    public void notificationScreenShowsItsLayout() {
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertNotNull(screen.findViewById(android.R.id.content));
        // The content root holds exactly one child, the inflated layout.
        assertEquals(1, ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void drawablesDecodeThroughGlideTypes() throws Exception {
        // ARGB_8888 takes 4 bytes a pixel, so 100 × 50 × 4 = 20000 bytes, the size the decoded
        // resource must report.
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        Drawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        DrawableDecoder decoder = new DrawableDecoder();
        assertTrue(decoder.handles(drawable, new Options()));
        // Asking for 1 × 1 does not change the reported size, which still counts the whole bitmap.
        Resource<Drawable> resource = decoder.decode(drawable, 1, 1, new Options());
        assertEquals(20000, resource.getSize());
        assertEquals(BitmapDrawable.class, resource.getResourceClass());
        assertTrue(resource.get() != drawable && resource.get() instanceof BitmapDrawable);
        // A ShapeDrawable has no bitmap and reports a size of 1. A null drawable decodes to a null
        // resource instead of a throw.
        assertEquals(1, decoder.decode(new ShapeDrawable(), 0, 0, new Options()).getSize());
        assertNull(decoder.decode(null, 0, 0, new Options()));

        android.content.Context context = RuntimeEnvironment.getApplication();
        // Both overloads, one with a theme and one with a second context, must resolve the same
        // mipmap to an intrinsic width of 48 at the test's default density.
        assertEquals(48, DrawableResources.getDrawable(context, R.mipmap.ic_play, context.getTheme()).getIntrinsicWidth());
        assertEquals(48, DrawableResources.getDrawable(context, context, R.mipmap.ic_play).getIntrinsicWidth());
    }

    @Test
    public void requestsJoinTheVolleyQueueWithTheirTagOrTheDefault() {
        privivik_MainApplication application = privivik_MainApplication.getInstance();
        Request<String> untagged = new StringRequest("http://localhost/", null, null);
        // An empty tag makes the application fall back to its own TAG. A non-empty tag is kept as
        // given.
        application.addToRequestQueue(untagged, "");
        Request<String> tagged = new StringRequest("http://localhost/", null, null);
        application.addToRequestQueue(tagged, "videos");
        // Only the tags, the sequence numbers and the queue identity are checked after this, so
        // both requests are cancelled once queued.
        untagged.cancel();
        tagged.cancel();

        assertEquals(privivik_MainApplication.TAG, untagged.getTag());
        assertEquals("videos", tagged.getTag());
        // Volley numbers requests in the order they are added, so the second being one above the
        // first shows both went into one queue.
        assertEquals(untagged.getSequence() + 1, tagged.getSequence());
        // The queue is built once and handed back on each later call.
        assertSame(application.getRequestQueue(), application.getRequestQueue());
    }

    @Test
    public void cubicInOutEasesBothEnds() {
        CubicInOutInterpolator curve = new CubicInOutInterpolator();
        // The expected values fit 4t³ on the first half (0.25 gives 4 × 0.015625 = 0.0625) and its
        // mirror 1 − 4(1−t)³ on the second half (0.75 gives 0.9375). The two halves meet at 0.5.
        assertEquals(0f, curve.getInterpolation(0f), 0);
        assertEquals(0.0625f, curve.getInterpolation(0.25f), 1e-6);
        assertEquals(0.5f, curve.getInterpolation(0.5f), 1e-6);
        assertEquals(0.9375f, curve.getInterpolation(0.75f), 1e-6);
        assertEquals(1f, curve.getInterpolation(1f), 1e-6);
    }
}
