/*
 * WMS layer selection: the screen that the WMS settings page (WmsConfigSettingFragment) opens to
 * add a server (request 196) or to edit one (request 225, with Position, ServerName, ConfigUrl and
 * AllLayerValue). Adding, it first opens AddWmsServerActivity, which reads the server's
 * capabilities into wmsClient (or hands back a GetMap address typed in full, passed on as it is);
 * editing, it lists the layers stored in AllLayerValue. The user ticks layers and names the
 * server; OK answers 998 with the GetMap address of the ticked layers (ConfigUrl) and, when
 * adding, BaseUrl, AllLayerValue (all the server's layers), Remark, UserName and Password.
 */
package com.melvilor.layer.wms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * There are three ways in: edit mode when the caller passes Position, a fresh add that first hands
 * control to the add-server screen and goes on in onActivityResult, or a recreated add that
 * restores its state. Both add routes fill layerNames with nothing ticked. onConfirm reads the
 * ticks back by index against layerNames, so the list shown and layerNames must keep the same
 * order. An add also needs wmsClient and serverData still set when OK is pressed.
 */
public class WmsLayerSelectActivity extends CommonBaseActivity {
    /**
     * It is static so the add-server screen can fill it and this screen can read it after
     * returning, and so it outlives a recreation of this screen while the process lives; each
     * fresh add clears it.
     */
    public static WmsClient wmsClient;

    private static final int REQUEST_ADD_SERVER = 0x7A1;

    private final ArrayList<String> layerNames = new ArrayList<>();
    /**
     * Holds the add-server screen's answer, kept for the user name and password that onConfirm
     * passes on.
     */
    private Intent serverData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_layer_select);
        setViewClickListener(R.id.button_OK, v -> onConfirm());
        setViewClickListener(R.id.button_Cancel, v -> finish());

        // In edit mode, AllLayerValue gives the list and the LAYERS parameter of the stored
        // address gives the ticks.
        if (getIntent().hasExtra("Position")) {
            String configUrl = getIntent().getStringExtra("ConfigUrl");
            setViewText(R.id.editText_Name, getIntent().getStringExtra("ServerName"));
            showLayers(Arrays.asList(getIntent().getStringExtra("AllLayerValue").split(",")),
                    Arrays.asList(getParameter(configUrl, "LAYERS").split(",")));
        } else if (savedInstanceState == null) {
            wmsClient = null;
            startActivityForResult(new Intent(this, AddWmsServerActivity.class), REQUEST_ADD_SERVER);
        } else if (wmsClient != null) {
            serverData = savedInstanceState.getParcelable("ServerData");
            showLayers(savedInstanceState.getStringArrayList("LayerNames"), new ArrayList<>());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ServerData", serverData);
        outState.putStringArrayList("LayerNames", layerNames);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ADD_SERVER) {
            return;
        }
        // A cancelled or empty add answer closes this screen too, with no result set.
        if (resultCode != 998 || data == null) {
            finish();
            return;
        }
        // The answer goes back as it came, with the two extras the caller reads added as empty.
        if (data.hasExtra("ConfigUrl")) {
            // a GetMap address typed in full: a server without a layer list
            setResult(998, new Intent(data).putExtra("Remark", "").putExtra("AllLayerValue", ""));
            finish();
            return;
        }
        serverData = data;
        setViewText(R.id.editText_Name, data.getStringExtra("ServerName"));
        ArrayList<String> names = new ArrayList<>();
        for (WmsClient.Layer layer : wmsClient.getLayers()) {
            names.add(layer.name);
        }
        showLayers(names, new ArrayList<>());
    }

    /**
     * Any earlier list is replaced, and ticks match names exactly, case included.
     */
    private void showLayers(List<String> names, List<String> picked) {
        layerNames.clear();
        layerNames.addAll(names);
        ListView listView = findViewById(R.id.listView_Layer);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, layerNames));
        for (int i = 0; i < layerNames.size(); i++) {
            listView.setItemChecked(i, picked.contains(layerNames.get(i)));
        }
    }

    /**
     * A name and at least one ticked layer are required; if either is missing, a prompt shows and
     * the screen stays open.
     */
    private void onConfirm() {
        String name = getViewText(R.id.editText_Name).trim();
        if (name.isEmpty()) {
            showToast(R.string.string_prompt_input_name_error);
            return;
        }
        ListView listView = findViewById(R.id.listView_Layer);
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < layerNames.size(); i++) {
            if (listView.isItemChecked(i)) {
                picked.add(layerNames.get(i));
            }
        }
        if (picked.isEmpty()) {
            showToast(R.string.wms_prompt_select_layer);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("ServerName", name);
        // For an edit, only the LAYERS value of the stored address is replaced; every other
        // parameter stays as it was.
        if (getIntent().hasExtra("Position")) {
            intent.putExtra("Position", getIntent().getIntExtra("Position", -1));
            intent.putExtra("ConfigUrl", setParameter(getIntent().getStringExtra("ConfigUrl"), "LAYERS", String.join(",", picked)));
        } else {
            // The base address is cut at '?', which normalizeUrl always supplies; when the
            // capabilities gave no version, 1.3.0 is used.
            String baseUrl = WmsClient.normalizeUrl(wmsClient.getServerUrl());
            baseUrl = baseUrl.substring(0, baseUrl.indexOf('?'));
            String version = wmsClient.getVersion().isEmpty() ? "1.3.0" : wmsClient.getVersion();
            intent.putExtra("BaseUrl", baseUrl);
            // Versions compare as strings, so 1.1.1 sorts before 1.3.0 and gets SRS, while 1.3.0
            // gets CRS; with layers a and b at 1.1.1 the address ends
            // LAYERS=a,b&STYLES=&FORMAT=image/png&TRANSPARENT=TRUE&SRS= followed by a's chosen
            // CRS.
            intent.putExtra("ConfigUrl", baseUrl + "?SERVICE=WMS&VERSION=" + version + "&REQUEST=GetMap&LAYERS="
                    + String.join(",", picked) + "&STYLES=&FORMAT=image/png&TRANSPARENT=TRUE&"
                    + (version.compareTo("1.3.0") >= 0 ? "CRS=" : "SRS=") + tileCrs(version, picked.get(0)));
            // Lists every layer of the server, ticked or not, joined by commas; edit mode later
            // splits this to rebuild the list.
            intent.putExtra("AllLayerValue", String.join(",", layerNames));
            intent.putExtra("Remark", wmsClient.getTitle());
            intent.putExtra("UserName", serverData.getStringExtra("UserName"));
            intent.putExtra("Password", serverData.getStringExtra("Password"));
        }
        setResult(998, intent);
        finish();
    }

    /** The first CRS of the layer that the tile source can cut tiles in; web Mercator if none. */
    private static String tileCrs(String version, String layerName) {
        // Layers are matched by name; when no layer matches, or none of its values gives a
        // builder, web Mercator is the answer.
        for (WmsClient.Layer layer : wmsClient.getLayers()) {
            if (layer.name.equals(layerName)) {
                for (String crs : layer.crs) {
                    if (WmsUrlBuilder.create(version, crs) != null) {
                        return crs;
                    }
                }
            }
        }
        return "EPSG:3857";
    }

    /**
     * Keys match in any case and the first match wins; a missing key gives "". An address without
     * '?' is scanned whole, because indexOf gives -1.
     */
    private static String getParameter(String url, String key) {
        for (String param : url.substring(url.indexOf('?') + 1).split("&")) {
            String[] pair = param.split("=", 2);
            if (pair.length == 2 && pair[0].equalsIgnoreCase(key)) {
                return pair[1];
            }
        }
        return "";
    }

    /**
     * Every matching parameter is rewritten with the key as given, and a missing key leaves the
     * address unchanged: ?layers=a&FORMAT=x with LAYERS and b,c gives ?LAYERS=b,c&FORMAT=x.
     */
    private static String setParameter(String url, String key, String value) {
        String[] params = url.substring(url.indexOf('?') + 1).split("&");
        for (int i = 0; i < params.length; i++) {
            if (params[i].split("=", 2)[0].equalsIgnoreCase(key)) {
                params[i] = key + "=" + value;
            }
        }
        return url.substring(0, url.indexOf('?') + 1) + String.join("&", params);
    }
}
