// Stand-in for the WeChat official-account library (mp.weixin.WXpublic), written from this project's calls.
package mp.weixin.WXpublic.material;

import java.util.List;

/**
 * One page of image, voice or video materials, with the total count of that kind.
 */
public class MaterialOthers {

	private int totalCount;
	private List<MaterialOther> items;

	public MaterialOthers(int totalCount, List<MaterialOther> items) {
		this.totalCount = totalCount;
		this.items = items;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<MaterialOther> getItems() {
		return items;
	}
}
