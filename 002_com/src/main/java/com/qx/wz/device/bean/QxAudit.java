/*
 * Wraps a FINDCM audit reply as a Status bean for subscribers, keeping the reference as given;
 * toString uses the audit's own text.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Link;

/** The FINDCM audit reply. */
public class QxAudit extends Status {
    private final Link.NetWork.FindCM.Audit audit;

    public QxAudit(Link.NetWork.FindCM.Audit audit) {
        this.audit = audit;
    }

    public Link.NetWork.FindCM.Audit getAudit() {
        return audit;
    }

    @Override
    public String toString() {
        return "QxAudit{" + audit + '}';
    }
}
