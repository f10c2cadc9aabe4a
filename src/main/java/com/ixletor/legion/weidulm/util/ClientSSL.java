/*
 * Sends an XML body as an HTTPS POST that presents a client certificate for mutual TLS, and
 * returns the response text. The constructor only stores a PKCS12 stream and its password. The
 * first post loads that stream into a KeyStore and closes it, and every later post reuses the
 * cached KeyStore. Each post builds a fresh HTTP client limited to TLSv1.2, sends the request,
 * reads the body line by line, and closes the response and the client before returning. The main
 * method shows the expected call order: open the certificate from the classpath, construct, then
 * post.
 */
package com.ixletor.legion.weidulm.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class ClientSSL
{
    //keystore中存放私钥证书的访问密码
    private String passwd;

    /**
     * Read at most once. The first buildHttpsClient call consumes and closes it, so the caller
     * must not read or close it beforehand.
     */
    private InputStream in;

    /**
     * Null until the first post. Once set, it replaces the stream as the source of key material
     * for every later client.
     */
    private KeyStore keyStore;

    public ClientSSL(InputStream in, String passwd)
    {
        this.in = in;
        this.passwd = passwd;
    }

    /**
     * Builds a new client on each call. Only the KeyStore is cached, so the SSL context and socket
     * factory are rebuilt for every request.
     */
    private CloseableHttpClient buildHttpsClient() throws Exception
    {

        // This null check keeps the already-closed stream from being read twice. A failed load
        // leaves keyStore null and the stream closed, so a retry on the same instance reads the
        // closed stream again.
        if (keyStore == null)
        {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try
            {
                ks.load(in,
                        passwd.toCharArray());
            }
            finally
            {
                // Closed in finally, so the stream is released even when the password is wrong or
                // the data is not PKCS12.
                in.close();
            }
            keyStore = ks;
        }

        // Client certificate for mutual TLS
        SSLContext sslcontext = SSLContexts.custom()
                .loadKeyMaterial(keyStore, passwd.toCharArray())
                .build();
        // Allow TLSv1.2 protocol only
        SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(
                sslcontext,
                new String[]
                        {"TLSv1.2"},
                null,
                SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        CloseableHttpClient httpclient = HttpClients.custom()
                .setSSLSocketFactory(sslsf)
                .build();
        return httpclient;

    }


    /**
     * Throws on any keystore, TLS or network failure. On success it returns the body, which is an
     * empty string when the body has no lines.
     */
    public String post(String url, String xmldata) throws Exception
    {
        HttpPost post = new HttpPost(url);
        String responseString = null;
        CloseableHttpClient httpclient = null;

        try
        {
            post.addHeader("Content-Type", "text/xml;charset=utf-8");
            HttpEntity entity = new StringEntity(xmldata, ContentType.TEXT_XML);
            post.setEntity(entity);

            httpclient = buildHttpsClient();
            CloseableHttpResponse response = httpclient.execute(post);

            try
            {
                HttpEntity responseEntity = response.getEntity();

                InputStream inputStream = responseEntity.getContent();
                // Decodes the body as UTF-8 whatever charset the server declares.
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

                StringBuffer stringBuffer = new StringBuffer();
                String str = "";
                // readLine drops line terminators, so a multi-line body comes back joined with no
                // separators: "<a>\n</a>" becomes "<a></a>".
                while ((str = br.readLine()) != null)
                {
                    stringBuffer.append(str);
                }

                responseString = stringBuffer.toString();

                // Drains whatever is left of the entity so the connection can be released before
                // the response is closed.
                EntityUtils.consume(responseEntity);
            }
            finally
            {
                // Nested inside the outer try, so the request and the client are still released in
                // the outer finally even if this close throws.
                response.close();
            }
        }
        finally
        {
            // Runs even when building the client or executing the request fails. The null check
            // covers a failure inside buildHttpsClient, when no client exists to close.
            post.releaseConnection();
            if (httpclient != null)
            {
                httpclient.close();
            }

        }
        return responseString;
    }

    public static void main(String[] args) throws Exception
    {

        // Expects the PKCS12 file on the classpath; getInputStream throws if the file is absent.
        Resource resource = new ClassPathResource("apiclient_cert.p12");
        ClientSSL clientSSL = new ClientSSL(resource
                .getInputStream(), "YOUR_CERT_PASSWORD");

        String d = "<xml><sign>YOUR_SIGN</sign><amount>100</amount><desc>示例渠道推广平台提现</desc><partner_trade_no>63</partner_trade_no><mchid>YOUR_MCH_ID</mchid><spbill_create_ip>172.19.0.5</spbill_create_ip><check_name>FORCE_CHECK</check_name><openid>YOUR_OPENID</openid><mch_appid>YOUR_APP_ID</mch_appid><nonce_str>e016a457a7a34b54965673fa96dcc622</nonce_str><re_user_name>test_user</re_user_name></xml>";

        String post = clientSSL.post("https://api.mch.weixin.qq.com/mmpaymkttransfers/promotion/transfers", new String
                (d.getBytes(), Charset.forName("ISO8859-1")));

        System.out.println(post);
    }
}
