/*
 * Represents one entry in the search suggestion list: either a recent search with text only, or a
 * taxon with its id and path. The constructor chosen sets the suggestion type.
 */
package com.calvitra.catalog.data.taxon;

public class SearchSuggestion {
    public static final int SUGGESTION_TYPE_RECENT_SEARCH = 0;
    public static final int SUGGESTION_TYPE_TAXON = 1;

    private String displayText;
    private int taxonId;
    private String taxonPath;
    private int suggestionType;

    /**
     * Recent-search entries leave taxonId at 0 and taxonPath null.
     */
    public SearchSuggestion(String displayText) {
        this.displayText = displayText;
        suggestionType = SUGGESTION_TYPE_RECENT_SEARCH;
    }

    public SearchSuggestion(String displayText, int taxonId, String taxonPath) {
        this.displayText = displayText;
        this.taxonId = taxonId;
        this.taxonPath = taxonPath;
        suggestionType = SUGGESTION_TYPE_TAXON;
    }

    public String getDisplayText() {
        return displayText;
    }

    public int getTaxonId() {
        return taxonId;
    }

    public String getTaxonPath() {
        return taxonPath;
    }
}
