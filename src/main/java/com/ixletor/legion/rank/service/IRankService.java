/*
 * Declares ranking operations around books and users: tag-filtered book listings, per-book pv, uv,
 * cs and heat figures, crab values, user rankings, top-10 and monthly lists, and task entry points
 * such as runShelfTask, runCompTask and runShadowTask. Paged lists come back as ResultFilter
 * wrappers, while the shelf top 10 is loaded as a ShelfProto Shelf by a string key.
 */
package com.ixletor.legion.rank.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.accounts.EnumUserRankType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookOrderType;
import com.ixletor.legion.enums.writing.EnumBookRankTop10Type;
import com.ixletor.legion.enums.writing.EnumBookRankType;
import com.ixletor.legion.enums.writing.EnumBookSortType;
import com.ixletor.legion.rank.entity.HotDegree;
import com.ixletor.legion.rank.entity.RankCrab;
import com.ixletor.legion.rank.entity.ResultCS;
import com.ixletor.legion.rank.entity.ResultPV;
import com.ixletor.legion.rank.entity.ResultPVShadow;
import com.ixletor.legion.rank.entity.ResultPiracyUser;
import com.ixletor.legion.rank.entity.ResultUV;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.writing.book.entity.Book;

import java.util.Date;
import java.util.List;

public interface IRankService {
	
	void init();
	
	/**
	 * Tags come last as varargs, so callers can pass any number, including none; word and chapter
	 * bounds are ints, while free, finish and vip are nullable Booleans.
	 */
	ResultFilter<Book> listBookbyTag(EnumBookSortType sortType, Boolean free,int minWords,int maxWords,int minChapters, Boolean finish,Boolean vip,EnumBookGroupType group,
			EnumBookOrderType order,int page,int pageSize, String... tags);
	
	/**
	 * Returns a plain int total for one book, unlike getResultPV below, which returns the whole
	 * ResultPV entity.
	 */
	int getBookTotalPV(int bookId);
	
	int getBookTotalCS(int bookId);

	//今日热榜
	ResultPV getResultPV(int bookId);
	
	ResultUV getResultUV(int bookId);
	//加热度
	void addHotDegree(int bookId, int hotDegree);

	//删除昨日热度
	void delHotDegree();

	//获取热度值
	HotDegree getHotDegree(int bookId);
	//获取螃蟹值
	RankCrab getRankCrab(int count);
	//记录螃蟹值
	void setBookCrab(int bookId, Date date, int reward);
	//获取指定书本Crab榜
	ResultFilter<RankCrab> listBookCrab(int bookId, int count);
	//点击用户排行
	ResultFilter<User> listUserRank(EnumUserRankType rankType, EnumPeriodType periodType, int page, int pageSize);
	//获取总榜top 10
	ResultFilter<Book> getBookTop10(EnumBookRankTop10Type rankType, EnumPeriodType periodType, EnumBookGroupType group, Boolean free, int count);
	//看点击榜和完结
	ResultFilter<Book> listRank(EnumBookRankType rankType, EnumBookSortType sortType, EnumPeriodType periodType, EnumBookGroupType group, Boolean isFree, Boolean status, int page, int pageSize);
	//跑榜单任务
	void runShelfTask();

	/**缓存排行top 10
	 *
	 * @param key
	 * @return
	 */
	ShelfProtos.ShelfProto.Shelf loadBookTop10(String key);

	/**
	 * 月票榜
	 * @param group
	 * @param date
	 * @param page
	 * @param pageSize
	 * @return
	 */
	ResultFilter<Book> listMonthlyRank(EnumBookGroupType group, Date date, int page, int pageSize);

	/**
	 * 月票排序
	 * @param bookId
	 */
    void refreshSortNum(int[] bookId);
    List<Book> listMazibisai();
	void refreshMazibisai();
    List<ResultPiracyUser> listResultPiracyuUser(Date startDate,Date endDate,int bookId);
	void reloadBookTotalPV(int bookId);
    void runCompTask();
    /**
     * The pv shadow members read all ResultPVShadow entries or one by book id, and the update
     * takes a pv count; updateRankPVManage also takes a long time value.
     */
    void updateRankPVManage(int bookId,int pv,long time);
    List<ResultPVShadow> getAllResultPVShadow();
    ResultPVShadow getResultPVShadow(int bookId);
    void updateResultPVShadow(int bookId,int pv);
    void runShadowTask();
    void closureViolationUser();
    /**
     * Unlike the other per-book lookups, this takes an int type and a string shardKey as well as
     * the book id.
     */
    List<ResultCS> listResultCS(int bookId,int type,String shardKey);

	/**
	 * Removes by a book id and a sum, whereas setBookCrab above takes a date and a reward.
	 */
	void delRankCrab(int bookId, int sum);
}
