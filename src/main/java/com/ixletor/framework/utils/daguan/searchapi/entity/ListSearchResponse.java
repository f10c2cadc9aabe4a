/*
 * Holds one list reply from the search API: a status, a list of results of type T, the request id,
 * a result count and a single error object, kept through plain getters and setters.
 * DaguanSearchService reads only the status and the result list, and it treats any status other
 * than FAIL as usable.
 */
package com.ixletor.framework.utils.daguan.searchapi.entity;

import java.util.List;

public class ListSearchResponse<T> {

    public static final String OK = "OK";
    public static final String FAIL = "FAIL";
    public static final String WARN = "WARN";

    private String status;
    /**
     * May be null or empty even when the status is OK or WARN; the list lookups in
     * DaguanSearchService return it unchanged.
     */
    private List<T> resultdata;
    private String request_id;
    private int resultcount;
    private com.ixletor.framework.utils.daguan.recommend.entity.Error errors;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<T> getResultdata() {
        return resultdata;
    }

    public void setResultdata(List<T> resultdata) {
        this.resultdata = resultdata;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public int getResultcount() {
        return resultcount;
    }

    public void setResultcount(int resultcount) {
        this.resultcount = resultcount;
    }

    public com.ixletor.framework.utils.daguan.recommend.entity.Error getErrors() {
        return errors;
    }

    public void setErrors(com.ixletor.framework.utils.daguan.recommend.entity.Error errors) {
        this.errors = errors;
    }
}
