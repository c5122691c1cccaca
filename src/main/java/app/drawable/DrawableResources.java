/*
 * Loads drawables by resource id, trying AppCompatResources first and falling back to
 * ResourcesCompat. When a theme is given, the AppCompat lookup runs through a ContextThemeWrapper.
 * The fallback uses the given theme or else the target context's own theme. After one
 * NoClassDefFoundError, resourceApiEnabled turns the AppCompat path off for the rest of the
 * process.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.view.ContextThemeWrapper;

public final class DrawableResources {
    /**
     * Volatile, so a switch-off made on one thread is seen by calls on other threads.
     */
    private static volatile boolean resourceApiEnabled = true;

    public static Drawable getDrawable(Context context, int resId,
            Resources.Theme theme) {
        return loadDrawable(context, context, resId, theme);
    }

    public static Drawable getDrawable(Context sourceContext, Context targetContext,
            int resId) {
        return loadDrawable(sourceContext, targetContext, resId, null);
    }

    private static Drawable loadDrawable(Context sourceContext, Context targetContext,
            int resId, Resources.Theme theme) {
        try {
            if (resourceApiEnabled) {
                return loadFromAppCompat(targetContext, resId, theme);
            }
        } catch (NoClassDefFoundError e) {
            resourceApiEnabled = false;
        } catch (IllegalStateException e) {
            // If the source and target contexts belong to different packages, an
            // IllegalStateException from AppCompat falls back to ContextCompat. If they are the
            // same package, the exception is rethrown.
            if (!sourceContext.getPackageName().equals(targetContext.getPackageName())) {
                return ContextCompat.getDrawable(targetContext, resId);
            }
            throw e;
        } catch (Resources.NotFoundException e) {
            // Falls through to the plain resources lookup below
        }
        // Reached when AppCompat is turned off, when it is missing, or when it cannot find the id.
        return loadFromResources(targetContext, resId, theme != null ? theme : targetContext.getTheme());
    }

    private static Drawable loadFromResources(Context context, int resId, Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), resId, theme);
    }

    private static Drawable loadFromAppCompat(Context context, int id, Resources.Theme theme) {
        return AppCompatResources.getDrawable(theme != null ? new ContextThemeWrapper(context, theme) : context, id);
    }
}
