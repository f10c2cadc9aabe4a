// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic;

/**
 * What a listener answers to a pushed message: the reply to write back, or none.
 */
public class SendMessageWrap {

	private BaseSendMessage bsm;

	public BaseSendMessage getBsm() {
		return bsm;
	}

	public void setBsm(BaseSendMessage bsm) {
		this.bsm = bsm;
	}
}
