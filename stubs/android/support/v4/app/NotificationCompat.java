// Stand-in for the support library's NotificationCompat: hands on to the platform's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat
{
	public static class Builder
	{
		private final Notification.Builder builder;

		public Builder(Context context)
		{
			builder = new Notification.Builder(context);
		}

		/** Small icon. */
		public Builder a(int icon)
		{
			builder.setSmallIcon(icon);
			return this;
		}

		/** Title. */
		public Builder a(CharSequence title)
		{
			builder.setContentTitle(title);
			return this;
		}

		/** Text. */
		public Builder b(CharSequence text)
		{
			builder.setContentText(text);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon)
		{
			builder.setLargeIcon(icon);
			return this;
		}

		public Builder setStyle(BigPictureStyle style)
		{
			builder.setStyle(style.style);
			return this;
		}

		/** Content intent. */
		public Builder a(PendingIntent intent)
		{
			builder.setContentIntent(intent);
			return this;
		}

		/** The notification, under its older name. */
		public Notification a()
		{
			return b();
		}

		/** Builds the notification. */
		public Notification b()
		{
			return builder.build();
		}
	}

	public static class BigPictureStyle
	{
		final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

		/** The big picture. */
		public BigPictureStyle a(Bitmap picture)
		{
			style.bigPicture(picture);
			return this;
		}
	}
}
