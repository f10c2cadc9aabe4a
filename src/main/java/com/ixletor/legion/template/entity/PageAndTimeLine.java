/*
 * Serializable value pairing a total page count with a timeline HTML string; @JsonInclude ALWAYS
 * makes Jackson write both properties even when timelineHtmlst is null.
 */
package com.ixletor.legion.template.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class PageAndTimeLine implements Serializable {
    private static final long serialVersionUID = -8896519363134997518L;
    /**
     * Defaults to 0 when never set.
     */
    private int totalPage;
    private String timelineHtmlst;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public String getTimelineHtmlst() {
        return timelineHtmlst;
    }

    public void setTimelineHtmlst(String timelineHtmlst) {
        this.timelineHtmlst = timelineHtmlst;
    }
}
