/*
 * Maps one book category to the group of categories linked to it, in two forms: getOldVersionSort
 * returns enum constants and getNewVersionSort returns a string of numeric codes. Both methods are
 * static, keep no state and may be called in any order. A null or unmapped category gives null
 * from either method, so callers must check before using the result.
 */
package com.ixletor.legion.enums.writing;

/**
 * A final class with only static methods; it holds no fields, so calls from many threads share
 * nothing.
 */
public final class CategoryMapper {

	/**
	 * 旧版本
	 */
	public static EnumBookSortType[] getOldVersionSort(EnumBookSortType sortType) {
		// Stays null for a null input and for any constant that reaches the default branch.
		EnumBookSortType[] sortArr = null;
		// Without this check the switch would throw NullPointerException on a null argument, since
		// switching on an enum calls ordinal().
		if(sortType != null) {
			switch (sortType) {
			case SUSPENSE:
				// Example: SUSPENSE yields three elements, [SUSPENSE, PUBLICATION_NOVEL,
				// MALE_ORPHANAGE]; MALE_ORPHANAGE maps back to SUSPENSE and to LOVE_ANCIENT.
				sortArr = new EnumBookSortType[] { EnumBookSortType.SUSPENSE, EnumBookSortType.PUBLICATION_NOVEL, EnumBookSortType.MALE_ORPHANAGE };
				break;
			case LOVE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.LOVE, EnumBookSortType.PUBLICATION_NOVEL };
				break;
			case HISTORY:
				sortArr = new EnumBookSortType[] { EnumBookSortType.HISTORY, EnumBookSortType.MALE_HISTORYMILITARY, EnumBookSortType.PUBLICATION_HISTORY };
				break;
			case CITY:
				sortArr = new EnumBookSortType[] { EnumBookSortType.CITY, EnumBookSortType.MALE_CITY, EnumBookSortType.PUBLICATION_NOVEL };
				break;
			case MILITARY:
				sortArr = new EnumBookSortType[] { EnumBookSortType.MILITARY, EnumBookSortType.MALE_HISTORYMILITARY, EnumBookSortType.PUBLICATION_POLITICAL };
				break;
			case FANTASY:
				sortArr = new EnumBookSortType[] { EnumBookSortType.FANTASY, EnumBookSortType.MALE_FANTASYMAGICAL, EnumBookSortType.PUBLICATION_NOVEL };
				break;
			case GOD:
				sortArr = new EnumBookSortType[] { EnumBookSortType.GOD, EnumBookSortType.MALE_GODHEROIC, EnumBookSortType.FEMALE_GODLOVE, EnumBookSortType.PUBLICATION_NOVEL };
				break;
			case HEROIC:
				sortArr = new EnumBookSortType[] { EnumBookSortType.HEROIC, EnumBookSortType.MALE_GODHEROIC, EnumBookSortType.PUBLICATION_NOVEL };
				break;
			case GAME:
				sortArr = new EnumBookSortType[] { EnumBookSortType.GAME, EnumBookSortType.FEMALE_GAME, EnumBookSortType.PUBLICATION_NOVEL };
				break;
			case FICTION:
				sortArr = new EnumBookSortType[] { EnumBookSortType.FICTION, EnumBookSortType.MALE_FICTIONGAME, EnumBookSortType.FEMALE_FICTION, EnumBookSortType.PUBLICATION_NOVEL };
				break;
			case FINANCE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.FINANCE, EnumBookSortType.PUBLICATION_JINGGUAN };
				break;
			case LIVES:
				sortArr = new EnumBookSortType[] { EnumBookSortType.LIVES, EnumBookSortType.PUBLICATION_LIFE };
				break;
			case SOCIAL:
				sortArr = new EnumBookSortType[] { EnumBookSortType.SOCIAL, EnumBookSortType.PUBLICATION_RENWENSHEKE };
				break;
			case MAGICAL:
				sortArr = new EnumBookSortType[] { EnumBookSortType.MAGICAL, EnumBookSortType.MALE_FANTASYMAGICAL, EnumBookSortType.PUBLICATION_NOVEL };
				break;
			case MEINE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.MEINE, EnumBookSortType.PUBLICATION_WENYI };
				break;
			case COLLEAGUE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.COLLEAGUE, EnumBookSortType.MALE_FANFIC, EnumBookSortType.FEMALE_FANFIC, EnumBookSortType.PUBLICATION_NOVEL };
				break;
			case LITERATURE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.LITERATURE, EnumBookSortType.PUBLICATION_FREE };
				break;
			case ACROSS:
				sortArr = new EnumBookSortType[] { EnumBookSortType.ACROSS, EnumBookSortType.FEMALE_GODLOVE, EnumBookSortType.PUBLICATION_NOVEL };
				break;
			case YOUTH:
				sortArr = new EnumBookSortType[] { EnumBookSortType.YOUTH, EnumBookSortType.FEMALE_YOUTH, EnumBookSortType.PUBLICATION_NOVEL };
				break;
			case LOVE_MODERN:
				// LOVE_MODERN is the only plain category here that links to two PUBLICATION_
				// constants, giving four elements.
				sortArr = new EnumBookSortType[] { EnumBookSortType.LOVE_MODERN, EnumBookSortType.FEMALE_MODERNLOVE, EnumBookSortType.PUBLICATION_NOVEL, EnumBookSortType.PUBLICATION_SEXLYLOVE };
				break;
			case LOVE_ANCIENT:
				// MALE_ORPHANAGE appears here as well as under SUSPENSE, so one MALE_ constant can
				// be linked from two plain categories.
				sortArr = new EnumBookSortType[] { EnumBookSortType.LOVE_ANCIENT, EnumBookSortType.MALE_ORPHANAGE, EnumBookSortType.FEMALE_ANCIENTLOVE, EnumBookSortType.PUBLICATION_WENXUE };
				break;
			case LOVE_SUSPENSE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.LOVE_SUSPENSE, EnumBookSortType.FEMALE_ORPHANAGE, EnumBookSortType.PUBLICATION_LITERATURE };
				break;
			case LOVE_FANTASY:
				sortArr = new EnumBookSortType[] { EnumBookSortType.LOVE_FANTASY, EnumBookSortType.FEMALE_FANTASYLOVE, EnumBookSortType.PUBLICATION_NOVEL };
				break;
			case MALE_CITY:
				// MALE_CITY and the other MALE_ and FEMALE_ cases do not list a PUBLICATION_
				// constant, only the plain categories they stand for.
				sortArr = new EnumBookSortType[] { EnumBookSortType.MALE_CITY, EnumBookSortType.CITY };
				break;
			case MALE_FANTASYMAGICAL:
				sortArr = new EnumBookSortType[] { EnumBookSortType.MALE_FANTASYMAGICAL, EnumBookSortType.FANTASY, EnumBookSortType.MAGICAL };
				break;
			case MALE_GODHEROIC:
				sortArr = new EnumBookSortType[] { EnumBookSortType.MALE_GODHEROIC, EnumBookSortType.GOD, EnumBookSortType.HEROIC };
				break;
			case MALE_FICTIONGAME:
				sortArr = new EnumBookSortType[] { EnumBookSortType.MALE_FICTIONGAME, EnumBookSortType.FICTION };
				break;
			case MALE_ORPHANAGE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.MALE_ORPHANAGE, EnumBookSortType.SUSPENSE, EnumBookSortType.LOVE_ANCIENT };
				break;
			case MALE_HISTORYMILITARY:
				sortArr = new EnumBookSortType[] { EnumBookSortType.MALE_HISTORYMILITARY, EnumBookSortType.HISTORY, EnumBookSortType.MILITARY };
				break;
			case MALE_FANFIC:
				sortArr = new EnumBookSortType[] { EnumBookSortType.MALE_FANFIC, EnumBookSortType.COLLEAGUE };
				break;
			case FEMALE_MODERNLOVE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.FEMALE_MODERNLOVE, EnumBookSortType.LOVE_MODERN };
				break;
			case FEMALE_ANCIENTLOVE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.FEMALE_ANCIENTLOVE, EnumBookSortType.LOVE_ANCIENT };
				break;
			case FEMALE_FANTASYLOVE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.FEMALE_FANTASYLOVE, EnumBookSortType.LOVE_FANTASY };
				break;
			case FEMALE_GODLOVE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.FEMALE_GODLOVE, EnumBookSortType.GOD, EnumBookSortType.ACROSS };
				break;
			case FEMALE_YOUTH:
				sortArr = new EnumBookSortType[] { EnumBookSortType.FEMALE_YOUTH, EnumBookSortType.YOUTH };
				break;
			case FEMALE_GAME:
				sortArr = new EnumBookSortType[] { EnumBookSortType.FEMALE_GAME, EnumBookSortType.GAME };
				break;
			case FEMALE_FICTION:
				sortArr = new EnumBookSortType[] { EnumBookSortType.FEMALE_FICTION, EnumBookSortType.FICTION };
				break;
			case FEMALE_ORPHANAGE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.FEMALE_ORPHANAGE, EnumBookSortType.LOVE_SUSPENSE };
				break;
			case FEMALE_FANFIC:
				sortArr = new EnumBookSortType[] { EnumBookSortType.FEMALE_FANFIC, EnumBookSortType.COLLEAGUE };
				break;
			case PUBLICATION_NOVEL:
				// PUBLICATION_NOVEL lists fourteen plain categories after itself, making this the
				// longest array; HISTORY, MILITARY and the other categories that map to a
				// different PUBLICATION_ constant are left out.
				sortArr = new EnumBookSortType[] { EnumBookSortType.PUBLICATION_NOVEL, EnumBookSortType.SUSPENSE, EnumBookSortType.LOVE, EnumBookSortType.CITY, EnumBookSortType.FANTASY, EnumBookSortType.MAGICAL, EnumBookSortType.GOD, EnumBookSortType.HEROIC, EnumBookSortType.FICTION, EnumBookSortType.GAME, EnumBookSortType.COLLEAGUE, EnumBookSortType.ACROSS, EnumBookSortType.YOUTH, EnumBookSortType.LOVE_MODERN, EnumBookSortType.LOVE_FANTASY };
				break;
			case PUBLICATION_JINGGUAN:
				sortArr = new EnumBookSortType[] { EnumBookSortType.PUBLICATION_JINGGUAN, EnumBookSortType.FINANCE };
				break;
			case PUBLICATION_RENWENSHEKE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.PUBLICATION_RENWENSHEKE, EnumBookSortType.SOCIAL };
				break;
			case PUBLICATION_LITERATURE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.PUBLICATION_LITERATURE, EnumBookSortType.LOVE_SUSPENSE };
				break;
			case PUBLICATION_HISTORY:
				sortArr = new EnumBookSortType[] { EnumBookSortType.PUBLICATION_HISTORY, EnumBookSortType.HISTORY };
				break;
			case PUBLICATION_LIFE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.PUBLICATION_LIFE, EnumBookSortType.LIVES };
				break;
			case PUBLICATION_WENXUE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.PUBLICATION_WENXUE, EnumBookSortType.LOVE_ANCIENT };
				break;
			case PUBLICATION_SEXLYLOVE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.PUBLICATION_SEXLYLOVE, EnumBookSortType.LOVE_MODERN };
				break;
			case PUBLICATION_POLITICAL:
				sortArr = new EnumBookSortType[] { EnumBookSortType.PUBLICATION_POLITICAL, EnumBookSortType.MILITARY };
				break;
			case PUBLICATION_FREE:
				sortArr = new EnumBookSortType[] { EnumBookSortType.PUBLICATION_FREE, EnumBookSortType.LITERATURE };
				break;
			case PUBLICATION_WENYI:
				sortArr = new EnumBookSortType[] { EnumBookSortType.PUBLICATION_WENYI, EnumBookSortType.MEINE };
				break;
			// Enum constants not named above land here and leave the result null.
			default:
				break;
			}
			
		}
		// A new array is built on each call, so a caller that changes the returned array affects
		// no later call.
		return sortArr;
	}
	
	/**
	 * 新版本
	 */
	public static String getNewVersionSort(EnumBookSortType sortType) {
		// Stays null for a null input and for any constant without a case below.
		String sorts = null;
		if(sortType != null) {
			switch (sortType) {
			case SUSPENSE:
				// Codes are separated by a comma and a space, so a caller that splits on the comma
				// must trim each part before parsing it as a number.
				sorts = "1, 301, 105";
				break;
			case LOVE:
				sorts = "2, 301";
				break;
			case HISTORY:
				sorts = "3, 106, 307";
				break;
			case CITY:
				sorts = "4, 101, 301";
				break;
			case MILITARY:
				sorts = "5, 106, 316";
				break;
			case FANTASY:
				sorts = "6, 102, 301";
				break;
			case GOD:
				// GOD has four codes where SUSPENSE has three; the length varies by category, so
				// callers must not assume a fixed count.
				sorts = "7, 103, 204, 301";
				break;
			case HEROIC:
				sorts = "8, 103, 301";
				break;
			case GAME:
				sorts = "9, 206, 301";
				break;
			case FICTION:
				sorts = "10, 104, 207, 301";
				break;
			case FINANCE:
				sorts = "11, 302";
				break;
			case LIVES:
				sorts = "12, 308";
				break;
			case SOCIAL:
				sorts = "13, 304";
				break;
			case MAGICAL:
				sorts = "14, 102, 301";
				break;
			case MEINE:
				sorts = "15, 324";
				break;
			case COLLEAGUE:
				sorts = "16, 107, 209, 301";
				break;
			case LITERATURE:
				sorts = "17, 322";
				break;
			case ACROSS:
				sorts = "18, 204, 301";
				break;
			case YOUTH:
				sorts = "19, 205, 301";
				break;
			case LOVE_MODERN:
				// LOVE_MODERN also has four codes, the same count as its array in
				// getOldVersionSort.
				sorts = "20, 201, 301, 312";
				break;
			case LOVE_ANCIENT:
				sorts = "21, 105, 202, 311";
				break;
			case LOVE_SUSPENSE:
				sorts = "22, 208, 305";
				break;
			case LOVE_FANTASY:
				sorts = "23, 203, 301";
				break;
			// The MALE_, FEMALE_ and PUBLICATION_ constants all fall through to here.
			default:
				break;
			}
		}
		// Returns one of the string literals above or null, never an empty string.
		return sorts;
	}
}
