/*
 * Talks to one WMS server: builds its GetCapabilities address from the address the user typed
 * (keeping a VERSION given there), reads the capabilities document (service title, named layers
 * with their CRS/SRS) and keeps an error message when the answer is an exception report or no
 * capabilities at all. normalizeUrl tidies a GetMap address for the tile source, which adds the
 * tile's BBOX, WIDTH and HEIGHT itself.
 */
package com.melvilor.layer.wms;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The caller sets the typed address, fetches getRequestUrl itself, hands the answer stream to
 * parse, then reads title, version, layers or the error message; the class itself does no network
 * work. Each parse clears the earlier title, error and layers first, so one client can be parsed
 * again. Malformed XML makes parse throw to the caller instead of setting a message.
 */
public class WmsClient {
    /**
     * Holds one named layer: its Name, Title and the CRS or SRS entries written directly inside
     * it, in document order; entries of an enclosing Layer are not copied in.
     */
    public static class Layer {
        public String name = "";
        public String title = "";
        public final List<String> crs = new ArrayList<>();
    }

    private String serverUrl = "";
    private String title = "";
    private String version = "";
    private String errorMessage = "";
    private final List<Layer> layers = new ArrayList<>();

    /** Adds http:// when no scheme is given and drops the BBOX, WIDTH and HEIGHT parameters. */
    public static String normalizeUrl(String url) {
        String text = url.trim();
        if (!text.contains("://")) {
            text = "http://" + text;
        }
        int query = text.indexOf('?');
        // The result always contains a '?', which getRequestUrl and the layer select screen rely
        // on when they cut the address there.
        if (query < 0) {
            return text + "?";
        }
        StringBuilder result = new StringBuilder(text.substring(0, query + 1));
        for (String param : text.substring(query + 1).split("&")) {
            String key = param.split("=", 2)[0].toUpperCase(Locale.ROOT);
            if (param.isEmpty() || key.equals("BBOX") || key.equals("WIDTH") || key.equals("HEIGHT")) {
                continue;
            }
            // An & goes in only after a kept parameter, so dropping the first one leaves no ?&
            // behind.
            if (result.charAt(result.length() - 1) != '?') {
                result.append('&');
            }
            result.append(param);
        }
        return result.toString();
    }

    public void setServerUrl(String url) {
        serverUrl = url.trim();
    }

    public String getRequestUrl() {
        String base = normalizeUrl(serverUrl);
        String requestVersion = "";
        // Every parameter is scanned, a later VERSION overrides an earlier one, and its value is
        // copied as typed; all other typed parameters are left out of the capabilities request, so
        // host/wms?VERSION=1.1.1&LAYERS=a ends in
        // ?SERVICE=WMS&REQUEST=GetCapabilities&VERSION=1.1.1.
        for (String param : base.substring(base.indexOf('?') + 1).split("&")) {
            String[] pair = param.split("=", 2);
            if (pair.length == 2 && pair[0].equalsIgnoreCase("VERSION")) {
                requestVersion = "&VERSION=" + pair[1];
            }
        }
        return base.substring(0, base.indexOf('?')) + "?SERVICE=WMS&REQUEST=GetCapabilities" + requestVersion;
    }

    public void parse(InputStream stream) throws Exception {
        title = "";
        errorMessage = "";
        layers.clear();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(stream, null);
        // path is the stack of open element names, giving each text its own tag and parent; open
        // is the stack of Layer elements still open, so Name, Title and CRS text go to the
        // innermost one.
        List<String> path = new ArrayList<>();
        List<Layer> open = new ArrayList<>();
        boolean capabilities = false;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if (path.isEmpty()) {
                    // Only the root element decides whether the answer is capabilities; both the
                    // 1.3.0 root name and the older 1.1 one count.
                    capabilities = tag.equals("WMS_Capabilities") || tag.equals("WMT_MS_Capabilities");
                    if (capabilities) {
                        version = parser.getAttributeValue(null, "version") == null ? "" : parser.getAttributeValue(null, "version");
                    }
                }
                path.add(tag);
                if (tag.equals("Layer")) {
                    open.add(new Layer());
                }
            } else if (event == XmlPullParser.END_TAG) {
                String tag = path.remove(path.size() - 1);
                // A layer is added when it closes, so nested layers come before the layer that
                // holds them; layers without a Name, such as grouping layers, are dropped.
                if (tag.equals("Layer")) {
                    Layer layer = open.remove(open.size() - 1);
                    if (!layer.name.isEmpty()) {
                        layers.add(layer);
                    }
                }
            } else if (event == XmlPullParser.TEXT && !path.isEmpty()) {
                String text = parser.getText().trim();
                String tag = path.get(path.size() - 1);
                String parent = path.size() > 1 ? path.get(path.size() - 2) : "";
                // Whitespace between elements arrives as text too and is skipped.
                if (text.isEmpty()) {
                    continue;
                }
                if (tag.equals("ServiceException")) {
                    errorMessage = text;
                } else if (parent.equals("Service") && tag.equals("Title")) {
                    title = text;
                } else if (parent.equals("Layer") && !open.isEmpty()) {
                    Layer layer = open.get(open.size() - 1);
                    if (tag.equals("Name")) {
                        layer.name = text;
                    } else if (tag.equals("Title")) {
                        layer.title = text;
                    } else if (tag.equals("CRS") || tag.equals("SRS")) {
                        layer.crs.add(text);
                    }
                }
            }
        }
        // An exception report keeps its own message; any other root that is not capabilities gets
        // this generic one.
        if (errorMessage.isEmpty() && !capabilities) {
            errorMessage = "No WMS capabilities in the answer";
        }
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * This is the live list, cleared and refilled by the next parse.
     */
    public List<Layer> getLayers() {
        return layers;
    }
}
