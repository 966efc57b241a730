package com.melvilor.base;

public enum AngleFormat {
    FORMAT_ANGLE_DU_FENMIAO;
}
