/* Stand-in for ExoMedia's video controls (not served): the full-screen button. */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * A single text button here, unlike ExoMedia's full control bar.
 */
public class VideoControls extends TextView {
    public VideoControls(Context context) {
        super(context);
        setText("Full screen");
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
    }

    public void setOnScreenChangeClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
