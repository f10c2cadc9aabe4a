// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.send;

import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendMessage;

import org.dom4j.Element;

/**
 * A video reply of an uploaded media.
 */
public class SVideoEntity extends BaseSendMessage {

	private String mediaId;
	private String title;
	private String description;

	public SVideoEntity(BaseReceiveMessage receiveMessage, String mediaId, String title, String description) {
		super(receiveMessage);
		this.mediaId = mediaId;
		this.title = title;
		this.description = description;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.VIDEO;
	}

	@Override
	protected void writeBody(Element xml) {
		Element video = xml.addElement("Video");
		addCData(video, "MediaId", mediaId);
		addCData(video, "Title", title);
		addCData(video, "Description", description);
	}
}
