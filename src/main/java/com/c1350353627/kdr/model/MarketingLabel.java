package com.c1350353627.kdr.model;

/**
 * 营销素材标签. id is numeric text (used as a RadioButton id and sent back as m_id).
 */
public class MarketingLabel {

    private String id;
    private String tags_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTags_name() {
        return tags_name;
    }

    public void setTags_name(String tags_name) {
        this.tags_name = tags_name;
    }
}
