/*
 * Stand-in for the Facebook SDK's Graph request, called members only. executeAsync requests the
 * path over HTTP from the Graph base URL in the "facebook.graph.url" system property (by default
 * the public host), with the access token and the parameters (a POST sends them as multipart form
 * data, a byte[] as a file), off the main thread, and calls back on the main thread with the JSON.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

public class GraphRequest {
	private static final String BOUNDARY = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
	private AccessToken accessToken;
	private String graphPath;
	private Bundle parameters;
	private HttpMethod httpMethod;
	private Callback callback;

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public void executeAsync() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				JSONObject json = null;
				try {
					json = new JSONObject(execute());
				} catch (Exception e) {
					e.printStackTrace();
				}
				final GraphResponse response = new GraphResponse(json);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onCompleted(response);
					}
				});
			}
		}.start();
	}

	private String execute() throws IOException {
		String query = "access_token=" + URLEncoder.encode(accessToken.getToken(), "UTF-8");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (String key : parameters.keySet()) {
			Object value = parameters.get(key);
			if (httpMethod == HttpMethod.GET) {
				query += "&" + key + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8");
			} else {
				boolean file = value instanceof byte[];
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\""
						+ (file ? "; filename=\"" + key + "\"\r\nContent-Type: application/octet-stream" : "")
						+ "\r\n\r\n").getBytes("UTF-8"));
				body.write(file ? (byte[]) value : String.valueOf(value).getBytes("UTF-8"));
				body.write("\r\n".getBytes("UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(
				System.getProperty("facebook.graph.url", "https://graph.facebook.com") + graphPath + "?" + query)
				.openConnection();
		connection.setRequestMethod(httpMethod.name());
		if (httpMethod == HttpMethod.POST) {
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			connection.getOutputStream().write(body.toByteArray());
		}
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}
}
