/*
 * Models a prefix together with a ranked list of suggestions, each able to carry an optional
 * integer span, in three nested Parcelable levels. SuggestionData writes its prefix and then its
 * list, and each Suggestion in the list is written by its own writeToParcel and rebuilt by
 * Suggestion.CREATOR. Each Suggestion in turn nests a SuggestionHighlight through writeParcelable
 * and readParcelable. Only Parcel constructors are declared, so field values otherwise arrive
 * through Gson, which maps the JSON key "highlight" onto highlightPosition.
 */
package com.calvitra.catalog.data.search;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SuggestionData implements Parcelable {

    private String prefix;
    /**
     * The empty default is replaced when unparcelling, and createTypedArrayList returns null if a
     * null list was written, so getSuggestions can return null.
     */
    private List<Suggestion> suggestions = new ArrayList<>();

    protected SuggestionData(Parcel in) {
        prefix = in.readString();
        // Same order as writeToParcel: prefix first, then the typed list rebuilt element by
        // element through Suggestion.CREATOR.
        suggestions = in.createTypedArrayList(Suggestion.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(prefix);
        dest.writeTypedList(suggestions);
    }

    public static final Creator<SuggestionData> CREATOR = new Creator<SuggestionData>() {
        @Override
        public SuggestionData createFromParcel(Parcel in) {
            return new SuggestionData(in);
        }

        @Override
        public SuggestionData[] newArray(int size) {
            return new SuggestionData[size];
        }
    };

    public String getPrefix() {
        return prefix;
    }

    public List<Suggestion> getSuggestions() {
        return suggestions;
    }

    public static class Suggestion implements Parcelable {
        private String name;
        private int score;

        /**
         * Filled from the JSON key "highlight"; when it is absent the field stays null, and
         * writeParcelable and readParcelable carry that null through a parcel round trip.
         */
        @SerializedName("highlight")
        private SuggestionHighlight highlightPosition;

        protected Suggestion(Parcel in) {
            name = in.readString();
            score = in.readInt();
            // The class loader of SuggestionHighlight lets the parcel instantiate the nested
            // object; the order name, score, highlight must match writeToParcel exactly.
            highlightPosition = in.readParcelable(SuggestionHighlight.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(score);
            // Writes the nested highlight with no flags; the class name goes into the parcel so
            // readParcelable can find SuggestionHighlight.CREATOR.
            dest.writeParcelable(highlightPosition, 0);
        }

        public static final Creator<Suggestion> CREATOR = new Creator<Suggestion>() {
            @Override
            public Suggestion createFromParcel(Parcel in) {
                return new Suggestion(in);
            }

            @Override
            public Suggestion[] newArray(int size) {
                return new Suggestion[size];
            }
        };

        public SuggestionHighlight getHighlightPosition() {
            return highlightPosition;
        }

        public String getName() {
            return name;
        }

        public int getScore() {
            return score;
        }

        /**
         * A pair of integer positions, start and end; nothing here checks that start is at most
         * end or that either lies within any string.
         */
        public static class SuggestionHighlight implements Parcelable {
            private int start;
            private int end;

            public SuggestionHighlight(Parcel in) {
                // Reads start before end, the same order writeToParcel uses; reversing one side
                // alone would swap the two positions without any error.
                start = in.readInt();
                end = in.readInt();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(start);
                dest.writeInt(end);
            }

            public static final Creator<SuggestionHighlight> CREATOR = new Creator<SuggestionHighlight>() {
                @Override
                public SuggestionHighlight createFromParcel(Parcel in) {
                    return new SuggestionHighlight(in);
                }

                @Override
                public SuggestionHighlight[] newArray(int size) {
                    return new SuggestionHighlight[size];
                }
            };

            public int getEndPosition() {
                return end;
            }

            public int getStartPosition() {
                return start;
            }
        }
    }


}
