/*
 * A Glide decoder that accepts every Drawable and passes it through unchanged in a
 * DrawableResource, ignoring the sample size and pool size it is given.
 */
package app.drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import android.graphics.drawable.Drawable;

public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {

    @Override
    public boolean handles(Drawable source, Options options) {
        return true;
    }

    @Override
    public Resource<Drawable> decode(Drawable source, int sampleSize, int arrayPoolSize, Options options) {
        // A null source gives a null resource.
        return DrawableResource.wrap(source);
    }
}
