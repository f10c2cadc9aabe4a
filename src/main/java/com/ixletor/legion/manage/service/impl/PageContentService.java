package com.ixletor.legion.manage.service.impl;

import com.ixletor.framework.hibernate.CompareExpression;
import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.manage.entity.PageContent;
import com.ixletor.legion.manage.service.IPageContentService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 页面模块：content 为以“;”分隔的对象id（文本类型时为以“;”分隔的文本）
 */
@Service
public class PageContentService extends BaseService implements IPageContentService {

	private static final String SEPARATOR = ";";

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List listByIds(EnumObjectType objectType, String contentIds) {
		List list = new ArrayList();
		if (objectType == null || contentIds == null) {
			return list;
		}
		for (String item : contentIds.split(SEPARATOR)) {
			item = item.trim();
			if (item.isEmpty()) {
				continue;
			}
			if (objectType == EnumObjectType.TEXT) {
				list.add(item);
				continue;
			}
			Object obj = getContentObject(objectType, item);
			if (obj != null) {
				list.add(obj);
			}
		}
		return list;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List listAll(String pageName) {
		PageContent pc = getPageContent(pageName);
		if (pc == null) {
			return new ArrayList();
		}
		return listByIds(EnumObjectType.getEnum(pc.getType()), pc.getContent());
	}

	@Override
	@SuppressWarnings("rawtypes")
	public List listRandom(String pageName, int size) {
		List list = listAll(pageName);
		Collections.shuffle(list);
		if (list.size() > size) {
			return list.subList(0, size);
		}
		return list;
	}

	/**
	 * start 从1开始
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public List listWithStart(String pageName, int start, int size) {
		PageContent pc = getPageContent(pageName);
		if (pc == null || pc.getContent() == null) {
			return new ArrayList();
		}
		String[] ids = pc.getContent().split(SEPARATOR);
		int from = Math.max(start - 1, 0);
		int to = Math.min(from + size, ids.length);
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++) {
			sb.append(ids[i]).append(SEPARATOR);
		}
		return listByIds(EnumObjectType.getEnum(pc.getType()), sb.toString());
	}

	@Override
	public PageContent getPageContent(String pageName) {
		return getObjectByProperty(PageContent.class, "name", pageName);
	}

	/**
	 * 全部id都存在时为null，否则为不存在的id
	 */
	@Override
	public String testContent(EnumObjectType objectType, String contetIds) {
		if (objectType == null) {
			return "类型有误";
		}
		if (objectType == EnumObjectType.TEXT || contetIds == null) {
			return null;
		}
		StringBuilder error = new StringBuilder();
		for (String item : contetIds.split(SEPARATOR)) {
			item = item.trim();
			if (item.isEmpty()) {
				continue;
			}
			if (getContentObject(objectType, item) == null) {
				if (error.length() > 0) {
					error.append(",");
				}
				error.append(item);
			}
		}
		return error.length() == 0 ? null : error.toString();
	}

	@Override
	public ResultFilter<PageContent> listPageContent() {
		return getObjects(PageContent.class, new ArrayList<HibernateExpression>(), Integer.MAX_VALUE, 1, false, "weight");
	}

	@Override
	public boolean addPageContent(String pageName, String pageTitle, EnumObjectType objectType, String contentIds,
			int size, String host) {
		if (getPageContent(pageName) != null) {
			return false;
		}
		PageContent pc = new PageContent();
		pc.setName(pageName);
		pc.setTitle(pageTitle);
		pc.setType(objectType.getValue());
		pc.setContent(contentIds);
		pc.setWeight(size);
		pc.setPosition(host);
		addObject(pc);
		return true;
	}

	@Override
	public boolean updatePageContent(String pageName, String pageTitle, EnumObjectType objectType, String contentIds,
			int size, String host) {
		PageContent pc = getPageContent(pageName);
		if (pc == null) {
			return false;
		}
		pc.setTitle(pageTitle);
		pc.setType(objectType.getValue());
		pc.setContent(contentIds);
		pc.setWeight(size);
		pc.setPosition(host);
		updateObject(pc);
		return true;
	}

	/**
	 * typeName 为 EnumObjectType 的名字时只列该类型的模块，否则列全部
	 */
	@Override
	public List<String> listPageContentName(String typeName) {
		Collection<HibernateExpression> expressions = new ArrayList<HibernateExpression>();
		for (EnumObjectType type : EnumObjectType.values()) {
			if (type.name().equalsIgnoreCase(typeName)) {
				expressions.add(new CompareExpression("type", type.getValue(), CompareType.Equal));
				break;
			}
		}
		List<String> names = new ArrayList<String>();
		for (PageContent pc : getObjects(PageContent.class, expressions, Integer.MAX_VALUE, 1, true, "id").getItems()) {
			names.add(pc.getName());
		}
		return names;
	}

	@Override
	public void delPageContent(String pageName) {
		PageContent pc = getPageContent(pageName);
		if (pc != null) {
			deleteObject(pc);
		}
	}

	private Object getContentObject(EnumObjectType objectType, String item) {
		int id;
		try {
			id = Integer.parseInt(item);
		} catch (NumberFormatException e) {
			return null;
		}
		if (objectType == EnumObjectType.PEOPLE) {
			return getObject(User.class, id);
		}
		Class<?> clazz = objectType.getClazz();
		if (clazz == null || clazz == String.class) {
			return null;
		}
		return getObject(clazz, id);
	}
}
