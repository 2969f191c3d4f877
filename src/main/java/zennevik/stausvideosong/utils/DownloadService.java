/*
 * Foreground service that keeps a NetworkReceiver registered for DownloadManager's
 * download-complete broadcast for as long as the service runs. onCreate first moves the service
 * into the foreground. On API 27 and later it creates a silent channel and posts an ongoing
 * notification with id 2. On lower versions it posts a blank notification with id 1. The receiver
 * is then registered, and onDestroy unregisters it.
 */
package zennevik.stausvideosong.utils;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import zennevik.stausvideosong.NetworkReceiver;

public class DownloadService extends Service {
    NetworkReceiver networkReceiver;

    public DownloadService() {

    }



    @Override
    public void onCreate() {
        super.onCreate();


        // The strict comparison sends API 26 itself to the else branch, so only 27 and later
        // create a channel.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            startForegroundWithChannel();
        } else {
            startForeground(1, new Notification());

        }



        networkReceiver = new NetworkReceiver();
        // The receiver is registered at runtime, so it gets completion broadcasts only while this
        // service exists.
        registerReceiver(networkReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    private void startForegroundWithChannel() {
        // IMPORTANCE_NONE is the lowest channel importance; the channel must exist before the
        // notification that names it is posted.
        NotificationChannel notificationChannel = new NotificationChannel("lockscreen", "Background Service", NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        assert notificationManager != null;
        notificationManager.createNotificationChannel(notificationChannel);
        // On versions with channels the lockscreen channel's IMPORTANCE_NONE sets how the
        // notification shows, and PRIORITY_HIGH has no effect.
        startForeground(
                2,
                new NotificationCompat.Builder(this, "lockscreen")
                        .setOngoing(true).setContentTitle("App is running in background")
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .build()
        );
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives binding clients no interface, so the service can only be started.
        return null;
    }



}
