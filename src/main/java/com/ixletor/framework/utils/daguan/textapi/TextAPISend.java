/*
 * Static helpers that send a piece of text to a remote text-analysis HTTP API and map the JSON
 * reply onto small result objects. audit, tagging, classify and badComment each build a form body
 * of the appid plus the URL-encoded text, post it through DaguanUtil.httpBackDomStr and pull out
 * the data node with DaguanUtil.getDataNode. They then copy named fields into AuditEntity,
 * TagEntity, ClassifyEntity or AdvertisementEntiy. audit catches its errors and returns null,
 * while the other three let DaguanAPIException and IOException reach the caller. test uses the
 * Aliyun SDK text scan instead and reduces its reply to a single risk flag.
 */
package com.ixletor.framework.utils.daguan.textapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.exceptions.ServerException;
import com.aliyuncs.green.model.v20170112.TextScanRequest;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.http.HttpResponse;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.aliyuncs.profile.IClientProfile;
import com.ixletor.framework.utils.daguan.DaguanAPIException;
import com.ixletor.framework.utils.daguan.DaguanUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.JsonNodeFactory;
import org.codehaus.jackson.node.ObjectNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextAPISend {
	 private static final Logger LOGGER = LoggerFactory.getLogger(TextAPISend.class);
	 
	public static AuditEntity audit(String appName, String appid, String content, AuditEntity.AuditType[] auditType) {
		try {
			 AuditEntity ae = new  AuditEntity();
		        // Collects the requested types' values into a JSON array, so PORN and REACTION
		        // become ["porn","reaction"] in type_list.
		        ArrayNode an = new ArrayNode(JsonNodeFactory.instance);
		        for (AuditEntity.AuditType auditType1 : auditType) {
		            an.add(auditType1.getValue());
		        }

		        String url = "http://textapi.datagrand.com/audit/" + appName;
		        // Only the text is URL-encoded as UTF-8; the appid and the type-list JSON are
		        // appended as they are.
		        String text = "appid=" + appid + "&text=" + URLEncoder.encode(content, "utf-8") + "&type_list=" + an.toString();

		        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "POST", text);

		         LOGGER.debug("连接情况："+httpBackDomStr);

		        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);

		        // All three scores are copied whatever types were requested, so the reply's result
		        // object must contain politic, porn and reaction.
		        ObjectNode result = (ObjectNode) ifjson.get("result");
		        ae.setPolitic(result.get("politic").getDoubleValue());
		        ae.setPorn(result.get("porn").getDoubleValue());
		        ae.setReaction(result.get("reaction").getDoubleValue());

		        return ae;
		} catch (IOException e) {
			LOGGER.error("",e);
		} catch (DaguanAPIException e) {

			LOGGER.error("",e);
		}
	       // Reached only after a caught exception, so a null return means the request or the
	       // parsing failed.
	       return null;

	}



    public static List<TagEntity> tagging(String appName,String appid,String content) throws DaguanAPIException, IOException{

    	try {
			// UTF-8 is a charset every JVM must support, so this catch is not expected to run; if
			// it did, the raw text would be sent.
			content = URLEncoder.encode(content,"utf-8");
		} catch (UnsupportedEncodingException ex) {
			LOGGER.error("",ex);
		}

        String url = "http://textapi.datagrand.com/tagging/" + appName;
        content = "appid=" + appid + "&text="+ content;

        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "POST", content);
        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);
        List<TagEntity> teList = new LinkedList<TagEntity>();

        // tag_list is an array of objects that each hold a tag and a weight. Entries keep the
        // reply's order, and the weight is read as an int.
        JsonNode get = ifjson.get("tag_list");
        for (JsonNode jsonNode : get) {
            TagEntity te = new TagEntity();
            te.setTag(jsonNode.get("tag").getTextValue());
            te.setWeight(jsonNode.get("weight").getIntValue());
            teList.add(te);
        }

        return teList;
    }


    /**
     * 文本分类
     *
     * @param appName
     * @param appid
     * @param content
     * @return
     * @throws DaguanAPIException
     * @throws IOException
     */
    public static List<ClassifyEntity> classify(String appName,String appid,String content) throws DaguanAPIException, IOException{
    	try {
			content = URLEncoder.encode(content,"utf-8");
		} catch (UnsupportedEncodingException ex) {
			LOGGER.error("",ex);
		}

        String url = "http://textapi.datagrand.com/classify/" + appName;
        content = "appid=" + appid + "&text="+ content;

        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "POST", content);

        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);
        List<ClassifyEntity> teList = new LinkedList<ClassifyEntity>();

        // result is an object that maps each category name to its score, and each field becomes
        // one ClassifyEntity. For example, {"a":0.8,"b":0.1} gives two entries with scores 0.8 and
        // 0.1.
        JsonNode get = ifjson.get("result");
        Iterator<String> fieldNames = get.getFieldNames();

        for (;fieldNames.hasNext();) {
            ClassifyEntity ce = new ClassifyEntity();
            ce.setClassifyName(fieldNames.next());
            ce.setScore(get.get(ce.getClassifyName()).getDoubleValue());
            teList.add(ce);
        }
        return teList;
    }


    /**
     * 垃圾评论识别（广告、无意义文本）
     *
     * @param appName
     * @param appid
     * @param content
     * @return
     * @throws DaguanAPIException
     * @throws IOException
     */
    public static AdvertisementEntiy badComment(String appName,String appid,String content) throws DaguanAPIException, IOException{
    	try {
			content = URLEncoder.encode(content,"utf-8");
		} catch (UnsupportedEncodingException ex) {
			LOGGER.error("",ex);
		}

        String url = "http://textapi.datagrand.com/bad_comment/" + appName;
        content = "appid=" + appid + "&text="+ content;

        String httpBackDomStr = DaguanUtil.httpBackDomStr(url, "POST", content);
         LOGGER.debug("httpBackDomStr----:"+httpBackDomStr);
        JsonNode ifjson = DaguanUtil.getDataNode(httpBackDomStr);

        AdvertisementEntiy ae = new AdvertisementEntiy();
        // is_ad and is_nonsense are 0/1 flags; only 1 maps to true.
        ae.setAd(ifjson.get("is_ad").getIntValue() == 1);
        ae.setNonsense(ifjson.get("is_nonsense").getIntValue() == 1);
        ae.setWeightAd(ifjson.get("weight_ad").getDoubleValue());
        ae.setWeightNonsense(ifjson.get("weight_nonsense").getDoubleValue());

        return ae;
    }


    /**
     * Runs a single antispam text scan and returns true as soon as any scene suggestion is
     * something other than "pass". It returns false when every suggestion is pass, when the
     * response, detection or task code is not a success, or when any exception is thrown. So an
     * error reads the same as text with no risk.
     */
    public static boolean test(String content) throws ClientException, UnsupportedEncodingException {
        IClientProfile profile = DefaultProfile.getProfile("cn-hangzhou", "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET");
        DefaultProfile.addEndpoint("cn-hangzhou", "cn-hangzhou", "Green", "green.cn-hangzhou.aliyuncs.com");
        IAcsClient client = new DefaultAcsClient(profile);

        TextScanRequest textScanRequest = new TextScanRequest();
        textScanRequest.setAcceptFormat(FormatType.JSON); // 指定api返回格式
        textScanRequest.setContentType(FormatType.JSON);
        textScanRequest.setMethod(MethodType.POST); // 指定请求方法
        textScanRequest.setEncoding("UTF-8");
        textScanRequest.setRegionId("cn-hangzhou");

        List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
        Map<String, Object> task1 = new LinkedHashMap<String, Object>();
        // A fresh random dataId labels this one task in the reply.
        task1.put("dataId", UUID.randomUUID().toString());
        /**
         * 待检测的文本
         */
        task1.put("content", content);
        tasks.add(task1);
        JSONObject data = new JSONObject();

        /**
         * 检测场景，文本垃圾内容检测请传递antispam
         **/
        data.put("scenes", Arrays.asList("antispam"));
        data.put("tasks", tasks);

        // The body is the JSON object holding scenes ["antispam"] and the task list, sent as UTF-8
        // bytes.
        textScanRequest.setContent(data.toJSONString().getBytes("UTF-8"), "UTF-8", FormatType.JSON);

        // 连接超时3秒，读取超时6秒
        textScanRequest.setConnectTimeout(3000);
        textScanRequest.setReadTimeout(6000);

        try {
            HttpResponse httpResponse = client.doAction(textScanRequest);
            if (httpResponse.isSuccess()) {
                JSONObject scrResponse = JSON.parseObject(new String(httpResponse.getContent(), "UTF-8"));
                System.out.println(JSON.toJSONString(scrResponse, true));
                // The top-level code must be 200 before task results are read. Each task then
                // carries its own code, and a failed task is only printed, so the loop moves on to
                // the next one.
                if (200 == scrResponse.getInteger("code")) {
                    JSONArray taskResults = scrResponse.getJSONArray("data");
                    for (Object taskResult : taskResults) {
                        if (200 == ((JSONObject)taskResult).getInteger("code")) {
                            JSONArray sceneResults = ((JSONObject)taskResult).getJSONArray("results");
                            for (Object sceneResult : sceneResults) {
                                String scene = ((JSONObject)sceneResult).getString("scene");
                                String suggestion = ((JSONObject)sceneResult).getString("suggestion");
                                // Any suggestion other than pass counts as a risk and ends the
                                // scan with true.
                                if(suggestion.equals("pass")) {
                                	continue;
                                } else {
                                	return true;	//有风险
                                }
                            }
                        } else {
                            System.out.println("task process fail:" + ((JSONObject)taskResult).getInteger("code"));
                        }
                    }
                } else {
                    System.out.println("detect not success. code:" + scrResponse.getInteger("code"));
                }
            } else {
                System.out.println("response not success. status:" + httpResponse.getStatus());
            }
            
            return false;
        } catch (ServerException e) {
            e.printStackTrace();
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (Exception e) {
        	e.printStackTrace();
        }
		// Reached only when one of the catches ran.
		return false;
    }

}
