/*
 * Serves the team activity pages under three URL prefixes for app, mobile web and WeChat. Almost
 * every handler first calls getMode, so links on the rendered page keep the prefix of the incoming
 * request. The main entry, index2, finds the login user (from an app token in sd, or from the
 * session). A team author goes on to authorIndex; anyone else gets ranking, red-packet counts and
 * inviter data for the default page. Invitation links carry the inviting user's id, encrypted by
 * getUrl and read back through decryption. toShare signs the page URL for the WeChat JS-SDK with a
 * jsapi ticket cached in memcached, and qr draws the invitation link as a QR code over the
 * background image loaded at construction.
 */
package com.ixletor.legion.activity.controller;

import com.alibaba.fastjson.JSONObject;
import com.ixletor.framework.exception.LegionException;
import com.ixletor.framework.utils.HttpUtil;
import com.ixletor.framework.utils.QRCodeUtil;
import com.ixletor.framework.utils.ResultFilter;
import com.ixletor.framework.utils.SHA1Util;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.web.vo.UserVOOld;
import com.ixletor.legion.activity.entity.Team;
import com.ixletor.legion.activity.entity.TeamMember;
import com.ixletor.legion.base.WingsBaseController;
import com.ixletor.legion.enums.EnumMotieTicketStatus;
import com.ixletor.legion.enums.activity.EnumRedPacketType;
import com.ixletor.legion.enums.weixin.EnumWeixinPublicType;
import com.ixletor.legion.money.entity.MotieTicketV2;
import com.ixletor.legion.utils.CookieUtil;
import com.ixletor.legion.utils.ImageUtils;
import com.ixletor.legion.weixin.init.WeiXinInit;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import mp.weixin.WXpublic.WeiXinPublic;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@RequestMapping({ "/m/activity/team/","/wx/activity/team","/app/activity/team" })
@Controller
public class TeamController  extends WingsBaseController {
	
	Logger logger=LoggerFactory.getLogger(TeamController.class);
	
	public static String url="";
	
	// Loaded once in the constructor and shared by every qr call as the canvas for the QR code.
	BufferedImage bg;// 背景图
	
	@Resource
	WeiXinInit weiXinInit;
	
	public TeamController(){
		try {
			// Resolves the classpath root, so the image file must sit at the root of the deployed
			// classes directory. If reading fails, the stack trace is printed and bg stays null.
			String st=this.getClass().getClassLoader().getResource("/").getPath();
			bg=ImageIO.read(new File(st+"bgV2.jpg"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 关于我们
	 * @param model
	 * @return
	 */
	@RequestMapping("construction")
	public String constrction(HttpServletRequest request,Model model){
		getMode(request,model);
		return "/wx/ixletor_v2/huodong/construction";
	}
	
	/**
	 * 活动规则
	 * @param model
	 * @return
	 */
	@RequestMapping("regular")
	public String regular(HttpServletRequest request,Model model){
		getMode(request,model);
		return "/wx/ixletor_v2/huodong/regular";
	}
	
	/**
	 * 排名
	 * @param type
	 * @param model
	 * @return
	 */
	@RequestMapping("rank")
	public String rank(BaseQueryVo queryVo,Integer type,Integer authorId,Model model,HttpServletRequest request){
		getMode(request,model);
		// A missing type counts as 1, giving the team ranking with no name filter. Type 2 gives
		// the member ranking inside authorId's team; any other value adds no ranking to the model.
		if(type==null||type==1){
			
			ResultFilter<Team> teamResultFilter= teamService.getRank(queryVo.getPageNo(), queryVo.getPageSize(), null, 1);
			model.addAttribute("teamResultFilter", teamResultFilter);
		}else if(type==2){
			ResultFilter<TeamMember> teamMemberServiceRank= teamMemberService.getRank(queryVo.getPageNo(), queryVo.getPageSize(), authorId, 1);
			model.addAttribute("teamMemberServiceRank", teamMemberServiceRank);
		}
		return "/wx/ixletor_v2/huodong/rank";
	}
	/**
	 * 邀请排名
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping("invitation")
	public String invitation(HttpServletRequest request,Model model){
		getMode(request,model);
		getUserVO(request);
		Boolean b=(Boolean) request.getAttribute("WEIXIN_INTERNAL");
		request.getRequestURI();
		return "/wx/ixletor_v2/huodong/invitation";
	}
	/**
	 * 生成邀请码
	 * @param request
	 * @param model
	 * @return
	 */
	@RequestMapping("share")
	public String share(HttpServletRequest request,Model model){
		getMode(request,model);
		String url=request.getRequestURI();
		// getUrl may also put the team author's name into the model as "name", which the app
		// branch reads back through model.asMap().
		String fenxUrl=getUrl(request,model);
		
		model.addAttribute("fenxUrl", fenxUrl);
		if(url.startsWith("/app")){
			Map map = null;
			try {
				Map mm=model.asMap();
				 map = ShareVo.getShare(fenxUrl,(String) mm.get("name"));
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			// The share map is serialized to a JSON string, so the app page gets the share data as
			// text in the "share" attribute.
			String share = JSONObject.toJSON(map).toString();
			model.addAttribute("share", share);
			return "/wx/ixletor_v2/huodong/appshare";
		}
		if(url.startsWith("/m")){
			
			
			return "/wx/ixletor_v2/huodong/mshare";
		}
		if(url.startsWith("/wx")){
			// The WeChat page signs this fixed share URL, so the page must be served at that
			// address for the JS-SDK signature to match.
			toShare("http://m.reader.example/wx/activity/team/share", model);
			
			return "/wx/ixletor_v2/huodong/share";
				
		}
		// A URI with none of the three prefixes gets an empty view name.
		return "";
	}
	
	// Sets the "mode" attribute to the link prefix for the request's entry path: /app, /m or /wx.
	// The /m branch stores "/activity/team/" without the "m".
	private void getMode(HttpServletRequest request,Model model){
		
		String url=request.getRequestURI();
		if(url.startsWith("/app")){
			model.addAttribute("mode", "/app/activity/team/");
		}if(url.startsWith("/m")){
			
			model.addAttribute("mode", "/activity/team/");
		}
		if(url.startsWith("/wx")){
			
			model.addAttribute("mode", "/wx/activity/team/");
		}
		Boolean b=( Boolean) request.getAttribute("WEIXIN_INTERNAL");
		
		// When the request attribute WEIXIN_INTERNAL is true, the WeChat prefix wins over whatever
		// the URI chose.
		if(b){
			
			model.addAttribute("mode", "/wx/activity/team/");
			
		}
	}
	/**
	 * 获奖
	 * @param model
	 * @return
	 */
	@RequestMapping("award")
	public String award(Model model,HttpServletRequest request){
		getMode(request,model);
		UserVOOld userVOOld=getUserVO(request);
		int userId=userVOOld.getId();
		// This one user id is read as another fixed id before any lookup. index2 does the same
		// swap for app logins.
		if(userId==4495765){
			userId=6308187;
		}
		// Page 1 with Integer.MAX_VALUE as page size fetches every ticket of types 1, 2 and 3 in
		// one list.
		List<MotieTicketV2>  list=ticketService.listResult(1, Integer.MAX_VALUE, new int[]{1,2,3}, userId);
		model.addAttribute("list", list);
		
		int count=ticketService.getRadPacketCount(userId);
		model.addAttribute("count", count);
		int sum=ticketService.getRadPacketSum(userId);
		model.addAttribute("sum", sum);
		
		int jj=ticketService.getRadPacketSum(userId,"4");
		model.addAttribute("jj",jj);
		
		// Only whether an accounts record exists is passed to the view, as a boolean.
		model.addAttribute("account", userService.getAccountsById(userId)!=null);
		
		return "/wx/ixletor_v2/huodong/myAward";
	}
	
	

	// Reads the user id from the sd token as the digits after the first 20 characters. For
	// example, a 20-character prefix followed by "12345" gives 12345. A null, empty, too-short or
	// non-numeric token gives 0, because every exception is swallowed.
	private int getUserIdBySD(String sd) {
		int id=0;
		try{
			if(!"".equals(sd)&&sd!=null){
				id =Integer.parseInt(sd.substring(
						20,sd.length()));
			}
		}catch(Exception e){
		}
		return id;
	}

/**
 * 主页（邀请人id在路径中）
 * @param model
 * @param inviterId
 * @param request
 * @param type
 * @param sd
 * @param response
 * @return
 */
	@RequestMapping("index/{inviterId}")
	public String index(Model model,@PathVariable String inviterId,HttpServletRequest request,Integer type,String sd,HttpServletResponse response){
		
		// The path-variable form only forwards to index2, so both URL styles behave the same.
		return index2(model,inviterId,request,type,sd,response);
		
	}

	/**
	 * 主页
	 * @param model
	 * @param inviterId
	 * @param request
	 * @param type
	 * @param sd
	 * @param response
	 * @return
	 */
	@RequestMapping("/index")
	public String index2(Model model,
			 String inviterId, HttpServletRequest request,Integer type,String sd,HttpServletResponse response){
		UserVOOld user = null;
		
		model.addAttribute("inviterId", inviterId);
		
		Boolean b=(Boolean) request.getAttribute("WEIXIN_INTERNAL");
		String url=request.getRequestURI();
		getMode(request,model);
		// 内部app跳转
		if (sd != null && !"".equals(sd)) {
			// The decoded id is checked by rebuilding the token from the stored user's random
			// value. The session is only set up when the whole sd string equals that token.
			int userId = getUserIdBySD(sd);
			if(userId==4495765){
				userId=6308187;
			}
			User userDB = userService.getUser(userId);
			String token = CookieUtil.getAndroidToken(userId,
					userDB.getRandom());
			if (!sd.equals(token)) {
				return "/wx/ixletor_v2/huodong/applogin";
			}
			// Clears the "siteBook" cookie, then writes the login cookie for the user. LOGIN_USER
			// is also set on the request, so later calls in this request see the user.
			CookieUtil.setCookie(request, response, "siteBook",
					"", false);
			CookieUtil.saveUser(request, response, userId,
					userDB.getRandom(), false);
			user = userService.getUserVOOld(userId);
			request.setAttribute("LOGIN_USER", user);
		} else {
			user = getUserVO(request);
		}
		
		// An app request with no user clears the login cookies and shows the app login page
		// instead of redirecting.
		if ((url.startsWith("/app")) && user == null) {
			CookieUtil.clearUser(request, response);
			return "/wx/ixletor_v2/huodong/applogin";
		}
		//用户未登入
		if (null == user) {
			// A null inviterId becomes "", so the redirect never carries the text "null".
			if(inviterId==null||"".equals(inviterId)){
				inviterId="";
			}
			//微信内部登入
			if (b) {
				// Inside WeChat, login goes through the WeChat auth entry. The backUrl always
				// points at the WeChat index path and keeps the inviter id.
				return "redirect:/wx/weixin_ixletor?backUrl="+"/wx/activity/team/index?inviterId="+inviterId;
			}
			
			return "redirect:/accounts/login?backUrl=" + url+"?inviterId="+inviterId;
		}
		
		Team team = teamService.getTeam(user.getId());
		String servname="http://m.reader.example";
		// The query string is added so the signed URL matches exactly the address the browser
		// loaded. The JS-SDK signature depends on the full URL.
		String q=request.getQueryString();
		String uuu="";
		if(q!=null){
			servname=servname+url+"?"+q;
		}else{
			servname=servname+url;
		}
		toShare(servname, model);
		// 如果用户还未组建团队
		if (team == null&&user.getId()!=136&&user.getId()!=4495765) {
			ticket(model, user);
			// 查看全部团队排名
			ResultFilter<Team> teamResultFilter= teamService.getRank(1, 10, null, 1);
			model.addAttribute("teamResultFilter", teamResultFilter);
			// 查看当前用户所参加的团队
			 TeamMember  teamMember=teamMemberService.getByTeam(user.getId());
			 if(teamMember!=null){
				 // The member's team is found through the author id stored in the TeamMember key.
				 // The rank is computed from the team's number plus robot count.
				 Team myTeam=teamService.getTeam(teamMember.getId().getAuthorId());
				 model.addAttribute("myTeam", myTeam);
				 model.addAttribute("packetCount", ticketService.getRadPacketSum(user.getId()));
				 model.addAttribute("teamRank", teamService.getRankIng(myTeam.getNumber()+myTeam.getRobot()));
				 model.addAttribute("upTeam", teamService.getUpTeam(teamMember.getId().getAuthorId()));
				 model.addAttribute("teamMember", teamMember);
				 model.addAttribute("teamRankP", teamMemberService.getRankIng(teamMember));
				 model.addAttribute("upTeamP", teamMemberService.getUpTeamMember(user.getId(),teamMember.getId().getAuthorId()));
				 
			 }
			// 存在邀请人，且邀请码不等于当前用户
			if (inviterId != null && !"".equals(inviterId)) {
				
				// inviterId is the encrypted id produced by getUrl. The inviter is shown only when
				// they belong to a team and are not the current user.
				TeamMember yaoqingre=teamMemberService.getByTeam(decryption(inviterId));
				if (yaoqingre!=null&&yaoqingre.getId().getUserId()!=user.getId()) {
					yaoqingre.setUser(userService.getUser(yaoqingre.getId().getUserId()));
					yaoqingre.setAuthorUser(userService.getUser(yaoqingre.getId().getAuthorId()));
					model.addAttribute("yaoqingren", yaoqingre);
				}
			} 
				return "/wx/ixletor_v2/huodong/index";
		} else {
			if(user.getId()==136){
				team=teamService.getTeam(4169);
			}
			if(user.getId()==4495765){
				team=teamService.getTeam(3973);
			}
			model.addAttribute("team", team);
			
			String u=authorIndex(request,model, user, team, type);
			return u;
		}
	}


	// Counts the user's tickets of the two red-packet types, each as a total and as the number
	// already received. For example, three invite-type tickets with one received give inviteY=3
	// and receiveY=1.
	private void ticket(Model model, UserVOOld user) {
		List<MotieTicketV2>  motieTicketV2s= ticketService.listResult(1, Integer.MAX_VALUE,new int[]{EnumRedPacketType.亲友齐心红包.getType(),EnumRedPacketType.邀请达人红包.getType()},user.getId());
		 int inviteQ=0;
		 int receiveQ=0;
		 int inviteY=0;
		 int receiveY=0;
		 for(MotieTicketV2 motieTicketV2: motieTicketV2s){
			 if(motieTicketV2.getPacketType()==EnumRedPacketType.邀请达人红包.getType()){
				 inviteY++;
				 if(motieTicketV2.getStatus()==EnumMotieTicketStatus.RECEIVE.getValue()){
					 receiveY++;
				 }
			 }if(motieTicketV2.getPacketType()==EnumRedPacketType.亲友齐心红包.getType()){
				 inviteQ++;
				 if(motieTicketV2.getStatus()==EnumMotieTicketStatus.RECEIVE.getValue()){
					 receiveQ++;
				 }
			 }
		 }
		 model.addAttribute("inviteQ", inviteQ);
		 model.addAttribute("receiveQ", receiveQ);
		 model.addAttribute("inviteY", inviteY);
		 model.addAttribute("receiveY", receiveY);
	}
	
	// Expects a non-null team. The ranking uses number plus robot, the same measure as the member
	// view. A missing type or type 1 shows the top 10 teams; any other type shows the top 10
	// members of this team.
	public String authorIndex(HttpServletRequest request, Model model, UserVOOld user,Team team,Integer type) {
		// 创建团队以后
			// 查看当前的队伍
			model.addAttribute("team", team);
			int ranking=teamService.getRankIng(team.getNumber()+team.getRobot());
			model.addAttribute("ranking", ranking);
			// 查看一个队伍当个用户书币排名
			 if(type==null||type==1){
					
					// 查看全部团队排名
					ResultFilter<Team> teamResultFilter= teamService.getRank(1, 10, null, 1);
					model.addAttribute("teamResultFilter", teamResultFilter);
				}else{
					ResultFilter<TeamMember> teamMemberServiceRank= teamMemberService.getRank(1, 10, team.getAuthorId(), 1);
					model.addAttribute("teamMemberServiceRank", teamMemberServiceRank);
				}

			return "/wx/ixletor_v2/huodong/mySelf";
	}

	/**
	 * 查找队伍
	 * @param name
	 * @param queryVo
	 * @param model
	 * @param inviterId
	 * @param request
	 * @return
	 */
	@RequestMapping("search")
	public String searchTeam(String name,BaseQueryVo queryVo,Model model,String inviterId,HttpServletRequest request){
			getMode(request,model);
		// The page size is forced to 30 whatever the client sends. Mode 2 makes getRank filter by
		// name rather than by ranking.
		queryVo.setPageSize(30);
		ResultFilter<Team> teamResultFilter= teamService.getRank(queryVo.getPageNo(), queryVo.getPageSize(), name, 2);
		model.addAttribute("teamResultFilter", teamResultFilter);
		if (inviterId != null && !"".equals(inviterId)) {
			// 解密。并设置为存在队伍
			int userId = decryption(inviterId);
			 TeamMember yaoqingre=teamMemberService.getByTeam(userId);
			 if(yaoqingre==null){
				 return "/wx/ixletor_v2/huodong/search";
			 }
			 
			 User user=userService.getUser(userId);
			 yaoqingre.setUser(user);
			model.addAttribute("yaoqingren", yaoqingre);
			// Moves the inviter's team to the front and appends the former first team at the end.
			// For items [A,B,C] where C is the inviter's team: C is removed to give [A,B], set at
			// index 0 to give [C,B], then A is added to give [C,B,A]. A team not on the page is
			// loaded, so [A,B,C] becomes [T,B,C,A].
			if(teamResultFilter.getItems()!=null&&teamResultFilter.getItems().size()>0){
				Team t2=teamResultFilter.getItems().get(0);
				if(t2.getUser().getId()!=yaoqingre.getId().getAuthorId()){
					Team t3=null;
					for(Team team:teamResultFilter.getItems()){
						if(team.getUser().getId()==yaoqingre.getId().getAuthorId()){
							teamResultFilter.getItems().remove(team);
							t3=team;
							// The loop breaks right after the remove, so the iteration never
							// continues over the changed list.
							break;
						}
					}
					if(t3==null){
						t3=teamService.getTeam(yaoqingre.getId().getAuthorId());
						t3.setUser(userService.getUser(t3.getAuthorId()));
					}
					teamResultFilter.getItems().set(0, t3);
					teamResultFilter.getItems().add(t2);
				}
			}
		}
		return "/wx/ixletor_v2/huodong/search";
		
	}
	
	
	@RequestMapping("/test")
	public String test(int userId,int authorId,Integer inviterId,HttpServletRequest request){
		UserVOOld loginUser=getUserVO(request);
		// Acts only when the logged-in user's id equals the userId parameter. It always returns an
		// empty view name.
		if(loginUser==null||loginUser.getId()!=userId){
			return "";
		}
		
		try {
			teamMemberService.joinTeam(userId, authorId, inviterId);
			int c=teamService.getRankIng(20);
			Team t=teamService.getUpTeam(1025);
			ResultFilter<Team> team=teamService.getRank(1, 20, "", 1);
			System.out.println(c);
		} catch (LegionException e) {
			e.getInfo().getDesc();
			logger.error(e.getMessage(), e);
			
		}
		
		return "";
		
	}
	@RequestMapping("code")
	public void qr(String code, HttpServletResponse response,
			HttpServletRequest request, Model model) throws Exception{
		// The whole JPEG is built in memory before anything is written, so an imaging error
		// happens before any body bytes are sent.
		response.setHeader("Content-Type", "image/jpeg");
		
		// The QR code encodes the same invitation URL that share shows, including the encrypted
		// inviterId for team members.
		BufferedImage	bufferedImage = QRCodeUtil.createImage(getUrl(request, model), null, false);
		
		BufferedImage image = ImageUtils.mergeQRcodeToBackground(bufferedImage,  bg,0.689,0.5);
		
		
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		
		ImageIO.write(image,"jpeg",out);
		
		
		byte[] b=out.toByteArray();
		
		response.getOutputStream().write(b);
		
		response.getOutputStream().close();

	}
	// Returns the bare index URL for anonymous users, for team authors, and for users in no team.
	// Only a team member gets "?inviterId=" plus their own encrypted id. For an author or member,
	// the team author's name is put into the model as "name".
	private String getUrl(HttpServletRequest request, Model model) {
		UserVOOld userVOOld=getUserVO(request);
		if(userVOOld==null){
			return "http://m.reader.example/activity/team/index";
		}
		int userId=userVOOld.getId();
		Team team=teamService.getTeam(userId);
		String url="http://m.reader.example/activity/team/index";
		if(team!=null){
			model.addAttribute("name", team.getUser().getName());
			return url;
		}else{
			TeamMember teamMember=teamMemberService.getByTeam(userId);
			if(teamMember==null){
				return url;
			}
			User user= userService.getUser(teamMember.getId().getAuthorId()); 
			model.addAttribute("name", user.getName());
			url=url+"?inviterId="+encryption(userId);
			return url;
		}
		
	}
	@RequestMapping("y")
	@ResponseBody
	public String  getY(Integer userId,HttpServletRequest request){
		// Encrypts the given userId, or the logged-in user's id when none is given. It returns ""
		// when neither exists.
		if(userId==null&&getUserVO(request)==null){
			return "";
		}
		if(userId==null){
			userId=getUserVO(request).getId();	
		}
		return super.encryption(userId);
	}
	
	private void toShare(String nowUrl,Model model) {
		// Relies on an access token already cached under the app id. This method only reads that
		// entry and never refreshes it.
		Object o=(Object) spyMemcachedService.get(EnumWeixinPublicType.IXLETOR.getAppId());
		WeiXinPublic.AccessToken accessToken =(WeiXinPublic.AccessToken)o;
		 String token = accessToken.getAccessToken();
		 Date d=new Date();
		 String ticket = (String) spyMemcachedService.get("XIANMO_JSAPI_TICKET");
		 // On a cache miss, a jsapi ticket is fetched with the access token and cached for 7200
		 // seconds. Later calls reuse it until it expires.
		 if(ticket==null||"".equals(ticket)){
				String url = "https://api.weixin.qq.com/cgi-bin/ticket/getticket?access_token=" + token + "&type=jsapi";
				
				
				String jsonStr = HttpUtil.getStr(url);
				JSONObject obj = JSONObject.parseObject(jsonStr);
				ticket = obj.getString("ticket");
				
				spyMemcachedService.set("XIANMO_JSAPI_TICKET", 7200, ticket);
			}
	        String nonceStr = UUID.randomUUID().toString(); // 必填，生成签名的随机串
	        String timestamp = d.getTime()+""; // 必填，生成签名的时间戳
	        // Date.getTime() gives milliseconds, and the first 10 digits of a 13-digit value equal
	        // whole seconds, which is the unit the signature uses.
	        timestamp=timestamp.substring(0, 10);
	        String jsurl = nowUrl;
	        // The fields are joined in the fixed order jsapi_ticket, noncestr, timestamp, url. The
	        // page must send the same nonce and timestamp for the SHA-1 signature to check out.
	        String str1 = "jsapi_ticket=" + ticket + "&noncestr=" + nonceStr + "&timestamp=" + timestamp + "&url=" + jsurl;
	        String signature = SHA1Util.hex_sha1(str1);
	        /* 将必要参数传到页面上 */
	        model.addAttribute("appId",  EnumWeixinPublicType.IXLETOR.getAppId());
	        model.addAttribute("timestamp", timestamp);
	        model.addAttribute("nonceStr", nonceStr);
	        model.addAttribute("signature", signature);
	        
	        
		
	}
	
	@RequestMapping("getDeposit")
	public String getDeposit(HttpServletRequest request, Model model){
		getMode(request,model);
		return "/wx/ixletor_v2/huodong/getDeposit";
	}
	
	@RequestMapping("myAccount")
	public String myAccount(HttpServletRequest request, Model model){
		UserVOOld userVOOld = getUserVO(request);
		// The accounts record is put into the model as is. Unlike award, the page gets the object
		// and not just whether it exists.
		model.addAttribute("account", userService.getAccountsById(userVOOld.getId()));

		return "/wx/ixletor_v2/huodong/myAccount";
		
	}
	
}
