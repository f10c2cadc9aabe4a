// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive.event;

import mp.weixin.WXpublic.BaseEvent;

import org.dom4j.Element;

/**
 * The "TEMPLATESENDJOBFINISH" event: the outcome of a template message (Status).
 */
public class TemplateSendJobFinish extends BaseEvent {

	private String status;

	public TemplateSendJobFinish(Element xml) {
		super(xml);
		status = text(xml, "Status");
	}

	public String getStatus() {
		return status;
	}
}
