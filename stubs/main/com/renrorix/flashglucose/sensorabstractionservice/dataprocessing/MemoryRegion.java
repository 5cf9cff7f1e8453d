package com.renrorix.flashglucose.sensorabstractionservice.dataprocessing;

/**
 * Stand-in (data-processing library): a range of sensor memory to read.
 */
public final class MemoryRegion {
    private final int startAddress;
    private final int numberOfBytes;

    public MemoryRegion(int startAddress, int numberOfBytes) {
        this.startAddress = startAddress;
        this.numberOfBytes = numberOfBytes;
    }

    public int getStartAddress() {
        return startAddress;
    }

    public int getNumberOfBytes() {
        return numberOfBytes;
    }
}
