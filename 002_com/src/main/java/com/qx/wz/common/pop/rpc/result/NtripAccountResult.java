/*
 * Result specialised to NtripAccount. The two-argument constructor builds a reply with no data,
 * which is how acquireDsk reports a failed call with code -1.
 */
package com.qx.wz.common.pop.rpc.result;

import com.qx.wz.common.pop.rpc.dto.NtripAccount;

public class NtripAccountResult extends Result<NtripAccount> {
    public NtripAccountResult() {
    }

    public NtripAccountResult(int code, String msg) {
        super(code, msg);
    }
}
