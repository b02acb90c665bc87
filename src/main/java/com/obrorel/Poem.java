/*
 * Holds one poem's fields as a plain mutable object. Every text field starts as an empty string
 * and id as 0, so a getter returns null only if a setter stored null.
 */
package com.obrorel;

public class Poem {


    /**
     * Database id of the poem; the list screens pass it as the "num" extra when a row is clicked.
     */
    Integer id = 0;
    String title = "";
    String author = "";
    String dynasty = "";
    String notes = "";
    String preface = "";
    String translation = "";
    String appreciation = "";
    String subtitle = "";
    String tags = "";
    String source = "";
    String content = "";
    /**
     * 1-based position in the list built by MainActivity, separate from id; MainActivity shows
     * this number, while SearchActivity shows the id.
     */
    int index = 0;


    public String getAuthor() {
        return author;
    }

    public String getNotes() {
        return notes;
    }

    public String getDynasty() {
        return dynasty;
    }


    public String getSource() {
        return source;
    }

    public String getPreface() {
        return preface;
    }

    public String getTags() {
        return tags;
    }

    public Integer getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getTranslation() {
        return translation;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Setters store the given reference as is, null included, replacing the empty-string default.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setDynasty(String dynasty) {
        this.dynasty = dynasty;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPreface(String preface) {
        this.preface = preface;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setAppreciation(String appreciation) {
        this.appreciation = appreciation;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
