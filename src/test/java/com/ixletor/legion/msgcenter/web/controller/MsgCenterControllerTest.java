package com.ixletor.legion.msgcenter.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.manage.service.IManageService;
import com.ixletor.legion.manage.service.impl.DictionaryService;
import com.ixletor.legion.msgcenter.entity.MsgTaskQueue;
import com.ixletor.legion.msgcenter.entity.MsgTemplate;
import com.ixletor.legion.msgcenter.service.impl.MsgCenterService;
import com.ixletor.legion.msgcenter.web.vo.SendStatusEnum;
import com.ixletor.legion.push.BgFixture;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.annotation.Resource;
import javax.servlet.http.Cookie;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.ResultActions;

/** Staff add a timed message task; the scheduler runs it at its minute. */
public class MsgCenterControllerTest extends WebContextTest {

	@Resource
	private IUserService userService;
	@Resource
	private IManageService manageService;
	@Resource
	private MsgCenterService msgCenterService;
	@Resource
	private DictionaryService dictionaryService;

	@Test
	public void addTimedTaskThenItRuns() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		mvc.perform(get("/manage/msgcenter/toAdd").cookie(staff)).andExpect(view().name("/manage/msgcenter/add"));

		String content = BgFixture.unique("msg");
		// the job is planned to the minute: the next whole minute
		Date at = new Date((System.currentTimeMillis() / 60000 + 1) * 60000);
		MsgTaskQueue task = addTask(staff, content, at, "1");
		assertNotNull(task);
		assertEquals(SendStatusEnum.WAIT_SEND.getValue(), task.getSendStatus().intValue());
		mvc.perform(get("/manage/msgcenter/view").cookie(staff).param("id", "" + task.getId()))
				.andExpect(view().name("/manage/msgcenter/view"));

		// the self-defined group has nobody to send to, so the run ends as failed
		long until = at.getTime() + 30000;
		int status = task.getSendStatus();
		while (status == SendStatusEnum.WAIT_SEND.getValue() && System.currentTimeMillis() < until) {
			Thread.sleep(1000);
			status = msgCenterService.getMsgTask(task.getId()).getSendStatus();
		}
		assertEquals(SendStatusEnum.SEND_FAILD.getValue(), status);
	}

	/** A timed task added through the form, found in the task list of its day. */
	private MsgTaskQueue addTask(Cookie[] staff, String content, Date at, String version) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		mvc.perform(post("/manage/msgcenter/addmsgtask").cookie(staff).param("typeCode", "2").param("content", content)
				.param("sendUserGroupId", "9").param("sendType", "1").param("sendToPlatformEnd", "1")
				.param("sendToPlatformVersion", version).param("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at)))
				.andExpect(redirectedUrl("/manage/msgcenter/listmsgtask"));
		ResultFilter<?> list = (ResultFilter<?>) mvc.perform(get("/manage/msgcenter/listmsgtask").cookie(staff)
				.param("startDate", day.format(at)).param("endDate", day.format(new Date(at.getTime() + 86400000L))).param("pageSize", "100"))
				.andExpect(view().name("/manage/msgcenter/list")).andReturn().getModelAndView().getModel().get("list");
		MsgTaskQueue task = null;
		for (Object o : list.getItems()) {
			if (content.equals(((MsgTaskQueue) o).getContent())) {
				task = (MsgTaskQueue) o;
			}
		}
		return task;
	}

	/** Staff stop and restart a timed task, and edit a template's content (an empty content is refused). */
	@Test
	public void disableEnableTaskAndEditTemplate() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		MsgTaskQueue task = addTask(staff, BgFixture.unique("msg"), new Date(System.currentTimeMillis() + 86400000L), "1");
		mvc.perform(get("/manage/msgcenter/disable").cookie(staff).param("id", "" + task.getId()))
				.andExpect(redirectedUrl("/manage/msgcenter/listmsgtask"));
		task = msgCenterService.getMsgTask(task.getId());
		assertFalse(task.getEnabled());
		assertEquals(SendStatusEnum.STOP.getValue(), task.getSendStatus().intValue());
		mvc.perform(get("/manage/msgcenter/enable").cookie(staff).param("id", "" + task.getId()))
				.andExpect(redirectedUrl("/manage/msgcenter/listmsgtask"));
		task = msgCenterService.getMsgTask(task.getId());
		assertTrue(task.getEnabled());
		assertEquals(SendStatusEnum.WAIT_SEND.getValue(), task.getSendStatus().intValue());

		MsgTemplate template = new MsgTemplate();
		template.setTemplateCode(BgFixture.unique("t"));
		template.setTemplateName("test");
		template.setTemplateContent("old");
		template.setEnabled(true);
		template.setCreateTime(new Date());
		msgCenterService.insertTemplate(template);
		String content = BgFixture.unique("new content ");
		mvc.perform(post("/manage/msgcenter/addtemplate").cookie(staff).param("id", "" + template.getId())
				.param("typeCode", "2").param("type3Code", "201").param("templateContent", content))
				.andExpect(redirectedUrl("/manage/msgcenter/listmsgtemplate"));
		mvc.perform(post("/manage/msgcenter/addtemplate").cookie(staff).param("id", "" + template.getId())
				.param("typeCode", "2").param("type3Code", "201").param("templateContent", ""))
				.andExpect(view().name("/error/403"));
		MsgTemplate edited = msgCenterService.getMsgTemplateById(template.getId());
		assertEquals(content, edited.getTemplateContent());
		assertEquals("201", edited.getType3Code());
	}

	/** The task form offers the groups and send ends of data.sql and the version that staff add at /manage/dic. */
	@Test
	public void shippedGroupsAndEndsWithAVersionAddedByStaff() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		int val = (int) (System.currentTimeMillis() % 1000000000L);
		String version = BgFixture.unique("v");
		mvc.perform(post("/manage/dic/toAdd").cookie(staff).param("key", "manage.msgcenter.sendversion").param("val", "" + val)
				.param("des", version)).andExpect(redirectedUrl("/manage/dic/list?key=manage.msgcenter.sendversion"));
		Map<String, Object> form = mvc.perform(get("/manage/msgcenter/toAdd").cookie(staff)).andReturn().getModelAndView().getModel();
		assertEquals("{1=全部, 2=安卓, 3=IOS}", form.get("sendEndMap").toString());
		assertEquals("[0, 1, 2, 3, 4, 5, 6, 7, 8, 9]", new TreeSet<Object>(((Map<?, ?>) form.get("userGroupMap")).keySet()).toString());
		assertEquals(version, ((Map<?, ?>) form.get("sendVersionMap")).get(val));
		MsgTaskQueue task = addTask(staff, BgFixture.unique("msg"), new Date(System.currentTimeMillis() + 86400000L), "" + val);
		assertEquals(version, task.getSendToPlatformVersion());
		mvc.perform(get("/manage/dic/del").cookie(staff).param("id", "" + dictionaryService.getByKeyAndVal("manage.msgcenter.sendversion", val).getId()));
	}

	/** The task form's message types (data.sql), first level and the third level under 包月消息. */
	@Test
	public void messageTypesForTheTaskForm() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		Map<String, String> first = types(mvc.perform(get("/manage/msgcenter/listallmsgtype").cookie(staff)));
		assertEquals("系统消息", first.get("6"));
		assertEquals("活动消息", first.get("2"));
		assertEquals("包月消息", first.get("1"));
		Map<String, String> third = types(mvc.perform(get("/manage/msgcenter/listallmsgtype").cookie(staff).param("level", "3").param("typecode", "1")));
		assertEquals("[11, 12, 14, 15]", new TreeSet<String>(third.keySet()).toString());
	}

	private static Map<String, String> types(ResultActions result) throws Exception {
		Map<String, String> types = new HashMap<String, String>();
		for (Object o : JSONArray.fromObject(result.andReturn().getResponse().getContentAsString())) {
			types.put(((JSONObject) o).getString("typeCode"), ((JSONObject) o).getString("typeName"));
		}
		return types;
	}

	@Test
	public void missingFieldsAndNoStaff() throws Exception {
		Cookie[] staff = BgFixture.staff(mvc, userService, manageService);
		String error = (String) mvc.perform(post("/manage/msgcenter/addmsgtask").cookie(staff))
				.andExpect(view().name("/manage/msgcenter/add")).andExpect(model().attributeExists("userGroupMap"))
				.andReturn().getModelAndView().getModel().get("error");
		assertTrue(error, error.contains("[消息类型未选择]") && error.contains("[发送人群未选择]") && error.contains("[发送方式未选择]")
				&& error.contains("[发送版本未选择]") && error.contains("[发送端未选择]"));
		mvc.perform(get("/manage/msgcenter/listmsgtask")).andExpect(redirectedUrl("/manage/accounts/login"));
	}
}
