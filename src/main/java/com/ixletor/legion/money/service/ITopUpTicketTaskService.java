package com.ixletor.legion.money.service;

import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.entity.TopUpTicketTask;

/**
 * 充值红包业务处理
 */
public interface ITopUpTicketTaskService {
    /**
     * 处理充值业务逻辑
     */
    public void runTask();

    /** 增加充值任务 */
    public TopUpTicketTask addTopUpTicket(TopUp topUp);
}
