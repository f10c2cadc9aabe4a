package com.ixletor.legion.kuaima.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 快码小报的推荐文章
 */
public class KuaiMaRecommendVO implements Serializable {

	private static final long serialVersionUID = 5779713515971196417L;

	private int id;//物料id

	private String title;

	private String content;

	private List<String> imgs = new ArrayList<String>();

	private String lable;//标签

	private String url;

	private int viewCount;

	private String source;//来源

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void addImg(String img) {
		imgs.add(img);
	}
}
