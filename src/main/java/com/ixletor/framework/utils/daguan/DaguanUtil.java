/*
 * Connects the application to a remote text, search and recommendation service. It sends HTTP
 * requests and returns the response bodies as text. It turns a body into a JsonNode while applying
 * the service's status field, binds nodes to typed responses, and maps books, users and consume
 * records into the service's entity shapes. Environment choice happens once, at class load: the
 * static block derives envFlag from the ons.topic and server.id properties, and the *WithEnv
 * methods pick live or test app ids and URLs by comparing ons.topic with "ixletor". A typical call
 * builds a query or entity, sends it, passes the body to getDataNode and then to one of the parse
 * methods.
 */
package com.ixletor.framework.utils.daguan;

import com.ixletor.framework.utils.DateUtil;
import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.framework.utils.LogUtils;
import com.ixletor.framework.utils.PropertiesUtil;
import com.ixletor.framework.utils.StringUtil;
import com.ixletor.framework.utils.daguan.recommend.ActionType;
import com.ixletor.framework.utils.daguan.recommend.NewQueryVo;
import com.ixletor.framework.utils.daguan.recommend.RecommendQueryVo;
import com.ixletor.framework.utils.daguan.recommend.entity.RecommendResponse;
import com.ixletor.framework.utils.daguan.recommend.entity.RecommendType;
import com.ixletor.framework.utils.daguan.recommend.entity.UserActionEntity;
import com.ixletor.framework.utils.daguan.recommend.entity.UserEntity;
import com.ixletor.framework.utils.daguan.searchapi.BookIntem;
import com.ixletor.framework.utils.daguan.searchapi.ItemBaseEntity;
import com.ixletor.framework.utils.daguan.searchapi.ItemCMDSend;
import com.ixletor.framework.utils.daguan.searchapi.entity.ListSearchResponse;
import com.ixletor.framework.utils.daguan.textapi.AdvertisementEntiy;
import com.ixletor.framework.utils.daguan.textapi.AuditEntity;
import com.ixletor.framework.utils.daguan.textapi.ClassifyEntity;
import com.ixletor.framework.utils.daguan.textapi.TagEntity;
import com.ixletor.framework.utils.daguan.textapi.TextAPISend;
import com.ixletor.legion.accounts.entity.user.User;
import com.ixletor.legion.accounts.service.IUserService;
import com.ixletor.legion.attribute.service.IAttributeService;
import com.ixletor.legion.enums.EnumObjectType;
import com.ixletor.legion.enums.attribute.EnumAttributeType;
import com.ixletor.legion.money.entity.Consume;
import com.ixletor.legion.writing.book.entity.Book;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaguanUtil {
    private final static Logger LOGGER = LoggerFactory
            .getLogger(DaguanUtil.class);

    /**
     * Manual driver that calls each remote operation once on fixed inputs and logs the results.
     * Exceptions from these calls are declared on main rather than caught.
     */
    public static void main(String[] args) throws DaguanAPIException,
            IOException {
        // Long sample passage used as the input text for the audit, tagging and classify calls
        // below.
        String str = "起初地势还算平坦，只是越走越深，草也越来越茂密，几乎成了厚厚的纱帐。好不容易拔开长草，却不知下一脚踩中的是平地还是泥坑。草地上并没有高大乔木，但地上时不时冒出酷似树根的突起，“树根”上又生出张牙舞爪的荆棘枝条……\n　　各种不合常理乱长的植物布成天然的陷阱，不时有人一跤栽进泥地或是扭了脚，呼痛求救之声四起，小些的孩子干脆坐在原地哭号起来，银月笼罩下的蛊场一时嘈杂不堪，大减神秘。\n　　管冲本来跑在最前头，此时却寸步不离金铃右右，嘴里念着：“小心小心、小心脚下！”他一会儿跑到前头，狠狠几脚把那些乱缠在一起的草径藤枝踩扁，一会儿又跑回来请功：“到处都是树杈！”\n　　金铃看到管冲跑前跑后的殷勤和紧张，有些无奈地笑道：“阿冲，时间有限，你只顾着我，怎么找自己的蛊虫？”\n　　管冲又露出那标志性的一脸憨相，还在原地蹭来蹭去。金铃只好说道：“你先去找，你越快找到本命蛊，就能越快回来帮助我，不比两个人都耗在这里强？”\n　　“对，对哦，还是你聪明！……”管冲一旦想通了，动作比谁都快，像个矫健的大马猴一般几步就蹿入草丛没了踪影。\n　　金铃看着他的背影直摇头，刚巧风少游从另一个方向过来，与她打了个照面，两人四目相对时，金铃的眸子里波光盈盈，那一刻风少游竟呆愣着忘记了迈步，在这样的月色之下，金铃越发显得光莹娇媚，楚楚动人。\n　　风少游和鱼快、明小苏本来是一同进入蛊场的，但他们运气不佳，选了一条分外诡异的路线。劲风呼啸中草浪翻滚，分叉路越走越多。拐到第四个分叉路口时，风少游简直被风吹得举步维艰，他回头招呼时才发现，鱼快和明小苏不知何时没了踪影！\n　　翻卷的长草遮住了来时路，连回头去找也不可能。他只好顶着风头继续前行，在翻过一个平地突起的小山包之后，风竟然停了，草场又是一片静美，他无目的地往前乱走，这才碰上金铃。\n　　这一刻空气中有一种尴尬的沉默，风少游的脸颊上禁不住微微泛起红晕，不自然地将视线偏向别处，故作随意地说道：“……半天了都没动静，看来找本命蛊还真不那么容易……”\n　　“少游，多点耐心，我们一定行的。”金铃抛来一个柔媚的微笑，握紧拳头做了个加油的手势。\n　　我……们……\n　　“啊！”这时忽听得斜上方一声尖锐的哭叫，一个六七岁的孩子从陡坡上滚了下来，一路噗噗压倒杂草，正跌在风少游脚边。\n　　风少游忙俯身扶起那孩子，替他擦拭脸上的泥土。\n　　小孩子双膝处的裤子都擦破了，往外渗着血。估计这小孩长这么大就没遭过这样的罪，吃痛之下嚎啕大哭起来，一边眼泪鼻涕的一边喊：“我不找蛊虫了！我要回家！我要回家！”\n　　那孩子哭嚷不休，风少游哪里带过孩子，登时被闹得一个头两个大。\n　　金铃蹲下身轻轻拍抚着孩子，拿出手帕替他裹住伤口，说道：“少游，你继续找，我来照顾他。”\n　　“那怎么行！”风少游立刻反对，“你把时间都花在这里，怎么去找蛊虫？”\n　　那孩子听着不好，哭得越发大声，两脚在地上又蹬又踏。风少游不禁暗暗叫苦，抛下他们一走了之太过自私，可孩子哭成这样，就算有蛊虫也早被惊得退避三舍，今夜岂不是白来一场？\n　　金铃皱皱眉，忽然灵机一动，问：“要不，姐姐吹支歌给你听？”\n　　孩子挂着鼻涕怯生生点了点头。金铃顺手摘下一片草叶卷曲起来，放在唇边轻轻吹拂，起初只是几个零散的音符，很快就连缀成了柔美的旋律，声声婉转如同母亲的叮咛。\n　　孩子慢慢止住了哭泣，在音乐抚慰中静静眨着眼睛。\n　　还是金铃有办法，风少游的眼中满是赞许之色。\n　　像鸣笛又像洞箫的乐声随风轻扬，曲调中暖意不绝。空中萤火在这优美乐声中也连成了珍珠般的光带，不断汇集到月光瀑布之中，幻化出了一层层七色虹彩。\n　　一曲尚未结束，只见那彩虹光晕的中心光芒大盛，变幻的色彩如羽翼一般展开，在夜空中同时投下火焰与流水的影子，艳丽得不可逼视。\n　　金铃也惊得停止了吹奏，怔怔盯着半空，那七彩光翼猛地延伸，遮蔽半个天空，又倏地收缩到半人大小，直向金铃扑来！\n　　她只来得及伸出右手挡住面门，手腕伤口一阵火灼的剧痛。她痛得眼前一黑，再睁眼时却见光翼收缩到了巴掌大小，端端正正停驻在手腕伤口上，而且不再虚幻飘渺，那翅膀有着丝绸的质感和色泽，前端还有两条卷曲的触须，分明是一只花纹奇丽的金凤蝶！\n　　不过是一瞬间，凤蝶又化为灿烂虹光，光流融进了伤口处淡银的血迹，刀痕迅速收拢消失，竟像把光之蝶封进了身体。\n　　彩色的光带沿着手腕不断高速旋转，金铃咬着唇强忍恐惧，看着那光环旋转快到极限，突然静止凝固，迅速转变为黑色坚实的质地，形成一个犹如黑曜石打造的手环，嵌在如霜皓腕上，黑白分明，煞是好看。\n　　只见那材质表面闪过冷冷的云母微光，两端色重，越往中间越浅，位于手背下方的最正中几乎呈现出深茶色，可以清楚看出其中有一个蝴蝶形状的影子，活像被琥珀封印其中的生命。\n　　目睹这一切的风少游看呆了，直到金铃惊喜地叫出声：“少游，我……我得到本命蛊了！”，他才回过神。“我就知道你是最出色的！它……它这么美，不知是什么蛊？”\n　　金铃红着脸笑道：“我哪有那么好……我也不知道是什么蛊，想来秋老师会告诉我们的。”她又转向不再落泪，咬着手指看得目眩神迷的孩子：“看到了吗？不要轻言放弃，坚持！你也能得到和姐姐一样好看的蛊虫哦~”\n　　孩子点着头，依依不舍地看一眼她的蛊虫，转身一瘸一拐地向草丛走去。风少游闻言也精神一振，“这里危险，金铃你既然已经找到了本命蛊，不如先出去……”\n　　一语未落，管冲像有五六只手七八条腿的大怪兽一样，手舞足蹈地冲了过来，口里直嚷着：“我找到本命蛊啦！金铃金铃，我找到本命蛊了……”\n　　他踩倒一片芒草，跌跌撞撞地冲出来，挥舞着右手腕上格外粗壮的“手环”。他太过兴奋，根本没搭理风少游，径自把右手送到金铃眼前。伤口处封存的影子是个圆头圆脑的兽头——圆得可真标准啊，兽头上生了两只同样圆溜溜的大眼睛，滴溜溜地乱转，一看就知道精力过剩，对什么都很好奇。\n　　“我，我只想着快点找到蛊虫就来找你，可它们总是不来，我就，我就……”大个子少年激动得语无伦次。“我心里急，就一边喊快来快来，一边把伤口的血到处乱洒，谁知瞎猫撞上死耗子，一个黑影子突然从土里冒出来，有这么……这么大，我都以为我会被撞死了，结果它咻的一下变小，钻进伤口里……”\n　　在金铃面前叽叽喳喳说个不停地管冲，瞥到一旁的风少游，扬了扬手臂，带着丝丝挑衅的意味：“看到了没，这就是我的本命蛊。也只有我跟金铃，才能这么快找到本命蛊。至于你嘛，我看悬，估计是找不到了。”\n　　说着，摇头晃脑，斜睨着眼睛，一副看不上风少游的神情。\n　　“别这样说。”金铃先是轻呵了管冲一声，接着温婉地看向风少游：“少游，你也抓紧时间，去寻找你的本命蛊吧。”\n　　风少游嗯了一声，转身离开，在草丛中走出好远，还听得见管冲的大嗓门。\n　　“啊……你也找到啦！我就知道，嘿，我就知道，你是头名，我是第二名，咱们俩是最厉害的！”\n　　\n　　就在金铃得到本命蛊的同时，一胖一瘦两个“走失儿童”正在一片巴掌大的区域里乱转，走得肚子也空了，腿也软了，最后鱼快往地上一瘫，绝望地嚷道：“我不行了我不行了，我得歇歇，饿死我了！”\n　　明小苏也颓然坐倒，擦着汗喃喃道：“要是世上有‘指南蛊’就好了，我们也不至于没摸到本命蛊的边儿，就先迷了路……不对不对，擅长什么才会得到什么蛊，我们这德性也只配得到‘迷路蛊’……”\n　　他忽然醒过神来，一下子跳起身，从衣袖里抽出一块雪白的手巾，上下拍打着衣服，“完了完了我的衣服！我的新衣服！”\n　　他看着衣袖上的汗迹几乎要哭出来，却听见身边传来一阵咀嚼声，回头一看，鱼快不知从哪里变出一个小包袱，打开一层花布，再打开一层棉布，再打开一层油纸包……万分珍惜地拿出了一个包子，塞进嘴里狼吞虎咽，根本腾不出嘴来答话。\n　　“你，你进蛊场还带着包子……”\n　　鱼快眼明嘴快，已经咽下第二个，满嘴油光地回答：“那是当然！时间少说也要一个时辰呢！我哪里耐得住饿！我的饭量你也不是不知道！”\n　　鱼快伸手拿第三个，迟疑了一下递给明小苏，“你也来一个？我家秘制的八宝酱肉丁馅哦~”\n　　明小苏挪开两步，离他的油手远些，“……谢了，我不饿。”\n　　“我也就是客气一下，你别当真……”鱼快迅速抽回手，将包子填进嘴里。\n　　他吃到还剩一个包子才停住嘴，“这一个留给少游吧，天知道他跑到哪里去了，也不知要多久才能走出来……”他忽然住了嘴，死盯住眼前的地面。\n　　一块平整的草皮忽然收缩、起皱，现出一张黑色大嘴的形态，将草屑杂物一口吞没，藏在地面下的生物也一蹿而出，直扑鱼快！\n　　它个头不小，却快得只留下残像，鱼快只看到它身上好像有颜色对比强烈的斑点，马上就是黑风扑面，双手一凉。他被掀得翻了个跟头，条件反射地大叫起来：“我的手！我的手！它咬掉我的手啦！！”\n　　叫嚷了半天，他定定神才发现双手安然无恙，只是怀里的包袱全部散开，里边的肉包子没了影。\n　　鱼快脑子最先冒出的话是“肉包子打狗……”，可他面对的生物绝不是匹黑狗，它的本体几乎就是一张大嘴。包子在空中划出一条弧线，端端正正跌入大嘴。它背上的斑点一下子绽放光芒，而那“秘制八宝酱肉丁”的诱人香味也烟花般炸开，简直十倍百倍地引人垂涎。\n　　在混乱的色与香的轰炸中，它形体越缩越小，熟门熟路地再次扑向鱼快的手腕，包裹成一个份量不轻的黑色东东。而封在正中的影子，竟是一只黑锅背状的怪虫——这这这，老子这是要一辈子背黑锅了吗？\n　　要仔细看，这“黑锅”居然还生了两排雪白的小牙齿，像是察觉到有人在看它，居然龇牙——算是笑了一下么？鱼快觉得自己浑身汗毛都竖了起来——我擦这简直是胖黑丑的代表啊！\n　　“……小苏，我，我好像拿到本命蛊了……”鱼快在地上傻坐半晌才回过魂来，抖着声音叫人。却又过了半晌，才听到下方传来声音——\n　　“我，我好像也……”";
        // The AuditType array selects which audit kinds go with the request; three are passed
        // here.
        AuditEntity audit = TextAPISend
                .audit("ixletor",
                        "YOUR_DAGUAN_APP_ID",
                        str,
                        new AuditEntity.AuditType[]{AuditEntity.AuditType.POLITIC,
                                AuditEntity.AuditType.PORN, AuditEntity.AuditType.REACTION});
        LOGGER.debug("audit:" + audit);
        List<TagEntity> tagging = TextAPISend.tagging("ixletor","YOUR_DAGUAN_APP_ID", str);
        for (TagEntity tagEntity : tagging) {
        }
        List<ClassifyEntity> classify = TextAPISend.classify("ixletor","YOUR_DAGUAN_APP_ID", str);
        for (ClassifyEntity classifyEntity : classify) {
            LOGGER.debug("classifyEntity:" + classifyEntity);
        }
        AdvertisementEntiy badComment = TextAPISend.badComment("ixletor","YOUR_DAGUAN_APP_ID", "我也是醉了 文章写的这么烂");
        LOGGER.debug("badComment:" + badComment);
        List<Integer> search = ItemCMDSend.search("ixletor","YOUR_DAGUAN_APP_ID", "美铝", "111");
        for (Integer integer : search) {
            LOGGER.debug("integer:" + integer);
        }
        // suggest takes the app name rather than an app id, plus a count of 10 and four
        // empty-string arguments.
        ArrayNode suggest = ItemCMDSend.suggest("ixletor","美女", 10, "", "", "", "");
        LOGGER.debug("suggest:" + suggest);
    }

    /**
     * Requests urlStr with the given method and returns the body as one string. Lines are appended
     * without their line breaks, so a multi-line body comes back joined. Every failure is logged
     * and swallowed, so the caller gets whatever was read before the error, often an empty string,
     * instead of an exception.
     */
    public static String httpBackDomStr(String urlStr, String method) {
        LogUtils.addLog(urlStr);
        StringBuilder sb = new StringBuilder();
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(method);
            // Both timeouts are 10 seconds. A slower server raises SocketTimeoutException, which
            // the IOException branch logs.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();
            // The body is decoded as UTF-8 whatever charset the server declares.
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    conn.getInputStream(), "utf-8"));
            String str = null;
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
            br.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            LOGGER.error("", e);
        } catch (UnsupportedEncodingException e) {
            LOGGER.error("", e);
        } catch (IOException e) {
            LOGGER.error("", e);
        }
        return sb.toString();
    }

    /**
     * Parses a response and applies the status convention. Status "FAIL" becomes a
     * DaguanAPIException carrying the errors text. "WARN" only logs the errors. Any other status,
     * or no status field, passes through unchanged. The whole tree is returned, not a sub-node,
     * and text that cannot be parsed is rethrown as DaguanAPIException with the raw text as its
     * message. Example: {"status":"WARN","errors":"x"} logs x and returns the tree.
     */
    public static JsonNode getDataNode(String jsonStr)
            throws DaguanAPIException {
        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode result = null;
        try {
            result = objectMapper.readTree(jsonStr);
            // The raw response is logged at info before the status checks, so failing responses
            // are logged as well.
            LOGGER.info(jsonStr);
            if (result != null) {
                if (result.has("status")) {
                    JsonNode get = result.get("status");
                    // The status is compared as exact text, so "fail" in lower case is not treated
                    // as a failure.
                    if (get.getValueAsText().equals("FAIL")) {
                        JsonNode errors = result.get("errors");
                        throw new DaguanAPIException(errors.getTextValue());
                    } else if (get.getValueAsText().equals("WARN")) {
                        JsonNode errors = result.get("errors");
                        LOGGER.error("{}", errors.getTextValue());
                    }
                }
            }
            return result;
        } catch (IOException ex) {
            LOGGER.error(ex.getMessage());
            throw new DaguanAPIException(jsonStr);
        }
    }

    /**
     * Sends content as the request body and returns the response with line breaks dropped. Unlike
     * the two-argument overload, I/O errors propagate to the caller. The body is encoded with the
     * platform default charset via getBytes(), while the response is decoded as UTF-8.
     */
    public static String httpBackDomStr(String url, String method,
                                        String content) throws IOException {
        LogUtils.addLog(url);
        URL curl = new URL(url);
        HttpURLConnection con = (HttpURLConnection) curl.openConnection();
        con.setReadTimeout(10000);
        con.setConnectTimeout(10000);
        con.setRequestMethod(method);
        // setDoOutput has to be set before getOutputStream; otherwise HttpURLConnection refuses to
        // return an output stream.
        con.setDoOutput(true);
        con.setDoInput(true);
        OutputStream os = con.getOutputStream();
        os.write(content.getBytes());
        os.flush();
        con.connect();

        BufferedReader reader = new BufferedReader(new InputStreamReader(
                con.getInputStream(), "utf-8"));

        StringBuilder sb = new StringBuilder();
        String readLine;
        while ((readLine = reader.readLine()) != null) {
            sb.append(readLine);
        }
        os.close();
        con.disconnect();
        return sb.toString();
    }

    /**
     * Binds the whole tree to RecommendResponse through a fresh ObjectMapper. A binding error is
     * printed to stderr and null is returned, so callers must check for null.
     */
    public static RecommendResponse parseJson(JsonNode jsonResult) {
        ObjectMapper mapper = new ObjectMapper();
        RecommendResponse result = null;
        try {
            result = mapper.treeToValue(jsonResult, RecommendResponse.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes the node back out as JSON text and has JSONUtils bind it as a ListSearchResponse of
     * BookIntem. Any exception, including a NullPointerException from a null node, is printed and
     * produces null.
     */
    public static ListSearchResponse<BookIntem> parseBookSearchResponseJson(
            JsonNode jsonResult) {
        ObjectMapper mapper = new ObjectMapper();
        ListSearchResponse<BookIntem> result = null;
        try {
            result = JSONUtils.json2Collections(jsonResult.toString(),
                    ListSearchResponse.class, BookIntem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same text round trip and element type as parseBookSearchResponseJson.
     */
    public static ListSearchResponse<BookIntem> parseBookIdSearchResponseJson(
            JsonNode jsonResult) {
        ObjectMapper mapper = new ObjectMapper();
        ListSearchResponse<BookIntem> result = null;
        try {
            result = JSONUtils.json2Collections(jsonResult.toString(),
                    ListSearchResponse.class, BookIntem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Binds with the raw ListSearchResponse class, so no element type reaches Jackson. Entries get
     * Jackson's default for untyped values; for example, a JSON number 42 becomes an Integer. Only
     * IOException is caught here.
     */
    public static ListSearchResponse<Integer> parseBookIdListSearchResponseJson(
            JsonNode jsonResult) {
        ObjectMapper mapper = new ObjectMapper();
        ListSearchResponse<Integer> result = null;
        try {
            result = mapper.treeToValue(jsonResult,
                    ListSearchResponse.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same text round trip as the book parsers, with UserActionEntity as the element type.
     */
    public static ListSearchResponse<UserActionEntity> parseUserActionSearchResponseJson(
            JsonNode jsonResult) {
        ObjectMapper mapper = new ObjectMapper();
        ListSearchResponse<UserActionEntity> result = null;
        try {
            result = JSONUtils.json2Collections(jsonResult.toString(),
                    ListSearchResponse.class, UserActionEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the search item for a book. Example: tags "fantasy adventure" become
     * "fantasy;adventure", and with envFlag "online", group 1, sort 4 and category 7 the cateid
     * gets "online_book_1_4_7". The score is the book's visitor count, and the author name is
     * empty when no user is found. getTags() must not return null.
     */
    public static ItemBaseEntity convertBook2Item(Book b,
                                                  IAttributeService attributeService, IUserService userService) {
        BookIntem entity = new BookIntem();
        // Only single spaces are replaced, so "a  b" becomes "a;;b".
        String targ = b.getTags().replace(" ", ";");
        entity.addItemTags(targ);
        entity.appendCateid(getDaguanCategoryCondition(b));
        // Current time in seconds, not milliseconds.
        entity.setItemModifyTime((int) (System.currentTimeMillis() / 1000));
        entity.setItemid(Integer.toString(b.getId()));
        entity.setPrice(b.getPrice());
        int visitCount = attributeService.getAttributeIntValue(b.getId(),
                EnumObjectType.BOOK, EnumAttributeType.VISITOR);
        entity.setScore(visitCount);
        entity.setTitle(b.getName());
        entity.setObjectType(EnumObjectType.BOOK.name());
        User userAuthor = userService.getUser(b.getUserId());
        entity.setAuthorName(userAuthor == null ? "" : userAuthor.getName());
        return entity;
    }

    public static UserEntity convertUser2UserEntity(User user) {
        UserEntity userEntity = new UserEntity();
        // String concatenation turns the id and sex values into text for the entity.
        userEntity.setUserid(user.getId() + "");
        Date birthday = user.getBirthday();
        // Without a birthday the field stays unset rather than being sent empty.
        if (birthday != null) {
            userEntity.setBirthday(DateUtil.getDateyyyyMMdd(birthday));
        }
        userEntity.setSex(user.getSex() + "");
        return userEntity;
    }

    public static UserActionEntity convertConsume2UserActionEntity(
            Consume consume) {
        UserActionEntity userActionEntity = new UserActionEntity();
        // A null consume yields an empty entity with no ids instead of an exception.
        if (consume == null) {
            return userActionEntity;
        }
        userActionEntity.setUserid(consume.getId().getUserId() + "");
        userActionEntity.setItemid(consume.getObjectId() + "");
        // ActionType.购买章节 is the default and stays in place for any object type other than BOOK
        // and BOOK_PACK. The CHAPTER branch assigns the same constant.
        ActionType actionType = ActionType.购买章节;
        if (consume.getObjectType() == EnumObjectType.CHAPTER.getValue()) {
            actionType = ActionType.购买章节;
        } else if (consume.getObjectType() == EnumObjectType.BOOK.getValue()) {
            actionType = ActionType.购买全本书;
        } else if (consume.getObjectType() == EnumObjectType.BOOK_PACK
                .getValue()) {
            actionType = ActionType.订阅;
        }
        // The enum's key field is sent, not its name.
        userActionEntity.setActionType(actionType.key);
        // Each consume record counts as exactly one action.
        userActionEntity.setActionNum("1");
        Date createTime = consume.getCreateTime();
        if (createTime != null) {
            // The creation time is formatted and parsed back through DateUtil before conversion,
            // so only what that format keeps reaches the timestamp. The result is epoch seconds as
            // text: 1500000000000 ms becomes "1500000000".
            userActionEntity.setTimestamp(DateUtil.parse(
                    DateUtil.getDate(createTime)).getTime()
                    / 1000 + "");
        }
        return userActionEntity;
    }

    /**
     * Validates a page query and converts it into the recommendation query. pageSize must be
     * positive and at most 64. bookId is required for RELATE_RECOMMEND and userId for
     * PERSONAL_RECOMMEND. Each failed check throws a plain Exception with a message. Example:
     * pageSize 20, startRow 0, RELATE_RECOMMEND with bookId 5 and no userId gives cnt "20", no
     * start, the fallback userid and itemid "5".
     */
    public static RecommendQueryVo convertQueryVo2RecommendQueryVo(
            NewQueryVo queryVo, RecommendType recommendType) throws Exception {
        if (queryVo.getPageSize() == null || queryVo.getPageSize() <= 0) {
            throw new Exception("pageSize should not null or equals 0");
        }
        if (recommendType == RecommendType.RELATE_RECOMMEND
                && (queryVo.getBookId() == null || queryVo.getBookId() <= 0)) {
            throw new Exception(
                    "bookId should not null or equals 0 for related recommend");
        }
        if (recommendType == RecommendType.PERSONAL_RECOMMEND
                && (queryVo.getUserId() == null || queryVo.getUserId() <= 0)) {
            throw new Exception(
                    "userId should not null or equals 0 for person recommend");
        }
        RecommendQueryVo recommendQueryVo = new RecommendQueryVo();
        recommendQueryVo.setAppid(getAppIdWithEnv());
        // This limit is checked after the positive check above, so a pageSize of 65 fails here,
        // while 0 or null has already failed earlier.
        if (queryVo.getPageSize() > 64) {
            throw new Exception("单页结果条数必须小于等于64");
        }
        if (queryVo.getPageSize() != null && queryVo.getPageSize() > 0) {
            recommendQueryVo.setCnt(queryVo.getPageSize() + "");
        }
        // start stays unset for null or 0, so the first page is requested by leaving it out.
        if (queryVo.getStartRow() != null && queryVo.getStartRow() > 0) {
            recommendQueryVo.setStart(queryVo.getStartRow() + "");
        }
        if (queryVo.getUserId() != null && queryVo.getUserId() > 0) {
            recommendQueryVo.setUserid(queryVo.getUserId() + "");
        } else {
            if (recommendType == RecommendType.RELATE_RECOMMEND) {
                // fixed fallback user id for related recommendations
                recommendQueryVo.setUserid("13765407");
            }
        }
        if (queryVo.getBookId() != null && queryVo.getBookId() > 0) {
            recommendQueryVo.setItemid(queryVo.getBookId() + "");
        }
        // When StringUtil.isNull reports cateId as empty, the environment-wide condition is used,
        // for example "test_book", which limits results to the current environment's books.
        if (StringUtil.isNull(queryVo.getCateId())) {
            recommendQueryVo.setCateid(getDaguanBookCondition());
        } else {
            recommendQueryVo.setCateid(queryVo.getCateId() + "");
        }
        return recommendQueryVo;
    }

    /**
     * Read once at class load from configure.properties. The value drives envFlag and every
     * live-or-test choice in the *WithEnv methods.
     */
    private static String env = PropertiesUtil.getStringByKey("ons.topic",
            "configure.properties");
    /**
     * Parsed at class load. If Integer.parseInt cannot read the value, static initialization
     * throws and the class cannot be used.
     */
    private static Integer serverId = Integer.parseInt(PropertiesUtil.getStringByKey("server.id",
            "configure.properties"));
    public static String serverName = PropertiesUtil.getStringByKey("server.name",
            "configure.properties");

    /**
     * Holds "" only until the static block below runs; the condition methods read the value set
     * there.
     */
    private static String envFlag = "";
    /**
     * Used only by addLog.
     */
    private static Logger logger = LoggerFactory.getLogger(DaguanUtil.class);

    static {
        // envFlag is "online" whenever ons.topic is "ixletor", whatever the server id. Otherwise
        // server.id decides: 2000 gives "dev", 111 gives "pre", and any other value, 2 included,
        // gives "test".
        if ("ixletor".equals(env)) {
            envFlag = "online";
        } else {
            if (2000 == serverId.intValue()) {
                envFlag = "dev";
            } else if (Integer.valueOf(111) == serverId) {
                envFlag = "pre";
            } else if (Integer.valueOf(2) == serverId) {
                envFlag = "test";
            } else {
                envFlag = "test";
            }
        }
    }

    /**
     * Group-level condition; group 3 in the "dev" environment gives "dev_book_3". The conditions
     * nest by prefix: "dev_book" prefixes "dev_book_3", which prefixes "dev_book_3_5" and
     * "dev_book_3_5_9".
     */
    public static String getDaguanGroupCondition(int group) {
        String bookFlag = "book";
        return envFlag + "_" + bookFlag + "_" + group;
    }

    /**
     * Environment-wide condition with no group; also the default cateid in
     * convertQueryVo2RecommendQueryVo.
     */
    public static String getDaguanBookCondition() {
        String bookFlag = "book";
        return envFlag + "_" + bookFlag;
    }

    /**
     * Group 3 and sort 5 in "dev" give "dev_book_3_5".
     */
    public static String getDaguanSortCondition(int group, int sort) {
        String bookFlag = "book";
        return envFlag + "_" + bookFlag + "_" + group + "_" + sort;
    }

    /**
     * Same format as the three-int overload, with group, sort and category read from the book.
     * convertBook2Item stores the result as the item's cateid.
     */
    public static String getDaguanCategoryCondition(Book b) {
        int group = b.getGroup();
        int sort = b.getSort();
        int category = b.getCategory();
        String bookFlag = "book";
        return envFlag + "_" + bookFlag + "_" + group + "_" + sort + "_"
                + category;
    }

    /**
     * Builds the full condition from raw values; in "pre", the values 2, 1, 6 give
     * "pre_book_2_1_6".
     */
    public static String getDaguanCategoryCondition(int group, int sort,
                                                    int category) {
        String bookFlag = "book";
        return envFlag + "_" + bookFlag + "_" + group + "_" + sort + "_"
                + category;
    }

    /**
     * Only an exact, case-sensitive match of ons.topic with "ixletor" selects the live name. Any
     * other value, including null, selects the test name.
     */
    public static String getAppNameWithEnv() {
        return "ixletor".equals(env) ? "ixletor" : "laikantest";
    }

    /**
     * Same test as getAppNameWithEnv. convertQueryVo2RecommendQueryVo uses it to fill the query's
     * appid.
     */
    public static String getAppIdWithEnv() {
        return "ixletor".equals(env) ? "YOUR_DAGUAN_APP_ID" : "YOUR_DAGUAN_TEST_APP_ID";
    }

    /**
     * Picks the live or test report URL from DaguanConfig by the same ons.topic rule.
     */
    public static String getReportUrlWithEnv() {
        return "ixletor".equals(env) ? DaguanConfig.DAGUAN_REPORT_URL
                : DaguanConfig.DAGUAN_RECOMMEND_TEST_REPORT_URL;
    }

    /**
     * Hot, relate and personal recommendation URLs follow the same live-or-test rule, each with
     * its own pair of DaguanConfig constants.
     */
    public static String getHotUrlWithEnv() {
        return "ixletor".equals(env) ? DaguanConfig.DAGUAN_HOT_RECOMMEND_URL
                : DaguanConfig.DAGUAN_RECOMMEND_TEST_HOT_RECOMMEND_URL;
    }

    public static String getRelateUrlWithEnv() {
        return "ixletor".equals(env) ? DaguanConfig.DAGUAN_RELATE_RECOMMEND_URL
                : DaguanConfig.DAGUAN_RECOMMEND_TEST_RELATE_RELATE_RECOMMEND_URL;
    }

    public static String getPersonalUrlWithEnv() {
        return "ixletor".equals(env) ? DaguanConfig.DAGUAN_PERSONAL_RECOMMEND_URL
                : DaguanConfig.DAGUAN_RECOMMEND_TEST_PERSONAL_PERSONAL_RECOMMEND_URL;
    }

    /**
     * Logs the URL at info through the class logger; the HTTP methods above call LogUtils.addLog
     * instead.
     */
    public static void addLog(String url) {
        logger.info(url);
    }
}
