package com.ixletor.legion.weidulm.vo;

/**
 * 新媒体联盟素材（推荐作品）给合作方的数据
 */
public class ProductVo {
    private int source_id;
    private String title;
    private String intro;
    private String image;
    private double price;
    private String app_name;
    private double distribution_proportion;
    private String source_url;
    private String platform_document_url;

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public double getDistribution_proportion() {
        return distribution_proportion;
    }

    public void setDistribution_proportion(double distribution_proportion) {
        this.distribution_proportion = distribution_proportion;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getPlatform_document_url() {
        return platform_document_url;
    }

    public void setPlatform_document_url(String platform_document_url) {
        this.platform_document_url = platform_document_url;
    }
}
