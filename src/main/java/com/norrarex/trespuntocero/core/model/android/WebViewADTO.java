/*
 * Web view content item holding one page URL. Its constructor stamps key 6 from
 * ContentType.WEBVIEW, so receivers resolve it to this class.
 */
package com.norrarex.trespuntocero.core.model.android;

import com.norrarex.trespuntocero.core.model.ContentType;

public class WebViewADTO extends BaseContentADTO {
    private static final long serialVersionUID = 4044127017409184103L;
    
    private String webUrl;

    public WebViewADTO() {
        setContentType(ContentType.WEBVIEW.getKey());
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
