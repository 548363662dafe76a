package com.calnelor.video.model;

import java.util.List;

/** One page of a list; offset is where the next page starts. */
public class ListResult<T> {
    public List<T> list;
    public boolean hasMore;
    public int offset;
    public int total;
}
