// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic;

import org.dom4j.Element;

/**
 * A pushed message of MsgType "event".
 */
public abstract class BaseEvent extends BaseReceiveMessage {

	/** The Event values of pushed events. */
	public enum EventEnum {
		SUBSCRIBE("subscribe"), UNSUBSCRIBE("unsubscribe"), SCAN("SCAN"), LOCATION("LOCATION"), CLICK("CLICK"),
		VIEW("VIEW"), TEMPLATESENDJOBFINISH("TEMPLATESENDJOBFINISH"), KF_CREATE_SESSION("kf_create_session"),
		KF_CLOSE_SESSION("kf_close_session"), KF_SWITCH_SESSION("kf_switch_session");

		private final String type;

		EventEnum(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		public static EventEnum getEnumByType(String type) {
			for (EventEnum e : values()) {
				if (e.type.equalsIgnoreCase(type)) {
					return e;
				}
			}
			return null;
		}
	}

	private EventEnum event;

	protected BaseEvent(Element xml) {
		super(xml);
		event = EventEnum.getEnumByType(text(xml, "Event"));
	}

	public EventEnum getEvent() {
		return event;
	}
}
