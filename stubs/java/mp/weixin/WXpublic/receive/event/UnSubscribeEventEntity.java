// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive.event;

import mp.weixin.WXpublic.BaseEvent;

import org.dom4j.Element;

/**
 * The "unsubscribe" event.
 */
public class UnSubscribeEventEntity extends BaseEvent {

	public UnSubscribeEventEntity(Element xml) {
		super(xml);
	}
}
