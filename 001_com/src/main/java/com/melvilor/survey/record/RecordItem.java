/*
 * Any record a point can carry (total-station, laser, GNSS data); RecordData and its kinds are
 * RecordItems.
 */
package com.melvilor.survey.record;

public abstract class RecordItem {
}
