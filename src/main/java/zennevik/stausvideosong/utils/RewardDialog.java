/*
 * Reward prompt using the dialog_vip layout. setupViews turns AppConfig.rewardCount into the
 * number shown in the message. The watch button passes 0 to the registered callback and then
 * dismisses the dialog. The cancel button only dismisses it.
 */
package zennevik.stausvideosong.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zennevik.stausvideosong.R;

public class RewardDialog extends BaseDialog {

    private int coverResId = -1;
    private ResultCallback callback = null;
    private int rewardAmount;


    public RewardDialog(Context context) {
        super(context);
    }

    @Override
    public void setupViews() {
        String rewardCountText = AppConfig.rewardCount;
        try {
            assert rewardCountText != null;
            // A null or non-numeric rewardCount throws NumberFormatException, which is caught
            // below. rewardAmount then keeps its last value, which is 0 on first setup, and the
            // message shows that value.
            rewardAmount = Integer.parseInt(rewardCountText);

            Log.e("main)listid", "tamil_reward  " + rewardAmount);

        } catch (NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);


        }
        TextView watchtext = findViewById(R.id.watchtext);
        watchtext.setText("Watch a short video and you will get " + rewardAmount + " free Video download");

        ImageView ivCover = findViewById(R.id.cover);
        findViewById(R.id.watchVideo).setOnClickListener(this::onWatchClick);
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);



        if(ivCover != null) {
            // Any error from setting the cover image is printed and ignored, so the dialog still
            // shows.
            try {

                ivCover.setImageResource(coverResId);
                ivCover.setSelected(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vip;
    }

    private void onWatchClick(View view) {

        if(callback != null){
            callback.onResult(0);
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Returns the dialog, so a call such as setCallback(cb).show() can follow.
     */
    public RewardDialog setCallback(ResultCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void dismiss() {
        // Clearing the callback makes it fire at most once per setCallback. It also means the
        // closed dialog no longer holds a reference to the caller.
        callback = null;
        super.dismiss();
    }
}
