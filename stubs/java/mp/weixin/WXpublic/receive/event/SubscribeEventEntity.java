// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive.event;

import mp.weixin.WXpublic.BaseEvent;

import org.dom4j.Element;

/**
 * The "subscribe" event. A follow through a scene QR code also carries the code's EventKey
 * ("qrscene_" and the scene value) and Ticket, kept in getScan().
 */
public class SubscribeEventEntity extends BaseEvent {

	private Scan scan;

	public SubscribeEventEntity(Element xml) {
		super(xml);
		String ticket = text(xml, "Ticket");
		scan = new Scan(text(xml, "EventKey"), ticket == null ? "" : ticket);
	}

	/** Never null: a plain follow has a null or empty key and an empty ticket. */
	public Scan getScan() {
		return scan;
	}

	/** True when the follow came from a scene QR code. */
	public boolean isScan() {
		return scan.getEventKey() != null && scan.getEventKey().startsWith("qrscene_");
	}

	/** The QR code part of a follow. */
	public static class Scan {
		private final String eventKey;
		private final String ticket;

		public Scan(String eventKey, String ticket) {
			this.eventKey = eventKey;
			this.ticket = ticket;
		}

		public String getEventKey() {
			return eventKey;
		}

		public String getTicket() {
			return ticket;
		}
	}
}
