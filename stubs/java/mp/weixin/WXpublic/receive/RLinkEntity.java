// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive;

import mp.weixin.WXpublic.BaseReceiveMessage;

import org.dom4j.Element;

/**
 * A pushed message of MsgType "link".
 */
public class RLinkEntity extends BaseReceiveMessage {

	private String title;
	private String description;
	private String url;

	public RLinkEntity(Element xml) {
		super(xml);
		title = text(xml, "Title");
		description = text(xml, "Description");
		url = text(xml, "Url");
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
