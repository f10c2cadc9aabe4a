// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive.event;

import mp.weixin.WXpublic.BaseEvent;

import org.dom4j.Element;

/**
 * The "kf_close_session" event: a customer-service account closed the session.
 */
public class KfCloseSession extends BaseEvent {

	private String kfAccount;

	public KfCloseSession(Element xml) {
		super(xml);
		kfAccount = text(xml, "KfAccount");
	}

	public String getKfAccount() {
		return kfAccount;
	}
}
