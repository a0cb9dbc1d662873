package com.eltelor.util.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a message to a URL and keeps the response code and text of the last post.
 */
public class HttpMessageSender {

	private static final int DEFAULT_WAIT_TIME = 30000;

	private int waitTime = DEFAULT_WAIT_TIME;
	private int responseCode;
	private String response;

	/**
	 * How long, in milliseconds, to wait for the connection and for the reply.
	 */
	public void setWaitTime(Integer waitTime) {
		this.waitTime = waitTime;
	}

	/**
	 * Posts the message as the XML body of the request.
	 */
	public void post(String url, String message) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(waitTime);
			conn.setReadTimeout(waitTime);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(message.getBytes(StandardCharsets.UTF_8));
			}
			responseCode = conn.getResponseCode();
			InputStream in = (responseCode < 400) ? conn.getInputStream() : conn.getErrorStream();
			response = (in == null) ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
			if (in != null) {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponse() {
		return response;
	}
}
