package com.eltelor.dtsserver.common.pubsub.params;

import java.io.Serializable;

/**
 * Helper class holding the result of sending a DTS Listener message
 * <p>
 * Contains following values:
 * url               - URL the message was sent to
 * success           - true when the listener answered with a 2xx response code
 * responseCode      - HTTP response code
 * result            - response body
 * exception         - exception caught while sending, if any
 * attemptsMade      - number of attempts made
 * attemptsRequested - number of attempts requested
 */
public class DtsListenerSendMessageResult implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String url;
	protected boolean success;
	protected int responseCode;
	protected String result;
	protected Exception exception;
	protected Integer attemptsMade;
	protected Integer attemptsRequested;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public Integer getAttemptsMade() {
		return attemptsMade;
	}

	public void setAttemptsMade(Integer attemptsMade) {
		this.attemptsMade = attemptsMade;
	}

	public Integer getAttemptsRequested() {
		return attemptsRequested;
	}

	public void setAttemptsRequested(Integer attemptsRequested) {
		this.attemptsRequested = attemptsRequested;
	}

}
