// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.receive.event;

import mp.weixin.WXpublic.BaseEvent;

import org.dom4j.Element;

/**
 * The "LOCATION" event: the position that WeChat reports for a follower.
 */
public class LocationEventEntity extends BaseEvent {

	private double latitude;
	private double longitude;
	private double precision;

	public LocationEventEntity(Element xml) {
		super(xml);
		latitude = doubleValue(xml, "Latitude");
		longitude = doubleValue(xml, "Longitude");
		precision = doubleValue(xml, "Precision");
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getPrecision() {
		return precision;
	}
}
