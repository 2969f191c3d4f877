/*
 * Base for untitled dialogs that are centered, 85% of the screen wide and drawn on a transparent
 * window. onCreate passes the subclass's layout id to setContentView, which sizes the window and
 * then calls setupViews so the subclass can find its views.
 */
package zennevik.stausvideosong.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

public abstract class BaseDialog extends Dialog {



    BaseDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Android accepts the no-title request only before content is set, so this must come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(layoutResID);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // On a 1080-pixel-wide screen the dialog becomes 918 pixels wide.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.85f);
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setupViews();

    }

    public abstract int getLayoutId();
    public abstract void setupViews();

}
