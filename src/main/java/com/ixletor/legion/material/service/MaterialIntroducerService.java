package com.ixletor.legion.material.service;

import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.legion.material.entity.MaterialIntroducer;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 物料引导语
 */
@Service
public class MaterialIntroducerService extends BaseService {

	public MaterialIntroducer getById(int id) {
		return getObject(MaterialIntroducer.class, id);
	}

	public void save(MaterialIntroducer materialIntroducer) {
		addObject(materialIntroducer);
	}

	public void update(int id, String desc, String content) {
		MaterialIntroducer introducer = getById(id);
		if (introducer == null) {
			return;
		}
		introducer.setDescription(desc);
		introducer.setContent(content);
		introducer.setUpdateTime(new Date());
		updateObject(introducer);
	}

	public void delete(int id) {
		MaterialIntroducer introducer = getById(id);
		if (introducer != null) {
			deleteObject(introducer);
		}
	}

	@SuppressWarnings("unchecked")
	public List<MaterialIntroducer> list() {
		return findBy("from MaterialIntroducer order by id desc");
	}
}
