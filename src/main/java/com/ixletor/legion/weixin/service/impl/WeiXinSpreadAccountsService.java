/*
 * Creates, looks up, soft-deletes and pages promotion accounts (WeiXinSpreadAccounts) and their
 * categories (WeiXinSpreadAccountsCategory). It builds HQL strings and runs them through the
 * generic Hibernate DAO and the add, update and get helpers inherited from BaseService. Deleting
 * usually only sets status to -1, and the listings filter on fixed status values, so the status
 * written by each method decides where a row shows up later. deleteAccountsCategory relies on
 * getAccountsByCategoryId to refuse categories that are still in use. Paged account searches
 * return a ResultFilter built by getResult, which pairs the page's items with a total count.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.OSS.OSSConfig;
import com.ixletor.framework.utils.OSS.OSSFileControl;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.weixin.entity.SpreadAcctIcon;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccounts;
import com.ixletor.legion.weixin.entity.WeiXinSpreadAccountsCategory;
import com.ixletor.legion.weixin.service.IWeiXinSpreadAccountsService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class WeiXinSpreadAccountsService extends BaseService implements IWeiXinSpreadAccountsService {
	/**
	 * Used only by setAccountIcon, to record failed icon uploads.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(WeiXinSpreadAccountsService.class);
	
	/*微信号推广渠道*/
	@Override
	public WeiXinSpreadAccounts addAccount(String accountName) {
		// New accounts start at status 0, but getWeiXinAccounts and listAccountsAll select status
		// 1, so an account added here is missing from those lists until its status changes.
		WeiXinSpreadAccounts wxsa = new WeiXinSpreadAccounts();
		wxsa.setName(accountName);
		wxsa.setStatus(0);
		addObject(wxsa);
		return wxsa;
	}

	/**
	 * Matches on name alone with no status filter, so soft-deleted accounts can still be returned.
	 */
	public WeiXinSpreadAccounts getAccount(String accountName) {
		return getObjectByProperty(WeiXinSpreadAccounts.class, "name", accountName);
	}
	
	public WeiXinSpreadAccounts getAccount(int id) {
		return getObject(WeiXinSpreadAccounts.class, id);
	}
	
	/**
	 * Soft delete: the row stays and only its status becomes -1; returns false when no account has
	 * this id. deleteAccountRel is the variant that removes the row.
	 */
	public boolean deleteAccount(int id) {
		WeiXinSpreadAccounts object = getObject(WeiXinSpreadAccounts.class, id);
		if (object!=null) {
			object.setStatus(-1);
			updateObject(object);
			return true;
		}
		return false;
	}
	
	public List<WeiXinSpreadAccounts> getWeiXinAccounts(int pageNum,int size,String categoryId){
        StringBuilder hql = new StringBuilder();
        hql.append(" FROM WeiXinSpreadAccounts WHERE ");
        hql.append("status=?");
        // A categoryId of "0" means every category; otherwise the id is bound as a string after
        // the status value 1, in the same order as the ? placeholders.
        if(!"0".endsWith(categoryId)){
        	hql.append(" AND categoryId=?");
        	hql.append(" order by id");
        	System.out.println("categoryId"+categoryId+"==="+hql.toString());
        	return getHibernateGenericDao().findBy(hql.toString(), pageNum, size,1,categoryId);
        }else{
	        hql.append(" order by id");
	        System.out.println("categoryId"+categoryId+":::"+hql.toString());
	        return getHibernateGenericDao().findBy(hql.toString(), pageNum, size,1);
	    }
    }
	
	public WeiXinSpreadAccounts updateAccount(WeiXinSpreadAccounts account){
		updateObject(account);
		return account;
	}
	
	/*推广渠道类别 */	
	public WeiXinSpreadAccountsCategory addAccountsCategory(String categoryName) {
		WeiXinSpreadAccountsCategory axsac = new WeiXinSpreadAccountsCategory();
		axsac.setName(categoryName);
		addObject(axsac);
		return axsac;
	}
	
	public WeiXinSpreadAccountsCategory getAccountsCategory(int id) {
		return getObject(WeiXinSpreadAccountsCategory.class, id);
	}
	
	public List<WeiXinSpreadAccountsCategory> getAllAccountsCategorys(){
        StringBuilder hql = new StringBuilder();
        hql.append(" FROM WeiXinSpreadAccountsCategory WHERE ");
        hql.append("status=?");
        // Page 1 with an Integer.MAX_VALUE page size returns every category with status 0 in one
        // list; the value is bound as a byte, like the status deleteAccountsCategory writes.
        return getHibernateGenericDao().findBy(hql.toString(), 1, Integer.MAX_VALUE, (byte)0);
    }
	
	
	/**
	 * Returns false while any account with status 0 still references the category; only after that
	 * check is the category marked -1.
	 */
	public boolean deleteAccountsCategory(int id) {
		List<WeiXinSpreadAccounts> list = getAccountsByCategoryId(id);
		if(null!=list&&!list.isEmpty())
			return false;
		
		WeiXinSpreadAccountsCategory wx = getAccountsCategory(id);
		if( null!=wx ){
			wx.setStatus((byte)-1);
			updateObject(wx);
			return true;
		}else
			return false;
	}
	
	public List<WeiXinSpreadAccounts> getAccountsByCategoryId(int categoryId) {
		StringBuilder hql = new StringBuilder();
        hql.append(" FROM WeiXinSpreadAccounts WHERE ");
        hql.append("categoryId=?");
        hql.append(" AND ");
        hql.append("status=?");
		// The id is bound as a string (categoryId+""), the same form getWeiXinAccounts binds, and
		// only accounts with status 0 count.
		List<WeiXinSpreadAccounts> list = getHibernateGenericDao().findBy(hql.toString(), 1, Integer.MAX_VALUE, categoryId+"",0);
		return list;
	}
	
	public void updateAccountCategory(WeiXinSpreadAccountsCategory category){
		updateObject(category);
	}
	/**
	 * Unlike addAccount(String), stores the caller's entity as given and sets no status.
	 */
	public WeiXinSpreadAccounts addAccount(WeiXinSpreadAccounts account){
		addObject(account);
		return account;
	}

	
	@Override
	public ResultFilter<WeiXinSpreadAccounts> getWeiXinAccountsT(int pageNum, int pageSize,String partenterId,int ratio,String categoryId,byte status) {
		
		StringBuilder hql = new StringBuilder();
		List<Object> params = new ArrayList<Object>();
        hql.append(" FROM WeiXinSpreadAccounts WHERE 1=1 ");
        // Status -2 turns the status filter off; likewise ratio 0 and "0" for category or partner.
        // Status and ratio go into the query text, while category and partner are bound through
        // params in the order of their placeholders.
        if(status != -2){
        	hql.append("AND status = "+status);
        }
        if(!"0".endsWith(categoryId)){
        	hql.append(" AND categoryId= ?");
        	params.add(categoryId);
        }
        if(!"0".endsWith(partenterId)){
        	hql.append(" AND partnerId= ?");
        	params.add(partenterId);
        }
        if(ratio!=0){
        	hql.append(" AND ratio= "+ratio);	
        }
         
        hql.append(" order by id");
		// getResult takes pageSize before the page number, the reverse of this method's
		// parameters.
		return getResult(hql.toString(), pageSize, pageNum, params.toArray());
	}

	/**
	 * Runs the page query first and the count query only when the page has items. Asking for page
	 * 5 when only 2 pages exist returns an empty list and a total count of 0.
	 */
	private ResultFilter<WeiXinSpreadAccounts> getResult(String hql, int pageSize, int pageNo, Object[] params) {
		List<WeiXinSpreadAccounts> list = getHibernateGenericDao().findBy(hql, pageNo, pageSize, params);
		int count = 0;
		if (list.size() > 0)
			count = getHibernateGenericDao().getResultCount(hql, params).intValue();
		ResultFilter<WeiXinSpreadAccounts> SpecialRF = new ResultFilter<WeiXinSpreadAccounts>(count,pageSize, pageNo);
		SpecialRF.setItems(list);
		return SpecialRF;
	}

	public ResultFilter<WeiXinSpreadAccounts> getResult(String hql,int pageSize, int pageNo) {
		List<WeiXinSpreadAccounts> list = getHibernateGenericDao().findBy(hql, pageNo, pageSize);
		int count = 0;
		if (list.size() > 0)
			count = getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		ResultFilter<WeiXinSpreadAccounts> SpecialRF = new ResultFilter<WeiXinSpreadAccounts>(count,pageSize, pageNo);
		SpecialRF.setItems(list);
		return SpecialRF;
	}

	@Override
	public List<WeiXinSpreadAccounts> listAccountsAll() {
		StringBuffer buffer=new StringBuffer();
		buffer.append("from WeiXinSpreadAccounts where status =1 ");
		
		// Every account with status 1, unpaged.
		return  this.findBy(buffer.toString(), null);
	}

	@Override
	public void deleteAccountRel(int id) {
		WeiXinSpreadAccounts account=this.getAccount(id);
		if(account!=null){
			// Removes the row itself, unlike deleteAccount, which only sets status -1.
			getHibernateGenericDao().delete(account);
		}
	}

	@Override
	public String setAccountIcon(WeiXinSpreadAccounts wx, MultipartFile iconTempFile) {
		String imgUrl = "";
		if(null == wx) 
			return "";
		SpreadAcctIcon sa=new SpreadAcctIcon(wx);
		try {
			OSSFileControl.saveForeverImg(OSSConfig.IXLETOR_IMG, sa, iconTempFile);
			imgUrl = OSSFileControl.getImgUrl(OSSConfig.IXLETOR_IMG, sa);
		} catch (Exception ex) {
			LOGGER.error("", ex);
		}
		return imgUrl;
	}

	@Override
	public List<WeiXinSpreadAccounts> listAccountsByPartnerId(int partnerId) {
		StringBuffer buffer = new StringBuffer();
		// Only accounts with status 1; partnerId is appended as an int rather than bound.
		buffer.append("from WeiXinSpreadAccounts where status = 1 and partnerId = ").append(partnerId);
		return this.findBy(buffer.toString(), null);
	}

}
