/*
 * Settles purchased book packs in batches. Pages of user book packs are fetched by offset. For
 * each unsettled pack, the buyer's income is computed through the consume service, and the pack is
 * marked settled and saved only when that calculation succeeds. The run is skipped when the
 * utility gate refuses it, and any exception ends the whole run after logging.
 */
package com.ixletor.legion.settlement.tasks;

import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.legion.bookpack.entity.UserBookpack;
import com.ixletor.legion.bookpack.service.BookpackConsumeService;
import com.ixletor.legion.bookpack.service.UserBookpackService;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MonthlyPackSettlementTasks{
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@Resource private UserBookpackService userBookpackService;
	@Resource private BookpackConsumeService bookpackConsumeService;
	
	public void SettlementTask(){
		if(!UtilityService.allowRun(7))return;
		try {
			long starttime = System.currentTimeMillis();
			// The page number becomes an offset of pageNo*100, so the third page (pageNo 2) is
			// requested at offset 200.
			int pageNo = 0;
			while(true){
				List<UserBookpack> userBookpacks = userBookpackService.getUserBookpackListBySettlement(pageNo*100);
				// A null or empty page is the only way out of the loop.
				if(null == userBookpacks || userBookpacks.size() == 0){
					break;
				}
				// The class-level lock keeps each page's settling and its page advance from
				// interleaving with other code that holds the same lock.
				synchronized (MonthlyPackSettlementTasks.class) {
					for(UserBookpack ubp: userBookpacks){
						// Null entries and packs already at settlement 1 are skipped; a null
						// settlement value throws, which ends the run through the catch below.
						if(ubp != null && ubp.getSettlement().intValue() != 1){
							boolean flag = bookpackConsumeService.calcUserIncomeWithBookpack(ubp.getSid(), ubp.getUid(),ubp.getBuyPrice());
							// A pack whose income calculation fails stays unsettled and is picked
							// up again on a later run.
							if(flag){
								ubp.setSettlement(1);
								userBookpackService.updateUserBookpack(ubp);
							}
						}
					}
					pageNo++;
				}
			}
			long endtime = System.currentTimeMillis();
			logger.info("The total time consuming==========" + (endtime-starttime));
		} catch (Exception e) {
			logger.error("book package settlement has an error: {}", e);
		}
	}
}
