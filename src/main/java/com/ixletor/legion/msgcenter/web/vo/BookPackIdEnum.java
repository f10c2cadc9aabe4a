/*
 * Maps the numeric monthly-pack ids 5, 6 and 7 to named constants, each with a display label.
 */
package com.ixletor.legion.msgcenter.web.vo;

public enum BookPackIdEnum {

    WOMEN_PACK_SID(5, "女生言情包"),
    MEN_PACK_SID(6, "男生爽文包"),
    TUSHU_CHANGDU_PACK_SID(7, "图书畅读包");

    private int value;

    private String name;

    BookPackIdEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans every constant by value, so an id with no match, such as 4, returns null and needs a
     * null check.
     */
    public static BookPackIdEnum getInstance(int packId) {
        BookPackIdEnum[] bookPackIdEnumArray = BookPackIdEnum.values();
        for (BookPackIdEnum bookPackIdEnum : bookPackIdEnumArray) {
            if (packId == bookPackIdEnum.getValue())
                return bookPackIdEnum;
        }
        return null;
    }
}
