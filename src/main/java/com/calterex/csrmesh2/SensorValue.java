package com.calterex.csrmesh2;

import android.os.Parcel;
import android.os.Parcelable;

import com.calterex.internal.mesh_le.ByteUtils;

import java.util.HashMap;

/**
 * A typed sensor value together with its encoded bytes.
 */
public class SensorValue implements Parcelable {

    /**
     * Length of type element in bytes.
     */
    protected static final int LENGTH_TYPE = 2;

    /**
     * Android requires this public static CREATOR field to rebuild instances from a Parcel. It
     * delegates to the Parcel constructor.
     */
    public static final Creator<SensorValue> CREATOR = new Creator<SensorValue>() {

        @Override
        public SensorValue createFromParcel(Parcel source) {
            return new SensorValue(source);
        }

        @Override
        public SensorValue[] newArray(int size) {
            return new SensorValue[size];
        }
    };

    /**
     * An indexed array of expected encoded lengths of each sensor type.
     */
    private static final int[] encodedLengths = new int[]{
        0,  // UNKNOWN
        2,  // INTERNAL_AIR_TEMPERATURE
        4,  // EXTERNAL_AIR_TEMPERATURE
        2,  // DESIRED_AIR_TEMPERATURE
        1,  // INTERNAL_HUMIDITY
        1,  // EXTERNAL_HUMIDITY
        2,  // EXTERNAL_DEWPOINT
        1,  // INTERNAL_DOOR
        1,  // EXTERNAL_DOOR
        1,  // INTERNAL_WINDOW
        1,  // EXTERNAL_WINDOW
        2,  // SOLAR_ENERGY
        2,  // NUMBER_OF_ACTIVATIONS
        2,  // FRIDGE_TEMPERATURE
        2,  // DESIRED_FRIDGE_TEMPERATURE
        2,  // FREEZER_TEMPERATURE
        2,  // DESIRED_FREEZER_TEMPERATURE
        2,  // OVEN_TEMPERATURE
        2,  // DESIRED_OVEN_TEMPERATURE
        1,  // SEAT_OCCUPIED
        1,  // WASHING_MACHINE_STATE
        1,  // DISH_WASHER_STATE
        1,  // CLOTHES_DRYER_STATE
        1,  // TOASTER_STATE
        2,  // CARBON_DIOXIDE
        2,  // CARBON_MONOXIDE
        2,  // SMOKE
        1,  // WATER_LEVEL
        2,  // HOT_WATER_TEMPERATURE
        2,  // COLD_WATER_TEMPERATURE
        2,  // DESIRED_WATER_TEMPERATURE
        1,  // COOKER_HOB_BACK_LEFT_STATE
        1,  // DESIRED_COOKER_HOB_BACK_LEFT_STATE
        1,  // COOKER_HOB_FRONT_LEFT_STATE
        1,  // DESIRED_COOKER_HOB_FRONT_LEFT_STATE
        1,  // COOKER_HOB_BACK_MIDDLE_STATE
        1,  // DESIRED_COOKER_HOB_BACK_MIDDLE_STATE
        1,  // COOKER_HOB_FRONT_MIDDLE_STATE
        1,  // DESIRED_COOKER_HOB_FRONT_MIDDLE_STATE
        1,  // COOKER_HOB_BACK_RIGHT_STATE
        1,  // DESIRED_COOKER_HOB_BACK_RIGHT_STATE
        1,  // COOKER_HOB_FRONT_RIGHT_STATE
        1,  // DESIRED_COOKER_HOB_FRONT_RIGHT_STATE
        2,  // DESIRED_WAKEUP_ALARM_TIME
        2,  // DESIRED_SECOND_WAKEUP_ALARM_TIME
        1,  // PASSIVE_INFRARED_STATE
        2,  // WATER_FLOWING
        2,  // DESIRED_WATER_FLOW
        1,  // AUDIO_LEVEL
        1,  // DESIRED_AUDIO_LEVEL
        1,  // FAN_SPEED
        1,  // DESIRED_FAN_SPEED
        2,  // WIND_SPEED
        2,  // WIND_SPEED_GUST
        1,  // WIND_DIRECTION
        1,  // WIND_DIRECTION_GUST
        2,  // RAIN_FALL_LAST_HOUR
        2,  // RAIN_FALL_TODAY
        2,  // BAROMETRIC_PRESSURE
        2,  // SOIL_TEMPERATURE
        1,  // SOIL_MOISURE
        1,  // WINDOW_COVER_POSITION
        1,  // DESIRED_WINDOW_COVER_POSITION
        1,  // GENERIC_1_BYTE
        2   // GENERIC_2_BYTE
    };

    /**
     * Set only by the constructors and never changed afterwards, so the buffer length always
     * matches it.
     */
    private SensorType sensorType;
    /**
     * Sized once from encodedLengths for sensorType and never reassigned after construction.
     * setEncodedValue copies into it in place.
     */
    private byte[] encodedValue;

    /**
     * The declaration order of these constants is part of the encoding. The ordinal is the type
     * code that getEncodedType and writeToParcel emit, and it is also the index into
     * encodedLengths. Inserting, removing or reordering a constant shifts every later code and
     * breaks values already encoded. A new constant needs an entry at the same position in
     * encodedLengths.
     */
    public enum SensorType {
        UNKNOWN,
        INTERNAL_AIR_TEMPERATURE,
        EXTERNAL_AIR_TEMPERATURE,
        DESIRED_AIR_TEMPERATURE,
        INTERNAL_HUMIDITY,
        EXTERNAL_HUMIDITY,
        EXTERNAL_DEWPOINT,
        INTERNAL_DOOR,
        EXTERNAL_DOOR,
        INTERNAL_WINDOW,
        EXTERNAL_WINDOW,
        SOLAR_ENERGY,
        NUMBER_OF_ACTIVATIONS,
        FRIDGE_TEMPERATURE,
        DESIRED_FRIDGE_TEMPERATURE,
        FREEZER_TEMPERATURE,
        DESIRED_FREEZER_TEMPERATURE,
        OVEN_TEMPERATURE,
        DESIRED_OVEN_TEMPERATURE,
        SEAT_OCCUPIED,
        WASHING_MACHINE_STATE,
        DISH_WASHER_STATE,
        CLOTHES_DRYER_STATE,
        TOASTER_STATE,
        CARBON_DIOXIDE,
        CARBON_MONOXIDE,
        SMOKE,
        WATER_LEVEL,
        HOT_WATER_TEMPERATURE,
        COLD_WATER_TEMPERATURE,
        DESIRED_WATER_TEMPERATURE,
        COOKER_HOB_BACK_LEFT_STATE,
        DESIRED_COOKER_HOB_BACK_LEFT_STATE,
        COOKER_HOB_FRONT_LEFT_STATE,
        DESIRED_COOKER_HOB_FRONT_LEFT_STATE,
        COOKER_HOB_BACK_MIDDLE_STATE,
        DESIRED_COOKER_HOB_BACK_MIDDLE_STATE,
        COOKER_HOB_FRONT_MIDDLE_STATE,
        DESIRED_COOKER_HOB_FRONT_MIDDLE_STATE,
        COOKER_HOB_BACK_RIGHT_STATE,
        DESIRED_COOKER_HOB_BACK_RIGHT_STATE,
        COOKER_HOB_FRONT_RIGHT_STATE,
        DESIRED_COOKER_HOB_FRONT_RIGHT_STATE,
        DESIRED_WAKEUP_ALARM_TIME,
        DESIRED_SECOND_WAKEUP_ALARM_TIME,
        PASSIVE_INFRARED_STATE,
        WATER_FLOWING,
        DESIRED_WATER_FLOW,
        AUDIO_LEVEL,
        DESIRED_AUDIO_LEVEL,
        FAN_SPEED,
        DESIRED_FAN_SPEED,
        WIND_SPEED,
        WIND_SPEED_GUST,
        WIND_DIRECTION,
        WIND_DIRECTION_GUST,
        RAIN_FALL_LAST_HOUR,
        RAIN_FALL_TODAY,
        BAROMETRIC_PRESSURE,
        SOIL_TEMPERATURE,
        SOIL_MOISURE,
        WINDOW_COVER_POSITION,
        DESIRED_WINDOW_COVER_POSITION,
        GENERIC_1_BYTE,
        GENERIC_2_BYTE
    }

    /**
     * Direction of wind or wind gusts.
     */
    public enum Direction {
        /**
         * Values step by 16 within one byte: 0 is north, 64 east, 128 south and 192 west, so each
         * step is 1/16 of a turn. Declaration order does not matter because lookup is by value. A
         * byte that is not a multiple of 16 decodes to null.
         */
        NORTH_OF_NORTH_WEST(240),
        EAST_OF_SOUTH_EAST(80),
        NORTH(0),
        SOUTH_OF_SOUTH_EAST(112),
        EAST_OF_NORTH_EAST(48),
        WEST(192),
        WEST_OF_SOUTH_WEST(176),
        NORTH_EAST(32),
        SOUTH_OF_SOUTH_WEST(144),
        WEST_OF_NORTH_WEST(208),
        SOUTH_EAST(96),
        SOUTH_WEST(160),
        NORTH_WEST(224),
        NORTH_OF_NORTH_EAST(16),
        EAST(64),
        SOUTH(128);

        private final int value;

        Direction(int value) {
            this.value = value;
        }

        /**
         * Linear search by wire value. Returns null when no constant matches, and getValue then
         * stores that null as the field value.
         */
        private static Direction fromValue(int value) {
            for (Direction candidate : values()) {
                if (candidate.value == value) {
                    return candidate;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Values 0 to 2; a stored byte of 3 or more decodes to null.
     */
    public enum DoorState {
        OPEN_UNLOCKED(2),
        CLOSED_UNLOCKED(1),
        CLOSED_LOCKED(0);

        private final int value;

        DoorState(int value) {
            this.value = value;
        }

        private static DoorState fromValue(int value) {
            for (DoorState candidate : values()) {
                if (candidate.value == value) {
                    return candidate;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }

    }

    public enum WindowState {
        /**
         * The values behave as two bits: 2 marks open and 1 marks insecure. For example,
         * OPEN_INSECURE is 3 and CLOSED_SECURE is 0.
         */
        OPEN_SECURE(2),
        OPEN_INSECURE(3),
        CLOSED_SECURE(0),
        CLOSED_INSECURE(1);

        private final int value;

        WindowState(int value) {
            this.value = value;
        }

        private static WindowState fromValue(int value) {
            for (WindowState candidate : values()) {
                if (candidate.value == value) {
                    return candidate;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Values 0 to 5. Declaration order differs from value order, which does not matter because
     * lookup is by value.
     */
    public enum ApplianceState {
        WASHING(4),
        COOLING_DOWN(2),
        IDLE(0),
        HEATING_UP(1),
        POST_WASH(5),
        PRE_WASH(3);

        private final int value;

        ApplianceState(int value) {
            this.value = value;
        }

        private static ApplianceState fromValue(int value) {
            for (ApplianceState candidate : values()) {
                if (candidate.value == value) {
                    return candidate;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Values 0 to 2; any other byte decodes to null.
     */
    public enum SeatState {
        CONTINUOUSLY_OCCUPIED(2),
        OCCUPIED(1),
        EMPTY(0);

        private final int value;

        SeatState(int value) {
            this.value = value;
        }

        private static SeatState fromValue(int value) {
            for (SeatState candidate : values()) {
                if (candidate.value == value) {
                    return candidate;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * The states that a cooker hob segment can be in.
     */
    public enum CookerHobState {
        /**
         * 0 is off and cold, 1 to 9 are levels, and 10 is off but hot. Any byte of 11 or more
         * decodes to null.
         */
        OFF_COLD(0),
        OFF_HOT(10),
        LEVEL_8(8),
        LEVEL_9(9),
        LEVEL_4(4),
        LEVEL_5(5),
        LEVEL_6(6),
        LEVEL_7(7),
        LEVEL_1(1),
        LEVEL_2(2),
        LEVEL_3(3);

        private final int value;

        CookerHobState(int value) {
            this.value = value;
        }

        private static CookerHobState fromValue(int value) {
            for (CookerHobState candidate : values()) {
                if (candidate.value == value) {
                    return candidate;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Only 0 and 1 are defined; any other byte decodes to null.
     */
    public enum MovementState {
        MOVEMENT_DETECTED(1),
        NO_MOVEMENT(0);

        private final int value;

        MovementState(int value) {
            this.value = value;
        }

        private static MovementState fromValue(int value) {
            for (MovementState candidate : values()) {
                if (candidate.value == value) {
                    return candidate;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }

    }

    public enum ForwardBackward {
        /**
         * There is no constant for 0, so a zero byte decodes to null. A buffer that was never
         * written holds such a zero byte.
         */
        FORWARD(1),
        BACKWARDS(2);

        private final int value;

        ForwardBackward(int value) {
            this.value = value;
        }

        private static ForwardBackward fromValue(int value) {
            for (ForwardBackward candidate : values()) {
                if (candidate.value == value) {
                    return candidate;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Creates an empty value of the given type, sized to the encoded length
     * of that type.
     */
    SensorValue(SensorType sensorType) {
        // Package-private; the public factories below fill the zeroed buffer. A null type throws
        // NullPointerException at the ordinal lookup.
        this.sensorType = sensorType;
        // The buffer length comes from the type's ordinal, so encodedLengths must have an entry
        // for every SensorType; UNKNOWN gets a zero-length buffer. The buffer is zero-filled and
        // is never replaced afterwards. setEncodedValue and the Parcel constructor rely on that
        // fixed length.
        this.encodedValue = new byte[SensorValue.encodedLengths[sensorType.ordinal()]];
    }

    /**
     * Always equals encodedLengths for this type, since the buffer is never resized.
     */
    protected int getEncodedValueSize() {
        return encodedValue.length;
    }

    public static int getEncodedValueSize(int typeCode) {
        // typeCode is used directly as an array index without a range check, so a code outside 0
        // to 64 throws ArrayIndexOutOfBoundsException. Code 0, UNKNOWN, yields 0.
        return encodedLengths[typeCode];
    }

    /**
     * Reads exactly what writeToParcel wrote, in the same order.
     */
    public SensorValue(Parcel source) {
        // The type is rebuilt from the ordinal written by writeToParcel, so both sides must share
        // the same SensorType order. An int outside 0 to 64 throws ArrayIndexOutOfBoundsException
        // here; it does not fall back to UNKNOWN.
        sensorType = SensorType.values()[source.readInt()];
        encodedValue = new byte[encodedLengths[sensorType.ordinal()]];
        // readByteArray fills this preallocated buffer and needs the stored length to equal it.
        // The length written for this type must therefore be the one encodedLengths gives on the
        // reading side.
        source.readByteArray(encodedValue);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type ordinal goes first and the bytes second. This order must match the order the
        // Parcel constructor reads them.
        dest.writeInt(sensorType.ordinal());
        dest.writeByteArray(encodedValue);
    }

    /**
     * Adds the provided value at the provided offset.
     */
    private void writeValue(long value, int offset, int size) {
        // Sizes over four bytes are rejected. Callers here pass only 1 or 2, with an offset that
        // keeps offset + size inside the buffer for their type.
        if (size > 4) {
            throw new IllegalArgumentException("Length is too big for a sensor value.");
        }
        ByteUtils.encode(value, encodedValue, offset, size, true);
    }

    /**
     * Get the bytes that make up the sensor value.
     *
     * @return Encoded raw byte array.
     */
    protected byte[] getEncodedValue() {
        // Returns a copy, so callers cannot alter the stored bytes through the result.
        return encodedValue.clone();
    }

    /**
     * Get the bytes that identify the type of this SensorValue.
     *
     * @return Encoded type number.
     */
    protected byte[] getEncodedType() {
        byte[] encodedType = new byte[LENGTH_TYPE];
        // The type code is the enum ordinal written in LENGTH_TYPE bytes, with the same encoding
        // flag as the value bytes. With 65 types the largest code is 64, so two bytes always
        // suffice.
        ByteUtils.encode(sensorType.ordinal(), encodedType, 0, LENGTH_TYPE, true);
        return encodedType;
    }

    /**
     * Assign the sensor value from an encoded value. The length does need to
     * match for sanity.
     *
     * @param value New encoded value.
     */
    protected void setEncodedValue(byte[] value) {
        // Only an array of exactly this type's encoded length is accepted, e.g. 2 bytes for a
        // temperature and 0 for UNKNOWN. A null array throws NullPointerException. The bytes are
        // copied in, so later changes to the argument do not affect this value.
        if (value.length != encodedValue.length) {
            throw new IllegalArgumentException("Attempt to set value with wrong length.");
        }
        System.arraycopy(value, 0, encodedValue, 0, encodedValue.length);
    }

    /**
     * Gets the enum representing the sensor type of this SensorValue.
     *
     * @return The enum representing the sensor type of this SensorValue.
     */
    public SensorType getType() {
        return sensorType;
    }

    /**
     * Sensor value to represent the desired temperature of the oven.
     *
     * @param kelvin Temperature in Kelvin.
     * @return The created SensorValue.
     */
    public static SensorValue desiredOvenTemperature(float kelvin) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_OVEN_TEMPERATURE);
        // Temperatures are stored as whole units of 0.03125 K (1/32 K), and the cast truncates
        // toward zero. For example, 293.15 K gives 9380.8, which is stored as 9380. Accepted
        // results are 0 to 65535 units, i.e. 0 to 2047.96875 K. An input between -0.03125 and 0
        // truncates to 0 and is accepted.
        long value = (long) ((double) kelvin / 0.03125);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the fan rotation direction.
     *
     * @param forwardBackward The rotation, either forward or backwards.
     * @return The created SensorValue.
     */
    public static SensorValue desiredFanSpeed(ForwardBackward forwardBackward) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_FAN_SPEED);
        // DESIRED_FAN_SPEED carries a ForwardBackward code, not a percentage. getValue reads it
        // back under "forwardBackward".
        sensorValue.writeValue(forwardBackward.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the solar energy.
     *
     * @param wattsPerSquareMetre Solar energy in watts per square metre.
     * @return The created SensorValue.
     */
    public static SensorValue solarEnergy(int wattsPerSquareMetre) {
        SensorValue sensorValue = new SensorValue(SensorType.SOLAR_ENERGY);
        long value = wattsPerSquareMetre;
        // Whole units with no scaling, from 0 to 65535.
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired temperature of the fridge.
     *
     * @param kelvin Temperature in Kelvin.
     * @return The created SensorValue.
     */
    public static SensorValue desiredFridgeTemperature(float kelvin) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_FRIDGE_TEMPERATURE);
        long value = (long) ((double) kelvin / 0.03125);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the wind gust direction.
     *
     * @param direction Wind gust direction.
     * @return The created SensorValue.
     */
    public static SensorValue windDirectionGust(Direction direction) {
        SensorValue sensorValue = new SensorValue(SensorType.WIND_DIRECTION_GUST);
        // Writes the Direction's byte value (0 to 240), not its ordinal. A null direction throws
        // NullPointerException.
        sensorValue.writeValue(direction.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent state of the external door.
     *
     * @param doorState State of door.
     * @return The created SensorValue.
     */
    public static SensorValue externalDoor(DoorState doorState) {
        SensorValue sensorValue = new SensorValue(SensorType.EXTERNAL_DOOR);
        sensorValue.writeValue(doorState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the wind direction.
     *
     * @param direction Wind direction.
     * @return The created SensorValue.
     */
    public static SensorValue windDirection(Direction direction) {
        SensorValue sensorValue = new SensorValue(SensorType.WIND_DIRECTION);
        sensorValue.writeValue(direction.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the state of the back middle cooker hob segment.
     *
     * @param cookerHobState State of segment.
     * @return The created SensorValue.
     */
    public static SensorValue cookerHobBackMiddleState(CookerHobState cookerHobState) {
        SensorValue sensorValue = new SensorValue(SensorType.COOKER_HOB_BACK_MIDDLE_STATE);
        // CookerHobState values run from 0 to 10 and always fit the single byte.
        sensorValue.writeValue(cookerHobState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired audio level.
     *
     * @param decibel Audio level in decibels.
     * @return The created SensorValue.
     */
    public static SensorValue desiredAudioLevel(int decibel) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_AUDIO_LEVEL);
        long value = decibel;
        // Any unsigned byte value from 0 to 255 is accepted; there is no scaling.
        if (value < 0L || value > 0xFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the state of the clothes dryer.
     *
     * @param applianceState State of the clothes dryer.
     * @return The created SensorValue.
     */
    public static SensorValue clothesDryerState(ApplianceState applianceState) {
        SensorValue sensorValue = new SensorValue(SensorType.CLOTHES_DRYER_STATE);
        sensorValue.writeValue(applianceState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired air temperature.
     *
     * @param kelvin Temperature in Kelvin.
     * @return The created SensorValue.
     */
    public static SensorValue desiredAirTemperature(float kelvin) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_AIR_TEMPERATURE);
        long value = (long) ((double) kelvin / 0.03125);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent any generic sensor value that fits in 1 byte.
     *
     * @param generic1Byte Sensor value that must fit within 1 byte.
     * @return The created SensorValue.
     */
    public static SensorValue generic1Byte(int generic1Byte) {
        SensorValue sensorValue = new SensorValue(SensorType.GENERIC_1_BYTE);
        long value = generic1Byte;
        // Accepts 0 to 255; negative ints are rejected rather than wrapped into the byte.
        if (value < 0L || value > 0xFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the temperature of the cold water pipe.
     *
     * @param kelvin Temperature in Kelvin.
     * @return The created SensorValue.
     */
    public static SensorValue coldWaterTemperature(float kelvin) {
        SensorValue sensorValue = new SensorValue(SensorType.COLD_WATER_TEMPERATURE);
        long value = (long) ((double) kelvin / 0.03125);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired state of the front middle cooker
     * hob segment.
     *
     * @param cookerHobState State of segment.
     * @return The created SensorValue.
     */
    public static SensorValue desiredCookerHobFrontMiddleState(CookerHobState cookerHobState) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_COOKER_HOB_FRONT_MIDDLE_STATE);
        sensorValue.writeValue(cookerHobState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired state of the right front cooker hob
     * segment.
     *
     * @param cookerHobState State of segment.
     * @return The created SensorValue.
     */
    public static SensorValue desiredCookerHobFrontRightState(CookerHobState cookerHobState) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_COOKER_HOB_FRONT_RIGHT_STATE);
        sensorValue.writeValue(cookerHobState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the oven temperature.
     *
     * @param kelvin Temperature in Kelvin.
     * @return The created SensorValue.
     */
    public static SensorValue ovenTemperature(float kelvin) {
        SensorValue sensorValue = new SensorValue(SensorType.OVEN_TEMPERATURE);
        long value = (long) ((double) kelvin / 0.03125);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired water flow rate.
     *
     * @param waterFlowRate Water flow rate.
     * @return The created SensorValue.
     */
    public static SensorValue desiredWaterFlow(int waterFlowRate) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_WATER_FLOW);
        long value = waterFlowRate;
        // The upper bound here is 0xFFFE (65534), one below the two-byte maximum, so 65535 is
        // rejected.
        if (value < 0L || value > 0xFFFEL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the air barometric pressure.
     *
     * @param airPressure Air pressure.
     * @return The created SensorValue.
     */
    public static SensorValue barometricPressure(int airPressure) {
        SensorValue sensorValue = new SensorValue(SensorType.BAROMETRIC_PRESSURE);
        long value = airPressure;
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the number of activations.
     *
     * @param activations Number of activations.
     * @return The created SensorValue.
     */
    public static SensorValue numberOfActivations(int activations) {
        SensorValue sensorValue = new SensorValue(SensorType.NUMBER_OF_ACTIVATIONS);
        long value = activations;
        // As with the water flow types, 65535 is rejected and the largest count is 65534.
        if (value < 0L || value > 0xFFFEL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the state of the external window.
     *
     * @param externalWindowState State of window.
     * @return The created SensorValue.
     */
    public static SensorValue externalWindow(WindowState externalWindowState) {
        SensorValue sensorValue = new SensorValue(SensorType.EXTERNAL_WINDOW);
        sensorValue.writeValue(externalWindowState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired freezer temperature.
     *
     * @param kelvin Temperature in Kelvin.
     * @return The created SensorValue.
     */
    public static SensorValue desiredFreezerTemperature(float kelvin) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_FREEZER_TEMPERATURE);
        long value = (long) ((double) kelvin / 0.03125);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the internal ambient temperature.
     *
     * @param kelvin Temperature in Kelvin.
     * @return The created SensorValue.
     */
    public static SensorValue internalAirTemperature(float kelvin) {
        SensorValue sensorValue = new SensorValue(SensorType.INTERNAL_AIR_TEMPERATURE);
        long value = (long) ((double) kelvin / 0.03125);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the state of the seat occupation.
     *
     * @param seatState State of seat.
     * @return The created SensorValue.
     */
    public static SensorValue seatOccupied(SeatState seatState) {
        SensorValue sensorValue = new SensorValue(SensorType.SEAT_OCCUPIED);
        sensorValue.writeValue(seatState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the carbon monoxide particle concentration.
     *
     * @param partsPerMillion Part per million.
     * @return The created SensorValue.
     */
    public static SensorValue carbonMonoxide(float partsPerMillion) {
        SensorValue sensorValue = new SensorValue(SensorType.CARBON_MONOXIDE);
        // The input is divided by 1e-06, so one stored unit is a millionth of the given value. For
        // example, 0.0005 gives 500. Anything above 0.065535 exceeds 0xFFFF and is rejected.
        long value = (long) ((double) partsPerMillion / 1e-06);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the soil temperature.
     *
     * @param kelvin Temperature in Kelvin.
     * @return The created SensorValue.
     */
    public static SensorValue soilTemperature(float kelvin) {
        SensorValue sensorValue = new SensorValue(SensorType.SOIL_TEMPERATURE);
        long value = (long) ((double) kelvin / 0.03125);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired water temperature.
     *
     * @param kelvin Temperature in Kelvin.
     * @return The created SensorValue.
     */
    public static SensorValue desiredWaterTemperature(float kelvin) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_WATER_TEMPERATURE);
        long value = (long) ((double) kelvin / 0.03125);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the state of the right front cooker hob
     * segment.
     *
     * @param cookerHobState State of segment.
     * @return The created SensorValue.
     */
    public static SensorValue cookerHobFrontRightState(CookerHobState cookerHobState) {
        SensorValue sensorValue = new SensorValue(SensorType.COOKER_HOB_FRONT_RIGHT_STATE);
        sensorValue.writeValue(cookerHobState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the state of the toaster.
     *
     * @param applianceState State of the toaster.
     * @return The created SensorValue.
     */
    public static SensorValue toasterState(ApplianceState applianceState) {
        SensorValue sensorValue = new SensorValue(SensorType.TOASTER_STATE);
        sensorValue.writeValue(applianceState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the internal humidity.
     *
     * @param percentage Humidity percentage.
     * @return The created SensorValue.
     */
    public static SensorValue internalHumidity(int percentage) {
        SensorValue sensorValue = new SensorValue(SensorType.INTERNAL_HUMIDITY);
        long value = percentage;
        // 0x64 is 100, so only 0 to 100 percent is accepted, although the byte could hold up to
        // 255.
        if (value < 0L || value > 0x64L) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the state of the internal door.
     *
     * @param doorState State of door.
     * @return The created SensorValue.
     */
    public static SensorValue internalDoor(DoorState doorState) {
        SensorValue sensorValue = new SensorValue(SensorType.INTERNAL_DOOR);
        sensorValue.writeValue(doorState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the state of the front left cooker hob segment.
     *
     * @param cookerHobState State of segment.
     * @return The created SensorValue.
     */
    public static SensorValue cookerHobFrontLeftState(CookerHobState cookerHobState) {
        SensorValue sensorValue = new SensorValue(SensorType.COOKER_HOB_FRONT_LEFT_STATE);
        sensorValue.writeValue(cookerHobState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired position of window cover blind.
     *
     * @param percentage Position of blind as a percentage.
     * @return The created SensorValue.
     */
    public static SensorValue desiredWindowCoverPosition(int percentage) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_WINDOW_COVER_POSITION);
        long value = percentage;
        // Percentage limited to 0 to 100, like the other percentage types.
        if (value < 0L || value > 0x64L) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired state of the back middle cooker
     * hob segment.
     *
     * @param cookerHobState State of segment.
     * @return The created SensorValue.
     */
    public static SensorValue desiredCookerHobBackMiddleState(CookerHobState cookerHobState) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_COOKER_HOB_BACK_MIDDLE_STATE);
        sensorValue.writeValue(cookerHobState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the water flow rate.
     *
     * @param waterFlowRate Water flow rate.
     * @return The created SensorValue.
     */
    public static SensorValue waterFlowing(int waterFlowRate) {
        SensorValue sensorValue = new SensorValue(SensorType.WATER_FLOWING);
        long value = waterFlowRate;
        if (value < 0L || value > 0xFFFEL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired state of the back right cooker hob
     * segment.
     *
     * @param cookerHobState State of segment.
     * @return The created SensorValue.
     */
    public static SensorValue desiredCookerHobBackRightState(CookerHobState cookerHobState) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_COOKER_HOB_BACK_RIGHT_STATE);
        sensorValue.writeValue(cookerHobState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the state of the front middle cooker hob
     * segment.
     *
     * @param cookerHobState State of segment.
     * @return The created SensorValue.
     */
    public static SensorValue cookerHobFrontMiddleState(CookerHobState cookerHobState) {
        SensorValue sensorValue = new SensorValue(SensorType.COOKER_HOB_FRONT_MIDDLE_STATE);
        sensorValue.writeValue(cookerHobState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the rainfall today.
     *
     * @param millimetres Rainfall in millimetres.
     * @return The created SensorValue.
     */
    public static SensorValue rainFallToday(int millimetres) {
        SensorValue sensorValue = new SensorValue(SensorType.RAIN_FALL_TODAY);
        long value = millimetres;
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the water level.
     *
     * @param percentage Water level percentage.
     * @return The created SensorValue.
     */
    public static SensorValue waterLevel(int percentage) {
        SensorValue sensorValue = new SensorValue(SensorType.WATER_LEVEL);
        long value = percentage;
        if (value < 0L || value > 0x64L) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired second wakeup alarm time.
     *
     * @param minutesOfTheDay Minutes of the day.
     * @return The created SensorValue.
     */
    public static SensorValue desiredSecondWakeupAlarmTime(int minutesOfTheDay) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_SECOND_WAKEUP_ALARM_TIME);
        long value = minutesOfTheDay;
        // 0x59F is 1439, the last minute of a day (24 * 60 - 1), and 0 is midnight. The value
        // needs 11 bits, so it is written in two bytes.
        if (value < 0L || value > 0x59FL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the movement status of the passive infrared.
     *
     * @param movementState State of movement.
     * @return The created SensorValue.
     */
    public static SensorValue passiveInfraredState(MovementState movementState) {
        SensorValue sensorValue = new SensorValue(SensorType.PASSIVE_INFRARED_STATE);
        sensorValue.writeValue(movementState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the state of the washing machine.
     *
     * @param applianceState State of the washing machine.
     * @return The created SensorValue.
     */
    public static SensorValue washingMachineState(ApplianceState applianceState) {
        SensorValue sensorValue = new SensorValue(SensorType.WASHING_MACHINE_STATE);
        sensorValue.writeValue(applianceState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent any generic sensor value that fits in 2 bytes.
     *
     * @param generic2Byte Sensor value that must fit within 2 bytes.
     * @return The created SensorValue.
     */
    public static SensorValue generic2Byte(int generic2Byte) {
        SensorValue sensorValue = new SensorValue(SensorType.GENERIC_2_BYTE);
        long value = generic2Byte;
        // Accepts 0 to 65535; negative ints are rejected rather than wrapped.
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the rainfall in the last hour.
     *
     * @param millimetres Rainfall in millimetres.
     * @return The created SensorValue.
     */
    public static SensorValue rainFallLastHour(int millimetres) {
        SensorValue sensorValue = new SensorValue(SensorType.RAIN_FALL_LAST_HOUR);
        long value = millimetres;
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired state of the back left cooker hob
     * segment.
     *
     * @param cookerHobState State of segment.
     * @return The created SensorValue.
     */
    public static SensorValue desiredCookerHobBackLeftState(CookerHobState cookerHobState) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_COOKER_HOB_BACK_LEFT_STATE);
        sensorValue.writeValue(cookerHobState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the soil moisture percentage.
     *
     * @param percentage Soil moisture percentage.
     * @return The created SensorValue.
     */
    public static SensorValue soilMoisure(int percentage) {
        SensorValue sensorValue = new SensorValue(SensorType.SOIL_MOISURE);
        long value = percentage;
        if (value < 0L || value > 0x64L) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the hot water temperature.
     *
     * @param kelvin Temperature in Kelvin.
     * @return The created SensorValue.
     */
    public static SensorValue hotWaterTemperature(float kelvin) {
        SensorValue sensorValue = new SensorValue(SensorType.HOT_WATER_TEMPERATURE);
        long value = (long) ((double) kelvin / 0.03125);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the wind speed.
     *
     * @param centimetresPerSecond Wind speed in centimetres per second.
     * @return The created SensorValue.
     */
    public static SensorValue windSpeed(float centimetresPerSecond) {
        SensorValue sensorValue = new SensorValue(SensorType.WIND_SPEED);
        // Stored in units of 0.01 of the input. For example, 12.34 widens to 12.34000015..., which
        // gives 1234.00001..., truncated to 1234. The largest accepted input is 655.35.
        long value = (long) ((double) centimetresPerSecond / 0.01);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the fridge temperature.
     *
     * @param kelvin Temperature in Kelvin.
     * @return The created SensorValue.
     */
    public static SensorValue fridgeTemperature(float kelvin) {
        SensorValue sensorValue = new SensorValue(SensorType.FRIDGE_TEMPERATURE);
        long value = (long) ((double) kelvin / 0.03125);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the position of window cover blind.
     *
     * @param percentage Position of blind as a percentage.
     * @return The created SensorValue.
     */
    public static SensorValue windowCoverPosition(int percentage) {
        SensorValue sensorValue = new SensorValue(SensorType.WINDOW_COVER_POSITION);
        long value = percentage;
        if (value < 0L || value > 0x64L) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the carbon dioxide particle concentration.
     *
     * @param partsPerMillion Part per million.
     * @return The created SensorValue.
     */
    public static SensorValue carbonDioxide(float partsPerMillion) {
        SensorValue sensorValue = new SensorValue(SensorType.CARBON_DIOXIDE);
        long value = (long) ((double) partsPerMillion / 1e-06);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the state of the back right cooker hob segment.
     *
     * @param cookerHobState State of segment.
     * @return The created SensorValue.
     */
    public static SensorValue cookerHobBackRightState(CookerHobState cookerHobState) {
        SensorValue sensorValue = new SensorValue(SensorType.COOKER_HOB_BACK_RIGHT_STATE);
        sensorValue.writeValue(cookerHobState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the state of the internal window.
     *
     * @param windowState State of window.
     * @return The created SensorValue.
     */
    public static SensorValue internalWindow(WindowState windowState) {
        SensorValue sensorValue = new SensorValue(SensorType.INTERNAL_WINDOW);
        sensorValue.writeValue(windowState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the external humidity.
     *
     * @param percentage Humidity percentage.
     * @return The created SensorValue.
     */
    public static SensorValue externalHumidity(int percentage) {
        SensorValue sensorValue = new SensorValue(SensorType.EXTERNAL_HUMIDITY);
        long value = percentage;
        if (value < 0L || value > 0x64L) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the state of the dish washer.
     *
     * @param applianceState State of the dish washer.
     * @return The created SensorValue.
     */
    public static SensorValue dishWasherState(ApplianceState applianceState) {
        SensorValue sensorValue = new SensorValue(SensorType.DISH_WASHER_STATE);
        sensorValue.writeValue(applianceState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the freezer temperature.
     *
     * @param kelvin Temperature in Kelvin.
     * @return The created SensorValue.
     */
    public static SensorValue freezerTemperature(float kelvin) {
        SensorValue sensorValue = new SensorValue(SensorType.FREEZER_TEMPERATURE);
        long value = (long) ((double) kelvin / 0.03125);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the fan speed.
     *
     * @param percentage Fan speed percentage.
     * @return The created SensorValue.
     */
    public static SensorValue fanSpeed(int percentage) {
        SensorValue sensorValue = new SensorValue(SensorType.FAN_SPEED);
        long value = percentage;
        if (value < 0L || value > 0x64L) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the wind speed gust.
     *
     * @param centimetresPerSecond Wind speed gust in centimetres per second.
     * @return The created SensorValue.
     */
    public static SensorValue windSpeedGust(float centimetresPerSecond) {
        SensorValue sensorValue = new SensorValue(SensorType.WIND_SPEED_GUST);
        // Same scaling and range as windSpeed, in hundredths.
        long value = (long) ((double) centimetresPerSecond / 0.01);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the back left cooker hob segment.
     *
     * @param cookerHobState State of segment.
     * @return The created SensorValue.
     */
    public static SensorValue cookerHobBackLeftState(CookerHobState cookerHobState) {
        SensorValue sensorValue = new SensorValue(SensorType.COOKER_HOB_BACK_LEFT_STATE);
        sensorValue.writeValue(cookerHobState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the smoke.
     *
     * @param microgramsPerCubicMetre Particle solid concentration in
     *                                micrograms per cubic metre.
     * @return The created SensorValue.
     */
    public static SensorValue smoke(int microgramsPerCubicMetre) {
        SensorValue sensorValue = new SensorValue(SensorType.SMOKE);
        long value = microgramsPerCubicMetre;
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the external dewpoint.
     *
     * @param kelvin Dewpoint in Kelvin.
     * @return The created SensorValue.
     */
    public static SensorValue externalDewpoint(float kelvin) {
        SensorValue sensorValue = new SensorValue(SensorType.EXTERNAL_DEWPOINT);
        long value = (long) ((double) kelvin / 0.03125);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired wakeup alarm time.
     *
     * @param minutesOfTheDay Minutes of the day.
     * @return The created SensorValue.
     */
    public static SensorValue desiredWakeupAlarmTime(int minutesOfTheDay) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_WAKEUP_ALARM_TIME);
        long value = minutesOfTheDay;
        // Same 0 to 1439 minute range as the second alarm.
        if (value < 0L || value > 0x59FL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the range of external air temperatures.
     *
     * @param lowerKelvin Lower temperature in Kelvin.
     * @param upperKelvin Upper temperature in Kelvin.
     * @return The created SensorValue.
     */
    public static SensorValue externalAirTemperature(float lowerKelvin, float upperKelvin) {
        SensorValue sensorValue = new SensorValue(SensorType.EXTERNAL_AIR_TEMPERATURE);
        // The lower bound goes in bytes 0-1 and the upper bound in bytes 2-3 of the four-byte
        // buffer. Their relative order is not checked. If the upper value is out of range, the
        // exception comes after the lower value was written, but the half-filled object is never
        // returned.
        long value = (long) ((double) lowerKelvin / 0.03125);
        if (value < 0L || value > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 2);
        long value2 = (long) ((double) upperKelvin / 0.03125);
        if (value2 < 0L || value2 > 0xFFFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value2, 2, 2);
        return sensorValue;
    }

    /**
     * Sensor value to represent the audio level.
     *
     * @param decibel Audio level in decibels.
     * @return The created SensorValue.
     */
    public static SensorValue audioLevel(int decibel) {
        SensorValue sensorValue = new SensorValue(SensorType.AUDIO_LEVEL);
        long value = decibel;
        if (value < 0L || value > 0xFFL) {
            throw new IllegalArgumentException("Value is out of range.");
        }
        sensorValue.writeValue(value, 0, 1);
        return sensorValue;
    }

    /**
     * Sensor value to represent the desired state of the front left cooker hob
     * segment.
     *
     * @param cookerHobState State of segment.
     * @return The created SensorValue.
     */
    public static SensorValue desiredCookerHobFrontLeftState(CookerHobState cookerHobState) {
        SensorValue sensorValue = new SensorValue(SensorType.DESIRED_COOKER_HOB_FRONT_LEFT_STATE);
        sensorValue.writeValue(cookerHobState.getValue(), 0, 1);
        return sensorValue;
    }

    /**
     * Decodes the stored bytes into named fields; the key names depend on the type. Single
     * temperatures use "temperatureKelvin" and the external range uses "lowerTemperatureKelvin"
     * and "upperTemperatureKelvin". NUMBER_OF_ACTIVATIONS uses "_16BitCounter". An enum-valued
     * field holds null when its byte matches no constant. For UNKNOWN the result is null, not an
     * empty map.
     */
    public HashMap<String, Object> getValue() {
        HashMap<String, Object> metrics = new HashMap<String, Object>();
        switch (sensorType) {
            case DESIRED_OVEN_TEMPERATURE:
                metrics.put("temperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.03125));
                break;
            case DESIRED_FAN_SPEED:
                metrics.put("forwardBackward",
                        ForwardBackward.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case SOLAR_ENERGY:
                metrics.put("wattsPerSquareMetre",
                        ByteUtils.decode(encodedValue, 0, 2, true));
                break;
            case DESIRED_FRIDGE_TEMPERATURE:
                metrics.put("temperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.03125));
                break;
            case WIND_DIRECTION_GUST:
                metrics.put("direction",
                        Direction.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case EXTERNAL_DOOR:
                metrics.put("doorState",
                        DoorState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case WIND_DIRECTION:
                metrics.put("direction",
                        Direction.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case COOKER_HOB_BACK_MIDDLE_STATE:
                metrics.put("cookerHobState",
                        CookerHobState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case DESIRED_AUDIO_LEVEL:
                metrics.put("decibel",
                        ByteUtils.decode(encodedValue, 0, 1, true));
                break;
            case CLOTHES_DRYER_STATE:
                metrics.put("applianceState",
                        ApplianceState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case DESIRED_AIR_TEMPERATURE:
                metrics.put("temperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.03125));
                break;
            case GENERIC_1_BYTE:
                metrics.put("generic1Byte",
                        ByteUtils.decode(encodedValue, 0, 1, true));
                break;
            case COLD_WATER_TEMPERATURE:
                metrics.put("temperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.03125));
                break;
            case DESIRED_COOKER_HOB_FRONT_MIDDLE_STATE:
                metrics.put("cookerHobState",
                        CookerHobState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case DESIRED_COOKER_HOB_FRONT_RIGHT_STATE:
                metrics.put("cookerHobState",
                        CookerHobState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case OVEN_TEMPERATURE:
                metrics.put("temperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.03125));
                break;
            case DESIRED_WATER_FLOW:
                metrics.put("waterFlowRate",
                        ByteUtils.decode(encodedValue, 0, 2, true));
                break;
            case BAROMETRIC_PRESSURE:
                metrics.put("airPressure",
                        ByteUtils.decode(encodedValue, 0, 2, true));
                break;
            case NUMBER_OF_ACTIVATIONS:
                // This type is read back under "_16BitCounter", not under the factory's parameter
                // name.
                metrics.put("_16BitCounter",
                        ByteUtils.decode(encodedValue, 0, 2, true));
                break;
            case EXTERNAL_WINDOW:
                metrics.put("windowState",
                        WindowState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case DESIRED_FREEZER_TEMPERATURE:
                metrics.put("temperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.03125));
                break;
            case INTERNAL_AIR_TEMPERATURE:
                metrics.put("temperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.03125));
                break;
            case SEAT_OCCUPIED:
                metrics.put("seatState",
                        SeatState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case CARBON_MONOXIDE:
                metrics.put("partsPerMillion",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 1e-06));
                break;
            case SOIL_TEMPERATURE:
                metrics.put("temperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.03125));
                break;
            case DESIRED_WATER_TEMPERATURE:
                metrics.put("temperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.03125));
                break;
            case COOKER_HOB_FRONT_RIGHT_STATE:
                metrics.put("cookerHobState",
                        CookerHobState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case TOASTER_STATE:
                metrics.put("applianceState",
                        ApplianceState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case INTERNAL_HUMIDITY:
                metrics.put("percentage",
                        ByteUtils.decode(encodedValue, 0, 1, true));
                break;
            case INTERNAL_DOOR:
                metrics.put("doorState",
                        DoorState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case COOKER_HOB_FRONT_LEFT_STATE:
                metrics.put("cookerHobState",
                        CookerHobState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case DESIRED_WINDOW_COVER_POSITION:
                metrics.put("percentage",
                        ByteUtils.decode(encodedValue, 0, 1, true));
                break;
            case DESIRED_COOKER_HOB_BACK_MIDDLE_STATE:
                metrics.put("cookerHobState",
                        CookerHobState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case WATER_FLOWING:
                metrics.put("waterFlowRate",
                        ByteUtils.decode(encodedValue, 0, 2, true));
                break;
            case DESIRED_COOKER_HOB_BACK_RIGHT_STATE:
                metrics.put("cookerHobState",
                        CookerHobState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case COOKER_HOB_FRONT_MIDDLE_STATE:
                metrics.put("cookerHobState",
                        CookerHobState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case RAIN_FALL_TODAY:
                metrics.put("millimetres",
                        ByteUtils.decode(encodedValue, 0, 2, true));
                break;
            case WATER_LEVEL:
                metrics.put("percentage",
                        ByteUtils.decode(encodedValue, 0, 1, true));
                break;
            case DESIRED_SECOND_WAKEUP_ALARM_TIME:
                metrics.put("minutesOfTheDay",
                        ByteUtils.decode(encodedValue, 0, 2, true));
                break;
            case PASSIVE_INFRARED_STATE:
                metrics.put("movementState",
                        MovementState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case WASHING_MACHINE_STATE:
                metrics.put("applianceState",
                        ApplianceState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case GENERIC_2_BYTE:
                metrics.put("generic2Byte",
                        ByteUtils.decode(encodedValue, 0, 2, true));
                break;
            case RAIN_FALL_LAST_HOUR:
                metrics.put("millimetres",
                        ByteUtils.decode(encodedValue, 0, 2, true));
                break;
            case DESIRED_COOKER_HOB_BACK_LEFT_STATE:
                metrics.put("cookerHobState",
                        CookerHobState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case SOIL_MOISURE:
                metrics.put("percentage",
                        ByteUtils.decode(encodedValue, 0, 1, true));
                break;
            case HOT_WATER_TEMPERATURE:
                metrics.put("temperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.03125));
                break;
            case WIND_SPEED:
                metrics.put("centimetresPerSecond",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.01));
                break;
            case FRIDGE_TEMPERATURE:
                metrics.put("temperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.03125));
                break;
            case WINDOW_COVER_POSITION:
                metrics.put("percentage",
                        ByteUtils.decode(encodedValue, 0, 1, true));
                break;
            case CARBON_DIOXIDE:
                metrics.put("partsPerMillion",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 1e-06));
                break;
            case COOKER_HOB_BACK_RIGHT_STATE:
                metrics.put("cookerHobState",
                        CookerHobState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case INTERNAL_WINDOW:
                metrics.put("windowState",
                        WindowState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case EXTERNAL_HUMIDITY:
                metrics.put("percentage",
                        ByteUtils.decode(encodedValue, 0, 1, true));
                break;
            case DISH_WASHER_STATE:
                metrics.put("applianceState",
                        ApplianceState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case FREEZER_TEMPERATURE:
                metrics.put("temperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.03125));
                break;
            case FAN_SPEED:
                metrics.put("percentage",
                        ByteUtils.decode(encodedValue, 0, 1, true));
                break;
            case WIND_SPEED_GUST:
                metrics.put("centimetresPerSecond",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.01));
                break;
            case COOKER_HOB_BACK_LEFT_STATE:
                metrics.put("cookerHobState",
                        CookerHobState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            case SMOKE:
                metrics.put("microgramsPerCubicMetre",
                        ByteUtils.decode(encodedValue, 0, 2, true));
                break;
            case EXTERNAL_DEWPOINT:
                metrics.put("temperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.03125));
                break;
            case DESIRED_WAKEUP_ALARM_TIME:
                metrics.put("minutesOfTheDay",
                        ByteUtils.decode(encodedValue, 0, 2, true));
                break;
            case EXTERNAL_AIR_TEMPERATURE:
                // Bytes 0-1 hold the lower and bytes 2-3 the upper temperature, matching the
                // layout externalAirTemperature writes.
                metrics.put("lowerTemperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 0, 2, true) * 0.03125));
                metrics.put("upperTemperatureKelvin",
                        (float) ((double) ByteUtils.decode(encodedValue, 2, 2, true) * 0.03125));
                break;
            case AUDIO_LEVEL:
                metrics.put("decibel",
                        ByteUtils.decode(encodedValue, 0, 1, true));
                break;
            case DESIRED_COOKER_HOB_FRONT_LEFT_STATE:
                metrics.put("cookerHobState",
                        CookerHobState.fromValue(ByteUtils.decodeInt(encodedValue, 0, 1, true)));
                break;
            // Only UNKNOWN reaches here, since every other SensorType has a case above. A type
            // added without a case would also return null.
            default:
                return null;
        }
        return metrics;
    }

}
