/*
 * Wraps one shared Quartz scheduler, obtained from a static StdSchedulerFactory, to schedule,
 * remove, resume and list jobs. The static methods key each job by a task code plus fixed
 * suffixes, and fire it once at a given minute by turning that minute into a year-bound cron
 * expression through getCron. The instance methods take the job name, group and cron from a
 * JobInfoVO, and list jobs back as JobInfoVO objects through wrapJobInfoVO. Both families go
 * through the same factory field, so a job added by one is visible to the other.
 */
package com.ixletor.legion.msgcenter.task;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.legion.msgcenter.web.vo.JobInfoVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.quartz.CronScheduleBuilder;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;
import org.quartz.impl.matchers.GroupMatcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能:触发器管理
 * 
 **/
public class QuartzManager {
	private static final Logger log = LoggerFactory.getLogger(QuartzManager.class);
	/**
	 * Shared by every static and instance method; getScheduler returns the same named scheduler
	 * once it has been created, so scheduled jobs persist across calls.
	 */
	private static SchedulerFactory schedulerFactory = new StdSchedulerFactory();

	/**
	 * Suffixes appended to a task code to form job and trigger keys: task code A1 gives job
	 * A1JOB_NAME in group A1JOB_GROUP_NAME. The task-code overloads of add, delete and resume each
	 * build these four names the same way, so they must stay in step.
	 */
	public static final String JOB_NAME = "JOB_NAME";
	public static final String JOB_GROUP_NAME = "JOB_GROUP_NAME";
	public static final String TRIGGER_NAME = "TRIGGER_NAME";
	public static final String TRIGGER_GROUP_NAME = "TRIGGER_GROUP_NAME";

	/**
	 * 添加任务
	 * @param jobDataMap 任务内容
	 * @param jobName 任务名称
	 * @param jobGroupName 任务组别
	 * @param triggerName 触发器名称
	 * @param triggerGroupName 触发器组别
	 * @param jobClass 执行类
	 * @param time 执行时间
	 * @return ture 添加成功
	 * @描述: 执行某个时间点执行
	 **/
	public static boolean addJob(Map jobDataMap,String jobName,
								 String jobGroupName,String triggerName,String triggerGroupName,
								 Class jobClass, String time) {
		// An empty time means there is nothing to schedule, so the method returns false before it
		// touches the scheduler.
		if(StringUtil.isEmpty(time)){
			return false;
		}
		// The time must match yyyy-MM-dd HH:mm; a null result ends the call with false.
		Date sendTimeCronDate = DateUtil.parse(time, "yyyy-MM-dd HH:mm");
		if(sendTimeCronDate == null){
			return false;
		}
		try {
			Scheduler sched = schedulerFactory.getScheduler();
			JobDetail jobDetail = JobBuilder.newJob(jobClass).withIdentity(jobName, jobGroupName).build();
			// Copies the caller's entries into the job's data map so the job class can read them
			// when it fires.
			jobDetail.getJobDataMap().putAll(jobDataMap);
			TriggerBuilder<Trigger> triggerBuilder = TriggerBuilder.newTrigger();
			triggerBuilder.withIdentity(triggerName, triggerGroupName);
			triggerBuilder.startNow();
			// The expression names an exact second, minute, hour, day, month and year, so the
			// trigger fires once. A time already past has no future fire time, which makes
			// scheduleJob throw and the method return false.
			String cronExpression = QuartzManager.getCron(sendTimeCronDate);
			triggerBuilder.withSchedule(CronScheduleBuilder.cronSchedule(cronExpression));
			CronTrigger trigger = (CronTrigger) triggerBuilder.build();
			sched.scheduleJob(jobDetail, trigger);
			// This overload starts the scheduler unless it is shut down; the JobInfoVO overloads
			// never call start.
			if (!sched.isShutdown()) { sched.start(); }
			return true;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			log.info(e.getMessage());
		}
		return false;
	}

	/**
	 * 添加任务执行
	 * @param jobDataMap 任务内容
	 * @param taskCode 任务名称
	 * @param jobClass 执行类
	 * @param time 执行时间
	 * @return ture 添加成功
	 **/
	public static boolean addJob(Map jobDataMap, String taskCode, Class jobClass, String time) {
		if(StringUtil.isEmpty(taskCode)){
			return false;
		}
		// All four keys come from the task code, and deleteJob(String) and resumeJob(String)
		// rebuild the same keys to find this job.
		String jobName = taskCode + JOB_NAME;
		String jobGroupName = taskCode + JOB_GROUP_NAME;
		String triggerName = taskCode + TRIGGER_NAME;
		String triggerGroupName = taskCode + TRIGGER_GROUP_NAME;
		return addJob(jobDataMap, jobName, jobGroupName, triggerName, triggerGroupName, jobClass, time);
	}

	/**
	 * Schedules with an empty map, so only the JobInfoVO itself ends up in the job data map.
	 */
	public void addJob(JobInfoVO jobInfoVO, Class jobClazz) {
		addJob(new HashMap(), jobInfoVO, jobClazz);
	}
	
	public void addJob(Map jobDataMap, JobInfoVO jobInfoVO, Class jobClazz) {
		try {
			// The trigger uses the job's own name and group as its key, so an existing trigger
			// under that key means the name is already taken.
			TriggerKey triggerKey = TriggerKey.triggerKey(jobInfoVO.getJobName(), jobInfoVO.getJobGroup());

			Scheduler scheduler = schedulerFactory.getScheduler();
			CronTrigger trigger = (CronTrigger) scheduler.getTrigger(triggerKey);
			// The duplicate-name exception is thrown inside the try, so callers receive it wrapped
			// in the outer RuntimeException.
			if (trigger != null)
				throw new RuntimeException("添加任务失败,任务名称已重复");

			JobDetail jobDetail = JobBuilder.newJob(jobClazz).withIdentity(jobInfoVO.getJobName(), jobInfoVO.getJobGroup()).build();
			// The caller's map is changed in place. The stored VO is what wrapJobInfoVO reads back
			// to fill in the description.
			jobDataMap.put("jobInfoVO", jobInfoVO);
			jobDetail.getJobDataMap().putAll(jobDataMap);

			CronScheduleBuilder cronScheduleBuilder = CronScheduleBuilder.cronSchedule(jobInfoVO.getCronExpression());
			trigger = TriggerBuilder.newTrigger().withIdentity(jobInfoVO.getJobName(), jobInfoVO.getJobGroup()).withSchedule(cronScheduleBuilder).build();
			// Unlike the static overloads, this one does not start the scheduler and does not turn
			// failures into false; every error reaches the caller as a RuntimeException.
			scheduler.scheduleJob(jobDetail, trigger);
		} catch (Exception e) {
			log.error("添加任务失败: {}");
			throw new RuntimeException("添加任务失败", e);
		}
	}

	/**
	 * 删除任务
	 * @param jobName 任务名称
	 * @param jobGroupName 任务组别
	 * @param triggerName 触发器名称
	 * @param triggerGroupName 触发器组别
	 **/
	public static boolean deleteJob(String jobName, String jobGroupName, String triggerName, String triggerGroupName) {
		// Returns true whenever no SchedulerException occurs, including when no job with that key
		// exists. It returns false only on a scheduler error.
		boolean result = false;
		try {
			JobKey jobKey = new JobKey(jobName, jobGroupName);
			TriggerKey triggerKey = TriggerKey.triggerKey(triggerName, triggerGroupName);

			Scheduler scheduler = schedulerFactory.getScheduler();
			if (scheduler.checkExists(jobKey)) {
				// The trigger and job are paused, then the given trigger is unscheduled, then the
				// job is deleted; the trigger key need not match the job key.
				scheduler.pauseTrigger(triggerKey);
				scheduler.pauseJob(jobKey);
				scheduler.unscheduleJob(triggerKey);
				scheduler.deleteJob(JobKey.jobKey(jobName, jobGroupName));
			}
			return true;
		} catch (SchedulerException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 删除任务
	 * @param taskCode 任务名称
	 **/
	public static boolean deleteJob(String taskCode) {
		String jobName = taskCode + JOB_NAME;
		String jobGroupName = taskCode + JOB_GROUP_NAME;
		String triggerName = taskCode + TRIGGER_NAME;
		String triggerGroupName = taskCode + TRIGGER_GROUP_NAME;
		return deleteJob(jobName, jobGroupName, triggerName, triggerGroupName);
	}

	/**
	 * 重启任务
	 * @param jobDataMap 任务内容
	 * @param taskCode 任务名称
	 * @param jobClass 执行类
	 * @param time 执行时间
	 * @return ture 恢复成功
	 **/
	public static boolean resumeJob(Map jobDataMap, String taskCode, Class jobClass, String time) {
		// Reschedules by deleting the task-code job and adding it again with the new time and
		// data, instead of resuming a paused trigger. The result is true only if both steps
		// succeed, and deleting a missing job still counts as success.
		boolean delSuccess = QuartzManager.deleteJob(taskCode);
		boolean addSuccess = QuartzManager.addJob(jobDataMap, taskCode, jobClass, time);
		return delSuccess && addSuccess;
	}

	/**
	 * 恢复任务
	 * @param jobName 任务名称
	 * @param groupName 任务组别
	 * @param triggerName 触发器名称
	 * @param triggerGroupName 触发器组别
	 **/
	public static boolean resumeJob(String jobName, String groupName, String triggerName, String triggerGroupName) {
		try {
			JobKey jobKey = new JobKey(jobName, groupName);
			TriggerKey triggerKey = TriggerKey.triggerKey(triggerName, triggerGroupName);

			Scheduler scheduler = schedulerFactory.getScheduler();
			// An unknown job key returns false without touching any trigger.
			if (!scheduler.checkExists(jobKey))
				return false;

			// Resumes the named trigger first, then the job, which in Quartz resumes all of that
			// job's triggers.
			scheduler.resumeTrigger(triggerKey);
			scheduler.resumeJob(jobKey);
			return true;
		} catch (SchedulerException e) {
			log.error(e.getMessage());
		}
		return false;
	}

	/**
	 * 恢复任务
	 * @param taskCode 任务名称
	 **/
	public static boolean resumeJob(String taskCode) {
		String jobName = taskCode + JOB_NAME;
		String jobGroupName = taskCode + JOB_GROUP_NAME;
		String triggerName = taskCode + TRIGGER_NAME;
		String triggerGroupName = taskCode + TRIGGER_GROUP_NAME;
		return resumeJob(jobName, jobGroupName, triggerName, triggerGroupName);
	}
	
	/**
	 * Walks every job in every group and produces one VO per trigger. A stored job with no
	 * triggers yields no entry; a job with two triggers yields two.
	 */
	public List<JobInfoVO> getPlanJobList() {
		List<JobInfoVO> jobList = new ArrayList<JobInfoVO>();

		try {
			GroupMatcher<JobKey> matcher = GroupMatcher.anyJobGroup();
			Scheduler scheduler = schedulerFactory.getScheduler();
			Set<JobKey> jobKeySet = scheduler.getJobKeys(matcher);

			for (JobKey jobKey : jobKeySet) {
				List<? extends Trigger> triggers = scheduler.getTriggersOfJob(jobKey);
				for (Trigger trigger : triggers) {
					JobInfoVO jobInfoVO = new JobInfoVO();
					wrapJobInfoVO(jobInfoVO, scheduler, jobKey, trigger);
					jobList.add(jobInfoVO);
				}

			}
			return jobList;
		} catch (SchedulerException e) {
			log.error("获取计划任务列表失败: {}");
			throw new RuntimeException("获取计划任务列表失败", e);
		}
	}

	/**
	 * Covers only jobs executing on this scheduler at the moment of the call, one VO per running
	 * execution; scheduler errors go to the caller.
	 */
	public List<JobInfoVO> getRunningJobList() throws SchedulerException {
		Scheduler scheduler = schedulerFactory.getScheduler();
		List<JobExecutionContext> executingJobList = scheduler.getCurrentlyExecutingJobs();
		List<JobInfoVO> jobList = new ArrayList<JobInfoVO>(executingJobList.size());
		
		for (JobExecutionContext executingJob : executingJobList) {
			JobInfoVO jobInfoVO = new JobInfoVO();
			
			JobDetail jobDetail = executingJob.getJobDetail();
			JobKey jobKey = jobDetail.getKey();
			Trigger trigger = executingJob.getTrigger();
			wrapJobInfoVO(jobInfoVO, scheduler, jobKey, trigger);
			
			jobList.add(jobInfoVO);
		}
		return jobList;
	}

	/**
	 * Fills the name and group from the job key, the description from the VO stored by the
	 * instance addJob, and the status from the trigger's current state. The cron expression is set
	 * only when the trigger is a CronTrigger.
	 */
	private void wrapJobInfoVO(JobInfoVO jobInfoVO, Scheduler msgScheduler, JobKey jobKey, Trigger trigger) {
		try {
			jobInfoVO.setJobName(jobKey.getName());
			jobInfoVO.setJobGroup(jobKey.getGroup());
			Scheduler scheduler = schedulerFactory.getScheduler();
			
			JobDetail jobDetail = scheduler.getJobDetail(jobKey);
			// Jobs added through the static addJob never store this entry, so their description stays unset.
			JobInfoVO job = (JobInfoVO) jobDetail.getJobDataMap().get("jobInfoVO");
			if (job != null) {
				jobInfoVO.setDesc(job.getDesc());
			}
			
			Trigger.TriggerState triggerState = scheduler.getTriggerState(trigger.getKey());
			// Stores the state enum's name, such as NORMAL, PAUSED or COMPLETE.
			jobInfoVO.setJobStatus(triggerState.name());
			if (trigger instanceof CronTrigger) {
				CronTrigger cronTrigger = (CronTrigger) trigger;
				String cronExpression = cronTrigger.getCronExpression();
				jobInfoVO.setCronExpression(cronExpression);
			}
		} catch (SchedulerException e) {
			log.error("获取触发器状态失败: {}");
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sample job that prints its own name and the current time when it fires.
	 */
	class MyJob implements Job {
		public void execute(JobExecutionContext context) throws JobExecutionException {
			String jobName = context.getJobDetail().getKey().getName(); 
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy 年 MM 月 dd 日  HH 时 mm 分 ss 秒"); 
			//得到当前系统时间
			String jobRunTime = dateFormat.format(Calendar.getInstance().getTime()); 
			System.out.println("任务 : " + jobName + " 在  " + jobRunTime + " 执行了 ");
		}
	}

	public static void main(String[] args) {
		try {
			TimeUnit.SECONDS.sleep(30);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 时间->表达式
	 **/
	public static String getCron(Date date){
        // Field order is second, minute, hour, day, month, day-of-week, year, with ? for
        // day-of-week. For 14:30:00 on day 5 of month 3 the fields read 00 30 14 05 03 ?, followed
        // by the four-digit year.
        String dateFormat="ss mm HH dd MM ? yyyy";
        return DateUtil.format(date, dateFormat);
    }
	
	/**
	 * 表达式->时间
	 */
	public static Date getCronToDate(String cron){
        // Reverses getCron using the same pattern, where SimpleDateFormat matches ? literally. Any
        // text in another layout, such as a recurring cron, returns null.
        String dateFormat="ss mm HH dd MM ? yyyy";
        SimpleDateFormat sdf =new SimpleDateFormat(dateFormat);
        Date date = null;
        try {
            date = sdf.parse(cron);
        } catch (ParseException e) {
        	return null;
        }
        return date;
    }
}
