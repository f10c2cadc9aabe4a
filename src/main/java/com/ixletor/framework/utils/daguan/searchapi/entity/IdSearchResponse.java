/*
 * Holds one reply from the search API. It stores a status string, which is compared against the
 * OK, FAIL and WARN constants, a single result payload of type T, the request id, a result count
 * and a list of error objects. The setters store what they receive with no checking, so every
 * field may be null or zero until it is set.
 */
package com.ixletor.framework.utils.daguan.searchapi.entity;

import java.util.List;

public class IdSearchResponse<T> {

    public static final String OK = "OK";
    public static final String FAIL = "FAIL";
    public static final String WARN = "WARN";

    private String status;
    /**
     * Unlike ListSearchResponse, the payload is one T rather than a list, and the errors field is
     * a list rather than one object.
     */
    private T resultdata;
    private String request_id;
    private int resultcount;
    private List<com.ixletor.framework.utils.daguan.recommend.entity.Error> errors;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public T getResultdata() {
        return resultdata;
    }

    public void setResultdata(T resultdata) {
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

    public List<com.ixletor.framework.utils.daguan.recommend.entity.Error> getErrors() {
        return errors;
    }

    public void setErrors(List<com.ixletor.framework.utils.daguan.recommend.entity.Error> errors) {
        this.errors = errors;
    }
}
