/*
 * Acts as one browser session against the application on localhost port 8080. get, post and
 * multipart each build a request and pass it to send, which carries the session cookie, follows
 * redirects itself and returns the page text. The cookie lasts across calls on one instance.
 */
package javazoom.sendmail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A visitor's browser for the integration tests: one session against the application that the
 * build starts in Jetty on port 8080.
 */
class Http
{
	private static final String BASE = "http://localhost:8080/";
	private String cookie = null;

	String get(String path) throws IOException
	{
		return send(path, null, null);
	}

	/**
	 * Posts a form: name, value, name, value...
	 */
	String post(String path, String... fields) throws IOException
	{
		StringBuilder body = new StringBuilder();
		// Only values are URL-encoded, and names are written as given.
		for (int i = 0; i < fields.length; i += 2)
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		return send(path, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
	}

	/**
	 * Posts a multipart form: each part is {name, value} or {name, content, file name}.
	 */
	String multipart(String path, String[]... parts) throws IOException
	{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (String[] part : parts)
		{
			// A part with a third element becomes a file part with that file name. The content is
			// written as ISO-8859-1, so each char of the value stays one byte.
			String head = "--XyZ\r\nContent-Disposition: form-data; name=\"" + part[0] + "\""
				+ (part.length > 2 ? "; filename=\"" + part[2] + "\"\r\nContent-Type: application/octet-stream" : "") + "\r\n\r\n";
			body.write((head + part[1] + "\r\n").getBytes("ISO-8859-1"));
		}
		body.write("--XyZ--\r\n".getBytes("ISO-8859-1"));
		return send(path, "multipart/form-data; boundary=XyZ", body.toByteArray());
	}

	private String send(String path, String type, byte[] body) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
		// Redirects are followed below by hand, so a cookie set on the 302 response goes with the
		// next request.
		c.setInstanceFollowRedirects(false);
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		if (body != null)
		{
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			c.setFixedLengthStreamingMode(body.length);
			OutputStream out = c.getOutputStream();
			out.write(body);
			out.close();
		}
		String setCookie = c.getHeaderField("Set-Cookie");
		// Only the name=value before the first semicolon is kept, so attributes such as Path are
		// dropped.
		if (setCookie != null) cookie = setCookie.split(";")[0];
		if (c.getResponseCode() == 302)
			// As a browser does, with the spaces of the error message encoded.
			return get(c.getHeaderField("Location").substring(BASE.length()).replace(" ", "%20"));
		// Statuses of 400 and over are read from the error stream, so the page text comes back
		// instead of an IOException.
		return read(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(), "UTF-8");
	}

	static String read(InputStream in, String charset) throws IOException
	{
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;)
			content.write(buf, 0, n);
		return content.toString(charset);
	}
}
