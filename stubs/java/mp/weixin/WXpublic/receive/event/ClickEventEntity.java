// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive.event;

import mp.weixin.WXpublic.BaseEvent;

import org.dom4j.Element;

/**
 * The "CLICK" event of a menu button; EventKey is the button key.
 */
public class ClickEventEntity extends BaseEvent {

	private String eventKey;

	public ClickEventEntity(Element xml) {
		super(xml);
		eventKey = text(xml, "EventKey");
	}

	public String getEventKey() {
		return eventKey;
	}
}
