// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive.event;

import mp.weixin.WXpublic.BaseEvent;

import org.dom4j.Element;

/**
 * The "kf_switch_session" event: the session moved to another customer-service account.
 */
public class KfSwitchSession extends BaseEvent {

	private String fromKfAccount;
	private String toKfAccount;

	public KfSwitchSession(Element xml) {
		super(xml);
		fromKfAccount = text(xml, "FromKfAccount");
		toKfAccount = text(xml, "ToKfAccount");
	}

	public String getFromKfAccount() {
		return fromKfAccount;
	}

	public String getToKfAccount() {
		return toKfAccount;
	}
}
