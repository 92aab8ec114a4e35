/*
 * Carries one local push record's code, title and content, matching the push table's columns. The
 * values are fixed at construction and exposed only through getters.
 */
package com.priteza.android.push.local;

/**
 * 一条本地推送的记录。
 */
public class LocalPushInfo
{
    private int code;

    private String title;

    private String content;

    public LocalPushInfo(int code, String title, String content)
    {
        this.code= code;
        this.title= title;
        this.content= content;
    }

    public int getCode()
    {
        return code;
    }

    public String getTitle()
    {
        return title;
    }

    public String getContent()
    {
        return content;
    }
}
