/*
 * One node of the reversed blocked-word tree. nodeName holds one character, or null for an end
 * marker meaning the path above spells a whole word; leave holds the word's level. CrabTreeHandler
 * builds and trims trees through childList, hasLeaf and delLeaf. findTreeNode is a separate
 * depth-first lookup.
 */
package com.ixletor.legion.utils;

import java.util.ArrayList;
import java.util.List;

public class CrabTreeNode {
    private String nodeName;
    private List<CrabTreeNode> childList;

    private Integer leave;

    public Integer getLeave() {
        return leave;
    }

    public void setLeave(Integer leave) {
        this.leave = leave;
    }

    public CrabTreeNode() {
        childList = new ArrayList<CrabTreeNode>();
    }

    public CrabTreeNode(String nodeName, Integer leave) {
        this.setNodeName(nodeName);
        this.setLeave(leave);
        childList = new ArrayList<CrabTreeNode>();
    }

    public boolean isLeaf() {
        return nodeName == null;
    }

    public boolean hasLeaf() {
        for (CrabTreeNode node : childList) {
            if (node.isLeaf()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first end marker; returning right after remove avoids skipping the element
     * shifted into index i.
     */
    private void delLeaf() {
        for (int i = 0; i < childList.size(); i++) {
            CrabTreeNode node = this.getChildList().get(i);
            if (node.isLeaf()) {
                this.getChildList().remove(i);
                return;
            }
        }
    }

    /**
     * A null argument removes an end marker; otherwise it removes the first child with that
     * character. Nothing happens when none matches.
     */
    public void delLeaf(String nodeName) {
        if (null == nodeName) {
            delLeaf();
        } else {
            for (int i = 0; i < childList.size(); i++) {
                CrabTreeNode node = this.getChildList().get(i);
                if (nodeName.equals(node.getNodeName())) {
                    this.getChildList().remove(i);
                    return;
                }
            }
        }
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public List<CrabTreeNode> getChildList() {
        return childList;
    }

    public void setChildList(List<CrabTreeNode> childList) {
        this.childList = childList;
    }

    /**
     * add a tree node to current node
     * @param treeNode
     */
    public void addChildNode(CrabTreeNode treeNode) {
        childList.add(treeNode);
    }

    /**
     * findTreeNode in current node tree
     * @param name wanted node
     * @return this node or null
     */
    public CrabTreeNode findTreeNode(String name) {
        // Each step searches the whole subtree, including the current node. On c->b->a,
        // findTreeNode("bc") matches 'c' at the root itself, then finds 'b' under it.
        CrabTreeNode node = this; // 初始化根节点
        for (int i = name.length()-1; i >= 0; i--) {
            String word = "" + name.charAt(i);
            node = findNode(node, word);
            if (node == null) {
                return null;
            }

        }
        return node;

    }

    /**
     * A depth-first search where the first match wins. The node is checked before its children,
     * and end markers never match because word.equals(null) is false.
     */
    private CrabTreeNode findNode(CrabTreeNode node, String word) {

        if (word.equals(node.getNodeName())) { // 已找到并返回
            return node;
        }
        if (node.getChildList().isEmpty()) { // 不可继续递归，正常循环返回
            return null;
        }
        for (int i = 0; i < node.getChildList().size(); i++) {
            CrabTreeNode child = node.getChildList().get(i); // 获取子节点
            CrabTreeNode resultNode = findNode(child, word); // 进行递归
            if (resultNode != null) {
                return resultNode;
            }
            // 没有找到,继续进行循环下一子节点
        }
        return null; // 找遍所有子树仍没有找到，返回null

    }
}
