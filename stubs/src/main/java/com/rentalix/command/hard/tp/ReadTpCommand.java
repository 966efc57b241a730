// Stand-in for the instrument-service SDK: reads the temperature and pressure sensor.
package com.rentalix.command.hard.tp;

import com.rentalix.command.chain.ChainContext;
import com.rentalix.command.chain.HardCommand;
import com.rentalix.core.bean.tp.TpValue;

public class ReadTpCommand extends HardCommand<TpValue> {
    @Override
    public TpValue execute(ChainContext context) {
        TpValue value = new TpValue();
        value.mTemperature = context.provider.deviceManage.temperature;
        value.mPressure = context.provider.deviceManage.pressure;
        context.tp = value;
        return value;
    }
}
