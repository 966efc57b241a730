/*
 * Collects a WMS server address and optional credentials, then either returns a finished GetMap
 * URL at once or fetches and parses the server's response in the background before returning. When
 * the URL contains "REQUEST=GetMap", onConfirm asks for a name and returns the URL as base and
 * full forms. Otherwise loadServer puts a new client in the static
 * WmsLayerSelectActivity.wmsClient, requests its URL on a worker thread, and reports to
 * messageHandler with codes 0 (busy), 1 (parsed) and 2 (failed). On success the fields go back
 * with result code 998 and the screen closes; a server picked in WmsServerManageActivity refills
 * the fields and is loaded at once.
 */
package com.melvilor.layer.wms;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.DebugLogger;
import com.melvilor.base.FileUtils;
import com.melvilor.base.widget.ConfirmDialog;
import com.melvilor.base.widget.CustomEditText;
import com.melvilor.base.widget.CustomEditTextLayout;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.CustomLabelLayout;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.SystemConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class AddWmsServerActivity extends CommonBaseActivity implements View.OnClickListener{
    // 服务器名称
    private String serverName = "";
    // 从本地文件读取服务器信息
    private boolean useLocalFile = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wms_server_add);

        initViews();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
	    // The locale is reapplied before the layout is inflated again so the new views pick up the
	    // current language; initViews then refills the fields from the launching Intent, which
	    // replaces any text typed since launch.
	    super.onConfigurationChanged(config);

        SystemConfig.getInstance().getLanguage().applyLocale(this);
        setContentView(R.layout.activity_wms_server_add);
        initViews();
	}	
	
    private void initViews() {
        // A missing "ServerUrl" extra passes null here, so the field starts from whatever
        // setViewText does with null.
        setViewText(R.id.editText_URL, getIntent().getStringExtra("ServerUrl"));

        CustomInputView customInputView = (CustomInputView) findViewById(R.id.inputViewCustom);
        if (customInputView != null) {
            // The custom on-screen input view is attached to the three fields only when it exists
            // in the layout and the system config reports it available.
            if (SystemConfig.getInstance().isAvailable()) {
                bindInputView(R.id.editText_URL, customInputView);
                bindInputView(R.id.editText_User, customInputView);
                bindInputView(R.id.editText_Password, customInputView);
            }
        }

        // User name and password fields are shown and prefilled only for this product; for other
        // products they keep their layout visibility but are still read when building results and
        // the Authorization header.
        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_MERIDIAN) {
            setViewVisibility(R.id.editText_User, View.VISIBLE);
            setViewVisibility(R.id.editText_Password, View.VISIBLE);
            setViewText(R.id.editText_User, getIntent().getStringExtra("UserName"));
            setViewText(R.id.editText_Password, getIntent().getStringExtra("Password"));
        }

        if (useLocalFile) {
            setViewText(R.id.editText_URL, "https://maps.example/geoserver/wms?version=1.1.1");
            setViewText(R.id.editText_User, "wms_user");
            setViewText(R.id.editText_Password, "<PASSWORD>");
        }

        ((CustomEditText)findViewById(R.id.editText_URL)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // The OK button label tracks the same "REQUEST=GetMap" test that onConfirm uses:
                // with it the button reads OK and saves directly, without it the button reads
                // Connect and a server load starts.
                setViewText(R.id.button_OK, editable.toString().contains("REQUEST=GetMap") ? getString(R.string.button_ok):getString(R.string.button_connect));
            }
        });

        CustomLabelLayout labelLayout = (CustomLabelLayout) findViewById(R.id.labelLayout_Param);
        labelLayout.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddWmsServerActivity.this, WmsServerManageActivity.class);
                // The label's view id doubles as the request code, and onActivityResult matches on
                // it.
                startActivityForResult(intent, R.id.labelLayout_Param);
            }
        });

        setViewClickListener(R.id.button_Cancel, this);
        setViewClickListener(R.id.button_OK, this);
    }

    /**
     * An empty URL is ignored silently; there is no prompt.
     */
    private void onConfirm() {
        String url = getViewText(R.id.editText_URL);
        if (url.isEmpty()) {
            return;
        }

        if (url.contains("REQUEST=GetMap")) {
            // 直接返回到上一界面
            View dialogView = LayoutInflater.from(AppUtils.context).inflate(R.layout.layout_input_name, null, false);
            CustomEditTextLayout editTextName = (CustomEditTextLayout) dialogView.findViewById(R.id.editText_Name);
            editTextName.setText(serverName);
            ConfirmDialog dialog = new ConfirmDialog(AppUtils.context, dialogView, AppUtils.getString(R.string.command_function_save_config), AppUtils.getString(R.string.button_ok),
                    AppUtils.getString(R.string.button_cancel));
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View dialogView, DialogInterface dialog, int which) {
                    String strName = ((CustomEditTextLayout) dialogView.findViewById(R.id.editText_Name)).getText().toString().trim();
                    if (strName.isEmpty()) {
                        showToast(R.string.string_prompt_input_name_error);
                        return;
                    }

                    // BaseUrl is the normalized URL up to its first '?', and ConfigUrl is the
                    // whole normalized URL; for example ".../wms?REQUEST=GetMap&..." gives BaseUrl
                    // ".../wms".
                    String fullUrl = WmsClient.normalizeUrl(getViewText(R.id.editText_URL));
                    Intent intent = new Intent();
                    intent.putExtra("ServerName", strName);
                    intent.putExtra("BaseUrl", fullUrl.substring(0, fullUrl.indexOf("?")));
                    intent.putExtra("ConfigUrl", fullUrl);
                    intent.putExtra("UserName", getViewText(R.id.editText_User));
                    intent.putExtra("Password", getViewText(R.id.editText_Password));

                    // 998 is the success result code that the calling screens test for.
                    setResult(998, intent);

                    // The input view is hidden first because the overridden finish only hides it
                    // when it is still visible, so without this step the first finish call would
                    // not close the screen.
                    setViewVisibility(R.id.inputViewCustom, View.GONE);
                    finish();
                }

                @Override
                public void onCancel(View dialogView, DialogInterface dialog, int which) {
                }
            });
            dialog.show();
            return;
        }
        // Clearing the name lets a successful load supply the server title as the name instead of
        // a stale one.
        serverName = "";
        // 加载服务器
        loadServer(url);
    }

    private void loadServer(String serverUrl) {
        if (serverUrl == null || serverUrl.isEmpty()) {
            return;
        }

        // Each load replaces the shared client, so a client left by an earlier attempt is dropped
        // before the request starts.
        WmsLayerSelectActivity.wmsClient = new WmsClient();
        WmsLayerSelectActivity.wmsClient.setServerUrl(serverUrl);

        Thread getInfoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream  inputstream = null;
                HttpURLConnection conn = null;
                try {
                    // Message 0 is posted before any network work so the waiting indicator shows
                    // on the UI thread while the worker runs.
                    messageHandler.sendEmptyMessage(0);

                    URL url = new URL(WmsLayerSelectActivity.wmsClient.getRequestUrl());
                    // In the local-file path the response is read from a file in the project
                    // folder instead of the network, and serverName is not taken from the parsed
                    // title, so it stays empty.
                    if (useLocalFile) {
                        FileInputStream stream = new FileInputStream(ProjectManager2.getInstance().getProjectPath() + "/Wms_202504251120.txt");
                        WmsLayerSelectActivity.wmsClient.parse(stream);
                        messageHandler.sendEmptyMessage(1);
                        return;
                    }
                    else if (serverUrl.contains("maps.example")) {
                        // For this host the connection is cast to HTTPS and given a socket factory
                        // built from a certificate file, while the default hostname verifier is
                        // kept.
                        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) url.openConnection();
                        conn = httpsUrlConnection;
                        // 设置SSL上下文
                        httpsUrlConnection.setSSLSocketFactory(FileUtils.getSslSocketFactory("wms_ssl_kaski.crt"));
                        // 设置主机名验证器
                        httpsUrlConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                    }
                    else {
                        conn = (HttpURLConnection) url.openConnection();
                    }

                    conn.setRequestMethod("GET");
                    // Connect and read each get their own 8000 ms limit; a timeout throws and ends
                    // in message 2.
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    String username = getViewText(R.id.editText_User);
                    String password = getViewText(R.id.editText_Password);

                    // Basic auth is added when either field is non-empty, so a user "a" with an
                    // empty password still sends the Base64 of "a:".
                    if (!username.isEmpty() || !password.isEmpty()) {
                        String authHeader = Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
                        conn.setRequestProperty("Authorization", "Basic " + authHeader);
                    }

                    inputstream = conn.getInputStream();

                    // With debug logging on, the whole response is buffered in memory so it can be
                    // written to the log; the log path is the debug path with "Debug" replaced by
                    // "Wms" and ".dbg" by ".txt", for example "Debug_1.dbg" becomes "Wms_1.txt".
                    if(!AppUtils.debugFilePath.isEmpty()) {
                        DebugLogger.appendLine(AppUtils.debugFilePath.replace("Debug", "Wms").replace(".dbg", ".txt"), serverUrl);

                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int bytesRead;
                        while ((bytesRead = inputstream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        byte[] data = outputStream.toByteArray();
                        DebugLogger.appendLine(AppUtils.debugFilePath.replace("Debug", "Wms").replace(".dbg", ".txt"), new String(data, 0, data.length));

                        // The consumed network stream is swapped for an in-memory copy so parse
                        // still reads the response from its first byte.
                        inputstream = new ByteArrayInputStream(data);
                    }

                    WmsLayerSelectActivity.wmsClient.parse(inputstream);

                    // The parsed title becomes the returned server name.
                    serverName = WmsLayerSelectActivity.wmsClient.getTitle();
                    messageHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();

                    if(!AppUtils.debugFilePath.isEmpty()) {
                        DebugLogger.appendLine(AppUtils.debugFilePath.replace("Debug", "Wms").replace(".dbg", ".txt"), serverUrl);
                        DebugLogger.appendLine(AppUtils.debugFilePath.replace("Debug", "Wms").replace(".dbg", ".txt"), e.toString());
                    }

                    // Any failure in URL building, connection, reading or parsing is logged when
                    // debug logging is on and reported as message 2.
                    messageHandler.sendEmptyMessage(2);
                } finally {
                    if (conn != null) {
                        // Disconnect runs on success, failure and the local-file return alike;
                        // conn is still null on the local-file path, so nothing is done there.
                        conn.disconnect();
                    }
                }
            }
        });
        getInfoThread.start();
    }

    /**
     * Runs the worker's results on the handler's thread so views can be updated and the activity
     * finished.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                showWaiting(true);
                break;
            case 1:
                showWaiting(false);
                // A parse that sets an error message counts as a failure even though message 1 was
                // sent; the message is shown and the shared client is cleared.
                if (!WmsLayerSelectActivity.wmsClient.getErrorMessage().isEmpty()) {
                    showMessage(WmsLayerSelectActivity.wmsClient.getErrorMessage());
                    WmsLayerSelectActivity.wmsClient = null;
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("ServerName", serverName);
                // This path returns the URL as typed under "ServerUrl", unlike the GetMap path,
                // which returns "BaseUrl" and "ConfigUrl".
                intent.putExtra("ServerUrl", getViewText(R.id.editText_URL));
                intent.putExtra("UserName", getViewText(R.id.editText_User));
                intent.putExtra("Password", getViewText(R.id.editText_Password));

                setResult(998, intent);

                setViewVisibility(R.id.inputViewCustom, View.GONE);
                finish();
                break;
            case 2:
                showToast(R.string.string_prompt_connect_failed);
                showWaiting(false);
                // Clearing the shared client on failure keeps a half-loaded client from being used
                // elsewhere.
                WmsLayerSelectActivity.wmsClient = null;
                break;
            case 3: {
                showWaiting(false);
                WmsLayerSelectActivity.wmsClient = null;
            } break;
            default:
                break;
            }
        }
    };

    /**
     * A visible custom input view is closed by the first back or finish instead of the activity;
     * only a later call, with the view hidden or absent, really finishes.
     */
    @Override
    public void finish() {
        View view = findViewById(R.id.inputViewCustom);
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick from the server management screen is handled; the chosen server's
        // name is kept so it survives as the name of this load.
        if (998 == resultCode && null != data && requestCode == R.id.labelLayout_Param) {
            // 获取服务器的相关参数，并重新加载
            serverName = data.getStringExtra("ServerName");
            setViewText(R.id.editText_URL, data.getStringExtra("ServerUrl"));
            setViewText(R.id.editText_User, data.getStringExtra("UserName"));
            setViewText(R.id.editText_Password, data.getStringExtra("Password"));

            // The URL is read back from the field rather than the extra, so the load uses exactly
            // what was shown.
            loadServer(getViewText(R.id.editText_URL));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.button_OK: {
            onConfirm();
        }
        break;
        case R.id.button_Cancel: {
            setViewVisibility(R.id.inputViewCustom, View.GONE);

            finish();
        }
        break;
        default:
            break;
        }
    }
}
