package com.fenbetor.sastasundar.ui.dadimachat.model;

import java.util.List;

/**
 * One entry of a chat reply "body", from JSONParserMJ.parseDadimaMessages (keys text, type, url).
 * By type: "download" also sets url and downloadableText, "product" productUrl and productName,
 * "menu" the menu choices. A message the user typed only has its message set.
 */
public class ChatMessage {

    private String message;
    private String type;
    private String url;
    private String downloadableText;
    private String productUrl;
    private String productName;
    private List<String> menuArray;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadableText() {
        return downloadableText;
    }

    public void setDownloadableText(String downloadableText) {
        this.downloadableText = downloadableText;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public List<String> getMenuArray() {
        return menuArray;
    }

    public void setMenuArray(List<String> menuArray) {
        this.menuArray = menuArray;
    }
}
