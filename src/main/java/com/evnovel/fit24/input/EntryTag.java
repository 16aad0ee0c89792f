package com.evnovel.fit24.input;

import com.evnovel.fit24.records.RecordEntry;

/**
 * Per-row data attached to a value button: the row's record, max and min values, step, unit label
 * and display scale.
 */
class EntryTag {
    public EntryTag(MetricAdapter adapter, RecordEntry record, int max, int min, float precision, String unit, float scale) {
        this.adapter = adapter;
        this.record = record;
        this.max = max;
        this.min = min;
        this.precision = precision;
        this.unit = unit;
        this.scale = scale;
    }

    public RecordEntry record;
    public int max;
    public int min;
    public float precision;
    public String unit;
    public float scale;
    final MetricAdapter adapter;
}
