// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.send;

import mp.weixin.WXpublic.BaseReceiveMessage;
import mp.weixin.WXpublic.BaseSendMessage;

import org.dom4j.Element;

/**
 * A music reply.
 */
public class SMusicEntity extends BaseSendMessage {

	private String title;
	private String description;
	private String musicUrl;
	private String hqMusicUrl;
	private String thumbMediaId;

	public SMusicEntity(BaseReceiveMessage receiveMessage, String title, String description, String musicUrl, String hqMusicUrl, String thumbMediaId) {
		super(receiveMessage);
		this.title = title;
		this.description = description;
		this.musicUrl = musicUrl;
		this.hqMusicUrl = hqMusicUrl;
		this.thumbMediaId = thumbMediaId;
	}

	@Override
	public SendTypeEnum getMsgType() {
		return SendTypeEnum.MUSIC;
	}

	@Override
	protected void writeBody(Element xml) {
		Element music = xml.addElement("Music");
		addCData(music, "Title", title);
		addCData(music, "Description", description);
		addCData(music, "MusicUrl", musicUrl);
		addCData(music, "HQMusicUrl", hqMusicUrl);
		addCData(music, "ThumbMediaId", thumbMediaId);
	}
}
