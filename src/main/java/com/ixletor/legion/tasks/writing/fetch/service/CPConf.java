/*
 * Maps each partner book type to the fetch configuration object that drives syncing for that
 * partner. The one static lookup switches over the enum and hands back the matching class's
 * INSTANCE field, so no configuration is built here. MotieCpId walks every enum constant through
 * this lookup, so a constant added without a case is silently left out of such scans. Which
 * partners count as Motie is decided by each config's own isMotie, not by the class names used
 * here.
 */
package com.ixletor.legion.tasks.writing.fetch.service;

import com.ixletor.legion.enums.api.EnumPartnerBookType;
import com.ixletor.legion.tasks.writing.fetch.cp.aliwenxue.ALiWenXueConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.chineseall.ChineseAll17KConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.chuangbie.KaiXingConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.chuangbie.WenBoConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.chuangce.ChuangCeConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.doufu.DouFuWangConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.ercenglou.ErCengLou;
import com.ixletor.legion.tasks.writing.fetch.cp.fanxing.FanXingConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.fengqi.FengQiZhongWenConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.fmx.FmxConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.guyuedu.GuYueDuConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.hangzhouyingxiong.HangZhouYingXiongConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.hongshan.HongShanWanXiangConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.huoxing.HuoXingConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.hwjn.HanWuJiNianConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.jingu.JinGuConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.kuaikan.KuaiKanConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.lingdain.LingDianConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.longyuedu.LongYueDuConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.luochen.LuoChenConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.migu.MiguConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.miyue.MiYueConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.Motie3GConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieEclConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieHxConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieJiYiFangConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieJinWenConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieKswConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieMomoConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotiePublishConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieQwConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieYiYunConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieYlConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.motie.MotieZuiTangConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.moyuan.MoYuanConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.qichuang.QiChuangConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.qingchunshuo.QingChunShuo;
import com.ixletor.legion.tasks.writing.fetch.cp.qingguo.QingGuoYueDuConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.riyuezhongwen.RiYueZhongWenConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.sangshucheng.SanGShuChengConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.shuhai.ShuHaiConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.shumeng.TianXiaShuMeng;
import com.ixletor.legion.tasks.writing.fetch.cp.tenghen.TengHenConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.tianya.TianYaConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.wangyi.WangYiConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.xiaoshuojia.XiaoShuoJiaConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.xinyi.MotieXinYiYueDuConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.xuanyu.XuanYuConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.youyue.YouYueConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.yuedufang.YueDuFangConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.yuelu.YueLuConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.yunyue.YunYueConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.yzdz.YongZhengConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.zhishang.ZhiShangWenHuaConfig;
import com.ixletor.legion.tasks.writing.fetch.cp.zhulang.ZhuLangConfig;

/**
 * Holds only a static lookup, and being final it cannot be subclassed to change the mapping.
 */
public final class CPConf {

    /**
     * Returns null for a null type and for any constant without a case, otherwise the listed
     * config; for example MOTIE yields MotieConfig.INSTANCE.
     */
    public static FetchConfig getConfig(EnumPartnerBookType t){
        // This null start value is what the method returns when no case assigns a config.
        FetchConfig config = null;

        // Checked first because a switch on a null enum reference throws NullPointerException.
        if(null == t)
            return config;

        // There is no default branch, so a constant missing from this list leaves config null and
        // callers must test for null.
        switch (t){
            case MOTIE: config = MotieConfig.INSTANCE; break;
            case MOTIE_MOMO: config = MotieMomoConfig.INSTANCE; break;
            case MOTIE_YIYUN: config = MotieYiYunConfig.INSTANCE; break;
            case MOTIE_CHUBAN: config = MotiePublishConfig.INSTANCE; break;
            case MOTIE_JINWEN: config = MotieJinWenConfig.INSTANCE; break;
            case MOTIE_KANSHU: config = MotieKswConfig.INSTANCE; break;
            // MOTIE_SANG uses Motie3GConfig, while SAN_G_SHU_CHENG further down uses
            // SanGShuChengConfig, so the two constants are not interchangeable.
            case MOTIE_SANG: config = Motie3GConfig.INSTANCE; break;
            case MOTIE_HONGXIU: config = MotieHxConfig.INSTANCE; break;
            // ERCENGLOU and ER_CENG_LOU are separate constants: this one yields
            // MotieEclConfig.INSTANCE, while ER_CENG_LOU yields ErCengLou.INSTANCE, so changing
            // one mapping affects only its own constant.
            case ERCENGLOU: config = MotieEclConfig.INSTANCE; break;
            case MOTIE_QIANGWEI: config = MotieQwConfig.INSTANCE; break;
            // YUELU and IXLETOR_YUELU are likewise distinct. This one maps to MotieYlConfig and
            // IXLETOR_YUELU maps to YueLuConfig.
            case YUELU: config = MotieYlConfig.INSTANCE; break;
            case ZUITANG: config = MotieZuiTangConfig.INSTANCE; break;
            case CHUANGCE: config = ChuangCeConfig.INSTANCE; break;
            case MIGU: config = MiguConfig.INSTANCE; break;
            case SHUHAI: config = ShuHaiConfig.INSTANCE; break;
            case YONG_ZHENG_DIAN_ZI: config = YongZhengConfig.INSTANCE; break;
            case MI_YUE: config = MiYueConfig.INSTANCE; break;
            case JIN_GU: config = JinGuConfig.INSTANCE; break;
            case YUN_YUE: config = YunYueConfig.INSTANCE; break;
            case KAIXING: config = KaiXingConfig.INSTANCE; break;
            case WENBO: config = WenBoConfig.INSTANCE; break;
            case ZHULANG: config = ZhuLangConfig.INSTANCE; break;
            case FEMG_MING_XUAN: config = FmxConfig.INSTANCE; break;
            case YUEDUFANG: config = YueDuFangConfig.INSTANCE; break;
            case TIANYA: config = TianYaConfig.INSTANCE; break;
            case TIAN_XIA_SHU_MENG: config = TianXiaShuMeng.INSTANCE; break;
            case WANGYI: config = WangYiConfig.INSTANCE; break;
            case XIAOSHUOJIA: config = XiaoShuoJiaConfig.INSTANCE; break;
            case GU_YUE_DU: config = GuYueDuConfig.INSTANCE; break;
            case KUAI_KAN: config = KuaiKanConfig.INSTANCE; break;
            case HUO_XING: config = HuoXingConfig.INSTANCE; break;

            case HAN_WU_JI_NIAN: config = HanWuJiNianConfig.INSTANCE; break;
            // Not the same as ERCENGLOU above, which maps to the Motie-prefixed MotieEclConfig.
            case ER_CENG_LOU: config = ErCengLou.INSTANCE; break;
            case MOYUAN: config = MoYuanConfig.INSTANCE; break;
            case LUOCHEN: config = LuoChenConfig.INSTANCE; break;
            case QICHUANG: config = QiChuangConfig.INSTANCE; break;
            case QINGCHUNSHUO: config = QingChunShuo.INSTANCE; break;

            // JIYIFANG maps to a Motie-prefixed config class although its constant has no MOTIE
            // prefix, and the same holds for ERCENGLOU, ZUITANG, YUELU and XIN_YI_YUE_DU.
            case JIYIFANG: config = MotieJiYiFangConfig.INSTANCE; break;
            case IXLETOR_YUELU: config = YueLuConfig.INSTANCE; break;
            case IXLETOR_RIYUEZHONGWEN: config = RiYueZhongWenConfig.INSTANCE; break;
            case LINGDIAN_XIAOSHUO: config = LingDianConfig.INSTANCE; break;
            case LONG_YUE_DU: config = LongYueDuConfig.INSTANCE; break;
            case DOU_FU_WANG: config = DouFuWangConfig.INSTANCE; break;

            case ZHI_SHANG_WEN_HUA: config = ZhiShangWenHuaConfig.INSTANCE; break;
            case FENG_QI_ZHONG_WEN: config = FengQiZhongWenConfig.INSTANCE; break;
            case SAN_G_SHU_CHENG: config = SanGShuChengConfig.INSTANCE; break;
            case A_LI_WEN_XUE: config = ALiWenXueConfig.INSTANCE; break;
            case QING_GUO_YUE_DU: config = QingGuoYueDuConfig.INSTANCE; break;
            case HANG_ZHOU_YING_XIONG: config = HangZhouYingXiongConfig.INSTANCE; break;
            // This config class sits in its own package yet carries the Motie prefix, and only
            // that class's isMotie decides whether MotieCpId counts it.
            case XIN_YI_YUE_DU: config = MotieXinYiYueDuConfig.INSTANCE; break;
            case HONG_SHAN_WAN_XIANG: config = HongShanWanXiangConfig.INSTANCE; break;

            case FAN_XING: config = FanXingConfig.INSTANCE; break;
            case YOUYUE: config = YouYueConfig.INSTANCE; break;
            case TENGHEN: config = TengHenConfig.INSTANCE; break;
            case XUANYU: config = XuanYuConfig.INSTANCE; break;
            case CHINESE_ALL_17K: config = ChineseAll17KConfig.INSTANCE; break;
        }

        // Each call returns the object held in the class's static INSTANCE field rather than a new
        // one, so any state a config keeps is shared by every caller that asks for that type.
        return config;
    }
}
