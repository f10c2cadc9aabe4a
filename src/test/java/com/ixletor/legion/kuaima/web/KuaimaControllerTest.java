package com.ixletor.legion.kuaima.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.accounts.entity.user.UserThirdpart;
import com.ixletor.legion.accounts.entity.user.UserThirdpartId;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.kuaima.entity.BookRecommendExclude;
import com.ixletor.legion.kuaima.service.IBookRecommendExcludeService;
import com.ixletor.legion.kuaima.service.KuaimaService;
import com.ixletor.legion.search.service.OpenSearchConf;
import com.ixletor.legion.spread.SpreadFixture;
import com.ixletor.legion.weixin.entity.WeiXinRecommend;
import com.ixletor.legion.weixin.entity.WeiXinRecommendTop;
import com.ixletor.legion.writing.book.entity.Chapter;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

import javax.servlet.http.Cookie;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;

/** Kuaima readers come with a signed token; hide a book, like an item, open its paper page, search. */
public class KuaimaControllerTest extends WebContextTest {

	/** A token as Kuaima signs it with its private key (the test half of the configured key pair). */
	static String token(String kmUserId, long lifeMillis) throws Exception {
		String pem = IOUtils.toString(KuaimaControllerTest.class.getResourceAsStream("/kuaima-private.key"), "UTF-8")
				.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decodeBase64(pem)));
		SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.RS256),
				new JWTClaimsSet.Builder().subject(kmUserId).expirationTime(new Date(System.currentTimeMillis() + lifeMillis)).build());
		jwt.sign(new RSASSASigner(key));
		return jwt.serialize();
	}

	private static JSONObject data(ResultActions result) throws Exception {
		return SpreadFixture.json(result).getJSONObject("data");
	}

	@Test
	public void kuaimaReaderHidesLikesOpensAndSearches() throws Exception {
		// the search service's keys, as staff set them (pointed at this machine's stand-in)
		IConfigService config = context.getBean(IConfigService.class);
		for (String key : new String[] { OpenSearchConf.APP_ACCESS_KEY, OpenSearchConf.APP_SECRET }) {
			if (config.getConfig(EnumConfigType.SYSTEM_CONFIG, key) == null) {
				config.addConfig(EnumConfigType.SYSTEM_CONFIG, key, "standin");
			}
		}
		SpreadFixture f = new SpreadFixture(context);
		Chapter[] c = f.newBook(f.newUser().getId());
		WeiXinRecommend rec = new WeiXinRecommend();
		rec.setItemId(c[0].getBookId());
		rec.setChapterId(c[0].getId());
		rec.setItemType(EnumObjectType.BOOK.getValue());
		rec.setShorteId(0);
		rec.setName(SpreadFixture.unique("kmrec"));
		f.dao.save(rec);
		int rId = rec.getId();

		// hide: the first request of a Kuaima reader makes the site account; the book is excluded for it
		String kmId = SpreadFixture.unique("km");
		String tocken = token(kmId, 60000);
		MvcResult hidden = mvc.perform(post("/km/delete/" + c[0].getBookId()).header("tocken", tocken)).andReturn();
		assertEquals("SUCCESS", JSONObject.fromObject(hidden.getResponse().getContentAsString()).get("status"));
		Cookie[] login = hidden.getResponse().getCookies();
		UserThirdpartId thirdpart = new UserThirdpartId();
		thirdpart.setThirdpartId(kmId);
		thirdpart.setThirdpartType(KuaimaService.KUAIMA_THIRDPART_TYPE);
		int userId = f.dao.get(UserThirdpart.class, thirdpart).getUserId();
		List<BookRecommendExclude> excluded = context.getBean(IBookRecommendExcludeService.class).getList(userId, 0);
		assertEquals(1, excluded.size());
		assertEquals(c[0].getBookId(), excluded.get(0).getBookId());

		// like: the check turns true, the liked item is in the reader's list and the paper link says so
		assertEquals(false, data(mvc.perform(post("/km/check").param("rId", "" + rId).header("tocken", tocken))).get("check"));
		mvc.perform(post("/km/collect").param("rId", "" + rId).header("tocken", tocken));
		assertEquals(true, data(mvc.perform(post("/km/check").param("rId", "" + rId).header("tocken", tocken))).get("check"));
		JSONArray liked = data(mvc.perform(get("/km/ajax/list").cookie(login))).getJSONArray("list");
		assertEquals(1, liked.size());
		assertEquals(rec.getName(), liked.getJSONObject(0).get("title"));
		assertTrue(liked.getJSONObject(0).getString("url").endsWith("/km/paper/" + rId + "?type=2"));
		String paper = "/media/kuaima/generalize/0?bookId=" + c[0].getBookId() + "&chapterId=" + c[0].getId() + "&rId=" + rId;
		String target = mvc.perform(get("/km/paper/" + rId).header("tocken", tocken)).andReturn().getResponse().getRedirectedUrl();
		assertTrue(target, target.endsWith(paper + "&vis=true"));
		mvc.perform(post("/km/collect").param("rId", "" + rId).param("type", "0").header("tocken", tocken));
		assertEquals(false, data(mvc.perform(post("/km/check").param("rId", "" + rId).header("tocken", tocken))).get("check"));
		assertEquals(0, data(mvc.perform(get("/km/ajax/list").cookie(login))).getJSONArray("list").size());
		target = mvc.perform(get("/km/paper/" + rId).header("tocken", tocken)).andReturn().getResponse().getRedirectedUrl();
		assertTrue(target, target.endsWith(paper + "&vis=false"));

		// search: the hosted search (stand-in) finds the info-flow item, answered with its recommend
		WeiXinRecommendTop top = new WeiXinRecommendTop();
		top.setResId(rId);
		top.setTitle(SpreadFixture.unique("kmtop"));
		f.dao.save(top);
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1/__standin/opensearch/doc?app=" + OpenSearchConf.APP_NAME_KM_LIVE)
				.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.getOutputStream().write(("{\"id\":" + top.getId() + ",\"title\":\"" + top.getTitle() + "\"}").getBytes("UTF-8"));
		assertEquals(200, conn.getResponseCode());
		JSONObject found = data(mvc.perform(post("/km/search").param("words", top.getTitle())));
		assertEquals(1, found.getJSONArray("liveList").size());
		JSONObject hit = found.getJSONArray("liveList").getJSONObject(0);
		assertEquals("" + rId, hit.get("resourceId"));
		assertEquals(top.getTitle(), hit.get("title"));
		assertEquals("" + c[0].getBookId(), hit.get("bookId"));
		JSONObject none = data(mvc.perform(post("/km/search").param("words", "no such words").param("page", "2")));
		assertEquals(0, none.getJSONArray("liveList").size());
		assertEquals(2, none.getInt("page"));
		mvc.perform(get("/km/searchIndex")).andExpect(view().name("/km/searchIndex"));
	}

	@Test
	public void badTokensAreRefused() throws Exception {
		assertEquals("FAILED", SpreadFixture.json(mvc.perform(post("/km/delete/12"))).get("status"));
		assertEquals("FAILED", SpreadFixture.json(mvc.perform(post("/km/delete/12").header("tocken", token("77", -60000)))).get("status"));
		String forged = token("77", 60000);
		forged = forged.substring(0, forged.length() - 4) + "AAAA";
		assertEquals("FAILED", SpreadFixture.json(mvc.perform(post("/km/delete/12").header("tocken", forged))).get("status"));
	}
}
