package com.rallarel.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.vcsapps1.birthday_invitation.R;
import com.rallarel.Activities.StartActivity;
import com.rallarel.utils.BitmapUtils;

import java.util.Map;

/**
 * Builds a notification from the data payload keys title, message, link and image. The fields
 * below are shared, so each message overwrites the values left by the previous one.
 */
public class RallarelFcmService extends FirebaseMessagingService {


    /**
     * Stays null until onMessageReceived() runs. showNotification relies on it having set it first.
     */
    private Context context=null;
    String title  = "Lumenworks";
    NotificationCompat.Builder builder;
    String messageData = null;
    String promotionData = null;
    Bitmap bitmap;

    public RallarelFcmService() {
    }

    //============================================================
    //  Get correct notification icon & Color
    //------------------------------------------------------------
    private int applyColorAndGetIcon(NotificationCompat.Builder builder) {
        // The accent colour and the separate small icon are used only on API 21 and later. Older
        // versions get the full app icon with no colour.
        if (Build.VERSION.SDK_INT >= 21) {
            builder.setColor(0xffd4de4f);
            return R.drawable.icon_notification;
        } else {
            return R.drawable.app_icon;
        }
    }

    //============================================================
    //  Show Notification
    //------------------------------------------------------------
    private void showNotification(String notificationType , String notificationMsg, Bitmap bitmap) {
        // The fixed ID 0 means every new message replaces the notification on screen instead of
        // adding another.
        int notificationID = 0;// Allows you to update the notification later on.

        Intent intent = new Intent(this, StartActivity.class);
        // By now onMessageReceived() has already turned missing values into empty strings, so StartActivity
        // never receives null for these extras.
        intent.putExtra("PromotionData", promotionData);
        intent.putExtra("MessageData", messageData);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT allows the tap to open StartActivity only once. FLAG_UPDATE_CURRENT puts this
        // message's extras in: an untapped earlier PendingIntent would otherwise keep the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The big picture layout needs both the "image" flag and a decoded bitmap. A failed
        // download falls through to the text branch.
        if(notificationType.equalsIgnoreCase("image") && bitmap !=null){
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setSummaryText(notificationMsg);
            bigPictureStyle.bigPicture(bitmap);

            // Create the notification
            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(applyColorAndGetIcon(builder));

            //Pass kind of notification style to builder
            builder.setContentTitle(title);
            builder.setContentText(notificationMsg);
            builder.setStyle(bigPictureStyle);
            builder.setAutoCancel(true);
            builder.setSound(soundUri);
            builder.setContentIntent(pendingIntent);
        }else {
            // Create the notification
            builder = new NotificationCompat.Builder(context);
            builder.setSmallIcon(applyColorAndGetIcon(builder));
            // Only the text layout sets a large icon. The image layout shows the picture instead.
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon));
            builder.setContentTitle(title);
            builder.setContentText(notificationMsg);
            builder.setAutoCancel(true);
            builder.setSound(soundUri);
            builder.setContentIntent(pendingIntent);
        }

        // We get the notification service to help some managing logic
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // We pass our builder to the notification manager for execution
        notificationManager.notify(notificationID, builder.build());
    }//-----------------------------------------------------------


    // Reads the data payload of the message and shows it as a notification
    @Override
    public void onMessageReceived(RemoteMessage msg) {

        Map<String,String> data = msg.getData();
        context = getApplicationContext();

        // A message without a title replaces the field with null, and the default is restored
        // below.
        title = data.get("title");
        messageData = data.get("message");
        promotionData = data.get("link");
        String imageURL = data.get("image");

        // This is copied before messageData is defaulted. A missing message therefore gets the
        // fallback text here, while the extra sent to StartActivity stays "".
        String notificationMsg= messageData;

        // Set default title of notification if notification payload does not have title data
        if(title==null || title.length()<=0){
            title = "Lumenworks";
        }
        // Set default message data for notification if notification payload does not have message data
        if(messageData==null || messageData.length()<=0){
            messageData = "";
        }
        // Set default promotionData data for notification if notification payload does not have promotionData data
        if(promotionData==null || promotionData.length()<=0){
            promotionData = "";
        }
        // Set default notification msg for notification if notification payload does not have message data
        if(notificationMsg==null || notificationMsg.length()<=0){
            notificationMsg = "Have a great day ahead...";
        }

        // If image URL is not null or empty load it using BitmapUtils and show notification with img
        if(imageURL!=null && imageURL.length()>0){
            // If the result is null, showNotification sends the text layout, although the log
            // below still reports an image.
            bitmap = BitmapUtils.getBitmapFromUrl(imageURL);
            showNotification("image",notificationMsg,bitmap);
            Log.d("FCM", "Send Img Notification...");
        }else {
            // Send simple text notification
            showNotification("",notificationMsg,null);
            Log.d("FCM", "Send Only text notification...");
        }
    }
}
