/*
 * Spring service for the identity accounts that WeiDu users withdraw money through, and for the
 * withdrawal records made against them. Account listing builds an HQL query from the fields of a
 * filter object, then fills each row with the owning user's type, a failure counter kept as an
 * attribute, and the number of withdrawals. A bank-card request adds its amount to the user's
 * pending total, and audit later moves that amount from pending to withdrawn and logs the
 * operation. Tax is worked out from all of this month's withdrawals made under the same ID card
 * number.
 */
package com.ixletor.legion.weidulm.service;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.hibernate.HibernateExpression;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumOperationType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.manage.service.impl.OperateService;
import com.ixletor.legion.weidulm.entity.WeiDuUserAccount;
import com.ixletor.legion.weidulm.entity.WeiDuUserAccountIcon;
import com.ixletor.legion.weidulm.entity.WeiDuWithdraw;
import com.ixletor.legion.weidulm.entity.WeiDulmUser;
import com.ixletor.legion.weidulm.enums.EnumWithRawType;
import com.ixletor.legion.weidulm.enums.EnumWithdrawStatus;
import com.ixletor.legion.weixin.enums.EnumMultiIcon;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class WeiDuAccountService extends BaseService {
	
	/**
	 * Loads and saves the users whose type is copied onto listed accounts and whose balances
	 * change on apply and audit.
	 */
	@Resource
	private WeiDuUserService weiDuUserService;
	
	@Resource
	private OperateService operateService;
	
	@Resource
    private IAttributeService attributeService;

	/**
	 * Filter rules: weId 0 and type 0 mean no filter; status 4 means any status except -1, status
	 * 3 means all, and any other value must match exactly. The join to WeiDulmUser exists so that
	 * mobile and user type can be filtered.
	 */
	public ResultFilter<WeiDuUserAccount> listUserAccount(
			WeiDuUserAccount weiDuUserAccount, int pageSize, int pageNo) {
		String hql = "select a from WeiDuUserAccount a, WeiDulmUser u where a.weId=u.id ";
		// Only the mobile number is a bound parameter; params stays null without it, and the
		// integer filters are written into the query text.
		Object[] params = null;
		if (weiDuUserAccount.getWeId() != 0) {
			hql += " and a.weId=" + weiDuUserAccount.getWeId();
		}
		
		if (StringUtils.isNotBlank(weiDuUserAccount.getMobile())) {
			hql += " and u.mobile=?";
			params = new Object[] { weiDuUserAccount.getMobile() };
		}
		
		if (weiDuUserAccount.getStatus() == 4) {
			hql += " and a.status!=-1";
		} else if (weiDuUserAccount.getStatus() != 3) {//不等于全部
			hql += " and a.status=" + weiDuUserAccount.getStatus();
		}
		
		if (weiDuUserAccount.getType() != 0) {
			hql += " and u.type=" +weiDuUserAccount.getType();
		}
		hql += " order by a.createTime desc";
		List<WeiDuUserAccount> list = getHibernateGenericDao().findBy(hql.toString(),pageNo,pageSize,params);
		// Each row on the page costs three more lookups: its user, its attribute value and its
		// withdrawal count.
		for(WeiDuUserAccount a : list){
			WeiDulmUser user = weiDuUserService.getById(a.getWeId());
			if(user != null)
				a.setAccountType(user.getType());
			int times = attributeService.getAttributeIntValue(a.getId(), EnumObjectType.WEIDULM_ACCOUNT, EnumAttributeType.WX_TOPUP);
			a.setFailureTimes(times);
			// Counts the withdrawal records that reference this account.
			int topups = getHibernateGenericDao().getResultCount("from WeiDuWithdraw where userAccountId=?",a.getId()).intValue();
			a.setTopupCount(topups);
		}
		// The total is only queried when the page has rows, so an empty page, including one past
		// the end, reports a count of 0.
		int count = 0;
		if(list.size()>0){
			count = getHibernateGenericDao().getResultCount(hql.toString(),params).intValue();
		}
		
		ResultFilter<WeiDuUserAccount> page = new ResultFilter<WeiDuUserAccount>(count, pageSize, pageNo);
		page.setItems(list);
		return page;
	}
	
	public void updateAccount(WeiDuUserAccount weiDuUserAccount) {
		this.updateObject(weiDuUserAccount);
	}
	
	/**
	 * 审核通过人名信息 
	 * @param userId
	 * @param accountId
	 */
	public void auditPersonAccountPass(int userId,int accountId){
		WeiDuUserAccount weiDuUserAccount = getAccountById(accountId);
		weiDuUserAccount.setStatus(2);
		this.updateObject(weiDuUserAccount);
	}
	
	/**
	 * 修改个人账户信息
	 * @param weiDuUserAccount
	 * @param file1
	 * @param file2
	 */
	public void updatePersonAccount(
			WeiDuUserAccount weiDuUserAccount,MultipartFile file1,MultipartFile file2) {
		// The account is saved before the images; saveImg saves it again for each file that is
		// present.
		this.updateObject(weiDuUserAccount);
		saveImg(file1, weiDuUserAccount, EnumMultiIcon.ONE);
		saveImg(file2, weiDuUserAccount, EnumMultiIcon.TWO);
	}
	
	/**
	 * The account is stored before the images so that each icon record points to a saved account.
	 * New accounts get status 0 and the WeChat withdrawal type.
	 */
	public void addPersonAccount(int weid, String name, String idCard,MultipartFile file1,MultipartFile file2){
		WeiDuUserAccount weiDuUserAccount = new WeiDuUserAccount();
		weiDuUserAccount.setWeId(weid);
		weiDuUserAccount.setIdCard(idCard);
		weiDuUserAccount.setStatus(0);
		weiDuUserAccount.setName(name);
		weiDuUserAccount.setType(EnumWithRawType.微信.getType());
		weiDuUserAccount.setUpdateTime(new Date());
		weiDuUserAccount.setCreateTime(new Date());
		this.addObject(weiDuUserAccount);
		saveImg(file1, weiDuUserAccount, EnumMultiIcon.ONE);
		saveImg(file2, weiDuUserAccount, EnumMultiIcon.TWO);
	}

	/**
	 * 删除个人账户信息
	 * @param id
	 */
	public void delAccount(int id) {
		// An id with no account is a no-op.
		WeiDuUserAccount weiDuUserAccount = getAccountById(id);
		if(weiDuUserAccount == null){
			return;
		}
		this.deleteObject(weiDuUserAccount);
	}

	/**
	 * 添加用户账户
	 * @param weiDuUserAccount
	 * @return
	 */
	public WeiDuUserAccount addWeiDuUserAccount(WeiDuUserAccount weiDuUserAccount) {
		weiDuUserAccount.setCreateTime(new Date());
        this.addObject(weiDuUserAccount);
        return weiDuUserAccount;
	}
	
	/**
	 * 添加用提现日志
	 * @param weiDuWithdraw
	 * @return
	 */
	public WeiDuWithdraw addWeiDuWithdraw(WeiDuWithdraw weiDuWithdraw) {
		this.addObject(weiDuWithdraw);
        return weiDuWithdraw;
	}
	
	/**
	 * 获取提现申请列表
	 * @param weiDuWithdraw
	 * @param pageSize
	 * @param pageNO
	 * @return
	 */
	public ResultFilter<WeiDuWithdraw> list(WeiDuWithdraw weiDuWithdraw,int pageSize, int pageNO){
		// Fields left at their "any" value are not filtered: userId 0, status -1, type 0 and
		// userAccountId 0. A null filter lists every record. All filters are equality checks,
		// ordered by applyTime.
		HashMap<String, Object> propertyMap=new HashMap<String, Object>();
    	if(weiDuWithdraw!=null){
    		if(weiDuWithdraw.getUserId() != 0){
        		propertyMap.put("userId", weiDuWithdraw.getUserId());
        	}
    		
    		if(weiDuWithdraw.getStatus() != -1){
    			propertyMap.put("status", weiDuWithdraw.getStatus());
    		}
    		
    		if(weiDuWithdraw.getType() != 0){
    			propertyMap.put("type", weiDuWithdraw.getType());
    		}
    		
    		if(weiDuWithdraw.getUserAccountId() != 0){
    			propertyMap.put("userAccountId", weiDuWithdraw.getUserAccountId());
    		}
    	}
    	Collection<HibernateExpression> expressions=formExpressionsByProperty(propertyMap,CompareType.Equal);
		return getObjects(WeiDuWithdraw.class, expressions, pageSize,pageNO, false, "applyTime");
	}
	
	/**
	 * 通过ID获取提现记录
	 * @param id
	 * @return
	 */
	public WeiDuWithdraw getWithDrawById(int id){
		return this.getObject(WeiDuWithdraw.class, id);
	}
	
	/**
	 * 审核打款
	 * @param id
	 * @param userId
	 * @return
	 */
	public WeiDuWithdraw audit(int id, int userId){
		WeiDuWithdraw weiDuWithdraw = this.getWithDrawById(id);
		// WeChat records and records already marked withdrawn come back unchanged, so calling
		// audit twice does not move the balance twice.
		if(weiDuWithdraw.getType() == EnumWithRawType.微信.getType())
			return weiDuWithdraw;
		if(weiDuWithdraw.getStatus() == EnumWithdrawStatus.已提现.getVal())
			return weiDuWithdraw;
		weiDuWithdraw.setStatus(EnumWithdrawStatus.已提现.getVal());
		weiDuWithdraw.setOperateTime(new Date());
		this.updateObject(weiDuWithdraw);
		
		// Reverses the pending increase made by applyMoney. Example: pending 500, withdrawn 1000,
		// money 200 gives pending 300 and withdrawn 1200.
		double money = weiDuWithdraw.getMoney();
		WeiDulmUser weiDulmUser = weiDuUserService.getById(weiDuWithdraw.getUserId());
		weiDulmUser.setWithdrawMoney(money + weiDulmUser.getWithdrawMoney());
		weiDulmUser.setWithdrawCentroMoney(weiDulmUser.getWithdrawCentroMoney() - money);
		weiDuUserService.update(weiDulmUser);
		// Logs the operator userId against the withdrawal id.
		operateService.addOperation(userId,id,EnumObjectType.WEIDULM_WITHRAW,EnumOperationType.WEIDULM_WITHRAW,
        		"新媒体联盟审核打款操作");
		return weiDuWithdraw;
	}
	
	public WeiDuUserAccount getAccountById(int id){
		return this.getObject(WeiDuUserAccount.class, id);
	}
	
	/**
	 * 保存图片
	 * 
	 * @param file
	 * @param obj
	 * @param multiIcon
	 */
	public void saveImg(MultipartFile file, WeiDuUserAccount obj,
			EnumMultiIcon multiIcon) {
		// A null or empty file, or a null account, leaves everything untouched.
		if (null == file || file.isEmpty() || null == obj) {
			return;
		}
		WeiDuUserAccountIcon rti = new WeiDuUserAccountIcon();
		// ONE sets idCardIcon1 to 1 and TWO sets idCardIcon2 to 2, marking which ID images exist.
		switch (multiIcon)
		{
		case ONE:
			obj.setIdCardIcon1(1);
			break;
		case TWO:
			obj.setIdCardIcon2(2);
			break;
		default:
			break;
		}
		rti.setWeiDuUserAccount(obj);
		rti.setMultiIcon(multiIcon);
		// The account is saved with its icon flag after upload; an exception from either step is
		// passed on to the caller.
		try {
			OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, rti, file);
			this.updateObject(obj);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 根据当月已提现的金额计算应交的税
	 * @param idCard
	 * @param money
	 * @return
	 */
	public Double findWithdrawByMonth(String idCard,double money){
		Calendar cale = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        cale.add(Calendar.MONTH, 0);
        // The first day of the current month is the lower bound.
        cale.set(Calendar.DAY_OF_MONTH, 1);
        String firstday = format.format(cale.getTime());
        cale.add(Calendar.MONTH, 1);
        // Day 0 rolls back to the last day of the previous month. Example: from March 1, adding a
        // month gives April 1, and day 0 then gives March 31.
        cale.set(Calendar.DAY_OF_MONTH, 0);
        String lastday = format.format(cale.getTime());
        firstday+=" 00:00:00";
        lastday+=" 23:59:59";
        StringBuilder hql = new StringBuilder("select new WeiDuWithdraw(w,a.idCard) " +
        		" from WeiDuWithdraw w,WeiDuUserAccount a where w.userAccountId = a.id and a.idCard = ?");
        hql.append(" and w.applyTime > '").append(firstday).append("'")
        .append(" and w.applyTime < '").append(lastday).append("'");
        List<WeiDuWithdraw>  list = this.findBy(hql.toString(), String.valueOf(idCard));
        // With no withdrawals yet this month, the tax is that of this amount alone.
        if(list == null || list.size() == 0){
        	double tax = this.calculateTax(money);
        	return tax;
        }
        // Otherwise the earlier amounts are added to the new one and the tax already recorded is
        // subtracted, leaving the extra tax on the monthly total. Example: earlier 1000 with tax
        // 40, new 1000 gives a total of 2000, so the taxable amount is 1200, the tax is 240, and
        // 200 is returned.
        Double htax = 0D;
        for (WeiDuWithdraw weiDuWithdraw : list) {
			money += weiDuWithdraw.getMoney();
			htax += weiDuWithdraw.getTax();
		}
        double tax = this.calculateTax(money);
        return (tax - htax);
	}
	
	/**
	 * A deduction comes first: amounts up to 800 are fully exempt, 800 is subtracted up to 4000,
	 * and above that 80% is taxable. Example: 5000 gives 4000 taxable and a tax of 800; 30000
	 * gives 24000 taxable and 24000×0.3−2000 = 5200.
	 */
	private double calculateTax(double money){
		double tax = 0d;
    	double taxSetting = 0D;
    	if (money <= 800) {
            taxSetting = 0;
        } else if (money > 800 && money <= 4000) {
            taxSetting = money - 800;
        } else {
            taxSetting = money * 0.8;
        }
    	 // Bracketed rate on the taxable part: 20% up to 20000, 30% minus 2000 below 50000, and
    	 // 40% minus 7000 from 50000 on.
    	 if (taxSetting <= 20000) {
             tax = taxSetting * 0.2;
         } else if (taxSetting > 20000 && taxSetting < 50000) {
             tax = taxSetting * 0.3 - 2000;
         } else {
             tax = taxSetting * 0.4 - 7000;
         }
    	 return tax;
	}
	
	/**
	 * 获取提现需要交纳的税
	 * @param accountId
	 * @param money
	 * @return
	 */
	public Double getTax(int accountId,double money){
		// Tax is keyed on the account's ID card number, so all accounts that share that number
		// share one monthly total.
		WeiDuUserAccount weiDuUserAccount = this.getObject(WeiDuUserAccount.class, accountId);
		String idcard = weiDuUserAccount.getIdCard();
		return findWithdrawByMonth(idcard,money);
	}
	
	/**
	 * 提现申请
	 * @param accountId
	 * @param money
	 * @param userId
	 * @return
	 */
	public WeiDuWithdraw applyMoney(int accountId,double money,int userId){
		// Bank-card request: the account's number is copied onto the record, and the tax is
		// recorded as 0.
		WeiDuUserAccount weiDuUserAccount = this.getObject(WeiDuUserAccount.class, accountId);
		double tax = 0.0;

		WeiDuWithdraw weiDuWithdraw = new WeiDuWithdraw();
		weiDuWithdraw.setUserId(userId);
		weiDuWithdraw.setUserAccountId(accountId);
		weiDuWithdraw.setAccounts(weiDuUserAccount.getAccount());
		weiDuWithdraw.setApplyTime(new Date());
		weiDuWithdraw.setMoney(money);
		weiDuWithdraw.setTax(tax);
		weiDuWithdraw.setType(EnumWithRawType.银行卡.getType());
		this.addWeiDuWithdraw(weiDuWithdraw);
		
		// The amount goes into the user's pending total until audit moves it to withdrawn.
		WeiDulmUser weiDulmUser = weiDuUserService.getById(userId);
		weiDulmUser.setWithdrawCentroMoney(money + weiDulmUser.getWithdrawCentroMoney());
		weiDuUserService.update(weiDulmUser);
		return weiDuWithdraw;
	}
	
	/**
	 * 微信提现
	 * @param money
	 * @param userId
	 * @param openId
	 * @param aId
	 * @return
	 */
	public WeiDuWithdraw weChatWithdraw(double money,int userId,String openId,int aId){
		// The openId is stored as the account; no user balance is changed here, and audit skips
		// WeChat records.
		WeiDuWithdraw weiDuWithdraw = new WeiDuWithdraw();
		weiDuWithdraw.setUserId(userId);
		weiDuWithdraw.setUserAccountId(aId);
		weiDuWithdraw.setAccounts(openId);
		weiDuWithdraw.setApplyTime(new Date());
		weiDuWithdraw.setMoney(money);
		weiDuWithdraw.setTax(0D);
		weiDuWithdraw.setType(EnumWithRawType.微信.getType());
		weiDuWithdraw.setStatus(0);
		this.addWeiDuWithdraw(weiDuWithdraw);
		return weiDuWithdraw;
	}
	
	public void updateWeiDuWithdraw(WeiDuWithdraw weiDuWithdraw){
		this.updateObject(weiDuWithdraw);
	}
	
	 /**
	   * 获取个人账户信息
	   *
	   * @return WeiDuUserAccount 个人账户对象
	   */
	  public WeiDuUserAccount getPersonAccount(int userId) {
	    // Returns the user's most recently created account, or null when there is none.
	    String hql = "from WeiDuUserAccount where weId = ? order by createTime desc";
	    List<WeiDuUserAccount> list = findBy(hql, userId);
	    if (list != null && list.size() > 0) {
	      return list.get(0);
	    }
	    return null;
	  }
}
