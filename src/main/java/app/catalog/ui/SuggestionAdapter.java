/*
 * Shows rows from a Cursor, each a suggestion string with an optional highlighted range. Every row
 * is inflated from one layout. Each bind tags the text view with the cursor position, and one
 * shared click listener reports that position to OnSuggestionClickListener.
 */
package app.catalog.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

public class SuggestionAdapter extends CursorAdapter {

    private Context context;

    public interface OnSuggestionClickListener {
        void onItemClick(int position);
    }

    private LayoutInflater inflater = null;
    private OnSuggestionClickListener listener;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the cursor position set in bindView. The listener passed to the constructor must
            // not be null.
            int position = (int) view.getTag();
            listener.onItemClick(position);

        }
    };


    public SuggestionAdapter(Context context, Cursor c, int flags, OnSuggestionClickListener l) {
        super(context, c, flags);
        // The inflater is fetched once here and reused by newView.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listener = l;
        this.context = context;
    }

    // Binds a suggestion row, bolding the matched range when one is given
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView suggestionTextView = (TextView) view.findViewById(ResourceIdsPrimary.suggestion_text);
        // The cursor must provide columns named suggestion, start and end; start and end are
        // character indexes into the suggestion.
        String suggestion = cursor.getString(cursor.getColumnIndex("suggestion"));

        SpannableString spannableSuggestion = new SpannableString(suggestion);

        int start = cursor.getInt(cursor.getColumnIndex("start"));
        int end = cursor.getInt(cursor.getColumnIndex("end"));

        // Either index being -1 means there is no match, and the text is set without styling.
        if (start == -1 || end == -1) {
            suggestionTextView.setText(spannableSuggestion);

        } else {
            // end is inclusive, hence the +1: a start of 0 and an end of 2 bold the first three
            // characters.
            spannableSuggestion.setSpan(new StyleSpan(Typeface.BOLD), cursor.getInt(cursor.getColumnIndex("start")),
                    cursor.getInt(cursor.getColumnIndex("end")) + 1, 0);

            suggestionTextView.setText(spannableSuggestion, TextView.BufferType.SPANNABLE);
        }

        suggestionTextView.setOnClickListener(clickListener);
        // The tag is the cursor row, which the listener receives as the item position.
        suggestionTextView.setTag(cursor.getPosition());
    }

    // Inflates a suggestion row
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(LayoutRes.item_suggestion, parent, false);
    }
}
