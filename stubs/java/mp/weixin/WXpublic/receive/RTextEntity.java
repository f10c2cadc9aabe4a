// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive;

import mp.weixin.WXpublic.BaseReceiveMessage;

import org.dom4j.Element;

/**
 * A pushed message of MsgType "text".
 */
public class RTextEntity extends BaseReceiveMessage {

	private String content;

	public RTextEntity(Element xml) {
		super(xml);
		content = text(xml, "Content");
	}

	public String getContent() {
		return content;
	}
}
