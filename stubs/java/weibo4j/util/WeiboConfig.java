// Stand-in for the Sina Weibo SDK (weibo4j), written from this project's calls.
package weibo4j.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of the Weibo application, read from configure.properties on the classpath under
 * "weibo." and the key: weibo.client_ID, weibo.client_SECRET, weibo.redirect_URI, and the API
 * addresses weibo.authorizeURL, weibo.accessTokenURL, weibo.baseURL (these three default to
 * Weibo's own).
 */
public class WeiboConfig {

	private static final Properties PROPS = new Properties();

	static {
		PROPS.setProperty("weibo.authorizeURL", "https://api.weibo.com/oauth2/authorize");
		PROPS.setProperty("weibo.accessTokenURL", "https://api.weibo.com/oauth2/access_token");
		PROPS.setProperty("weibo.baseURL", "https://api.weibo.com/2/");
		InputStream in = WeiboConfig.class.getClassLoader().getResourceAsStream("configure.properties");
		if (in != null) {
			try {
				PROPS.load(in);
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("configure.properties", e);
			}
		}
	}

	public static String getValue(String key) {
		return PROPS.getProperty("weibo." + key);
	}
}
