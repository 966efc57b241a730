/*
 * Shows live GNSS position, accuracy, solution state and satellite counts that arrive as EventBus
 * events, and lets the user switch to an activity in another package once all-files storage access
 * is granted. The activity registers with EventBus in onCreate and unregisters in onDestroy, so
 * the @Subscribe handlers only receive events in between. Each handler runs on the main thread and
 * writes into views held by the binding. fromClassName is set from the launching intent, replaced
 * by onNewIntent, and read by the button to choose which activity to open.
 */
package com.solravo.gnssserver;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

import com.solravo.gnssserver.databinding.ActivityMainBinding;
import com.solravo.gnssserver.event.ExitAppEvent;
import com.solravo.gnssserver.event.GsvUpdateEvent;
import com.solravo.gnssserver.event.PstUpdateEvent;
import com.solravo.gnssserver.event.TcmUpdateEvent;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.qx.wz.brtcm.ntrip.DateUtils;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding binding;

    /**
     * Activity class in the hard-coded package that the button returns to, taken from the
     * "fromClassName" extra; null means that package is launched through its default entry
     * instead.
     */
    private String fromClassName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        fromClassName = getIntent().getStringExtra("fromClassName");
        Log.d("fromClassName", "" + fromClassName);

        EventBus.getDefault().register(this);

        // The debounced listener ignores rapid repeat taps, so a double tap opens at most one
        // dialog or one launch.
        binding.btnHide.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {
                // The confirm button has a null listener, so it only dismisses the dialog; the
                // dismiss listener then starts the request, so closing the dialog in any way leads
                // to requestPermission.
                if (!XXPermissions.isGranted(MainActivity.this, Permission.MANAGE_EXTERNAL_STORAGE)) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this)
                            .setTitle(R.string.permission)
                            .setMessage(R.string.permission_explain)
                            .setPositiveButton(R.string.confirm, null)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    requestPermission();
                                }
                            });
                    builder.create().show();
                } else {
                    if (fromClassName == null) {
                        AppUtils.launchApp("com.example.surveyor");
                    } else {
                        // An explicit component names the exact activity from fromClassName;
                        // NEW_TASK is required because the intent is started from the application
                        // context returned by Utils.getApp(), not from this activity.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName("com.example.surveyor", fromClassName);
                        intent.setComponent(cn);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Utils.getApp().startActivity(intent);
                    }
                }
            }
        });

        // The same explanation dialog is shown at startup, so the request can begin before the
        // user ever taps the button.
        if (!XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.permission)
                    .setMessage(R.string.permission_explain)
                    .setPositiveButton(R.string.confirm, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            requestPermission();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * On an ordinary denial this calls itself again, so the prompt repeats until the user grants
     * or chooses not to be asked again. After that, a toast appears and the permission settings
     * page opens; returning from that page reaches onActivityResult with
     * XXPermissions.REQUEST_CODE.
     */
    public void requestPermission() {
        XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            ToastUtils.showShort("请手动授予文件读写权限");
                            XXPermissions.startPermissionActivity(MainActivity.this, permissions);
                        } else {
                            requestPermission();
                        }
                    }
                });
    }

    /**
     * Keeps the return target current when the activity is reused with a new intent; otherwise the
     * button would still open the class named by the first caller.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        fromClassName = intent.getStringExtra("fromClassName");
        Log.d("fromClassName", "" + fromClassName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case XXPermissions.REQUEST_CODE:
                // Rechecks after the user comes back from the settings page, because that page
                // reports no grant result of its own.
                if (!XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
                    ToastUtils.showShort(R.string.permission_denied_alert);
                }
                break;
        }
    }

    /**
     * Precision differs by field: latitude and longitude use 10 decimals, altitude 4, hrms, vrms
     * and undulation 3, and diffAge 0. A missing key reads as the Bundle default 0, so a missing
     * "solution" shows the init label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PstUpdateEvent event) {
        Bundle bundle = event.getBundle();
        binding.latitude.setText(String.format("%s: %s", getString(R.string.latitude), CoordUtil.formatDouble2String(bundle.getDouble("latitude"), 10)));
        binding.longitude.setText(String.format("%s: %s", getString(R.string.longitude), CoordUtil.formatDouble2String(bundle.getDouble("longitude"), 10)));
        binding.altitude.setText(String.format("%s: %s", getString(R.string.altitude), CoordUtil.formatDouble2String(bundle.getDouble("altitude"), 4)));
        binding.diffAge.setText(String.format("%s: %s", getString(R.string.diff_age), CoordUtil.formatDouble2String(bundle.getDouble("diffAge"), 0)));
        binding.hrms.setText(String.format("%s: %s", getString(R.string.hrms), CoordUtil.formatDouble2String(bundle.getDouble("hrms"), 3)));
        binding.vrms.setText(String.format("%s: %s", getString(R.string.vrms), CoordUtil.formatDouble2String(bundle.getDouble("vrms"), 3)));
        binding.solutionState.setText(String.format("%s: %s", getString(R.string.solution_state), getSolutionStateStr(bundle.getInt("solution"))));
        binding.undulation.setText(String.format("%s: %s", getString(R.string.undulation), CoordUtil.formatDouble2String(bundle.getDouble("undulation"), 3)));
        // A long "utcTime" is formatted by DateUtils without the label prefix. Otherwise the time
        // is assembled from separate fields without zero padding. For example, hour 3, minute 5
        // and second 7.25 print as "3:5:7.25".
        if (bundle.containsKey("utcTime")) {
            binding.utcDateTime.setText(DateUtils.parseDateToYMD_HMS(bundle.getLong("utcTime")));
        } else {
            binding.utcDateTime.setText(String.format(Locale.US, "%s: %d-%d-%d %d:%d:%s",
                    getString(R.string.utc_date_time), bundle.getInt("utcYear"), bundle.getInt("utcMonth"), bundle.getInt("utcDay"),
                    bundle.getInt("utcHour"), bundle.getInt("utcMinute"), bundle.getDouble("utcSecond")));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GsvUpdateEvent event) {
        Bundle bundle = event.getBundle();
        // Each count is written only when its key is present, so an event carrying one count
        // leaves the other view showing its previous value.
        if (bundle.containsKey("satelliteTrackNumber")) {
            binding.satelliteTrackNumber.setText(String.format(Locale.US, "%s: %d", getString(R.string.satellite_track_number), bundle.getInt("satelliteTrackNumber")));
        }
        if (bundle.containsKey("satelliteSolutionNumber")) {
            binding.satelliteSolutionNumber.setText(String.format(Locale.US, "%s: %d", getString(R.string.satellite_solution_number), bundle.getInt("satelliteSolutionNumber")));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ExitAppEvent event) {
        // Stops every service that ServiceUtils reports as running before exiting; a null set
        // skips straight to the exit.
        Set<String> runningServices = ServiceUtils.getAllRunningServices();
        if (runningServices != null) {
            for (String s : runningServices) {
                ServiceUtils.stopService(s);
            }
        }
        AppUtils.exitApp();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TcmUpdateEvent event) {
    }

    /**
     * Codes 0 to 9 each map to their own label. Any other value, including a negative one, falls
     * back to the same single-solution label as code 1.
     */
    private String getSolutionStateStr(int number) {
        switch (number) {
            case 0:
                return getString(R.string.solution_state_init);
            case 1:
                return getString(R.string.solution_state_single);
            case 2:
                return getString(R.string.solution_state_diff3d);
            case 3:
                return getString(R.string.solution_state_invalid_pps);
            case 4:
                return getString(R.string.solution_state_fixed);
            case 5:
                return getString(R.string.solution_state_float);
            case 6:
                return getString(R.string.solution_state_estimating);
            case 7:
                return getString(R.string.solution_state_base);
            case 8:
                return getString(R.string.solution_state_super_widen_lane);
            case 9:
                return getString(R.string.solution_state_sbas);
            default:
                return getString(R.string.solution_state_single);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
