package com.melvilor.base;

public class BigEndianCodec {
}
