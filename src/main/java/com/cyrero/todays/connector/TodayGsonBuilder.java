package com.cyrero.todays.connector;

import com.google.gson.Gson;

public class TodayGsonBuilder {
	private static final Gson generalGson = new Gson();

	public static Gson getGeneralGson() {
		return generalGson;
	}
}
