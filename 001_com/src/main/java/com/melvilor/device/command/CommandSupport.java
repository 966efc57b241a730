package com.melvilor.device.command;

/** Model codes the session reports for receivers that need their own handling. */
public class CommandSupport {
    public static final int TYPE_MODEL_HUASI_GIM_MINI_4 = 4;
}
