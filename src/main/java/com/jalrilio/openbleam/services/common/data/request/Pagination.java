/*
 * Request paging parameters built through Builder; fields left unset default to 0, and the public
 * fields can still be changed after build.
 */
package com.jalrilio.openbleam.services.common.data.request;

/**
 * Pagination data
 */
public class Pagination {
  public int pageStart;
  public int numberItems;

  private Pagination(Builder builder) {
    pageStart = builder.pageStart;
    numberItems = builder.numberItems;
  }


  public static final class Builder {

    private int pageStart;

    private int numberItems;
    
    public Builder() {
    }

    public Builder pageStart(int val) {
      pageStart = val;
      return this;
    }

    public Builder numberItems(int val) {
      numberItems = val;
      return this;
    }

    /**
     * Each call makes a new Pagination from the builder's current values, with no check on them.
     */
    public Pagination build() {
      return new Pagination(this);
    }
  }
}
