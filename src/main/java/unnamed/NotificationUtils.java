/*
 * Builds and posts notifications through NotificationManager. showNotification creates or
 * refreshes the default channel, then notifyWithBuilder fills the common fields and hands the
 * builder to an optional Transformer for extra settings before posting. The transformer runs after
 * the common fields, so anything it sets, such as the defaults or the timestamp, overrides them.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class NotificationUtils {
    public static void showNotification(final Context context, int id, PendingIntent pendingIntent, String tickerTitle, String title, final int smallIcon, final int largeIcon) {
        notifyWithBuilder(context, pendingIntent, getDefaultChannelId(context), id, tickerTitle, title, new Transformer<NotificationCompat.Builder, NotificationCompat.Builder>() {
            @Override
            public NotificationCompat.Builder apply(NotificationCompat.Builder builder) {
                // The large icon is decoded from resources on every call.
                builder.setSmallIcon(smallIcon).setDefaults(7).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon)).setWhen(System.currentTimeMillis());
                return builder;
            }
        });
    }

    public static String getDefaultChannelId(Context context) {
        return createChannel(context, "vallenix", null);
    }

    public static String createChannel(Context context, String channelId, Transformer<NotificationChannel, NotificationChannel> transformer) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, so older devices skip creation. The id is returned in
        // either case, so callers can pass it on unchanged.
        if (notificationManager != null && Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), 3);
            // The channel is named after the app. The transformer's return value is ignored, so it
            // must change the channel it receives in place.
            if (transformer != null) {
                transformer.apply(channel);
            }
            notificationManager.createNotificationChannel(channel);
        }

        return channelId;
    }

    public static void notifyWithBuilder(Context context, PendingIntent pendingIntent, String channelId, int id, String tickerTitle, String title, Transformer<NotificationCompat.Builder, NotificationCompat.Builder> transformer) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // Below API 26 the builder is created without a channel id.
        NotificationCompat.Builder builder = Build.VERSION.SDK_INT < 26 ? new NotificationCompat.Builder(context) : new NotificationCompat.Builder(context, channelId);

        builder.setContentTitle(tickerTitle)
                .setContentText(title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setTicker(tickerTitle + ':' + title)
                .setWhen(System.currentTimeMillis())
                .setDefaults(6);

        // As with channels, the transformer must modify the builder it receives, because its
        // return value is discarded.
        if (transformer != null) {
            transformer.apply(builder);
        }

        // Posting with an id that is already shown replaces that notification; cancelNotification
        // takes the same id.
        notificationManager.notify(id, builder.build());
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(id);
    }
}
