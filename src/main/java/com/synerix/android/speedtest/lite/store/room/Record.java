/*
 * A Room entity holding one test's result as a row of the record table. Room fills the public
 * fields through the empty constructor. The second constructor is marked Ignore, so Room never
 * uses it, and builds a record from a test's values, replacing some with defaults chosen by a
 * bitmask. loss is set by neither constructor and stays 0 until assigned.
 */
package com.synerix.android.speedtest.lite.store.room;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One test's result: when, over which network, and what it measured.
 */
@Entity(tableName = "record")
public class Record {
    /**
     * Left at 0 on a new record, so Room's autogenerate assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;
    /**
     * Stored as epoch milliseconds through the converters in RecordDatabase.
     */
    public Date date;
    public int ping;
    /**
     * Bytes per second, like uploadSpeed; HistoriesAdapter turns both into Mbps.
     */
    public long downloadSpeed;
    public long uploadSpeed;
    public short netType;
    public String netName;
    public String internalIp;
    public String externalIp;
    public int jitter;
    public float loss;

    public Record() {
    }

    /**
     * The form a Kotlin caller with default arguments reaches: each set bit of defaults from 5 up
     * leaves netName, internalIp, externalIp or jitter at its default.
     */
    @Ignore
    public Record(Date date, int ping, long downloadSpeed, long uploadSpeed, short netType, String netName, String internalIp,
                  String externalIp, int jitter, int defaults, Object marker) {
        // Loss is not taken here and keeps its default of 0.
        this.date = date;
        this.ping = ping;
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
        this.netType = netType;
        // Example: defaults 288 (32 plus 256) leaves netName empty and jitter at 0, while
        // internalIp and externalIp keep the passed values; bits below 32 are never read.
        this.netName = (defaults & 32) != 0 ? "" : netName;
        this.internalIp = (defaults & 64) != 0 ? "" : internalIp;
        this.externalIp = (defaults & 128) != 0 ? "" : externalIp;
        this.jitter = (defaults & 256) != 0 ? 0 : jitter;
    }

    public Date getDate() {
        return date;
    }

    public int getPing() {
        return ping;
    }

    public long getDownloadSpeed() {
        return downloadSpeed;
    }

    public long getUploadSpeed() {
        return uploadSpeed;
    }

    public short getNetType() {
        return netType;
    }

    public String getNetName() {
        return netName;
    }

    public String getInternalIp() {
        return internalIp;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public int getJitter() {
        return jitter;
    }

    public float getLoss() {
        return loss;
    }
}
