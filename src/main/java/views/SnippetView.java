package views;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.calvitra.catalog.contentblocks.model.SnippetBlock;

/**
 * A snippet content block: its HTML body as styled text with working links.
 */
public class SnippetView extends TextView {

    public SnippetView(Context context) {
        super(context);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setSnippetBlock(SnippetBlock block) {
        setText(block.getBody() == null ? "" : Html.fromHtml(block.getBody()));
    }
}
