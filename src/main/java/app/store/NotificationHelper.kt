/*
 * Builds and posts the connection-status notification. showNotification calls createNotification,
 * which gets a preconfigured builder from buildNotificationBuilder. That call also caches the
 * NotificationManager and, on Android O and later, registers the low-importance channel, so the
 * notify step relies on it having run first. Every step swallows exceptions and yields null or
 * does nothing, so a failure never reaches the caller.
 */
package app.store

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build

import androidx.core.app.NotificationCompat

import com.valtavo.unblock.proxy.R
import com.valtavo.unblock.proxy.activity.MainActivity
import com.valtavo.unblock.proxy.bean.NotificationInfoBean

object NotificationHelper {
    private const val CHANNEL_ID = "connection_status"

    /**
     * Cached from the first context passed to buildNotificationBuilder and null until then.
     */
    var notificationManager: NotificationManager? = null
    /**
     * Returns null when the builder could not be made or build threw. Title and content are set
     * again from info on top of the builder's values.
     */
    fun createNotification(context: Context, info: NotificationInfoBean): Notification? {
        try {
            val builder = buildNotificationBuilder(context, info)
            if (builder != null) {
                builder.setContentTitle(info.title)
                builder.setContentText(info.content)
                return builder.build()
            }
        } catch (e: Exception) {
            // ignore
        }
        return null
    }

    fun buildNotificationBuilder(context: Context, bean: NotificationInfoBean): NotificationCompat.Builder? {
        try {
            if (notificationManager == null) {
                notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            // Channel creation runs on every call, and re-creating an existing channel id keeps
            // the importance it was first registered with.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel: NotificationChannel = NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_LOW
                )
                channel.setShowBadge(false)
                channel.enableLights(false)
                notificationManager?.createNotificationChannel(channel)
            }
            val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            builder.setContentTitle(bean.title)
            builder.setContentText(bean.content)
            // Tapping the notification opens MainActivity. Request code 0 with FLAG_UPDATE_CURRENT
            // reuses the same PendingIntent on each call.
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context, 0,
                    Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            builder.setSmallIcon(R.mipmap.icon_notification)
            builder.setSound(null)
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
            builder.setColor(Color.parseColor("#006CAD"))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(CHANNEL_ID)
            }
            return builder
        } catch (e: Exception) {
            // ignore
        }
        return null
    }

    @SuppressLint("WrongConstant")
    fun showNotification(context: Context, info: NotificationInfoBean) {
        try {
            val notification = createNotification(context, info)
            if (notification != null) {
                // This assignment replaces every flag the builder set with info.flag. Notifying
                // with the same info.id replaces the earlier notification instead of adding one.
                notification.flags = info.flag
                notificationManager?.notify(info.id, notification)
            }
        } catch (e: Exception) {
            // ignore
        }
    }
}
