/*
 * Holds a post's text and its list of image URLs. The list is stored by reference, so changes made
 * through the caller's list show up in getImgUrlList.
 */
package com.oblania.app.bean;

import java.util.List;

public class Post {
    private String mContent;
    private List<String> mImgUrlList;

    public Post() {
    }

    public Post(final String content, final List<String> imgUrlList) {
        mContent = content;
        mImgUrlList = imgUrlList;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(final String content) {
        mContent = content;
    }

    public List<String> getImgUrlList() {
        return mImgUrlList;
    }

    public void setImgUrlList(final List<String> imgUrlList) {
        mImgUrlList = imgUrlList;
    }
}
