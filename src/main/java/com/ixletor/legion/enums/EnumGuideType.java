/*
 * Links a one-letter guide code to a URL path; getEnum finds the constant for a code through a map
 * that it builds on its first call.
 */
package com.ixletor.legion.enums;

import java.util.HashMap;
import java.util.Map;

public enum EnumGuideType {
    MALE("m","/male"),FEMALE("f","/female"),CLASSIC("c","/classic");
    private final String type;
    private final String url;
    /**
     * Stays null until the first getEnum call fills it with one entry per constant, keyed by type.
     */
    private static Map<String, EnumGuideType> enumMap = null;

    EnumGuideType(String type,String url){
        this.type=type;
        this.url=url;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public static EnumGuideType getEnum(String type){
        if(enumMap ==null){
            enumMap =new HashMap<String, EnumGuideType>();
            EnumGuideType[] status=EnumGuideType.values();
            for(EnumGuideType statu:status){
                enumMap.put(statu.getType(),statu);
            }
        }
        // An unknown code such as "x", or null, finds no entry and returns null.
        return enumMap.get(type);
    }
}
