/*
 * Keeps blocked words in a reversed character tree and marks them in text. cmap maps a word's last
 * character to a root node, each child is the preceding character, and a child with a null name
 * marks that the path spells a whole word. addCrabTree and delCrabTree edit the shared static map.
 * getCrabList and getCrabLeave scan text right to left, using checkKeyWords to measure a word
 * ending at each position. The filter methods then wrap each found word in markers, and call
 * ResouceService first when the map is empty.
 */
package com.ixletor.legion.utils;

import com.ixletor.legion.manage.entity.Crab;
import com.ixletor.legion.manage.service.impl.InspectService;
import com.ixletor.legion.writing.book.service.impl.ResouceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class CrabTreeHandler {

    /**
     * Shared by all callers and replaced wholesale by clearCrabMap; when it is empty, the filter
     * methods call initInspectCrabTree.
     */
    public static Map<String, CrabTreeNode> cmap = new HashMap<String, CrabTreeNode>();

    /**
     * 添加屏蔽词到树
     * @param name
     */
    public static void addCrabTree(String name) {
        // Adds the word with leave 1.
        addCrabTree(name, 1);
    }

    /**
     *
     * 从后往前,将屏蔽词字符转换成树节点
     * @param name 屏蔽词
     * @param leave 屏蔽词级别
     */
    public static void addCrabTree(String name, Integer leave) {
        // Example: adding "abc" gives cmap['c'] -> 'b' -> 'a' -> end marker; adding "xbc" after
        // that reuses 'c' and 'b' and adds a sibling 'x'. An empty name makes substring throw. An
        // existing root keeps its leave unless the word is one character long.
        String last = name.substring(name.length()-1);
        CrabTreeNode nowNode = cmap.get(last);
        if(null == nowNode){
            nowNode = new CrabTreeNode(last, leave);
            cmap.put(last, nowNode);
        }

        if(name.length() == last.length()){
            CrabTreeNode node = cmap.get(last);
            node.setLeave(leave);
        }

        // Existing children are reused; the first character's node takes the new leave, while
        // existing intermediate nodes keep theirs.
        for(int i=name.length()-2; i>=0; i--){
            char word = name.charAt(i);
            CrabTreeNode wordNode = getNode(nowNode, "" + word);
            if(null != wordNode){
                nowNode = wordNode;
                if(i == 0)  nowNode.setLeave(leave);
                continue;
            }

            wordNode = new CrabTreeNode("" + word, leave);
            nowNode.getChildList().add(wordNode);
            nowNode = wordNode;
        }

        // The end marker is added only once, so adding a word twice leaves one marker.
        if(!nowNode.hasLeaf()){
            nowNode.getChildList().add(new CrabTreeNode(null, null));
        }

    }

    /**
     *
     * 从树中删除屏蔽词字符对应的树节点
     * @param name
     */
    public static void delCrabTree(String name) {
        // A one-character word loses its root's end marker, and the root too when nothing else
        // hangs off it. A word whose whole root chain is unbranched loses the root entry.
        // Otherwise the walk cuts below the deepest shared node. With "abc" and "xbc" stored,
        // deleting "abc" finds 'b' branching, reaches 'a' and removes its marker and then 'a',
        // leaving c->b->x. Unknown words change nothing.
        String last = name.substring(name.length()-1);
        CrabTreeNode nowNode = cmap.get(last);
        if(nowNode == null){
            return;
        }

        if(name.equals(last) && nowNode.hasLeaf()){
            nowNode.delLeaf(null);
            if(nowNode.getChildList().size() == 0){
                //如果没有子节点,删除根节点
                cmap.remove(last);
            }
            return ;
        }

        if(isOnlyPath(nowNode, name, name.length()-2)){
            cmap.remove(last);
            return ;
        }

        for(int i=name.length()-2; i>=0; i--){
            char word = name.charAt(i);
            CrabTreeNode wordNode = getNode(nowNode, "" + word);
            if(wordNode == null){
                return ;
            }
            // At the first character, the end marker goes, and the node itself too when no longer
            // word continues through it.
            if(i == 0 && wordNode.hasLeaf()){
                wordNode.delLeaf(null);
                if(wordNode.getChildList().size() == 0){
                    nowNode.delLeaf("" + word);
                }
                return ;
            }
            if(isOnlyPath(wordNode, name, i-1)){
                nowNode.delLeaf("" + word);
                return ;
            }

            nowNode = wordNode;
        }
    }

    /**
     * End markers are skipped first, so their null name is never compared.
     */
    private static CrabTreeNode getNode(CrabTreeNode nowNode, String word){
        for(CrabTreeNode node : nowNode.getChildList()){
            if(!node.isLeaf() && node.getNodeName().equals(word)){
                return node;
            }
        }
        return null;
    }

    /**
     * True only when each step below node has exactly one child matching name.charAt(i) as i
     * counts down, and the sole child after index 0 is the end marker.
     */
    private static boolean isOnlyPath(CrabTreeNode node, String name, int i){
        for(; i>=-1; i--){
            if(node.getChildList().size() != 1){
                return false;
            }
            for(CrabTreeNode child : node.getChildList()){
                node = child;
            }
            if(i == -1){
                return node.isLeaf();
            }
            if(node.isLeaf() || !node.getNodeName().equals("" + name.charAt(i))){
                return false;
            }
        }
        return false;
    }

    /**
     * 过滤屏蔽词
     * @param content 需要过滤的文本内容
     * @return 返回过滤结果
     */
    public static String filterCrabWords(String content) {
        if(isEmptyCrabMap()){
            //初始化屏蔽词
            ResouceService.service.initInspectCrabTree();
        }

        List<String> crabList = getCrabList(content);
        if(null == crabList || crabList.size() == 0){
            return content;
        } else {
            // Duplicates collapse so each word is replaced once, since a second replaceAll would
            // wrap the markers again. The quoting keeps regex characters, $ and backslashes in a
            // word literal, so "a.b" becomes "[crab]a.b[/crab]" without matching "axb".
            Map<String, String> map = new HashMap<String, String>(crabList.size());
            for (String key : crabList) {
                map.put(key, key);
            }
            for (String key : map.keySet()) {
                content = content.replaceAll(filterKey(key), Matcher.quoteReplacement("[crab]" + key + "[/crab]"));
            }
        }

        return content;
    }

    public static String filterCrabWordsWithLeave(String desc) {
        if (isEmptyCrabMap()) {
            //初始化屏蔽词
            ResouceService.service.initInspectCrabTree();
        }

        List<CrabLeave> crabLeaves = getCrabLeave(desc);

        // The set relies on CrabLeave equality, so a word is replaced once per level found.
        Set<CrabLeave> set = new HashSet<CrabLeave>();
        for (CrabLeave crabLeaf : crabLeaves) {
            set.add(crabLeaf);
        }
        for (CrabLeave crabLeave : set) {
            String key = crabLeave.getCrab();
            // getCrabLeave always sets a level, so unboxing has a value: 3 wraps the word in 【】, 2
            // in ●●, any other level in ◆◆.
            if(crabLeave.getLeave() == 3)
                desc = desc.replaceAll(filterKey(key), Matcher.quoteReplacement("【" + key + "】"));
            else if(crabLeave.getLeave() == 2)
                desc = desc.replaceAll(filterKey(key), Matcher.quoteReplacement("●" + key + "●"));
            else
                desc = desc.replaceAll(filterKey(key), Matcher.quoteReplacement("◆" + key + "◆"));

        }
        return desc;
    }

    public static String filterKey(String key) {
        return Pattern.quote(key);
    }

    /**
     * 获取内容中涉及到的屏蔽词(该屏蔽词是否有在词库中还需另行验证)
     *
     * @param content 输入内容
     * @return
     */
    public static List<CrabLeave> getCrabLeave(String content) {
        if (isEmptyCrabMap()) {
            ResouceService.service.initInspectCrabTree();
        }
        if (content == null || "".equals(content)) {
            return new ArrayList<CrabLeave>();
        }

        List<CrabLeave> crabList = new ArrayList<CrabLeave>();

        // The scan runs right to left because the tree is keyed by a word's last character.
        int i = content.length() - 1;
        while (i >= 0) {
            CrabTreeNode node = getLeave(content.charAt(i));
            if (null != node) {
                int len = checkKeyWords(content, i);
                if (len > 0) {
                    CrabLeave crabLeave = new CrabLeave();
                    crabLeave.setLeave(node.getLeave());
                    // The start index is clamped at 0, and the match length comes from
                    // checkKeyWords.
                    crabLeave.setCrab(content.substring((i - len + 1 < 0 ? 0 : i - len + 1), i + 1));

                    //拿到该关键字的当前等级
                    WebApplicationContext wac =  ContextLoader.getCurrentWebApplicationContext();
                    InspectService inspectService = wac.getBean(InspectService.class);
                    Crab crab = inspectService.getCrab(crabLeave.getCrab());
                    if (null != crab)
                        crabLeave.setLeave((int) crab.getLevel());
                    else
                        crabLeave.setLeave(1);
                    crabList.add(crabLeave);

                    i -= len;
                }
                i--;
                continue;
            }
            i--;
        }

        return crabList;
    }

    /**
     * 获取内容中涉及到的屏蔽词(该屏蔽词是否有在词库中还需另行验证)
     *
     * @param content 输入内容
     * @return
     */
    public static List<String> getCrabList(String content) {
        // The same scan as getCrabLeave without levels; words come back in right-to-left order
        // with duplicates kept.
        List<String> crabList = null;
        if(content == null || "".equals(content)){
            return new ArrayList<String>();
        }
        crabList = new ArrayList<String>();
        int i = content.length()-1;
        while(i >= 0){
            if(isCrab(content.charAt(i))){
                int len = checkKeyWords(content, i);
                if(len > 0 ){
                    crabList.add(content.substring((i-len+1 < 0 ? 0 : i-len+1), i+1));
                    i -= len;
                }
                i--;
                continue;
            }
            i--;
        }
        return crabList;
    }

    private static CrabTreeNode getLeave(char word) {
        return cmap.get("" + word);
    }


    /**
     * 判断该字符是否为某屏蔽词的末字
     * @param word 检测字符
     * @return
     */
    private static boolean isCrab(char word) {
        return cmap.get("" + word) != null;
    }

    /**
     *
     * 检查改字符所在组合是否在词库中,若在则返回词组长度,不在则返回0
     * @param content 检测内容
     * @param begin 起始字符位置
     * @return
     */
    private static int checkKeyWords(String content, int begin) {
        // Returns the length of the shortest word ending at begin. With "abc" stored and content
        // "zabc", begin 3: root 'c' has no marker, 'b' matches (res 1), 'a' matches (res 2) and
        // has a marker, so 3 is returned. With "bc" also stored it stops at 'b' and returns 2.
        int res = 0;
        CrabTreeNode nowNode = cmap.get("" + content.charAt(begin));
        if(nowNode == null){
            return res;
        }
        // A root with an end-marker child is a one-character word.
        if(nowNode.isLeaf() || nowNode.hasLeaf()){
            //如果当前字符就是屏蔽词,则返回长度1
            return 1;
        }

        // Any node holding an end marker returns at once, so the children compared below never
        // include a marker's null name.
        boolean have = false;
        for(int i=begin-1; i>=0; i--){
            have = false;
            for(CrabTreeNode node : nowNode.getChildList()){
                if(node.getNodeName().equals("" + content.charAt(i))){
                    have = true;
                    nowNode = node;
                    res++;
                    if(node.hasLeaf() || node.isLeaf()){
                        //如果后续有屏蔽词,则返回长度(之前已经计算当前字符的1个长度)
                        return res+1;
                    }
                    break;
                }
            }
            // A character with no matching child, or running out of text, means no word ends at
            // begin.
            if(!have) {
                //如果未匹配到屏蔽词,则返回0
                return 0;
            }
        }
        return 0;
    }

    /**
     * The next filter call sees an empty map and initialises it again.
     */
    public static void clearCrabMap() {
        cmap = new HashMap<String, CrabTreeNode>();
    }

    public static boolean isEmptyCrabMap(){
        return cmap.isEmpty();
    }
}
