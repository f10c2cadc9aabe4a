/*
 * Admin endpoints for the question bank that add, update, delete and fetch questions through
 * AppletEntityService. Each handler wraps its work so any exception becomes a failure message in
 * the returned AppletResult. Adding takes two steps: the question is saved first and the service
 * returns it with its id, then one AppletQuestionTheme link is saved per submitted theme id,
 * carrying the question type. Answers live in ten fixed slots that are copied only when
 * answerCount is positive. Updates load the stored question and overwrite its editable fields, and
 * questionType is not among them.
 */
package com.ixletor.legion.applet.manage.web.controller;

import com.ixletor.legion.applet.biz.bonus.entity.AppletQuestion;
import com.ixletor.legion.applet.biz.bonus.entity.AppletQuestionTheme;
import com.ixletor.legion.applet.biz.bonus.service.AppletEntityService;
import com.ixletor.legion.applet.web.vo.AppletResult;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 题库管理 功能： 查看题目详情，添加题目，修改题目：包括（问题，答案，主题，难度，类型
 * ）删除题目
 */
@Controller
@RequestMapping("/manage/applet/question")
public class AppletQuestionController {

	@Resource
	private AppletEntityService appletEntityService;

	@RequestMapping(value = "/manage/applet/addQuestion", method = RequestMethod.POST)
	public AppletResult addQuestion(@RequestParam(required = true, defaultValue = "1") byte questionType,
			@RequestParam(required = false, defaultValue = "0") byte questionCategory,
			@RequestParam(required = false, defaultValue = "0") byte questionGender,
			@RequestParam(required = true) byte icon,
			@RequestParam(required = true) String questionName,
			@RequestParam(required = true) int answerCount,
			@RequestParam(required = false, defaultValue = "0") byte questionLevel,
			@RequestParam(required = false, defaultValue = "") String answer1,
			@RequestParam(required = false, defaultValue = "") String answer2,
			@RequestParam(required = false, defaultValue = "") String answer3,
			@RequestParam(required = false, defaultValue = "") String answer4,
			@RequestParam(required = false, defaultValue = "") String answer5,
			@RequestParam(required = false, defaultValue = "") String answer6,
			@RequestParam(required = false, defaultValue = "") String answer7,
			@RequestParam(required = false, defaultValue = "") String answer8,
			@RequestParam(required = false, defaultValue = "") String answer9,
			@RequestParam(required = false, defaultValue = "") String answer10,
			@RequestParam(required = true) int[] themeIds,
			HttpServletRequest request, Model m) {
		// New questions always start with status 0.
		byte status = 0;
		AppletResult result = new AppletResult();
		try {
			// The constructor takes type, category, gender, icon, name, answerCount, status, the
			// current time and a final null; answers and level are set separately below.
			AppletQuestion qustion = new AppletQuestion(questionType,
					questionCategory, questionGender, icon, questionName,
					answerCount, status, new Date(), null);
			// The slots are filled only when answerCount > 0, and unsent answers default to "", so
			// with answerCount 2 all ten slots are still set, eight of them to "". With 0 or a
			// negative count the slots stay as the constructor left them.
			if (answerCount > 0) {
				qustion.setAnswer1(answer1);
				qustion.setAnswer2(answer2);
				qustion.setAnswer3(answer3);
				qustion.setAnswer4(answer4);
				qustion.setAnswer5(answer5);
				qustion.setAnswer6(answer6);
				qustion.setAnswer7(answer7);
				qustion.setAnswer8(answer8);
				qustion.setAnswer9(answer9);
				qustion.setAnswer10(answer10);
			}
			qustion.setQuestionLevel(questionLevel);
			// The id is read from the entity the service returns, so the link rows below use the
			// key that the service hands back.
			AppletQuestion appletque = appletEntityService
					.addQuestion(qustion);
			int id = appletque.getId();
			// For example, themeIds=[3,7] with a new id of 42 saves two links, (questionType, 42,
			// 3) and (questionType, 42, 7). Duplicate ids are not filtered, so each one is saved
			// again.
			if (themeIds != null && themeIds.length > 0) {
				for (int j = 0; j < themeIds.length; j++) {
					int themeid = themeIds[j];
					AppletQuestionTheme theme = new AppletQuestionTheme(questionType, id, themeid);
					// Each link is saved by its own call after the question itself. An exception
					// here skips the remaining ids and is reported as a failure.
					appletEntityService.addThemeQuestion(theme);
				}
			}
			result.success();
		} catch (Exception e) {
			result.setMessage("添加题目失败");
		}
		return result;
	}

	@RequestMapping(value = "/manage/applet/updateQuestion", method = RequestMethod.POST)
	public AppletResult updateQuestion(@RequestParam(required = true) int id,
			@RequestParam(required = false, defaultValue = "0") byte questionCategory,
			@RequestParam(required = false, defaultValue = "0") byte questionGender,
			@RequestParam(required = true) byte icon,
			@RequestParam(required = true) String questionName,
			@RequestParam(required = true) int answerCount,
			@RequestParam(required = false, defaultValue = "0") byte questionLevel,
			@RequestParam(required = false, defaultValue = "") String answer1,
			@RequestParam(required = false, defaultValue = "") String answer2,
			@RequestParam(required = false, defaultValue = "") String answer3,
			@RequestParam(required = false, defaultValue = "") String answer4,
			@RequestParam(required = false, defaultValue = "") String answer5,
			@RequestParam(required = false, defaultValue = "") String answer6,
			@RequestParam(required = false, defaultValue = "") String answer7,
			@RequestParam(required = false, defaultValue = "") String answer8,
			@RequestParam(required = false, defaultValue = "") String answer9,
			@RequestParam(required = false, defaultValue = "") String answer10,
			HttpServletRequest request, Model m) {
		byte status = 0;
		AppletResult result = new AppletResult();
		try {
			// Fields are overwritten only when a question was found, and questionType is never
			// changed by this handler.
			AppletQuestion question = appletEntityService.getQuestion(id);
			if (question != null) {
				question.setQuestionCategory(questionCategory);
				question.setQuestionGender(questionGender);
				question.setIcon(icon);
				question.setQuestionName(questionName);
				question.setAnswerCount(answerCount);
				question.setQuestionLevel(questionLevel);
				// Only the edit time is stamped; the creation time keeps its stored value.
				question.setUpdateTime(new Date());
			}
			// The rule is the same as on add: a positive answerCount overwrites all ten slots, so
			// any slot not resent is set to "". With 0 the stored answers remain untouched.
			if (answerCount > 0) {
				question.setAnswer1(answer1);
				question.setAnswer2(answer2);
				question.setAnswer3(answer3);
				question.setAnswer4(answer4);
				question.setAnswer5(answer5);
				question.setAnswer6(answer6);
				question.setAnswer7(answer7);
				question.setAnswer8(answer8);
				question.setAnswer9(answer9);
				question.setAnswer10(answer10);
			}
			// This handler makes no theme-link calls; only the question entity is passed to the
			// service.
			appletEntityService.updateQuestion(question);
			result.success();
		} catch (Exception e) {
			result.setMessage("修改题目失败");
		}
		return result;
	}

	@RequestMapping(value = "/manage/applet/delQuestion", method = RequestMethod.POST)
	public AppletResult delQuestion(@RequestParam(required = true) int id,
			HttpServletRequest request, Model m) {
		AppletResult result = new AppletResult();
		try {
			// Deletion is delegated by id, and this handler makes no separate call for the
			// question's theme links.
			appletEntityService.delQuestion(id);
			result.success();
		} catch (Exception e) {
			result.setMessage("删除题目失败");
		}
		return result;
	}

	@RequestMapping(value = "/manage/applet/getQuestion", method = RequestMethod.POST)
	public AppletResult getQuestion(@RequestParam(required = true) int id,
			HttpServletRequest request, Model m) {
		byte status = 0;
		AppletResult result = new AppletResult();
		try {
			AppletQuestion question = appletEntityService.getQuestion(id);
			// The loaded entity, including its ten answer slots, is sent back under the key
			// "question".
			result.put("question", question);
			result.success();
		} catch (Exception e) {
			result.setMessage("获取题目详细失败");
		}
		return result;
	}

}
