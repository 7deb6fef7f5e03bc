/*
 * A node in a tree whose parent is either linked directly or found by level. Nodes built with an
 * explicit id keep their parent id as a string. Nodes built from a title and a parent get their id
 * from a static counter. getParentId, setParentByLevel and isRootPinned all follow parent links
 * upward.
 */
package com.melnero.gpad.ui.component;

/**
 * 树形结构的节点
 */
public final class TreeNode {
    private String id;
    private String title;
    private String summary;
    private String detail;
    private boolean selected;
    private boolean enabled;

    private TreeNode parent = null;
    private int level;

    private String defaultParentId;
    /**
     * Static and shared by all nodes built with the title constructor; it counts upward from 100.
     */
    private static int idCounter = 100;
    private boolean pinned;

    public TreeNode(String id, String title, boolean selected, boolean enabled,
            String parentId, int level) {
        this.id = id;
        this.title = title;
        this.selected = selected;

        this.enabled = enabled;
        this.defaultParentId = parentId;
        this.level = level;
        this.pinned = false;
    }

    public TreeNode(String title, TreeNode parent) {
        // Trace: with idCounter at 1000, nextId becomes 1001, the counter resets to 100 and the id
        // is 1002; the next such node gets 101.
        int nextId = idCounter + 1;
        idCounter = nextId;
        if (nextId > 1000) {
            idCounter = 100;
            nextId++;
        }

        this.id = String.valueOf(nextId);
        this.title = title;
        this.selected = false;
        this.enabled = false;
        // getParentId returns this placeholder only when parent is null.
        this.defaultParentId = "--";
        this.level = 0;
        this.pinned = false;

        this.parent = parent;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getParentId() {
        // A linked parent takes precedence over the stored id string.
        if (this.parent != null) {
            return this.parent.getId();
        } else {
            return this.defaultParentId;
        }
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    // 沿祖先链找到第一个层级比自己低的节点作为父节点
    public void setParentByLevel(TreeNode parent) {
        // The walk starts at the given node, not at this one. Example: if this node is at level 2
        // and the given node is at level 2 with a level-1 parent, that level-1 node becomes the
        // parent. If no node on the chain has a lower level, the parent stays as it was.
        TreeNode node = parent;
        while (node != null) {
            if (node.getLevel() < this.level) {
                this.parent = node;
                break;
            }
            node = node.parent;
        }
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetail() {
        return this.detail;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPinned(boolean value) {
        this.pinned = value;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public boolean isRootPinned() {
        TreeNode node = this;
        // Stops at the first level-0 node or at the topmost node without a parent, and reports
        // that node's pinned flag.
        while (true) {
            if (node.getLevel() == 0) {
                break;
            }
            if (node.parent == null) {
                break;
            }
            node = node.parent;
        }
        return node.isPinned();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(" ID   : ");
        buf.append(this.id);
        buf.append(" | Title: ");
        buf.append(this.title);
        buf.append("|  Level: ");
        buf.append(this.level);
        buf.append("|  Parent: ");
        buf.append(this.parent == null ? "--" : this.parent.getTitle());
        return buf.toString();
    }
}
