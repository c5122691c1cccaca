package app.drawable;

import U.A_2;
import U.F_2;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import oa.i_2;

public abstract class DrawableWrapper<T extends Drawable> implements F_2<T>, A_2 {
    protected final T drawable;

    public DrawableWrapper(T drawable) {
        i_2.a(drawable);
        this.drawable = drawable;
    }

    /**
     * A drawable with constant state yields a fresh instance per call, so callers don't share
     * bounds or alpha. One without constant state is returned as the same object every time.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final T get() {
        Drawable.ConstantState constantState = drawable.getConstantState();
        if (constantState == null) {
            return drawable;
        } else {
            return (T) constantState.newDrawable();
        }
    }

    @Override
    public void initialize() {
        Bitmap bitmap;
        // Only bitmap-backed drawables have anything to prepare. All others return without work.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ga.c_2) {
            bitmap = ((ga.c_2) drawable).c();
        } else {
            return;
        }

        bitmap.prepareToDraw();
    }
}
