package com.ixletor.legion.money.service;

import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.EnumMotieTicketStatus;
import com.ixletor.legion.enums.EnumMotieTicketType;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumSiteType;
import com.ixletor.legion.enums.activity.EnumRedPacketType;
import com.ixletor.legion.money.entity.MotieTicketV2;

import java.util.Date;
import java.util.List;

/**
 * Ticket (券) service. The addTicket overloads return nothing, the created entity or a boolean, so
 * callers pick the one whose result they need.
 */
public interface ITicketService {
    /**
     * 添加付费券信息
     * @param ticket
     */
    public void addTicket(MotieTicketV2 ticket);

    /**
     * There is no date parameter, so the validity window comes from the implementation.
     */
    public MotieTicketV2 addTicket(int userId, EnumRedPacketType producer, int amount);

    /**
     * 添加指定日期范围内通用券票
     * @param userId
     * @param amount
     * @param startTime
     * @param endTime
     * @return
     */
    public boolean addTicket(int userId, int amount, Date startTime, Date endTime,EnumRedPacketType producer);
    
    /**
     * Neither amount nor dates are passed, so the implementation decides both.
     */
    public MotieTicketV2 addTicket(int userId,EnumRedPacketType producer);

    /**
     * 添加自定义起始时间和截至时间的通用券
     * @param userId
     * @param producer
     * @param amount
     * @param startTime
     * @param endTime
     * @return
     */
    public MotieTicketV2 addTicket(int userId, EnumRedPacketType producer, int amount, Date startTime, Date endTime);

    /**
     * 列出指定条件付费券列表
     * @param status 状态，0表示失效，1表示有效
     * @param userId 为0时提供ids
     * @param ids 为空时provide userId
     * @param limit 限制列出条数
     * @return
     */
    public List<MotieTicketV2> listResult(int status, int userId, int[] ids, int limit);

    /**
     * 激活或取消激活某张券
     * @param id
     * @param status 1表示激活，其他表示取消激活
     * @return 0：执行失败 -1：已经消费的卡券不能操作激活 -2：卡券已经失效不能激活 -3：卡券已过期不能激活
     */
    public int activate(int id,byte status)throws LegionException;

    //获取所有发出去的红包数量
    public int getRadPacketCount(int userId)	;
    
    //获取发出去的红包的总额 
    public int getRadPacketSum(int userId);
    //通过用户id,获取这个用户领取红包的个数

	int getRECEIVERadPacketCount(int userId);

	/**
	 * The balance is scoped to one ticket type, so a total across types needs one call per type.
	 */
	public int getBalance(int userId,EnumMotieTicketType type) ;
	
  
	/**
	 * Consumes consumeAmount from one ticket for the object given by objectType, objectId and
	 * siteType. It can return false or throw LegionException, so callers must handle both.
	 */
	boolean addConsume(int userId,int ticketId,int consumeAmount, EnumObjectType objectType,EnumSiteType siteType,int objectId)throws LegionException;
    
	/**
	 * 
	 * @param userId
	 * @param type
	 * @param motieTicketStatus
	 * @param beginDate
	 * @param endDate
	 * @param objectId
	 * @param reverseObjectId 是否根据objectId反向查找
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 */
	public ResultFilter<MotieTicketV2> getTicketList(int userId,EnumMotieTicketType type,EnumMotieTicketStatus motieTicketStatus, Date beginDate,Date endDate,String objectId, boolean reverseObjectId, int pageIndex, int pageSize) ;
	
	
	/**
	 * The ticket id is an int here, while top-up ids in ITopUpService are long.
	 */
	public MotieTicketV2 getTicket(int ticketId);
	
	/*
	 * 更新 motieTicket 信息;
	 */
	 void UpdateTicket(MotieTicketV2 ticket);

	public List<Integer> getUserIds(int[] ids);
	
	//总奖券个数
	 int getRadPacketSumByDate(String startDate,String endDate);

	/**
	 * 增加有效期一个月，可以支持打赏的红包
	 * @param userId
	 * @param producer
	 * @return
	 */
	MotieTicketV2 addHuodongTicket(int userId, Double producer);
	
		//获取指定用户某一天发出去的红包的总额
		int getRadPacketSum(int userId, String day);
		
		public void test();

		/**
		 * 检测过期的gift券，便于短信通知等操作
		 * @param date : yyyyMMdd
		 * @return
		 */
		List<MotieTicketV2> getExpireTicket(String date);

        /**
         * Takes producer as a raw byte instead of EnumRedPacketType, so callers pass the code
         * value themselves.
         */
        boolean addMotieTicket(int userId, int amount, Date startTime, Date endTime, byte producer);

        /**
         * tid is a long here, matching addTopUpFailureLog, while getTopUpByTID takes it as a
         * String.
         */
        boolean addMotieTicket(int userId, int amount, Date startTime, Date endTime, byte producer, long tid);

        /**
         * Checks a single ticket of the given user against a cold time and reports the result as a
         * boolean.
         */
        boolean checkSingleAmountMotieTicketIntoColdTime(int userId, int ticketId);
}
