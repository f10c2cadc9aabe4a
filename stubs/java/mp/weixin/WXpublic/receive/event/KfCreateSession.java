// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive.event;

import mp.weixin.WXpublic.BaseEvent;

import org.dom4j.Element;

/**
 * The "kf_create_session" event: a customer-service account took the session.
 */
public class KfCreateSession extends BaseEvent {

	private String kfAccount;

	public KfCreateSession(Element xml) {
		super(xml);
		kfAccount = text(xml, "KfAccount");
	}

	public String getKfAccount() {
		return kfAccount;
	}
}
