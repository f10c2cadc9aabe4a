/*
 * Holds one code/message pair for a JSON reply and a separate attached object, which toJsonData
 * does not include.
 */
package com.ixletor.legion.base.web.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于json前端显示信息
 */
public class InfoVO {
    private Map<String, String> map = new HashMap<>();
    private Object object;

    /**
     * Both keys are overwritten on each call, so the map only ever holds the latest pair.
     */
    public void put(String code, String message) {
        map.put("code", code);
        map.put("message", message);
    }

    public Map<String, String> toJsonData() {
        return map;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

}
