/*
 * Serves the Weixin ranking pages: an overview page with the top items of every ranking, a detail
 * page for one ranking, and a JSON form of that detail. Each ranking is read from the rank
 * service's cache, turned into BookVO records by IWeixinBookService.getBookVO, and then given
 * top-three style markers by addStyle. The cached shelf keyed weixin_title_bookstore_rank decides
 * which rankings the overview shows, with their names, links and pictures, and matches them to
 * rankings by shelf object ids 1 to 6. Two further endpoints trigger a rank refresh and a heat
 * count and return raw data.
 */
package com.ixletor.legion.rank.web.controller;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.rank.service.IRankBookService;
import com.ixletor.legion.rank.service.IWeixinBookService;
import com.ixletor.legion.rank.web.vo.BookVO;
import com.ixletor.legion.shelf.service.IShelfService;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.writing.book.entity.Book;
import com.ixletor.legion.writing.book.service.IBookService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping(value="/wx/v2")
public class WeixinBookRankController {
	@Resource
	private IRankBookService rankBookService;
	@Resource
	private IWeixinBookService weixinBookService;
	@Resource
	private IShelfService shelfService;
	@Resource
	private IBookService bookService;
	@Resource
	private IJedisCacheService jedisCacheService;


	/**
	 * All six rankings are fetched up front with the same page size and number, even ones no shelf
	 * object later refers to. With the defaults each list holds at most 3 books.
	 */
	@RequestMapping(value="/rank")
	public String rank(Model m,@RequestParam(required = false, defaultValue = "3") int pageSize,@RequestParam(required = false, defaultValue = "1") int pageNo){
		List<Map<String,Object>> result = new ArrayList<>();
		List<BookVO> boyHot = getHotRank((byte)1, pageSize, pageNo);
		List<BookVO> girlHot = getHotRank((byte)2, pageSize, pageNo);
		List<BookVO> publicHot = getHotRank((byte)3, pageSize, pageNo);
		List<BookVO> dayUpdate = getUpdateRank(pageSize, pageNo);
		List<BookVO> wordsRank = getWordsRank(pageSize, pageNo);
		List<BookVO> freeRank = getFreeRank(pageSize, pageNo);
		List<ShelfProtos.ShelfProto.Shelf> shelf = null;
		byte[][] discoveryCount={"weixin_title_bookstore_rank".getBytes()};
		shelf = shelfService.getShelfFromCache(discoveryCount);
		// type and group end up holding the values of the last shelf object with an id from 1 to
		// 6, and stay 0 when none matches. They use the same numbering that rankDetail takes.
		int type = 0,group = 0 ;
		// A missing or empty shelf list, or a null first shelf, makes this loop run zero times.
		// Only the first shelf is read.
		for(ShelfProtos.ShelfProto.ShelfObject sf : (shelf == null || shelf.isEmpty() || shelf.get(0) == null) ? new ArrayList<ShelfProtos.ShelfProto.ShelfObject>() : shelf.get(0).getShelfObjectList()){
			Map<String,Object> map = new HashMap<>();
			map.put("url", sf.getUrl());
			map.put("name", sf.getName());
			map.put("pic", sf.getImgUrl());
			// Ids 1 to 3 are the hot rankings for groups 1 to 3, and ids 4 to 6 are the update,
			// word-count and free rankings. An object with any other id still adds a map with url,
			// name and picture, but with no list.
			if(sf.getId() == 1){//男生热销榜
				map.put("list", boyHot);
				group = 1;
				type = 1;
			}else if(sf.getId() == 2){//女生热销榜
				map.put("list", girlHot);
				group = 2;
				type = 1;
			}else if(sf.getId() == 3){//精品图书榜
				map.put("list", publicHot);
				group = 3;
				type = 1;
			}else if(sf.getId() == 4){//日更新榜单
				map.put("list", dayUpdate);
				group = 1;
				type = 2;
			}else if(sf.getId() == 5){//字数排行榜
				map.put("list", wordsRank);
				group = 1;
				type = 3;
			}else if(sf.getId() == 6){//免费新书榜
				map.put("list", freeRank);
				group = 1;
				type = 4;
			}
			result.add(map);
		}

		// The QR code image is taken from the first object of the shelf at this position. The
		// attribute is added only when that image URL is non-null and non-empty.
		String position = "wx_chapter_qrcode_female";
		byte[][] fields = {position.getBytes()};
		List<ShelfProtos.ShelfProto.Shelf> list = shelfService.getShelfFromCache(fields);
		if (list != null && !list.isEmpty() && list.get(0) != null && !list.get(0).getShelfObjectList().isEmpty()) {
			List<ShelfProtos.ShelfProto.ShelfObject> shelfObjectList = list.get(0).getShelfObjectList();
			if (shelfObjectList.get(0) != null) {
				String qrcode_url = shelfObjectList.get(0).getImgUrl();
				if (null != qrcode_url && !"".equals(qrcode_url))
					m.addAttribute("qrcode", qrcode_url);
			}
		}

		m.addAttribute("result", result);
		m.addAttribute("type", type);
		m.addAttribute("group", group);
		m.addAttribute("title", "排行榜");
		return "/wx/ixletor_v2/rank/rank";
	}
	/**
	 * type 2, 3 and 4 pick the update, word-count and free rankings, and any other type falls back
	 * to the hot ranking for group. This makes rankId 1 to 6 match the shelf ids used by rank. A
	 * group other than 1 to 3 leaves title empty and rankId at 0.
	 */
	@RequestMapping(value="/rankDetail")
	public String rankDetail(Model m,@RequestParam(required = false, defaultValue = "1") int type,@RequestParam(required = false, defaultValue = "1") byte group,@RequestParam(required = false, defaultValue = "10") int pageSize,@RequestParam(required = false, defaultValue = "1") int pageNo){
		int rankId = 0;
		String title = "";
		List<BookVO> result = new ArrayList<>();
		if(type == 2){
			result = getUpdateRank(pageSize, pageNo);
			title = "每日更新榜";
			rankId = 4;
		}else if(type == 3){
			result = getWordsRank(pageSize, pageNo);
			title = "字数排行榜";
			rankId = 5;
		}else if(type == 4){
			result = getFreeRank(pageSize, pageNo);
			title = "免费新书榜";
			rankId = 6;
		}else{
			result = getHotRank(group, pageSize, pageNo);
			if(group == 1){
				title = "男生热销榜";
				rankId = 1;
			}else if(group == 2){
				title = "女生热销榜";
				rankId = 2;
			}else if(group == 3){
				title = "精品图书榜";
				rankId = 3;
			}
		}
		m.addAttribute("rankId", rankId);
		m.addAttribute("title", title);
		m.addAttribute("list", result);
		return "/wx/ixletor_v2/rank/rank_detail";
	}
	/**
	 * Returns the same lists as rankDetail, chosen by the same type and group rules, as a response
	 * body instead of a page.
	 */
	@RequestMapping(value="/apiDetatl")
	@ResponseBody
	public Object apiDetail(@RequestParam(required = false, defaultValue = "1") int type,@RequestParam(required = false, defaultValue = "1") byte group,@RequestParam(required = false, defaultValue = "10") int pageSize,@RequestParam(required = false, defaultValue = "1") int pageNo){
		List<BookVO> result = new ArrayList<>();
		if(type == 2){
			result = getUpdateRank(pageSize, pageNo);
		}else if(type == 3){
			result = getWordsRank(pageSize, pageNo);
		}else if(type == 4){
			result = getFreeRank(pageSize, pageNo);
		}else{
			result = getHotRank(group, pageSize, pageNo);
		}
		return result;
	}
	/**
	 * group is converted with EnumBookGroupType.getEnum, and the daily hot ranking for that group
	 * is read for pageNo and pageSize.
	 */
	private List<BookVO> getHotRank(byte group,int pageSize,int pageNo){
		EnumBookGroupType groupType = EnumBookGroupType.getEnum(group);
		List<Book> listRankFromCache = new ArrayList<>();
		listRankFromCache = rankBookService.listRankFromCache(groupType,null , EnumPeriodType.DAY, false, pageNo, pageSize);
		List<BookVO> transBook = weixinBookService.getBookVO(listRankFromCache);
		return addStyle(transBook);
	}
	private List<BookVO> getUpdateRank(int pageSize,int pageNo){
		List<Book> listRankFromCache = new ArrayList<>();
		listRankFromCache = rankBookService.listWordsRankFromCache(null, null, EnumPeriodType.DAY, false, pageNo, pageSize);
		List<BookVO> transBook = weixinBookService.getBookVO(listRankFromCache);
		return addStyle(transBook);
	}
	private List<BookVO> getWordsRank(int pageSize,int pageNo){
		List<Book> listRankFromCache = new ArrayList<>();
		listRankFromCache = rankBookService.listTotalWordsRankFromCache(null, false, pageNo, pageSize);
		List<BookVO> transBook = weixinBookService.getBookVO(listRankFromCache);
		return addStyle(transBook);
	}
	private List<BookVO> getFreeRank(int pageSize,int pageNo){
		List<Book> listRankFromCache = new ArrayList<>();
		listRankFromCache = rankBookService.listFreeRankFromCache(null, true, pageNo, pageSize);
		List<BookVO> transBook = weixinBookService.getBookVO(listRankFromCache);
		return addStyle(transBook);
	}
	/**
	 * Marks the first three entries first, second and third only when the list has at least three,
	 * so a list of one or two books gets no styles. The list is changed in place and returned.
	 */
	private List<BookVO> addStyle(List<BookVO> list){
		if(list != null && list.size() >= 3){
			list.get(0).setStyle("first");
			list.get(1).setStyle("second");
			list.get(2).setStyle("third");
		}
		return list;
	}

	/**
	 * Calls reFreshRank, then returns items 0 to 9 of the list stored under key
	 * rank_book_pack_item with the RANKSERVICE prefix. That is ten entries when the list is that
	 * long.
	 */
	@RequestMapping(value="/rankdemo")
	@ResponseBody
	public Object rankdemo(){
		rankBookService.reFreshRank();
		String key ="rank_book_pack_item";
		List<String> lRange = jedisCacheService.lRange(EnumJedisPrefixType.RANKSERVICE, key, 0, 9);
		return lRange;
	}

	@RequestMapping(value="/hotdemo")
	@ResponseBody
	public Object hotdemo(){
		// Runs countHeat for the current time with fixed arguments and returns a constant string,
		// not any result of the call.
		rankBookService.countHeat(new Date(),1,1,1, 5,2);
		return "sd";
	}
}
