/*
 * Holds one project version's name with optional date, author, comment and reverted version, set
 * only through the constructors, and compares instances by all five fields.
 */
package com.quadalin.ci.persistence.versioning;

import java.util.Date;
import java.util.Objects;

import javax.annotation.CheckForNull;

public class VersionDescriptor implements IVersionDescriptor {

	private String name;
	private Date date;
	private String author;
	private String comment;
	private String revertedVersion;

	public VersionDescriptor(String name, @CheckForNull Date date, @CheckForNull String author, @CheckForNull String comment, @CheckForNull String revertedVersion) {
		this.name = name;
		this.date = date;
		this.author = author;
		this.comment = comment;
		this.revertedVersion = revertedVersion;
	}

	/**
	 * Name-only form: the other four fields stay null, which equals and hashCode handle through
	 * Objects.equals and Objects.hash.
	 */
	public VersionDescriptor(String versionName) {
		this(versionName, null, null, null, null);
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
		// The text shows name, author, date and comment; revertedVersion is not included, so
		// unequal descriptors can print alike.
		final StringBuilder sb = new StringBuilder("Version [");
		sb.append("name: ").append(name);
		sb.append(" author: ").append(author);
		sb.append(" date: ").append(date);
		sb.append(" comment: ").append(comment);
		sb.append("]");
		return sb.toString();
	}

	@Override
	public String getRevertedVersion() {
		return this.revertedVersion;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// This is an exact class match rather than instanceof, so a subclass instance never equals
		// a plain VersionDescriptor, even with the same fields.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		VersionDescriptor that = (VersionDescriptor) obj;
		return Objects.equals(this.name, that.name) && Objects.equals(this.date, that.date) && Objects.equals(this.author, that.author)
				&& Objects.equals(this.comment, that.comment) && Objects.equals(this.revertedVersion, that.revertedVersion);
	}

	@Override
	public int hashCode() {
		// This hashes the same five fields that equals compares, so equal descriptors get equal
		// hash codes.
		return Objects.hash(name, date, author, comment, revertedVersion);
	}
}
