/*
 * Holds the attributes of an AdInfo element as read by XStream. Every field is annotated as an
 * attribute, so its values arrive on the element's start tag rather than as child elements.
 * Callers read them through the getters after unmarshalling, and the class keeps no logic and no
 * shared state.
 */
package com.dorroria.multimedia.data.parser.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class AdInfo {

    @XStreamAlias("allowLinearModeChange")
    @XStreamAsAttribute
    private String allowLinearModeChange;

    @XStreamAlias("cid")
    @XStreamAsAttribute
    private String cid;

    @XStreamAlias("countdown")
    @XStreamAsAttribute
    private String countdown;

    /**
     * Declared as a primitive boolean, unlike the other attributes, so a missing exclusive
     * attribute leaves it false rather than null. XStream converts the attribute text to a boolean
     * when reading.
     */
    @XStreamAlias("exclusive")
    @XStreamAsAttribute
    private boolean exclusive;

    @XStreamAlias("format")
    @XStreamAsAttribute
    private String format;

    @XStreamAlias("gid")
    @XStreamAsAttribute
    private String gid;

    /**
     * Kept as raw text, so any numeric meaning has to be parsed by whoever reads this value.
     */
    @XStreamAlias("timeout")
    @XStreamAsAttribute
    private String timeout;

    @XStreamAlias("variant")
    @XStreamAsAttribute
    private String variant;

    public AdInfo() {
    }

    public String getAllowLinearModeChange() {
        return allowLinearModeChange;
    }

    public String getCid() {
        return cid;
    }

    public String getCountdown() {
        return countdown;
    }

    public String getFormat() {
        return format;
    }

    public String getGid() {
        return gid;
    }

    public String getTimeout() {
        return timeout;
    }

    public String getVariant() {
        return variant;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setAllowLinearModeChange(String allowLinearModeChange) {
        this.allowLinearModeChange = allowLinearModeChange;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }
}
