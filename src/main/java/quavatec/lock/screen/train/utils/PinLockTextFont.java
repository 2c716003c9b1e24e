/*
 * Gives every instance its typeface from the first font asset, loading it again in each
 * constructor, so layouts only need to name this class.
 */
package quavatec.lock.screen.train.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Digit key of the PIN pads: a TextView drawn in the first font of AppConstants.FONT_NAMES.
 */
public class PinLockTextFont extends TextView {

    public PinLockTextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), AppConstants.FONT_NAMES[0]));
    }
}
