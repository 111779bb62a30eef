package com.seltenex.comm.model;

/**
 * One row of the grouped contact list: the contact and the letter of the group it is shown under
 * ("A".."Z", or "#" for names that start with anything else). getKey is that letter.
 */
public class CommListItem<T> {
    private T data;
    private String sortLetters;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getKey() {
        return sortLetters;
    }
}
