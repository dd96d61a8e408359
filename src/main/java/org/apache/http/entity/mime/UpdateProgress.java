package org.apache.http.entity.mime;

/**
 * Hears the progress of a long transfer.
 */
public interface UpdateProgress {

	void begin(boolean disableCancel);

	void updateProgress(float percent);

	boolean progressCancelled();

	void completed(boolean cancelled);
}
