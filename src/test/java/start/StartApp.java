/*
 * Drives the app from its launch intent through each next screen. launcherLeadsToHome gets every
 * intent from the app itself: first the package manager's launch intent, then the one a click
 * started. show turns each intent into a running activity, lets Host run any services started so
 * far, and records the screen. texts gives both the printed list and the strings the assertions
 * check.
 */
package start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import privivik.videocallrecorder.screenrecorder.socialmedia.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would: the manifest's launcher, then each screen it opens, with the
 * services it starts. Prints what each screen shows and saves it as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void launcherLeadsToHome() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity as its component, which
        // activityClass needs.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity letsGo = show(launch, "1-letsgo");

        letsGo.findViewById(privivik.videocallrecorder.screenrecorder.socialmedia.R.id.button_lets_go).performClick();
        // Robolectric records the click's startActivity intent instead of launching it, so show
        // builds the next screen from that recorded intent.
        Activity home = show(shadowOf(letsGo).getNextStartedActivity(), "2-home");

        List<String> shown = texts(home.getWindow().getDecorView());
        assertTrue(letsGo.isFinishing());
        assertTrue(shown.contains("0 Videos"));
        assertTrue(shown.containsAll(java.util.Arrays.asList("Desktop", "Select apps")));
        // getChildCount counts item views attached by layout, not the adapter's items.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) home.findViewById(
                privivik.videocallrecorder.screenrecorder.socialmedia.R.id.recylerview_apps)).getChildCount());
    }

    /**
     * Starts the activity of the intent, and the services started so far, runs the main looper and
     * prints the screen.
     */
    private static Activity show(Intent intent, String name) throws IOException {
        // setup() runs create, start, postCreate, resume and visible, so the decor view is
        // attached and laid out before it is measured or drawn.
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        Host.runStartedServices();
        View root = activity.getWindow().getDecorView();
        System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + ": " + texts(root));
        // createBitmap rejects a zero width or height, so this depends on setup having laid out
        // the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored, so an existing folder is fine; the path is relative to
        // the working directory.
        dir.mkdirs();
        // PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the file
        // even if compress throws.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        // The intent must name an explicit component; the cast is unchecked, so a class that is
        // not an Activity fails later, in buildActivity.
        return (Class<? extends Activity>) load(intent.getComponent().getClassName());
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Wrapping lets a missing class fail the test without a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * The texts and image descriptions of the shown views, in layout order.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is invisible or gone also hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons and EditTexts are TextViews too, so their labels count; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            out.add("[" + view.getContentDescription() + "]");
        }
        // Parents come before their children, and children follow in index order; a layout holding
        // "A" and a hidden image gives ["A"].
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
