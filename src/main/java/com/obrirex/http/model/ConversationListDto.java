/*
 * Holds one conversation row: the other user's id, name, specialization, city and photo, flags for
 * blocking, subscription and online state, counts of messages and missed calls, a status, and the
 * last update time and last chat text. Values are set through the constructor and read through
 * getters. Only last_chat has a setter, though the fields are package-private, so code in the same
 * package can also assign them directly.
 */
package com.obrirex.http.model;

public class ConversationListDto {

    String user_id;
    String name;
    String specialization;
    String city;
    String photo;
    /**
     * Blocking and online state are ints while can_unblock and is_subscribed are strings, so
     * callers must compare each with the type it has.
     */
    int is_blocked;
    String can_unblock;
    String is_subscribed;
    int is_online;
    int countMessage;
    int status;
    int missedCall;

    String last_updated;
    String last_chat;

    /**
     * Fourteen positional parameters, with several of the same type in a row, so swapping two
     * arguments still compiles; keep call sites in this exact order.
     */
    public ConversationListDto(String user_id, String name, String specialization, String city, String photo, int is_blocked, String can_unblock, String is_subscribed, int is_online, int countMessage, int status, int missedCall, String last_updated, String last_chat) {
        this.user_id = user_id;
        this.name = name;
        this.specialization = specialization;
        this.city = city;
        this.photo = photo;
        this.is_blocked = is_blocked;
        this.can_unblock = can_unblock;
        this.is_subscribed = is_subscribed;
        this.is_online = is_online;
        this.countMessage = countMessage;
        this.status = status;
        this.missedCall = missedCall;
        this.last_updated = last_updated;
        this.last_chat = last_chat;
    }

    public int getMissedCall() {
        return missedCall;
    }

    public int getStatus() {
        return status;
    }

    public int getCountMessage() {
        return countMessage;
    }

    public int getIs_online() {
        return is_online;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getSpecialization() {
        return specialization;
    }

    public String getCity() {
        return city;
    }

    public String getPhoto() {
        return photo;
    }

    public int getIs_blocked() {
        return is_blocked;
    }

    public String getIs_subscribed() {
        return is_subscribed;
    }

    public String getCan_unblock() {
        return can_unblock;
    }

    public String getLast_updated() {
        return last_updated;
    }

    public String getLast_chat() {
        return last_chat;
    }

    public void setLast_chat(String last_chat) {
        this.last_chat = last_chat;
    }
}
