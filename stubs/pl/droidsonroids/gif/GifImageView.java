/*
 * Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable). Its native GIF decoder
 * cannot load on the JVM, so this stand-in is a plain ImageView: a GIF resource set on it is shown
 * as a plain drawable. Written from this project's caller only (com.brilavan.ad.nat.NativeIconView).
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
