package com.cyrero.wiseface.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrero.todays.utils.ApplicationUtils;
import com.cyrero.wiseface.R;
import com.cyrero.wiseface.ViewImageActivity;
import com.cyrero.wiseface.WiseApplication;
import com.cyrero.wiseface.pay.PayMethod;
import com.cyrero.wiseface.pay.PayRequest;
import com.cyrero.wiseface.pay.PaymentManager;
import com.cyrero.wiseface.share.LaiwanShareHandler;
import com.cyrero.wiseface.share.ShareHandler;
import com.cyrero.wiseface.share.WeiboShareHandler;
import com.cyrero.wiseface.share.WeixinShareHandler;
import com.cyrero.wiseface.share.YixinShareHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * What a page may ask of the app, as window._wise; each call runs on the UI thread.
 */
public class JavaScriptController {
	public static final int REQUEST_OPEN_ACTIVITY = 30001;
	public static final int REQUEST_LOGIN = 30002;

	private final WebViewActivityHandler handler;

	public JavaScriptController(WebViewActivityHandler handler, WebView webView) {
		this.handler = handler;
	}

	private void runOnUiThread(Runnable r) {
		handler.getActivity().runOnUiThread(r);
	}

	@JavascriptInterface
	public void closeActivity() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handler.closeActivity();
			}
		});
	}

	@JavascriptInterface
	public void closeToRootActivity() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handler.closeToRootActivity();
			}
		});
	}

	/**
	 * Opens the activity registered under the name, with the JSON text as extra UserInfo.
	 */
	@JavascriptInterface
	public void openActivity(final String name, final String userInfo) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity act = handler.getActivity();
				Class<?> cls = ((WiseApplication) act.getApplication()).getRegisteredActivity(name);
				if (cls == null) {
					Log.e("JavaScriptController", "No activity is registered as " + name);
					return;
				}
				Intent it = new Intent(act, cls);
				it.putExtra("UserInfo", userInfo);
				it.putExtra("_ParentRefreshId", handler.getCurrentRefreshId());
				act.startActivityForResult(it, REQUEST_OPEN_ACTIVITY);
			}
		});
	}

	@JavascriptInterface
	public void requireLogin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity act = handler.getActivity();
				Intent it = new Intent(act, ApplicationUtils.getApplication(act).getLoginActivityClass());
				it.putExtra("_ParentRefreshId", handler.getCurrentRefreshId());
				act.startActivityForResult(it, REQUEST_LOGIN);
			}
		});
	}

	/**
	 * Shows images from a JSON list, or else from a URL that answers the list; the viewer's result
	 * comes back to this screen.
	 */
	@JavascriptInterface
	public void viewImages(final String imagesJson, final String imagesUrl, final int position,
			final boolean hideDelete) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity act = handler.getActivity();
				Intent it = new Intent(act, ViewImageActivity.class);
				it.putExtra(ViewImageActivity.FLAG_VIEW_IMAGE_PRESENT, imagesJson);
				it.putExtra(ViewImageActivity.FLAG_VIEW_IMAGE_URL, imagesUrl);
				it.putExtra(ViewImageActivity.FLAG_VIEW_IMG_POSITION, position);
				if (hideDelete) {
					it.putExtra(ViewImageActivity.FLAG_VIEW_IMG_HIDDEN, "true");
				}
				act.startActivityForResult(it, ViewImageActivity.REQUEST_VIEW_IMAGE);
			}
		});
	}

	/**
	 * Lets the user choose where to share, among the handlers that are not disabled.
	 */
	@JavascriptInterface
	public void share(final String url, final String title, final String desc, final String icon) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Activity act = handler.getActivity();
				final List<ShareHandler> handlers = new ArrayList<ShareHandler>();
				for (ShareHandler h : new ShareHandler[] { new WeixinShareHandler(act), new WeiboShareHandler(act),
						new LaiwanShareHandler(act), new YixinShareHandler(act, false) }) {
					if (!h.isDisabled()) {
						handlers.add(h);
					}
				}
				ArrayAdapter<ShareHandler> items = new ArrayAdapter<ShareHandler>(act, R.layout.item_popup_share,
						R.id.share_title, handlers) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View v = super.getView(position, convertView, parent);
						((TextView) v.findViewById(R.id.share_title)).setText(getItem(position).getButtonTitle());
						((ImageView) v.findViewById(R.id.share_img))
								.setImageResource(getItem(position).getButtonIconResource());
						return v;
					}
				};
				new AlertDialog.Builder(act).setAdapter(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int which) {
						// The icon may be fetched from the network, so the share is posted off the UI thread.
						AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
							@Override
							public void run() {
								handlers.get(which).postShare(url, title, desc, icon);
							}
						});
					}
				}).show();
			}
		});
	}

	/**
	 * Pays with the method of that name; an unknown name is logged and ignored.
	 */
	@JavascriptInterface
	public void pay(final String methodName, final String payRequest) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity act = handler.getActivity();
				PayMethod pm = PaymentManager.getInstance(act.getApplicationContext()).findPayMethod(methodName);
				if (pm == null) {
					Log.e("JavaScriptController", "Unknown pay method " + methodName);
					return;
				}
				pm.doPayRequest(act, new PayRequest(payRequest));
			}
		});
	}
}
