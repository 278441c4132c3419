/*
 * Screen callbacks for cached trending videos, search results, query suggestions and an error
 * state.
 */
package com.raltator.presenter;

import com.raltator.entity.VideoItem;

import java.util.List;

public interface SearchView extends BaseView {

  void showTrending(List<VideoItem> videos);

  void showSearchResults(List<VideoItem> videos);

  void showSuggestions(List<String> suggestions);

  void showError();
}
