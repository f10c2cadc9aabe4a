// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive;

import mp.weixin.WXpublic.BaseReceiveMessage;

import org.dom4j.Element;

/**
 * A pushed message of MsgType "video".
 */
public class RVideoEntity extends BaseReceiveMessage {

	private String mediaId;
	private String thumbMediaId;

	public RVideoEntity(Element xml) {
		super(xml);
		mediaId = text(xml, "MediaId");
		thumbMediaId = text(xml, "ThumbMediaId");
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getThumbMediaId() {
		return thumbMediaId;
	}
}
