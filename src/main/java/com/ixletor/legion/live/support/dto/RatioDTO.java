package com.ixletor.legion.live.support.dto;

import java.util.List;

public class RatioDTO {

    private int               ratio;

    private List<RecommendDTO> itemList;

    public RatioDTO() {
        super();
    }

    public RatioDTO(int ratio, List<RecommendDTO> itemList) {
        super();
        this.ratio = ratio;
        this.itemList = itemList;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public List<RecommendDTO> getItemList() {
        return itemList;
    }

    public void setItemList(List<RecommendDTO> itemList) {
        this.itemList = itemList;
    }
}
