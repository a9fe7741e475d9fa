package com.calterex.csrmesh2;

import com.calterex.internal.mesh_le.ByteUtils;

/**
 * A single value taken from a mesh message. It is either one scalar, one sensor value, or an array
 * of equal-size elements stored one after another.
 */
public class ActionParameter
{
    private boolean sensor;
    private byte [] bytes;
    // Element size and element count of array values
    private int elementSize;
    private int count;
    
    ActionParameter(byte [] bytes, boolean sensorValue)
    {
        this.bytes = bytes;
        sensor = sensorValue;
        // A scalar or sensor value counts as one element spanning the whole byte array.
        elementSize = this.bytes.length;
        count = 1;
    }
    
    /**
     * bytes is expected to hold elementSize * count bytes. For example, elementSize 2 and count 3
     * need 6 bytes, read at offsets 0, 2 and 4.
     */
    ActionParameter(byte [] bytes, int elementSize, int count)
    {
        this.bytes = bytes;
        sensor = false;
        this.elementSize = elementSize;
        this.count = count;
    }
    
    /**
     * Provides the byte array extracted from the message.
     * @return the byte array extracted from the message.
     */
    public byte [] getByteArrayValue()
    {
        // Returns a copy, so the caller cannot change this parameter's bytes.
        return bytes.clone();
    }
    
    /**
     * Provides the integer extracted from the message. Use of this method is only valid if the parameter fits in a single integer and is not a sensor. Use one of the other getter methods in all other cases.
     * @return the integer extracted from the message.
     */
    public int getIntValue()
    {
        if (sensor)
            throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");
        // Any length up to 4 bytes is accepted, so 1- or 2-byte fields also read as int.
        if (bytes.length > 4)
            throw new IllegalArgumentException("Value is too large for int.");
        return ByteUtils.readInt(bytes, 0, bytes.length, true);
    }

    /**
     * Provides the long, integer or short extracted from the message. Use of this method is only valid if the parameter fits in a single long and is not a sensor. Use one of the other getter methods in all other cases.
     * @return the long, integer or short extracted from the message.
     */
    public long getLongValue()
    {
        if (sensor)
            throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");
        if (bytes.length > 8)
            throw new IllegalArgumentException("Value is too large for long.");
        return ByteUtils.readLong(bytes, 0, bytes.length, true);
    }
    
    /**
     * Provides the int array extracted from the message (only if the message contains an integer array). Use of this method is only valid if the parameter is a sequence of 
     * integers and is not a sensor.
     * @return the int array extracted from the message
     */
    public int [] getIntArray()
    {
        if (sensor)
            throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");
        // Checks the element size, not the total length, so many small elements can still be read
        // as ints.
        if (elementSize > 4)
            throw new IllegalArgumentException("Values are too large for int.");

        int[] array = new int[count];
        int offset = 0;
        for (int i=0; i < count; ++i, offset += elementSize) 
            array[i] = ByteUtils.readInt(bytes, offset, elementSize, true);

        return array;
    }

    /**
     * Provides the long array extracted from the message (only if the message contains a predominantly long array). Use of this method is only valid if the parameter is a sequence of 
     * longs and is not a sensor.
     * @return the long array extracted from the message
     */
    public long [] getLongArray()
    {
        if (sensor)
            throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");
        if (elementSize > 8)
            throw new IllegalArgumentException("Values are too large for long.");

        long [] array = new long[count];
        int offset = 0;
        for (int i=0; i < count; ++i, offset += elementSize) 
            array[i] = ByteUtils.readLong(bytes, offset, elementSize, true);

        return array;
    }
    
    /**
     * Provides the SensorValue object extracted from the message if the message only contains a Sensor Value and nothing else. Calls are only valid if the value represents a sensor value.
     * @return The SensorValue object extracted from the message.
     */
    public SensorValue getSensorValue()
    {
        if (!sensor)
            throw new IllegalArgumentException("Not a sensor value.");

        int valueOffset = SensorValue.LENGTH_TYPE;
        // The data is the 2-byte type followed by the value. For example, 4 bytes give a valueSize
        // of 2, and 1 byte is rejected.
        final int valueSize = bytes.length - valueOffset;
        
        if (valueSize < 0)
            throw new IllegalArgumentException("Sensor parameter value data has illegal length.");
        
        // The first 2 bytes index SensorType.values(). An index past the last type throws
        // ArrayIndexOutOfBoundsException.
        SensorValue result = new SensorValue(SensorValue.SensorType.values()[ByteUtils.readInt(bytes, 0, SensorValue.LENGTH_TYPE, true)]);
        result.setEncodedValue(ByteUtils.readEncodedValue(bytes, valueOffset, result.getEncodedValueSize(), false));
        
        return result;
    }
}
