package com.melvilor.base;

public class CsvParser {
}
