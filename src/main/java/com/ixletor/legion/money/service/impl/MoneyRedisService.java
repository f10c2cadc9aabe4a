/*
 * Queues money tasks in Redis lists and drains them one server at a time. Producers add
 * "objectId&typeValue" strings to a shared list through addFirst, addLast or pipeline. runTask
 * first finishes leftovers in this server's own list (serverKey), then moves shared entries into
 * that list one at a time with rpoplpush and processes each straight away. checkeOwnList
 * dispatches every entry through addUserMoney, removes it on success and moves it back to the
 * shared list on an exception. initData must run before runTask, because serverKey is only set
 * there.
 */
package com.ixletor.legion.money.service.impl;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.service.impl.UtilityService;
import com.ixletor.legion.enums.EnumJedisPrefixType;
import com.ixletor.legion.enums.money.EnumInjectKey;
import com.ixletor.legion.enums.money.EnumQueneType;
import com.ixletor.legion.money.service.IAuthorCashService;
import com.ixletor.legion.money.service.IBuyChapterService;
import com.ixletor.legion.money.service.IInjectService;
import com.ixletor.legion.money.service.IMoneyRedisCallbackService;
import com.ixletor.legion.money.service.IMoneyRedisService;
import com.ixletor.legion.money.service.IMonthPayService;
import com.ixletor.legion.money.service.INewMoneyService;
import com.ixletor.legion.money.service.IObjectRefundV2Service;
import com.ixletor.legion.money.service.IPrizeService;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MoneyRedisService extends BaseService implements IMoneyRedisService{
	private static final Logger LOGGER = LoggerFactory.getLogger(MoneyRedisService.class);
	@Resource
	private INewMoneyService newMoneyService;
	@Resource
	private IAuthorCashService authorCashService;
	@Resource
	private IBuyChapterService buyChapterService;
	@Resource
	private IPrizeService prizeService;
	@Resource
	private IInjectService injectService;
	@Resource
	private IObjectRefundV2Service objectRefundV2Service;
	@Resource
	private IJedisCacheService jedisCacheService;
	@Resource
	private IMonthPayService monthPayService;
	
	
	
	private final String oldkey = "@@@@AUTHOR_BAT_MONEY_KEY###";
	/**
	 * The shared queue that all servers push to and take from; an entry for object 123 looks like
	 * "123&" followed by the type's byte value.
	 */
	private final String key = "@@@@USER_BAT_MONEY_KEY###";
	/**
	 * objectIds must not contain this separator, because checkeOwnList reads the type from the
	 * second piece after splitting on it.
	 */
	private final String segment = "&";
	private int serverId;
	
	private String serverKey ="";
	@Override
	public void initData(){	
		// Integer.valueOf throws NumberFormatException when the serverId property is not a number,
		// and serverKey then keeps its old value.
		serverId = Integer.valueOf(UtilityService.getProperty("serverId"));
		// Each server drains its own list, so two servers configured with the same serverId would
		// consume each other's in-flight entries.
		serverKey = "@@@@SERVER_BAT_KEY###"+serverId;//机器名Key
	}

	@Override
	public void addFirst(String objectId,EnumQueneType type){		
		try{
			// rpush adds to the right end, which is the end runTask takes from, so this entry is
			// processed before older ones.
			jedisCacheService.rpush( EnumJedisPrefixType.MONEYREDISSERVICE,key,objectId+segment+type.getValue());
		}catch(Exception e){
			LOGGER.error("", e);
		}
	}
	
	@Override
	public void pipeline(Map<String, EnumQueneType> map){
		Set<Map.Entry<String, EnumQueneType>> entrySet = map.entrySet();
		try{
			String[] values = new String[map.size()];
			int i = 0;
			for (Map.Entry<String, EnumQueneType> entry : entrySet){
				// A map holds each objectId once, so one call can queue an id with only one type.
				values[i++] = entry.getKey()+ segment+entry.getValue().getValue();
			}
			// All values go to the left end in a single lpush, so they are processed after
			// everything already queued, in the map's iteration order. Failures are only logged,
			// and the caller is not told that nothing was queued.
			jedisCacheService.lpush(EnumJedisPrefixType.MONEYREDISSERVICE, key,values);	
		}catch(Exception e){
			LOGGER.error("", e);
		}
	}
	
	@Override
	public void addLast(String objectId,EnumQueneType type){
		try{
			jedisCacheService.lpush(EnumJedisPrefixType.MONEYREDISSERVICE, key,objectId+segment+type.getValue());	
		}catch(Exception e){
			LOGGER.error("", e);
		}		
	}
	
	@Override
	public void runTask(){
		// Entries left in the own list by an earlier run that stopped midway are finished before
		// new ones are taken.
		checkeOwnList();
		try{
			// count caps the loop at the entries present at the start, so an entry pushed back to
			// the left end after a failure waits for the next run instead of looping endlessly.
			long count = jedisCacheService.llen( EnumJedisPrefixType.MONEYREDISSERVICE, key);
			while (count-- > 0 && jedisCacheService.llen( EnumJedisPrefixType.MONEYREDISSERVICE, key) > 0){
				// The move is a single Redis command, so if the process dies mid-task the entry
				// survives in serverKey and is handled by the next checkeOwnList.
				jedisCacheService.rpoplpush( EnumJedisPrefixType.MONEYREDISSERVICE, key,serverKey);
				checkeOwnList();
			}
		}catch(Exception e){
			LOGGER.error("", e);
		}
		// This runs even when the queue loop failed, because that exception is caught above.
		batAllUnFinishTask();
		monthPayService.batUnFinishedPayLogToRedis();
	}
	
	private void checkeOwnList(){
		try{
			while (jedisCacheService.llen(EnumJedisPrefixType.MONEYREDISSERVICE, serverKey) > 0){
				// The tail is removed only after addUserMoney returns.
				String task = jedisCacheService.lindex(EnumJedisPrefixType.MONEYREDISSERVICE, serverKey, -1);
				// null tails and "PONG" entries are discarded without being processed.
				if (task == null || "PONG".equals(task)){
					jedisCacheService.rpop(EnumJedisPrefixType.MONEYREDISSERVICE, serverKey);
				}else{
					String[] split = task.split(segment);
					// Entries without a separator are dropped rather than requeued, so they cannot
					// block the loop.
					if (split.length < 2){
						jedisCacheService.rpop(EnumJedisPrefixType.MONEYREDISSERVICE, serverKey);
						continue;
					}
					String objectId = ""+split[0];
					EnumQueneType type;
					try{
						// The type text must parse as a byte (-128..127); non-numeric or
						// out-of-range text becomes null, and the entry is logged and dropped.
						type = EnumQueneType.getEnum(Byte.valueOf("" + split[1]));
					}catch(NumberFormatException e){
						type = null;
					}
					if(type==null){
						LOGGER.error("error:" + task + " --------type:" + split[1]);
						jedisCacheService.rpop(EnumJedisPrefixType.MONEYREDISSERVICE, serverKey);
						continue;
					}
					try{
						addUserMoney(objectId,type);
						// This rpop runs only after a successful addUserMoney. If the rpop itself
						// fails, the outer catch ends the loop with the entry still in place, and
						// the next pass runs addUserMoney on it again.
						jedisCacheService.rpop(EnumJedisPrefixType.MONEYREDISSERVICE, serverKey);
					}catch(LegionException e){
						if(task != null && !"".equals(task)){
							// The failed entry is still the tail, so it moves back to the left end
							// of the shared list for a later run.
							jedisCacheService.rpoplpush(EnumJedisPrefixType.MONEYREDISSERVICE, serverKey, key);
						}
						LOGGER.error("error:" + task+" -------- " + e.getMessage());
					}catch(RuntimeException e){
						jedisCacheService.rpoplpush(EnumJedisPrefixType.MONEYREDISSERVICE, serverKey, key);
						LOGGER.error("error:" + task, e);
					}
				}
			}
		}catch(Exception e){
			LOGGER.error("", e);
		}
	}
	
	private void batAllUnFinishTask(){
		// Nothing here is caught, so a failure propagates out of runTask after the queue has
		// already been drained.
		newMoneyService.batUnFinishUPayment();
		IMoneyRedisCallbackService mrcservice = null;
		//这里需要处理的Task
		List<BaseService> list = injectService.listServiceByKey(EnumInjectKey.UPAYMENT);
		for(BaseService service : list){
			// Services registered under UPAYMENT that do not implement IMoneyRedisCallbackService
			// are skipped.
			if(IMoneyRedisCallbackService.class.isInstance(service)){
				mrcservice = (IMoneyRedisCallbackService)service;
			}else{
				continue;
			}
			mrcservice.batUnFinishedToRedis();
		}
	}
 	
	@Override
	public IMoneyRedisCallbackService getService(EnumQueneType type){
		// Only four queue types map to a callback service; every other type, TOPUP included,
		// returns null, so callers must check the result.
		switch (type) {
			case TRANSFER:
				return authorCashService;
			case BOOKREFUND:
				return buyChapterService;
			case PRIZE:
				return prizeService;
			case OBJECTREFUND:
				return objectRefundV2Service;
			default:
				return null;
		}
	}
	
	@Override
	public boolean addUserMoney(String objectId,EnumQueneType type) throws LegionException{		
		// Always returns true. Failure is signalled only by exceptions, which checkeOwnList uses
		// to decide whether to requeue. A null type throws NullPointerException at this switch.
		switch (type) {
		    case TRANSFER:
		    case BOOKREFUND:
		    case PRIZE:
		    case OBJECTREFUND:
		    case TOPUP://充值
			    // TOPUP and the four types that have callback services all hand the raw objectId
			    // string to runTaskAddUPayment.
			    newMoneyService.runTaskAddUPayment(objectId);
		        break;
	        case DIVIDE:
	        case DONATE:
	        case REWARD://打赏
	        case NEWREWARD:
	        case FINISHREWARD:
	        case MAINTANCE:// 空缺人工添加条目
	        case BONUS:
	        case OTHERS:
	        case SUBSIDY:
        	case SHORTBUYOUT:
        	case MAINTANCESUB:
        	case REFUNDSUB: 
        	case BILLPAY:
        	case BILLSETTLE:
        	case SHORT:
	        	newMoneyService.addPayLogMoney(objectId);
	        	break;
            case CASH:		// 缺失用户提现
            	// objectId must be numeric here. parseInt otherwise throws NumberFormatException,
            	// a RuntimeException, which checkeOwnList answers by requeueing the entry.
            	newMoneyService.delAuthorCashMoney(Integer.parseInt(objectId));
	            break;
            case DONATEKING:
            	newMoneyService.addPayLogMoney(objectId);
                break;
            case PRINTSAWARD:
            	newMoneyService.addPayLogMoney(objectId);
                break;
            case NEW_AUTHOR_REWARD:
            	newMoneyService.addPayLogMoney(objectId);
                break;
            case AGAIN_CONTRACT_REWARD:
            	newMoneyService.addPayLogMoney(objectId);
                break;
		// Unlisted types do no work, and checkeOwnList then removes the entry as done.
		default:
			break;
		}
	    return true;		
	}

	@Override
	public long getRedisLength() {
		try{
			// Counts only the shared list, not entries in progress in serverKey; errors are logged
			// and reported as 0.
			return jedisCacheService.llen( EnumJedisPrefixType.MONEYREDISSERVICE, key);
		}catch(Exception e){
			LOGGER.error("", e);
		}
		return 0l;
	}

	@Override
	public boolean batUnDealConsumeInRedis() {
		// Does no work and always reports true.
		return true;
	}
	
}
