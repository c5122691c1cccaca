/*
 * Base Glide resource that holds one non-null drawable. get returns a new drawable built from the
 * constant state, or the held instance when the drawable has no constant state. initialize calls
 * prepareToDraw on the bitmap of a BitmapDrawable, or on the first frame of a GifDrawable.
 */
package app.drawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public abstract class DrawableWrapper<T extends Drawable> implements Resource<T>, Initializable {
    protected final T drawable;

    public DrawableWrapper(T drawable) {
        // A null drawable fails here, at construction.
        Preconditions.checkNotNull(drawable);
        this.drawable = drawable;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final T get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            return drawable;
        } else {
            // Each call gives a new instance that shares the constant state, so bounds or alpha
            // set by one user do not change what another user sees.
            return (T) constantState.newDrawable();
        }
    }

    @Override
    public void initialize() {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof GifDrawable) {
            bitmap = ((GifDrawable) drawable).getFirstFrame();
        } else {
            // Other drawable types have no bitmap to prepare.
            return;
        }

        bitmap.prepareToDraw();
    }
}
