package app.drawable;

import R.k_2;
import R.l_2;

import U.F_2;

import android.graphics.drawable.Drawable;

public class DrawableDecoder implements l_2<Drawable, Drawable> {

    /**
     * Accepts every source, so this decoder never declines.
     */
    @Override
    public boolean a(Drawable source, k_2 options) {
        return true;
    }

    /**
     * The sizes and options are ignored and the source is wrapped as-is.
     */
    @Override
    public F_2<Drawable> a(Drawable source, int sampleSize, int arrayPoolSize, k_2 options) {
        return DrawableResource.wrap(source);
    }
}
