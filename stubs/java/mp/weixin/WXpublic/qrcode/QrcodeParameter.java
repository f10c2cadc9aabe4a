// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.qrcode;

import com.alibaba.fastjson.JSONObject;

/**
 * What a scene QR code is made with: its kind, scene value and (for a temporary one) lifetime.
 */
public class QrcodeParameter {

	/** The action_name values. */
	public enum ActionName {
		/** Temporary, expires after expireSeconds. */
		QR_SCENE,
		/** Permanent. */
		QR_LIMIT_SCENE;

		public String getValue() {
			return name();
		}
	}

	private int expireSeconds;
	private int sceneId;
	private ActionName actionName;

	public int getExpireSeconds() {
		return expireSeconds;
	}

	public void setExpireSeconds(int expireSeconds) {
		this.expireSeconds = expireSeconds;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public ActionName getActionName() {
		return actionName;
	}

	public void setActionName(ActionName actionName) {
		this.actionName = actionName;
	}

	/** The body of the qrcode/create call. */
	public String toJson() {
		JSONObject json = new JSONObject(true);
		if (actionName == ActionName.QR_SCENE) {
			json.put("expire_seconds", expireSeconds);
		}
		json.put("action_name", actionName.getValue());
		JSONObject scene = new JSONObject();
		scene.put("scene_id", sceneId);
		JSONObject info = new JSONObject();
		info.put("scene", scene);
		json.put("action_info", info);
		return json.toJSONString();
	}
}
