// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic;

import org.dom4j.Element;

/**
 * A message that WeChat pushes to the account's server, read from its XML.
 */
public abstract class BaseReceiveMessage {

	/** The MsgType values of pushed messages. */
	public enum ReceiveTypeEnum {
		TEXT("text"), IMAGE("image"), VOICE("voice"), VIDEO("video"), SHORTVIDEO("shortvideo"),
		LOCATION("location"), LINK("link"), EVENT("event");

		private final String type;

		ReceiveTypeEnum(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		public static ReceiveTypeEnum getEnumByType(String type) {
			for (ReceiveTypeEnum e : values()) {
				if (e.type.equalsIgnoreCase(type)) {
					return e;
				}
			}
			return null;
		}
	}

	private String toUserName;
	private String fromUserName;
	private long createTime;
	private ReceiveTypeEnum msgType;
	private long msgId;

	protected BaseReceiveMessage(Element xml) {
		toUserName = text(xml, "ToUserName");
		fromUserName = text(xml, "FromUserName");
		createTime = longValue(xml, "CreateTime");
		msgType = ReceiveTypeEnum.getEnumByType(text(xml, "MsgType"));
		// Messages carry MsgId; the template-finish event carries MsgID.
		msgId = xml.element("MsgId") != null ? longValue(xml, "MsgId") : longValue(xml, "MsgID");
	}

	protected static String text(Element xml, String name) {
		Element e = xml.element(name);
		return e == null ? null : e.getText();
	}

	protected static long longValue(Element xml, String name) {
		String s = text(xml, name);
		return s == null || s.trim().isEmpty() ? 0 : Long.parseLong(s.trim());
	}

	protected static double doubleValue(Element xml, String name) {
		String s = text(xml, name);
		return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
	}

	/** The account's own id (the receiver). */
	public String getToUserName() {
		return toUserName;
	}

	/** The sender's openId. */
	public String getFromUserName() {
		return fromUserName;
	}

	/** Seconds since 1970, as WeChat sends it. */
	public long getCreateTime() {
		return createTime;
	}

	public ReceiveTypeEnum getMsgType() {
		return msgType;
	}

	public long getMsgId() {
		return msgId;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[from=" + fromUserName + ", to=" + toUserName + ", type="
				+ (msgType == null ? null : msgType.getType()) + ", createTime=" + createTime + "]";
	}
}
