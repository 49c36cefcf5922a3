/*
 * Carries one chat entry and the remote user's details between Android components as a Parcelable.
 * writeToParcel flattens the eleven fields in a fixed order and CREATOR.createFromParcel reads
 * them back in that same order. A field added to one method must be added at the same position in
 * the other, or every later value is read into the wrong field.
 */
package com.obrirex.http.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatData implements Parcelable {
    public String chatMessageID;
    public int localChatId;
    public String textChat;
    public String pubNubTimeStamp;
    public String remoteUserName;
    public String remoteUserPhoto;
    public String city;
    public int type;
    public int remoteUserId;
    public int transferStatus;
    public int readStatus;

    /**
     * Parcel uses this to rebuild instances; the read order starts localChatId, textChat,
     * pubNubTimeStamp, chatMessageID, which differs from the declaration order and is the order
     * that matters.
     */
    public static final Parcelable.Creator<ChatData> CREATOR = new Parcelable.Creator<ChatData>() {

        @Override
        public ChatData createFromParcel(Parcel source) {
            ChatData userChatsData = new ChatData();
            userChatsData.localChatId = source.readInt();
            userChatsData.textChat = source.readString();
            userChatsData.pubNubTimeStamp = source.readString();
            userChatsData.chatMessageID = source.readString();
            userChatsData.remoteUserName = source.readString();
            userChatsData.remoteUserPhoto = source.readString();
            userChatsData.city = source.readString();
            userChatsData.type = source.readInt();
            userChatsData.remoteUserId = source.readInt();
            userChatsData.transferStatus = source.readInt();
            userChatsData.readStatus = source.readInt();
            return userChatsData;
        }

        @Override
        public ChatData[] newArray(int size) {
            return new ChatData[size];
        }

    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(localChatId);
        parcel.writeString(textChat);
        parcel.writeString(pubNubTimeStamp);
        parcel.writeString(chatMessageID);
        parcel.writeString(remoteUserName);
        parcel.writeString(remoteUserPhoto);
        parcel.writeString(city);
        parcel.writeInt(type);
        parcel.writeInt(remoteUserId);
        parcel.writeInt(transferStatus);
        parcel.writeInt(readStatus);
    }
}
