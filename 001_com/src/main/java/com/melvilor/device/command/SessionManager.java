package com.melvilor.device.command;

/** The receiver session: which model variant answered, and immediate sends on its link. */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    private int modelType = 0;

    public static SessionManager getInstance() {
        return instance;
    }

    /** Model variant code the receiver reported (CommandSupport.TYPE_MODEL_*). */
    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public boolean sendCommand(String command) {
        return CommandSender.getInstance().sendCommand(command);
    }
}
