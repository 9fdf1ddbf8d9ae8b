/*
 * Response paging data built through Builder: a caller sets each field, then build copies them
 * into a Page whose public fields stay writable. Fields not set default to 0 or false.
 */
package com.jalrilio.openbleam.services.common.data.response;

/**
 * Page data
 */
public class Page {
  public int start;
  public int size;
  public long total;
  public int totalPages;
  public boolean hasNext;
  public boolean hasPrevious;
  public boolean isFirst;
  public boolean isLast;

  /**
   * Copies each value as is; none is derived from another.
   */
  private Page(Builder builder) {
    start = builder.start;
    size = builder.size;
    total = builder.total;
    totalPages = builder.totalPages;
    hasNext = builder.hasNext;
    hasPrevious = builder.hasPrevious;
    isFirst = builder.isFirst;
    isLast = builder.isLast;
  }


  /**
   * Nothing here keeps the fields consistent, so a page of size 10 with total 45 needs
   * totalPages(5) set by the caller, and isFirst, isLast, hasNext and hasPrevious must also be set
   * to match.
   */
  public static final class Builder {

    private int start;

    private int size;

    private long total;

    private int totalPages;

    private boolean hasNext;

    private boolean hasPrevious;

    private boolean isFirst;

    private boolean isLast;

    public Builder() {
    }

    public Builder start(int val) {
      start = val;
      return this;
    }

    public Builder size(int val) {
      size = val;
      return this;
    }

    public Builder total(long val) {
      total = val;
      return this;
    }

    public Builder totalPages(int val) {
      totalPages = val;
      return this;
    }

    public Builder hasNext(boolean val) {
      hasNext = val;
      return this;
    }

    public Builder hasPrevious(boolean val) {
      hasPrevious = val;
      return this;
    }

    public Builder isFirst(boolean val) {
      isFirst = val;
      return this;
    }

    public Builder isLast(boolean val) {
      isLast = val;
      return this;
    }

    public Page build() {
      return new Page(this);
    }
  }
}
