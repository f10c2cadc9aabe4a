/*
 * Pushes books, short works, users, categories, groups, recommendation impressions and user
 * actions to an external recommendation service, keyed by an environment-specific app name, app id
 * and report URL from DaguanUtil. Two transports are used: ItemCMDSend helpers that take lists of
 * entity objects for add, update, delete or refresh-all calls, and hand-built JSON posted with
 * HttpUtil.postData as a form map of appid, table_name and table_content, where table_content is a
 * JSON array holding one add command. Book and short items are assembled by the private builders,
 * which query the injected services, and are wrapped into single-element lists before sending.
 * Methods declaring throws Exception pass failures to the caller, while the remaining methods
 * catch DaguanAPIException and log or print it, letting other exceptions escape.
 */
package com.ixletor.framework.utils.daguan.recommend.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.HttpUtil;
import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.framework.utils.daguan.DaguanAPIException;
import com.ixletor.framework.utils.daguan.DaguanConfig;
import com.ixletor.framework.utils.daguan.DaguanUtil;
import com.ixletor.framework.utils.daguan.recommend.ActionType;
import com.ixletor.framework.utils.daguan.recommend.RecshowReportConditionVo;
import com.ixletor.framework.utils.daguan.recommend.entity.RecommendType;
import com.ixletor.framework.utils.daguan.recommend.entity.UserActionEntity;
import com.ixletor.framework.utils.daguan.recommend.entity.UserEntity;
import com.ixletor.framework.utils.daguan.recommend.service.IDaguanRecommendReportService;
import com.ixletor.framework.utils.daguan.searchapi.BookIntem;
import com.ixletor.framework.utils.daguan.searchapi.ItemBaseEntity;
import com.ixletor.framework.utils.daguan.searchapi.ItemCMDSend;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.shorte.entity.Shorte;
import com.ixletor.legion.utils.WingsStrUtil;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DaguanRecommendReportService implements IDaguanRecommendReportService {
	private static final Logger LOGGER = LoggerFactory.getLogger(DaguanRecommendReportService.class);
	/**
	 * Read only by reportedBookExcludeAbnormalBooks, where a stopped-updating book is sent as a
	 * delete instead of an add.
	 */
	@Resource
	private IBookService bookService;

	/**
	 * Supplies the visitor count that becomes a book item's score in buildBookItem.
	 */
	@Resource
	protected IAttributeService attributeService;

	/**
	 * Looks up author names for book and short items; both builders tolerate a null result.
	 */
	@Resource
	private IUserService userService;

	@Override
	public void reportedBookForNormalBook(Book book) throws Exception {
		// The item comes from buildBookItem, so each call costs an attribute lookup and a user
		// lookup before the add is sent.
		ItemCMDSend.addItem(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "item", buildItemList(book));
	}

	@Override
	public void reportedBooksForNormalBook(List<Book> books) throws Exception {
		// All books go out in one addItem call in input order; an empty input list still reaches
		// addItem, as an empty list.
		List<ItemBaseEntity> ibeList = new ArrayList<ItemBaseEntity>();
		for (Book book : books) {
			ibeList.add(buildBookItem(book));
		}
		ItemCMDSend.addItem(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "item", ibeList);
	}

	@Override
	public void reportedUser(User user) throws Exception {
		// Sends only userid and nick_name as a raw add command to the user table, whereas
		// reportedUserNew sends whatever DaguanUtil.convertUser2UserEntity produces through
		// ItemCMDSend.
		JSONArray jsonArray = new JSONArray();
		Map map = new HashMap();
		map.put("appid", DaguanUtil.getAppIdWithEnv());
		map.put("table_name", "user");
		JSONObject base = new JSONObject();
		JSONObject fields = new JSONObject();
		fields.put("userid", user.getId());
		fields.put("nick_name", user.getName());
		base.put("cmd", "add");
		base.put("fields", fields);
		jsonArray.add(base);
		// table_content is the command array serialised to a single JSON string, not a nested
		// object, e.g. [{"cmd":"add","fields":{...}}].
		map.put("table_content", jsonArray.toJSONString());
		HttpUtil.postData(DaguanUtil.getReportUrlWithEnv(), map);
	}

	@Override
	public void reportedUserNew(User user) throws Exception {
		List<UserEntity> userEntityList = new ArrayList<UserEntity>();
		UserEntity userEntity = DaguanUtil.convertUser2UserEntity(user);
		userEntityList.add(userEntity);
		ItemCMDSend.addUser(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "user", userEntityList);
	}

	@Override
	public void reportedUsers(List<User> users) throws Exception {
		List<UserEntity> userEntityList = new ArrayList<UserEntity>();
		// One entity per user in input order; the whole batch goes out in a single addUser call.
		for (User user : users) {
			UserEntity userEntity = DaguanUtil.convertUser2UserEntity(user);
			userEntityList.add(userEntity);
		}
		ItemCMDSend.addUser(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "user", userEntityList);
	}

	@Override
	public void reportedPageVisitInfo() throws Exception {
	}

	@Override
	public void reportedRecommendResult(RecshowReportConditionVo recshowReportConditionVo) throws Exception {
		// Unpacks the condition object and delegates, so both overloads produce the same payload.
		RecommendType recommendType = recshowReportConditionVo.getRecommendType();
		String bookId = recshowReportConditionVo.getBookId();
		String userId = recshowReportConditionVo.getUserId();
		List<String> recommendItemList = recshowReportConditionVo.getRecommendItemList();
		reportedRecommendResult(recommendType, bookId, userId, recommendItemList);
	}

	@Override
	public void reportedRecommendResult(RecommendType recommendType, String bookId, String userId,
			List<String> recommendItemList) throws Exception {
		Map map = new HashMap();
		map.put("appid", DaguanUtil.getAppIdWithEnv());
		map.put("table_name", "recshow");
		JSONArray jsonArray = new JSONArray();
		JSONObject command = new JSONObject();
		JSONObject fields = new JSONObject();
		// pvtime is in whole seconds: for example 1,700,000,000,123 ms divided by 1000 gives
		// 1,700,000,000, which still fits in an int. The instant is whatever DateUtil.getDate()
		// yields after being parsed back by DateUtil.parse.
		fields.put("pvtime", (int) (DateUtil.parse(DateUtil.getDate()).getTime() / 1000));
		// HOT_RECOMMEND maps to hot and PERSONAL_RECOMMEND to personal; every other value,
		// including null, falls through to relate.
		fields.put("rec_type",
				recommendType == RecommendType.HOT_RECOMMEND ? "hot"
						: (recommendType == RecommendType.PERSONAL_RECOMMEND ? "personal" : "relate"));
		// userid and src_itemid are left out of the record entirely when StringUtil.isEmpty
		// reports them empty, instead of being sent blank.
		if (!StringUtil.isEmpty(userId)) {
			fields.put("userid", userId);
		}
		// The recommended ids are stored as a JSON array in their list order.
		fields.put("result", recommendItemList);
		if (!StringUtil.isEmpty(bookId)) {
			fields.put("src_itemid", bookId);
		}
		command.put("cmd", "add");
		command.put("fields", fields);
		jsonArray.add(command);
		map.put("table_content", jsonArray.toJSONString());
		HttpUtil.postData(DaguanUtil.getReportUrlWithEnv(), map);
	}

	@Override
	public void reportedUserAction(int userId, long bookId, ActionType actionType) throws Exception {
		Map map = new HashMap();
		map.put("appid", DaguanUtil.getAppIdWithEnv());
		map.put("table_name", "user_action");
		JSONArray jsonArray = new JSONArray();
		JSONObject command = new JSONObject();
		JSONObject fields = new JSONObject();
		// userid and itemid go out as JSON numbers, unlike the string ids in the recshow payload;
		// actionType must be non-null because its key is read directly.
		fields.put("userid", userId);
		fields.put("itemid", bookId);
		fields.put("action_type", actionType.key);
		command.put("cmd", "add");
		command.put("fields", fields);
		jsonArray.add(command);
		map.put("table_content", jsonArray.toJSONString());
		HttpUtil.postData(DaguanUtil.getReportUrlWithEnv(), map);
	}

	@Override
	public void reportedUserAction(Consume consume) throws Exception {
		List<UserActionEntity> userActionEntityList = new ArrayList<UserActionEntity>();
		// Converting the consume record is left entirely to DaguanUtil; this method only wraps the
		// result in a one-element list.
		UserActionEntity userActionEntity = DaguanUtil.convertConsume2UserActionEntity(consume);
		userActionEntityList.add(userActionEntity);
		ItemCMDSend.addUserAction(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "user_action",
				userActionEntityList);
	}

	@Override
	public void reportedUserAction(List<Consume> consumes) throws Exception {
		List<UserActionEntity> userActionEntityList = new ArrayList<UserActionEntity>();
		// Same conversion per record, sent as one batch in input order.
		for (Consume consume : consumes) {
			UserActionEntity userActionEntity = DaguanUtil.convertConsume2UserActionEntity(consume);
			userActionEntityList.add(userActionEntity);
		}
		ItemCMDSend.addUserAction(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "user_action",
				userActionEntityList);
	}

	@Override
	public void reportedCate(String catename, String cateid) throws Exception {
		Map map = new HashMap();
		map.put("appid", DaguanUtil.getAppIdWithEnv());
		map.put("table_name", "cate");
		JSONArray jsonArray = new JSONArray();
		JSONObject command = new JSONObject();
		JSONObject fields = new JSONObject();
		// Same single add-command envelope as reportedUser, aimed at the cate table.
		fields.put("catename", catename);
		fields.put("cateid", cateid);
		command.put("cmd", "add");
		command.put("fields", fields);
		jsonArray.add(command);
		map.put("table_content", jsonArray.toJSONString());
		HttpUtil.postData(DaguanUtil.getReportUrlWithEnv(), map);
	}

	@Override
	public void reportedCate() throws Exception {
	}

	@Override
	public void reportedGroup(String groupid, String groupname) throws Exception {
		Map map = new HashMap();
		map.put("appid", DaguanUtil.getAppIdWithEnv());
		map.put("table_name", "group");
		JSONArray jsonArray = new JSONArray();
		JSONObject command = new JSONObject();
		JSONObject fields = new JSONObject();
		// Same envelope aimed at the group table; note the parameter order is id first, then name.
		fields.put("groupid", groupid);
		fields.put("groupname", groupname);
		command.put("cmd", "add");
		command.put("fields", fields);
		jsonArray.add(command);
		map.put("table_content", jsonArray.toJSONString());
		HttpUtil.postData(DaguanUtil.getReportUrlWithEnv(), map);
	}

	@Override
	public void reportedItemGroup() throws Exception {
	}

	@Override
	public void reportedItemGroup(String id, String itemId, String groupId) throws Exception {
		Map map = new HashMap();
		map.put("appid", DaguanUtil.getAppIdWithEnv());
		map.put("table_name", "item_group");
		JSONArray jsonArray = new JSONArray();
		JSONObject command = new JSONObject();
		JSONObject fields = new JSONObject();
		// The first argument is sent as item_group_id, separate from itemid and groupid, so
		// callers must pass id, itemId, groupId in that order.
		fields.put("item_group_id", id);
		fields.put("itemid", itemId);
		fields.put("groupid", groupId);
		command.put("cmd", "add");
		command.put("fields", fields);
		jsonArray.add(command);
		map.put("table_content", jsonArray.toJSONString());
		HttpUtil.postData(DaguanUtil.getReportUrlWithEnv(), map);
	}

	@Override
	public void reportedUserOld(User u) {
		// Reports the user as an item of object type PEOPLE into a separate app whose name is the
		// base app name with author appended, with fixed category 1, price 0 and score 100.
		List<ItemBaseEntity> ibes = new LinkedList<ItemBaseEntity>();
		ItemBaseEntity entity = new ItemBaseEntity();
		String tag = "用户";
		// A fixed tag marks every such item as a user record.
		entity.addItemTags(tag);
		entity.appendCateid("1");
		// Modify time in epoch seconds, the same int conversion the book builders use.
		entity.setItemModifyTime((int) (System.currentTimeMillis() / 1000));
		entity.setItemid(Integer.toString(u.getId()));
		entity.setPrice(0);
		entity.setScore(100);
		entity.setTitle(u.getName());
		entity.setObjectType(EnumObjectType.PEOPLE.name());
		ibes.add(entity);
		try {
			// Status 0 adds the user item; any other status deletes it, so a status change moves
			// the user in or out of that app.
			if (u.getStatus() == 0) {
				ItemCMDSend.addItem(DaguanConfig.DAGUAN_APP_NAME + "author", "YOUR_AUTHOR_APP_ID", "item", ibes);
			} else {
				ItemCMDSend.deleteItem(DaguanConfig.DAGUAN_APP_NAME + "author", "YOUR_AUTHOR_APP_ID", "item", ibes);
			}
		} catch (DaguanAPIException ex) {
			LOGGER.error("PEOPLE:", ex);
		}
	}

	@Override
	public void reportedBookExcludeAbnormalBooks(Book b) {
		// A null book is ignored without any remote call.
		if (b == null) {
			return;
		}
		try {
			// A nonzero status, a closed book or a stopped-updating book each lead to a delete;
			// only an open, status-0, still-updating book is added. Example: status 0 and open but
			// stopped updating ends in deleteItem.
			if (b.getStatus() != 0 || !b.isOpen() || bookService.isStopUpdateBook(b)) {
				// The delete still sends a fully built item, so the visitor and author lookups run
				// even when removing.
				ItemCMDSend.deleteItem(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "item",
						buildItemList(b));
			} else {
				ItemCMDSend.addItem(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "item",
						buildItemList(b));
			}
			// Logged only after the send returns without a DaguanAPIException.
			LogUtils.addLog("datagrand reportedBookExcludeAbnormalBooks:" + b.getId());
		} catch (DaguanAPIException ex) {
			LOGGER.error("BOOK:", ex);
		}
	}

	@Override
	public void deleteReportedBookOld(Book b) {
		if (b == null) {
			return;
		}
		try {
			ItemCMDSend.deleteItem(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "item",
					buildItemList(b));
			LogUtils.addLog("datagrand deleteReportedBookOld:" + b.getId());
		} catch (DaguanAPIException ex) {
			LOGGER.error("BOOK:", ex);
		}

	}

	@Override
	public void deleteReportedBook(int bookId) {
		try {
			// Only the id is known here, so a minimal item from buildBookItemByBookId, without
			// tags, title, price or score, is wrapped by the BookIntem overload of buildItemList.
			ItemCMDSend.deleteItem(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "item",
					buildItemList(this.buildBookItemByBookId(bookId)));
			LogUtils.addLog("datagrand deleteReportedBook:" + bookId);
		} catch (DaguanAPIException ex) {
			LOGGER.error("BOOK:", ex);
		}

	}

	@Override
	public void deleteReportedBookOld(BookIntem b) {
		if (b == null) {
			return;
		}
		try {
			// The already built item is sent as given, without any service lookups.
			ItemCMDSend.deleteItem(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "item",
					buildItemList(b));
			LOGGER.error("datagrand:" + b.getItemid());
		} catch (DaguanAPIException ex) {
			LOGGER.error("BOOK:", ex);
		}

	}

	@Override
	public void deleteReportedShorteOld(Shorte b) {
		if (b == null) {
			return;
		}
		try {
			// Built through buildShortBookItem, so the id is mapped the same way as when the short
			// was reported.
			ItemCMDSend.deleteItem(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "item",
					buildShortItemList(b));
			LOGGER.error("datagrand:" + b.getId());
		} catch (DaguanAPIException ex) {
			LOGGER.error("BOOK:", ex);
		}

	}

	@Override
	public void updateReportedBookOld(Book b) {
		if (b == null) {
			return;
		}
		try {
			// Rebuilds the full item from the book, so the update carries fresh tags, categories,
			// visitor score and author name.
			ItemCMDSend.updateItem(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "item",
					buildItemList(b));
			LOGGER.error("datagrand:" + b.getId());
		} catch (DaguanAPIException ex) {
			LOGGER.error("BOOK:", ex);
		}
	}

	@Override
	public void updateReportedBookOld(BookIntem b) {
		if (b == null) {
			return;
		}
		try {
			// Sends the caller's prebuilt item unchanged.
			ItemCMDSend.updateItem(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "item",
					buildItemList(b));
			LOGGER.error("datagrand:" + b.getItemid());
		} catch (DaguanAPIException ex) {
			LOGGER.error("BOOK:", ex);
		}
	}

	@Override
	public void updateReportedShorteOld(Shorte b) {
		if (b == null) {
			return;
		}
		try {
			// Rebuilt with the short builder, including its fixed score, price and categories.
			ItemCMDSend.updateItem(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "item",
					buildShortItemList(b));
			LOGGER.error("updateReportedShortOld:" + b.getId());
		} catch (DaguanAPIException ex) {
			LOGGER.error("BOOK:", ex);
		}
	}

	@Override
	public void refreshAllReportedBookOld(Book b) {
		if (b == null) {
			return;
		}
		try {
			// refreshAllItem receives a one-element list built from this single book.
			ItemCMDSend.refreshAllItem(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "item",
					buildItemList(b));
			LOGGER.error("datagrand:" + b.getId());
		} catch (DaguanAPIException ex) {
			LOGGER.error("BOOK:", ex);
		}
	}

	@Override
	public void reportedShort(Shorte shorte) {
		try {
			// Failures are printed to standard error rather than logged, and nothing is rethrown
			// to the caller.
			ItemCMDSend.addItem(DaguanUtil.getAppNameWithEnv(), DaguanUtil.getAppIdWithEnv(), "item",
					buildShortItemList(shorte));
		} catch (DaguanAPIException e) {
			e.printStackTrace();
		}

	}

	private BookIntem buildShortBookItem(Shorte shorte) {
		BookIntem entity = new BookIntem();
		// Spaces in the tag string become semicolons, so "a b c" is sent as "a;b;c"; a null tag
		// leaves the item without tags.
		if (shorte.getTag() != null) {
			String tag = shorte.getTag().replace(" ", ";");
			entity.addItemTags(tag);
		}
		// The id is the short's id passed through WingsStrUtil.getObjectIt with the SHORT type,
		// unlike books, whose raw id is used.
		entity.setItemid(String.valueOf(WingsStrUtil.getObjectIt(shorte.getId(), EnumObjectType.SHORT)));
		entity.setTitle(shorte.getName());
		// Shorts get a fixed score of 100 and price 0, whereas books use visitor count and their
		// own price.
		entity.setScore(100);
		entity.setPrice(0);
		// Each short carries the fixed category 55 plus a per-blog category; for example blogId 7
		// yields 55_7.
		entity.appendCateid("55");
		User user = userService.getUser(shorte.getUserId());
		entity.appendCateid("55_" + shorte.getBlogId());
		// With no user found the author name stays unset, whereas buildBookItem sends an empty
		// string.
		if (user != null) {
			entity.setAuthorName(user.getName());
		}
		entity.setItemModifyTime((int) (System.currentTimeMillis() / 1000));
		return entity;
	}

	private BookIntem buildBookItem(Book b) {
		BookIntem entity = new BookIntem();
		// getTags() is dereferenced without a null check, so the book must carry a tags string;
		// spaces become semicolons as for shorts.
		String targ = b.getTags().replace(" ", ";");
		entity.addItemTags(targ);
		// On the pre server an extra category 1 is appended ahead of the computed one.
		if ("pre".equals(DaguanUtil.serverName)) {
			entity.appendCateid("1");
		}
		entity.appendCateid(DaguanUtil.getDaguanCategoryCondition(b));
		entity.setItemModifyTime((int) (System.currentTimeMillis() / 1000));
		entity.setItemid(Integer.toString(b.getId()));
		entity.setPrice(b.getPrice());
		// The score is the book's visitor count attribute, read fresh on every build.
		int visitCount = attributeService.getAttributeIntValue(b.getId(), EnumObjectType.BOOK, EnumAttributeType.VISITOR);
		entity.setScore(visitCount);
		entity.setTitle(b.getName());
		entity.setObjectType(EnumObjectType.BOOK.name());
		User userAuthor = userService.getUser(b.getUserId());
		entity.setAuthorName(userAuthor == null ? "" : userAuthor.getName());
		return entity;
	}

	private BookIntem buildBookItemByBookId(int bookId) {
		// Mirrors buildBookItem's category and time steps but uses getDaguanBookCondition, which
		// takes no book, since only the id is available.
		BookIntem entity = new BookIntem();
		if ("pre".equals(DaguanUtil.serverName)) {
			entity.appendCateid("1");
		}
		entity.appendCateid(DaguanUtil.getDaguanBookCondition());
		entity.setItemModifyTime((int) (System.currentTimeMillis() / 1000));
		entity.setItemid(Integer.toString(bookId));
		entity.setObjectType(EnumObjectType.BOOK.name());
		return entity;
	}

	/**
	 * Each list builder returns a fresh mutable list holding exactly one item, matching the list
	 * parameter of the ItemCMDSend calls.
	 */
	private List<ItemBaseEntity> buildItemList(BookIntem b) {
		List<ItemBaseEntity> ibes = new LinkedList<ItemBaseEntity>();
		ibes.add(b);
		return ibes;
	}

	private List<ItemBaseEntity> buildItemList(Book b) {
		List<ItemBaseEntity> ibes = new LinkedList<ItemBaseEntity>();
		ibes.add(buildBookItem(b));
		return ibes;
	}

	private List<ItemBaseEntity> buildShortItemList(Shorte b) {
		List<ItemBaseEntity> ibes = new LinkedList<ItemBaseEntity>();
		ibes.add(buildShortBookItem(b));
		return ibes;
	}

}
