package com.melvilor.base;

public class IniFile {
}
