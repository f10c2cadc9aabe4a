/*
 * Holds the result of the bad-comment check: whether the text is an advertisement and whether it
 * is meaningless, plus a risk weight for each. TextAPISend.badComment fills it and turns the
 * service's 0/1 flags into booleans; toString lists all four values for logging.
 */
package com.ixletor.framework.utils.daguan.textapi;

import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 广告识别模型
 * {
 * "is_ad": 0, //是否是广告  1是广告 0不是广告
 * "is_nonsense": 0,  //是否是无意义的文本 1是无意义， 0不是
 * "weight_ad": 0.1, //广告风险值
 * "weight_nonsense": 0.2  //无意义文本风险值
 * }
 */
public class AdvertisementEntiy {

    RequestMappingHandlerMapping  rmhm ;

    private  double weightAd;
    /**
     * Set true only when the service's is_ad equals 1; any other number gives false.
     */
    private  boolean ad;
    private  double weightNonsense;
    /**
     * Follows the same rule as ad, but reads is_nonsense.
     */
    private  boolean nonsense;

    public double getWeightAd() {
        return weightAd;
    }

    public void setWeightAd(double weightAd) {
        this.weightAd = weightAd;
    }

    public double getWeightNonsense() {
        return weightNonsense;
    }

    public void setWeightNonsense(double weightNonsense) {
        this.weightNonsense = weightNonsense;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public boolean isNonsense() {
        return nonsense;
    }

    public void setNonsense(boolean nonsense) {
        this.nonsense = nonsense;
    }

    @Override
    public String toString() {
        return "AdvertisementEntiy{" +
                "weightAd=" + weightAd +
                ", ad=" + ad +
                ", weightNonsense=" + weightNonsense +
                ", nonsense=" + nonsense +
                '}';
    }
}
