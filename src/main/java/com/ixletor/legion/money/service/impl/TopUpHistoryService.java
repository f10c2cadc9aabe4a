/*
 * Resets operator_no from "1" to "0" on selected top-up rows. dealTopUp runs the native query size
 * times; each run selects ids of wings_money_topup rows with positive real_money and operator_no
 * '1' whose id is not an order_id of a legion_pack_user row with positive buy_price and a non-null
 * invalid_time. Each id is loaded as a TopUp, updated and logged to standard output, so a later
 * run only finds rows still at "1".
 */
package com.ixletor.legion.money.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.money.entity.TopUp;
import com.ixletor.legion.money.service.ITopUpHistoryService;

import java.math.BigInteger;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class TopUpHistoryService extends BaseService  implements ITopUpHistoryService {

    @Override
    public void  dealTopUp(int size) {
        String sql = "SELECT id FROM wings_money_topup WHERE real_money > 0 AND operator_no = '1' AND id NOT IN (SELECT order_id FROM legion_pack_user WHERE buy_price > 0 AND invalid_time IS NOT NULL)";
        for(int i=0; i< size; i++){
            List<BigInteger> list = queryListBySQL(sql);
            if(list != null && list.size()>0 ){
                for(int index=0; index < list.size(); index++){
                    long id = list.get(index).longValue();
                    TopUp topup = getObject(TopUp.class,id);
                    // Rechecks the loaded entity, so a row that is missing or no longer at "1" is
                    // only logged as a progress line and left unchanged.
                    if(null == topup || null == topup.getOperatorNo() || !"1".equals(topup.getOperatorNo())) {
                        System.out.println("处理：" + (index + 1));
                    }else {
                        topup.getOperatorId();

                        System.out.println(topup.getRealMoney());
                        System.out.println("处理：------" +(index+1));
                        topup.setOperatorNo("0");
                        updateObject(topup);
                    }

                }
            }
        }
    }
}
