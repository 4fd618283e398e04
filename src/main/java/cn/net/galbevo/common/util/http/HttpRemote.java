/*
 * Posts form parameters to one URL and returns the answer body as text. Callers set the URL and
 * add parameters, then call request. Parameters build up in a single encoded body that request
 * sends as UTF-8 and never clears, so each call posts everything added so far.
 */
package cn.net.galbevo.common.util.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.springframework.util.StreamUtils;

/**
 * HTTP远程调用: 以UTF-8表单编码POST参数, 返回应答内容
 * 
 */
public class HttpRemote {

	private String url;

	private final StringBuilder parameters = new StringBuilder();

	public void setUrl(String url) {
		this.url = url;
	}

	public void addParameter(String name, String value) {
		try {
			// A pair is joined with '&' only when the body already holds something, so adding
			// ticket=tmp1 then appUUID=example-app gives ticket=tmp1&appUUID=example-app. A null
			// value is sent as an empty one.
			parameters.append(parameters.length() == 0 ? "" : "&")
					.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (IOException e) {
			// Java always supports UTF-8, so this line is not reached in practice.
			throw new IllegalStateException(e);
		}
	}

	public String request() throws RemoteException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(parameters.toString().getBytes(StandardCharsets.UTF_8));
			}
			// Any status other than 200 fails the call, including other 2xx codes, and the message
			// carries the status.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("answered " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			// Connection, write and status failures all leave as RemoteException, with the URL put
			// before the message.
			throw new RemoteException(url + ": " + e.getMessage(), e);
		}
	}
}
