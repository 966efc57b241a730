package com.melvilor.project.data;

public class PointDataStore {
}
