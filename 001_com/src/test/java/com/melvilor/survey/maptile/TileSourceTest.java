package com.melvilor.survey.maptile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.melvilor.base.AppUtils;
import com.melvilor.layer.wms.WmsServerConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.modules.TileDownloader;
import org.osmdroid.util.MapTileIndex;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The online base maps: each tile source's URL for one tile, and the GCJ offset of the China region. */
@RunWith(RobolectricTestRunner.class)
public class TileSourceTest {
    private static final long TILE = MapTileIndex.getTileIndex(4, 3, 5); // zoom 4, x 3, y 5

    @Test
    public void eachSourceBuildsItsTileUrl() {
        assertTrue(new GoogleTileSource("g", GoogleTileSource.roadUrls).getTileURLString(TILE)
                .matches("http://mt[0-3]\\.google\\.com/vt/lyrs=m&.*&s=G&x=3&y=5&z=4"));
        // rows counted from the south: 2^4 - 1 - 5 = 10
        assertTrue(new TencentTileSource("t", TencentTileSource.serverUrls).getTileURLString(TILE)
                .matches("http://rt[0-3]\\.map\\.gtimg\\.com/realtimerender\\?z=4&x=3&y=10&ype=vector&style=0"));
        assertEquals("https://xdworld.vworld.kr/2d/Satellite/service/4/3/5.jpeg",
                new VworldTileSource("v", VworldTileSource.serverUrls).getTileURLString(TILE));
        assertTrue(new AutoNaviTileSource("a", AutoNaviTileSource.satelliteUrls).getTileURLString(TILE)
                .matches("http://webst0[1-4]\\.is\\.autonavi\\.com/appmaptile\\?style=6&x=3&y=5&z=4"));
        assertTrue(new TianDiTuTileSource("d", TianDiTuTileSource.roadUrls).getTileURLString(TILE)
                .matches("http://t[01]\\.tianditu\\.gov\\.cn/vec_w/wmts\\?.*LAYER=vec.*&TILEMATRIX=4&TILEROW=5&TILECOL=3"));

        WmsServerConfig wms = new WmsServerConfig();
        wms.code = "http://127.0.0.1:8600/wms";
        wms.unit = "http://127.0.0.1:8600/wms?SERVICE=WMS&VERSION=1.3.0&REQUEST=GetMap&LAYERS=roads&CRS=EPSG:3857&FORMAT=image/png";
        // tile 3,5 at zoom 4 is 1/16 of the mercator world wide: east -12523442.71..-10018754.17,
        // north 5009377.09..7514065.63
        String url = new WmsTileSource("w", wms).getTileURLString(TILE);
        assertTrue(url.startsWith(wms.unit + "&BBOX=") && url.endsWith("&WIDTH=256&HEIGHT=256"));
        String[] box = url.substring(url.indexOf("BBOX=") + 5, url.indexOf("&WIDTH")).split(",");
        double[] expected = {-12523442.71, 5009377.09, -10018754.17, 7514065.63};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], Double.parseDouble(box[i]), 0.01);
        }
        wms.unit = wms.unit.replace("EPSG:3857", "EPSG:2154");
        assertEquals("", new WmsTileSource("w", wms).getTileURLString(TILE));
    }

    @Test
    public void aWmsLayersUserAndPasswordGoWithItsTileRequests() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/wms", exchange -> {
            sent.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        server.start();
        try {
            WmsServerConfig wms = new WmsServerConfig();
            wms.code = "http://127.0.0.1:" + server.getAddress().getPort() + "/wms";
            wms.unit = wms.code + "?SERVICE=WMS&VERSION=1.3.0&REQUEST=GetMap&LAYERS=roads&CRS=EPSG:3857&FORMAT=image/png";
            wms.owner = "surveyor";
            wms.source = "secret";
            // the map's downloader fetches the tile at the source's address
            new TileDownloader().downloadTile(TILE, null, new WmsTileSource("w", wms));
            assertEquals("Basic c3VydmV5b3I6c2VjcmV0", sent.get(0));
        } finally {
            server.stop(0);
            Configuration.getInstance().getAdditionalHttpRequestProperties().remove("Authorization");
        }
    }

    @Test
    public void gcjOffsetMovesPointsInChinaRegionOnly() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        LatLng outside = GcjCoordTransform.toDisplayCoord(39.9, 116.4);
        assertEquals(39.9, outside.latitude, 0);
        assertEquals(116.4, outside.longitude, 0);

        RuntimeEnvironment.setQualifiers("zh-rCN");
        LatLng beijing = GcjCoordTransform.toDisplayCoord(39.9, 116.4);
        // about 150 m north and 530 m east in Beijing
        assertEquals(39.90140, beijing.latitude, 2e-5);
        assertEquals(116.40624, beijing.longitude, 2e-5);
    }
}
