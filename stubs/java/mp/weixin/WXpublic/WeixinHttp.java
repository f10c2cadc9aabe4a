// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * HTTP calls to the WeChat API host and the reading of its JSON answers.
 */
public class WeixinHttp {

	public static final String API = "https://api.weixin.qq.com/cgi-bin/";

	public static String get(String url) throws IOException {
		return execute(new HttpGet(url));
	}

	public static String postJson(String url, String json) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON.withCharset(StandardCharsets.UTF_8)));
		return execute(post);
	}

	/**
	 * Sends a file as the multipart form field "media", as the WeChat upload calls want it.
	 */
	public static String upload(String url, InputStream in, String fileName) throws IOException {
		HttpPost post = new HttpPost(url);
		HttpEntity entity = MultipartEntityBuilder.create()
				.addBinaryBody("media", in, ContentType.APPLICATION_OCTET_STREAM, fileName).build();
		post.setEntity(entity);
		return execute(post);
	}

	private static String execute(HttpUriRequest request) throws IOException {
		try (CloseableHttpClient client = HttpClients.createDefault();
				CloseableHttpResponse response = client.execute(request)) {
			return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Parses an answer and throws when it carries an errcode other than 0.
	 */
	public static JSONObject check(String body) throws WeixinMessageException {
		JSONObject json;
		try {
			json = JSON.parseObject(body);
		} catch (com.alibaba.fastjson.JSONException e) {
			throw new WeixinMessageException(-1, "not JSON: " + body);
		}
		if (json == null) {
			throw new WeixinMessageException(-1, "empty answer");
		}
		Integer errcode = json.getInteger("errcode");
		if (errcode != null && errcode != 0) {
			throw new WeixinMessageException(errcode, json.getString("errmsg"));
		}
		return json;
	}
}
