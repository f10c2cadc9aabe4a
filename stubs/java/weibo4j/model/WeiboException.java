// Stand-in for the Sina Weibo SDK (weibo4j), written from this project's calls.
package weibo4j.model;

/**
 * A failed call to the Weibo API: no answer, or an error answer.
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}

	public WeiboException(String message, Throwable cause) {
		super(message, cause);
	}
}
