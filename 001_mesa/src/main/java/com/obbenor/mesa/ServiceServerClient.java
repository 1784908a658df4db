/*
 * Sends one HTTP GET with preemptive basic authentication to a named servlet of a GIS server and
 * hands back the response. The constructor fixes credentials, URL and query on a single GetMethod,
 * so each instance makes one request. Call execute first, then read the body through
 * getResponseStream or getResponseBufferedReader, and finally call releaseConnection.
 */
package com.obbenor.mesa;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Calls a servlet of a GIS server: an HTTP GET with basic authentication of
 * http://host:port/servlets/servletName?query. The query goes out as the caller built it, so
 * values in it must already be URL-encoded.
 */
public class ServiceServerClient {

	public static final String SERVLET_PATH = "/servlets/";

	private HttpClient client = new HttpClient();
	/**
	 * The one request this client makes; every method after the constructor works on it.
	 */
	private GetMethod method = null;

	public ServiceServerClient(String host, String port, String user, String password,
			String servletName, String query) {
		// Null realm and host make these the default credentials, used for any challenge this
		// client meets.
		client.getState().setCredentials(null, null, new UsernamePasswordCredentials(user, password));
		// Preemptive: the Authorization header goes with the first request instead of waiting for
		// a 401.
		client.getState().setAuthenticationPreemptive(true);
		method = new GetMethod("http://" + host + ":" + port + SERVLET_PATH + servletName);
		method.setQueryString(query);
	}

	/**
	 * Sends the request. True when the server answered 200 OK; an unreachable server throws
	 * IOException.
	 */
	public boolean execute() throws HttpException, IOException {
		// Any status other than 200, a redirect included, gives false.
		return client.executeMethod(method) == HttpStatus.SC_OK;
	}

	public InputStream getResponseStream() throws IOException {
		return method.getResponseBodyAsStream();
	}

	/**
	 * The response text in the charset the server gave (ISO-8859-1 when it gave none).
	 */
	public BufferedReader getResponseBufferedReader() throws IOException {
		return new BufferedReader(new InputStreamReader(getResponseStream(), method.getResponseCharSet()));
	}

	/**
	 * Read timeout in milliseconds.
	 */
	public void setTimeout(int ms) {
		client.setTimeout(ms);
	}

	/**
	 * Frees the connection held by the method; read the body before calling this, since the
	 * response stream comes from it.
	 */
	public void releaseConnection() {
		method.releaseConnection();
	}
}
