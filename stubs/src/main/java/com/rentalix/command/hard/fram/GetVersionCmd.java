// Stand-in for the instrument-service SDK: reads the firmware version of one board.
package com.rentalix.command.hard.fram;

import com.rentalix.command.chain.ChainContext;
import com.rentalix.command.chain.HardCommand;
import com.rentalix.core.bean.EnumCommons;
import com.rentalix.core.bean.VersionValue;

public class GetVersionCmd extends HardCommand<VersionValue> {
    private final EnumCommons.DeviceType type;

    public GetVersionCmd(EnumCommons.DeviceType type) {
        this.type = type;
    }

    @Override
    public VersionValue execute(ChainContext context) {
        VersionValue value = new VersionValue();
        value.device = type;
        value.version = context.provider.deviceManage.firmwareVersion;
        return value;
    }
}
