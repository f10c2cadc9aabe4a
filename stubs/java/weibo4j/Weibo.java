// Stand-in for the Sina Weibo SDK (weibo4j), written from this project's calls.
package weibo4j;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import weibo4j.model.WeiboException;
import weibo4j.org.json.JSONException;
import weibo4j.org.json.JSONObject;
import weibo4j.util.WeiboConfig;

/**
 * The client of the Weibo API. The access token set here is shared by every API object (Account,
 * Users, ...), as in the SDK.
 */
public class Weibo {

	private static volatile String accessToken;

	public void setToken(String token) {
		accessToken = token;
	}

	/** GET of an API path under baseURL with the shared token; the answer's JSON object. */
	protected static JSONObject get(String path, String... params) throws WeiboException {
		StringBuilder url = new StringBuilder(WeiboConfig.getValue("baseURL").trim()).append(path)
				.append("?access_token=").append(encode(accessToken));
		for (int i = 0; i + 1 < params.length; i += 2) {
			url.append('&').append(params[i]).append('=').append(encode(params[i + 1]));
		}
		return execute(new HttpGet(url.toString()));
	}

	/** Form POST to a full URL; the answer's JSON object. */
	protected static JSONObject post(String url, String... params) throws WeiboException {
		HttpPost post = new HttpPost(url);
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.add(new BasicNameValuePair(params[i], params[i + 1]));
		}
		post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));
		return execute(post);
	}

	private static JSONObject execute(HttpUriRequest request) throws WeiboException {
		String body;
		int status;
		try (CloseableHttpClient client = HttpClients.createDefault();
				CloseableHttpResponse response = client.execute(request)) {
			status = response.getStatusLine().getStatusCode();
			body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new WeiboException(request.getURI() + ": " + e, e);
		}
		JSONObject json;
		try {
			json = new JSONObject(body);
		} catch (JSONException e) {
			throw new WeiboException(status + " " + body, e);
		}
		if (status != 200 || json.has("error_code")) {
			throw new WeiboException(status + " " + body);
		}
		return json;
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
