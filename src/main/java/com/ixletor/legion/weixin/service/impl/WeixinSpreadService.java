/*
 * Implements the spread-partner, spread-plan, keyword and book-pack-log service on top of the
 * Hibernate DAO from BaseService. Most list methods build an HQL string from optional filters,
 * then hand it to one of the shared paging helpers (getResult, getResultKeyWords), which fetch one
 * page and run a count query. Partners and plans are usually soft-deleted by setting a status
 * value, though some methods delete rows outright. Two Excel importers read the first sheet of an
 * uploaded .xlsx into unsaved WeixinSpreadPlan objects. saveOrUpdate can then merge the "real"
 * fields of such a plan into the stored plan with the same id.
 */
package com.ixletor.legion.weixin.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.enums.accounts.EnumIdType;
import com.ixletor.legion.enums.weixin.EnumWeixinSiteType;
import com.ixletor.legion.enums.weixin.EnumWeixinSpreadPlanStatus;
import com.ixletor.legion.weixin.entity.WeixinBookPackId;
import com.ixletor.legion.weixin.entity.WeixinBookPackLog;
import com.ixletor.legion.weixin.entity.WeixinSpreadKeywords;
import com.ixletor.legion.weixin.entity.WeixinSpreadLog;
import com.ixletor.legion.weixin.entity.WeixinSpreadPartner;
import com.ixletor.legion.weixin.entity.WeixinSpreadPlan;
import com.ixletor.legion.weixin.service.IWeixinSpreadService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

@Service
public class WeixinSpreadService extends BaseService implements IWeixinSpreadService {
	private static final Logger LOGGER = LoggerFactory.getLogger(WeixinSpreadService.class);

	/**
	 * Soft-deletes a partner by setting its status to -1, the value that listSpreadPartner filters
	 * out. Returns false when no partner has that id, or when the update throws; in that case the
	 * exception is only logged.
	 */
	@Override
	public boolean delSpreadParter(int spreadParterId) {
		WeixinSpreadPartner partner = (WeixinSpreadPartner) this.getHibernateGenericDao().get(WeixinSpreadPartner.class, spreadParterId);
		if(partner == null){
			return false;
		}
		partner.setStatus(-1);
		try{
			this.getHibernateGenericDao().update(partner);
			return true;
		}catch(Exception e){
			LOGGER.error("",e);
		}
		return false;
	}

	@Override
	public ResultFilter<WeixinSpreadPartner> listSpreadPartner(String name, String idNo, String account,
			String email, String qq, int pageSize, int pageNo) {
		StringBuffer hql=new StringBuffer();
		hql.append("FROM WeixinSpreadPartner w where w.status != -1");
		if(StringUtil.strNotNull(name)){
			// Doubling each single quote keeps the value inside its HQL string literal, e.g.
			// O'Neil becomes O''Neil.
			hql.append("and w.name LIKE '%"+StringUtils.replace(name, "'", "''")+"%'");
		}
		if(StringUtil.strNotNull(idNo)){
			hql.append("and w.idNo = '"+StringUtils.replace(idNo, "'", "''")+"'");
		}
		if(StringUtil.strNotNull(account)){
			hql.append("and w.account = '"+StringUtils.replace(account, "'", "''")+"'");
		}
		if(StringUtil.strNotNull(email)){
			hql.append("and w.email = '"+StringUtils.replace(email, "'", "''")+"'");
		}
		if(StringUtil.strNotNull(qq)){
			hql.append("and w.qq = '"+StringUtils.replace(qq, "'", "''")+"'");
		}
		hql.append("  order BY w.createTime DESC");
		
		// The count query runs only when the requested page has rows, so a page number past the
		// end reports a total of 0.
		List<WeixinSpreadPartner> list=this.getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize);
		int count = 0;
		if(list.size()>0){
			count = this.getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		}
		ResultFilter<WeixinSpreadPartner> SpecialRF=new ResultFilter<WeixinSpreadPartner>(count, pageSize, pageNo);
		SpecialRF.setItems(list);
		return SpecialRF;
	}

	/**
	 * Plans already at status -1 are rejected without an update, so a repeated delete returns
	 * false. Otherwise the status becomes the DELETE value of EnumWeixinSpreadPlanStatus.
	 */
	@Override
	public boolean delSpreadPlan(int spreadPlanId) {
		WeixinSpreadPlan wp = getObject(WeixinSpreadPlan.class, spreadPlanId);
		if(wp == null || wp.getStatus() == -1){
			return false;
		}		
		wp.setStatus((byte) EnumWeixinSpreadPlanStatus.DELETE.getValue());
		try{
			updateObject(wp);
			return true;
		}catch(Exception e){
			LOGGER.error("",e);
		}
		return false;
	}

	/**
	 * Filters plans on an exact planDate, formatted as yyyy-MM-dd, and on spreadId and partnerId.
	 * A null date or a 0 id drops that filter, so all defaults return every plan, paged.
	 */
	@Override
	public ResultFilter<WeixinSpreadPlan> listSpreadPlan(Date planDate, int spreadId, int parterId,
			int pageSize, int pageNo) {
		StringBuffer hql=new StringBuffer();
		hql.append("FROM WeixinSpreadPlan w where 1=1 ");

		if(planDate != null){
			hql.append(" and w.planDate = '"+ DateUtil.format(planDate, "yyyy-MM-dd")+"'");
		}
		if(spreadId != 0){
			hql.append(" and w.spreadId = "+spreadId);
		}
		if(parterId != 0){
			hql.append(" and w.partnerId = "+parterId);
		}
		
		List<WeixinSpreadPlan> list = this.getHibernateGenericDao().findBy(hql.toString(), pageNo, pageSize);
		int count = 0;
		if(list.size()>0){
			count = this.getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		}
		ResultFilter<WeixinSpreadPlan> SpecialRF=new ResultFilter<WeixinSpreadPlan>(count, pageSize, pageNo);
		SpecialRF.setItems(list);
		return SpecialRF;
	}

	@Override
	public WeixinSpreadPartner getSpreadParter(int id) {
		return getObject(WeixinSpreadPartner.class, id);
	}

	/**
	 * Upserts a partner: if the id is not found, a new row is inserted under that id; otherwise
	 * the existing row is overwritten.
	 */
	@Override
	public WeixinSpreadPartner editSpreadParter(int id, int userId, String name, EnumIdType idType,String idNo,
			String account, String email, String qq, String mobile, String bank, String bankNo, int rato,int loopType,int fcratio) {
		WeixinSpreadPartner ws = getObject(WeixinSpreadPartner.class, id);
		if(ws == null){
			// Only the insert path sets userId, so an edit never moves a partner to another user.
			ws = new WeixinSpreadPartner();
			ws.setId(id);
			ws.setUserId(userId);
			ws.setAccount(account);
			ws.setIdNo(idNo);
			ws.setEmail(email);
			ws.setStatus(0);
			ws.setQq(qq);
			ws.setIdType(idType.getValue());
			ws.setCreateTime(new Date());
			ws.setName(name);
			ws.setBank(bank);
			ws.setBankNo(bankNo);
			ws.setRato(rato);
			ws.setMobile(mobile);
			ws.setLoopType(loopType);
			ws.setFcratio(fcratio);
			this.addObject(ws);
		}else{
			ws.setAccount(account);
			ws.setIdNo(idNo);
			ws.setEmail(email);
			// Status is forced back to 0 and createTime to now on every edit, so editing a partner
			// soft-deleted by delSpreadParter makes it appear in listings again.
			ws.setStatus(0);
			ws.setQq(qq);
			ws.setCreateTime(new Date());
			ws.setName(name);
			ws.setBank(bank);
			ws.setIdType(idType.getValue());
			ws.setBankNo(bankNo);
			ws.setRato(rato);
			// Unlike the other fields, an empty or null mobile leaves the stored mobile unchanged,
			// and a given one is trimmed.
			if(StringUtil.strNotNull(mobile)){
				ws.setMobile(mobile.trim());
			}
			ws.setLoopType(loopType);
			ws.setFcratio(fcratio);
			this.updateObject(ws);
		}
		return ws;
	}

	/**
	 * Creates and saves a plan in CREATED status; operatorId records who entered it.
	 */
	@Override
	public WeixinSpreadPlan addSpreadPlan(Date planDate, Date payDate,int bookId, int weixinId, double price,
			int spreadId, int parterId,int operatorId) {
		WeixinSpreadPlan plan = new WeixinSpreadPlan();
		plan.setStatus((byte)EnumWeixinSpreadPlanStatus.CREATED.getValue());
		plan.setBookId(bookId);
		plan.setSpreadId(spreadId);
		// The narrowing cast keeps only the low byte, so a weixinId of 300 is stored as 44.
		plan.setWeixinId((byte)weixinId);
		plan.setOperatorId(operatorId);
		plan.setPartnerId(parterId);
		// The price is truncated toward zero, e.g. 99.9 is stored as 99.
		plan.setPrice((int)price);
		plan.setPlanDate(planDate);
		plan.setPayDate(payDate);
		plan.setCreateTime(new Date());
		this.addObject(plan);
		return plan;
	}

	/**
	 * Date strings that are empty or the literal "null" widen to open bounds through formateT and
	 * formateE, so the query always has all four date conditions. Both range ends are inclusive.
	 * The ids treat 0 as no filter, while status uses -2 as no filter because 0 is a real status.
	 */
	@Override
	public ResultFilter<WeixinSpreadPlan> listSpreadPlan(int bookId, String payBeginDate,String payEndDate,
			String planBeginDate, String planEndDate, byte weixinId, int spreadId, int parterId, int status,int pageSize,
			int pageNo) {
		Date tb = formateT(payBeginDate);
		Date te = formateE(payEndDate);
		Date pb = formateT(planBeginDate);
		Date pe = formateE(planEndDate);
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("from WeixinSpreadPlan w where w.planDate >= '"
				+ DateUtil.format(pb, "yyyy-MM-dd"));
		buffer.append("' and w.planDate <= '" + DateUtil.format(pe, "yyyy-MM-dd"));
		buffer.append("' and w.payDate >= '"
				+ DateUtil.format(tb, "yyyy-MM-dd"));
		buffer.append("' and w.payDate <= '" + DateUtil.format(te, "yyyy-MM-dd")+"'");
		
		if(bookId != 0){
			buffer.append(" and w.bookId = "+bookId);
		}
		if(weixinId != 0){
			buffer.append(" and w.weixinId = "+weixinId);
		}
		if(spreadId != 0){
			buffer.append(" and w.spreadId = "+spreadId);
		}
		if(parterId != 0){
			buffer.append(" and w.partnerId = "+parterId);
		}
		if(status != -2){
			buffer.append(" and w.status = "+status);
		}
		buffer.append(" ORDER BY w.createTime DESC");
		return this.getResult(buffer.toString(),pageSize,pageNo);
	}
	
	/**
	 * Lists plans by an explicit id set, e.g. ids [3,7,9] produce "where w.id in (3,7,9)"; an
	 * empty list leaves out the where clause.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ResultFilter<WeixinSpreadPlan> listImportSpreadPlan(List<Integer> ids, int pageSize, int pageNo) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("from WeixinSpreadPlan w ");
		if(ids != null && ids.size()>0){
			buffer.append("where w.id in (");
			for(int i=0;i<ids.size();i++){
				buffer.append(ids.get(i));
				if(i<ids.size()-1){
					buffer.append(",");
				}
			}
			buffer.append(")");
		}
		List<WeixinSpreadPlan> list = this.getHibernateGenericDao().findBy(buffer.toString(),pageNo,pageSize);
		// The total is taken from the size of the id list rather than from a count query.
		ResultFilter<WeixinSpreadPlan> SpecialRF=new ResultFilter<WeixinSpreadPlan>(ids.size(), pageSize, pageNo);
		SpecialRF.setItems(list);
		return SpecialRF;
	}

	/**
	 * Parses a yyyy-MM-dd lower bound. Null, empty or the text "null" become 1970-01-01, which
	 * acts as an open start.
	 */
	public Date formateT(String begin) {
		boolean b = StringUtil.strNull(begin);
		if(b){
			return DateUtil.parse("1970-01-01", "yyyy-MM-dd");
		}else if(begin.equals("null")){
			return DateUtil.parse("1970-01-01", "yyyy-MM-dd");
		}
		return DateUtil.parse(begin, "yyyy-MM-dd");
	}

	/**
	 * Parses a yyyy-MM-dd upper bound. Null, empty or the text "null" become 2999-01-01, which
	 * acts as an open end.
	 */
	public Date formateE(String end) {
		boolean b = StringUtil.strNull(end);
		if(b){
			return DateUtil.parse("2999-01-01", "yyyy-MM-dd");
		}else if(end.equals("null")){
			return DateUtil.parse("2999-01-01", "yyyy-MM-dd");
		}
		return DateUtil.parse(end, "yyyy-MM-dd");
	}
	/**
	 * Shared plan paging helper: it loads one page for the HQL and counts the full result only
	 * when that page is non-empty, so an empty page yields a total of 0.
	 */
	public ResultFilter<WeixinSpreadPlan> getResult(String hql,int pageSize,int pageNo){
		List<WeixinSpreadPlan> list = this.getHibernateGenericDao().findBy(hql, pageNo, pageSize);
		int count = 0;
		if(list.size()>0){
			count = this.getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		}
		ResultFilter<WeixinSpreadPlan> SpecialRF=new ResultFilter<WeixinSpreadPlan>(count, pageSize, pageNo);
		SpecialRF.setItems(list);
		return SpecialRF;
	}

	/**
	 * Returns only status-0 plans whose payDate lies between the two strings, both ends inclusive.
	 * The strings go into the query as given, apart from quote doubling, so they must already be
	 * in the stored date format.
	 */
	@Override
	public ResultFilter<WeixinSpreadPlan> listSpreadPlan(String beginDate,String endDate,int pageSize,int pageNo) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("from WeixinSpreadPlan w where w.status = 0 and w.payDate >= '"+StringUtils.replace(beginDate, "'", "''"));
		buffer.append("' and w.payDate <= '" + StringUtils.replace(endDate, "'", "''") + "'");
		return this.getResult(buffer.toString(),pageSize,pageNo); 
	}

	@Override
	public void addSpreadParter(WeixinSpreadPartner partner) {
		this.addObject(partner);
	}
	
	@Override
	public WeixinSpreadPlan getSpreadPlan(int id){
		return this.getObject(WeixinSpreadPlan.class, id);
	}
	
	@Override
	public void updatePlan(WeixinSpreadPlan plan) {
		this.updateObject(plan);
	}

	@Override
	public void addPlan(WeixinSpreadPlan plan) {
		this.addObject(plan);
	}

	/**
	 * With a non-zero id that matches a stored plan, only the seven real* fields are copied onto
	 * the stored plan and every other field of the argument is ignored. With id 0 or an unknown
	 * id, the argument itself is inserted as it is.
	 */
	@Override
	public void saveOrUpdate(WeixinSpreadPlan plan) {
		if(plan.getId() != 0){
			WeixinSpreadPlan p = this.getObject(WeixinSpreadPlan.class, plan.getId());
			if(p!=null){
				p.setRealSpreadId(plan.getRealSpreadId());
				p.setRealPartnerId(plan.getRealPartnerId());
				p.setRealSiteId(plan.getRealSiteId());
				p.setRealWeixinId(plan.getRealWeixinId());
				p.setRealBookId(plan.getRealBookId());
				p.setRealPlanDate(plan.getRealPlanDate());
				p.setRealPrice(plan.getRealPrice());
				this.updateObject(p);
			}else{
				this.addObject(plan);
			}
		}else{
			this.addObject(plan);
		}
	}
	/**
	 * Reads the "imFile" upload as an .xlsx workbook; any read failure is logged and rethrown as a
	 * RuntimeException. The plans it builds are not saved. Expected columns from A onward: bookId,
	 * partnerId, spreadId, weixinId, price, planDate, payDate, siteId, backVal, id, then
	 * realPlanDate, realPrice, realBookId, realWeixinId, realSiteId, realPartnerId and
	 * realSpreadId.
	 */
	@Override
	public List<WeixinSpreadPlan> planExcelIn(HttpServletRequest request, UserVOOld vo,
			HttpServletResponse httpResponse) {
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;  
		 MultipartFile imFile = multipartRequest.getFile("imFile");
		 final XSSFSheet sheet;
		try {
		 final XSSFWorkbook workbook = new XSSFWorkbook(imFile.getInputStream());
		  sheet = workbook.getSheetAt(0);
		} catch (Exception e) {
			LOGGER.error("",e);
		  throw new RuntimeException("Excel请使用2007版");
		}
		List<WeixinSpreadPlan> list2 = new ArrayList<WeixinSpreadPlan>();
		if(sheet == null){
			throw new RuntimeException("Excel中没有数据");
		}
		 // getLastRowNum is zero-based and inclusive, so the loop uses <= to reach the last row.
		 int rowCount = sheet.getLastRowNum();
		 List<Integer> list = new ArrayList<Integer>();
		 for(int i = 0;i <= rowCount; i++){
			 if(i!=0){//第一行为标题
				 WeixinSpreadPlan plan = new WeixinSpreadPlan();
					plan.setCreateTime(new Date());
					int index=0;
					list.clear();	
					final XSSFRow row = sheet.getRow(i);		
					// The first missing row ends the import and returns the plans read so far, so
					// rows after a blank gap are never read.
					if(row ==null){
						return list2;
					}
					 XSSFCell cell = row.getCell(index++);
					 String bookId = "";
					 if(cell != null){
						 // Forcing the cell to string type (POI type 1) makes get() return its
						 // text, so numbers reach Integer.valueOf without a decimal part.
						 cell.setCellType(1);
						 bookId = get(cell);
						 plan.setBookId(Integer.valueOf(bookId));
					 }
					XSSFCell cell2 = row.getCell(index++);
					String parterId = "";
					// partnerId is the only required column. A missing cell, or an id with no
					// stored partner, aborts the whole upload. In the error message, i+1 is the
					// spreadsheet row number the user sees.
					if(cell2 == null){
						list2 = new ArrayList<WeixinSpreadPlan>();
						throw new RuntimeException("渠道提供商不能为空,第"+(i+1)+"行");
					}
					cell2.setCellType(1);
					parterId = get(cell2);
					WeixinSpreadPartner parter=getSpreadParter(Integer.valueOf(parterId));
					if(parter==null){
						list2 = new ArrayList<WeixinSpreadPlan>();
						throw new RuntimeException("不合法渠道提供商id=="+parterId+"请核实");
					}
					plan.setPartnerId(Integer.valueOf(parterId));
					
					XSSFCell cell3 = row.getCell(index++);
					String spreadId = "";
					if(cell3 != null){
						cell3.setCellType(1);
						spreadId = get(cell3);
						plan.setSpreadId(Integer.valueOf(spreadId));
					}
					XSSFCell cell4 = row.getCell(index++);
					String weixinId = "";
					if(cell4 != null){
						cell4.setCellType(1);
						weixinId = get(cell4);
						plan.setWeixinId(Byte.valueOf(weixinId));
					}
					XSSFCell cell5 = row.getCell(index++);
					String price = "";
					if(cell5 != null){
						cell5.setCellType(1);
						price = get(cell5);
						plan.setPrice(Integer.valueOf(price));
					}
					XSSFCell cell6 = row.getCell(index++);
					String accountTime = "";
					Date planDate = null;
					if(cell6 != null){
						cell6.setCellType(1);
						accountTime = get(cell6);
						planDate = DateUtil.parse(accountTime, "yyyy-MM-dd");
						plan.setPlanDate(planDate);
					}
					XSSFCell cell7 = row.getCell(index++);
					String pTime = "";
					Date payTime = null;
					if(cell7 != null){
						cell7.setCellType(1);
						pTime = get(cell7);
						payTime = DateUtil.parse(pTime, "yyyy-MM-dd");
						plan.setPayDate(payTime);
					}
					XSSFCell cell8 = row.getCell(index++);
					String siteId = "0";
					if(cell8!=null){
						cell8.setCellType(1);
						siteId= get(cell8);
						plan.setSiteId(Integer.valueOf(siteId));
					}
					
					// An empty siteId cell keeps the default "0" and fails here, as does any id
					// that EnumWeixinSiteType does not know, so every imported row needs a valid
					// site.
					if(Integer.valueOf(siteId)==0||EnumWeixinSiteType.getWeixinSiteType(Integer.valueOf(siteId))==null){
						throw new RuntimeException("siteId不合法,第"+(i+1)+"行");
					}
					XSSFCell cell9 = row.getCell(index++);
					String backVal = "";
					if(cell9 != null){
						cell9.setCellType(1);
						backVal= get(cell9);
						plan.setBackVal(backVal);
					}
					XSSFCell cell10 = row.getCell(index++);
					String id = "";
					// An empty id cell leaves the plan id at its default, which saveOrUpdate
					// treats as an insert; a filled id is matched against a stored plan.
					if(cell10 != null){
						cell10.setCellType(1);
						id = get(cell10);
						if(!StringUtil.isEmpty(id)){
							plan.setId(Integer.valueOf(id));
						}
					}
					
					XSSFCell cell11 = row.getCell(index++);
					String realPlanDate = "";
					if(cell11 != null){
						cell11.setCellType(1);
						realPlanDate = get(cell11);
						if(!StringUtil.isEmpty(realPlanDate)){
							Date d = DateUtil.parse(realPlanDate,"yyyy-MM-dd");
							plan.setRealPlanDate(d);
						}
					}
					XSSFCell cell12 = row.getCell(index++);
					String realPrice = "";
					if(cell12 != null){
						cell12.setCellType(1);
						realPrice = get(cell12);
						if(!StringUtil.isEmpty(realPrice)){
							plan.setRealPrice(Double.valueOf(realPrice));
						}
					}
					XSSFCell cell13 = row.getCell(index++);
					String realBookId = "";
					if(cell13 != null){
						cell13.setCellType(1);
						realBookId = get(cell13);
						if(!StringUtil.isEmpty(realBookId)){
							plan.setRealBookId(Integer.valueOf(realBookId));
						}
					}
					XSSFCell cell14 = row.getCell(index++);
					String realWeixinId = "";
					if(cell14 != null){
						cell14.setCellType(1);
						realWeixinId = get(cell14);
						if(!StringUtil.isEmpty(realWeixinId)){
							plan.setRealWeixinId(Integer.valueOf(realWeixinId));
						}
					}
					XSSFCell cell15 = row.getCell(index++);
					String realSiteId= "";
					if(cell15 != null){
						cell15.setCellType(1);
						realSiteId = get(cell15);
						if(!StringUtil.isEmpty(realSiteId)){
							plan.setRealSiteId(Integer.valueOf(realSiteId));
						}
					}
					XSSFCell cell16 = row.getCell(index++);
					String realPartnerId = "";
					if(cell16 != null){
						cell16.setCellType(1);
						realPartnerId = get(cell16);
						if(!StringUtil.isEmpty(realPartnerId)){
							plan.setRealPartnerId(Integer.valueOf(realPartnerId));
						}
					}
					XSSFCell cell17 = row.getCell(index++);
					String realSpreadId = "";
					if(cell17 != null){
						cell17.setCellType(1);
						realSpreadId = get(cell17);
						if(!StringUtil.isEmpty(realSpreadId)){
							plan.setRealSpreadId(Integer.valueOf(realSpreadId));
						}
					}
					
					// Every imported row starts as CREATED and is stamped with the uploading user
					// as operator.
					plan.setStatus((byte)EnumWeixinSpreadPlanStatus.CREATED.getValue());
					plan.setOperatorId(vo.getId());
					list2.add(plan);	
			 }
		 }
		return list2;
		
	}
	/**
	 * Converts a cell to text according to its current type. Numeric cells go through double, so 5
	 * becomes "5.0"; other types return the raw stored value.
	 */
	private String get(XSSFCell cell) {
		if(cell.getCellType() == XSSFCell.CELL_TYPE_STRING){
			return cell.getStringCellValue();
		}else if(cell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC){
			return (cell.getNumericCellValue()+"");
		}else{
			return cell.getRawValue();
		}
	}
	/**
	 * Hard-deletes every partner row, whatever its status, one entity at a time, and prints each
	 * id and name to standard output.
	 */
	@Override
	public void delAllParter() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("from WeixinSpreadPartner");
		@SuppressWarnings("unchecked")
		List<WeixinSpreadPartner> list = this.getHibernateGenericDao().findBy(buffer.toString());
		System.out.println("将要删除"+list.size()+"条数据");
		int count = 0;
		for(WeixinSpreadPartner ws : list){
			count++;
			System.out.println(ws.getId()+"===="+ws.getName());
			this.getHibernateGenericDao().delete(ws);
		}
	}
	/**
	 * Only partners with status 0 are listed, so soft-deleted ones (-1) are left out.
	 */
	@Override
	public List<WeixinSpreadPartner> listAllPartner() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("from WeixinSpreadPartner where status =0");
		return this.findBy(buffer.toString(), null);
	}

	/**
	 * Returns every partner of the user regardless of status, soft-deleted ones included.
	 */
	@Override
	public List<WeixinSpreadPartner> getPartnerByUserId(int userId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("from WeixinSpreadPartner where userId =").append(userId);
		return this.findBy(buffer.toString(), null);
	}

	/**
	 * Removes the plan row outright instead of setting a deleted status as delSpreadPlan does.
	 */
	@Override
	public void delSpreadPlanRel(WeixinSpreadPlan ws) {
		this.getHibernateGenericDao().delete(ws);
	}

	/**
	 * Returns every plan in any status, unpaged.
	 */
	@Override
	public List<WeixinSpreadPlan> listAllPlan() {
	    StringBuffer buffer = new StringBuffer();
        buffer.append("from WeixinSpreadPlan ");
        return this.findBy(buffer.toString(), null);
	}
	
	/**
	 * Same filters as the other dated listSpreadPlan, joined to WeixinSpreadKeywords on planId, so
	 * only plans with a keyword row are returned. statusT filters the keyword status, with -2
	 * again meaning no filter.
	 */
	@Override
	public ResultFilter<WeixinSpreadPlan> listSpreadPlanByKeyWord(int bookId, String beginPayTime, String endPayTime, String beginSpreadTime,
        String endSpreadTime, byte weixinId, int spreadId, int parterId, int status, int pageSize, int page,int statusT) {
		Date tb = formateT(beginPayTime);
		Date te = formateE(endPayTime);
		Date pb = formateT(beginSpreadTime);
		Date pe = formateE(endSpreadTime);
		
		StringBuffer buffer = new StringBuffer();
		// Being an inner join, the query returns a plan once for each matching keyword row, so a
		// plan linked to two keywords appears twice and is counted twice.
		buffer.append(" select w  from WeixinSpreadPlan w ,WeixinSpreadKeywords s where  w.id = s.planId  and  w.planDate >= '"
				+ DateUtil.format(pb, "yyyy-MM-dd"));
		buffer.append("' and w.planDate <= '" + DateUtil.format(pe, "yyyy-MM-dd"));
		buffer.append("' and w.payDate >= '"
				+ DateUtil.format(tb, "yyyy-MM-dd"));
		buffer.append("' and w.payDate <= '" + DateUtil.format(te, "yyyy-MM-dd")+"'");
		
		if(bookId != 0){
			buffer.append(" and w.bookId = "+bookId);
		}
		if(weixinId != 0){
			buffer.append(" and w.weixinId = "+weixinId);
		}
		if(spreadId != 0){
			buffer.append(" and w.spreadId = "+spreadId);
		}
		if(parterId != 0){
			buffer.append(" and w.partnerId = "+parterId);
		}
		if(status != -2){
			buffer.append(" and w.status = "+status);
		}
		
		if(statusT != -2){
			buffer.append(" and s.status = "+statusT);
		}
		
		buffer.append(" ORDER BY w.createTime DESC");
		return this.getResult(buffer.toString(),pageSize,page);
	}

	/**
	 * The id is used only to check for an existing log. If one exists, nothing is written and null
	 * is returned. A new log gets its fields from the other arguments, not this id, and starts at
	 * status 0.
	 */
	@Override
	public WeixinSpreadLog addSpreadLog(int id, int spreadId, int userId, int bookId, int planId, byte publicId) {
		WeixinSpreadLog log = this.getObject(WeixinSpreadLog.class, id);
		if(log == null){
			log = new WeixinSpreadLog();
			log.setUserId(userId);
			log.setBookId(bookId);
			log.setSpreadId(spreadId);
			log.setPlanId(planId);
			log.setPublicId(publicId);
			log.setCreateTime(new Date());
			log.setStatus(0);
			this.addObject(log);
			return log;
		}
		return null;
	}
	/**
	 * Lists status-0 keywords, paged. useTime is bounded below inclusively by beginDate and above
	 * exclusively by endDate; a blank bound is left out.
	 */
	@Override
	public ResultFilter<WeixinSpreadKeywords> listKeyWords(int pageSize, int page,String beginDate,String endDate ) {
		String sql =" from  WeixinSpreadKeywords where status =0 " ;
		if(StringUtils.isNotBlank(beginDate)){
			sql += "and useTime >= '"+StringUtils.replace(beginDate, "'", "''")+"'";
		}
		if(StringUtils.isNotBlank(endDate)){
			sql += " and useTime < '"+ StringUtils.replace(endDate, "'", "''") + "'";
		}
		return getResultKeyWords(sql,pageSize,page);
	}
	/**
	 * Keyword version of getResult: it pages the HQL and counts the full result only when the page
	 * is non-empty.
	 */
	public ResultFilter<WeixinSpreadKeywords> getResultKeyWords(String hql,int pageSize,int pageNo){
		List<WeixinSpreadKeywords> list = this.getHibernateGenericDao().findBy(hql, pageNo, pageSize);
		int count = 0;
		if(list.size()>0){
			count = this.getHibernateGenericDao().getResultCount(hql.toString(), null).intValue();
		}
		ResultFilter<WeixinSpreadKeywords> SpecialRF=new ResultFilter<WeixinSpreadKeywords>(count, pageSize, pageNo);
		SpecialRF.setItems(list);
		return SpecialRF;
	}
	/**
	 * Unlinks a keyword from its plan. It sets planId 0, status -1 and useTime to the epoch (0
	 * ms), so listKeyWords, which shows only status 0, no longer lists it. Missing keywords and
	 * those already at -1 are left untouched.
	 */
	@Override
	public void recoverWords(int id) {
		WeixinSpreadKeywords keywords=getObject(WeixinSpreadKeywords.class, id);
		if(keywords==null||keywords.getStatus()==-1){
			return;
		}
		keywords.setPlanId(0);
		keywords.setStatus((byte) -1);
		keywords.setUseTime(new Date(0l)); 
		updateObject(keywords);
	}
	/**
	 * Inserts keyword rows with explicit ids from 1001 up to 9998 inclusive, 8998 rows in all,
	 * each unlinked, at status -1 and epoch useTime. Ids that already exist make the insert depend
	 * on how addObject handles a duplicate key.
	 */
	@Override
	public void resetKeywords() {
		for (int i = 1001; i <9999; i++) {
			WeixinSpreadKeywords keywords=new WeixinSpreadKeywords();
			keywords.setId(i);
			keywords.setPlanId(0);
			keywords.setStatus((byte) -1);
			keywords.setUseTime(new Date(0l)); 
			addObject(keywords);
		}
	}
	/**
	 * Get-or-create on the composite key (userId, planId). An existing log is returned unchanged
	 * even when spreadId, bookId or userPlanId differ from the stored values.
	 */
	@Override
	public WeixinBookPackLog addWeixinBookPavkLog(int userId, int planId,
			int bookId, int spreadId, int userPlanId) {
		 WeixinBookPackLog weixinBookPavkLog=null;
		 weixinBookPavkLog=getWeixinBookPavkLog(userId, planId);
		if (null==weixinBookPavkLog) {
			weixinBookPavkLog=new WeixinBookPackLog();
			WeixinBookPackId wb=new WeixinBookPackId();
			wb.setPlanId(planId);
			wb.setUserId(userId);
			weixinBookPavkLog.setId(wb);
			weixinBookPavkLog.setSpreadId(spreadId);
			weixinBookPavkLog.setUser_plan_id(userPlanId);
			weixinBookPavkLog.setCreateTime(new Date());
			weixinBookPavkLog.setStatus((byte) 0);
			weixinBookPavkLog.setBookId(bookId);
			this.addObject(weixinBookPavkLog);
		}
		return weixinBookPavkLog;
	}

	/**
	 * Builds the composite key from userId and planId and loads the log by that key; the result is
	 * null when no log exists.
	 */
	@Override
	public WeixinBookPackLog getWeixinBookPavkLog(int userId, int planId) {
		WeixinBookPackId wb=new WeixinBookPackId();
		wb.setPlanId(planId);
		wb.setUserId(userId);
		return getObject(WeixinBookPackLog.class, wb);
	}

	/**
	 * Reads the "modify" upload the same way as planExcelIn, but expects only these columns: id,
	 * realPlanDate, realPrice, realBookId, realWeixinId, realSiteId, realPartnerId, realSpreadId.
	 * The plans are not saved here. saveOrUpdate is the method in this class that copies exactly
	 * these real* fields onto a stored plan.
	 */
	@Override
	public List<WeixinSpreadPlan> planExcelModify(HttpServletRequest request,
			UserVOOld vo, HttpServletResponse httpResponse) {
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;  
		MultipartFile modify = multipartRequest.getFile("modify");
		 final XSSFSheet sheet;
		try {
		 final XSSFWorkbook workbook = new XSSFWorkbook(modify.getInputStream());
		  sheet = workbook.getSheetAt(0);
		} catch (Exception e) {
			LOGGER.error("",e);
		  throw new RuntimeException("Excel请使用2007版");
		}
		List<WeixinSpreadPlan> list2 = new ArrayList<WeixinSpreadPlan>();
		if(sheet == null){
			throw new RuntimeException("Excel中没有数据");
		}
		 int rowCount = sheet.getLastRowNum();
		 List<Integer> list = new ArrayList<Integer>();
		 for(int i = 0;i <= rowCount; i++){
			 if(i!=0){//第一行为标题
				 WeixinSpreadPlan plan = new WeixinSpreadPlan();
					int index=0;
					list.clear();	
					final XSSFRow row = sheet.getRow(i);		
					// As in planExcelIn, the first missing row after the header stops reading and
					// returns the rows collected so far.
					if(row ==null){
						return list2;
					}
					 // No column here is required. An empty id leaves the plan id at its default,
					 // and the plan carries no status, dates or partner of its own.
					 XSSFCell cell1 = row.getCell(index++);   
					 String id = "";
					 if(cell1 != null){
						 cell1.setCellType(1);
						 id = get(cell1);
						 if(!StringUtil.isEmpty(id)){
								plan.setId(Integer.valueOf(id));
						}
					 }
					 
					 XSSFCell cell2 = row.getCell(index++); 
						String realPlanDate = "";
						if(cell2 != null){
							cell2.setCellType(1);
							realPlanDate = get(cell2);
							if(!StringUtil.isEmpty(realPlanDate)){
								Date d = DateUtil.parse(realPlanDate,"yyyy-MM-dd");
								plan.setRealPlanDate(d);
							}
						}
						XSSFCell cell3 = row.getCell(index++); 
						String realPrice = "";
						if(cell3 != null){
							cell3.setCellType(1);
							realPrice = get(cell3);
							if(!StringUtil.isEmpty(realPrice)){
								plan.setRealPrice(Double.valueOf(realPrice));
							}
						}
						XSSFCell cell4 = row.getCell(index++); 
						String realBookId = "";
						if(cell4 != null){
							cell4.setCellType(1);
							realBookId = get(cell4);
							if(!StringUtil.isEmpty(realBookId)){
								plan.setRealBookId(Integer.valueOf(realBookId));
							}
						}
						XSSFCell cell5 = row.getCell(index++); 
						String realWeixinId = "";
						if(cell5 != null){
							cell5.setCellType(1);
							realWeixinId = get(cell5);
							if(!StringUtil.isEmpty(realWeixinId)){
								plan.setRealWeixinId(Integer.valueOf(realWeixinId));
							}
						}
						XSSFCell cell6 = row.getCell(index++);
						String realSiteId= "";
						if(cell6 != null){
							cell6.setCellType(1);
							realSiteId = get(cell6);
							if(!StringUtil.isEmpty(realSiteId)){
								plan.setRealSiteId(Integer.valueOf(realSiteId));
							}
						}
						XSSFCell cell7 = row.getCell(index++);
						String realPartnerId = "";
						if(cell7 != null){
							cell7.setCellType(1);
							realPartnerId = get(cell7);
							if(!StringUtil.isEmpty(realPartnerId)){
								plan.setRealPartnerId(Integer.valueOf(realPartnerId));
							}
						}
						XSSFCell cell8 = row.getCell(index++);
						String realSpreadId = "";
						if(cell8 != null){
							cell8.setCellType(1);
							realSpreadId = get(cell8);
							if(!StringUtil.isEmpty(realSpreadId)){
								plan.setRealSpreadId(Integer.valueOf(realSpreadId));
							}
						}
						plan.setOperatorId(vo.getId());
						list2.add(plan);	
			 }
		 }
		return list2;
	}
}
