/*
 * Carries the texts of a message dialog across an Intent by writing five strings to a Parcel and
 * reading them back through CREATOR. The fields are public and can be set directly or through the
 * setters. url starts as "" while the other fields start as null.
 */
package com.dorvatra.ms_course.Object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The texts of a Message dialog, passed to it as a Parcelable extra. url is opened on OK when it
 * starts with "http".
 */
public class ParMessage implements Parcelable {
    public String title, content, url = "", okText, cancelText;

    /**
     * Reads the strings in exactly the order writeToParcel writes them: title, content, url,
     * okText, cancelText. Changing one order without the other shifts every later field.
     */
    public static final Creator<ParMessage> CREATOR = new Creator<ParMessage>() {
        @Override
        public ParMessage createFromParcel(Parcel in) {
            ParMessage message = new ParMessage();
            message.title = in.readString();
            message.content = in.readString();
            message.url = in.readString();
            message.okText = in.readString();
            message.cancelText = in.readString();
            return message;
        }

        @Override
        public ParMessage[] newArray(int size) {
            return new ParMessage[size];
        }
    };

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    /**
     * Stores the link under the url field that the parcel carries.
     */
    public void setAction(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(okText);
        dest.writeString(cancelText);
    }
}
