/*
 * Stand-in for the maker's class of the same name, which can't be had: only the members the studio
 * calls. Wire format of the stand-in:
 *   - each non-collection member of the gisControl collection is one action, a java.util.Properties
 *     text with the keys command, label, category, hidden, inputRequired, progressEvents and
 *     parameters (formats as in ActionMetaData); any other key (e.g. orderIndex) is a user-defined
 *     property;
 *   - execute: POST <action uri>?arguments=<args>, the input source's bytes as the body; the answer is the
 *     command's output, its ID in the response header Command-ID;
 *   - cancel: POST <gisControl uri>?cancel=<command id>.
 */
package com.obbenor.woodstock.services.webdav.client;

import com.obbenor.woodstock.services.webdav.server.CommandResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.webdav.lib.WebdavResource;
import org.xml.sax.InputSource;

public class DAVActionHelper {

	public static final String COMMAND_ID_HEADER = "Command-ID";

	private final String user;
	private final String password;
	private int maxCallbackThreads = 1;

	public DAVActionHelper(String user, String password) {
		this.user = user;
		this.password = password;
	}

	/** The stand-in makes no callbacks; the number is only kept. */
	public void setMaxCallbackThreads(int max) {
		maxCallbackThreads = max;
	}

	/** The actions held by the given gisControl collection. */
	public ActionMetaData[] listMetaData(WebdavResource collection) throws IOException {
		List actions = new ArrayList();
		WebdavResource[] members = collection.listWebdavResources();
		for (int i = 0; members != null && i < members.length; i++) {
			if (members[i].isCollection())
				continue;
			Properties p = new Properties();
			InputStream in = collection.getMethodData(members[i].getPath());
			try {
				p.load(in);
			} finally {
				in.close();
			}
			ActionMetaData meta = new ActionMetaData(members[i].getDisplayName(),
					(String) p.remove("command"), (String) p.remove("category"), (String) p.remove("label"),
					Boolean.parseBoolean((String) p.remove("hidden")),
					Boolean.parseBoolean((String) p.remove("inputRequired")),
					(String) p.remove("progressEvents"), (String) p.remove("parameters"));
			meta.uri = members[i].getHttpURLExceptForUserInfo().getURI();
			for (Iterator it = p.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				meta.userDefinedProps.put(e.getKey(), e.getValue());
			}
			actions.add(meta);
		}
		return (ActionMetaData[]) actions.toArray(new ActionMetaData[actions.size()]);
	}

	/** Starts the action at uri; read the result's stream to the end (or close it) when done. */
	public CommandResult execute(String uri, InputSource src, String args) throws IOException {
		PostMethod post = new PostMethod(uri);
		if (args != null)
			post.setQueryString(new NameValuePair[] { new NameValuePair("arguments", args) });
		if (src != null && src.getByteStream() != null)
			post.setRequestBody(src.getByteStream());
		post(post);
		Header id = post.getResponseHeader(COMMAND_ID_HEADER);
		return new CommandResult(post.getResponseBodyAsStream(), id == null ? null : id.getValue());
	}

	/** Stops the command with the given ID; uri is the gisControl collection. */
	public void cancel(String uri, String commandId) throws IOException {
		PostMethod post = new PostMethod(uri);
		post.setQueryString(new NameValuePair[] { new NameValuePair("cancel", commandId) });
		try {
			post(post);
		} finally {
			post.releaseConnection();
		}
	}

	private void post(PostMethod post) throws IOException {
		HttpClient client = new HttpClient();
		client.getState().setCredentials(null, null, new UsernamePasswordCredentials(user, password));
		client.getState().setAuthenticationPreemptive(true);
		int status = client.executeMethod(post);
		if (status != HttpStatus.SC_OK) {
			post.releaseConnection();
			throw new HttpException(post.getPath() + ": " + status + " " + post.getStatusText());
		}
	}
}
