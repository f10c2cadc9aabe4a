// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.send;

import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendMessage;

import org.dom4j.Element;

/**
 * An image reply of an uploaded media.
 */
public class SImageEntity extends BaseSendMessage {

	private String mediaId;

	public SImageEntity(BaseReceiveMessage receiveMessage, String mediaId) {
		super(receiveMessage);
		this.mediaId = mediaId;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.IMAGE;
	}

	@Override
	protected void writeBody(Element xml) {
		addCData(xml.addElement("Image"), "MediaId", mediaId);
	}
}
