/*
 * Text view that applies the SF-UI-Text-Medium.otf font from the app's assets when it is inflated
 * from XML.
 */
package zennevik.stausvideosong.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewCustom extends AppCompatTextView {


    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomTypeface();
    }

    private void applyCustomTypeface() {
        // Skipped in the layout editor preview. Outside the editor, each view creates its own
        // Typeface.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "SF-UI-Text-Medium.otf"));
        }
    }

}
