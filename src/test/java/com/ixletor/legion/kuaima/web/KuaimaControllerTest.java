package com.ixletor.legion.kuaima.web;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import com.ixletor.legion.WebContextTest;
import com.ixletor.legion.enums.manage.EnumConfigType;
import com.ixletor.legion.manage.service.IConfigService;
import com.ixletor.legion.search.service.OpenSearchConf;
import com.ixletor.legion.spread.SpreadFixture;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;

import net.sf.json.JSONObject;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.junit.Test;

/** U64: Kuaima readers come with a signed token; hide a book, check a visit, search. */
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

	@Test
	public void kuaimaReaderHidesBookAndChecksVisit() throws Exception {
		// the search service's keys, as staff set them (pointed at this machine's stand-in)
		IConfigService config = context.getBean(IConfigService.class);
		for (String key : new String[] { OpenSearchConf.APP_ACCESS_KEY, OpenSearchConf.APP_SECRET }) {
			if (config.getConfig(EnumConfigType.SYSTEM_CONFIG, key) == null) {
				config.addConfig(EnumConfigType.SYSTEM_CONFIG, key, "standin");
			}
		}
		String tocken = token(SpreadFixture.unique("km"), 60000);
		JSONObject js = SpreadFixture.json(mvc.perform(post("/km/delete/12").header("tocken", tocken)));
		assertEquals("SUCCESS", js.get("status"));
		js = SpreadFixture.json(mvc.perform(post("/km/check").param("rId", "5").header("tocken", tocken)));
		assertEquals(false, js.getJSONObject("data").get("check"));
		js = SpreadFixture.json(mvc.perform(post("/km/search").param("words", "no such words").param("page", "2")));
		assertEquals("SUCCESS", js.get("status"));
		assertEquals(2, js.getJSONObject("data").getInt("page"));
		mvc.perform(get("/km/searchIndex")).andExpect(view().name("/km/searchIndex"));
		mvc.perform(get("/km/i")).andExpect(view().name("redirect:/m/i"));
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
