// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.send;

import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendMessage;

import org.dom4j.Element;

/**
 * A text reply.
 */
public class STextEntity extends BaseSendMessage {

	private String content;

	public STextEntity(BaseReceiveMessage receiveMessage, String content) {
		super(receiveMessage);
		this.content = content;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.TEXT;
	}

	@Override
	protected void writeBody(Element xml) {
		addCData(xml, "Content", content);
	}

	public String getContent() {
		return content;
	}
}
