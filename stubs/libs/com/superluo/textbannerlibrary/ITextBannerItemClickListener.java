// Stand-in for the TextBannerView library (com.superluo.textbannerlibrary), which cannot be had here.
// Written from the app's callers: MainListAdapter passes a (data, position) lambda.
package com.superluo.textbannerlibrary;

/** Told which line of a {@link TextBannerView} was clicked. */
public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
