/*
 * Turns a raw mesh packet into a MeshAction that names the API call it encodes and carries its
 * operands as named byte arrays. parseAction first reads a two-byte element number and then a one-
 * or two-byte opcode; OpcodeUtils decides from byte 2 whether the opcode takes a second byte. A
 * switch on the opcode then picks the action name and the fixed operand layout for that opcode.
 * Each branch re-encodes the opcode as the first parameter, then uses ByteUtils to slice the
 * following bytes into parameters in packet order, moving one shared offset forward. Sensor and
 * actuator values get their length from SensorValue, proxy add and remove get a device count from
 * a flag byte, and an unrecognised opcode yields null.
 */
package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.MeshAction;
import com.calterex.csrmesh2.SensorValue;

/**
 * Holds no state, and its only member is the static parseAction, so nothing has to be created or
 * set up before a packet is parsed.
 */
class MeshActionParser {

	/**
	 * Returns a new MeshAction for a recognised opcode and null for anything else, so callers must
	 * check for null before using the result. No lengths are checked here: the packet is expected
	 * to be at least as long as the layout of its opcode, and how a short packet is handled is
	 * left to ByteUtils. At least three bytes are needed in any case, because byte 2 is indexed
	 * directly and would throw ArrayIndexOutOfBoundsException.
	 */
	static MeshAction parseAction(byte[] packetData) {
		/*
		 * Bytes 0-1 hold the element number, byte 2 holds the opcode.
		 * Long opcodes take byte 3 as well; the operands follow the opcode.
		 */
		MeshAction action;
		// A new array is allocated into param before each field is copied. Each parameter
		// therefore gets its own array, and a later copy never overwrites bytes already handed to
		// addParameter, even if the action keeps the reference.
		byte[] param;
		
		// Shared read cursor for the whole method. After the opcode it points at the first
		// operand: byte 3 when the opcode took one byte, byte 4 when it took two. The byte
		// positions in the comments below follow that rule. Each branch moves the cursor forward
		// by the width of the field it has just copied.
		int offset = 2;
		// The same element number is passed unchanged into the MeshAction built by every branch,
		// so it never depends on the opcode.
		int elementNumber = ByteUtils.readInt(packetData, 0, 2, true);

		// Widening a byte to int keeps its sign, so a first byte of 0x8A becomes -118
		// (0xFFFFFF8A). Without the branch below the opcode stays within -128 to 127, so the case
		// labels above 127 can only be reached through the extended path.
		int opcode =  packetData[offset++];
		// The test looks at packetData[2], which is the byte just read into opcode, so the first
		// opcode byte alone decides whether a second byte follows.
		if( OpcodeUtils.isExtendedOpcode(packetData[2]))
		{
			// Moves the first byte into the high half. For example, 0xFFFFFF8A becomes 0xFFFF8A00,
			// and the upper sign bits are still set.
			opcode <<= 8;
			// ORs the second opcode byte into the low half and moves the cursor to the first
			// operand. With a second byte of 0x0A the value becomes 0xFFFF8A0A.
			opcode |= packetData[offset++];
			// Masking removes the sign bits left over from widening the first byte. In the
			// example, 0xFFFF8A0A becomes 0x8A0A = 35338, which the switch maps to
			// LightModelApi.setWhite.
			opcode = opcode & 0xFFFF;
		}
		
		// Each case label is the opcode value as assembled above, and each case builds one action
		// whose name string identifies the model API and call. Every parameter is added in the
		// order its bytes appear in the packet.
		switch( opcode )
		{
		// No operands. The opcode parameter is rebuilt from the case label rather than copied from
		// the packet. It is one byte wide for opcodes below 256 and two bytes wide for the
		// extended ones. The tid added at the end is always a single zero byte.
		case 9:
			action = new MeshAction("ConfigModelApi.discoverDevice", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(9, param, 0, 1, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// With a one-byte opcode, DeviceHash is bytes 3 to 10 and DeviceID is bytes 11 to 12, so
		// the packet needs at least 13 bytes. This branch adds no tid.
		case 5:
			action = new MeshAction("ConfigModelApi.setDeviceIdentifier", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(5, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[8];
			ByteUtils.copyBytes(packetData, offset, param, 0, 8, false );
			action.addParameter("DeviceHash", param);
			offset += 8;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("DeviceID", param);
			break;

		// A single Info byte is read from the first operand position, byte 3.
		case 11:
			action = new MeshAction("ConfigModelApi.getInfo", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(11, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Info", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Layout: TxInterval in bytes 3 to 4, TxDuration in 5 to 6, then RxDutyCycle at 7, TxPower
		// at 8 and TimeToLive at 9, so the packet needs at least 10 bytes. The offset is not
		// advanced after the last field because nothing else is read.
		case 6:
			action = new MeshAction("ConfigModelApi.setParameters", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(6, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("TxInterval", param);
			offset += 2;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("TxDuration", param);
			offset += 2;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("RxDutyCycle", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("TxPower", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("TimeToLive", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// A request with no operands; only the opcode and tid are added.
		case 7:
			action = new MeshAction("ConfigModelApi.getParameters", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(7, param, 0, 1, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Three consecutive single-byte counts: TxQueueSize at byte 3, RelayRepeatCount at 4 and
		// DeviceRepeatCount at 5.
		case 18:
			action = new MeshAction("ConfigModelApi.setMessageParams", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(18, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("TxQueueSize", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("RelayRepeatCount", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("DeviceRepeatCount", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// The eight-byte Signature covers bytes 3 to 10 and is the only operand. No tid is added
		// to this action.
		case 4:
			action = new MeshAction("ConfigModelApi.resetDevice", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(4, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[8];
			ByteUtils.copyBytes(packetData, offset, param, 0, 8, false );
			action.addParameter("Signature", param);
			// The cursor moves to byte 11, but nothing after this reads it.
			offset += 8;
			break;
			
		case 19:
			action = new MeshAction("ConfigModelApi.getMessageParams", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(19, param, 0, 1, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// LastSequenceNumber is kept as one three-byte parameter, bytes 3 to 5, and is not widened
		// into an int. No tid is added.
		case 3:
			action = new MeshAction("ConfigModelApi.lastSequenceNumber", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(3, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[3];
			ByteUtils.copyBytes(packetData, offset, param, 0, 3, false );
			action.addParameter("LastSequenceNumber", param);
			break;

		// Layout: Model at byte 3, GroupIndex at 4, Instance at 5 and a two-byte GroupID at 6 to
		// 7, so 8 bytes in total.
		case 15:
			action = new MeshAction("GroupModelApi.setModelGroupid", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(15, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Model", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("GroupIndex", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Instance", param);
			offset += 1;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("GroupID", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Reads the same first two fields as the set branch above, Model at byte 3 and GroupIndex
		// at 4, without the Instance or GroupID that follow there.
		case 16:
			action = new MeshAction("GroupModelApi.getModelGroupid", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(16, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Model", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("GroupIndex", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Only the Model byte at position 3 is read.
		case 13:
			action = new MeshAction("GroupModelApi.getNumberOfModelGroupids", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(13, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Model", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// A two-byte sensor Type at bytes 3 to 4, followed by a one-byte RepeatInterval at byte 5.
		case 34:
			action = new MeshAction("SensorModelApi.setState", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(34, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("Type", param);
			offset += 2;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("RepeatInterval", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// FirstType is two bytes at positions 3 to 4. The offset is advanced afterwards, but
		// nothing reads it again.
		case 32:
			action = new MeshAction("SensorModelApi.getTypes", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(32, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("FirstType", param);
			offset += 2;
			action.addParameter("tid", new byte[]{0});
			break;

		// Reads a single two-byte Type at bytes 3 to 4.
		case 35:
			action = new MeshAction("SensorModelApi.getState", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(35, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("Type", param);
			offset += 2;
			action.addParameter("tid", new byte[]{0});
			break;

		// The operands are one or two encoded sensor values. Each value is its two-byte type
		// followed by a payload whose length depends on that type, so lengths are computed at run
		// time instead of being fixed as in the other branches.
		case 37:
			byte[] typeBuffer;
			action = new MeshAction("SensorModelApi.writeValue", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(37, param, 0, 1, false );
			action.addParameter("opcode", param);
			
			// The type is read on its own first because the size of the buffer built below depends
			// on it.
			typeBuffer = new byte[2];
			ByteUtils.copyBytes(packetData, offset, typeBuffer, 0, 2, false );
			{
				// The encoded value is the 2-byte type followed by the value bytes
				byte[] data = new byte[2 + SensorValue.getEncodedValueSize(ByteUtils.readInt(typeBuffer, 0, 2, true))];
				// The type bytes go at the front of the combined buffer, so the parameter keeps
				// both the type and the value, and a reader can size the value again from it.
				System.arraycopy(typeBuffer, 0, data, 0, 2);
				// Copies the payload that follows the type. For example, with a one-byte opcode
				// and a type whose encoded size is 2, data is 4 bytes long, the type comes from
				// bytes 3 to 4 and the payload from bytes 5 to 6.
				ByteUtils.copyBytes(packetData, offset + 2, data, 2, data.length-2, false );
				action.addParameter("SensorValue1", data);
				// Moves the cursor past the whole encoded value, type included, so it lands on the
				// start of a possible second value. In the example it goes from 3 to 7.
				offset += data.length;
			}
			// A second value is parsed only if both bytes of another type are present, meaning
			// indexes offset and offset+1 exist. In the example, a 7-byte packet gives 7 > 8,
			// which is false, so only SensorValue1 is added; a packet of 9 or more bytes also
			// reads SensorValue2.
			if(packetData.length > offset + 1){
				typeBuffer = new byte[2];
				ByteUtils.copyBytes(packetData, offset, typeBuffer, 0, 2, false );
				{
					// The second value is sized from its own type in the same way as the first.
					// The offset is not advanced afterwards because nothing else is read.
					byte[] data = new byte[2 + SensorValue.getEncodedValueSize(ByteUtils.readInt(typeBuffer, 0, 2, true))];
					System.arraycopy(typeBuffer, 0, data, 0, 2);
					ByteUtils.copyBytes(packetData, offset + 2, data, 2, data.length-2, false );
					action.addParameter("SensorValue2", data);
				}
			}
			// The tid is added after one or both values, so it always comes last whichever path
			// was taken.
			action.addParameter("tid", new byte[]{0});
			break;

		// Two two-byte types are read, Type at bytes 3 to 4 and Type2 at 5 to 6. They are stored
		// as plain parameters, and no values follow them.
		case 39:
			action = new MeshAction("SensorModelApi.readValue", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(39, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("Type", param);
			offset += 2;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("Type2", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// Uses the same type-then-sized-payload encoding as SensorValue1 above, but reads only one
		// value and never checks for a second.
		case 51:
			byte[] sensorBuffer;
			action = new MeshAction("ActuatorModelApi.setValue", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(51, param, 0, 1, false );
			action.addParameter("opcode", param);
			
			sensorBuffer = new byte[2];
			ByteUtils.copyBytes(packetData, offset, sensorBuffer, 0, 2, false );
			{
				// The buffer holds the 2 type bytes plus the encoded size that SensorValue reports
				// for that type.
				byte[] data = new byte[2 + SensorValue.getEncodedValueSize(ByteUtils.readInt(sensorBuffer, 0, 2, true))];
				System.arraycopy(sensorBuffer, 0, data, 0, 2);
				ByteUtils.copyBytes(packetData, offset + 2, data, 2, data.length-2, false );
				action.addParameter("SensorValue1", data);
			}
			action.addParameter("tid", new byte[]{0});
			break;

		// Reads one two-byte Type at bytes 3 to 4 to say which actuator value is requested.
		case 52:
			action = new MeshAction("ActuatorModelApi.getValueAck", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(52, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("Type", param);
			offset += 2;
			action.addParameter("tid", new byte[]{0});
			break;

		// Same layout as the sensor type listing: a two-byte FirstType at bytes 3 to 4.
		case 48:
			action = new MeshAction("ActuatorModelApi.getTypes", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(48, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("FirstType", param);
			offset += 2;
			action.addParameter("tid", new byte[]{0});
			break;

		// Opcode 0x8100, so the operands start at byte 4. Three two-byte fields follow at bytes 4
		// to 5, 6 to 7 and 8 to 9, so the packet needs 10 bytes.
		case 33024:
			action = new MeshAction("BearerModelApi.setState", elementNumber, (byte) 0, null);
			// The extended opcode is written back as two bytes because its value does not fit in
			// one.
			param = new byte[2];
			ByteUtils.writeInt(33024, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("BearerRelayActive", param);
			offset += 2;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("BearerEnabled", param);
			offset += 2;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("BearerPromiscuous", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Opcode 0x8101, with no operands after the two opcode bytes.
		case 33025:
			action = new MeshAction("BearerModelApi.getState", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(33025, param, 0, 2, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Interval is two bytes at positions 3 to 4. Nothing is read after it, so the offset is
		// left where it is.
		case 117:
			action = new MeshAction("TimeModelApi.setState", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(117, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("Interval", param);

			action.addParameter("tid", new byte[]{0});
			break;

		case 118:
			action = new MeshAction("TimeModelApi.getState", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(118, param, 0, 1, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Opcode 0x8300 with no operands; only the two-byte opcode and tid are added.
		case 33536:
			action = new MeshAction("BatteryModelApi.getState", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(33536, param, 0, 2, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Opcode 0x8200. ArbitraryData is four bytes at positions 4 to 7 and RspTTL is one byte at
		// 8. No tid is added.
		case 33280:
			action = new MeshAction("PingModelApi.request", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(33280, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[4];
			ByteUtils.copyBytes(packetData, offset, param, 0, 4, false );
			action.addParameter("ArbitraryData", param);
			offset += 4;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("RspTTL", param);
			break;

		// A request with no operands.
		case 65:
			action = new MeshAction("AssetModelApi.getState", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(65, param, 0, 1, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Layout: Interval at bytes 3 to 4, SideEffects at 5 to 6, ToDestinationID at 7 to 8, then
		// single bytes TxPower at 9, NumAnnounces at 10 and AnnounceInterval at 11, so the packet
		// needs 12 bytes.
		case 64:
			action = new MeshAction("AssetModelApi.setState", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(64, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("Interval", param);
			offset += 2;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("SideEffects", param);
			offset += 2;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("ToDestinationID", param);
			offset += 2;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false);
			action.addParameter("TxPower", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false);
			action.addParameter("NumAnnounces", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false);
			action.addParameter("AnnounceInterval", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// Opcode 0x8400. AttractAttention is one byte at position 4 and Duration is two bytes at 5
		// to 6.
		case 33792:
			action = new MeshAction("AttentionModelApi.setState", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(33792, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("AttractAttention", param);
			offset += 1;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("Duration", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// Opcode 0x8A0A, the value traced at the opcode mask above. Level is one byte at position
		// 4 and Duration is two bytes at 5 to 6.
		case 35338:
			action = new MeshAction("LightModelApi.setWhite", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(35338, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Level", param);
			offset += 1;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("Duration", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// Opcode 0x8A0C with no operands.
		case 35340:
			action = new MeshAction("LightModelApi.getWhite", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(35340, param, 0, 2, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// Opcode 0x8A03. Level is at byte 4, then one byte each for Red, Green and Blue at 5, 6
		// and 7, and ColorDuration is two bytes at 8 to 9, so the packet needs 10 bytes.
		case 35331:
			action = new MeshAction("LightModelApi.setRgb", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(35331, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Level", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Red", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Green", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Blue", param);
			offset += 1;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("ColorDuration", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// Opcode 0x8A05. Power at byte 4, Level at 5, then three two-byte fields: LevelDuration at
		// 6 to 7, Sustain at 8 to 9 and Decay at 10 to 11, so the packet needs 12 bytes.
		case 35333:
			action = new MeshAction("LightModelApi.setPowerLevel", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(35333, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Power", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Level", param);
			offset += 1;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("LevelDuration", param);
			offset += 2;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("Sustain", param);
			offset += 2;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("Decay", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// Opcode 0x8A01, with a single Level byte at position 4.
		case 35329:
			action = new MeshAction("LightModelApi.setLevel", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(35329, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Level", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// Opcode 0x8A06. ColorTemperature is two bytes at positions 4 to 5 and TempDuration is two
		// bytes at 6 to 7.
		case 35334:
			action = new MeshAction("LightModelApi.setColorTemp", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(35334, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("ColorTemperature", param);
			offset += 2;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("TempDuration", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// Opcode 0x8A07 with no operands.
		case 35335:
			action = new MeshAction("LightModelApi.getState", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(35335, param, 0, 2, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Opcode 0x8901. This is the only branch that reads at offset+1 instead of offset.
		case 35073:
			action = new MeshAction("PowerModelApi.setState", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(35073, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			// With the cursor at 4, State is taken from byte 5, and byte 4 is not copied into any
			// parameter.
			ByteUtils.copyBytes(packetData, offset+1, param, 0, 1, false );
			action.addParameter("State", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// Opcode 0x8904 with no operands.
		case 35076:
			action = new MeshAction("PowerModelApi.getState", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(35076, param, 0, 2, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// Opcode 0x8903 with no operands; only the opcode and tid describe the call.
		case 35075:
			action = new MeshAction("PowerModelApi.toggleState", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(35075, param, 0, 2, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// A request with no operands.
		case 120:
			action = new MeshAction("FirmwareModelApi.getVersion", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(120, param, 0, 1, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// A request with no operands.
		case 122:
			action = new MeshAction("FirmwareModelApi.updateRequired", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(122, param, 0, 1, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Reads a single ActionID byte at position 3.
		case 86:
			action = new MeshAction("ActionModelApi.get", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(86, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("ActionID", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// ActionIDS is kept as one four-byte parameter, bytes 3 to 6, and is not split into
		// separate ids.
		case 84:
			action = new MeshAction("ActionModelApi.delete", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(84, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[4];
			ByteUtils.copyBytes(packetData, offset, param, 0, 4, false );
			action.addParameter("ActionIDS", param);
			action.addParameter("tid", new byte[]{0});
			break;

		case 82:
			action = new MeshAction("ActionModelApi.getActionStatus", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(82, param, 0, 1, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Layout: BeaconType at byte 3, BeaconInterval at 4, a two-byte MeshInterval at 5 to 6,
		// MeshTime at 7 and TXPower at 8, so 9 bytes in total.
		case 96:
			action = new MeshAction("BeaconModelApi.setStatus", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(96, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("BeaconType", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("BeaconInterval", param);
			offset += 1;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("MeshInterval", param);
			offset += 2;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("MeshTime", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("TXPower", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Reads a single BeaconType byte at position 3.
		case 98:
			action = new MeshAction("BeaconModelApi.getBeaconStatus", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(98, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("BeaconType", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// A request with no operands.
		case 100:
			action = new MeshAction("BeaconModelApi.getTypes", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(100, param, 0, 1, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// PayloadType is one byte at position 3. No tid is added.
		case 104:
			action = new MeshAction("BeaconModelApi.getPayload", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(104, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("PayloadType", param);
			break;

		// The first operand is a flag byte whose bits are unpacked into separate parameters. It is
		// followed by a list of two-byte device addresses.
		case 105:
			action = new MeshAction("Beacon_ProxyModelApi.add", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(105, param, 0, 1, false );
			action.addParameter("opcode", param);
			byte[] numtoclear = new byte[1];
			ByteUtils.copyBytes(packetData, offset, numtoclear, 0, 1, false );
			offset += 1;
			// The low three bits give the device count, so at most 7 devices are read. For
			// example, a flag of 0x63 gives a count of 3, a set 0x20 bit so has_groupid is true,
			// and a set 0x40 bit so clear_que is true.
			int numdevicetoadd = numtoclear[0] & 0x07;
			boolean has_groupid = (numtoclear[0] & 0x20) > 0;
			boolean clear_que = (numtoclear[0] & 0x40) > 0;
			// Two bytes per device, so a count of 3 copies 6 bytes starting at byte 4. A count of
			// 0 gives an empty array.
			byte add_dev[] = new byte[numdevicetoadd * 0x02];
			ByteUtils.copyBytes(packetData, offset, add_dev, 0, add_dev.length, false );
			// The count is stored as its own one-byte parameter because it is no longer visible
			// once the flag byte has been split up.
			action.addParameter("NumDevices",new byte[]{((byte)(numdevicetoadd & 0xFF))});
			// The address array is passed together with 2 and the device count, unlike the other
			// parameters, which pass only a name and an array.
			action.addParameter("DeviceAddresses",add_dev, 2, numdevicetoadd);
			// The flag bits become 0x01 or 0x00 bytes, so readers of these parameters get a plain
			// boolean byte.
			action.addParameter("HasGroupId", new byte[]{((byte)(has_groupid?0x01:0x00))});
			action.addParameter("ClearQueue", new byte[]{((byte)(clear_que?0x01:0x00))});
			action.addParameter("tid", new byte[]{0});
			break;

		// Uses the same flag byte layout as add, but only the count bits and the 0x20 bit are
		// read; bit 0x40 is ignored here.
		case 106:
			action = new MeshAction("Beacon_ProxyModelApi.remove", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(106, param, 0, 1, false );
			action.addParameter("opcode", param);
			byte[] numtoremove = new byte[1];
			ByteUtils.copyBytes(packetData, offset, numtoremove, 0, 1, false );
			offset += 1;
			int numdevicetodel = numtoremove[0] & 0x07;
			boolean del_has_groupid = (numtoremove[0] & 0x20) > 0;
			// Sized in the same way as the add list: two bytes per device starting right after the
			// flag byte.
			byte del_dev[] = new byte[numdevicetodel * 0x02];
			ByteUtils.copyBytes(packetData, offset, del_dev, 0, del_dev.length, false );
			action.addParameter("NumDevices",new byte[]{((byte)(numdevicetodel & 0xFF))});
			action.addParameter("DeviceAddresses",del_dev, 2, numdevicetodel);
			action.addParameter("HasGroupId", new byte[]{(byte)(del_has_groupid?0x01:0x00)});
			action.addParameter("tid", new byte[]{0});
			break;
			
		// A request with no operands.
		case 110:
			action = new MeshAction("Beacon_ProxyModelApi.getDevices", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(110, param, 0, 1, false );
			action.addParameter("opcode", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// Neither operands nor a tid are added, only the opcode.
		case 108:
			action = new MeshAction("Beacon_ProxyModelApi.getStatus", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(108, param, 0, 1, false );
			action.addParameter("opcode", param);
			break;
			
		// Only the opcode is added; there are no operands and no tid.
		case 71:
			action = new MeshAction("TrackerModelApi.clearCache", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(71, param, 0, 1, false );
			action.addParameter("opcode", param);
			break;

		// Layout: three single-byte zone thresholds at bytes 3, 4 and 5, CacheDeleteInterval at 6
		// to 7, DelayOffset at 8, DelayFactor at 9 and ReportDest at 10 to 11, so the packet needs
		// 12 bytes. No tid is added.
		case 72:
			action = new MeshAction("TrackerModelApi.setProximityConfig", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(72, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Zone0RssiThreshold", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Zone1RssiThreshold", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Zone2RssiThreshold", param);
			offset += 1;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("CacheDeleteInterval", param);
			offset += 2;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("DelayOffset", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("DelayFactor", param);
			offset += 1;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("ReportDest", param);
			break;

		// Reads a two-byte DeviceID at positions 3 to 4.
		case 68:
			action = new MeshAction("TrackerModelApi.find", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(68, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("DeviceID", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Layout: CompanyCode at bytes 3 to 4, TypeEncoding at 5 to 6, Size at 7, a three-byte
		// ObjectVersion at 8 to 10 and TargetDestination at 11 to 12, so the packet needs 13
		// bytes. No tid is added.
		case 26:
			action = new MeshAction("Large_Object_TransferModelApi.announce", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(26, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("CompanyCode", param);
			offset += 2;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("TypeEncoding", param);
			offset += 2;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Size", param);
			offset += 1;
			param = new byte[3];
			ByteUtils.copyBytes(packetData, offset, param, 0, 3, false );
			action.addParameter("ObjectVersion", param);
			offset += 3;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("TargetDestination", param);
			break;

		// Opcode 0xEF01. TransmissionRateAndTxPower is kept as one two-byte field at bytes 4 to 5,
		// followed by four single-byte fields at 6 to 9. No tid is added.
		case 61185:
			action = new MeshAction("TuningModelApi.probe", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(61185, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("TransmissionRateAndTxPower", param);
			offset += 2;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("NumAudibleNeighbours", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("AverageNumNeighbours", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("ScanDutyCycle", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("BatteryState", param);
			break;

		// Opcode 0xEF02. MissingReplyParts is one four-byte parameter at bytes 4 to 7, and no tid
		// is added.
		case 61186:
			action = new MeshAction("TuningModelApi.getStats", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(61186, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[4];
			ByteUtils.copyBytes(packetData, offset, param, 0, 4, false );
			action.addParameter("MissingReplyParts", param);
			break;

		// Opcode 0xEF05. Seven single-byte fields follow at bytes 4 to 10, and AckRequest is the
		// last of them.
		case 61189:
			action = new MeshAction("TuningModelApi.setConfig", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(61189, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("NumeratorHighTrafficNeighRatio", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("NumeratorNormalTrafficNeighRatio", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("DenominatorTrafficNeighRatio", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("NormalGoalValue", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("HighGoalValue", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("CurrentScanDutyCycle", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("AckRequest", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Two two-byte fields: Interval at bytes 3 to 4 and ActiveAfterTime at 5 to 6.
		case 1:
			action = new MeshAction("WatchdogModelApi.setInterval", elementNumber, (byte) 0, null);
			param = new byte[1];
			ByteUtils.writeInt(1, param, 0, 1, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("Interval", param);
			offset += 2;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("ActiveAfterTime", param);
			action.addParameter("tid", new byte[]{0});
			break;

		// Opcode 0xEF10. ExtensionHash is six bytes at positions 4 to 9, ProposedOpCode is two
		// bytes at 10 to 11 and Range is one byte at 12. No tid is added.
		case 61200:
			action = new MeshAction("ExtensionModelApi.request", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(61200, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[6];
			ByteUtils.copyBytes(packetData, offset, param, 0, 6, false );
			action.addParameter("ExtensionHash", param);
			offset += 6;
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("ProposedOpCode", param);
			offset += 2;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Range", param);
			break;

		// Opcode 0xEF40. Flag is two bytes at positions 4 to 5, followed by single bytes Mode at
		// 6, RSSI at 7 and RSSI_BIN at 8.
		case 61248:
			action = new MeshAction("DiagnosticModelApi.state", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(61248, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("Flag", param);
			offset += 2;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("Mode", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("RSSI", param);
			offset += 1;
			param = new byte[1];
			ByteUtils.copyBytes(packetData, offset, param, 0, 1, false );
			action.addParameter("RSSI_BIN", param);
			break;

		// Opcode 0xEF41, with a two-byte Flag at bytes 4 to 5 as its only operand.
		case 61249:
			action = new MeshAction("DiagnosticModelApi.getStats", elementNumber, (byte) 0, null);
			param = new byte[2];
			ByteUtils.writeInt(61249, param, 0, 2, false );
			action.addParameter("opcode", param);
			param = new byte[2];
			ByteUtils.copyBytes(packetData, offset, param, 0, 2, false );
			action.addParameter("Flag", param);
			action.addParameter("tid", new byte[]{0});
			break;
			
		// Any opcode without a case, including a one-byte value that stayed negative after sign
		// extension, ends here, and no action is built.
		default:
			action = null;
			break;
				
		}		

		// Returns either the action built by the matching branch or null from the default branch.
		return action;
	}

}
