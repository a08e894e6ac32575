package com.zennetec.agm28.a3interaction.models;

import com.niusounds.asd.Persistent;
import com.niusounds.asd.TableName;

/**
 * The type History content.
 */
@TableName("contents")
public class HistoryContent extends BaseSqlModel{

    /**
     * The Program id.
     */
    @Persistent
    private String program_id;
    /**
     * The Broadcast id.
     */
    @Persistent
    private String broadcast_id;
    /**
     * The Content id.
     */
    @Persistent
    private String content_id;
    /**
     * The Answer id.
     */
    @Persistent
    private String answer_id;
    /**
     * The Group_id
     */
    @Persistent
    private String group_id;

    /**
     * The type of the content
     */
    @Persistent
    private int type;

    /**
     * Instantiates a new History content.
     */
    public HistoryContent() {
        // Leaves every field at its default: all ids null and type 0.
        super();
    }

    /**
     * Leaves answer_id and group_id null; they are only filled through their setters.
     */
    public HistoryContent(String program_id, String broadcast_id, String content_id, int type) {
        this.program_id = program_id;
        this.broadcast_id = broadcast_id;
        this.content_id = content_id;
        // type is stored as given; no range or value is checked anywhere in this class.
        this.type = type;
    }

    /**
     * Get the Answer id
     *
     * @return the answer id
     */
    public String getAnswer_id() {
        // Null unless setAnswer_id was called, since neither constructor assigns it.
        return answer_id;
    }

    /**
     * Get the Broadcast id
     *
     * @return the broadcast id
     */
    public String getBroadcast_id() {
        return broadcast_id;
    }

    /**
     * Get the Content id
     *
     * @return the content id
     */
    public String getContent_id() {
        return content_id;
    }

    /**
     * Get group id.
     *
     * @return the group id
     */
    public String getGroup_id() {
        // Null unless setGroup_id was called, since neither constructor assigns it.
        return group_id;
    }

    /**
     * Get the Program id
     *
     * @return the program id
     */
    public String getProgram_id() {
        return program_id;
    }

    /**
     * Get the type
     *
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * Sets the Answer id
     */
    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    /**
     * Sets the Broadcast id
     */
    public void setBroadcast_id(String broadcast_id) {
        this.broadcast_id = broadcast_id;
    }

    /**
     * Sets the Content id
     */
    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    /**
     * Sets the group_id
     */
    public void setGroup_id(String group_id) {this.group_id = group_id; }

    /**
     * Sets the Program id
     */
    public void setProgram_id(String program_id) {
        this.program_id = program_id;
    }

    /**
     * Sets the type
     */
    public void setType(int type) {this.type = type; }
}
