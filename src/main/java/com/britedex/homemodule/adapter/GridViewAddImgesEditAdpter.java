package com.britedex.homemodule.adapter;

import android.content.Context;

import java.util.List;

/**
 * GridViewAddImgesAdpter for the goods edit screen: its list mixes the URLs of the goods' saved
 * images with newly picked files (Glide loads both). Deleting a saved image drops its URL, so it
 * is not sent back on save.
 */
public class GridViewAddImgesEditAdpter extends GridViewAddImgesAdpter {

    public GridViewAddImgesEditAdpter(List<String> data, Context context) {
        super(data, context);
    }
}
