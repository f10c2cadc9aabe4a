/*
 * Holds audit settings as a lazily created singleton: open counts per book group, three chapter
 * no-pass rule values and three Double values. The private constructor reads three SYSTEM_CONFIG
 * entries through the IConfigService taken from the current Spring web context and overwrites the
 * built-in defaults. getInstance hands out the one instance, and getOpenCount picks a count by
 * group. Values are read once, when the instance is first built; after that they change only
 * through the setters.
 */
package com.ixletor.legion.manage.audit.entity;

import com.ixletor.legion.enums.manage.EnumAuditSetting;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.manage.entity.Config;
import com.ixletor.legion.manage.service.IConfigService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class SettingConstant {

    public static Logger logger = LoggerFactory.getLogger(SettingConstant.class);

    /**
     * Returns the MAN, GIRL or BOTH count; a null group or any other constant gives 50. For
     * example, BOTH gives pOpenCount, which is 5 unless configured.
     */
    public Integer getOpenCount(EnumBookGroupType group){

        if(group == null){
            return 50;
        }

       switch (group){
           case MAN:
               return mOpenCount;
           case GIRL:
               return wOpenCount;
           case BOTH:
               return pOpenCount;
            default:
                return 50;
       }
    }



    /**
     * Field initializers run before this body, so the defaults below are already in place and each
     * config value overwrites one of them. Each entry is a comma-separated triple in fixed order,
     * such as 3,10,15 for the no-pass rule. A missing entry leaves its three fields at their
     * defaults. A parse error or a list shorter than three throws, is logged, and stops the
     * remaining reads while keeping values already set. Without a current web context,
     * getCurrentWebApplicationContext returns null and the same catch keeps all defaults.
     */
    private SettingConstant() {
        try {
            WebApplicationContext wac = ContextLoader.getCurrentWebApplicationContext();
            IConfigService configService = wac.getBean(IConfigService.class);

            Config open = configService.getConfig(EnumConfigType.SYSTEM_CONFIG, EnumAuditSetting.CHAPTER_NO_PASS_RULE.name());
            if(open != null){
                String[] f = open.getValue().split(",");
                setfNoPassRole1(Integer.valueOf(f[0]));
                setfNoPassRole2(Integer.valueOf(f[1]));
                setfNoPassRole3(Integer.valueOf(f[2]));
            }

            Config count = configService.getConfig(EnumConfigType.SYSTEM_CONFIG,  EnumAuditSetting.CHAPTER_OPEN_COUNT.name());

            if(count != null){
                String[] f = count.getValue().split(",");
                setmOpenCount(Integer.valueOf(f[0]));
                setwOpenCount(Integer.valueOf(f[1]));
                setpOpenCount(Integer.valueOf(f[2]));
            }

            Config daguan = configService.getConfig(EnumConfigType.SYSTEM_CONFIG, EnumAuditSetting.CHAPTER_DAGUAN.name());

            if(daguan != null){
                String[] f = daguan.getValue().split(",");
                setPolitic(Double.valueOf(f[0]));
                setPorn(Double.valueOf(f[1]));
                setReaction(Double.valueOf(f[2]));
            }

        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }

    }

    /**
     * The Nested holder class is initialised on the first call, so the configuration is read then
     * and only once. JVM class initialisation makes creation happen a single time across threads.
     */
    public static SettingConstant getInstance() {
        return SettingConstant.Nested.instance;
    }

    /**
     * Defaults for the MAN, GIRL and BOTH open counts, used when CHAPTER_OPEN_COUNT is absent or
     * unreadable.
     */
    private Integer mOpenCount = 20;

    private Integer wOpenCount = 30;

    private Integer pOpenCount = 5;

    /**
     * Defaults for the three CHAPTER_NO_PASS_RULE values, in config order.
     */
    private Integer fNoPassRole1 = 3;

    private Integer fNoPassRole2 = 10;

    private Integer fNoPassRole3 = 15;

    /**
     * Defaults for the CHAPTER_DAGUAN entry, in config order: politic, porn, reaction.
     */
    private Double politic = 0.75;

    private Double porn = 0.55;

    private Double reaction = 0.7;

    public Double getPolitic() {
        return politic;
    }

    public void setPolitic(Double politic) {
        this.politic = politic;
    }

    public Integer getmOpenCount() {
        return mOpenCount;
    }

    public void setmOpenCount(Integer mOpenCount) {
        this.mOpenCount = mOpenCount;
    }

    public Integer getwOpenCount() {
        return wOpenCount;
    }

    public void setwOpenCount(Integer wOpenCount) {
        this.wOpenCount = wOpenCount;
    }

    public Integer getpOpenCount() {
        return pOpenCount;
    }

    public void setpOpenCount(Integer pOpenCount) {
        this.pOpenCount = pOpenCount;
    }

    public Integer getfNoPassRole1() {
        return fNoPassRole1;
    }

    public void setfNoPassRole1(Integer fNoPassRole1) {
        this.fNoPassRole1 = fNoPassRole1;
    }

    public Integer getfNoPassRole2() {
        return fNoPassRole2;
    }

    public void setfNoPassRole2(Integer fNoPassRole2) {
        this.fNoPassRole2 = fNoPassRole2;
    }

    public Integer getfNoPassRole3() {
        return fNoPassRole3;
    }

    public void setfNoPassRole3(Integer fNoPassRole3) {
        this.fNoPassRole3 = fNoPassRole3;
    }

    public Double getPorn() {
        return porn;
    }

    public void setPorn(Double porn) {
        this.porn = porn;
    }

    public Double getReaction() {
        return reaction;
    }

    public void setReaction(Double reaction) {
        this.reaction = reaction;
    }

    static class Nested {
        private static SettingConstant instance = new SettingConstant();
    }

    public void monitor() {

    }
}
