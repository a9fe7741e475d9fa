package com.calterex.csrmesh2;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.AuthListener;
import com.calterex.internal.mesh.client.api.MeshSecurityApi;
import com.calterex.internal.mesh.client.api.common.Config;
import com.calterex.internal.mesh_le.ByteUtils;
import com.calterex.internal.mesh_le.DeviceTarget;
import com.calterex.internal.mesh_le.MeshController;
import com.calterex.internal.mesh_le.MeshKeyStore;
import com.calterex.internal.mesh_le.ScanResultListener;
import com.calterex.internal.mesh_le.SensorValueDecoder;
import com.youview.tinydnssd.DiscoverResolver;
import com.youview.tinydnssd.MDNSDiscover;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Background service that controls a mesh.
 */
public class MeshService extends Service {
	/** Used to indicate a message does not require a response. */
	public static final long INVALID_MCP_SEQUENCE_NO = (1 << 24);

	/** Extra passed in Intent indicating that the NSD manager should be started. */
	public static final String EXTRA_START_NSD_FLAG = "StartNSD";
	
	/**
	 * Milliseconds after startBrowsing at which stopBrowsingTask ends NSD discovery.
	 */
	public static final int DISCOVERY_TIMEOUT 		= 3000; //ms 
    
	/**
     * Used by clients of the MeshService for receiving callback messages.
     */
	private WeakReference<Handler> messageHandler;
	
	/**
	 * Binder returned to the clients of this service.
	 */
	private final IBinder localBinder = new LocalBinder();

	/** Service that implements the mesh control logic. */
	private MeshController meshController;

	/** Metadata used by REST bearer. */
	private ServerComponent serverComponent;
	private String host;
	private String port;
	private String basePath;
	private String uriScheme;
	private String tenantId;
	private String siteId;
	private String applicationCode = "com.calterex.csrmeshdemo2";
	private String meshId;
	private boolean restAuthenticated;
    
	/** Specifies which bearer is in use. */
	private Bearer bearer = Bearer.NONE;

	/**
	 * User defined callback used when scanning (only used if
	 * {@link Bearer#BLUETOOTH} is used).
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback;

	private static MeshService instance;
	
	
	static MeshService getInstance() {
		return instance;
	}
	
	
	/** Bearer types. */
	public static enum Bearer {
		/** No bearer set. */
		NONE,

		/** Bluetooth. */
		BLUETOOTH,

		/** REST bearer */
		CLOUD
	}

	/**
	 * Identifiers for the services hosted on a gateway.
	 */
	public static enum ServerComponent {
		/**
		 * Declaration order matters: setRestParams converts these to Config.ServerComponent by
		 * ordinal.
		 */
		CNC, CONFIG, AUTH
	}

	/**
	 * Used by the MeshService client code to access the service.
	 */
	public class LocalBinder extends Binder {
		public MeshService getService() {
			return MeshService.this;
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	//
	// Service overrides
	//
	// ////////////////////////////////////////////////////////////////////////

	@Override
	public IBinder onBind(Intent intent) {
		// Created once and kept across rebinds. onDestroy nulls it, so the next bind builds a new
		// controller.
		if (meshController == null) {
			meshController = new MeshController(this, new SensorValueParser(),
					new MeshActionUtils());
		}
		// getInstance returns null until the first bind.
		instance = this;
		
		// When the extra is absent the default is true, so NSD listeners are set up unless the
		// caller passes false.
		if (intent.getBooleanExtra(EXTRA_START_NSD_FLAG, true)) {
			restartNSDManager();
		}
		
		return localBinder;
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Release all resources when the service is destroyed.
		meshController.shutdown();
		// Methods that use meshController must not be called after this until a new bind recreates
		// it.
		meshController = null;
	}

	// ////////////////////////////////////////////////////////////////////////
	//
	// Public methods
	//
	// ////////////////////////////////////////////////////////////////////////
	
	/**
	 * Sends a request to connect a bridge device to the mesh.
	 * 
	 * @param bridgeDevice
	 *            A bluetooth device or type {@link BluetoothDevice}.
	 * @throws IllegalArgumentException
	 *             if bridgeDevice is null.
	 * @throws IllegalStateException
	 *             if the Bluetooth bearer is not active.
	 */
	public void connectBridge(BluetoothDevice bridgeDevice) {
		if (bridgeDevice == null) {
			throw new IllegalArgumentException("bridgeDevice can't be null.");
		}

		switch (bearer) {
		case BLUETOOTH:
			meshController.connectBridge(new DeviceTarget(bridgeDevice));
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}

	/**
	 * Causes the mesh service to enter the auto-connect state.
	 * 
	 * @param numberOfBridges
	 *            The number of bridges to which the service will connect before
	 *            exiting the auto-connect state.
	 */
	public void startAutoConnect(int numberOfBridges) {
		if (numberOfBridges <= 0) {
			throw new IllegalArgumentException(
					"numBridges must be greater than 0.");
		}

		switch (bearer) {
		case BLUETOOTH:
			meshController.startAutoConnect(numberOfBridges);
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}

	/**
	 * Checks whether Auto connection is in running state
	 * 
	 */
	public boolean isAutoConnectEnabled() {
		// NONE and CLOUD throw rather than return false.
		boolean isRunning = false;
		switch (bearer) {
		case BLUETOOTH:
			isRunning = meshController.isAutoConnectEnabled();
			break;
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
		return isRunning;
	}

	/**
	 * Causes the mesh service to exit the auto-connect state.
	 */
	public void stopAutoConnect() {
		switch (bearer) {
		case BLUETOOTH:
			meshController.stopAutoConnect();
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}

	/**
	 * Gets a list of hardware addresses for the bridges to which the channel
	 * model is connected.
	 * 
	 * @return An list of bluetooth addresses to which the service is connected.
	 */
	public ArrayList<String> getConnectedBridges() {
		switch (bearer) {
		case BLUETOOTH:
			ArrayList<String> connectedBridgesList = meshController.getConnectedBridges();
			return connectedBridgesList;

		case NONE:
		case CLOUD:

		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}

	}

	/**
	 * Terminates the active channel if the Bluetooth bearer is in use.
	 */
	public void shutDown() {
		switch (bearer) {
		case BLUETOOTH:
			// bearer is set to NONE before shutdown, so later Bluetooth-only calls throw and the
			// next setBluetoothBearerEnabled sees a change and re-enables the bearer.
			bearer = Bearer.NONE;
			meshController.shutdown();
			break;

		case NONE:
		case CLOUD:
		default:
			break;
		}
	}

	/**
	 * Disconnects all bridges.
	 */
	public void disconnectAllBridges() {
		switch (bearer) {
		case BLUETOOTH:
		case NONE:
		case CLOUD:
			// Unlike most methods here, this runs under every bearer.
			meshController.disconnectAllBridges();
			break;

		default:
			break;
		}
	}

	/**
	 * Disconnects the specified bridge.
	 * 
	 * @param bluetoothAddress
	 *            Bluetooth address of the target bridge.
	 * @throws IllegalArgumentException
	 *             If bluetoothAddress is null.
	 */
	public void disconnectBridge(String bluetoothAddress) {
		if (bluetoothAddress == null) {
			throw new IllegalArgumentException(
					"bluetoothAddress can't be null.");
		}

		switch (bearer) {
		case BLUETOOTH:
			meshController.disconnectBridge(bluetoothAddress);
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}

	/**
	 * Sets the listening state of currently connected bridges.
	 * 
	 * @param listeningMode
	 *            true to enter listening mode otherwise false.
	 * @param isBroadcasting
	 *            true to listen for broadcasting nodes otherwise false.
	 */
	public void setMeshListeningMode(boolean listeningMode,
			boolean isBroadcasting) {
		switch (bearer) {
		case BLUETOOTH:
			meshController.setMeshListeningMode(listeningMode, isBroadcasting);
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}

	/**
	 * Sets the handler used for receiving mesh messages.
	 * 
	 * @param meshMessageHandler
	 *            The handler to receive any mesh messages.
	 * @throws IllegalArgumentException
	 *             If meshMessageHandler is null.
	 */
	public void setHandler(Handler meshMessageHandler) {
		if (meshMessageHandler == null) {
			throw new IllegalArgumentException(
					"meshMessageHandler can't be null.");
		}

		meshController.setHandler(meshMessageHandler);
		// The service keeps only a weak reference. getHandler and the REST and NSD messages
		// resolve it at the time of use.
		messageHandler = new WeakReference<Handler>(meshMessageHandler);
	}

	/**
	 * Sets the callback to be used when scanning.
	 * 
	 * @param callback
	 *            User-defined callback to be executed when a scan match occurs.
	 * @throws IllegalArgumentException
	 *             if leScanCallback is null.
	 */
	public void setLeScanCallback(BluetoothAdapter.LeScanCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("leScanCallback can't be null.");
		}

		leScanCallback = callback;
		// The proxy, not the callback, is registered with the controller; it forwards each result
		// to leScanCallback.
		meshController.setScanListener(leScanCallbackProxy);
	}

	/**
	 * Processes the advertising data found during the scan process.
	 * 
	 * @param device
	 *            The BLE device that was found during the scan process.
	 * @param scanRecord
	 *            The advertising string associated with this device.
	 * @param rssi
	 *            The RSSI value received when scanning for the device.
	 * @return true if the advertising record is a valid mesh record otherwise
	 *         false.
	 * @throws IllegalArgumentException
	 *             if device or scanRecord is null.
	 */
	public boolean processMeshAdvert(BluetoothDevice device,
			byte[] scanRecord, int rssi) {
		if (device == null) {
			throw new IllegalArgumentException("device can't be null.");
		}

		if (scanRecord == null) {
			throw new IllegalArgumentException("scanRecord can't be null.");
		}

		switch (bearer) {
		case BLUETOOTH:
		case NONE:
		case CLOUD:
			// Works under any bearer and returns false when no controller exists, for example
			// after onDestroy.
			if (meshController != null) {
				return meshController.processMeshAdvert(new DeviceTarget(device),
						scanRecord, rssi);
			}
			break;

		default:
			break;
		}

		return false;
	}

	public void setContinuousLeScanEnabled(boolean enabled) {
		switch (bearer) {
		case BLUETOOTH:
			meshController.setContinuousLeScanEnabled(enabled);
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}
	
	/**
	 * There is no bearer check, so this runs under whichever bearer is active.
	 */
	public void setDeviceDiscoveryFilterEnabled(boolean enabled) { 
		meshController.setDeviceDiscoveryFilterEnabled(enabled);
	}

	/**
	 * Enables un-provisioned devices to associate to the mesh.
	 * 
	 * @param associationToken
	 *            Association token.
	 * @param targetDeviceIdForTransactionId
	 *            Value passed on with the association request.
	 * @param isEncrypted
	 *            Indicates if this message should be encrypted.
	 * @param additionalTtl
	 *            Value passed on with the association request.
	 */
	public int associateDevice(int associationToken,
			long targetDeviceIdForTransactionId, boolean isEncrypted,
			int additionalTtl) {
		ResponseStatusReporter.checkDeviceHash(associationToken);
		ResponseStatusReporter.checkDeviceId(additionalTtl);

		switch (bearer) {
		case BLUETOOTH:
			return meshController.associateDevice(associationToken,
					targetDeviceIdForTransactionId, isEncrypted, additionalTtl);

		case NONE:
		case CLOUD:
		default:
			// Unlike most methods here, a wrong bearer raises IllegalArgumentException rather than
			// IllegalStateException. resetDevice and respondNetworkSecurityStatus do the same.
			throw new IllegalArgumentException(
					"Only valid for BLUETOOTH bearer.");
		}
	}

	/**
	 * Enables the bearer to advertise as part of the join procedure.
	 * 
	 * @param productUrn
	 *            Short name to advertise.
	 * @param certPoolId
	 *            UUID to advertise.
	 * @param useConfirmationOob
	 *            Flag passed on with the advertisement.
	 * @param authenticationOobUrl
	 *            Value passed on with the advertisement.
	 * @throws IllegalArgumentException
	 *             if productUrn or certPoolId is null.
	 */
	public void advertiseForAssociation(String productUrn, UUID certPoolId,
			boolean useConfirmationOob, long authenticationOobUrl) {

		if (productUrn == null) {
			throw new IllegalArgumentException("shortName can't be null.");
		}

		if (certPoolId == null) {
			throw new IllegalArgumentException("uuid can't be null.");
		}
		// There is no bearer check here, unlike the other association calls.
		meshController.advertiseForAssociation(productUrn, certPoolId,
				useConfirmationOob, authenticationOobUrl);
	}

	/**
	 * Stops advertising to the mesh as part of the join procedure
	 */
	public void stopAdvertiseForAssociation() {
		// There is no bearer check, so this runs under any bearer.
		meshController.stopAdvertiseForAssociation();
	}

	/**
	 * Requests a member of the mesh to be reset.
	 * 
	 * @param targetDeviceId
	 *            Node id of device to be reset.
	 * @param extraData
	 *            Extra data to be sent with the request.
	 */
	public void resetDevice(int targetDeviceId, byte[] extraData) {
		ResponseStatusReporter.checkDeviceId(targetDeviceId);

		switch (bearer) {
		case BLUETOOTH:
			meshController.resetDevice(targetDeviceId, extraData);
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalArgumentException(
					"Only valid for BLUETOOTH bearer.");
		}
	}

	/**
	 * Requests a specified node in the mesh to draw attention before
	 * association.
	 * 
	 * @param attractorId
	 *            Id of the node to be notified.
	 * @param enableIndicator
	 *            Whether the device should activate an indicator.
	 * @param preAuthenticationPeriod
	 *            Requested pre-authentication period.
	 */
	public void setAttentionPreAssociation(int attractorId,
			boolean enableIndicator, int preAuthenticationPeriod) {
		ResponseStatusReporter.checkDeviceHash(attractorId);

		switch (bearer) {
		case BLUETOOTH:
			meshController.setAttentionPreAssociation(attractorId, enableIndicator,
					preAuthenticationPeriod);
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}

	/**
	 * Sets a password used to generate the network key and updates the mesh
	 * id.
	 * 
	 * @param passPhrase
	 *            Password that will be translated into the network key.
	 * @throws IllegalArgumentException
	 *             if passPhrase is null.
	 */
	public void setNetworkPassPhrase(String passPhrase) {
		if (passPhrase == null) {
			throw new IllegalArgumentException("passPhrase can't be null.");
		}

		meshController.setNetworkPassPhrase(passPhrase);
		// meshId is refreshed after the controller receives the new pass phrase.
		// validateRestParameters and authenticateRest both rely on it.
		meshId = MeshIdProvider.getMeshId();

	}

	/**
	 * Set the network key directly and updates the mesh id.
	 * 
	 * @param ndKey
	 *            the network key as a bytes array
	 * @throws IllegalArgumentException
	 *             if key is null.
	 */
	public void setNetworkKey(byte[] ndKey) {

		if (ndKey == null) {
			throw new IllegalArgumentException("networkKey can't be null.");
		}

		meshController.setNetworkKey(ndKey);
		// As in setNetworkPassPhrase, the mesh id is read after the key has been handed to the
		// controller.
		meshId = MeshIdProvider.getMeshId();
	}

	/**
	 * Sets the network initialisation vector.
	 * 
	 * @param networkIv
	 *            The IV to used. Must be 8 bytes long.
	 * @throws IllegalArgumentException
	 *             if networkIv is null.
	 * @throws IllegalArgumentException
	 *             if networkIv is not 8 bytes long.
	 */
	public void setNetworkIv(byte[] networkIv) {
		if (networkIv == null) {
			throw new IllegalArgumentException("networkIv can't be null.");
		}

		// The length must be exactly 8; shorter or longer arrays are rejected before the
		// controller sees them.
		if (networkIv.length != 8) {
			throw new IllegalArgumentException(
					"networkIv must be 8 bytes long.");
		}

		meshController.setNetworkIv(networkIv);
	}

	/**
	 * Gets the network initialisation vector.
	 * 
	 * @return The network IV.
	 */
	public byte[] getNetworkIv() {
		return meshController.getNetworkIv();
	}

	/**
	 * Broadcasts public network key.
	 * 
	 * @param publicNetworkKey
	 *            The public network key.
	 */
	public void broadcastPublicNetworkKey(byte[] publicNetworkKey) {
		meshController.broadcastPublicNetworkKey(publicNetworkKey);
	}

	/**
	 * Updates the network security credentials of a mesh device.
	 * 
	 * @param targetDeviceId
	 *            Address of device to which security parameters should be
	 *            updated.
	 * @param updatedNetworkKey
	 *            New network key.
	 * @param updatedPassPhrase
	 *            New network pass phrase. Cannot be null.
	 * @param updatedNetworkIv
	 *            New network IV. Cannot be null and must be 8 bytes long.
	 * @throws IllegalArgumentException
	 *             if updatedPassPhrase or updatedNetworkIv is null.
	 * @throws IllegalArgumentException
	 *             if updatedNetworkIv is not 8 bytes long.
	 */
	public int updateNetworkSecurity(int targetDeviceId,
			byte[] updatedNetworkKey, String updatedPassPhrase,
			byte[] updatedNetworkIv) {
		ResponseStatusReporter.checkDeviceId(targetDeviceId);

		switch (bearer) {
		case BLUETOOTH:
			// These checks run only for BLUETOOTH, and updatedNetworkKey is passed on without a
			// check.
			if (updatedPassPhrase == null) {
				throw new IllegalArgumentException(
						"network pass phrase can't be null.");
			}

			if (updatedNetworkIv == null) {
				throw new IllegalArgumentException(
						"networkIv can't be null.");
			}

			if (updatedNetworkIv.length != 8) {
				throw new IllegalArgumentException(
						"networkIv must be 8 bytes long.");
			}

			return meshController
					.updateNetworkSecurity(targetDeviceId, updatedNetworkKey,
							updatedPassPhrase, updatedNetworkIv);

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}

	/**
	 * Sends the network security status back to the sender of an update.
	 * 
	 * @param destinationId
	 *            The destination device to receive the response.
	 * @param updatedNetworkKey
	 *            Network key.
	 * @param updatedNetworkIv
	 *            Network IV.
	 * @param updatedMeshId
	 *            Mesh network id
	 * @param updatedDhmKey
	 *            DHM key.
	 */
	public int respondNetworkSecurityStatus(int destinationId,
			byte[] updatedNetworkKey, byte[] updatedNetworkIv,
			String updatedMeshId, byte[] updatedDhmKey) {
		ResponseStatusReporter.checkDeviceId(destinationId);

		switch (bearer) {
		case BLUETOOTH:
			return meshController.respondNetworkSecurityStatus(destinationId, updatedNetworkKey,
					updatedNetworkIv, updatedMeshId, updatedDhmKey);

		case NONE:
		case CLOUD:
		default:
			throw new IllegalArgumentException(
					"Only valid for BLUETOOTH bearer.");
		}
	}

	/**
	 * Specifies how long to wait for confirmation messages before resending
	 * messages.
	 * 
	 * @param timeoutValue
	 *            How long to wait before timing out, or re-sending a message.
	 *            Value specified in milliseconds.
	 */
	public void setResendInterval(long timeoutValue) {
		// Both bounds are inclusive and are checked before the bearer, so an out-of-range value
		// raises IllegalArgumentException under any bearer.
		if (timeoutValue < 100 || timeoutValue > 60000) {
			throw new IllegalArgumentException(
					"Time out value must be between 100 and 60000 ms.");
		}

		switch (bearer) {
		case BLUETOOTH:
			meshController.setResendInterval(timeoutValue);
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}

	/**
	 * Setter for the unique address of a controller.
	 * 
	 * @param deviceId
	 *            A 2 byte value that uniquely identifies the node of an entity
	 *            in the mesh.
	 * @throws IllegalArgumentException
	 *             if deviceId is outside 0x0001-0xFFFF range.
	 */
	public void setControllerAddress(int deviceId) {
		// Accepts 0x0001 to 0xFFFF inclusive; 0 is rejected.
		if (deviceId < 1 || deviceId > 0xFFFF) {
			throw new IllegalArgumentException(String.format(
					"Device id out of range. Must be between 0x%4x and 0x%4x.",
					1, 0xFFFF));
		}

		switch (bearer) {
		case BLUETOOTH:
			meshController.setControllerAddress(deviceId);
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}

	/**
	 * Gets the unique address of a controller
	 * 
	 * @return A 2 byte value that uniquely identifies the node of an entity in
	 *         the mesh.
	 */
	public int getControllerAddress() {
		int deviceId = 0;

		switch (bearer) {
		case BLUETOOTH:
			deviceId = meshController.getControllerAddress();
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}

		return deviceId;
	}

	/**
	 * Sets the number of retries.
	 * 
	 * @param numResends
	 *            How many times a message should be sent before timeout.
	 * @throws IllegalArgumentException
	 *             if numResends is less than 0 or greater than 100.
	 */
	public void setRetryCount(int numResends) {
		// Inclusive range of 0 to 100; 0 is accepted.
		if (numResends < 0 || numResends > 100) {
			throw new IllegalArgumentException(String.format(
					"Number of retries must be between %d and %d.", 0, 100));
		}

		switch (bearer) {
		case BLUETOOTH:
			meshController.setRetryCount(numResends);
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}

	/**
	 * Set the value used for the TTL field in the Proxy messages.
	 * 
	 * @param ttl
	 *            Time to live value used for the TTL field in the Proxy
	 *            messages.
	 */
	public void setTTL(byte ttl) {
		switch (bearer) {
		case BLUETOOTH:
			// byte is signed, so the mask recovers the unsigned value: (byte) 0xC8 is -56 and
			// becomes 200. Any TTL from 0 to 255 can be passed this way.
			meshController.setTTL(ttl & 0xFF);
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}

	/**
	 * Get the value used for the TTL field in the Proxy messages.
	 * 
	 * @return Time to live value used for the TTL field in the Proxy messages.
	 */
	public int getTTL() {
		switch (bearer) {
		case BLUETOOTH:
			return meshController.getTTL();

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}

	/**
	 * Cancels the transaction specified by the transactionId.
	 * 
	 * @param transactionId
	 *            The transaction id returned by a send message.
	 * @throws IllegalStateException
	 *             If API is not in the correct state.
	 */
	public void cancelTransaction(int transactionId) {
		switch (bearer) {
		case BLUETOOTH:
			meshController.cancelTransaction(transactionId);
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}

	/**
	 * Gets the next sequence number.
	 * 
	 * @return The next sequence number.
	 */
	public long getNextSequenceNo() {
		// INVALID_MCP_SEQUENCE_NO is only an initial value; every bearer other than BLUETOOTH
		// throws, so it is never returned.
		long nextSequenceNo = INVALID_MCP_SEQUENCE_NO;

		switch (bearer) {
		case BLUETOOTH:
			nextSequenceNo = meshController.getNextSequenceNo();
			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}

		return nextSequenceNo;
	}

	/**
	 * Sets the next sequence number.
	 * 
	 * @param nextSequenceNo
	 *            Should be in the range 1=<X<(2^24).
	 * @throws IllegalStateException
	 *             If an invalid sequence number is set.
	 */
	public void setNextSequenceNo(int nextSequenceNo) {
		switch (bearer) {
		case BLUETOOTH:
			// Accepts 1 to 16777215. INVALID_MCP_SEQUENCE_NO is 1 << 24 = 16777216 and is an
			// exclusive bound, and 0 is rejected. An out-of-range value raises
			// IllegalStateException, not IllegalArgumentException.
			if (nextSequenceNo > 0 && nextSequenceNo < INVALID_MCP_SEQUENCE_NO) {
				meshController.setNextSequenceNo(nextSequenceNo);
			}

			else {
				throw new IllegalStateException("Invalid sequence number set!");
			}

			break;

		case NONE:
		case CLOUD:
		default:
			throw new IllegalStateException("Only valid for BLUETOOTH bearer");
		}
	}

	/**
	 * Computes the 64 bit hash of a device UUID.
	 * 
	 * @param uuid
	 *            The input UUID.
	 * @return The 64 bit hash of the UUID.
	 * @throws IllegalArgumentException
	 *             if uuid is null.
	 */
	public static long getDeviceHash64FromUuid(UUID uuid) {
		if (uuid == null) {
			throw new IllegalArgumentException("uuid cannot be null.");
		}

		return MeshController.getDeviceHash64FromUuid(uuid);
	}

	/**
	 * Computes the 31 bit hash of a device UUID.
	 * 
	 * @param uuid
	 *            The input UUID.
	 * @return The 31 bit hash of the UUID.
	 * @throws IllegalArgumentException
	 *             if uuid is null.
	 */
	public static int getDeviceHash31FromUuid(UUID uuid) {
		if (uuid == null) {
			throw new IllegalArgumentException("uuid cannot be null.");
		}

		return MeshController.getDeviceHash31FromUuid(uuid);
	}

	/**
	 * Computes the hash value from the short code.
	 * 
	 * @param shortCode
	 *            The short code string.
	 * @return The hash of the short code.
	 * @throws IllegalArgumentException
	 *             if shortCode is null.
	 */
	public static int getDeviceHashFromShortCode(String shortCode) {
		if (shortCode == null) {
			throw new IllegalArgumentException("shortCode cannot be null.");
		}

		return MeshController.getDeviceHashFromShortCode(shortCode);
	}

	/**
	 * Computes the authorization code from the short code.
	 * 
	 * @param shortCode
	 *            The short code.
	 * @return The authorization code corresponding to the input shortcode.
	 * @throws IllegalArgumentException
	 *             if shortCode is null.
	 */
	public static long getAuthorizationCode(String shortCode) {

		if (shortCode == null) {
			throw new IllegalArgumentException("shortCode cannot be null.");
		}

		return MeshController.getAuthorizationCode(shortCode);
	}

	/**
	 * Sets up REST as the bearer and sets the tenant Id and the site Id used in
	 * REST calls. Null values leave the current ones unchanged.
	 * @param tenantId	the tenant Id
	 * @param siteId	the site Id
	 */
	public void setRestBearerEnabled(String tenantId, String siteId) {
		
		// Null arguments keep the stored ids, so isRestConfigured can still return false after
		// this call if neither id was ever set.
		if (tenantId != null){
			this.tenantId  = tenantId;
		}
		if (siteId != null){
			this.siteId  = siteId;
		}
		
		// The scan mode argument is only used for BLUETOOTH; CLOUD ignores it.
		setBearer(Bearer.CLOUD, 0);
        
        // setHandler must have been called first, since messageHandler is only assigned there.
        // Message 7 is sent on every call, even when CLOUD was already the bearer.
        Message.obtain(messageHandler.get(), 7).sendToTarget();

	}

	/**
	 * Enables the bluetooth bearer and sets the scan type.
	 * 
	 * @param callback
	 *            callback to be executed when a scan match occurs.
	 * @param scanMode
	 *            The scan mode to be used when scanning.
	 */
	public void setBluetoothBearerEnabled(BluetoothAdapter.LeScanCallback callback, int scanMode) {
		// The scan mode is checked only on Lollipop and later; earlier releases accept any value.
		// The overloads without a mode pass 0, which is ScanSettings.SCAN_MODE_LOW_POWER and so
		// passes this check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (scanMode != ScanSettings.SCAN_MODE_LOW_LATENCY
					&& scanMode != ScanSettings.SCAN_MODE_LOW_POWER
					&& scanMode != ScanSettings.SCAN_MODE_BALANCED) {
				throw new IllegalArgumentException(
						"scanMode must be one of the android.bluetooth.le.ScanSettings constants.");
			}
		}

		// A null callback keeps the one stored by setLeScanCallback or by an earlier call. If none
		// was ever stored, IllegalStateException is raised and the bearer is left unchanged.
		if (callback != null) {
			leScanCallback = callback;
		}

		if (leScanCallback == null) {
			throw new IllegalStateException("Bluetooth scan callback not set.");
		}

		// The proxy is registered before setBearer, so it is in place before enableBluetoothBearer
		// runs.
		meshController.setScanListener(leScanCallbackProxy);
		setBearer(Bearer.BLUETOOTH, scanMode);
	}

	/**
	 * Enables the bluetooth bearer.
	 * 
	 * @param callback
	 *            User-defined callback to be executed when a scan match occurs.
	 */
	public void setBluetoothBearerEnabled(BluetoothAdapter.LeScanCallback callback) {
		// 0 is ScanSettings.SCAN_MODE_LOW_POWER, so this passes the mode check on Lollipop and
		// later.
		setBluetoothBearerEnabled(callback, 0);
	}

	/**
	 * Enables the bluetooth bearer. Before calling this method,
	 * {@link MeshService#setLeScanCallback(BluetoothAdapter.LeScanCallback)} must have been
	 * called.
	 */
	public void setBluetoothBearerEnabled() {
		setBluetoothBearerEnabled(null);
	}

	/**
	 * Enables the bluetooth bearer with the given scan mode.
	 */
	public void setBluetoothBearerEnabled(int scanMode) {
		setBluetoothBearerEnabled(null, scanMode);
	}
	
	/**
	 * Sets the active bearer.
	 * 
	 * @param newBearer
	 *            New bearer.
	 */
	private void setBearer(Bearer newBearer, int scanMode) {
		// Acts only when the bearer changes. Enabling BLUETOOTH again while it is already active
		// does not re-run enableBluetoothBearer, so a new scanMode does not reach the controller.
		if (newBearer != bearer) {
			bearer = newBearer;
			if (bearer == Bearer.BLUETOOTH) {
				meshController.enableBluetoothBearer(scanMode);
			} else if (bearer == Bearer.CLOUD) {
				meshController.enableRestBearer();
			}
		}
	}

	public void setRestParams(ServerComponent serverComponent, String host,
			String port, String basePath, String uriScheme) {
		// Values are stored even when null; validateRestSettings reports the missing ones later.
		this.serverComponent = serverComponent;
		this.host = host;
		this.port = port;
		this.basePath = basePath;
		this.uriScheme = uriScheme;

		// Our ServerComponent is mapped onto Config.ServerComponent by ordinal, so CNC, CONFIG and
		// AUTH must keep the same order as Config's constants. serverComponent must be non-null
		// here, or ordinal() throws NullPointerException.
		Config.setServerInfo(Config.ServerComponent.values()[this.serverComponent.ordinal()], this.uriScheme, this.host, this.port, this.basePath);
	}
	
	public void setRestChannel(Config.Channel channel) {
		Config.setChannel(channel);
	}

	public void authenticateRest(String nonceSite, byte[] dhmKeyLastUpdate, AuthListener authListener) {
		
		// The flag is refreshed only by isRestAuthenticated. Until that is called, each call here
		// starts authentication again.
		if (!restAuthenticated) {
			try {
				byte[] networkKey = MeshKeyStore.getKey("NETKEY");
				
				Log.d("MeshService", "AUTHENTICATE REST --> Appcode:" + getApplicationCode() + " - uuid:" + nonceSite + " - meshId:" + getMeshId() + " - networkKey:" + networkKey + " - dhmKey:" + dhmKeyLastUpdate);
				MeshSecurityApi.getInstance().startAuthentication(getApplicationCode(),
						nonceSite, getMeshId(), networkKey, dhmKeyLastUpdate, 
						authListener);
			} catch (ApiException e) {
				// An ApiException is printed and not rethrown, so the caller gets no exception
				// when authentication fails to start.
				e.printStackTrace();  
			}
		}
	}
	
	public boolean isRestAuthenticated() {
		
		// Queries the security API on every call and caches the answer in restAuthenticated, which
		// authenticateRest reads.
		restAuthenticated = (MeshSecurityApi.getInstance().getAuthenticationState() == MeshSecurityApi.AuthenticationState.AUTHENTICATED);
		return restAuthenticated;
	}

	/**
	 * Checks only the gateway fields set by setRestParams. With host and port missing, the message
	 * lists "|host||port|".
	 */
	private void validateRestSettings() {
		String missing = "";

		if (serverComponent == null) {
			missing += "|ServerComponent|";
		}

		if (host == null) {
			missing += "|host|";
		}

		if (port == null) {
			missing += "|port|";
		}

		if (basePath == null) {
			missing += "|base path|";
		}

		if (uriScheme == null) {
			missing += "|uri scheme|";
		}

		if (missing.length() > 0) {
			throw new IllegalStateException("Gateway settings not configured: "
					+ missing);
		}
	}

	public boolean isRestConfigured() {
		
		try {
			validateRestSettings();
		} catch (IllegalStateException ise) {
			return false;
		}
		
		// Beyond the gateway fields, both tenant and site ids are required. meshId and
		// applicationCode are not checked here, unlike in validateRestParameters.
		return ((tenantId != null) && (siteId != null));
	}
	
	public void setApplicationCode(String applicationCode) {
		this.applicationCode = applicationCode;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	
	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public Bearer getActiveBearer() {
		return bearer;
	}

	public ServerComponent getServerComponent() {
		return serverComponent;
	}

	public String getUriScheme() {
		return uriScheme;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}

	public String getBasePath() {
		return basePath;
	}

	public String getTenantId() {
		return tenantId;
	}

	public String getSiteId() {
		return siteId;
	}

	public String getMeshId() {
		return meshId;
	}

	public String getApplicationCode() {
		return applicationCode;
	}
	
	Handler getHandler() {
		return messageHandler.get();
	}

	// //////////////////////////////////////////////////////////////////////////
	//
	// Non-interface methods
	//
	// //////////////////////////////////////////////////////////////////////////

	/**
	 * Internal callback used to receive scan records.
	 */
	private ScanResultListener leScanCallbackProxy = new ScanResultListener() {
		// leScanCallback is read on every result, so replacing it through setLeScanCallback takes
		// effect without registering the proxy again.
		@Override
		public void onScanResult(DeviceTarget device, int rssi, byte[] scanRecord) {
			if (leScanCallback != null) {
				leScanCallback.onLeScan(device.getDevice(), rssi, scanRecord);
			} else {
				Log.w("MeshService", "Scan callback is null!");
			}
		}
	};

	/**
	 * Validates parameters to be used by the REST bearer. Throws
	 * {@link IllegalArgumentException} if one or more parameters are invalid.
	 */
	void validateRestParameters() {
		// Stricter than validateRestSettings: it also needs the tenant, site, mesh and application
		// ids, and reports failure as IllegalArgumentException rather than IllegalStateException.
		String missing = "";

		if (serverComponent == null) {
			missing += "|ServerComponent|";
		}

		if (host == null) {
			missing += "|host|";
		}

		if (port == null) {
			missing += "|port|";
		}

		if (basePath == null) {
			missing += "|base path|";
		}

		if (uriScheme == null) {
			missing += "|uri scheme|";
		}

		if (tenantId == null) {
			missing += "|tenant id|";
		}

		if (siteId == null) {
			missing += "|site id|";
		}

		// meshId is set only by setNetworkPassPhrase or setNetworkKey.
		if (meshId == null) {
			missing += "|mesh id (generated from network key)|";
		}

		if (applicationCode == null) {
			missing += "|application code|";
		}

		if (missing.length() > 0) {
			throw new IllegalArgumentException("REST parameters (" + missing
					+ ") not set correctly. " + "Have you called to "
					+ "setRestParams method? ");
		}

	}

    //Used when starting zeroconf
    private Handler handler = new Handler();
    private NsdManager nsdManager = null;
    private NsdManager.ResolveListener resolveListener;
    private NsdManager.DiscoveryListener discoveryListener;
    private boolean browsing;

    private Runnable stopBrowsingTask = new Runnable() {
        public void run() {
            stopBrowsing();
        }
    };

    /**
     * Requires restartNSDManager to have run first, since nsdManager and discoveryListener are
     * only assigned there. The browsing flag makes repeated calls no-ops until stopBrowsing runs.
     */
    public void startBrowsing() {
        if (!browsing) {
            Log.d("MeshService", "NSD startBrowsing");
            browsing = true;
            nsdManager.discoverServices("_csrmeshgw._tcp.", NsdManager.PROTOCOL_DNS_SD, discoveryListener);
            // Browsing ends on its own DISCOVERY_TIMEOUT (3000 ms) later. If stopBrowsing has
            // already run, the posted task finds browsing false and does nothing.
            handler.postDelayed(stopBrowsingTask, DISCOVERY_TIMEOUT);
        }
    }

    public void stopBrowsing() {
        if (browsing) {
            Log.d("MeshService", "NSD stopBrowsing");
            browsing = false;
            nsdManager.stopServiceDiscovery(discoveryListener);
        }
    }

    // Sets up NSD listeners and NSD manager
    public void restartNSDManager() {
        Log.d("MeshService", "Restarting NSD Manager");

        // The manager and listeners are rebuilt only while not browsing.
        // NsdManager.stopServiceDiscovery must be given the same listener that was passed to
        // discoverServices, so discoveryListener must not be replaced while a discovery is
        // running.
        if (!browsing) {
            nsdManager = (NsdManager) getApplicationContext().getSystemService(Context.NSD_SERVICE);

            resolveListener = new NsdManager.ResolveListener() {
                @Override
                public void onServiceResolved(NsdServiceInfo serviceInfo) {
                    Log.d("MeshService", "NSD Resolve Succeeded. " + serviceInfo);
                    final NsdServiceInfo info = serviceInfo;
                    final DiscoverResolver[] resolverRef = new DiscoverResolver[1];
                    // After NSD resolves a gateway, a second mDNS query through tinydnssd reads
                    // the TXT records gw_uuid, cgi_base_path and cgi_uri_scheme. It uses the
                    // static instance for its context.
                    DiscoverResolver resolver = new DiscoverResolver(instance.getApplicationContext(), "_csrmeshgw._tcp.",
                            new DiscoverResolver.Listener() {
                                public void onServicesChanged(Map<String, MDNSDiscover.Result> services) {

                                    Log.d("MeshService", "NSD TXT Records Resolve Succeeded:");

                                    Iterator<MDNSDiscover.Result> itor = services.values().iterator();
                                    while (itor.hasNext()) {
                                        MDNSDiscover.Result result = itor.next();
                                        String uuid = result.txt.dict.get("gw_uuid");
                                        String basePath = result.txt.dict.get("cgi_base_path");
                                        String uriScheme = result.txt.dict.get("cgi_uri_scheme");
                                        String domain = result.srv.fqdn;
                                        Log.d("MeshService", domain + " uuid:" + uuid + " -> " + uuid);
                                        Log.d("MeshService", domain + " basePath:" + basePath + " -> " + basePath);
                                        Log.d("MeshService", domain + " uriSchema:" + uriScheme +  " -> " + uriScheme);

                                        // One message 510 is sent per result in the map. Name,
                                        // host and port come from the NSD-resolved info captured
                                        // above, so every message carries that same gateway
                                        // address alongside its own result's TXT values.
                                        Bundle bundle = new Bundle();

                                        bundle.putString("GWNAME", info.getServiceName());
                                        // InetAddress.toString gives "host name/literal address",
                                        // with an empty host name part when none is known, so this
                                        // value can start with a slash.
                                        bundle.putString("GWHOST", info.getHost().toString());
                                        bundle.putString("GWPORT", String.valueOf(info.getPort()));
                                        bundle.putString("GWUUID", uuid);
                                        bundle.putString("GWBPATH", basePath);
                                        bundle.putString("GWURISCHEME", uriScheme);
                                        // The handler is resolved through the weak reference at
                                        // send time, so setHandler must have been called before
                                        // discovery results arrive.
                                        Message message = Message.obtain(messageHandler.get(), 510);
                                        message.setData(bundle);
                                        message.sendToTarget();
                                    }
                                    if (!services.isEmpty() && resolverRef[0] != null) {
                                        resolverRef[0].stop();
                                        resolverRef[0] = null;
                                    }
                                }
                            });
                    resolverRef[0] = resolver;
                    resolver.start();
                }

                @Override
                public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                    // Called when the resolve fails.
                    Log.e("MeshService", "Resolve failed " + errorCode);
                    Log.e("MeshService", "service = " + serviceInfo);
                }
            };

            discoveryListener = new NsdManager.DiscoveryListener() {
                @Override
                public void onDiscoveryStarted(String regType) {
                    Log.d("MeshService","Service discovery started");
                }
                @Override
                public void onServiceFound(NsdServiceInfo service) {
                    Log.d("MeshService", "Service found: " + service);
                    nsdManager.resolveService(service, new NsdManager.ResolveListener() {
                        @Override
                        public void onServiceResolved(NsdServiceInfo serviceInfo) {
                            resolveListener.onServiceResolved(serviceInfo);
                        }
                        @Override
                        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                            resolveListener.onResolveFailed(serviceInfo, errorCode);
                        }
                    });
                }
                @Override
                public void onServiceLost(NsdServiceInfo service) {
                    Log.e("MeshService","Service lost: " + service);
                }
                @Override
                public void onDiscoveryStopped(String serviceType) {
                    Log.d("MeshService", "Discovery stopped: " + serviceType);
                }
                @Override
                public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                    Log.e("MeshService","Discovery failed: Error code: " + errorCode);
                    nsdManager.stopServiceDiscovery(this);
                }
                @Override
                public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                    Log.e("MeshService","Discovery failed: Error code: " + errorCode);
                    nsdManager.stopServiceDiscovery(this);
                }
            };
        }
    }
    /**
	 * Implementation of the {@link SensorValueDecoder} interface for
	 * parsing incoming sensor data. 
	 */
	private class SensorValueParser implements SensorValueDecoder {
		@Override
		public List<SensorValue> decodeSensorValues(byte[] sensorValues, int startIndex) {

			List<SensorValue> list = new ArrayList<SensorValue>();
			// pointer walks records made of a two-byte type followed by that type's encoded value.
			// The loop runs while at least two bytes remain, so a single trailing byte ends
			// decoding silently. With 8 bytes and pointer 7, the loop exits and that byte is
			// ignored.
			int pointer = startIndex;
			int sensorType;
			SensorValue sensorValue;

			// Extract all sensor values that are in the data.
			while (pointer < sensorValues.length - 1) {

				// We need to check that the pointer + 2 is still within the
				// array, since the next thing to read is a 2 byte value.
				if (pointer + 2 + 1 > sensorValues.length - 1) {
					// Reached when fewer than four bytes remain from pointer (pointer + 3 > length
					// - 1). For length 10, pointer 6 passes because 9 is not above 9, while
					// pointer 7 throws with three bytes left.
					throw new IllegalArgumentException(
							"Sensor value data has illegal length.");
				}

				sensorType = ByteUtils.readInt(sensorValues,
						pointer, 2, true);
				pointer += 2;
				// The two-byte type is used directly as an ordinal of SensorValue.SensorType, so
				// the enum's declaration order defines the wire mapping. A type equal to or past
				// values().length is rejected.
				SensorValue.SensorType[] sensorTypes = SensorValue.SensorType.values();
				if (sensorType < 0 || sensorType >= sensorTypes.length) {
					throw new IllegalArgumentException(
							"Sensor value data has unknown sensor type.");
				}
				sensorValue = new SensorValue(sensorTypes[sensorType]);
				// The value size comes from the SensorValue for this type, and pointer later
				// advances by that same size, so reading and advancing must use one size.
				sensorValue.setEncodedValue(ByteUtils
						.readValue(sensorValues, pointer, sensorValue
								.getEncodedValueSize(), false));

				list.add(sensorValue);

				// Ready for next sensor value.
				pointer += sensorValue.getEncodedValueSize();
			}

			return list;
		}
	}
}
