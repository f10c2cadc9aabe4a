/*
 * Lists the kinds of template data source. Each kind has a numeric id, a label, a notice text and
 * the URI of the page that configures it. getDataSourceType maps an id back to its kind.
 */
package com.ixletor.legion.enums;

public enum EnumDataSourceType {
    /**
     * Each notice names the placeholder the kind exposes and the fields of its entries; for
     * example, ${book} yields a list of book objects. The ids skip 3.
     */
    DYNAMIC_BOOK(1, "手动书（输入书的id）", "${book}=book[{name,intrduce,id,url,iconUrlDefault,tagName[],readPv,authorName,isFinished,words}]", "/manage/template/datasource_page/shou_dong_shu"),
    SPECIAL_LIST(2, "手动专题（输入专题的id）", "${special}=special[{name,id,url,imgurl,desc}]", "/manage/template/datasource_page/shou_dong_special"),
    STATIC_TEMPLATE(4, "静态模板（静态页）", "静态页不能添加数据", "/manage/template/datasource_page/static_template"),
    DYNAMIC_LINK(5, "动态链接（可以添加自定义的链接地址）", "${linkeArr}=linkeArr[{url,name,intrduce,picUrl1,picUrl2,picUrl3}]", "/manage/template/datasource_page/dynamic_link"),
    ;

    private int value;
    private String desc;
    private String notice;
    private String dataSourcePageUri;

    EnumDataSourceType(int value, String desc, String notice, String dataSourcePageUri) {
        this.value = value;
        this.desc = desc;
        this.notice = notice;
        this.dataSourcePageUri = dataSourcePageUri;

    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    public String getNotice() {
        return notice;
    }

    public String getDataSourcePageUri() {
        return dataSourcePageUri;
    }

    /**
     * Checks every constant without stopping early and keeps the last match. Because the ids are
     * distinct this is the only match, and an id such as 3 returns null.
     */
    public static EnumDataSourceType getDataSourceType(int value) {
        EnumDataSourceType type = null;
        for (EnumDataSourceType value1 : values()) {
            if (value1.getValue() == value) {
                type = value1;
            }
        }
        return type;
    }
}
