/*
 * Manages Category rows through the inherited BaseService object helpers, and builds raw SQL
 * queries that return lists of book ids. Deleting a category first asks the tag service whether
 * any tag is still bound to it. The three book-id methods add optional filters to a StringBuffer,
 * leave the paging offset and size as "?" placeholders, and pass the SQL to getListbySql.
 * getListbySql runs it over a JDBC connection taken from the session factory's data source and
 * collects the "id" column of every row.
 */
package com.ixletor.legion.attribute.service.impl;

import com.ixletor.framework.hibernate.CompareType;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.attribute.entity.Category;
import com.ixletor.legion.attribute.entity.TagCategory;
import com.ixletor.legion.attribute.service.ICategoryService;
import com.ixletor.legion.attribute.service.ITagService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.EnumPeriodType;
import com.ixletor.legion.enums.writing.EnumBookCategoryType;
import com.ixletor.legion.enums.writing.EnumBookGroupType;
import com.ixletor.legion.enums.writing.EnumBookSortType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.stereotype.Service;

@Service
public class CategoryService extends BaseService implements ICategoryService{
	
	@Resource
	private ITagService tagService;
	
	@Override
	public void ModifyCategory(int categoryId, String name){
		Category category = getObject(Category.class, categoryId);
		category.setName(name);
		updateObject(category);
	}
	
	@Override
	public Category addCategory(String name, EnumObjectType objectType)
	{
		Category category = new Category();
		category.setName(name);
		category.setObjectType(objectType.getValue());
		this.addObject(category);
		return category;
	}
	
	@Override
	public boolean delCategory(int categoryId){
		Category category = getObject(Category.class, categoryId);
		if(category==null){
			return false;
		}
		// Only the total count matters here. Asking for page 1 with a page size of 1 keeps the
		// fetched rows to at most one, while getTotalCount still reports every binding.
		ResultFilter<TagCategory> filter = tagService.listTagCategoryByCategory(categoryId, 1,1);//检查是否有分类绑定
		// The category is deleted only when it has no bindings. A bound category returns false,
		// the same result as a missing one, so callers cannot tell the two cases apart.
		if (filter.getTotalCount() <= 0)
		{
			this.deleteObject(category);
			return true;
		}
		return false;
	}
	
	@Override
	public ResultFilter<Category> listCategoryByType(EnumObjectType objectType)
	{
		// Page 1 with a page size of Integer.MAX_VALUE returns every category of the given type in
		// a single page, keyed on the "id" property.
		return getObjectsByProperty(Category.class, "objectType", objectType.getValue(), CompareType.Equal, Integer.MAX_VALUE, 1, true, "id");
	}
	
	@Override
	public Category getCategory(int categoryId)
	{
		return this.getObject(Category.class, categoryId);
	}
	
	/**
	 * 按 pv 排行榜排序
	 */
	@Override
	public List<Integer> listPvSortsBookId(EnumBookSortType sort, EnumPeriodType period, 
			EnumBookGroupType group ,Boolean free,int pageNo,int pageSize) {
		
		StringBuffer sb=new StringBuffer();
		// The derived table t holds open books with status 0 that pass the optional filters. The
		// outer query then orders them by the rank table's period column.
		sb.append("SELECT t.id FROM (select b.id from wings_writing_book b where b.open=true AND b.status=0");
		// A sort value of 0 means no sort filter is applied.
		if(null != sort && sort.getValue()!=0){
			sb.append(" AND b.sort="+sort.getValue());
		}
		if(group!=null){
			sb.append(" AND b._group="+group.getValue());
		}
		if(free!=null){
			// Concatenating the Boolean writes the literal true or false into the SQL.
			sb.append(" AND b.free="+free);
		}
		// Books with a wings_rank_crab row whose end_date is later than today are left out of the
		// result.
		sb.append(" AND NOT EXISTS (SELECT c.book_id from wings_rank_crab c where b.id = c.book_id AND c.end_date > CURDATE())) t");
		// The left join keeps books that have no rank row. Their ordering column is NULL, and
		// MySQL sorts NULLs last in DESC order.
		sb.append(" left join wings_rank_pv r on t.id=r.book_id  ORDER BY r.");
		// A null period falls back to the weekly column. The column name is added as text because
		// it cannot be a bind parameter.
		sb.append((period==null?EnumPeriodType.WEEK.getSqlColumn():period.getSqlColumn()));
		sb.append(" DESC");
		sb.append(" LIMIT ?,?");
		// The offset is computed from the page number. For example, pageNo 3 with pageSize 20
		// binds offset 40, which returns rows 41 to 60.
		return getListbySql(sb.toString(), (pageNo - 1) * pageSize, pageSize);
	}
	/**
	 * 按 cs 排行榜排序
	 */
	@Override
	public List<Integer> listCsSortsBookId(EnumBookSortType sort, EnumBookCategoryType cType, EnumPeriodType period, 
			EnumBookGroupType group ,int free,Boolean finish,int pageNo,int pageSize) {
		StringBuffer sb=new StringBuffer();
		sb.append("SELECT t.id FROM (select b.id from wings_writing_book b where b.open=true AND b.status=0");
		if(null != sort && sort.getValue()!=0){
			sb.append(" AND b.sort="+sort.getValue());
		}
		if(group!=null){
			sb.append(" AND b._group="+group.getValue());
		}
		// 0=all, 1=true 2=false,3=书包图
		if(0 != free){
			if (3 != free) {
				// free 1 appends free=true. Any other non-zero value except 3 appends free=false.
				// This column is written without the b. alias.
				sb.append(" AND free=" + (free == 1));
			}else{
				sb.append(" AND b.id in(SELECT i.book_id FROM legion_pack_item i where i.status=1)");
			}
		}
		// A category type value of 0 means no category filter is applied.
		if(null != cType && cType.getValue()!=0){
			sb.append(" AND b.category="+cType.getValue());
		}
		if(null != finish){
			sb.append(" AND b.is_finished="+finish);
		}
		sb.append(" AND NOT EXISTS (SELECT c.book_id from wings_rank_crab c where b.id = c.book_id AND c.end_date > CURDATE())) t");
		// Same shape as the pv query, but the books are ranked by wings_rank_cs.
		sb.append(" left join wings_rank_cs r on t.id=r.book_id  ORDER BY r.");
		sb.append((period==null?EnumPeriodType.WEEK.getSqlColumn():period.getSqlColumn()));
		sb.append(" DESC");
		sb.append(" LIMIT ?,?");
		return getListbySql(sb.toString(), (pageNo - 1) * pageSize, pageSize);
	}
	@Override
	public List<Integer> listFreeCategory(EnumBookGroupType group, EnumBookSortType sortType, int wordsType) {
		StringBuffer sb=new StringBuffer();
		sb.append("select b.id from wings_writing_book b where b.open=true AND b.status=0 AND b.free = true");
		if(group!=null){
			sb.append(" AND b._group="+group.getValue());
		}
		if(sortType!=null&&sortType.getValue()!=0){
			sb.append(" AND b.sort = "+sortType.getValue());
		}
		// wordsType 1 keeps books of at most 500000 words, 2 keeps books above 500000 up to
		// 1000000, and 3 keeps books above 1000000. Any other value applies no word filter. For
		// example, a book of 750000 words matches only 2.
		switch (wordsType) {
		case 1:
			sb.append(" AND b.words <= 500000");
			break;
		case 2:
			sb.append(" AND b.words > 500000 AND b.words <= 1000000");
			break;
		case 3:
			sb.append(" AND b.words > 1000000");
			break;
		default:
			break;
		}
		// b.id breaks ties between equal word counts. No LIMIT is added and no parameters are
		// passed, so every matching id is returned.
		sb.append(" ORDER BY b.words DESC,b.id");
		return getListbySql(sb.toString());
	}
	/**
	 * The parameters are bound in order to placeholders 1, 2, and so on. Each row is read by the
	 * column label "id", so every query passed in must select a column named id.
	 */
	private List<Integer> getListbySql(final String sql, final Object... params){
		List<Integer>  ListAll=new ArrayList<Integer>();
		ListAll=(List<Integer>) this.getHibernateGenericDao().getHibernateTemplate().execute(new HibernateCallback<List<Integer>>() {
			@Override
			public List<Integer> doInHibernate(Session session) throws HibernateException, SQLException {
				// The connection comes straight from the data source, not from the session. The
				// finally block closes it even if the query throws.
				Connection con = SessionFactoryUtils.getDataSource(session.getSessionFactory()).getConnection();
				List<Integer> all = new ArrayList<Integer>();
				try {
					PreparedStatement ps = con.prepareStatement(sql);
					try {
						for (int i = 0; i < params.length; i++) {
							ps.setObject(i + 1, params[i]);
						}
						ResultSet rs = ps.executeQuery();
						try {
							while (rs.next()) {
								all.add(rs.getInt("id"));
							}
						} finally {
							rs.close();
						}
					} finally {
						ps.close();
					}
					session.flush();
				} finally {
					con.close();
				}
				session.close();
				return all;
			}
		});
		return ListAll;
	}
}
