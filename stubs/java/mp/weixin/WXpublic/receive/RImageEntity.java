// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive;

import mp.weixin.WXpublic.BaseReceiveMessage;

import org.dom4j.Element;

/**
 * A pushed message of MsgType "image".
 */
public class RImageEntity extends BaseReceiveMessage {

	private String picUrl;
	private String mediaId;

	public RImageEntity(Element xml) {
		super(xml);
		picUrl = text(xml, "PicUrl");
		mediaId = text(xml, "MediaId");
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getMediaId() {
		return mediaId;
	}
}
