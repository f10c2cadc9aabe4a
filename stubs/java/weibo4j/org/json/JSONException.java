// Stand-in for the Sina Weibo SDK (weibo4j), written from this project's calls.
package weibo4j.org.json;

/**
 * A JSON text that cannot be read, or a value that is missing or of another kind.
 */
public class JSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}

	public JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
