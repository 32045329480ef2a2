// Stand-in for MagicIndicator's tab strip (net.lucode.hackware.magicindicator, not served here):
// a container that shows the navigator view it is given.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MagicIndicator extends FrameLayout {

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
