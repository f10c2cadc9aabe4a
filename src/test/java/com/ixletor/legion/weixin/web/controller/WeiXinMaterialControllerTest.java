package com.ixletor.legion.weixin.web.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.fileUpload;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.framework.commons.cache.service.ISpyMemcachedService;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.manage.ManageWebTest;
import com.ixletor.legion.manage.entity.WeiXinMaterialData;
import com.ixletor.legion.manage.service.IWeiXinMaterialDataService;
import com.ixletor.legion.weixin.StandInClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.junit.Test;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

/**
 * Staff write a kefu news (articles with their pictures) for two accounts at a send time; each account gets
 * its own row with the kept articles and the pictures stored on OSS; the list shows the rows to come, and a row
 * is deleted.
 */
public class WeiXinMaterialControllerTest extends ManageWebTest {

	private static final EnumWeixinPublicType QGDS = EnumWeixinPublicType.QI_GUO_DU_SHU;
	private static final EnumWeixinPublicType BWSY = EnumWeixinPublicType.BAI_WAN_SHENG_YAN;

	@Resource
	private IWeiXinMaterialDataService weiXinMaterialDataService;

	@Resource
	private ISpyMemcachedService spyMemcachedService;

	@SuppressWarnings("unchecked")
	private List<WeiXinMaterialData> listed(String title) throws Exception {
		List<WeiXinMaterialData> found = new ArrayList<WeiXinMaterialData>();
		for (int page = 1; page < 100; page++) {
			ResultFilter<WeiXinMaterialData> rf = (ResultFilter<WeiXinMaterialData>) mvc
					.perform(staff(get("/manage/weixin/material/news/list")).param("pageNo", "" + page).param("pageSize", "50"))
					.andExpect(view().name("/manage/weixin/wx_massTexting")).andReturn().getModelAndView().getModel().get("rf");
			for (WeiXinMaterialData d : rf.getItems()) {
				if (title.equals(d.getTitle1())) {
					found.add(d);
				}
			}
			if (rf.getItems().size() < 50) {
				break;
			}
		}
		return found;
	}

	@Test
	public void newsForTwoAccountsListedAndDeleted() throws Exception {
		String title = unique("news");
		mvc.perform(staff(get("/manage/weixin/material/toAddNews"))).andExpect(view().name("/manage/weixin/wx_editor"));
		mvc.perform(staff(fileUpload("/manage/weixin/material/addNews")
				.file(new MockMultipartFile("vos[0].multipartFile", "a.jpg", "image/jpeg", new byte[] { 1, 2, 3 }))
				.file(new MockMultipartFile("vos[1].multipartFile", "b.jpg", "image/jpeg", new byte[] { 4 }))
				.file(new MockMultipartFile("vos[2].multipartFile", "c.jpg", "image/jpeg", new byte[] { 5, 6 })))
				.param("publics", QGDS.getValue() + "," + BWSY.getValue()).param("time", "2031-05-06 07:08:09")
				.param("vos[0].title", title).param("vos[0].description", "first").param("vos[0].content_source_url", "http://m.example/1")
				.param("vos[1].title", "").param("vos[1].description", "dropped")
				.param("vos[2].title", "second " + title).param("vos[2].content_source_url", "http://m.example/3"))
				.andExpect(redirectedUrl("/manage/weixin/material/news/list"));

		List<WeiXinMaterialData> rows = listed(title);
		assertEquals(2, rows.size());
		for (WeiXinMaterialData d : rows) {
			assertTrue(d.getPublicId() == QGDS.getValue() || d.getPublicId() == BWSY.getValue());
			assertEquals("2031-05-06 07:08:09", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d.getSendTime()));
			assertEquals("first", d.getDescription1());
			assertEquals("http://m.example/1", d.getUrl1());
			// the article without a title is dropped: the third one moves up to the second place
			assertEquals("second " + title, d.getTitle2());
			assertEquals("http://m.example/3", d.getUrl2());
			assertNull(d.getTitle3());
			// each kept article's picture is stored on OSS under its own key
			assertTrue(d.getImgUrl1() + " " + d.getImgUrl2(), !d.getImgUrl1().equals(d.getImgUrl2()));
			for (String img : new String[] { d.getImgUrl1(), d.getImgUrl2() }) {
				java.net.URL url = new java.net.URL(img);
				String put = StandInClient.requests(url.getHost(), url.getPath());
				assertTrue(img + " " + put, put.contains("\"method\":\"PUT\""));
			}
			assertNull(d.getImgUrl3());
		}
		assertTrue(rows.get(0).getPublicId().intValue() != rows.get(1).getPublicId().intValue());

		mvc.perform(staff(get("/manage/weixin/material/deleteNews")).param("id", "" + rows.get(0).getId()))
				.andExpect(redirectedUrl("/manage/weixin/material/news/list"));
		assertNull(weiXinMaterialDataService.getById(rows.get(0).getId()));
		assertEquals(1, listed(title).size());
	}

	/** The news list keeps to the title and the account asked for. */
	@Test
	@SuppressWarnings("unchecked")
	public void newsListFiltersByTitleAndAccount() throws Exception {
		String title = unique("filter");
		Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2031-05-06 07:08:09");
		for (EnumWeixinPublicType p : new EnumWeixinPublicType[] { QGDS, BWSY }) {
			WeiXinMaterialData d = weiXinMaterialDataService.getById(weiXinMaterialDataService.add(p.getValue(), time));
			d.setTitle1("about " + title);
			weiXinMaterialDataService.update(d);
		}
		ResultFilter<WeiXinMaterialData> rf = (ResultFilter<WeiXinMaterialData>) mvc.perform(staff(get("/manage/weixin/material/news/list"))
				.param("title", title).param("publicId", "" + QGDS.getValue())).andReturn().getModelAndView().getModel().get("rf");
		assertEquals(1, rf.getItems().size());
		assertEquals(QGDS.getValue(), rf.getItems().get(0).getPublicId().intValue());
	}

	/** A news article's picture goes to WeChat's image upload of the account chosen. */
	@Test
	public void newsPictureGoesToWeixin() throws Exception {
		String token = StandInClient.cacheAccessToken(spyMemcachedService, QGDS);
		// the handler casts the request itself, as the container hands it: the servlet path is the whole path
		String url = "/manage/weixin/upload/material/news";
		MockMvcBuilders.webAppContextSetup(context).build().perform(staff(fileUpload(url)
				.file(new MockMultipartFile("media", "p.jpg", "image/jpeg", new byte[] { 7, 8, 9 })))
				.servletPath(url).param("weixinPublic", QGDS.name()));
		String sent = StandInClient.requests("api.weixin.qq.com", "/cgi-bin/media/uploadimg");
		assertTrue(sent, sent.contains("access_token=" + token));
	}
}
