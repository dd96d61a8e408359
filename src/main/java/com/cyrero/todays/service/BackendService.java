package com.cyrero.todays.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.cyrero.todays.persists.TokenInfo;
import com.cyrero.todays.utils.ApplicationUtils;
import com.cyrero.wiseface.R;
import com.cyrero.wiseface.SplashActivity;
import com.cyrero.wiseface.helper.MessageResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each time it is started, asks the back end for the signed-in user's messages and posts a
 * notification for each; tapping one opens the launcher with the message.
 */
public class BackendService extends Service {
	private static final String CHANNEL_ID = "backend_messages";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		TokenInfo t = ApplicationUtils.getApplication(this).getCurrentToken();
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserId", t.getUserId());
		params.put("Token", t.getToken());
		params.put("DeviceId", t.getDeviceId());
		MessageResponse.execute(this, getString(R.string.url_backend_message_list), params,
				new MessageResponse.AbstractTaskExecuteListener() {

					@Override
					public void onPostExecute(MessageResponse resp) {
						JSONArray messages = resp.getResults();
						if (resp.getStatus() == MessageResponse.SUCCESS && messages != null) {
							for (int i = 0; i < messages.length(); i++) {
								notifyMessage(messages.optJSONObject(i));
							}
						}
						stopSelf(startId);
					}
				});
		return START_NOT_STICKY;
	}

	private void notifyMessage(JSONObject m) {
		int id = m.optInt("messageId");
		Intent it = new Intent(this, SplashActivity.class);
		it.putExtra("MessageBody", m.optString("body"));
		it.putExtra("MessageTitle", m.optString("title"));
		it.putExtra("MessageId", id);
		it.putExtra("MessageKind", m.optString("kind"));
		PendingIntent pi = PendingIntent.getActivity(this, id, it,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder b = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(m.optString("title")).setContentText(m.optString("body"))
				.setContentIntent(pi).setAutoCancel(true);
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			b.setChannelId(CHANNEL_ID);
		}
		nm.notify(id, b.build());
	}
}
