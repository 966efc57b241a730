package core.gnss.device.data;

/** The receiver's correction setup: its role and its correction source. */
public class CorsConfig {
    public RoleType role = RoleType.Rover;
    public NtripSource ntripSource = new NtripSource();

    public void setFrom(CorsConfig other) {
        role = other.role;
        ntripSource.setFrom(other.ntripSource);
    }

    public void copyFrom(CorsConfig other) {
        setFrom(other);
    }
}
