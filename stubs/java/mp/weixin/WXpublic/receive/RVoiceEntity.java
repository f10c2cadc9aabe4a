// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive;

import mp.weixin.WXpublic.BaseReceiveMessage;

import org.dom4j.Element;

/**
 * A pushed message of MsgType "voice".
 */
public class RVoiceEntity extends BaseReceiveMessage {

	private String mediaId;
	private String format;
	private String recognition;

	public RVoiceEntity(Element xml) {
		super(xml);
		mediaId = text(xml, "MediaId");
		format = text(xml, "Format");
		recognition = text(xml, "Recognition");
	}

	public String getMediaId() {
		return mediaId;
	}

	public String getFormat() {
		return format;
	}

	public String getRecognition() {
		return recognition;
	}
}
