/*
 * Gson model for a story-telling response: data holds a contents list, each entry pairing a
 * position string with its list of story blocks.
 */
package com.calvitra.catalog.storytellings;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.data.taxon.StoryBlock;
import com.calvitra.catalog.data.taxon.ULResponse;

import java.util.List;

public class StoryTellingResponse extends ULResponse {
  @SerializedName("data") private StoryTellingResponseData data;

  public StoryTellingResponseData getData() {
    return data;
  }

  public static class StoryTellingResponseData {
    @SerializedName("contents") private List<StoryTellingContent> storyTellingContent;

    public List<StoryTellingContent> getStoryTellingContent() {
      return storyTellingContent;
    }

    public static class StoryTellingContent {
      String position;
      @SerializedName("content") private List<StoryBlock> storyBlocks;

      public String getPosition() {
        return position;
      }

      public List<StoryBlock> getStoryBlocks() {
        return storyBlocks;
      }
    }
  }
}
