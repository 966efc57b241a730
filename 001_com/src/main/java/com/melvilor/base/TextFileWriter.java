package com.melvilor.base;

public class TextFileWriter {
}
