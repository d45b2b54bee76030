// Stand-in for Fresco's image view: an ImageView that shows what its controller loads.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private final GenericDraweeHierarchy mHierarchy = new GenericDraweeHierarchy();

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads at once, even before the view is attached to a window, and throws on null; Fresco
     * waits for attachment and accepts null.
     */
    public void setController(DraweeController controller) {
        controller.onAttach(this);
    }

    public GenericDraweeHierarchy getHierarchy() {
        return mHierarchy;
    }
}
