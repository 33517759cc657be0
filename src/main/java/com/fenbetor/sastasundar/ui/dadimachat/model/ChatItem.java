/*
 * Plain holder for one chat entry: an id, a date-time string, an end-chat string, two flags and
 * the list of ChatMessage objects grouped under it. Every field is set and read only through its
 * getter and setter, with no checks or defaults beyond Java's own.
 */
package com.fenbetor.sastasundar.ui.dadimachat.model;

import java.util.List;

public class ChatItem {
    private String endChat;
    private long id;
    private String dateTime;
    private boolean FirstMessageFromDadima;
    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * edits made to the list anywhere show through this item.
     */
    private List<ChatMessage> chatCombineSingleMessage;
    /**
     * Read by isMe() and written by setMe(boolean).
     */
    private boolean isMe;

    public String getEndChat() {
        return endChat;
    }

    public void setEndChat(String endChat) {
        this.endChat = endChat;
    }

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    public List<ChatMessage> getChatCombineSingleMessage() {
        return chatCombineSingleMessage;
    }

    public void setChatCombineSingleMessage(List<ChatMessage> chatCombineSingleMessage) {
        this.chatCombineSingleMessage = chatCombineSingleMessage;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isFirstMessageFromDadima() {
        return FirstMessageFromDadima;
    }

    public void setFirstMessageFromDadima(boolean firstMessageFromDadima) {
        FirstMessageFromDadima = firstMessageFromDadima;
    }
}
