-- Rows that the code names by id or code, shipped with the program; added once after the schema is made
-- (applicationContext.xml, dataInitializer), never overwritten.

-- pay operators: the code passes EnumOperatorType values as operator ids (e.g. 14 WeChat pay, 15 mini-program pay);
-- the back office shows each with its cooperator
INSERT IGNORE INTO wings_accounts_cooperator (id, name) VALUES (1, '平台');
INSERT IGNORE INTO wings_accounts_operator (id, cooperator_id, title, bank, bank_name, ratio, type, site_type, status, create_time) VALUES
 (1, 1, 'bank', 'bank', 'bank', 100, 1, 1, 0, NOW()),
 (2, 1, 'mobile_card', 'mobile_card', 'mobile_card', 100, 2, 2, 0, NOW()),
 (3, 1, 'other', 'other', 'other', 100, 3, 1, 0, NOW()),
 (4, 1, 'wap', 'wap', 'wap', 100, 4, 2, 0, NOW()),
 (5, 1, '手机短信', 'sms', '手机短信', 100, 5, 2, 0, NOW()),
 (6, 1, '支付宝', 'alipay', '支付宝', 100, 6, 2, 0, NOW()),
 (7, 1, 'ixletor', 'ixletor', 'ixletor', 100, 7, 2, 0, NOW()),
 (8, 1, '财付通', 'tenpay', '财付通', 100, 8, 1, 0, NOW()),
 (9, 1, 'PayPal', 'paypal', 'PayPal', 100, 9, 1, 0, NOW()),
 (10, 1, 'bocomm', 'bocomm', 'bocomm', 100, 10, 1, 0, NOW()),
 (11, 1, '手机支付', 'cmpay', '手机支付', 100, 11, 2, 0, NOW()),
 (12, 1, '一键支付', 'agent', '一键支付', 100, 12, 2, 0, NOW()),
 (13, 1, '苹果支付', 'appstore', '苹果支付', 100, 13, 3, 0, NOW()),
 (14, 1, '微信支付', 'weixin', '微信支付', 100, 14, 2, 0, NOW()),
 (15, 1, '小程序支付', 'applet', '小程序支付', 100, 15, 2, 0, NOW());

-- top-up scheme 6, which MobilePayController names for a reader signed in through a third-party row (phone, WeChat, QQ):
-- the WAP pay operators above, each at 30, 50 and 100 yuan
INSERT IGNORE INTO wings_weixin_account_scheme (id, scheme_name, status, int_value, create_time) VALUES (6, 'm站充值', 0, 0, NOW());
INSERT INTO wings_weixin_spread_operator (scheme_id, operator_id, money, temp, status, create_time)
 SELECT 6, o.id, a.money, 1, 0, NOW() FROM wings_accounts_operator o, (SELECT 30 AS money UNION ALL SELECT 50 UNION ALL SELECT 100) a
 WHERE o.cooperator_id = 1 AND o.site_type = 2 AND NOT EXISTS (SELECT 1 FROM wings_weixin_spread_operator WHERE scheme_id = 6)
 ORDER BY o.id, a.money;

-- the monthly packs of BookPackIdEnum (5, 6, 7), which auto-renew sells
INSERT IGNORE INTO legion_pack_book (id, name, type, status, onsell, price_1, price_3, price_6, price_12, price_auto, create_time) VALUES
 (5, '女生言情包', 1, 1, 1, 15, 40, 75, 140, 12, NOW()),
 (6, '男生爽文包', 1, 1, 1, 15, 40, 75, 140, 12, NOW()),
 (7, '图书畅读包', 1, 1, 1, 15, 40, 75, 140, 12, NOW());

-- message-center templates that SendMsgService reads by code, with the marks it replaces
INSERT INTO legion_msg_template (template_code, template_name, template_content, is_enabled, has_deleted, create_time)
 SELECT '001', '精品书评', '你的书评被评为精品', 1, 0, NOW() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM legion_msg_template WHERE template_code = '001');
INSERT INTO legion_msg_template (template_code, template_name, template_content, is_enabled, has_deleted, create_time)
 SELECT '002', '包月即将到期', '【包月服务名称】将在【3】天后到期', 1, 0, NOW() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM legion_msg_template WHERE template_code = '002');
INSERT INTO legion_msg_template (template_code, template_name, template_content, is_enabled, has_deleted, create_time)
 SELECT '003', '包月已到期', '【包月服务名称】已到期', 1, 0, NOW() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM legion_msg_template WHERE template_code = '003');
INSERT INTO legion_msg_template (template_code, template_name, template_content, is_enabled, has_deleted, create_time)
 SELECT '004', '充值成功', '充值成功，【书币数量】书币已到账', 1, 0, NOW() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM legion_msg_template WHERE template_code = '004');
INSERT INTO legion_msg_template (template_code, template_name, template_content, is_enabled, has_deleted, create_time)
 SELECT '006', '书评回复', '【用户昵称】回复了你的书评', 1, 0, NOW() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM legion_msg_template WHERE template_code = '006');
INSERT INTO legion_msg_template (template_code, template_name, template_content, is_enabled, has_deleted, create_time)
 SELECT '008', '连续包月续费成功', '【包月服务名称】续费成功，有效期至【包月结束时间】', 1, 0, NOW() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM legion_msg_template WHERE template_code = '008');
INSERT INTO legion_msg_template (template_code, template_name, template_content, is_enabled, has_deleted, create_time)
 SELECT '009', '连续包月续费失败', '【包月服务名称】续费失败', 1, 0, NOW() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM legion_msg_template WHERE template_code = '009');

-- message types (MsgCenterService lists them by level and parent): the first-level codes of FirstLevelMsgTypeEnum and
-- of the messages that SendMsgService sends with the templates above, and the third-level codes it sends under them
INSERT INTO legion_msg_type (type_code, type_name, level, parent_code, has_deleted)
 SELECT t.c, t.n, t.l, t.p, 0 FROM (
  SELECT '1' AS c, '包月消息' AS n, 1 AS l, NULL AS p UNION ALL SELECT '2', '活动消息', 1, NULL UNION ALL
  SELECT '3', '充值消息', 1, NULL UNION ALL SELECT '4', '评论消息', 1, NULL UNION ALL SELECT '5', '回复消息', 1, NULL UNION ALL
  SELECT '6', '系统消息', 1, NULL UNION ALL
  SELECT '11', '购买包月成功', 3, '1' UNION ALL SELECT '12', '包月到期', 3, '1' UNION ALL SELECT '14', '连续包月续费成功', 3, '1' UNION ALL
  SELECT '15', '连续包月续费失败', 3, '1' UNION ALL SELECT '31', '充值成功', 3, '3' UNION ALL SELECT '41', '精品书评', 3, '4' UNION ALL
  SELECT '51', '书评回复', 3, '5') t
 WHERE NOT EXISTS (SELECT 1 FROM legion_msg_type m WHERE m.type_code = t.c);

-- the message-task form's dictionary (MsgCenterController): its keys, one row per user group that UserGroupService
-- switches on (UserGroupEnum) and per send end (OSEnum); staff add the app versions (manage.msgcenter.sendversion) at /manage/dic/list
INSERT IGNORE INTO legion_system_configure_key (dic_key, name, site_type) VALUES
 ('manage.msgcenter.usergroup', '消息发送人群', 0), ('manage.msgcenter.sendend', '消息发送端', 0),
 ('manage.msgcenter.sendversion', '消息发送版本', 0);
INSERT INTO legion_system_configure (dic_key, param_value, param_desc, alias, status, seq)
 SELECT t.k, t.v, t.d, t.a, 0, t.v FROM (
  SELECT 'manage.msgcenter.usergroup' AS k, 0 AS v, '全部用户' AS d, 'ALL_USR' AS a UNION ALL
  SELECT 'manage.msgcenter.usergroup', 1, '新用户', 'NEW_USER_GROUP' UNION ALL
  SELECT 'manage.msgcenter.usergroup', 2, '老用户', 'OLD_USER_GROUP' UNION ALL
  SELECT 'manage.msgcenter.usergroup', 3, '包月用户', 'ALL_PACK_MONTHLY_GROUP' UNION ALL
  SELECT 'manage.msgcenter.usergroup', 4, '男阅读包月用户', 'MEN_PACK_MONTHLY_GROUP' UNION ALL
  SELECT 'manage.msgcenter.usergroup', 5, '女阅读包月用户', 'WOMEN_PACK_MONTHLY_GROUP' UNION ALL
  SELECT 'manage.msgcenter.usergroup', 6, '全品类包月用户', 'PULISH_PACK_MONTHLY_GROUP' UNION ALL
  SELECT 'manage.msgcenter.usergroup', 7, '充值用户', 'RECHARGE_USR_GROUP' UNION ALL
  SELECT 'manage.msgcenter.usergroup', 8, '充值且包月用户', 'RECHARGE_PACK_MONTHLY_USR_GROUP' UNION ALL
  SELECT 'manage.msgcenter.usergroup', 9, '自定义用户', 'SELF_DEFINED_GROUP' UNION ALL
  SELECT 'manage.msgcenter.sendend', 1, '全部', 'both' UNION ALL SELECT 'manage.msgcenter.sendend', 2, '安卓', 'android' UNION ALL
  SELECT 'manage.msgcenter.sendend', 3, 'IOS', 'ios') t
 WHERE NOT EXISTS (SELECT 1 FROM legion_system_configure c WHERE c.dic_key = t.k AND c.param_value = t.v);

-- OpenSearch keys (OpenSearchConf) of this machine's stand-in; the back office (system config) may change them
INSERT IGNORE INTO wings_manage_config (type, config_key, value, status) VALUES
 (1, 'aliyun.accesskey', 'local-opensearch-key', 0),
 (1, 'aliyun.secret', 'local-opensearch-secret', 0);
