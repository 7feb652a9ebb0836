/*
 * The pay gateway's HTTP client. doHttpRequest sends the body (an encoded form) off the main thread
 * with HttpURLConnection and hands the reply, parsed by Gson into the given class, or the failure
 * (HTTP status, or -1 when no reply could be read) to the callback on the main thread.
 */
package com.huawei.android.hms.net;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
	private static final int TIMEOUT_MS = 15000;

	public interface ObjectCallback<T> {
		void onSuccess(T obj);

		void onFailure(int code, Exception e);
	}

	/**
	 * The gateway's form: versionCode=<v>&purchaseData=<data>&signature=<sign>. data and sign are
	 * put in as given (base64 with '+' already written as %2B), not encoded further.
	 */
	public static String toForm(String versionCode, String data, String sign) {
		return "versionCode=" + versionCode + "&purchaseData=" + data + "&signature=" + sign;
	}

	public static <T> void doHttpRequest(String method, String url, String body, Class<T> cls, ObjectCallback<T> callback) {
		new RequestTask<T>(method, url, body, cls, callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static class RequestTask<T> extends AsyncTask<Void, Void, T> {
		private final String method;
		private final String url;
		private final String body;
		private final Class<T> cls;
		private final ObjectCallback<T> callback;
		private int failureCode;
		private Exception failure;

		RequestTask(String method, String url, String body, Class<T> cls, ObjectCallback<T> callback) {
			this.method = method;
			this.url = url;
			this.body = body;
			this.cls = cls;
			this.callback = callback;
		}

		@Override
		protected T doInBackground(Void... params) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod(method);
				conn.setConnectTimeout(TIMEOUT_MS);
				conn.setReadTimeout(TIMEOUT_MS);
				if (body != null) {
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					try {
						out.write(body.getBytes(StandardCharsets.UTF_8));
					} finally {
						out.close();
					}
				}
				int status = conn.getResponseCode();
				if (status / 100 != 2) {
					failureCode = status;
					failure = new IOException("HTTP " + status + " from " + url);
					return null;
				}
				return new Gson().fromJson(read(conn.getInputStream()), cls);
			} catch (Exception e) {
				failureCode = -1;
				failure = e;
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(T result) {
			if (failure != null) {
				callback.onFailure(failureCode, failure);
			} else {
				callback.onSuccess(result);
			}
		}

		private static String read(InputStream in) throws IOException {
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, n);
				}
				return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		}
	}
}
