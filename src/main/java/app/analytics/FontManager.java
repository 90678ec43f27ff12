/*
 * Maps font URLs requested by web content to font files bundled in the app's assets, and builds
 * WebResourceResponse objects that serve those assets. The single shared instance fills a fixed
 * table of four remote file names and their asset paths. resolveFontPath reduces a URL to its file
 * name, drops the middle dotted segment and looks the result up in that table. createAssetResponse
 * then opens the asset, with getExtension and getMimeType supplying the content type.
 */
package app.analytics;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.calvitra.catalog.MainApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontManager {
    private static FontManager instance;
    private List<FontFace> fontFaces;
    private List<String> fontExtensions = new ArrayList<>(Arrays.asList("woff2", "ttf"));

    private class FontFace {
        String fileName;
        String assetPath;

        public FontFace(String fileName, String assetPath) {
            this.fileName = fileName;
            this.assetPath = assetPath;
        }
    }

    private FontManager() {
        initFontFaces();
    }

    private void initFontFaces() {
        if (fontFaces == null)
            fontFaces = new ArrayList<>();

        fontFaces.add(new FontFace("mr-eaves-xl-modern-bold.woff2", "fonts/Modern-Bold.woff2"));
        fontFaces.add(new FontFace("mr-eaves-xl-modern-regular.ttf", "fonts/Modern-Regular.ttf"));
        fontFaces.add(new FontFace("mr-eaves-xl-modern-bold.ttf", "fonts/Modern-Bold.ttf"));
        fontFaces.add(new FontFace("mr-eaves-xl-modern-regular.woff2", "fonts/Modern-Regular.woff2"));
    }

    public static FontManager getInstance() {
        if (instance == null)
            instance = new FontManager();
        return instance;
    }

    public static WebResourceResponse createAssetResponse(String assetPath, String mimeType, String encoding) throws IOException {
        InputStream stream;

        // A missing asset makes open throw IOException to the caller; the stream is handed to the
        // response rather than closed here.
        stream = MainApplication.getInstance().getAssets().open(assetPath);

        final Map<String, String> DATA_HEADER_MAP = new HashMap<>();
        DATA_HEADER_MAP.put("Access-Control-Allow-Origin", "*");
        return new WebResourceResponse(mimeType, encoding, 200, "OK", DATA_HEADER_MAP, stream);
    }

    private String normalizeFontName(String originalUrl) {
        String fontFile = Uri.parse(originalUrl).getLastPathSegment();
        String fontFilePart[] = fontFile.split("\\.");
        // Only a name with exactly three dot-separated parts is accepted:
        // ".../mr-eaves-xl-modern-bold.x1.woff2" keeps the first and last parts and yields
        // "mr-eaves-xl-modern-bold.woff2", while a plain "name.woff2" has two parts and gives
        // null.
        if (fontFilePart.length == 3) {
            return fontFilePart[0].concat(".").concat(fontFilePart[2]);
        }
        return null;
    }

    public String getExtension(String filename) {
        // Takes the text after the last dot, so "a.b.ttf" gives "ttf"; with no dot, lastIndexOf is
        // -1 and the whole name is returned.
        return filename.substring(filename.lastIndexOf(".") + 1, filename.length());
    }

    public String resolveFontPath(String originalUrl) {
        // Empty input returns an empty string, whereas an unmatched or unparsable name returns
        // null, so callers can tell the two cases apart.
        if (TextUtils.isEmpty(originalUrl))
            return "";
        String normalizedFontName = normalizeFontName(originalUrl);
        if (TextUtils.isEmpty(normalizedFontName))
            return null;

        for (FontFace fontFace : fontFaces) {
            if (normalizedFontName.equals(fontFace.fileName)) {
                return fontFace.assetPath;
            }
        }
        return null;
    }

    public String getMimeType(String extension) {
        switch (extension) {
            case "js":
                return "text/javascript";
            case "woff2":
            case "ttf":
                return "application/x-font-opentype";
            case "png":
                return "image/png";
            case "jpg":
                return "image/jpeg";
            case "ico":
                return "image/x-icon";
            case "css":
                return "text/css";
            default:
                // Unlisted extensions, including an empty one, give an empty type.
                return "";
        }
    }

    public List<String> getFontExtensions() {
        return fontExtensions;
    }
}
