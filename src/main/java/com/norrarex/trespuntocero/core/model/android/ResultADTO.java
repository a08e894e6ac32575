/*
 * Result content item carrying a group id, a free-form resultType string and a web URL on top of
 * the base content fields.
 */
package com.norrarex.trespuntocero.core.model.android;

import com.norrarex.trespuntocero.core.model.ContentType;

public class ResultADTO extends BaseContentADTO {
    private static final long serialVersionUID = 1804922213085948404L;

    
    private String groupId;
    private String resultType;
    private String webUrl;
    
    /**
     * Stamps key 8 from ContentType.RESULT; resultType is not checked against any set of values.
     */
    public ResultADTO() {
        setContentType(ContentType.RESULT.getKey());
    }

    public String getGroupId() {
        return groupId;
    }

    public String getResultType() {
        return resultType;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
