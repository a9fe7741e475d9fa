/*
 * Public entry point for the mesh action model: each call validates its arguments, then switches
 * on MeshService's active bearer and either calls the Bluetooth ActionModel or sends a REST
 * request through a shared cloud client. On the cloud path, a failed send or an error ack is
 * passed to ResponseStatusReporter.reportResult under a per-operation message code (234 to 237). A
 * successful ack is packed into a Bundle and posted to MeshService's handler under that same code.
 * Action ids are 1-based here and become 0-based before either bearer sees them, then 1-based
 * again when acks are unpacked.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.model.ActionActionStatusResponse;
import com.calterex.internal.mesh.client.api.model.ActionActionStatusResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionDeleteAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionDeleteRequest;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionGetActionAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionGetRequest;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckResponse;
import com.calterex.internal.mesh.client.api.model.ActionSetActionAckResponseCallback;
import com.calterex.internal.mesh.client.api.model.ActionSetActionRequest;
import com.calterex.internal.mesh.client.api.model.CSRModelMessage;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentCallback;
import com.calterex.internal.mesh_le.ActionModel;

public class ActionModelApi
{
	/**
	 * Maximum Action ID supported by the API.
	 */
	public static final int MAX_ACTION_ID = 32;

	public static final int MODEL_NUMBER = ActionModel.MODEL_NUMBER;

	/**
	 * Time Type constants. These are the values reported as the time type of
	 * an action retrieved with getAction().
	 */
	public static final class TIME_TYPE
	{
		/** Specifies that the action runs once at an absolute time */
		public static final int ABSOLUTE = 2;

		/**
		 * Specifies that the action runs periodically starting at an
		 * absolute time
		 */
		public static final int ABSOLUTE_RECURRING = 3;

		/**
		 * Specifies that the action runs once after a relative time
		 */
		public static final int RELATIVE = 4;

		/**
		 * Specifies that the action runs periodically, starting after a
		 * relative time
		 */
		public static final int RELATIVE_RECURRING = 5;
	}

	/**
	 * One cloud client is created at class load and shared by every cloud-bearer call in this
	 * class.
	 */
	private static final com.calterex.internal.mesh.client.api.ActionModelApi cloudApi = new com.calterex.internal.mesh.client.api.ActionModelApi();

	/**
	 * Absolute overload: startTime is in seconds and must not be below the 2015 floor checked
	 * below. Overload choice depends on the static type of the fourth argument, so an int literal
	 * such as 10 selects the relative overload and a long such as 10L selects this one.
	 */
	public static int setAction(int deviceId, int actionId, MeshAction action, long startTime, int repeatInterval, int numRepeats)
	{
		// The device id is checked before the action and id checks, so a bad device id fails first
		// even when other arguments are also bad.
		ResponseStatusReporter.checkDeviceId(deviceId);
		
		if (action == null)
		{
			throw new IllegalArgumentException("MeshAction can't be null");
		} else if (actionId < 1 || actionId > MAX_ACTION_ID)
			throw new IllegalArgumentException("actionIDs must be between 1 and " + MAX_ACTION_ID);
		else if (startTime < 1420070400)
			throw new IllegalArgumentException("Start time cannot be before January 1st 2015 00:00:00.");

		switch (MeshService.getInstance().getActiveBearer())
		{
		case CLOUD:
		{
			// Actions that cannot be sent over REST are rejected here, before any request object
			// is built.
			if (!action.isRestSupported())
				throw new IllegalArgumentException("API not supported over REST for action model.");
			
			ActionSetActionRequest data = new ActionSetActionRequest();
			// Start time is converted to mesh time and narrowed to int for the cloud request,
			// while the Bluetooth branch passes the raw seconds to ActionModel.
			data.setStartTime((int) ActionModel.toMeshTime(startTime));
			// Converts the 1-based id to the device's 0-based index, so 1 becomes 0 and 32 becomes
			// 31.
			data.setActionId(actionId - 1);
			// A zero repeatInterval selects the one-shot type and forces both repeat fields to 0,
			// discarding any numRepeats the caller gave.
			if (repeatInterval == 0)
			{
				data.setTimeType(ActionSetActionRequest.TimeTypeEnum.ABSOLUTE_NO_REPEAT);
				data.setRepeatInterval(0);
				data.setNumRepeats(0);
			} else
			{
				data.setTimeType(ActionSetActionRequest.TimeTypeEnum.ABSOLUTE_REPEAT);
				data.setRepeatInterval(repeatInterval);
				data.setNumRepeats(numRepeats);
			}

			return sendSetAction(deviceId, action, data);
		}
		case BLUETOOTH:
			return ActionModel.setAbsoluteAction(deviceId, actionId - 1, action, startTime, repeatInterval, numRepeats);
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Relative overload: the action starts relativeSeconds after it is set, and recurringSeconds
	 * of 0 means it runs only once.
	 */
	public static int setAction(int deviceId, int actionId, MeshAction action, int relativeSeconds, int recurringSeconds, int numRepeats)
	{
		ResponseStatusReporter.checkDeviceId(deviceId);
		
		if (action == null)
		{
			throw new IllegalArgumentException("MeshAction can't be null");
		} else if (actionId < 1 || actionId > MAX_ACTION_ID)
			throw new IllegalArgumentException("actionIDs must be between 1 and " + MAX_ACTION_ID);
		else if (relativeSeconds < 0)
			throw new IllegalArgumentException("RelativeSeconds can't be negative");
		else if (recurringSeconds < 0)
			throw new IllegalArgumentException("RecurringSeconds can't be negative");

		switch (MeshService.getInstance().getActiveBearer())
		{
		case CLOUD:
		{
			if (!action.isRestSupported())
				throw new IllegalArgumentException("API not supported over REST for action model.");
			
			ActionSetActionRequest data = new ActionSetActionRequest();
			// Relative delays are sent unconverted in the start-time field, unlike the absolute
			// overload, which converts to mesh time.
			data.setStartTime(relativeSeconds);
			data.setActionId(actionId - 1);
			if (recurringSeconds == 0)
			{
				data.setTimeType(ActionSetActionRequest.TimeTypeEnum.RELATIVE_NO_REPEAT);
				data.setRepeatInterval(0);
				data.setNumRepeats(0);
			} else
			{
				data.setTimeType(ActionSetActionRequest.TimeTypeEnum.RELATIVE_REPEAT);
				data.setRepeatInterval(recurringSeconds);
				data.setNumRepeats(numRepeats);
			}

			return sendSetAction(deviceId, action, data);
		}
		case BLUETOOTH:
			return ActionModel.setRelativeAction(deviceId, actionId - 1, action, relativeSeconds, recurringSeconds, numRepeats);
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Completes a request prepared by either setAction overload. The request's device id comes
	 * from the action's own "deviceID" parameter, while deviceId addresses the device that stores
	 * the action in the request path.
	 */
	private static int sendSetAction(final int deviceId, final MeshAction action, ActionSetActionRequest data)
	{
		// A missing "deviceID" parameter fails here, before any network call.
		if (!action.getParameters().containsKey("deviceID"))
			throw new IllegalArgumentException("Invalid MeshAction object. Couldn't find deviceID");
		
		// getIntValue throws if this parameter is a sensor value or longer than 4 bytes.
		data.setDeviceId(action.getParameters().get("deviceID").getIntValue());
		data.setAction(action.getRestModelMessage());
		try
		{
			// The path is built from MeshService's tenant, site and mesh ids and the decimal
			// device id. The first callback fires when the request is sent and the second when the
			// device acknowledges.
			return cloudApi.setAction(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()),
					String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1,
					1, data, new RequestSentCallback()
					{
						@Override
						public void onRequestSent(int callbackDeviceId, int requestId, ErrorResponse e)
						{
							// A successful send is not reported; success is only signalled by the
							// ack callback.
							if (e != null)
								ResponseStatusReporter.reportResult(deviceId, 235, requestId, e.getStatusCode());
						}
					}, new ActionSetActionAckResponseCallback()
					{
						@Override
						public void onAckReceived(ActionSetActionAckResponse response, int callbackDeviceId, int requestId, ErrorResponse e)
						{
							if (e != null)
								ResponseStatusReporter.reportResult(deviceId, 235, requestId, e.getStatusCode());
							else if (response != null)
							{
								Message msg = MeshService.getInstance().getHandler().obtainMessage(235);
								Bundle b = new Bundle();
								b.putInt("DeviceIdSrc", deviceId);
								// Only the first ack entry is read, and its 0-based id is turned
								// back into the caller's 1-based id.
								b.putInt("ActionId", response.getSetActionAck().get(0).getActionId() + 1);
								b.putInt("MESHREQUESTID", requestId);

								msg.setData(b);
								msg.sendToTarget();
							}
						}
					});
		} catch (ApiException ex)
		{
			// The checked ApiException is rethrown as CloudApiException, keeping only its message.
			throw new CloudApiException(ex.getMessage());
		}
	}

	/**
	 * Requests the device's action status; only the device id is validated.
	 */
	public static int getStatus(final int deviceId)
	{
		ResponseStatusReporter.checkDeviceId(deviceId);
		
		switch (MeshService.getInstance().getActiveBearer())
		{
		case CLOUD:
		{
			try
			{
				return cloudApi.getActionStatus(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh",
						1, 1, new RequestSentCallback()
						{
							@Override
							public void onRequestSent(int callbackDeviceId, int requestId, ErrorResponse e)
							{
								if (e != null)
									ResponseStatusReporter.reportResult(deviceId, 237, requestId, e.getStatusCode());
							}
						}, new ActionActionStatusResponseCallback()
						{
							@Override
							public void onAckReceived(ActionActionStatusResponse response, int callbackDeviceId, int requestId, ErrorResponse e)
							{
								if (e != null)
									ResponseStatusReporter.reportResult(deviceId, 237, requestId, e.getStatusCode());
								else if (response != null)
								{
									Message msg = MeshService.getInstance().getHandler().obtainMessage(237);
									Bundle b = new Bundle();
									b.putInt("DeviceIdSrc", deviceId);
									// Only the first status entry of the response is forwarded.
									b.putInt("ActionIds", response.getActionStatus().get(0).getActionIDs());
									b.putInt("MESHREQUESTID", requestId);

									msg.setData(b);
									msg.sendToTarget();
								}
							}
						});
			} catch (ApiException ex)
			{
				throw new CloudApiException(ex.getMessage());
			}
		}
		// The cloud case returns or throws inside its try block, so control never falls through
		// into this case despite the missing break.
		case BLUETOOTH:
			return ActionModel.getStatus(deviceId);
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Packs the 1-based ids into one bitmask. For example, {1, 3} gives 1 | 4 = 5, and id 32 sets
	 * bit 31, making the mask negative but still nonzero.
	 */
	public static int deleteAction(final int deviceId, int[] actionIds)
	{
		int actionIDs = 0;
		
		// One bit per action id, bit 0 for action id 1
		for (int actionId:actionIds)
		{
			// Every id is range-checked inside the loop, so one bad id rejects the whole call
			// before any request is made.
			if (actionId < 1 || actionId > MAX_ACTION_ID)
				throw new IllegalArgumentException("actionIDs must be between 1 and " + MAX_ACTION_ID);
			// Duplicate ids set the same bit, so {2, 2} gives the same mask as {2}.
			actionIDs = actionIDs | (1 << (actionId - 1));
		}
		
		// Ids are validated before the device id here, the reverse of the other methods.
		ResponseStatusReporter.checkDeviceId(deviceId);
		// An empty array leaves the mask at 0 and is rejected here. A null array throws
		// NullPointerException earlier, in the for-each loop.
		if (actionIDs == 0)
			throw new IllegalArgumentException("actionIDs must be higher than 0");

		switch (MeshService.getInstance().getActiveBearer())
		{
		case CLOUD:
		{
			ActionDeleteRequest data = new ActionDeleteRequest();
			// The cloud request carries the same bitmask that the Bluetooth branch passes to
			// ActionModel.deleteActions.
			data.setActionIDs(actionIDs);
			try
			{
				return cloudApi.delete(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh",
						1, 1, data, new RequestSentCallback()
						{
							@Override
							public void onRequestSent(int callbackDeviceId, int requestId, ErrorResponse e)
							{
								if (e != null)
									ResponseStatusReporter.reportResult(deviceId, 236, requestId, e.getStatusCode());
							}
						}, new ActionDeleteAckResponseCallback()
						{
							@Override
							public void onAckReceived(ActionDeleteAckResponse response, int callbackDeviceId, int requestId, ErrorResponse e)
							{
								if (e != null)
									ResponseStatusReporter.reportResult(deviceId, 236, requestId, e.getStatusCode());
								else if (response != null)
								{
									Message msg = MeshService.getInstance().getHandler().obtainMessage(236);
									Bundle b = new Bundle();
									b.putInt("DeviceIdSrc", deviceId);
									// The deleted-id mask is taken from the first delete ack entry
									// only.
									b.putInt("ActionIds", response.getDeleteAck().get(0).getActionIDs());
									b.putInt("MESHREQUESTID", requestId);

									msg.setData(b);
									msg.sendToTarget();
								}
							}
						});
			} catch (ApiException ex)
			{
				throw new CloudApiException(ex.getMessage());
			}
		}
		case BLUETOOTH:
			return ActionModel.deleteActions(deviceId, actionIDs);
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Fetches one stored action. The ack is unpacked into the Action, its time type, start time
	 * and, for recurring types only, repeat details.
	 */
	public static int getAction(final int deviceId, final int actionId)
	{
		ResponseStatusReporter.checkDeviceId(deviceId);
		if (actionId < 1 || actionId > MAX_ACTION_ID)
			throw new IllegalArgumentException("actionIDs must be between 0 and " + MAX_ACTION_ID);

		switch (MeshService.getInstance().getActiveBearer())
		{
		case CLOUD:
		{
			ActionGetRequest data = new ActionGetRequest();
			// Converts the 1-based id to the device's 0-based index, as in setAction.
			data.setActionId(actionId - 1);
			try
			{
				return cloudApi.get(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()), String.format("%d", deviceId), "csrmesh", MeshService.getInstance().getApplicationCode(), 1, 1,
						data, new RequestSentCallback()
						{
							@Override
							public void onRequestSent(int callbackDeviceId, int requestId, ErrorResponse e)
							{
								if (e != null)
									ResponseStatusReporter.reportResult(deviceId, 234, requestId, e.getStatusCode());
							}
						}, new ActionGetActionAckResponseCallback()
						{
							@Override
							public void onAckReceived(ActionGetActionAckResponse response, int callbackDeviceId, int requestId, ErrorResponse e)
							{
								if (e != null)
									ResponseStatusReporter.reportResult(deviceId, 234, requestId, e.getStatusCode());
								else if (response != null)
								{
									Message msg = MeshService.getInstance().getHandler().obtainMessage(234);
									Bundle b = new Bundle();
									b.putInt("DeviceIdSrc", deviceId);
									b.putInt("ActionId", response.getSetAction().get(0).getActionId() + 1);
									// The stored device id is masked to its low 16 bits before
									// rebuilding the action. For example, 0x18005 becomes 0x8005.
									b.putParcelable("Action", MeshActionFactory.fromRestMessage((int) (response.getSetAction().get(0).getDeviceId() & 0xffffL),
											(CSRModelMessage) response.getSetAction().get(0).getAction()));
									// Adding 2 to the enum ordinal maps the enum's first four
									// constants, in declaration order, onto the TIME_TYPE values 2
									// to 5. Ordinal 0 gives ABSOLUTE and ordinal 3 gives
									// RELATIVE_RECURRING.
									int timeFormat = response.getSetAction().get(0).getTimeType().ordinal() + 2;
									b.putInt("ACTIONTIMETYPE", timeFormat);
									long startTime = response.getSetAction().get(0).getStartTime();
									// Absolute start times are converted back from mesh time to
									// seconds, and relative ones are already seconds. Any other
									// time type leaves ACTIONSTARTTIME unset.
									if (timeFormat == TIME_TYPE.ABSOLUTE_RECURRING || timeFormat == TIME_TYPE.ABSOLUTE)
									{
										b.putLong("ACTIONSTARTTIME", ActionModel.fromMeshTime(startTime));
									} else if (timeFormat == TIME_TYPE.RELATIVE_RECURRING || timeFormat == TIME_TYPE.RELATIVE)
									{
										b.putLong("ACTIONSTARTTIME", startTime);
									}

									// The repeat keys are present only for recurring types, so
									// receivers must not expect them for one-shot actions.
									if (timeFormat == TIME_TYPE.ABSOLUTE_RECURRING || timeFormat == TIME_TYPE.RELATIVE_RECURRING)
									{
										b.putLong("ACTIONREPEATTIME", response.getSetAction().get(0).getRepeatInterval());
										b.putLong("ACTIONNUMREPEATS", response.getSetAction().get(0).getNumRepeats());
									}
									b.putInt("MESHREQUESTID", requestId);

									msg.setData(b);
									msg.sendToTarget();
								}
							}
						});
			} catch (ApiException ex)
			{
				throw new CloudApiException(ex.getMessage());
			}
		}
		case BLUETOOTH:
			// The Bluetooth bearer receives the 0-based index, and its result is returned as is.
			return ActionModel.getAction(deviceId, actionId - 1);
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}
}
