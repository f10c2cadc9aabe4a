// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * A passive reply: the XML written back in the answer to a pushed message. It goes to the
 * sender of that message, from the account that received it.
 */
public abstract class BaseSendMessage {

	/** The MsgType values of replies. */
	public enum SendTypeEnum {
		TEXT("text"), IMAGE("image"), VOICE("voice"), VIDEO("video"), MUSIC("music"), NEWS("news"),
		TRANSFER_CUSTOMER_SERVICE("transfer_customer_service");

		private final String type;

		SendTypeEnum(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		/** The constant whose type is the given MsgType value, or null. */
		public static SendTypeEnum getEnumByType(String type) {
			for (SendTypeEnum e : values()) {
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

	protected BaseSendMessage(BaseReceiveMessage receiveMessage) {
		this.toUserName = receiveMessage.getFromUserName();
		this.fromUserName = receiveMessage.getToUserName();
		this.createTime = System.currentTimeMillis() / 1000;
	}

	public abstract SendTypeEnum getMsgType();

	/** Adds the elements of this message type to the reply. */
	protected abstract void writeBody(Element xml);

	public String toXml() {
		Element xml = DocumentHelper.createElement("xml");
		addCData(xml, "ToUserName", toUserName);
		addCData(xml, "FromUserName", fromUserName);
		xml.addElement("CreateTime").setText(String.valueOf(createTime));
		addCData(xml, "MsgType", getMsgType().getType());
		writeBody(xml);
		return xml.asXML();
	}

	protected static Element addCData(Element parent, String name, String value) {
		Element e = parent.addElement(name);
		e.addCDATA(value == null ? "" : value);
		return e;
	}

	public String getToUserName() {
		return toUserName;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public long getCreateTime() {
		return createTime;
	}
}
