package com.cyrero.wiseface.helper;

import java.util.List;

/**
 * A JSON object whose "data" member is a list, read by Gson through a subclass that names T.
 */
public class GSONArrayWrap<T> {
	private List<T> data;

	public List<T> getData() {
		return data;
	}
}
