package com.bralemex.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bralemex.activity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the order-status pushes. The data of a push carries the new status ("status"), the
 * order number ("reservationNumber") and, for a rejected order, the reason ("rejectedReason").
 * The order screen that is listening gets the update at once; the push is also shown as a
 * notification whose tap opens the app at that order (SplashActivity with the extra
 * "reservationNumber", the same extra the system gives the launcher when it shows the push
 * itself).
 */
public class AklyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String KEY_STATUS = "status";
    public static final String KEY_RESERVATION_NUMBER = "reservationNumber";
    public static final String KEY_REJECTED_REASON = "rejectedReason";
    private static final String CHANNEL_ID = "order_status";

    /**
     * The order screen in front; set in its onResume and cleared with null.
     */
    private static volatile MessageReceiver messageReceiver;

    public interface MessageReceiver {
        /**
         * Called on the messaging thread, so receivers post their view changes to the main thread.
         */
        void onReceive(String orderStatus, String orderNumber, String rejectedReason);
    }

    public static void setOnMessageReceiver(MessageReceiver receiver) {
        messageReceiver = receiver;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> data = remoteMessage.getData();
        String status = data.get(KEY_STATUS);
        String reservationNumber = data.get(KEY_RESERVATION_NUMBER);
        String rejectedReason = data.get(KEY_REJECTED_REASON);

        MessageReceiver receiver = messageReceiver;
        if (receiver != null && status != null && reservationNumber != null) {
            receiver.onReceive(status, reservationNumber, rejectedReason == null ? "" : rejectedReason);
        }

        String title = getApplicationInfo().loadLabel(getPackageManager()).toString();
        String body = status;
        if (remoteMessage.getNotification() != null) {
            if (remoteMessage.getNotification().getTitle() != null) {
                title = remoteMessage.getNotification().getTitle();
            }
            if (remoteMessage.getNotification().getBody() != null) {
                body = remoteMessage.getNotification().getBody();
            }
        }
        if (body != null) {
            showNotification(title, body, reservationNumber);
        }
    }

    private void showNotification(String title, String body, String reservationNumber) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Orders", NotificationManager.IMPORTANCE_HIGH));
        }

        // One notification per order: a newer status replaces the older one.
        int notificationId = reservationNumber == null ? 0 : reservationNumber.hashCode();
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (reservationNumber != null) {
            intent.putExtra(KEY_RESERVATION_NUMBER, reservationNumber);
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags | PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        NotificationManagerCompat.from(this).notify(notificationId, builder.build());
    }
}
