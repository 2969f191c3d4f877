/*
 * Shows a modal loading dialog with a message from the caller, styled by CustomDialog. The view is
 * built in onCreate, which Dialog runs on the first show, so the message is read at that point.
 */
package zennevik.stausvideosong;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    String message;

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.CustomDialog);
        message = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureView();
    }

    private void configureView() {
        // Neither the back key nor a tap outside closes it, so the code that shows it must call
        // dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.custom_progress);
        ((TextView) findViewById(R.id.tv_title)).setText(message);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The dialog spans the full window width and takes only the height its content needs.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void show() {
        super.show();
    }
}
