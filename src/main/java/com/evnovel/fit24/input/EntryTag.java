package com.evnovel.fit24.input;

import com.evnovel.fit24.records.RecordEntry;

/**
 * Per-row data attached to a value button. Its kind and index fields receive the row's max and min
 * values.
 */
class EntryTag {
    public EntryTag(MetricAdapter adapter, RecordEntry record, int kind, int index, float precision, String key, float scale) {
        this.adapter = adapter;
        this.record = record;
        this.kind = kind;
        this.index = index;
        this.precision = precision;
        this.key = key;
        this.scale = scale;
    }

    public RecordEntry record;
    public int kind;
    public int index;
    public float precision;
    public String key;
    public float scale;
    final MetricAdapter adapter;
}
