package framework.gnss.core.model;

import android.util.Base64;

import com.melvilor.device.ntrip.CorsConnectMode;
import com.melvilor.software.settings.CorsProfileManager;

import java.nio.charset.StandardCharsets;

import core.gnss.device.data.RoleType;

import core.gnss.device.data.DataLinkType;

/** A correction caster account: where it is, which mount point, and how the app connects. */
public class NtripProfile {
    public String host = "";
    public int port = 2101;
    public String mountPoint = "";
    public String username = "";
    public String password = "";
    public CorsConnectMode connectMode = CorsConnectMode.CORS_CONNECT_MODE_NTRIP;
    /** Link the receiver takes this profile's corrections over. */
    public DataLinkType dataLinkType = DataLinkType.Network;
    /** Operator CORS service (CMCC): the service address and the account, sent to the receiver. */
    public final Value endpoint = new Value();
    public final Value account = new Value();

    public void setDataLinkType(DataLinkType dataLinkType) {
        this.dataLinkType = dataLinkType;
    }

    public void setFrom(NtripProfile other) {
        host = other.host;
        port = other.port;
        mountPoint = other.mountPoint;
        username = other.username;
        password = other.password;
        connectMode = other.connectMode;
        dataLinkType = other.dataLinkType;
        endpoint.setValue(other.endpoint.getValue());
        account.setValue(other.account.getValue());
    }

    /** Takes the profile the app saved. */
    public void loadFrom(CorsProfileManager manager) {
        setFrom(CorsProfileManager.getCurrentProfile());
    }

    /** The mode the app's client runs this profile in for a receiver of this role. */
    public CorsConnectMode resolveConnectMode(RoleType role) {
        return connectMode;
    }

    /** A text setting the receiver takes in a command: as typed, or Base64-encoded (no spaces). */
    public static class Value {
        private String value = "";

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value == null ? "" : value;
        }

        public String getEncodedValue() {
            return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
    }
}
