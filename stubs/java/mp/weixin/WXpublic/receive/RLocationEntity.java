// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive;

import mp.weixin.WXpublic.BaseReceiveMessage;

import org.dom4j.Element;

/**
 * A pushed message of MsgType "location" (a place the user sent).
 */
public class RLocationEntity extends BaseReceiveMessage {

	private double locationX;
	private double locationY;
	private int scale;
	private String label;

	public RLocationEntity(Element xml) {
		super(xml);
		locationX = doubleValue(xml, "Location_X");
		locationY = doubleValue(xml, "Location_Y");
		scale = (int) longValue(xml, "Scale");
		label = text(xml, "Label");
	}

	/** Latitude. */
	public double getLocationX() {
		return locationX;
	}

	/** Longitude. */
	public double getLocationY() {
		return locationY;
	}

	public int getScale() {
		return scale;
	}

	public String getLabel() {
		return label;
	}
}
