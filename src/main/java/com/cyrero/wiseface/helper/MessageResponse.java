/*
 * Holds one parsed server reply: a status code, a message, an optional behavior string, paging
 * counters and a JSON array of result rows. The static parse builds an instance from reply text,
 * and parseResults or getResultsAsOne then read its rows. The execute overloads run a request
 * through GeneralHttpService on an AsyncTask. They report to an OnTaskExecuteListener before the
 * request and again with the resulting MessageResponse after it.
 */
package com.cyrero.wiseface.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.cyrero.todays.connector.TodayGsonBuilder;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息返回
 * 
 */
public class MessageResponse {

	private JSONArray results;
	private String message;
	private String behavior;
	/**
	 * Starts outside SUCCESS, FAILURE and BAD, so an instance that is never filled matches none of
	 * those codes.
	 */
	private int status = -8000000;
	private int rows;
	private int totalRows;
	private int totalPage;
	private int current;
	private int pageSize;

	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;
	public static final int BAD = -1;

	public static final String BEHAVIOR_POPUP = "popup";

	public static final String BEHAVIOR_RETURN_CLOSED = "return-closed";

	public static final String BEHAVIOR_AUTOSIGNIN = "auto-signin";

	public static final String BEHAVIOR_DEFAULT = "default";

	public MessageResponse() {
		super();
	}

	public MessageResponse(int retStatus) {
		super();
		this.status = retStatus;
	}

	public MessageResponse(int retStatus, String retMessage) {
		super();
		this.status = retStatus;
		this.message = retMessage;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int retStatus) {
		this.status = retStatus;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String retMessage) {
		this.message = retMessage;
	}

	public int getRecordCount() {
		return rows;
	}

	public void setRecordCount(int recordCount) {
		this.rows = recordCount;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int count) {
		this.totalRows = count;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int pages) {
		this.totalPage = pages;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int requestPage) {
		this.current = requestPage;
	}

	/**
	 * Returns the first row, or null when there are no rows or the first entry is not a JSON
	 * object.
	 */
	public JSONObject getResultsAsOne() {
		if (results != null && results.length() > 0) {
			return results.optJSONObject(0);
		}
		return null;
	}

	public JSONArray getResults() {
		return results;
	}

	public void setResults(JSONArray results) {
		this.results = results;
	}

	public String getBehavior() {
		return behavior;
	}

	public void setBehavior(String behavior) {
		this.behavior = behavior;
	}

	/**
	 * Maps each object in results to ct with the shared Gson. Non-object entries are skipped, and
	 * null results give an empty list. If a conversion throws, the error is printed and the rows
	 * converted so far are returned: with three rows where the second fails, the list holds one
	 * element.
	 */
	public <T> List<T> parseResults(Class<T> ct) {
		List<T> mts = new ArrayList<T>();
		try {
			if (results != null) {
				Gson gson = TodayGsonBuilder.getGeneralGson();
				for (int i = 0; i < this.results.length(); i++) {
					JSONObject jo = this.results.optJSONObject(i);
					if (jo != null) {
						T t = gson.fromJson(jo.toString(), ct);
						mts.add(t);
					}
				}
				return mts;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mts;
	}

	/**
	 * The getInt and getString calls make status and message required and throw JSONException when
	 * they are missing. The behavior field falls back to an empty string, paging values fall back
	 * to 0, and results stays null without formData.
	 */
	public static MessageResponse parse(String text) throws JSONException {
		MessageResponse mb = new MessageResponse();
		JSONObject jo = new JSONObject(text);
		mb.setStatus(jo.getInt("status"));
		mb.setMessage(jo.getString("message"));
		mb.setBehavior(jo.optString("behavior"));
		JSONObject paging = jo.optJSONObject("paging");
		if (paging != null) {
			mb.setPageSize(paging.optInt("pageSize"));
			mb.setRecordCount(paging.optInt("rows"));
			// Total counts come from the keys "totol" and "totolPage" as spelled here; other
			// spellings leave them at 0.
			mb.setTotalRows(paging.optInt("totol"));
			mb.setTotalPage(paging.optInt("totolPage"));
			mb.setCurrent(paging.optInt("current"));
		}
		JSONArray body = jo.optJSONArray("formData");
		if (body != null) {
			mb.setResults(body);
		}
		return mb;
	}

	/**
	 * The text must itself be a JSON array, or the JSONArray constructor throws before any
	 * mapping; mapping then skips entries and returns partial lists as parseResults does.
	 */
	public static <T> List<T> parse(Class<T> ct, String text) throws JSONException {
		List<T> mts = new ArrayList<T>();
		JSONArray ja = new JSONArray(text);
		try {
			if (ja != null) {
				Gson gson = TodayGsonBuilder.getGeneralGson();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);
					if (jo != null) {
						T t = gson.fromJson(jo.toString(), ct);
						mts.add(t);
					}
				}
				return mts;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return mts;
	}

	public static void execute(final Context ctx, final String url, final OnTaskExecuteListener listener) {
		execute(ctx, url, "", listener);
	}

	public static void execute(final Context ctx, final String url, final Map<String, String> params,
			final OnTaskExecuteListener listener) {
		// The map is form-encoded by GeneralHttpService.formUrlEncodePost before reaching the
		// string overload.
		execute(ctx, url, GeneralHttpService.formUrlEncodePost(params), listener);
	}

	public static void execute(final Context ctx, final String url, final String params,
			final OnTaskExecuteListener listener) {
		// Per AsyncTask, onPreExecute and onPostExecute run on the main thread and doInBackground
		// on a worker; a null listener still lets the request run.
		AsyncTask<Void, Void, MessageResponse> task = new AsyncTask<Void, Void, MessageResponse>() {

			@Override
			protected void onPreExecute() {
				if (listener != null)
					listener.onPreExecute();
			}

			@Override
			protected MessageResponse doInBackground(Void... args) {
				GeneralHttpService ghs = new GeneralHttpService(ctx, url);
				MessageResponse response;
				try {
					response = ghs.execute(params);
				} catch (IOException e) {
					e.printStackTrace();
					// Any thrown error becomes a BAD response with its message, so the listener
					// hears of it instead of the worker failing.
					response = new MessageResponse(BAD, e.getMessage());
				} catch (Throwable e) {
					e.printStackTrace();
					response = new MessageResponse(BAD, e.getMessage());
				}
				return response;
			}

			@Override
			protected void onPostExecute(MessageResponse resp) {
				if (listener != null)
					listener.onPostExecute(resp);
			}

		};
		task.execute();
	}

	public static interface OnTaskExecuteListener {

		void onPreExecute();

		void onPostExecute(MessageResponse response);

	}

	/**
	 * Supplies an empty onPreExecute so callers implement only onPostExecute.
	 */
	public static abstract class AbstractTaskExecuteListener implements OnTaskExecuteListener {

		@Override
		public void onPreExecute() {

		}

		@Override
		public abstract void onPostExecute(MessageResponse response);

	}

}
