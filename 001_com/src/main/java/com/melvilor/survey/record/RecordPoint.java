package com.melvilor.survey.record;

public class RecordPoint {
}
