/*
 * Wraps an Occr and, in the constructor only, caches its File part and that part's GetName and
 * GetData; later setters change just the field they name, so nothing is re-derived.
 */
package com.qx.wz.device.bean;

import com.qx.wz.magic.receiver.bean.Occr;
import com.qx.wz.xutils.ObjectUtil;

public class QxOccrFile extends Status{
    private Occr.File file;
    private Occr.File.GetName getName;
    private Occr.File.GetData getData;
    private Occr occr;

    public QxOccrFile(Occr occr) {
        this.occr = occr;
        // file is assigned inside the condition, but only after occr passes; if file then fails
        // its own check it is still kept, while getName and getData stay null.
        if (ObjectUtil.nonNull(occr) && ObjectUtil.nonNull(file = occr.getFile())) {
            this.getName = file.getGetName();
            this.getData = file.getGetData();
        }
    }

    public void setOccr(Occr occr) {
        this.occr = occr;
    }

    public Occr.File getFile() {
        return file;
    }

    public void setFile(Occr.File file) {
        this.file = file;
    }

    public Occr.File.GetName getGetName() {
        return getName;
    }

    public void setGetName(Occr.File.GetName getName) {
        this.getName = getName;
    }

    public Occr.File.GetData getGetData() {
        return getData;
    }

    public void setGetData(Occr.File.GetData getData) {
        this.getData = getData;
    }

    public Occr getOccr() {
        return occr;
    }
}
