// Stand-in for a WMS map server (a host): an HTTP server on loopback at /wms that answers GetCapabilities with a capabilities document of the layers it is given (1.3.0, or 1.1.1 when asked) and GetMap with a PNG of the asked size, and a service exception for anything else.
package hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public final class WmsServer implements AutoCloseable {
    private final HttpServer server;
    private final String title;
    private final String crs;
    private final List<String> layers;

    /** Serves the named layers, each in the given CRS, under the service title; starts on a free loopback port. */
    public WmsServer(String title, String crs, String... layers) throws IOException {
        this.title = title;
        this.crs = crs;
        this.layers = Arrays.asList(layers);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/wms", this::answer);
        server.start();
    }

    /** The server's address as a user types it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/wms";
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String param : raw == null ? new String[0] : raw.split("&")) {
            String[] pair = param.split("=", 2);
            query.put(pair[0].toUpperCase(Locale.ROOT), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        String request = query.getOrDefault("REQUEST", "");
        if (request.equalsIgnoreCase("GetCapabilities")) {
            send(exchange, "text/xml", capabilities(query.getOrDefault("VERSION", "1.3.0")).getBytes(StandardCharsets.UTF_8));
        } else if (request.equalsIgnoreCase("GetMap") && !query.getOrDefault("LAYERS", "").isEmpty()
                && layers.containsAll(Arrays.asList(query.get("LAYERS").split(",")))) {
            // GetMap ignores BBOX, CRS, STYLES and FORMAT and always answers with a fully
            // transparent PNG of WIDTH by HEIGHT (256 each when absent), where a WMS server
            // renders the layers in the asked box and format.
            BufferedImage image = new BufferedImage(Integer.parseInt(query.getOrDefault("WIDTH", "256")),
                    Integer.parseInt(query.getOrDefault("HEIGHT", "256")), BufferedImage.TYPE_INT_ARGB);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, "image/png", png.toByteArray());
        } else {
            send(exchange, "text/xml", ("<ServiceExceptionReport version=\"1.3.0\"><ServiceException>Cannot answer "
                    + escape(request) + " for these layers</ServiceException></ServiceExceptionReport>").getBytes(StandardCharsets.UTF_8));
        }
    }

    private String capabilities(String version) {
        boolean old = version.startsWith("1.1");
        String crsTag = old ? "SRS" : "CRS";
        StringBuilder xml = new StringBuilder();
        xml.append(old ? "<WMT_MS_Capabilities version=\"1.1.1\">" : "<WMS_Capabilities version=\"1.3.0\" xmlns=\"http://www.opengis.net/wms\">");
        xml.append("<Service><Name>WMS</Name><Title>").append(escape(title)).append("</Title></Service>");
        // Request lists only GetMap, without GetCapabilities or any online resource, and no layer
        // gets a bounding box, all of which a WMS capabilities document normally holds.
        xml.append("<Capability><Request><GetMap><Format>image/png</Format></GetMap></Request>");
        xml.append("<Layer><Title>").append(escape(title)).append("</Title>");
        for (String layer : layers) {
            xml.append("<Layer queryable=\"0\"><Name>").append(escape(layer)).append("</Name><Title>").append(escape(layer))
                    .append("</Title><").append(crsTag).append('>').append(escape(crs)).append("</").append(crsTag).append("></Layer>");
        }
        xml.append("</Layer></Capability>");
        xml.append(old ? "</WMT_MS_Capabilities>" : "</WMS_Capabilities>");
        return xml.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
