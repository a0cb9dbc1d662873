package com.eltelor.dts.util.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.io.entity.EntityUtils;

/**
 * Sends requests below one base URL with HTTP Basic credentials and a fixed set of headers.
 */
public class DtsHttpRequestClient {

	private final String url;
	private final String uid;
	private final String pwd;
	private Map<String, String> headers = new HashMap<String, String>();

	public DtsHttpRequestClient(String url, String uid, String pwd) {
		this.url = url;
		this.uid = uid;
		this.pwd = pwd;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * GETs the path below the base URL and returns the body of a 2xx reply.
	 * @throws IOException on a transport error or any other status
	 */
	public String get(String path) throws IOException {
		try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
			HttpGet get = new HttpGet(url + path);
			String auth = uid + ":" + pwd;
			get.setHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
			for (Map.Entry<String, String> header : headers.entrySet()) {
				get.setHeader(header.getKey(), header.getValue());
			}
			return httpClient.execute(get, response -> {
				int status = response.getCode();
				if (status < 200 || status >= 300) {
					throw new IOException("HTTP " + status + ": " + response.getReasonPhrase());
				}
				HttpEntity entity = response.getEntity();
				return entity != null ? EntityUtils.toString(entity, StandardCharsets.UTF_8) : "";
			});
		}
	}
}
