// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive.event;

import mp.weixin.WXpublic.BaseEvent;

import org.dom4j.Element;

/**
 * The "SCAN" event: a follower scanned a scene QR code. EventKey is the scene value.
 */
public class ScanEventEntity extends BaseEvent {

	private String eventKey;
	private String ticket;

	public ScanEventEntity(Element xml) {
		super(xml);
		eventKey = text(xml, "EventKey");
		ticket = text(xml, "Ticket");
	}

	public String getEventKey() {
		return eventKey;
	}

	public String getTicket() {
		return ticket;
	}
}
