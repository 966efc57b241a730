package com.melvilor.base;

public class FileUtils {
}
