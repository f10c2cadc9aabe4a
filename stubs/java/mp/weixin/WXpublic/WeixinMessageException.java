// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic;

/**
 * An error answer of the WeChat API (errcode other than 0).
 */
public class WeixinMessageException extends Exception {

	private static final long serialVersionUID = 1L;

	private final MessageError messageError;

	public WeixinMessageException(int errcode) {
		this(errcode, null);
	}

	public WeixinMessageException(int errcode, String errmsg) {
		super("errcode=" + errcode + (errmsg == null ? "" : ", errmsg=" + errmsg));
		this.messageError = new MessageError(errcode, errmsg == null ? "errcode " + errcode : errmsg);
	}

	public MessageError getMessageError() {
		return messageError;
	}

	/**
	 * The code and text of the error as WeChat gave them.
	 */
	public static class MessageError {
		private final int code;
		private final String desc;

		public MessageError(int code, String desc) {
			this.code = code;
			this.desc = desc;
		}

		public int getCode() {
			return code;
		}

		public String getDesc() {
			return desc;
		}
	}
}
