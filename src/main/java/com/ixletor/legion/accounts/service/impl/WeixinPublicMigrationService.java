/*
 * Tracks, per user and per MigrationAll entry, how far a migration has progressed. The step number
 * is stored as an integer attribute on the user (object type PEOPLE), under the attribute type
 * taken from the MigrationAll constant. getMigrationStatus returns null for users with no WEIXIN
 * third-party binding. For bound users it creates the attribute at NO_MIGRATION on the first
 * query, and otherwise maps the stored integer back through MigrationStep.getStep. Callers must
 * therefore handle null from both a missing binding and a stored value that matches no step.
 */
package com.ixletor.legion.accounts.service.impl;

import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.entity.AttributeId;
import com.ixletor.legion.attribute.entity.AttributeNew;
import com.ixletor.legion.attribute.service.IAttributeNewService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.api.EnumThirdpartType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;

import javax.annotation.Resource;

/**
 * 把微信公众号用户迁移到微信服务号用户
 * 
 */
public class WeixinPublicMigrationService {

	@Resource
	IUserService userService;
	
	@Resource
	IAttributeNewService attributeNewService;
	
	/**
	 * 获得用迁移状态
	 * @param userId
	 * @param migration
	 * @return
	 */
	public MigrationStep getMigrationStatus(int userId, WeixinPublicMigrationService.MigrationAll migration) {
		MigrationStep migrationStep = MigrationStep.NO_MIGRATION;
		UserThirdpart userThirdpartByUserId = userService.getUserThirdpartByUserId(userId, EnumThirdpartType.WEIXIN);
		if (userThirdpartByUserId != null) {
			AttributeNew attributeNew = attributeNewService.getAttributeNew(EnumObjectType.PEOPLE, migration.getType(), userId);
			if (attributeNew == null) {
				AttributeId id = new AttributeId();
				id.setAttributeType(migration.getType().getValue());
				id.setObjectId(userId);
				id.setObjectType(EnumObjectType.PEOPLE.getValue());
				// The attribute is created with NO_MIGRATION's step value (1), and the method
				// returns NO_MIGRATION, which matches what a later call reads back.
				attributeNewService.createAttributeNew(EnumObjectType.PEOPLE, migration.getType(), userId, 0, MigrationStep.NO_MIGRATION.step, "");
			} else {
				// Example: a stored 2 maps to MIGRATION, while a value outside 1 to 3 gives null.
				migrationStep = MigrationStep.getStep(attributeNew.getIntValue());
			}
		} else {
			migrationStep = null;
		}
		
		return migrationStep;
	}
	
	public void setStep(int userId, WeixinPublicMigrationService.MigrationAll migration, MigrationStep step) {
		
	}
	
	/**
	 * 迁移阶段
	 */
	public enum MigrationStep {
		NO_MIGRATION(1, "未迁移"), MIGRATION(2, "以迁移但是未同步记录"), OVER(3, "迁移完成");
		
		private MigrationStep(int step, String desc) {
			this.step = step;
			this.desc = desc;
		}
		
		private final int step;
		private final String desc;
		
		
		public int getStep() {
			return step;
		}
		public String getDesc() {
			return desc;
		}
		/**
		 * Scans all constants linearly. If several shared a step the last one would win, and an
		 * unknown step returns null.
		 */
		public static MigrationStep getStep(int step) {
			MigrationStep mstep = null;
			MigrationStep[] mses = MigrationStep.values();
			for (MigrationStep mse : mses) {
				if (mse.getStep() == step)
					mstep = mse;
			}
			return mstep;
		}
		
	}
	
	public enum MigrationAll {
		/**
		 * 国风馆，  言情说， 私密间， 婚姻美文
		 * 古风说，   八点来读，  青春说，   最都市
		 * 宅男汇, 青春助手
		 */
		GUOFENGGUAN(3, "国风馆", EnumAttributeType.WEIXIN_QY_GUOFENGGUAN),
		YANQINGSHUO(4, "言情说", EnumAttributeType.WEIXIN_QY_YANQINGSHUO),
		SIMIJIAN(5, "私密间", EnumAttributeType.WEIXIN_QY_SIMIJIAN),
		HUNYINMEIWEN(6, "婚姻美文", EnumAttributeType.WEIXIN_QY_HUNYINMEIWEN),
		GUFENGSHUO(7, "古风说", EnumAttributeType.WEIXIN_QY_GUFENGSHUO),
		BADIANLAIDU(8, "八点来读", EnumAttributeType.WEIXIN_QY_BADIANLAIDU),
		QINGCHUNSHUO(9, "青春说", EnumAttributeType.WEIXIN_QY_QINGCHUNSHUO),
		ZUIDUSHU(11, "最都市", EnumAttributeType.WEIXIN_QY_ZUIDUSHI),
		ZHAINANHUI(12, "宅男汇", EnumAttributeType.WEIXIN_QY_ZHAINANHUI),
		QINGCHUNZHUSHOU(12, "青春助手", EnumAttributeType.WEIXIN_QY_QINGCHUNZHUSHUO),
		;
		
		/**
		 * Each constant pairs an id and a display name with the EnumAttributeType under which that
		 * entry's migration step is stored.
		 */
		private MigrationAll(int id, String name, EnumAttributeType type) {
			this.name = name;
			this.id = id;
			this.type = type;
		}
		
		private final int id;
		private final String name;
		private final EnumAttributeType type;
		
		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public EnumAttributeType getType() {
			return type;
		}
		
	}
}
