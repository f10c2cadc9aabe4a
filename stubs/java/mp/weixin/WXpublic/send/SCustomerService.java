// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.send;

import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendMessage;

import org.dom4j.Element;

/**
 * The reply that hands the message over to the customer-service accounts.
 */
public class SCustomerService extends BaseSendMessage {

	public SCustomerService(BaseReceiveMessage receiveMessage) {
		super(receiveMessage);
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.TRANSFER_CUSTOMER_SERVICE;
	}

	@Override
	protected void writeBody(Element xml) {
	}
}
