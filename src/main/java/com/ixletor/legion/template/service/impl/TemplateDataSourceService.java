/*
 * Persists UI data-source map records through the inherited BaseService add, get and update
 * helpers. A data source is converted to a UiDataSourceMap with dataSourceToUiDataSource before it
 * is stored. Records are never removed. The delete methods set status to -1, getDataSourceMapById
 * hides such rows, and getDataSourceByMapId returns only status 0. Batch updates treat id 0 as a
 * new row to insert and any other id as an existing row to update.
 */
package com.ixletor.legion.template.service.impl;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.template.entity.UiDataSourceMap;
import com.ixletor.legion.template.service.BaseDataSource;
import com.ixletor.legion.template.service.ITemplateDataSourceService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class TemplateDataSourceService extends BaseService implements ITemplateDataSourceService{


	@Override
	public <T extends BaseDataSource> UiDataSourceMap addDataSource(T dateSource) {
		UiDataSourceMap udsm = dateSource.dataSourceToUiDataSource();
		addObject(udsm);
		return udsm;
	}

	@Override
	public UiDataSourceMap getDataSourceMapById(int dateSourceId) {
		UiDataSourceMap udsm = getObject(UiDataSourceMap.class, dateSourceId);
		// A status of -1 is what deleteDataSource and deleteUiDataSourceMap set, so such a record
		// is reported as absent, the same as a missing row.
		if(udsm != null && udsm.getStatus() != -1){
			return udsm;
		}
		return null;
	}

	@Override
	public void updateDataSourceMap(UiDataSourceMap udsm) {
		updateObject(udsm);
	}

	@Override
	public <T extends BaseDataSource> void updateDataSource(T dateSource){
		UiDataSourceMap dataSourceToUiDataSource = dateSource.dataSourceToUiDataSource();
		updateObject(dataSourceToUiDataSource);
	}

	@Override
	public void deleteDataSource(int id) {
		UiDataSourceMap uiDataSourceMap = getObject(UiDataSourceMap.class,id);
		uiDataSourceMap.setStatus((byte)-1);
		updateObject(uiDataSourceMap);
	}

	@Override
	public void updateUiDateSource(List<UiDataSourceMap> dataSource) {
		for(UiDataSourceMap udsm : dataSource){
			 // An id of 0 marks an entity that has not been stored yet, so it is inserted; any
			 // other id is updated in place.
			 if(udsm.getId() == 0){
				 addObject(udsm);
			 }else{
				 updateObject(udsm);
			 }
		}
	}

	@Override
	public List<UiDataSourceMap> getDataSourceMaps(int[] dataSourceId) {
		List<UiDataSourceMap> udsms = new LinkedList<UiDataSourceMap>();
		// There is no status check here, so soft-deleted records come back too, one entry per
		// requested id in the same order.
		for(int id : dataSourceId){
			UiDataSourceMap object = getObject(UiDataSourceMap.class, id);
			udsms.add(object);
		}
		return udsms;
	}

	@Override
	public List<UiDataSourceMap> getDataSourceByMapId(int mapId) {
		List values = new LinkedList();
		StringBuilder hql = new StringBuilder();
		hql.append("FROM UiDataSourceMap WHERE uiMapId = ?");
		values.add(mapId);
		hql.append(" AND ");
		hql.append("status=?");
		// Only status 0 rows match, which leaves out records soft-deleted with -1.
		values.add((byte)0);
		List findBy = getHibernateGenericDao().findBy(hql.toString(), values.toArray());
		return findBy;
	}

	@Override
	public void deleteUiDataSourceMap(int mapId) {
		UiDataSourceMap uiDataSourceMap = getObject(UiDataSourceMap.class, mapId);
		if(uiDataSourceMap != null){
			uiDataSourceMap.setStatus((byte)-1);
			updateObject(uiDataSourceMap);
		}
	}

	@Override
	public List<UiDataSourceMap> updateUiDateSourceNew(List<UiDataSourceMap> dataSource) {
		List<UiDataSourceMap> list = new ArrayList<UiDataSourceMap>();
		for(UiDataSourceMap udsm : dataSource){
			if(udsm.getId() == 0){
				addObject(udsm);
			}else{
				updateObject(udsm);
			}
			// The same instances are returned in input order, after addObject or updateObject has
			// run on each.
			list.add(udsm);
		}
		return list;
	}
	
	

}
