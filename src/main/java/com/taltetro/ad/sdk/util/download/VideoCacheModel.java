/*
 * Holds the URL, name, save path and save time of a cached video; DownloadTask reads only the URL,
 * names the file from it and chooses the video directory itself.
 */
package com.taltetro.ad.sdk.util.download;

public class VideoCacheModel {

    private String url;//下载地址
    private String name;//文件名
    private String path;//保存地址
    private long time;//保存时间

    public VideoCacheModel() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints the fields under v-prefixed labels, including time, which has no accessor.
        return "VideoCacheModel{" +
                "vUrl='" + url + '\'' +
                ", vName='" + name + '\'' +
                ", vPath='" + path + '\'' +
                ", vTime=" + time +
                '}';
    }
}
