// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive.event;

import mp.weixin.WXpublic.BaseEvent;

import org.dom4j.Element;

/**
 * The "VIEW" event of a menu link; EventKey is the link.
 */
public class ViewEventEntity extends BaseEvent {

	private String eventKey;

	public ViewEventEntity(Element xml) {
		super(xml);
		eventKey = text(xml, "EventKey");
	}

	public String getEventKey() {
		return eventKey;
	}
}
