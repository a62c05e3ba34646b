/*
 * Holds the descriptive data of one version: its name, creation date, author, comment and the name
 * of the version it reverts. Fields are set only by the constructors and read through the
 * interface getters, with no setters.
 */
package com.quadalin.ci.persistence.versioning;

import java.util.Date;

/**
 * Default implementation of version descriptor.
 * Represents unique name of some version in given repository
 */
public class VersionDescriptor implements IVersionDescriptor {

    private String name;
    private Date date;
    private String author;
    private String comment;
    private String revertedVersion;

    public VersionDescriptor(String name, Date date, String author, String comment, String revertedVersion) {
        this.name = name;
        this.date = date;
        this.author = author;
        this.comment = comment;
        this.revertedVersion = revertedVersion;
    }

    /**
     * Builds a descriptor from the name alone, leaving date, author, comment and reverted version
     * null.
     */
    public VersionDescriptor(String name) {
        this(name, null, null, null, null);
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public String toString() {
        // The reverted version is left out of the text, and any null field appears as the word
        // null.
        return new StringBuilder().append("Version [name: ").append(name).append(" author: ").append(author)
                .append(" date: ").append(date).append(" comment: ").append(comment).append("]").toString();
    }

    @Override
    public String getRevertedVersion() {
        return this.revertedVersion;
    }

}
