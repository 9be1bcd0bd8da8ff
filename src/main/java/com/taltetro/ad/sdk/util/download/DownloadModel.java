/*
 * Holds the URL and file name of an APK download; DownloadTask reads only the URL, resolves
 * redirects and derives the file name and directory itself.
 */
package com.taltetro.ad.sdk.util.download;

public class DownloadModel {

    private String url; //下载地址
    private String name; //文件名
    private String path;  //文件存储地址

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
