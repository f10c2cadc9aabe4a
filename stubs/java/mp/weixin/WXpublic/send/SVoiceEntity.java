// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.send;

import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendMessage;

import org.dom4j.Element;

/**
 * A voice reply of an uploaded media.
 */
public class SVoiceEntity extends BaseSendMessage {

	private String mediaId;

	public SVoiceEntity(BaseReceiveMessage receiveMessage, String mediaId) {
		super(receiveMessage);
		this.mediaId = mediaId;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.VOICE;
	}

	@Override
	protected void writeBody(Element xml) {
		addCData(xml.addElement("Voice"), "MediaId", mediaId);
	}
}
