/*
 * The functions given to the device's hardware keys: ConfigKeys.ini beside the system settings maps
 * a key code to a function code ("[Key<code>]"); a key without an entry has no function.
 */
package com.melvilor.software.setting;

import com.melvilor.base.IniFile;
import com.melvilor.project.ProjectManager2;
import com.melvilor.survey.function.FunctionType;

public class MenuType {

    private static MenuType instance;

    private final IniFile keyFile = new IniFile();

    public static synchronized MenuType getInstance() {
        if (instance == null) {
            instance = new MenuType();
            instance.keyFile.load(ProjectManager2.getInstance().getConfigPath() + "/ConfigKeys.ini");
        }
        return instance;
    }

    public FunctionType getFunctionType(int keyCode) {
        return FunctionType.fromCode(keyFile.getInt("[Key" + keyCode + "]", FunctionType.FUNCTION_TYPE_NULL.getCode()));
    }
}
