/*
 * Keeps a Redis set for each active theme that holds the theme's default questions as JSON
 * question DTOs, and draws random questions from it. refreshQuestionCache must run before the
 * random draws can return anything. It reads themes and questions through AppletEntityService,
 * converts them with constructTheme and constructQuestion, and rebuilds each theme's set under the
 * key from getQuestionCacheKey. randomQuestionFromCache, randomQuestion and getQuestionCount read
 * that same set through the jedis cache service.
 */
package com.ixletor.legion.applet.biz.bonus.service;

import com.ixletor.framework.commons.cache.service.IJedisCacheService;
import com.ixletor.framework.service.impl.BaseService;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.applet.biz.bonus.dto.AnswerDTO;
import com.ixletor.legion.applet.biz.bonus.dto.BonusThemeDTO;
import com.ixletor.legion.applet.biz.bonus.dto.QuestionDTO;
import com.ixletor.legion.applet.biz.bonus.entity.AppletBonusTheme;
import com.ixletor.legion.applet.biz.bonus.entity.AppletQuestion;
import com.ixletor.legion.applet.biz.bonus.support.AppletConf;
import com.ixletor.legion.enums.EnumJedisPrefixType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class AppletQuestionService extends BaseService {

	@Resource
	private IJedisCacheService jedisCacheService;
	
	@Resource
	private AppletEntityService appletEntityService;
	
	//更新题目
	public void refreshQuestionCache(){
		List<AppletBonusTheme> themeList = appletEntityService.listBonusTheme((byte) 0, 1, Integer.MAX_VALUE);
		if(null != themeList && themeList.size() > 0){
			for(AppletBonusTheme theme : themeList){
				//删除原有数据
				String cacheKey = AppletQuestionService.getQuestionCacheKey(theme.getId());
				// The old set is deleted first, so questions that were removed or changed since
				// the last refresh do not remain. Between this delete and the adds below, readers
				// may see an empty or partly filled set.
				jedisCacheService.del(EnumJedisPrefixType.APPLETQUESTION, cacheKey);
				//添加
				BonusThemeDTO themeDTO = constructTheme(theme);
				// The theme's themeType picks the question type, and only DEFAULT custom-type
				// questions linked to the theme go into the cache.
				AppletConf.EnumQuestionType questionType = AppletConf.EnumQuestionType.getEnum(theme.getThemeType());
				//题目列表
				List<AppletQuestion> questionList = appletEntityService.listQuestionByTheme(
						AppletConf.EnumQuestionCustomType.DEFAULT, questionType, theme.getId());
				if(null != questionList && questionList.size() > 0){
					for(AppletQuestion question : questionList){
						QuestionDTO dto = constructQuestion(question, themeDTO);
						String json = JSONUtils.object2Json(dto);
						jedisCacheService.sadd(EnumJedisPrefixType.APPLETQUESTION, cacheKey, json);
					}
				}
			}
		}
	}
	
	public BonusThemeDTO constructTheme(AppletBonusTheme theme){
		BonusThemeDTO dto = new BonusThemeDTO();
		if(null != theme){
			dto.setId(theme.getId());
			dto.setThemeName(theme.getThemeName());
			dto.setThemeWishes(theme.getThemeWishes());
			dto.setThemeType(theme.getThemeType());
			dto.setQuestionCount(theme.getQuestionCount());
			dto.setAnswerCount(theme.getAnswerCount());
			dto.setThemeImage(theme.getImage1());
			dto.setThemeImage2(theme.getImage2());
			dto.setThemeImage3(theme.getImage3());
			dto.setThemeImage4(theme.getImage4());
		}
		return dto;
	}
	
	public QuestionDTO constructQuestion(AppletQuestion question, BonusThemeDTO theme){
		QuestionDTO dto  = new QuestionDTO();

		dto.setId(question.getId());
		dto.setQuestionName(question.getQuestionName());
		dto.setQuestionType(question.getQuestionType());
		dto.setTheme(theme);
		
		// The answer count is capped at 10 because the entity has ten answer slots. For example,
		// an answerCount of 3 keeps answers 1 to 3. subList returns a view of the full list, so it
		// is copied into a new ArrayList before it is stored on the DTO.
		int answerCount = question.getAnswerCount();
		answerCount = answerCount > 10 ? 10 : answerCount;
		List<AnswerDTO> answerList = new ArrayList<AnswerDTO>();
		answerList.add(new AnswerDTO(1, question.getAnswer1()));
		answerList.add(new AnswerDTO(2, question.getAnswer2()));
		answerList.add(new AnswerDTO(3, question.getAnswer3()));
		answerList.add(new AnswerDTO(4, question.getAnswer4()));
		answerList.add(new AnswerDTO(5, question.getAnswer5()));
		answerList.add(new AnswerDTO(6, question.getAnswer6()));
		answerList.add(new AnswerDTO(7, question.getAnswer7()));
		answerList.add(new AnswerDTO(8, question.getAnswer8()));
		answerList.add(new AnswerDTO(9, question.getAnswer9()));
		answerList.add(new AnswerDTO(10, question.getAnswer10()));
		answerList = new ArrayList<AnswerDTO>(answerList.subList(0, answerCount));
		dto.setAnswerList(answerList);
		dto.setAnswerCount(answerCount);

		// A question with a null or empty image1 falls back to the theme's fourth image.
		String image = null != question.getImage1() && !"".equals(question.getImage1())?
				question.getImage1() : theme.getThemeImage4();
		dto.setImage1(image);
		return dto;
	}
	
	public List<QuestionDTO> randomQuestionFromCache(int themeId, int count){
		List<QuestionDTO> voList = new ArrayList<QuestionDTO>();
		String key = AppletQuestionService.getQuestionCacheKey(themeId);
		// The set is sampled for up to count random members. JSON that converts to null is
		// skipped, so fewer than count DTOs can be returned.
		List<String> list = jedisCacheService.srandmember(EnumJedisPrefixType.APPLETQUESTION, key, count);
		if(null != list && list.size() > 0){
			for(String json : list){
				QuestionDTO vo = (QuestionDTO) JSONUtils.json2Object(json, QuestionDTO.class);
				if(null != vo)
					voList.add(vo);
			}
		}
		return voList;
	}
	
	/**
	 * questions is a comma-separated list of ids to exclude, and each entry must parse as an int.
	 * The method draws one random question at a time, up to as many times as the set has members,
	 * and returns the first one not excluded. It returns null when the set is empty or when every
	 * draw hits an excluded id. For example, with 5 cached questions and 4 excluded, the one
	 * allowed question may never be drawn in 5 tries.
	 */
	public QuestionDTO randomQuestion(int themeId, String questions){
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		if(null != questions && !"".equals(questions)){
			String[] arr = questions.split("\\,");
			if(null != arr && arr.length > 0){
				for(String str : arr){
					int questionId = Integer.parseInt(str);
					map.put(questionId, questionId);
				}
			}
		}
		QuestionDTO question = null;
		int count = getQuestionCount(themeId);
		for(int i=0; i<count; i++){
			List<QuestionDTO> list = randomQuestionFromCache(themeId, 1);
			if(null != list && list.size() > 0 && null != list.get(0)){
				QuestionDTO vo = list.get(0);
				if(null == map || map.size() == 0 || !map.containsKey(vo.getId())){
					question = vo;
					break;
				}
			}
		}
		return question;
	}
	
	public int getQuestionCount(int themeId){
		String key = AppletQuestionService.getQuestionCacheKey(themeId);
		Long count = jedisCacheService.scard(EnumJedisPrefixType.APPLETQUESTION, key);
		// A null cardinality is treated as 0.
		return null == count ? 0 : count.intValue();
	}
	
	/**
	 * The key is combined with the APPLETQUESTION prefix type at every call site, so refreshes and
	 * reads use the same set.
	 */
	public static String getQuestionCacheKey(int themeId){
		return "applet:question:theme:" + themeId;
	}
}
