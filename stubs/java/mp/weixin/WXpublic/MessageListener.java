// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic;

import mp.weixin.WXpublic.receive.RImageEntity;
import mp.weixin.WXpublic.receive.RLinkEntity;
import mp.weixin.WXpublic.receive.RLocationEntity;
import mp.weixin.WXpublic.receive.RShortVideoEntity;
import mp.weixin.WXpublic.receive.RTextEntity;
import mp.weixin.WXpublic.receive.RVideoEntity;
import mp.weixin.WXpublic.receive.RVoiceEntity;
import mp.weixin.WXpublic.receive.event.ClickEventEntity;
import mp.weixin.WXpublic.receive.event.KfCloseSession;
import mp.weixin.WXpublic.receive.event.KfCreateSession;
import mp.weixin.WXpublic.receive.event.KfSwitchSession;
import mp.weixin.WXpublic.receive.event.LocationEventEntity;
import mp.weixin.WXpublic.receive.event.ScanEventEntity;
import mp.weixin.WXpublic.receive.event.SubscribeEventEntity;
import mp.weixin.WXpublic.receive.event.TemplateSendJobFinish;
import mp.weixin.WXpublic.receive.event.UnSubscribeEventEntity;
import mp.weixin.WXpublic.receive.event.ViewEventEntity;

/**
 * Handles the messages pushed to an account. WeiXinPublic.messageReceive calls befor, then the
 * method of the message's type, then after. A returned wrap with a reply is written back.
 */
public interface MessageListener {

	void befor(BaseReceiveMessage receiveMessage);

	void after(SendMessageWrap sendMessageWrap);

	SendMessageWrap location(RLocationEntity entity);

	SendMessageWrap text(RTextEntity rte);

	SendMessageWrap image(RImageEntity rie);

	SendMessageWrap voice(RVoiceEntity rve);

	SendMessageWrap video(RVideoEntity rve);

	SendMessageWrap shortVideo(RShortVideoEntity rsve);

	SendMessageWrap link(RLinkEntity rle);

	/** A follow without a scene QR code. */
	SendMessageWrap subscribe(SubscribeEventEntity see);

	SendMessageWrap unsubscribe(UnSubscribeEventEntity usee);

	/** A scene QR code scanned by a follower. */
	SendMessageWrap scan(ScanEventEntity see);

	SendMessageWrap location(LocationEventEntity lee);

	SendMessageWrap view(ViewEventEntity vee);

	SendMessageWrap click(ClickEventEntity cee);

	/** A follow through a scene QR code. */
	SendMessageWrap scanAndSubscribe(SubscribeEventEntity see);

	SendMessageWrap templateSendJobFinish(TemplateSendJobFinish tsjf);

	SendMessageWrap kfCreateSession(KfCreateSession tsjf);

	SendMessageWrap kfSwitchSession(KfSwitchSession tsjf);

	SendMessageWrap kfCloseSession(KfCloseSession tsjf);
}
