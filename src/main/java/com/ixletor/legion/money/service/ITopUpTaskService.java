package com.ixletor.legion.money.service;

import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.activity.EnumPackCardType;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.entity.TopUpTask;

/**
 * runTask takes no input. Tasks are created one per top-up by addTopUpTask.
 */
public interface ITopUpTaskService {
	/**
	 * 处理充值业务逻辑
	 */
	public void runTask();

	/** 增加充值任务 */
	public TopUpTask addTopUpTask(TopUp topUp);
	
	/**
	 * 新用户注册成功后，添加现金券
	 * @param topUp
	 */
	public void addUserTicket(TopUp topUp);

    /**
     * 会员（新、老）在线支付业务，为每次充值赠送一定时间的书架打包图书ID为0的赠送包
     */
    void addUserTicketShelf(TopUp topUp);
	
	
	/**
	 * 用户微信充值，充值成功后，添加现金券
	 * @param topUp
	 * 
	 */
	public void addUserWeiXinTicket(TopUp topUp);
	/**
	 * 
	 * 用户WAP充值，暂定为双11活动使用
	 * @param topUp
	 */
	public void addUserWapTicket(TopUp topUp);
	
	
	/**
	 * 用户在app上充值,结合书架活动赠送指定静态书包
	 * 
	 * @param topUp
	 */
	public void addUserAppBookPackCardActivity(TopUp topUp);
	
	/**
	 * 手动添加静态书包,为了支持问题处理。
	 * 
	 * @param order
	 * @param cardType
	 * @param amount
	 */
	public void managerAddBookPackCard(int order,String cardType,double amount);
	
	/**
	 * 用户微信充值，充值成功后赠送静态书包图书(1本)
	 * @param topUp
	 * 
	 */
	public void addUserWeiXinTicketActivity(TopUp topUp);
	
	
	/**
	 * Activity hook called with the TopUp, like doubleEleven. doubleElevenForIos instead takes the
	 * TopUpTask.
	 */
	public void anniversary(TopUp topUp);
	
	/**
	 * 双11活动,在充值后调用
	 * @param topUp
	 */
	public void doubleEleven(TopUp topUp);
	
	
	/**
	 * 双11活动,在充值后调用
	 * @param topUpTask
	 */
	public void doubleElevenForIos(TopUpTask topUpTask);
	
	
	/**
	 * WAP充值获取双11活动双十万大礼包
	 * @param topUp
	 */
	public void doubleElevenForWap(TopUp topUp,EnumSiteType siteType,EnumPackCardType cardType);

    /**
     * 双十二活动,在充值后调用
     * @param topUp
     */
    public void doubleTwelveActivity(TopUp topUp,EnumSiteType siteType);
}
