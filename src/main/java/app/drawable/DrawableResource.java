/*
 * A Glide Resource for a Drawable that is already loaded, created only through wrap.
 */
package app.drawable;

import com.bumptech.glide.load.engine.Resource;

import android.graphics.drawable.Drawable;

final class DrawableResource extends DrawableWrapper<Drawable> {
    private DrawableResource(Drawable drawable) {
        super(drawable);
    }

    /**
     * Returns null for a null drawable, because the wrapper's constructor rejects null.
     */
    static Resource<Drawable> wrap(Drawable drawable) {
        if (drawable != null) {
            return new DrawableResource(drawable);
        }

        return null;
    }

    @Override
    public void recycle() { }

    // Estimated size in bytes, assuming four bytes per pixel
    @Override
    public int getSize() {
        // Counts four bytes per pixel, so a 48×48 drawable counts as 9,216 bytes. Max keeps the
        // count at 1 or more, for example when the width is 0.
        return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<Drawable> getResourceClass() {
        return (Class<Drawable>) drawable.getClass();
    }
}
