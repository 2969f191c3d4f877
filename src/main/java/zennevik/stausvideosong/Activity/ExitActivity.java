/*
 * Shows a farewell screen with a pulsing heart, then 1.5 seconds later closes this activity and
 * the ones below it in its task.
 */
package zennevik.stausvideosong.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import zennevik.stausvideosong.R;

public class ExitActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        ImageView imageView=findViewById(R.id.iv_Heart);
        Animation animation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.pulse);
        imageView.startAnimation(animation);

        // new Handler() binds to the current thread's looper, the main one here, so finishApp runs
        // on the UI thread after 1500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishApp();
            }
        },1500);
    }

    /**
     * finishAffinity also closes the activities beneath this one that share its affinity.
     */
    private void finishApp() {
        finish();
        finishAffinity();
    }
}
