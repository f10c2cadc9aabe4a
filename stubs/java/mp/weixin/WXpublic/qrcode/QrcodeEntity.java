// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.qrcode;

/**
 * A QR code made by WeChat: the ticket that shows it, its lifetime and the URL it encodes.
 */
public class QrcodeEntity {

	private String ticket;
	private int expireSeconds;
	private String url;

	public QrcodeEntity(String ticket, int expireSeconds, String url) {
		this.ticket = ticket;
		this.expireSeconds = expireSeconds;
		this.url = url;
	}

	public String getTicket() {
		return ticket;
	}

	public int getExpireSeconds() {
		return expireSeconds;
	}

	public String getUrl() {
		return url;
	}
}
