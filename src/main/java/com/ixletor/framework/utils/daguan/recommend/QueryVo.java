/*
 * Collects parameters for a recommendation query and renders them as a URL query string through
 * buildPar. The optional fields userId, cateid, objectIt and exclude are emitted only when set.
 * cnt, start and rsn are always emitted and default to 0. exclude is stored as a comma-joined
 * string, either built from a list or set directly.
 */
package com.ixletor.framework.utils.daguan.recommend;

import com.ixletor.framework.utils.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class QueryVo {
    /**
     * 调用接口的用户id，为空时不传
     */
    private Integer userId;
    /**
     * 调用接口的物品id
     */
    private Long objectIt;
    // 过滤板块，可选参数，为空时不传
    private String cateid;
    /**
     * 需要过滤的id，多个用逗号隔开，为空时不传
     */
    private String exclude;
    /**
     * 请求数据条数
     */
    private int cnt;
    /**
     *起始位置，默认为0
     */
    private int start;
    /**
     * 推荐算法标识
     */
    private int rsn;

    /**
     * Each id is followed by a comma, so [3, 5] becomes "3,5," and an empty list becomes "", which
     * buildPar then omits; a null list throws NullPointerException.
     */
    public void setExclude(List<Integer> exclude) {
        StringBuilder sb=new StringBuilder();
        for(Integer i:exclude){
            sb.append(i).append(",");
        }
        this.exclude = sb.toString();
    }
    public static void main(String[] args) {
        // TreeMap orders entries by key, so they log as 123, 222, 456, 789, 1011, each followed by
        // its value.
        TreeMap treeMap = new TreeMap();
        treeMap.put(123,1);
        treeMap.put(456,8);
        treeMap.put(789,3);
        treeMap.put(1011,5);
        treeMap.put(222,7);
        Set<Map.Entry> set = treeMap.entrySet();
        for (Map.Entry entry : set) {
            LogUtils.addLog(entry.getKey());
            LogUtils.addLog(entry.getValue());
        }
    }
    public String buildPar(){
        // The string starts with "?" and every parameter adds its own "&". For example, userId 7
        // and cnt 10 give "?&userid=7&cnt=10&start=0&rsn=0", and objectIt is sent as itemid.
        StringBuilder param  = new StringBuilder("?");
        if(this.userId != null)
            param.append("&userid=").append(this.userId);
        if(this.cateid != null && !"".equals(this.cateid))
            param.append("&cateid=").append(this.cateid);
        if(this.objectIt != null )
            param.append("&itemid=").append(this.objectIt);
        if(this.exclude != null && !"".equals(this.exclude))
            param.append("&exclude=").append(this.exclude);
        param.append("&cnt=").append(this.cnt);
        param.append("&start=").append(this.start);
        param.append("&rsn=").append(this.rsn);
        return param.toString();
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getObjectIt() {
        return objectIt;
    }

    public void setObjectIt(Long objectIt) {
        this.objectIt = objectIt;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getRsn() {
        return rsn;
    }

    public void setRsn(int rsn) {
        this.rsn = rsn;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getExclude() {
        return exclude;
    }

    public void setExclude(String exclude) {
        this.exclude = exclude;
    }

}
