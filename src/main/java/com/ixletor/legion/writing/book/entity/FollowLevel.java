package com.ixletor.legion.writing.book.entity;

import com.ixletor.legion.accounts.web.vo.FollowLevelVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品关注等级名称 of one book, keyed by the book id. content holds the levels as JSON.
 */
@Entity
@Table(name = "wings_writing_book_follow_level")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class FollowLevel implements Serializable {

	private static final long serialVersionUID = -275782002980539903L;

	@Id
	private int id;

	@Column(length = 2000)
	private String content;

	/**
	 * Parses content, {"datas":[{"follow":n,"level":name},...]}, into level entries in stored
	 * order. Empty or unparsable content gives an empty list.
	 */
	public List<FollowLevelVO> getLevels() {
		List<FollowLevelVO> list = new ArrayList<FollowLevelVO>();
		if (content == null || "".equals(content)) {
			return list;
		}
		try {
			JSONArray datas = new JSONObject(content).getJSONArray("datas");
			for (int i = 0; i < datas.length(); i++) {
				JSONObject data = datas.getJSONObject(i);
				FollowLevelVO vo = new FollowLevelVO();
				vo.setFollow(data.getInt("follow"));
				vo.setLevel(data.getString("level"));
				list.add(vo);
			}
		} catch (JSONException e) {
			return new ArrayList<FollowLevelVO>();
		}
		return list;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
