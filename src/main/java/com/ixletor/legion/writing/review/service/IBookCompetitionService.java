/*
 * Declares the book competition contract: joining and quitting, filtered listing, inspection,
 * grading, ranking, log writing and bulk cleanup. Listing methods return ResultFilter pages of
 * BookCompetitionV1 or ViewBookCompetition. getCompetitionList instead takes a ResultFilter of
 * BookCompetitionV1 and returns a plain List. No method here declares a checked exception.
 */
package com.ixletor.legion.writing.review.service;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumCompeteGradeType;
import com.ixletor.legion.enums.manage.EnumInspectStatus;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumCompetitionType;
import com.ixletor.legion.enums.writing.EnumWriterSignStatus;
import com.ixletor.legion.utils.ShelfProtos;
import com.ixletor.legion.writing.review.entity.BookCompetitionV1;
import com.ixletor.legion.writing.review.entity.ViewBookCompetition;

import java.util.Date;
import java.util.List;

public interface IBookCompetitionService {

    public void joinComp(int userId, int bookId, String remark);

    public void quitComp(int userId, int bookId);

    public BookCompetitionV1 getComp(int bookId);

    public BookCompetitionV1 getInCompBook(int userId);

    /**
     * Filtering combines an int status, an EnumCompetitionType and a String sort key. level and
     * orderBy are plain ints with no enum to bound their values.
     */
    public ResultFilter<BookCompetitionV1> listBookCompetition(int status, EnumCompetitionType compType, String sort, int level, int orderBy);

    public BookCompetitionV1 editBookCompType(int bookId, EnumCompetitionType compType);

    public boolean updateCompetition(int year);

    /**
     * The inspect listing adds group type, sign status and inspect status enums and a year to the
     * filters that listBookCompetition takes.
     */
    public ResultFilter<BookCompetitionV1> listBookCompByInspect(int status, EnumBookGroupType groupType, EnumWriterSignStatus signStatus, String sort, EnumInspectStatus inspectStatus,
                                                                  int level, int orderBy, int year);

    /**
     * order and orderBy are adjacent ints, so swapping them still compiles. level is a byte here,
     * where the other listings take an int. startTime and endDay are Date values, while year and
     * month are ints.
     */
    public ResultFilter<ViewBookCompetition> listBookCompByView(int status, String sort, EnumBookGroupType groupType, int order, int orderBy, byte level, boolean penalty, String penaltyType,
                                                                 boolean special, String type, Date startTime, Date endDay, int year, int month);

    public boolean inspectComp(int compId, boolean agree, EnumCompetitionType realType);

    public List<BookCompetitionV1> getCompetitionList(ResultFilter<BookCompetitionV1> filter);

    public String getGoldCompSeason();

    boolean dieoutAll();

    boolean addTeacherLike(int id ,int bookId);

    public boolean markGrade(int userId, int bookId, EnumCompeteGradeType grade, String remark);

    List<ShelfProtos.ShelfProto.ShelfObject> listBookCompRankByCache();

    public void addBookCompLog(int userId, String content, Date optTime, int optor);

    /**
     * startTime is a String here, while other methods in this contract take Date values, so
     * callers must build the string themselves.
     */
    public int getBookCompUpDown(int compId, String startTime);

    ViewBookCompetition getViewBookCompetion(int bookId);

    ResultFilter<ViewBookCompetition> listViewBookCompetion();

    boolean isShuMengStaff(int userId);

    public int getCompBookRanking(int bookId);

	public void delFinishedBook();
	public List<BookCompetitionV1> getComp1();
}
