/*
 * Shared constants: the default pack id and the path of the pack index page.
 */
package com.ixletor.legion.bookpack.conf;

public final class BookPackConstants {

    public static final int PACK_ID_DEFAULT = 6; // 默认的套餐
    public static final String PACK_INDEX =  "/wx/bookpack/index";  // 套餐首页
}
