/*
 * Book categories, each with a numeric code, a label and a fatherId that places it in a group.
 * fatherId 0 holds a flat set of categories, while 1, 2 and 3 hold grouped ones. Fixed static
 * arrays expose chosen subsets of the flat set. getSrots and listAll build lists by scanning
 * values() on fatherId. getSrot returns hand-written arrays per group, and these do not always
 * match the scan results.
 */
package com.ixletor.legion.enums.writing;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * With OBJECT shape, Jackson writes each constant as an object built from its public getters, such
 * as desc, value, fatherId and name, rather than as the bare constant name.
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum EnumBookSortType {

	/**
	 * OTHER carries code 0 and fatherId 0. getSrots and listAll always insert it at the head of
	 * their result.
	 */
	OTHER(0, "其它", 0),

	SUSPENSE(1, "悬疑", 0), LOVE(2, "言情", 0),
	/**
	 * Declaration order is not code order: MAGICAL (14) precedes GOD (7), and GAME (9) follows
	 * SOCIAL (13). values() and the scans below therefore return constants in this written order.
	 */
	HISTORY(3, "历史", 0), CITY(4, "都市", 0), MILITARY(5, "军事", 0), FANTASY(6, "玄幻", 0), MAGICAL(14, "奇幻", 0), GOD(7, "仙侠", 0), HEROIC(8, "武侠", 0), FICTION(10, "科幻", 0), FINANCE(11, "财经", 0), LIVES(
			12, "生活", 0), SOCIAL(13, "社科", 0), GAME(9, "游戏", 0),

	MEINE(15, "唯美", 0), COLLEAGUE(16, "同人", 0), LITERATURE(17, "文学", 0),

	ACROSS(18, "穿越", 0),

	YOUTH(19, "青春", 0),

	LOVE_MODERN(20, "现代言情", 0), LOVE_ANCIENT(21, "古代言情", 0), LOVE_SUSPENSE(22, "悬疑推理", 0), LOVE_FANTASY(23, "幻想言情", 0),

	// 男生 fatherId=1
	MALE_CITY(101, "现代都市", 1), MALE_FANTASYMAGICAL(102, "玄幻奇幻", 1), MALE_GODHEROIC(103, "仙侠武侠", 1), MALE_FICTIONGAME(104, "科幻游戏", 1), MALE_ORPHANAGE(105,
			"悬疑灵异", 1), MALE_HISTORYMILITARY(106, "历史军事", 1), MALE_FANFIC(107, "同人小说", 1),

	// 女生 fatherId=2
	FEMALE_MODERNLOVE(201, "现代言情", 2), FEMALE_ANCIENTLOVE(202, "古代言情", 2), FEMALE_FANTASYLOVE(203, "玄幻言情", 2), FEMALE_GODLOVE(204, "仙侠奇缘", 2), FEMALE_YOUTH(205,
			"浪漫青春", 2), FEMALE_GAME(206, "游戏竞技", 2), FEMALE_FICTION(207, "科幻空间", 2), FEMALE_ORPHANAGE(208, "悬疑灵异", 2), FEMALE_FANFIC(209, "同人小说", 2), FEMALE_PURELOVE(
			210, "纯爱小说", 2),

	// 出版 fatherId=3
	PUBLICATION_NOVEL(301, "小说", 3), PUBLICATION_JINGGUAN(302, "经管", 3), PUBLICATION_CHENGGONGLIZHI(303, "成功励志", 3), PUBLICATION_RENWENSHEKE(304, "人文社科", 3), PUBLICATION_LITERATURE(
			305, "文学", 3), PUBLICATION_COMPUTER(306, "计算机", 3), PUBLICATION_HISTORY(307, "历史", 3), PUBLICATION_LIFE(308, "生活", 3), PUBLICATION_CARTOON(309, "动漫绘本", 3), PUBLICATION_BIOGRAPHY(
			310, "传记", 3), PUBLICATION_WENXUE(311, "原创文学", 3), PUBLICATION_SEXLYLOVE(312, "两性情感", 3), PUBLICATION_NATURAL(313, "自然科学", 3), PUBLICATION_CHILDREN(314, "少儿", 3), PUBLICATION_TRAVEL(
			315, "旅游", 3), PUBLICATION_POLITICAL(316, "政治军事", 3), PUBLICATION_ART(317, "艺术", 3), PUBLICATION_LAW(318, "法律", 3), PUBLICATION_EDUCATION(319, "教育", 3), PUBLICATION_FOREIGN(320,
			"外语", 3), PUBLICATION_JINKOUYUANBAN(321, "进口原版", 3), PUBLICATION_FREE(322, "公版免费书", 3), PUBLICATION_WENJIAO(323, "文教", 3), PUBLICATION_WENYI(324, "文艺", 3);

	/**
	 * Codes are distinct across all constants (0–23, 101–107, 201–210, 301–324), so getEnum
	 * matches at most one constant.
	 */
	private int value;
	private String desc;
	/**
	 * 0 for the flat set, and 1, 2 or 3 for the groups that getSrots, listAll and getSrot select
	 * on.
	 */
	private int fatherId;

	/**
	 * The first thirteen entries of allObjs. Together with secObjs they equal allObjs without
	 * ACROSS and YOUTH.
	 */
	private static final EnumBookSortType firstObjs[] = { SUSPENSE, LOVE, HISTORY, CITY, MILITARY, FANTASY, MAGICAL, GOD, HEROIC, FICTION, FINANCE, LIVES, SOCIAL };

	private static final EnumBookSortType secObjs[] = { GAME, MEINE, COLLEAGUE, LITERATURE };

	/**
	 * All nineteen flat categories from SUSPENSE through YOUTH, excluding OTHER and the LOVE_*
	 * entries.
	 */
	private static final EnumBookSortType allObjs[] = { SUSPENSE, LOVE, HISTORY, CITY, MILITARY, FANTASY, MAGICAL, GOD, HEROIC, FICTION, FINANCE, LIVES, SOCIAL, GAME, MEINE, COLLEAGUE, LITERATURE, ACROSS,
			YOUTH };

	/**
	 * yyObjs, mmObjs and mtObjs hold the same sixteen constants in the same order: allObjs minus
	 * FINANCE, LIVES and SOCIAL.
	 */
	private static final EnumBookSortType yyObjs[] = { SUSPENSE, LOVE, HISTORY, CITY, MILITARY, FANTASY, MAGICAL, GOD, HEROIC, FICTION, GAME, MEINE, COLLEAGUE, LITERATURE, ACROSS, YOUTH };

	private static final EnumBookSortType mmObjs[] = { SUSPENSE, LOVE, HISTORY, CITY, MILITARY, FANTASY, MAGICAL, GOD, HEROIC, FICTION, GAME, MEINE, COLLEAGUE, LITERATURE, ACROSS, YOUTH };

	private static final EnumBookSortType mtObjs[] = { SUSPENSE, LOVE, HISTORY, CITY, MILITARY, FANTASY, MAGICAL, GOD, HEROIC, FICTION, GAME, MEINE, COLLEAGUE, LITERATURE, ACROSS, YOUTH };

	/**
	 * Holds only the four LOVE_* constants (codes 20–23), none of which appear in the other static
	 * arrays.
	 */
	private static final EnumBookSortType mmNewObjs[] = { LOVE_MODERN, LOVE_ANCIENT, LOVE_SUSPENSE , LOVE_FANTASY };

	private EnumBookSortType(int value, String desc, int fatherId) {
		this.value = value;
		this.desc = desc;
		this.fatherId = fatherId;
	}

	public String getDesc() {
		return desc;
	}

	public int getValue() {
		return value;
	}

	public int getFatherId() {
		return fatherId;
	}

	public static EnumBookSortType getEnum(int type) {
		EnumBookSortType status[] = EnumBookSortType.values();
		for (int i = 0; i < status.length; i++) {
			if (status[i].getValue() == type)
				return status[i];
		}
		return null;
	}

	/**
	 * Every static-array getter returns the shared array itself. Writing into a returned array
	 * changes what all later callers receive, so callers should treat it as read-only.
	 */
	public static EnumBookSortType[] getFirstSorts() {
		return firstObjs;
	}

	public static EnumBookSortType[] getSecSorts() {
		return secObjs;
	}

	public static EnumBookSortType[] getAllObjs() {
		return allObjs;
	}

	public static EnumBookSortType[] getYYObjs() {
		return yyObjs;
	}

	public static EnumBookSortType[] getMMObjs() {
		return mmObjs;
	}

	/**
	 * Returns the constant identifier, for example MALE_CITY, not the label in desc.
	 */
	public String getName() {
		return name();
	}

	public static EnumBookSortType[] getMtObjs() {
		return mtObjs;
	}

	public static EnumBookSortType[] getMmNewObjs() {
		return mmNewObjs;
	}

	/**
	 * Starts with OTHER, then appends every constant whose fatherId equals group, in declaration
	 * order. For group 2 that gives OTHER plus codes 201–210, eleven entries. An unknown group
	 * such as 5 yields a list holding only OTHER.
	 */
	public static List<EnumBookSortType> getSrots(int group) {
		List<EnumBookSortType> list = new ArrayList<EnumBookSortType>();
		list.add(EnumBookSortType.OTHER);
		EnumBookSortType[] sorts = EnumBookSortType.values();
		for (EnumBookSortType sort : sorts) {
			if (sort.getFatherId() == group)
				list.add(sort);
		}
		return list;
	}

	/**
	 * Builds OTHER followed by group 1, group 2 and then group 3, each in declaration order: 1 + 7
	 * + 10 + 24 = 42 entries. Flat fatherId-0 categories other than OTHER are left out.
	 */
	public static List<EnumBookSortType> listAll() {
		List<EnumBookSortType> list = new ArrayList<EnumBookSortType>();
		list.add(EnumBookSortType.OTHER);
		for (int i = 1; i < 4; i++) {
			EnumBookSortType[] sorts = EnumBookSortType.values();
			for (EnumBookSortType sort : sorts) {
				if (sort.getFatherId() == i)
					list.add(sort);
			}
		}
		return list;
	}

	/**
	 * Returns a new hand-written array on each call and never includes OTHER. Cases 1 and 2
	 * contain their whole group. Case 3 contains 16 of the 24 publication entries, leaving out
	 * codes 306, 309, 311, 313, 317, 318, 320 and 321.
	 */
	public static EnumBookSortType[] getSrot(int fatherId) {
		switch (fatherId) {
		case 1:
			return new EnumBookSortType[] { EnumBookSortType.MALE_CITY, EnumBookSortType.MALE_FANTASYMAGICAL, EnumBookSortType.MALE_GODHEROIC, EnumBookSortType.MALE_FICTIONGAME, EnumBookSortType.MALE_ORPHANAGE,
					EnumBookSortType.MALE_HISTORYMILITARY, EnumBookSortType.MALE_FANFIC };
		case 2:
			return new EnumBookSortType[] { EnumBookSortType.FEMALE_MODERNLOVE, EnumBookSortType.FEMALE_ANCIENTLOVE, EnumBookSortType.FEMALE_FANTASYLOVE, EnumBookSortType.FEMALE_GODLOVE,
					EnumBookSortType.FEMALE_YOUTH, EnumBookSortType.FEMALE_GAME, EnumBookSortType.FEMALE_FICTION, EnumBookSortType.FEMALE_ORPHANAGE, EnumBookSortType.FEMALE_FANFIC,
					EnumBookSortType.FEMALE_PURELOVE };
		case 3:
			return new EnumBookSortType[] { EnumBookSortType.PUBLICATION_NOVEL, EnumBookSortType.PUBLICATION_JINGGUAN, EnumBookSortType.PUBLICATION_CHENGGONGLIZHI,
					EnumBookSortType.PUBLICATION_RENWENSHEKE, EnumBookSortType.PUBLICATION_LITERATURE, EnumBookSortType.PUBLICATION_HISTORY, EnumBookSortType.PUBLICATION_LIFE,
					EnumBookSortType.PUBLICATION_BIOGRAPHY, EnumBookSortType.PUBLICATION_SEXLYLOVE, EnumBookSortType.PUBLICATION_CHILDREN, EnumBookSortType.PUBLICATION_TRAVEL,
					EnumBookSortType.PUBLICATION_POLITICAL, EnumBookSortType.PUBLICATION_EDUCATION, EnumBookSortType.PUBLICATION_FREE, EnumBookSortType.PUBLICATION_WENJIAO,
					EnumBookSortType.PUBLICATION_WENYI };
		// Case 4 is the male list of case 1 followed by the female list of case 2, 17 entries.
		case 4:
			return new EnumBookSortType[] { EnumBookSortType.MALE_CITY, EnumBookSortType.MALE_FANTASYMAGICAL, EnumBookSortType.MALE_GODHEROIC, EnumBookSortType.MALE_FICTIONGAME, EnumBookSortType.MALE_ORPHANAGE,
					EnumBookSortType.MALE_HISTORYMILITARY, EnumBookSortType.MALE_FANFIC, EnumBookSortType.FEMALE_MODERNLOVE, EnumBookSortType.FEMALE_ANCIENTLOVE, EnumBookSortType.FEMALE_FANTASYLOVE,
					EnumBookSortType.FEMALE_GODLOVE, EnumBookSortType.FEMALE_YOUTH, EnumBookSortType.FEMALE_GAME, EnumBookSortType.FEMALE_FICTION, EnumBookSortType.FEMALE_ORPHANAGE,
					EnumBookSortType.FEMALE_FANFIC, EnumBookSortType.FEMALE_PURELOVE };
		// Case 0 lists publication entries drawn from the case 3 selection, followed by the case 4
		// list.
		case 0:
			return new EnumBookSortType[] { EnumBookSortType.PUBLICATION_NOVEL, EnumBookSortType.PUBLICATION_JINGGUAN, EnumBookSortType.PUBLICATION_CHENGGONGLIZHI,
					EnumBookSortType.PUBLICATION_RENWENSHEKE, EnumBookSortType.PUBLICATION_LITERATURE, EnumBookSortType.PUBLICATION_HISTORY, EnumBookSortType.PUBLICATION_LIFE,
					EnumBookSortType.PUBLICATION_LIFE, EnumBookSortType.PUBLICATION_BIOGRAPHY, EnumBookSortType.PUBLICATION_BIOGRAPHY, EnumBookSortType.PUBLICATION_SEXLYLOVE,
					EnumBookSortType.PUBLICATION_CHILDREN, EnumBookSortType.PUBLICATION_TRAVEL, EnumBookSortType.PUBLICATION_POLITICAL, EnumBookSortType.PUBLICATION_EDUCATION,
					EnumBookSortType.PUBLICATION_FREE, EnumBookSortType.PUBLICATION_WENJIAO, EnumBookSortType.PUBLICATION_WENYI, EnumBookSortType.MALE_CITY,
					EnumBookSortType.MALE_FANTASYMAGICAL, EnumBookSortType.MALE_GODHEROIC, EnumBookSortType.MALE_FICTIONGAME, EnumBookSortType.MALE_ORPHANAGE,
					EnumBookSortType.MALE_HISTORYMILITARY, EnumBookSortType.MALE_FANFIC, EnumBookSortType.FEMALE_MODERNLOVE, EnumBookSortType.FEMALE_ANCIENTLOVE, EnumBookSortType.FEMALE_FANTASYLOVE,
					EnumBookSortType.FEMALE_GODLOVE, EnumBookSortType.FEMALE_YOUTH, EnumBookSortType.FEMALE_GAME, EnumBookSortType.FEMALE_FICTION, EnumBookSortType.FEMALE_ORPHANAGE,
					EnumBookSortType.FEMALE_FANFIC, EnumBookSortType.FEMALE_PURELOVE };
		}
		// Any fatherId other than 0–4 gets null here, whereas getSrots always returns at least
		// OTHER.
		return null;
	}

}
