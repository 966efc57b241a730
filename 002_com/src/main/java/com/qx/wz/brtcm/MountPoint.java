package com.qx.wz.brtcm;

import com.qx.wz.ntripx.NtripMountPoint;

/** One STR line of an NTRIP caster's source table, as the correction chain names it: the same fields as NtripMountPoint. */
public class MountPoint extends NtripMountPoint {
}
