/*
 * Immutable value for one feed entry: the constructor sets all four fields once and they are only
 * read afterwards.
 */
package com.priralor.sports.estadual.model;

/**
 * One news item read from an RSS feed.
 */
public class RssItemModel {

    private String title;
    private String link;
    private String description;
    /**
     * pubdate keeps the feed's raw text, with no date parsing here.
     */
    private String pubdate;

    public RssItemModel(String title, String link, String description, String pubdate) {
        this.title = title;
        this.link = link;
        this.description = description;
        this.pubdate = pubdate;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getPubdate() {
        return pubdate;
    }
}
