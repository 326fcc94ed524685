/*
 * One row of a sectioned list, holding an item object of any kind, its type and its section text;
 * SimpleAdapter reads type directly to choose the layout and the pinning.
 */
package com.fz.frxs.bean;

/**
 * 分组列表的一行：type 1 为分组标题，type 0 为数据行
 */
public class SectionListItem {
    public int type;
    /**
     * Public and not set by either constructor, so both positions stay 0 until a caller assigns
     * them.
     */
    public int sectionPosition;
    public int listPosition;
    private Object item;
    private String section;
    private String sectionId;
    private boolean needDelete;

    public SectionListItem(Object item, int type, String section) {
        // The three-argument form leaves sectionId null.
        this(item, type, section, null);
    }

    public SectionListItem(Object item, int type, String section, String sectionId) {
        this.item = item;
        this.type = type;
        this.section = section;
        this.sectionId = sectionId;
    }

    public Object getItem() {
        return item;
    }

    public int getType() {
        return type;
    }

    public String getSection() {
        return section;
    }

    public String getSectionId() {
        return sectionId;
    }

    public boolean isNeedDelete() {
        return needDelete;
    }

    public void setNeedDelete(boolean needDelete) {
        this.needDelete = needDelete;
    }
}
